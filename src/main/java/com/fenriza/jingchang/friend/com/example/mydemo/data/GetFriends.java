/*
 * Carries the recent-chat friend list as a row count string and a list of RecentEntity items,
 * exposed through plain getters and setters with no checks; either stays null until set.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.data;

import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 存放界面上显示最近聊天好友数据类
 */

public class GetFriends implements Serializable {

    private String rowcount;
    private List<RecentEntity> source;

    public String getRowcount() {
        return rowcount;
    }

    public void setRowcount(String rowcount) {
        this.rowcount = rowcount;
    }

    public List<RecentEntity> getSource() {
        return source;
    }

    public void setSource(List<RecentEntity> source) {
        this.source = source;
    }

}
