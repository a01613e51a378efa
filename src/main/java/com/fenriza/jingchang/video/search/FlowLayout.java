package com.fenriza.jingchang.video.search;

import android.content.Context;
import android.util.AttributeSet;

import com.fenriza.jingchang.component.widget.AutoWrapLinearLayout;

/**
 * Lays its children (the search word tags) out left to right and starts a new line when the
 * next child does not fit: the same wrapping row as the interest signs' AutoWrapLinearLayout.
 */
public class FlowLayout extends AutoWrapLinearLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
