/*
 * Receives the outcome of a request; both the success and failure paths get a RespondInitial
 * result.
 */
package com.fenriza.jingchang.component.port;

import com.fenriza.jingchang.common.entity.RespondInitial;

/**
 * http请求回调
 */

public abstract class HttpTaskCallBack {
    public abstract void onOK(RespondInitial result);
    public abstract void onFail(RespondInitial result);
}
