/*
 * Holds the single RTMP play address of a live stream, read-only.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 直播的播放地址
 */
public class LiveUrl implements Serializable {

    /**
     * rtmp 播放地址
     */
    private String rtmp;

    public String getRtmp() {
        return rtmp;
    }
}
