/*
 * Holds one template music track for dubbing. The server fields are read-only. isPlaying starts
 * false and changes only through setIsPlaying.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 配音用的模板音乐
 */
public class FormMusic implements Serializable {

    /**
     * 音乐id，下载后的文件名为 id.mp3
     */
    private String id;
    /**
     * 音乐名称
     */
    private String name;
    /**
     * 时长
     */
    private String video_time;
    /**
     * 音乐地址
     */
    private String video_url;
    /**
     * 是否正在试听，只在本地使用，服务端不返回
     */
    private boolean isPlaying;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
