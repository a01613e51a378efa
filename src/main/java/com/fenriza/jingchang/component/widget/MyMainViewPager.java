package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the main screen's four tabs. It cannot be swiped: the tabs are changed only from the
 * bottom menu (setCurrentItem), and sideways drags are left to the pagers and lists inside the
 * tabs.
 */
public class MyMainViewPager extends LazyViewPager {

	public MyMainViewPager(Context context) {
		super(context);
	}

	public MyMainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
