/*
 * Serializable record of one comment: its text, images, time, author as a nested User, ids, a
 * praise count and a second User in p_user, all exposed through getters and setters.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 评论
 */
public class Discuz implements Serializable {
    /**
     * 内容
     */
    private String content;
    /**
     * 图片
     */
    private String images;
    /**
     * 评论时间
     */
    private String time_add;
    /**
     * 评论用户信息
     */
    private User user;
    /**
     * 评论id
     */
    private String discuz_id;
    /**
     * 类型id
     */
    private String type_id;

    /**
     * The praise count is kept as a String here, not an int, so it stays null until set.
     */
    private String praise_count;

    /**
     * A second User reference, independent of user; nothing here ties the two together or requires
     * either to be set.
     */
    private User p_user;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTime_add() {
        return time_add;
    }

    public void setTime_add(String time_add) {
        this.time_add = time_add;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDiscuz_id() {
        return discuz_id;
    }

    public void setDiscuz_id(String discuz_id) {
        this.discuz_id = discuz_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    @Override
    public String toString() {
        // The nested user is printed through its own toString, or as null; praise_count and p_user
        // are not included.
        return "Discuz [content=" + content + ", images=" + images
                + ", time_add=" + time_add + ", user=" + user + ", discuz_id="
                + discuz_id + ", type_id=" + type_id + "]";
    }

    public User getP_user() {
        return p_user;
    }

    public void setP_user(User p_user) {
        this.p_user = p_user;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }
}
