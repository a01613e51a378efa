/*
 * Progress listener holding total and uploaded byte counts for onProgressUpdate to read.
 */
package com.fenriza.jingchang.component.port;

public abstract class UFileMultiUploadListener {
    public double allByte;
    public double upLoadByte;
    public abstract void onProgressUpdate();
}
