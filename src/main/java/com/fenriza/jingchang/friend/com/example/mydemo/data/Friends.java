/*
 * Serializable holder for one user returned by a user search: id, nickname, avatar, chat account
 * and friendship state, all kept as plain strings with no checks in any setter.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.data;

import java.io.Serializable;

/**
 * 查找用户("user_search")返回的一个用户
 */
public class Friends implements Serializable {

    private String user_id;//用户id
    private String nickname;//用户昵称
    private String image;//用户头像
    private String user_ticket;//聊天账号
    /**
     * '1' 已是好友, '2' 不是好友, '3' 等待对方处理好友申请
     */
    private String isfriend;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser_ticket() {
        return user_ticket;
    }

    public void setUser_ticket(String user_ticket) {
        this.user_ticket = user_ticket;
    }

    /**
     * Returns the raw code, so callers compare strings such as "1" rather than numbers; null when
     * unset.
     */
    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }
}
