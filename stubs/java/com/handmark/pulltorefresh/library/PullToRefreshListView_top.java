/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView_top, a variant of the
 * PullToRefresh library's list for the screens under a top menu that hides while the list
 * scrolls (the menu moves between 0 and -50dp). Below the list's own header a blank 50dp header
 * keeps the first item clear of the menu, so the first adapter item is at list position 2.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class PullToRefreshListView_top extends PullToRefreshListView {

    public PullToRefreshListView_top(Context context, AttributeSet attrs) {
        super(context, attrs);
        View space = new View(context);
        space.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        getRefreshableView().addHeaderView(space, null, false);
    }
}
