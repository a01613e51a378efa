package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a PagerScrollView (the personal page, the enterprise tab), so the page
 * scrolls up and down while the pagers and horizontal lists inside it keep their sideways
 * drags. The children given in the layout go into the scroll view. It may pull at the start when
 * the scroll view is at its top, and at the end when it is scrolled to its bottom.
 */
public class MyPullToRefreshScrollView extends PullToRefreshBase<PagerScrollView> {

	public MyPullToRefreshScrollView(Context context) {
		super(context);
	}

	public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PagerScrollView createRefreshableView(Context context, AttributeSet attrs) {
		PagerScrollView scrollView = new PagerScrollView(context, attrs);
		// The inner scroll view must not repeat the id this view has in the layout.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		if (content != null) {
			return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
		}
		return false;
	}
}
