/*
 * Stand-in for the PullToRefresh library's com.handmark.pulltorefresh.library.internal.LoadingLayout:
 * the header or footer shown while pulling. Its content (a spinner while refreshing, the state
 * text and the last-updated label) sits at the edge next to the refreshable view.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * Concrete here, with only a small spinner and two texts; the library's LoadingLayout is abstract,
 * and its subclasses show an image that turns or flips with the pull.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean mHeader;
    private final LinearLayout mInnerLayout;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        float density = getResources().getDisplayMetrics().density;

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);
        mInnerLayout.setMinimumHeight((int) (60 * density));
        int pad = (int) (10 * density);
        mInnerLayout.setPadding(pad, pad, pad, pad);

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        plp.rightMargin = pad;
        mInnerLayout.addView(mProgress, plp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setTextColor(0xff555555);
        texts.addView(mLabel);
        mSubLabel = new TextView(context);
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubLabel.setTextColor(0xff999999);
        mSubLabel.setVisibility(GONE);
        texts.addView(mSubLabel);
        mInnerLayout.addView(texts);

        addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, header ? Gravity.BOTTOM : Gravity.TOP));
        reset();
    }

    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            requestLayout();
        }
    }

    /** Height of the content; a pull further than this refreshes on release. */
    public final int getContentSize() {
        return mInnerLayout.getHeight();
    }

    /**
     * The labels are fixed texts here; the library takes them from its string resources and lets
     * callers replace them.
     */
    public final void pullToRefresh() {
        mLabel.setText(mHeader ? "下拉刷新" : "上拉加载更多");
    }

    public final void releaseToRefresh() {
        mLabel.setText(mHeader ? "松开刷新" : "松开加载更多");
    }

    public final void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(mHeader ? "正在刷新…" : "正在加载…");
    }

    public final void reset() {
        mProgress.setVisibility(GONE);
        pullToRefresh();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        mSubLabel.setText(label);
    }
}
