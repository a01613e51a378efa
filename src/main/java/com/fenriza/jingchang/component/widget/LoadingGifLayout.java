/*
 * Builds its children in code: a full-size background ImageView, and above it a centred vertical
 * group holding an 80dp GifView and a hidden white hint text. showIamgeBg loads a picture
 * asynchronously with Universal Image Loader and blurs it into the background view. hindIamgeBg
 * clears that view. Both use the counter bgLoadId, so only the latest request can show its
 * picture.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Loading screen of the players and the live push: the loading gif (res/raw/loading_gif) in the
 * middle with a hint text under it, over an optional blurred background picture (showIamgeBg /
 * hindIamgeBg). It builds these children itself.
 */
public class LoadingGifLayout extends RelativeLayout {

	/**
	 * Starts GONE and is shown only once a blurred picture has been set.
	 */
	private ImageView iv_loading_bg;
	private GifView gif_loading;
	private TextView tv_loading_hint;
	/**
	 * Raised by every show or hide call; a load callback compares its own number against it.
	 */
	private int bgLoadId;

	public LoadingGifLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadingGifLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingGifLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// At density 2 this is 160 px, since applyDimension's result is truncated by the cast.
		int gifSize = dp(80);

		iv_loading_bg = new ImageView(context);
		iv_loading_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_loading_bg.setVisibility(View.GONE);
		// Added first so it is drawn behind the centre group.
		addView(iv_loading_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerParams.addRule(CENTER_IN_PARENT);
		addView(center, centerParams);

		gif_loading = new GifView(context);
		gif_loading.setMovieResource(R.raw.loading_gif);
		// The view is a fixed square, and GifView scales the gif to fit it while keeping its
		// proportions.
		center.addView(gif_loading, new LinearLayout.LayoutParams(gifSize, gifSize));

		tv_loading_hint = new TextView(context);
		tv_loading_hint.setTextColor(0xFFFFFFFF);
		tv_loading_hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_loading_hint.setGravity(Gravity.CENTER);
		tv_loading_hint.setVisibility(View.GONE);
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintParams.topMargin = dp(8);
		center.addView(tv_loading_hint, hintParams);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Loads the picture at uri and shows it blurred behind the animation. */
	public void showIamgeBg(String uri) {
		// Two calls get ids 1 and 2; if the first picture arrives after the second call, 1 is not
		// 2 and that picture is ignored.
		final int loadId = ++bgLoadId;
		ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && loadId == bgLoadId) {
					ImageUtil.blur(loadedImage, iv_loading_bg);
					iv_loading_bg.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** Removes the background picture. */
	public void hindIamgeBg() {
		// Raising the counter makes any load still pending stale, so it cannot bring the picture
		// back after it has been hidden.
		bgLoadId++;
		iv_loading_bg.setImageDrawable(null);
		iv_loading_bg.setVisibility(View.GONE);
	}

	/** Shows hintText under the animation (an empty text hides the hint). */
	public void setHintText(String hintText) {
		tv_loading_hint.setText(hintText);
		// isEmpty is true for both null and "", so either value hides the hint.
		tv_loading_hint.setVisibility(TextUtils.isEmpty(hintText) ? View.GONE : View.VISIBLE);
	}
}
