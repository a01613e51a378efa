/*
 * Collects the parameters for fetching one user's follow or fan list and turns them into a request
 * map. Values go in through the setters. toHashMap keeps only the non-empty ones, and user_token
 * is read separately through getUser_token.
 */
package com.fenriza.jingchang.common.entity.req_params;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 获取关注列表或粉丝列表
 */
public class GetFollowAndFansRP implements Serializable {
	private String user_id;// 用户id
	private String user_token;// 用户登陆返回的token，由 WebControl 加密后发送
	private String target_userid;// 要查看其关注或粉丝的用户id
	/**
	 * pi and ps are strings, so the caller formats the page number and size itself, for example
	 * "1" and "20".
	 */
	private String pi;// 页码
	private String ps;// 每页个数

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setTarget_userid(String target_userid) {
		this.target_userid = target_userid;
	}

	public void setPi(String pi) {
		this.pi = pi;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	/**
	 * user_token is left out: WebControl adds it encrypted. Any null or empty field is left out.
	 */
	public HashMap<String, String> toHashMap() {
		// A new map is made on each call, so the caller can add its own keys, such as the token,
		// to the result.
		HashMap<String, String> params = new HashMap<String, String>();
		if (this.user_id != null && this.user_id.length() > 0) {
			params.put("user_id", this.user_id);
		}
		if (this.target_userid != null && this.target_userid.length() > 0) {
			params.put("target_userid", this.target_userid);
		}
		if (this.pi != null && this.pi.length() > 0) {
			params.put("pi", this.pi);
		}
		if (this.ps != null && this.ps.length() > 0) {
			params.put("ps", this.ps);
		}
		return params;
	}
}
