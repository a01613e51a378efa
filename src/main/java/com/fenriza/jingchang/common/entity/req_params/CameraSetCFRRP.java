/*
 * Holds a camera comment or praise request and converts it into a parameter map. The request
 * covers user, token, camera, comment text, discussion id, count, status and type. Setters fill
 * the fields, and toHashMap copies every non-empty one under its own field name into a new map.
 */
package com.fenriza.jingchang.common.entity.req_params;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class CameraSetCFRRP implements Serializable{
	/**
	 * STATUS_CANCEL is the status value for withdrawing a praise, and TYPE_PRAISE is the type
	 * value for giving one.
	 */
	public static final String STATUS_CANCEL="2";
	public static final String TYPE_PRAISE="1";
	private String user_id;
	private String camera_id;
	private String user_token;
	private String content;
	private String discuz_id;
	private String count;
	private String status;//1表示赞，2表示取消赞
	private String type;//1表示点赞

	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	
	public String getDiscuz_id() {
		return discuz_id;
	}

	public void setDiscuz_id(String discuz_id) {
		this.discuz_id = discuz_id;
	}
	
	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Mixes explicit null-and-length checks with TextUtils.isEmpty, and both give the same result:
	 * a null or empty field is skipped. For example, with only status set to STATUS_CANCEL, the
	 * map has the single entry status=2. A count of "0" is still sent, because only emptiness is
	 * tested.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (this.user_id != null && this.user_id.length() > 0) {
			params.put("user_id", this.user_id);
		}
		if (this.user_token != null && this.user_token.length() > 0) {
			params.put("user_token", this.user_token);
		}
		if (this.content != null && this.content.length() > 0) {
			params.put("content", this.content);
		}
		if (this.camera_id != null && this.camera_id.length() > 0) {
			params.put("camera_id", this.camera_id);
		}
		if (this.discuz_id != null && this.discuz_id.length() > 0) {
			params.put("discuz_id", this.discuz_id);
		}
		if (this.count != null && this.count.length() > 0) {
			params.put("count", this.count);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("status", status);
		}
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		return params;
	}
}
