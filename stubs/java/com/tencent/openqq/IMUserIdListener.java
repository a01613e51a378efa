/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMUserIdListener: the answer to an
 * id conversion, a List of IMUserId.
 */
package com.tencent.openqq;

import java.util.List;

public interface IMUserIdListener {

    void onSucc(List iMUserIdList);

    void onError(IMError code, String errInfo);
}
