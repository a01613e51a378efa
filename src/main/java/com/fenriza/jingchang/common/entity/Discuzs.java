/*
 * Serializable page of comments: a count and a list of Discuz, held side by side.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;
import java.util.List;

public class Discuzs implements Serializable {

    /**
     * 评论数
     */
    private int discuz_count;
    /**
     * 评论list
     */
    private List<Discuz> discuz_list;

    public int getDiscuz_count() {
        return discuz_count;
    }

    /**
     * The count is set separately from the list, so nothing here keeps it equal to the list's
     * size.
     */
    public void setDiscuz_count(int discuz_count) {
        this.discuz_count = discuz_count;
    }

    public List<Discuz> getDiscuz_list() {
        return discuz_list;
    }

    public void setDiscuz_list(List<Discuz> discuz_list) {
        this.discuz_list = discuz_list;
    }
}
