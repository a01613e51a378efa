/*
 * Holds a friend list as a row count plus a list of FriendInfoBean entries, both Serializable so
 * either can be passed as a whole. Each entry carries profile and follow fields as plain strings,
 * and ProcessHeader sets its Header to one index letter A–Z or "#", taken from the nickname or,
 * failing that, user_ticket.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.bean;

import android.text.TextUtils;

import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.CharacterParserUtils;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.ChnToSpell;

import java.io.Serializable;
import java.util.List;

/**
 * 友行界面父容器
 */

public class FriendGroudBean implements Serializable{
    public int rowcount;
    public List<FriendInfoBean> source;

    //用户信息类
    public static class FriendInfoBean implements Serializable{
        public String user_id;//用户id
        public String nickname;//用户昵称
        public String image;//用户头像名
        public String sex;//用户性别
        /**
         * Backs getInstanse: it is created on the first call and then returned to every later
         * caller, so all of them share and change one entry.
         */
        private static FriendInfoBean friendInfo = null;
        public String remark;//用户备注
        public String explain;//个性签名
        public String category_id;//分组id
        public String fans_count;//粉丝人数
        public String follow_count;//关注人数
        public String live_count;
        public String user_ticket;
        public String isfollow;//是否是关注
        public String isfriend;//是否是好友
        public int rowcount;
        //获取用户头像用字母
        public void ProcessHeader(){
            // A non-empty nickname wins and user_ticket is used otherwise; with both null or empty
            // the header is "#" and nothing else runs. Example: nickname null and user_ticket
            // "Tom" means the spelling comes from "Tom".
            String detailSpell = !TextUtils.isEmpty(nickname) ? nickname : user_ticket;
            if (TextUtils.isEmpty(detailSpell)) {
                Header = "#";
                return;
            }
            String sortString = CharacterParserUtils.getInstance().getSelling(detailSpell).substring(0, 1).toUpperCase();
            // Only a spelling whose first character, uppercased, is A–Z is used directly; anything
            // else, such as a digit, goes to the MakeSpellCode fallback on just the first
            // character.
            if (sortString.matches("[A-Z]")) {
                Header = sortString;
            }else {
                try {
                    Header = ChnToSpell.MakeSpellCode(detailSpell.substring(0, 1),2).substring(0, 1).toUpperCase();
                    char tmpHeader = Header.toLowerCase().charAt(0);
                    // The fallback result is checked again, so a non-letter there also ends as
                    // "#"; any exception in that branch is logged with the source text and
                    // likewise gives "#".
                    if (tmpHeader < 'a' || tmpHeader > 'z') {
                        Header = "#";
                    }
                } catch (Exception e) {
                    LogUtils.e("UserInfo", detailSpell + ":" + e.getMessage());
                    Header = "#";
                }

            }
        }
        public String Header; // 头字符索引
        public static FriendInfoBean getInstanse(){
            if (friendInfo == null){
                friendInfo = new FriendInfoBean();
            }
            return friendInfo;
        }
    }
}
