/*
 * Plain holder pairing one operation date with the VideoInfo entries viewed on it; both fields are
 * public, and the setters store the given list itself, so later changes to that list show through.
 */
package com.fenriza.jingchang.me.history.bean;

import com.fenriza.jingchang.common.entity.VideoInfo;

import java.util.List;

public class HistoryDateBean {
    public String date;
    public List<VideoInfo>  videoInfos;
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }
    public void setVideoInfos(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }
    @Override
    public String toString() {
        return "HistoryDateBean [date=" + date + ", videoInfos=" + videoInfos
                + "]";
    }
}
