/*
 * Receives a vertical scroll delta, an automatic menu-show flag, and up and down events.
 */
package com.fenriza.jingchang.component.port;

public abstract class MyOnScrollListener {
    public abstract void onScroll(float diff_y);
    public abstract void onAutoShowMenu(boolean type);
    public abstract void onUp();
    public abstract void onDown();
}
