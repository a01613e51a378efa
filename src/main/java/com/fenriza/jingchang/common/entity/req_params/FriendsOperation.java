/*
 * Describes one friend or follow action, chosen by the act code, with optional paging. toHashMap
 * converts it into a request parameter map, and the token field stays on the object only.
 */
package com.fenriza.jingchang.common.entity.req_params;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class FriendsOperation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;// (string)本人user_id
	private String user_token_src;// (string)用户token原文
	private String target_userid;// ( string:摄像头id )目标user_id
	private String act;// (string)
						// 1-查看关注列表，2-查看粉丝列表，3-判断目标target_userid是否为本人登录的user_id的好友4-关注加好友，5-取消关注，6-与所关注用户取消好友关系,act=4无需target_userid字段
	private String pi;// ，页码(可不填默认pi=1)
	/**
	 * Paging values are strings and are passed through unchecked, so a non-numeric value reaches
	 * the request as is.
	 */
	private String ps;// , 每页个数（可不填默认ps=15）

	/**
	 * Sends user_id, target_userid, act, pi and ps when TextUtils.isEmpty reports them as non-null
	 * and non-empty; user_token_src is not among the keys. If pi and ps are left unset, they are
	 * absent from the map rather than sent as zero or blank. A null target_userid likewise drops
	 * out, which suits the act code that needs no target.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(this.user_id)) {
			hashMap.put("user_id", this.user_id);
		}
		if (!TextUtils.isEmpty(this.target_userid)) {
			hashMap.put("target_userid", this.target_userid);
		}
		if (!TextUtils.isEmpty(this.act)) {
			hashMap.put("act", this.act);
		}
		if (!TextUtils.isEmpty(this.pi)) {
			hashMap.put("pi", this.pi);
		}
		if (!TextUtils.isEmpty(this.ps)) {
			hashMap.put("ps", this.ps);
		}

		return hashMap;

	}
	
	

	public String getUser_id() {
		return user_id;
	}



	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}



	public String getUser_token_src() {
		return user_token_src;
	}



	public void setUser_token_src(String user_token_src) {
		this.user_token_src = user_token_src;
	}



	public String getTarget_userid() {
		return target_userid;
	}



	public void setTarget_userid(String target_userid) {
		this.target_userid = target_userid;
	}



	public String getAct() {
		return act;
	}



	public void setAct(String act) {
		this.act = act;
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


}
