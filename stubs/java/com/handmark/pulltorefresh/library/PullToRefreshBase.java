/*
 * Stand-in for the PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshBase:
 * a vertical LinearLayout holding a header loading view, the refreshable view and a footer
 * loading view. The loading views sit outside the visible area (negative padding). A drag down
 * while the refreshable view is at its start (or up while it is at its end) scrolls the header
 * (or footer) into sight; released past its height it shows "refreshing" and calls the
 * OnRefreshListener2 until onRefreshComplete() scrolls it away again.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Unlike the library's PullToRefreshBase, this one lays out only vertically, knows only three
 * modes and only the OnRefreshListener2 callback, and has no pull-event listener and no setting
 * for scrolling while refreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Which pulls refresh. In layout XML the attribute ptrMode takes the library's flag values:
     * pullFromStart 0x1, pullFromEnd 0x2, both 0x3.
     */
    public static enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Values 0x0 and 0x4 give PULL_FROM_START here, whereas the library maps them to its
         * DISABLED and MANUAL_REFRESH_ONLY modes.
         */
        static Mode mapIntToValue(int modeInt) {
            switch (modeInt) {
                case 0x2:
                    return PULL_FROM_END;
                case 0x3:
                    return BOTH;
                default:
                    return PULL_FROM_START;
            }
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public static interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    private static enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    private int mTouchSlop;
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged = false;
    private State mState = State.RESET;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;

    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    private OnRefreshListener2<T> mOnRefreshListener2;
    private ValueAnimator mScrollAnimator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Builds the view that is pulled; attrs are the ones this view was inflated with.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start, so a drag down may pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end, so a drag up may pull. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only a ptrMode written on the tag itself is read, matched by bare attribute
                // name; the library reads it through its styleable, so it also takes values from
                // styles. The library's other ptr attributes are ignored here.
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mMode = Mode.mapIntToValue(attrs.getAttributeIntValue(i, 0x1));
                }
            }
        }

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        updateUIForMode();
    }

    /**
     * Children given in layout XML go into the refreshable view, as in the library.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        final T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The label goes to both loading views whatever the mode; the library's proxy includes only
     * the views the current mode shows.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /**
     * Shows the loading view of the current mode (the header, or the footer when the mode is
     * PULL_FROM_END) and calls the listener as a pull would.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    /**
     * Ends a refresh: the loading view is scrolled away and reset.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            // Moves are not eaten while refreshing, so the list still scrolls; by default the
            // library intercepts every move during a refresh.
            case MotionEvent.ACTION_MOVE: {
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff = y - mLastMotionY;
                    final float oppositeDiff = x - mLastMotionX;
                    final float absDiff = Math.abs(diff);
                    if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    if (isRefreshing()) {
                        // Pulled again while refreshing: the refresh goes on, out of sight.
                        smoothScrollTo(0, null);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // The refreshable view keeps the full height; the loading views lie outside it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            mRefreshableViewWrapper.requestLayout();
        }
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    /**
     * The loading view only learns of state changes; the library also reports the pull fraction to
     * it on every move, for its image animation.
     */
    private void pullEvent() {
        final int newScrollValue;
        final int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mFooterLayout.getContentSize();
        } else {
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mHeaderLayout.getContentSize();
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0, null);
                break;
            case PULL_TO_REFRESH:
                currentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                if (mMode.showHeaderLoadingLayout()) {
                    mHeaderLayout.refreshing();
                }
                if (mMode.showFooterLoadingLayout()) {
                    mFooterLayout.refreshing();
                }
                int target = mCurrentMode == Mode.PULL_FROM_END
                        ? mFooterLayout.getContentSize() : -mHeaderLayout.getContentSize();
                smoothScrollTo(target, new Runnable() {
                    @Override
                    public void run() {
                        callRefreshListener();
                    }
                });
                break;
        }
    }

    private LoadingLayout currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void callRefreshListener() {
        if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private int getMaximumPullScroll() {
        return Math.round(getHeight() / FRICTION);
    }

    /**
     * Both loading views stay visible at every scroll value; the library makes them invisible
     * while the scroll is back at 0.
     */
    private void setHeaderScroll(int value) {
        final int maximumPullScroll = getMaximumPullScroll();
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        scrollTo(0, value);
    }

    private void smoothScrollTo(int newScrollValue, final Runnable onFinished) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        final int oldScrollValue = getScrollY();
        if (oldScrollValue == newScrollValue) {
            if (onFinished != null) {
                mHandler.post(onFinished);
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        animator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onFinished != null) {
                    onFinished.run();
                }
            }
        });
        mScrollAnimator = animator;
        animator.start();
    }

    private void updateUIForMode() {
        if (this == mHeaderLayout.getParent()) {
            removeView(mHeaderLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (this == mFooterLayout.getParent()) {
            removeView(mFooterLayout);
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshLoadingViewsSize();
        mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
    }

    /**
     * The loading views are as tall as the furthest pull and are hidden by negative padding.
     */
    private void refreshLoadingViewsSize() {
        final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
        int pTop = 0;
        int pBottom = 0;
        if (mMode.showHeaderLoadingLayout()) {
            mHeaderLayout.setHeight(maximumPullScroll);
            pTop = -maximumPullScroll;
        }
        if (mMode.showFooterLoadingLayout()) {
            mFooterLayout.setHeight(maximumPullScroll);
            pBottom = -maximumPullScroll;
        }
        setPadding(getPaddingLeft(), pTop, getPaddingRight(), pBottom);
    }
}
