package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView holding sideways scrolling children (pagers, horizontal lists). It takes a drag
 * only while the drag is more vertical than horizontal, so sideways drags reach the children.
 */
public class PagerScrollView extends ScrollView {

	private float xDistance;
	private float yDistance;
	private float lastX;
	private float lastY;

	public PagerScrollView(Context context) {
		super(context);
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = 0f;
			yDistance = 0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			xDistance += Math.abs(x - lastX);
			yDistance += Math.abs(y - lastY);
			lastX = x;
			lastY = y;
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
