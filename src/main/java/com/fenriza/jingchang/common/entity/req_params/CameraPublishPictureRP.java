/*
 * Carries the settings for publishing a camera picture or video and flattens them into a
 * String-to-String parameter map. Callers fill it through the no-arg or user_id constructor plus
 * setters, or through the public group_id field. They then call toHashMap, which builds a new map
 * from the fields' current values on each call. Only non-empty fields reach the map, so an unset
 * field is absent rather than sent as blank. The public string constants give the status and
 * permission codes as ready-made values.
 */
package com.fenriza.jingchang.common.entity.req_params;

import android.text.TextUtils;

import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class CameraPublishPictureRP implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final String Status_ready="1";
	public static final String Status_starting="2";
	public static final String Status_finish="3";
	
	/**
	 * These are values for the permission field, matching the codes listed beside that field.
	 */
	public static final String Permission_AllPermission="1";
	public static final String Permission_OnlyFriend="2";
	public static final String Permission_Private="3";
	
	private static final String Record_open="1";
	private static final String Record_close="1";

	private String special_id;//所属专题id
	private String user_id;//用户id 
	private String camera_id;//摄像头id 
	private String name;//发布视频的名字 
	private String duration;//视频时长
	private String channel_id;//发布到的多频道的的id 
	/**
	 * Public and readable without an accessor; toHashMap sends it as group_id when it is
	 * non-empty.
	 */
	public String group_id;//发布到微信群（可选）
	private String source_id;//分享到的来源
	private String permission;//user_id 权限（可不填，默认为1:所有人可见 2:仅好友可见 3:仅自己可见） 
	private String address;//摄像头地址 
	/**
	 * A plain-text alternative to address_json; see toHashMap for which one ends up in the
	 * request.
	 */
	private String address_str;
	private String password;//分享给好友时，催密码，(仅好友可见时，需要) 
	private Locationbin address_json;//分享给好友时，摄像头位置条件（json格式，含address、latitude、longitude、address_long、info），仅好友可见时，需要
	private String latitude;//摄像头纬度 
	private String longitude;//摄像头经度 
	private String record;//是否录像(1表示开启 ，0表示关闭)，可不传，默认开启(1)  
	private String image;//图片 
	private String explain;//描述 
	
	public CameraPublishPictureRP() {

	}
	public CameraPublishPictureRP(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Adds each String field under its own name when StringUtils.isEmpty reports it as non-empty.
	 * For example, a request with only user_id and camera_id set yields a two-entry map. The
	 * Locationbin field is handled separately below.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(!StringUtils.isEmpty(user_id)){
			hashMap.put("user_id", user_id);
		}
		if(!StringUtils.isEmpty(special_id)){
			hashMap.put("special_id", special_id);
		}
		if(!StringUtils.isEmpty(camera_id)){
			hashMap.put("camera_id", camera_id);
		}
		if(!StringUtils.isEmpty(name)){
			hashMap.put("name", name);
		}
		if(!StringUtils.isEmpty(duration)){
			hashMap.put("duration", duration);
		}
		if(!StringUtils.isEmpty(channel_id)){
			hashMap.put("channel_id", channel_id);
		}
		if(!StringUtils.isEmpty(source_id)){
			hashMap.put("source_id", source_id);
		}
		if(!StringUtils.isEmpty(permission)){
			hashMap.put("permission", permission);
		}
		if(!StringUtils.isEmpty(group_id)){
			hashMap.put("group_id", group_id);
		}
		if(!StringUtils.isEmpty(address)){
			hashMap.put("address", address);
		}
		if(!StringUtils.isEmpty(password)){
			hashMap.put("password", password);
		}
		// The location object is sent in its toJsonString form, but only when the object exists
		// and its toString is non-empty. TextUtils.isEmpty is true for null or zero-length text.
		if(address_json!=null&&!TextUtils.isEmpty(address_json.toString())){
			hashMap.put("address_json", address_json.toJsonString());
		}
		// address_str goes under the same address_json key and is put after the object. When both
		// are present, the plain string replaces the JSON form. Calling toString on a String
		// returns the string itself.
		if(address_str!=null&&!TextUtils.isEmpty(address_str.toString())){
			hashMap.put("address_json", address_str);
		}
		if(!StringUtils.isEmpty(latitude)){
			hashMap.put("latitude", latitude);
		}
		if(!StringUtils.isEmpty(longitude)){
			hashMap.put("longitude", longitude);
		}
		if(!StringUtils.isEmpty(record)){
			hashMap.put("record", record);
		}
		if(!StringUtils.isEmpty(image)){
			hashMap.put("image", image);
		}
		if(!StringUtils.isEmpty(explain)){
			hashMap.put("explain", explain);
		}
		
		return hashMap;
	}
	
	public String getSource_id() {
		return source_id;
	}
	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}
	
	public String getAddress_str() {
		return address_str;
	}
	public void setAddress_str(String address_str) {
		this.address_str = address_str;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getSpecial_id() {
		return special_id;
	}
	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Locationbin getAddress_json() {
		return address_json;
	}
	public void setAddress_json(Locationbin address_json) {
		this.address_json = address_json;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCamera_id() {
		return camera_id;
	}
	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getRecord() {
		return record;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	/**
	 * Debug text covering a subset of the fields; special_id, duration, password, image, group_id,
	 * source_id and the location fields do not appear.
	 */
	@Override
	public String toString() {
		return "CameraSetLiveInfoRP [user_id=" + user_id + ", camera_id="
				+ camera_id + ", name=" + name + ", channel_id=" + channel_id
				+ ", permission=" + permission + ", address=" + address
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", record=" + record + ", explain=" + explain + "]";
	}

	
}
