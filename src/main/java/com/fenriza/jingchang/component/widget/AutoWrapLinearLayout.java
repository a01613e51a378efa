/*
 * Lays out child views in rows that wrap, like words in a paragraph. onMeasure walks the visible
 * children in order, adding each to the current row or starting a new row when it would not fit,
 * then sums the row heights into the size it asks for. onLayout repeats the same walk to place the
 * children, and both passes use the gap field set in init. Keep the two wrap tests in step, or
 * children will land outside the measured area.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tags (the interest signs) that wraps: children go left to right and a new line starts
 * when the next one does not fit. Children are kept apart by a small gap plus their margins.
 */
public class AutoWrapLinearLayout extends LinearLayout {

	/** Gap between two tags, both across and between lines, in dp. */
	private static final int GAP_DP = 8;

	/**
	 * Gap in pixels, set once by init from GAP_DP.
	 */
	private int gap;

	public AutoWrapLinearLayout(Context context) {
		super(context);
		init();
	}

	public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoWrapLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 2.0 this gives 16.5,
		// so 16; at density 1.5 it gives 12.5, so 12.
		gap = (int) (GAP_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit every child goes on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int width = 0;
		int height = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child that is wider than the row from leaving an
			// empty row above it; it starts its own row instead.
			if (lineWidth > 0 && lineWidth + gap + childWidth > maxLineWidth) {
				width = Math.max(width, lineWidth);
				// The gap is added only between rows, so the last row's height is added after the
				// loop without a gap.
				height += lineHeight + gap;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += (lineWidth > 0 ? gap : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// Example with maxLineWidth 100, gap 8 and children 40, 40, 30: 40, then 40+8+40=88, then
		// 88+8+30=126>100, so the third child starts a new row and the widest row is 88.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = getWidth() - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// left above the left padding means the row already holds a child.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight + gap;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			// Moving left past the gap here lets the next wrap test include the gap.
			left += childWidth + gap;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	/** Tags added without layout params keep their own size, whatever the orientation. */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
