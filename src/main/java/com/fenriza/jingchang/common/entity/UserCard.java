/*
 * Holds a user's id, nickname and avatar as read-only values. There are no setters and no
 * constructor that takes values.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 用户名片(配音达人等)
 */
public class UserCard implements Serializable {

    /**
     * 用户id
     */
    private String user_id;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 头像
     */
    private String image;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }
}
