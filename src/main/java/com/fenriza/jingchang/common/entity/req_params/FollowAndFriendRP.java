/*
 * Carries the caller's id and token plus a target id for a friend-and-follow check. It converts
 * them into request parameters, adding each one only when it is non-null and non-empty.
 */
package com.fenriza.jingchang.common.entity.req_params;

import java.util.HashMap;

/**
 * 判断用户是否好友和关注
 */
public class FollowAndFriendRP {
	private String  target_userid;//目标用户的id (camera_id或user_id)
	private String  user_token;///用户登陆返回的token
	private String  user_id;//用户id
	public String getTarget_userid() {
		return target_userid;
	}
	public void setTarget_userid(String target_userid) {
		this.target_userid = target_userid;
	}
	public String getUser_token() {
		return user_token;
	}
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	@Override
	public String toString() {
		return "FollowAndFriendRP [target_userid=" + target_userid
				+ ", user_token=" + user_token + ", user_id=" + user_id + "]";
	}
	

	/**
	 * Produces up to three entries: user_id, user_token and target_userid. A field set to an empty
	 * string is treated the same as null and left out, so an object with nothing set yields an
	 * empty map.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (this.user_id != null && this.user_id.length() > 0) {
			params.put("user_id", this.user_id);
		}
		if (this.user_token != null && this.user_token.length() > 0) {
			params.put("user_token", this.user_token);
		}
		if (this.target_userid != null && this.target_userid.length() > 0) {
			params.put("target_userid", this.target_userid);
		}

		return params;

	}
}
