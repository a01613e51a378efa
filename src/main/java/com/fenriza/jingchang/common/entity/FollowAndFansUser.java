/*
 * Holds one user from a follow or fan list. Every private field is read-only except isfollow,
 * whose setter lets its "1"/"2" state change after loading. user_ticket is public with no getter.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 关注或粉丝列表中的用户
 */
public class FollowAndFansUser implements Serializable {

    /**
     * 用户id
     */
    private String user_id;
    /**
     * 用户的聊天账号
     */
    public String user_ticket;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 头像
     */
    private String image;
    /**
     * 个性签名
     */
    private String explain;
    /**
     * 性别，"1" 男，"2" 女
     */
    private String sex;
    /**
     * 是否已关注该用户，"1" 已关注，"2" 未关注
     */
    private String isfollow;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getExplain() {
        return explain;
    }

    public String getSex() {
        return sex;
    }

    public String getIsfollow() {
        return isfollow;
    }

    /**
     * The value is not checked, so callers must pass "1" or "2" themselves.
     */
    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }
}
