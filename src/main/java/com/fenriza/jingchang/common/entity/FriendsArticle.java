/*
 * Holds one article with its author and its comments. Most fields are read-only. praise_count and
 * is_praise also have setters, so both can change after the object is built.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 爆料(朋友圈文章)
 */
public class FriendsArticle implements Serializable {

    /**
     * 文章id
     */
    private String article_id;
    /**
     * 文章内容
     */
    private String content;
    /**
     * 封面图片
     */
    private String images;
    /**
     * 发布时间
     */
    private String time_add;
    /**
     * 赞数
     */
    private int praise_count;
    /**
     * 浏览数
     */
    private int view_count;
    /**
     * 当前用户是否已赞，1 已赞
     */
    private int is_praise;
    /**
     * 发布者
     */
    private User user;
    /**
     * 评论
     */
    private Discuzs discuzs;

    public String getArticle_id() {
        return article_id;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public String getTime_add() {
        return time_add;
    }

    public int getPraise_count() {
        return praise_count;
    }

    /**
     * This setter leaves is_praise alone, so a change to the count and the flag must be made as
     * two separate calls.
     */
    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getView_count() {
        return view_count;
    }

    public int getIs_praise() {
        return is_praise;
    }

    /**
     * The value is not checked. Per the field comment, only 1 means praised.
     */
    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public User getUser() {
        return user;
    }

    public Discuzs getDiscuzs() {
        return discuzs;
    }
}
