/*
 * Reports a click on an item view together with that item's position.
 */
package com.fenriza.jingchang.component.port;

import android.view.View;

public abstract class InteriorOnClickListener {
    public abstract void onItemClick(View view, int pos);
}
