package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the sub-tabs in the Video and Discover tabs. Unlike the main pager (MyMainViewPager)
 * it is swiped between its pages.
 */
public class MySlideViewPager extends ViewPager {

	public MySlideViewPager(Context context) {
		super(context);
	}

	public MySlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
