/*
 * Lets the user change the title and description of a published photo item that arrives as the
 * videoInfo extra, then saves them with the camera_set_picture_info request. Views are looked up
 * first, then filled from the item with the cursor placed at the end of each field, and only then
 * are click listeners attached. Saving trims both fields, refuses an empty title, and sends the
 * item's existing image and owner id along with the new text. Success closes the screen, while
 * failure keeps it open with the edits in place.
 */
package com.fenriza.jingchang.me.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraPublishPictureRP;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.personinfo.HeadActivity;

public class MyPhotoEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private TextView tv_title_centre;
    private Button btn_send_video_edit;

    private EditText et_my_live_name;
    private EditText et_live_describe;
    private String title;
    private String describe;
    private ImageView my_live_image;
    private VideoInfo videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        // initView must come first, because initData writes into the views it finds.
        initView();
        initData();
        registerListener();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        tv_title_centre.setText("编辑");
        my_live_image = (ImageView) findViewById(R.id.my_live_image);
        et_my_live_name = (EditText) findViewById(R.id.et_my_live_name);
        et_live_describe = (EditText) findViewById(R.id.et_live_describe);
        btn_send_video_edit = (Button) findViewById(R.id.btn_send_video_edit);
    }



    private void initData() {
        // The caller must supply a videoInfo extra, as MyLivesAdapter does for category 3 items;
        // without it the calls below throw.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        ImageUtil.displayImage(videoInfo.getImage(), my_live_image);
        et_my_live_name.setText(videoInfo.getName());
        // Puts the cursor after the existing text, so a 12-character title leaves the cursor at
        // position 12.
        et_my_live_name.setSelection(et_my_live_name.getText().toString().length());
        et_live_describe.setText(videoInfo.getExplain());
        et_live_describe.setSelection(et_live_describe.getText().toString().length());
    }
    
    private void registerListener() {
        iv_return.setOnClickListener(this);
        my_live_image.setOnClickListener(this);
        btn_send_video_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.my_live_image:
                final Intent intent = new Intent();
                intent.setClass(this, HeadActivity.class);
                // HeadActivity is started without expecting a result, so the image sent on save
                // stays the original one.
                intent.putExtra("head_photo", videoInfo.getImage());
                startActivity(intent);
                break;
            case R.id.btn_send_video_edit:
                title = et_my_live_name.getText().toString().trim();
                describe = et_live_describe.getText().toString().trim();
                // Only the title is required; a description of only spaces trims to "" and is sent
                // as an empty string.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast("标题不能为空");
                } else {
                    setLiveInfo(title, describe);
                }
                break;
        }
    }


    private void setLiveInfo(String name, String describe) {
        CameraPublishPictureRP rp = new CameraPublishPictureRP();
        rp.setCamera_id(videoInfo.getCamera_id());
        // The owner id comes from the item's own user rather than from the stored session id.
        rp.setUser_id(videoInfo.getUser().getUser_id());
        rp.setImage(videoInfo.getImage());
        rp.setName(name);
        rp.setExplain(describe);

        MyAsyncTaskUtil.getInstance().requestSRV("camera_set_picture_info", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                ToastUtils.showToast("修改成功");
                // Both outcomes dismiss the shared DialogUtil dialog, but only success finishes
                // the activity.
                DialogUtil.getInstance().disMissDialog();
                MyPhotoEditActivity.this.finish();
            }

            @Override
            public void onFail(RespondInitial result) {
                ToastUtils.showToast("修改失败");
                DialogUtil.getInstance().disMissDialog();
            }
        });
    }
}
