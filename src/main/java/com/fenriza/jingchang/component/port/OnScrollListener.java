/*
 * Receives a ScrollView's new and previous scroll positions on a scroll change.
 */
package com.fenriza.jingchang.component.port;

import android.widget.ScrollView;

public interface OnScrollListener {
    void onScrollChanged(ScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
