/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMPushListener: receives the
 * commands that reach this client (pushes, and answers to its requests).
 */
package com.tencent.openqq;

public interface IMPushListener {

    void onRecv(byte[] cmdBuf);

    void onError(IMError code, String desc);
}
