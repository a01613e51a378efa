/*
 * Serializable record of one activity: counts, texts, image references, ids, status codes and
 * start and end times. Most fields are private with a getter and setter pair, while image_mini and
 * share_url are public and are read or written directly. toString renders the private fields in a
 * fixed order for logging.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 活动
 */
public class ActiveBin implements Serializable {

    /**
     * 内容数
     */
    private int content_count;
    /**
     * 活动介绍
     */
    private String detail;
    /**
     * 活动简介
     */
    private String explain;
    /**
     * 发起人头像
     */
    private String host_image;
    /**
     * 发起人
     */
    private String host_name;
    /**
     * 活动封面
     */
    private String image;
    /**
     * 小图片
     */
    public String image_mini;
    /**
     * 活动名称
     */
    private String name;
    /**
     * 赞数
     */
    private int praise_count;
    /**
     * 活动奖品
     */
    private String prize;
    /**
     * 分享链接
     */
    public String share_url;
    /**
     * 活动id
     */
    private String special_id;
    /**
     * 活动状态
     */
    private int status;
    /**
     * 活动结束时间
     */
    private long time_end;
    /**
     * 活动开始时间
     */
    private long time_start;
    /**
     * 用户数
     */
    private int user_count;
    /**
     * 活动浏览数
     */
    private int view_count;
    /**
     * 审核状态
     */
    private int check_status;

    /**
     * Host identifier kept as a String alongside host_name and host_image; it is set and read only
     * through its accessors.
     */
    private String host_userid;

    //是否允许参加
    private String permission;

    /**
     * Counts such as this one are ints and default to 0 when never set, so 0 cannot tell a missing
     * value from a real zero.
     */
    public int getContent_count() {
        return content_count;
    }

    public void setContent_count(int content_count) {
        this.content_count = content_count;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getHost_image() {
        return host_image;
    }

    public void setHost_image(String host_image) {
        this.host_image = host_image;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    /**
     * The activity id is a String, not a number, so it must be compared with equals rather than
     * ==.
     */
    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    /**
     * status and check_status are raw ints; no constants for their values are defined in this
     * class, and the setters accept any int.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Both times are longs held exactly as set; this class does no conversion and does not check
     * that the end follows the start.
     */
    public long getTime_end() {
        return time_end;
    }

    public void setTime_end(long time_end) {
        this.time_end = time_end;
    }

    public long getTime_start() {
        return time_start;
    }

    public void setTime_start(long time_start) {
        this.time_start = time_start;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getHost_userid() {
        return host_userid;
    }

    public void setHost_userid(String host_userid) {
        this.host_userid = host_userid;
    }

    /**
     * permission is a String, not a boolean, and is returned unchanged, null included.
     */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        // Concatenation prints each null field as the text null; image_mini and share_url are left
        // out of the output.
        return "ActiveBin [content_count=" + content_count + ", detail="
                + detail + ", explain=" + explain + ", host_image="
                + host_image + ", host_name=" + host_name + ", image=" + image
                + ", name=" + name + ", praise_count=" + praise_count
                + ", prize=" + prize + ", special_id=" + special_id
                + ", status=" + status + ", time_end=" + time_end
                + ", time_start=" + time_start + ", user_count=" + user_count
                + ", view_count=" + view_count + ", check_status="
                + check_status + ", host_userid=" + host_userid
                + ", permission=" + permission + "]";
    }
}
