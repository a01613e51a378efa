package com.fenriza.jingchang.friend.com.example.mydemo.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change effect: the page on the left slides out as usual, the page on the right stays in
 * place and grows from 75% to full size while fading in.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		if (position < -1 || position > 1) {
			// Off screen on either side.
			page.setAlpha(0f);
		} else if (position <= 0) {
			// The page on the left moves with the swipe.
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			// The page on the right: cancel the slide, fade and scale it instead.
			page.setAlpha(1f - position);
			page.setTranslationX(pageWidth * -position);
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
