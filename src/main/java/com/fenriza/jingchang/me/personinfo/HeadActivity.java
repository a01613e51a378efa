/*
 * Shows a head photo full screen. The image URI arrives as the "head_photo" intent extra, and the
 * shared ImageLoader fetches it in the background. The bitmap is placed on the MatrixImageView
 * only when loading completes. A single tap on the image closes the screen.
 */
package com.fenriza.jingchang.me.personinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.MatrixImageView;

public class HeadActivity extends BaseActivity{

    private MatrixImageView iv_head_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_head_photo);
        iv_head_photo= (MatrixImageView) findViewById(R.id.iv_head_photo);
        //点击退出
        iv_head_photo.setOnSingleTapListener(new MatrixImageView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                // A single tap anywhere on the image view ends the activity and returns to the
                // screen that launched it.
                HeadActivity.this.finish();
            }
        });
        //获取当前头像
        String image = getIntent().getStringExtra("head_photo");
        //设置头像
        //使用第三方进行图片加载、显示
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                // loadImage is not tied to a view, so this callback is the only place the bitmap
                // reaches the screen. On failure or cancellation the view keeps its layout
                // content.
                iv_head_photo.setImageBitmap(loadedImage);
            }
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
