/*
 * Stand-in for the PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshListView:
 * pull-to-refresh around a ListView. Like the library, the ListView gets a (here empty,
 * unselectable) header view of its own, so the first adapter item is at list position 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // The inner list must not repeat the id this view has in the layout; it takes the
        // library's own id "lv_list" from the app's resources, where apps look it up.
        int id = context.getResources().getIdentifier("lv_list", "id", context.getPackageName());
        lv.setId(id != 0 ? id : android.R.id.list);
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }
}
