/*
 * Holds search results as a row count kept as a string and a list of Friends, set and read through
 * plain accessors without checks.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.data;

import java.util.List;

/**
 * 数据存放类
 */

public class SearchFriendsResults {

    private String rowcount;
    private List<Friends> source;

    public String getRowcount() {
        return rowcount;
    }

    public void setRowcount(String rowcount) {
        this.rowcount = rowcount;
    }

    public List<Friends> getSource() {
        return source;
    }

    public void setSource(List<Friends> source) {
        this.source = source;
    }
}
