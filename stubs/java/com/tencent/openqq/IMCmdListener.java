/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMCmdListener: the answer to one
 * command.
 */
package com.tencent.openqq;

public interface IMCmdListener {

    void onSucc(byte[] cmdBuf);

    void onError(IMError code, String errInfo);
}
