/*
 * Callback that hands a captured result to its receiver as raw bytes.
 */
package com.fenriza.jingchang.component.port;

public abstract class CaptureCallback {
    public abstract void onCapture(byte[] bytes);
}
