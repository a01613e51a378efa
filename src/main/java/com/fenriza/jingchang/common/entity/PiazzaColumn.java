/*
 * Holds one column of the square with its videos. name and camera are read-only. channel_id,
 * param_type and param_value are public fields that are read directly.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 广场的栏目，带本栏目的视频
 */
public class PiazzaColumn implements Serializable {

    /**
     * 栏目名称
     */
    private String name;
    /**
     * 栏目中的视频
     */
    private List<VideoInfo> camera;
    /**
     * 栏目id，"更多"页面以 special_id 传递
     */
    public String channel_id;
    /**
     * "更多"页面请求视频列表用的参数类型
     */
    public String param_type;
    /**
     * "更多"页面请求视频列表用的参数值
     */
    public String param_value;

    public String getName() {
        return name;
    }

    public List<VideoInfo> getCamera() {
        return camera;
    }
}
