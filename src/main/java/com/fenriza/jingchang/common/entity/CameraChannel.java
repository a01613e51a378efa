/*
 * Holds one video channel as read-only values. The private fields have getters only, while image_c
 * is public with no getter, so callers read it directly.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 视频频道(分类)
 */
public class CameraChannel implements Serializable {

    /**
     * 频道id
     */
    private String channel_id;
    /**
     * 频道名称
     */
    private String name;
    /**
     * 频道图标
     */
    private String image;
    /**
     * 选中时的频道图标
     */
    public String image_c;

    public String getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
