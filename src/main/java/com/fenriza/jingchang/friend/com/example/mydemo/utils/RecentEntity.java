package com.fenriza.jingchang.friend.com.example.mydemo.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.friend.com.example.mydemo.c2c.UserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于聊天界面好友最近列表用类
 */

public class RecentEntity extends UserInfo implements Serializable {

    private String user_id;
    private String nickname;
    private String image;
    private String sex;
    private String time;
    private String msg;
    private String remark;
    private String explain;
    private long count;//未读消息数

    /**
     * A numeric timestamp kept apart from the string time and time_add fields; its accessors only
     * store and return it.
     */
    private long times_tamp;

    public String Header; // 头字符索引
    private String user_ticket;
    public int rowcount;
    private String time_add;


    public long getTimes_tamp() {
        return times_tamp;
    }

    public void setTimes_tamp(long times_tamp) {
        this.times_tamp = times_tamp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
        // 通知观察者计数已变化
        Uri uri = Uri.parse("content://jingchang");
        MyApplication.getInstance().getContentResolver().notifyChange(uri, null);
    }

    public String getTime_add() {
        return time_add;
    }

    public void setTime_add(String time_add) {
        this.time_add = time_add;
    }

    /**
     * Backed by bGroupMsg, declared below; it reads false until setIsGroupMsg is called.
     */
    public boolean getIsGroupMsg() {
        return bGroupMsg;
    }

    public void setIsGroupMsg(boolean b) {
        this.bGroupMsg = b;
    }
    private boolean bGroupMsg;  //是否是群消息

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
    public String getUser_ticket() {
        return user_ticket;
    }

    public void setUser_ticket(String user_ticket) {
        this.user_ticket = user_ticket;
    }
    /**
     * Builds a JSON object with eight keys: user_id, nickname, image, sex, remark, explain,
     * user_ticket and time_add. It writes "" for any of them that is null or empty, so every key
     * is present. Message text, count, timestamps, flags and Header are left out. On a
     * JSONException the stack trace is printed and the empty string is returned.
     */
    public String userInfoToJSON(){
        String userinfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(user_id)) {
                jsonObject.put("user_id", user_id);
            }else {
                jsonObject.put("user_id", "");
            }
            if (!TextUtils.isEmpty(nickname)) {
                jsonObject.put("nickname", nickname);
            }else {
                jsonObject.put("nickname", "");
            }
            if (!TextUtils.isEmpty(image)) {
                jsonObject.put("image", image);
            }else {
                jsonObject.put("image", "");
            }
            if (!TextUtils.isEmpty(sex)) {
                jsonObject.put("sex", sex);
            }else {
                jsonObject.put("sex", "");
            }
            if (!TextUtils.isEmpty(remark)) {
                jsonObject.put("remark", remark);
            }else {
                jsonObject.put("remark", "");
            }
            if (!TextUtils.isEmpty(explain)) {
                jsonObject.put("explain", explain);
            }else {
                jsonObject.put("explain", "");
            }
            if (!TextUtils.isEmpty(user_ticket)) {
                jsonObject.put("user_ticket", user_ticket);
            }else {
                jsonObject.put("user_ticket", "");
            }
            if (!TextUtils.isEmpty(time_add)) {
                jsonObject.put("time_add", time_add);
            }else {
                jsonObject.put("time_add", "");
            }
            userinfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userinfo;
    }

    /**
     * Friend flag, false by default and set independently of bGroupMsg.
     */
    private boolean isFriends;

    public boolean isFriends() {
        return isFriends;
    }

    public void setFriends(boolean friends) {
        this.isFriends = friends;
    }

    //获取用户头像用字母
    @Override
    public void ProcessHeader(){
        // Same source choice as the nested bean in FriendGroudBean: nickname, then user_ticket,
        // and "#" when both are empty.
        String detailSpell = !TextUtils.isEmpty(nickname) ? nickname : user_ticket;
        if (TextUtils.isEmpty(detailSpell)) {
            Header = "#";
            return;
        }
        String spelling = CharacterParserUtils.getInstance().getSelling(detailSpell);
        // A null or empty spelling becomes "#" here, which fails the [A-Z] test and so goes to the
        // MakeSpellCode fallback instead of being used directly. Example: spelling "li" gives "L",
        // while spelling "" falls through.
        String sortString = TextUtils.isEmpty(spelling) ? "#" : spelling.substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
            Header = sortString;
        }else {
            try {
                // The fallback runs on only the first character with argument 2, and the first
                // character of its result is uppercased. That result is then checked against a–z,
                // so a digit or symbol still yields "#". Any exception, such as an empty result,
                // is logged under tag UserInfo with the source text and sets "#".
                Header = ChnToSpell.MakeSpellCode(detailSpell.substring(0, 1),2).substring(0, 1).toUpperCase();
                char tmpHeader = Header.toLowerCase().charAt(0);
                if (tmpHeader < 'a' || tmpHeader > 'z') {
                    Header = "#";
                }
            } catch (Exception e) {
                LogUtils.e("UserInfo", detailSpell + ":" + e.getMessage());
                Header = "#";
            }

        }
    }
}
