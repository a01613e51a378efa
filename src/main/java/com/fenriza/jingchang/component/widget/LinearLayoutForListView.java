/*
 * Fills a LinearLayout with one child per adapter row, with no view recycling, and records the
 * rows' measured size.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenriza.jingchang.common.util.LogUtils;

public class LinearLayoutForListView extends LinearLayout {
	
	private BaseAdapter adapter;
	private OnClickListener onClickListener = null;
	/**
	 * Sum of each row's unconstrained measured height after the last bind. Example: three rows of
	 * 100 px give 300; an empty adapter gives 0.
	 */
	public int totalHeight;
	private int totalWidth;

    public LinearLayoutForListView(Context context) {
        super(context, null, 0);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applied only to views created by a later bindLinearLayout call; rows that already exist keep
     * the old listener.
     */
    public void setItemClickListener(OnClickListener onClickListener){
    	this.onClickListener = onClickListener;
    }
    
    /**
     * Rebuilds every row on each call. Each row is tagged with its index, so one shared click
     * listener can tell which row was clicked.
     */
    public void bindLinearLayout(BaseAdapter adapter) {
    	this.adapter = adapter;
        int count = adapter.getCount();
        removeAllViews();
        totalHeight = 0;
        totalWidth = 0;
        for (int i = 0; i < count; i++) {
            // A null convertView and a null parent make the adapter build a fresh view, without
            // parent layout parameters.
            View v = adapter.getView(i, null, null);
            v.setTag(i);
            v.setOnClickListener(onClickListener);
            addView(v, i);
            // measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural size.
            v.measure(0, 0);
            totalHeight += v.getMeasuredHeight();
            // Overwritten each time, so it ends as the last row's width rather than a total.
            totalWidth = v.getMeasuredWidth();
        }
        LogUtils.v("countTAG", count+"");
    }
}
