/*
 * Holds one advertisement slot as read-only values. The private fields have getters but no setters
 * and no constructor that takes values, so they are filled only by deserialization or reflection.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 广告位
 */
public class AD implements Serializable {

    /**
     * 广告id
     */
    private String ad_id;
    /**
     * 广告类型，决定点击后打开的页面
     */
    private String type_id;
    /**
     * 广告指向的内容id(如活动的 special_id)
     */
    private String content_id;
    /**
     * 广告链接
     */
    private String ad_url;
    /**
     * 广告图片
     */
    private String ad_image;

    public String getAd_id() {
        return ad_id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getAd_image() {
        return ad_image;
    }
}
