/*
 * Serializable user profile holding identity, contact, login, social-count and address fields plus
 * sex and user-type codes from the constants declared here. Fields are set through setters or the
 * four-argument constructor and read through getters, except message, unionid and type_id, which
 * are public. toHashMap copies a subset of the fields into a String-to-String map, skipping empty
 * strings but always adding sex and user_type, and toString renders a wider subset for logging.
 */
package com.fenriza.jingchang.common.entity;

import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用户基本信息
 */
public class User implements Serializable {

    /**
     * 个人
     */
    public static final int USER_TYPE_PERSONAGE = 1;
    /**
     * 机构
     */
    public static final int USER_TYPE_COMPANY = 2;
    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting stored or sent instances
     * after compatible changes to the class.
     */
    private static final long serialVersionUID = 1912703354700979962L;
    /**
     * 电话号码
     */
    private String phone;

    /**
     * 用户id
     */
    private String user_id;
    /**
     * 推送id
     */
    private String push_id;
    /**
     * icon头像
     */
    private String image;
    /**
     * 登录密码
     */
    private String loginpwd;

    /**
     * enjoy_count is an int defaulting to 0, while heart_count and the other counts below are
     * Strings defaulting to null.
     */
    private int enjoy_count;

    private String heart_count;

    /**
     * 距离
     */
    private String distance;
    /**
     * 临时token
     */
    private String user_ticket;
    /**
     * 短信验证码
     */
    private String verifycode;

    /**
     * tls
     */
    private String tls;

    /**
     * 性别
     */
    public static final int SEX_BOY = 1;
    /**
     * sex defaults to 0, which matches neither SEX_BOY nor SEX_GIRL; its setter accepts any int
     * without checking against them.
     */
    public static final int SEX_GIRL = 2;
    private int sex;

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public int getEnjoy_count() {
        return enjoy_count;
    }

    public void setEnjoy_count(int enjoy_count) {
        this.enjoy_count = enjoy_count;
    }

    public String getHeart_count() {
        return heart_count;
    }

