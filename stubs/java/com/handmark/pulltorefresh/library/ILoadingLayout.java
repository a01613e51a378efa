/*
 * Stand-in for the PullToRefresh library's com.handmark.pulltorefresh.library.ILoadingLayout:
 * what PullToRefreshBase.getLoadingLayoutProxy() lets callers change on its loading views.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /**
     * Shown under the pull / release / refreshing text, e.g. the time of the last update.
     */
    public void setLastUpdatedLabel(CharSequence label);
}
