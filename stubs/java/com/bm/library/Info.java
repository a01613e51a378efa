/*
 * Stand-in for the PhotoView library's com.bm.library.Info: where an image was shown on the
 * screen, taken by PhotoView.getImageViewInfo so that a PhotoView can grow from that place
 * (animaFrom) and shrink back to it (animaTo).
 */
package com.bm.library;

import android.graphics.RectF;

public class Info {

    /** The drawn image on the screen, clipped to its view. */
    final RectF mRect;

    Info(RectF rect) {
        mRect = rect;
    }
}