    public void setHeart_count(String heart_count) {
        this.heart_count = heart_count;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUser_ticket() {
        return user_ticket;
    }

    public void setUser_ticket(String user_ticket) {
        this.user_ticket = user_ticket;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getTls() {
        return tls;
    }

    /**
     * tls is copied by toHashMap and printed by toString, unlike user_ticket and verifycode, which
     * neither of them includes.
     */
    public void setTls(String tls) {
        this.tls = tls;
    }

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 年龄
     */
    private int age;

    /**
     * 类型： 1 个人； 2 机构
     */
    private int user_type;

    /**
     * 令牌盐值；
     */
    private String user_token_src;

    /**
     * 粉丝数
     */
    private String fans_count;
    /**
     * 关注数
     */
    private String follow_count;
    /**
     * 直播数
     */
    private String live_count;
    /**
     * 回放数
     */
    private String replay_count;
    /**
     * 是否关注
     */
    private String isfollow;
    /**
     * 互相是否关注
     */
    private String isfriend;
    /**
     * 简介
     */
    private String explain;

    /**
     * 第三方平台id
     */
    private String open_id;

    /**
     * 其他平台名称
     */
    private String open_type;
    /**
     * 类目id
     */
    private String category_id;
    /**
     * 地址名称
     */
    private String address;
    /**
     * 地址 Json
     */
    private Locationbin address_json;
    /**
     * pi
     */
    private String pi;

    /**
     * ps
     */
    private String ps;

    /**
     * 消息
     */
    public String message;

    /**
     * unionid and type_id have no accessors and appear in neither toHashMap nor toString.
     */
    public String unionid;
    public String type_id;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getLoginpwd() {
        return loginpwd;
    }

    public void setLoginpwd(String loginpwd) {
        this.loginpwd = loginpwd;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public Locationbin getAddress_json() {
        return address_json;
    }

    /**
     * address_json is printed by toString but is not included by toHashMap, which copies only
     * String fields and the two int codes.
     */
    public void setAddress_json(Locationbin address_json) {
        this.address_json = address_json;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * user_id is a String and is added to the toHashMap output whenever it is non-empty.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token_src() {
        return user_token_src;
    }

    public void setUser_token_src(String user_token_src) {
        this.user_token_src = user_token_src;
    }

    /**
     * Leaves sex and user_type at 0 and every reference field null.
     */
    public User() {
    }

    /**
     * Sets only these four fields; user_id, tokens and the rest stay null, and sex and user_type
     * are stored without checking them against the constants.
     */
    public User(String phone, String nickname, int sex, int user_type) {
        super();
        this.phone = phone;
        this.nickname = nickname;
        this.sex = sex;
        this.user_type = user_type;
    }

    /**
     * Builds a fresh map on each call, so changes to the map do not affect this object. Each
     * string field is added under its own field name only when StringUtils.isEmpty rejects it, so
     * an empty value leaves its key out rather than adding an empty entry; fields such as age,
     * address and the counts are never added.
     */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (!StringUtils.isEmpty(phone)) {
            hashMap.put("phone", phone);
        }
        // loginpwd is copied as stored, with no hashing or encoding in this method.
        if (!StringUtils.isEmpty(loginpwd)) {
            hashMap.put("loginpwd", loginpwd);
        }
        if (!StringUtils.isEmpty(nickname)) {
            hashMap.put("nickname", nickname);
        }
        if (!StringUtils.isEmpty(user_id)) {
            hashMap.put("user_id", user_id);
        }
        if (!StringUtils.isEmpty(open_id)) {
            hashMap.put("open_id", open_id);
        }
        if (!StringUtils.isEmpty(open_type)) {
            hashMap.put("open_type", open_type);
        }
        if (!StringUtils.isEmpty(image)) {
            hashMap.put("image", image);
        }
        if (!StringUtils.isEmpty(category_id)) {
            hashMap.put("category_id", category_id);
        }
        if (!StringUtils.isEmpty(user_token_src)) {
            hashMap.put("user_token_src", user_token_src);
        }

        if (!StringUtils.isEmpty(pi)) {
            hashMap.put("pi", pi);
        }

        if (!StringUtils.isEmpty(tls)) {
            hashMap.put("tls", tls);
        }

        if (!StringUtils.isEmpty(ps)) {
            hashMap.put("ps", ps);
        }
        // Added on every call as decimal text: a User with sex SEX_GIRL and user_type
        // USER_TYPE_COMPANY maps both keys to "2", and a User left at defaults maps both to "0".
        hashMap.put("sex", sex + "");
        hashMap.put("user_type", user_type + "");
        return hashMap;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUser_type() {
        return user_type;
    }

    /**
     * user_type is meant to be USER_TYPE_PERSONAGE or USER_TYPE_COMPANY, but the setter stores any
     * int.
     */
    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    @Override
    public String toString() {
        // Leaves out loginpwd, push_id, user_ticket, verifycode, distance, message, unionid,
        // type_id, enjoy_count and heart_count; address_json is printed through its own toString,
        // and null fields print as null.
        return "User [phone=" + phone + ", nickname=" + nickname + ", sex="
                + sex + ", user_type=" + user_type + ", user_id=" + user_id
                + ", user_token_src=" + user_token_src + ", fans_count="
                + fans_count + ", follow_count=" + follow_count
                + ", live_count=" + live_count + ", image=" + image
                + ", replay_count=" + replay_count + ", isfollow=" + isfollow
                + ", isfriend=" + isfriend + ", explain=" + explain
                + ", open_id=" + open_id + ", open_type=" + open_type
                + ", category_id=" + category_id + ", address=" + address
                + ", address_json=" + address_json + ", age=" + age + ", pi="
                + pi + ", ps=" + ps + ", tls=" + tls + "]";
    }

    public String getFans_count() {
        return fans_count;
    }

    /**
     * The social counts are Strings, stored and returned unchanged, so numeric comparisons need
     * parsing first.
     */
    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getLive_count() {
        return live_count;
    }

    public void setLive_count(String live_count) {
        this.live_count = live_count;
    }

    public String getImage() {
        return image;
    }

    /**
     * image is also copied by toHashMap when non-empty and is printed by toString.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getReplay_count() {
        return replay_count;
    }

    public void setReplay_count(String replay_count) {
        this.replay_count = replay_count;
    }

}
