package com.fenriza.jingchang.common.entity.req_params;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 获取一个视频(直播)的详情
 */
public class GetLiveInfoRP implements Serializable {
	private String camera_id;// 视频id
	private String user_id;// 用户id，未登录时为空
	private String user_token;// 用户登陆返回的token，由 WebControl 加密后发送
	private String password;// 加密视频的密码，可为空

	public GetLiveInfoRP(String camera_id, String user_id, String user_token, String password) {
		this.camera_id = camera_id;
		this.user_id = user_id;
		this.user_token = user_token;
		this.password = password;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_token() {
		return user_token;
	}

	/**
	 * user_token is left out: WebControl adds it encrypted. Any null or empty field is left out.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (this.camera_id != null && this.camera_id.length() > 0) {
			params.put("camera_id", this.camera_id);
		}
		if (this.user_id != null && this.user_id.length() > 0) {
			params.put("user_id", this.user_id);
		}
		if (this.password != null && this.password.length() > 0) {
			params.put("password", this.password);
		}
		return params;
	}
}
