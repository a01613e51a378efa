package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Small loading animation: a gif from res/raw (res/raw/loading_gif unless setResourcesId picks
 * another) in the middle, over an optional blurred background picture. It builds these children
 * itself.
 */
public class MyAnimatorGifLayout extends RelativeLayout {

	private ImageView iv_animator_bg;
	private GifView gif_animator;

	public MyAnimatorGifLayout(Context context) {
		super(context);
		init(context);
	}

	public MyAnimatorGifLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyAnimatorGifLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int gifSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());

		iv_animator_bg = new ImageView(context);
		iv_animator_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_animator_bg.setVisibility(View.GONE);
		addView(iv_animator_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		gif_animator = new GifView(context);
		gif_animator.setMovieResource(R.raw.loading_gif);
		LayoutParams gifParams = new LayoutParams(gifSize, gifSize);
		gifParams.addRule(CENTER_IN_PARENT);
		addView(gif_animator, gifParams);
	}

	/** Loads the picture at uri and shows it blurred behind the animation. */
	public void showIamgeBg(String uri) {
		ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageUtil.blur(loadedImage, iv_animator_bg);
					iv_animator_bg.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** Plays the gif at res/raw resoursId instead; 0 keeps the current one. */
	public void setResourcesId(int resoursId) {
		if (resoursId != 0) {
			gif_animator.setMovieResource(resoursId);
		}
	}
}
