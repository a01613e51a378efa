/*
 * Holds the single distance value of a heartbeat reply as text, readable only.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 设备心跳的返回内容
 */
public class DeviceHeartbeat implements Serializable {

    /**
     * 距上次心跳的时间
     */
    private String distance;

    public String getDistance() {
        return distance;
    }
}
