/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMReqListener: whether a request
 * was sent.
 */
package com.tencent.openqq;

public interface IMReqListener {

    void onSucc();

    void onError(IMError code, String errInfo);
}
