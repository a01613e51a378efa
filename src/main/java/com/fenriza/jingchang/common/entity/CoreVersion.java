/*
 * Holds one core version record. Only id can be read back. date, time, context and owner have
 * setters but no getters, so within this class they are write-only once a parser fills them.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 设备内核版本信息，由 CoreVersionUtil 从 version 节点的 xml 解析得到
 */
public class CoreVersion implements Serializable {

    /**
     * 版本号
     */
    private String id;
    /**
     * 发布日期
     */
    private String date;
    /**
     * 发布时间
     */
    private String time;
    /**
     * 版本说明
     */
    private String context;
    /**
     * 发布者
     */
    private String owner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
