/*
 * Serializable holder of one flag telling whether a recorded video is scenery, set through a
 * constructor or the setter.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 录制视频实体类
 */
public class EecordVideo implements Serializable {
    private boolean isScenery;

    /**
     * Leaves the flag at false.
     */
    public EecordVideo() {
    }

    public EecordVideo(boolean isScenery) {
        this.isScenery = isScenery;
    }

    public boolean isScenery() {
        return isScenery;
    }

    public void setScenery(boolean scenery) {
        isScenery = scenery;
    }
}
