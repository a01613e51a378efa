/*
 * Three outcomes of a password check: wrong password, success carrying the video, or failure
 * carrying the server response.
 */
package com.fenriza.jingchang.component.port;

import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;

/**
 * 有密码的视频接口对应的回调接口
 */
public abstract class CheckVideoPwdCallback {
    public abstract void onPwdWrong();
    public abstract void onOK(VideoInfo videoInfo);
    public abstract void onFail(RespondInitial result);
}
