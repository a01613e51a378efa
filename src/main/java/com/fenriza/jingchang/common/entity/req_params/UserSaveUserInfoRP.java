package com.fenriza.jingchang.common.entity.req_params;

import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 保存用户资料；只发送设置了的字段。服务端返回的用户资料也可解析为本类。
 */
public class UserSaveUserInfoRP implements Serializable {
	private String user_id;// 用户id
	private String user_token;// 用户登陆返回的token，由 WebControl 加密后发送
	private String nickname;// 昵称
	private String sex;// 性别，1 男，2 女
	private String explain;// 个性签名
	private String tag;// 兴趣标签
	private String image;// 头像
	private Locationbin address_json;// 所在地

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getImage() {
		return image;
	}

	public void setAddress_json(Locationbin address_json) {
		this.address_json = address_json;
	}

	/**
	 * user_token is left out: WebControl adds it encrypted. address_json goes out as its json
	 * text. explain and tag go out when set, even empty (a cleared signature, no tags); any other
	 * null or empty field is left out.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!StringUtils.isEmpty(user_id)) {
			params.put("user_id", user_id);
		}
		if (!StringUtils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		if (!StringUtils.isEmpty(sex)) {
			params.put("sex", sex);
		}
		if (explain != null) {
			params.put("explain", explain);
		}
		if (tag != null) {
			params.put("tag", tag);
		}
		if (!StringUtils.isEmpty(image)) {
			params.put("image", image);
		}
		if (address_json != null) {
			params.put("address_json", address_json.toJsonString());
		}
		return params;
	}
}
