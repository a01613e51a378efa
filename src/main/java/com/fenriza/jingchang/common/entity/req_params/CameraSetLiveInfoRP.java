/*
 * Holds the request fields for setting a live video's information and turns them into the string
 * map that is sent. Callers fill it through the no-argument or user_id constructor and the
 * setters, then call toHashMap once every field is set. A field left unset is not sent, rather
 * than sent blank. The address is the one value fed by two fields: a ready json text in
 * address_str and a Locationbin in address_json both go out under the single key address_json.
 */
package com.fenriza.jingchang.common.entity.req_params;

import android.text.TextUtils;

import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Parameters for setting a live video's information (camera_set_live_info) and for deleting one
 * (camera_delete_camera); toHashMap copies each field under its own name and leaves out any field
 * that is empty.
 */
public class CameraSetLiveInfoRP implements Serializable {
	private static final long serialVersionUID = 1L;

	private String special_id;//所属专题id
	private String user_id;//用户id
	private String camera_id;//摄像头id
	private String name;//发布视频的名字
	private String duration;//视频时长
	private String channel_id;//发布到的频道的id
	/**
	 * Public and without a setter, so callers assign it directly; toHashMap sends it like the
	 * private fields.
	 */
	public String group_id;//直播的聊天群id
	private String source_id;//配音视频的来源视频id
	private String permission;//权限（1:所有人可见 2:仅好友可见 3:仅自己可见）
	private String password;//观看密码
	private Locationbin address_json;//视频位置
	private String address_str;//已是 json 文本的视频位置，设置时代替 address_json 发送
	private String latitude;//纬度
	private String longitude;//经度
	private String image;//封面图片
	private String explain;//描述
	private String status;//直播状态（1:准备 2:直播中 3:结束）
	private String play_url;//录制好的视频的播放地址

	public CameraSetLiveInfoRP() {

	}

	/**
	 * Starts a request for the given user; every other field stays null, and so out of the map,
	 * until set.
	 */
	public CameraSetLiveInfoRP(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Builds a new map on each call, so a setter used after a call shows only in later maps.
	 * HashMap keeps no key order, so the order sent differs from the field order.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (!StringUtils.isEmpty(user_id)) {
			hashMap.put("user_id", user_id);
		}
		if (!StringUtils.isEmpty(special_id)) {
			hashMap.put("special_id", special_id);
		}
		if (!StringUtils.isEmpty(camera_id)) {
			hashMap.put("camera_id", camera_id);
		}
		if (!StringUtils.isEmpty(name)) {
			hashMap.put("name", name);
		}
		if (!StringUtils.isEmpty(duration)) {
			hashMap.put("duration", duration);
		}
		if (!StringUtils.isEmpty(channel_id)) {
			hashMap.put("channel_id", channel_id);
		}
		if (!StringUtils.isEmpty(group_id)) {
			hashMap.put("group_id", group_id);
		}
		if (!StringUtils.isEmpty(source_id)) {
			hashMap.put("source_id", source_id);
		}
		if (!StringUtils.isEmpty(permission)) {
			hashMap.put("permission", permission);
		}
		if (!StringUtils.isEmpty(password)) {
			hashMap.put("password", password);
		}
		// A non-empty address_str, already json text, replaces the serialized Locationbin.
		if (!TextUtils.isEmpty(address_str)) {
			// Example: with address_str set to a json text and address_json also set, the map gets
			// address_str under address_json and the Locationbin is not used.
			hashMap.put("address_json", address_str);
		} else if (address_json != null && !TextUtils.isEmpty(address_json.toString())) {
			// The emptiness test reads toString, while the value sent is toJsonString; a
			// Locationbin whose toString is empty is not sent.
			hashMap.put("address_json", address_json.toJsonString());
		}
		if (!StringUtils.isEmpty(latitude)) {
			hashMap.put("latitude", latitude);
		}
		if (!StringUtils.isEmpty(longitude)) {
			hashMap.put("longitude", longitude);
		}
		if (!StringUtils.isEmpty(image)) {
			hashMap.put("image", image);
		}
		if (!StringUtils.isEmpty(explain)) {
			hashMap.put("explain", explain);
		}
		if (!StringUtils.isEmpty(status)) {
			hashMap.put("status", status);
		}
		if (!StringUtils.isEmpty(play_url)) {
			hashMap.put("play_url", play_url);
		}
		return hashMap;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sent only when address_str is empty at the time toHashMap runs.
	 */
	public void setAddress_json(Locationbin address_json) {
		this.address_json = address_json;
	}

	/**
	 * Whenever it is non-empty, it wins over address_json under the same key.
	 */
	public void setAddress_str(String address_str) {
		this.address_str = address_str;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}
}
