/*
 * Holds the server's app version record as read-only values.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class VersionBin implements Serializable {

    /**
     * 版本号
     */
    private int version_code;
    /**
     * 版本名称，如 1.2.0
     */
    private String version_name;
    /**
     * 安装包下载地址
     */
    private String url;
    /**
     * 版本说明
     */
    private String explain;
    /**
     * 发布日期
     */
    private String publish_date;

    /**
     * version_code is an int, so two versions can be compared as numbers rather than by the text
     * of version_name.
     */
    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public String getExplain() {
        return explain;
    }

    public String getPublish_date() {
        return publish_date;
    }
}
