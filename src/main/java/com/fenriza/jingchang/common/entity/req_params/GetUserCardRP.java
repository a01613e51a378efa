/*
 * Builds a user-card request that names a target by one of two id fields. It can also carry
 * comma-separated lists of phone numbers and open ids. The lists start as empty strings and grow
 * through addPhones and addOpen_ids, or their setters replace them whole. toHashMap then emits
 * each non-empty field.
 */
package com.fenriza.jingchang.common.entity.req_params;

import com.fenriza.jingchang.common.util.StringUtils;

import java.util.HashMap;

/**
 *请求用户名片的接口请求类
 */
public class GetUserCardRP {
	/*必须其中一个参数*/
	private String target_userid;//目标的用户id，必填其中一个（如设置该参数，则忽略下面两个参数）
	private String target_user_id;//用户摄像头的用户表id,必填其中一个
 
	/*以下两个非必填*/
    private String phones="";//其他用户的手机号,以逗号分开
    private String open_ids="";//其他用户的open_ids，以逗号分开
   
	private String user_id;
	private String user_token;
	
	public String getTarget_user_id() {
		return target_user_id;
	}
	public void setTarget_user_id(String target_user_id) {
		this.target_user_id = target_user_id;
	}
	public String getTarget_userid() {
		return target_userid;
	}
	public void setTarget_userid(String target_userid) {
		this.target_userid = target_userid;
	}
	public String getPhones() {
		return phones;
	}
	public void setPhones(String phones) {
		this.phones = phones;
	}
	public String getOpen_ids() {
		return open_ids;
	}
	public void setOpen_ids(String open_ids) {
		this.open_ids = open_ids;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_token() {
		return user_token;
	}
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	/**
	* @Title: addPhones 
	* @Description: 添加电话
	* @param phone  电话号码
	 */
	public void addPhones(String phone) {
		
		// Starting from the empty default, adding "a" and then "b" yields "a,b". The comma is
		// inserted only once the list already has content.
		if(StringUtils.isEmpty(phones)){
			phones += phone;
		}else {
			phones += "," + phone;
		}
	}
	
	/**
	 * Uses the same joining rule as addPhones, applied to open_ids.
	 */
	public void addOpen_ids(String open_id) {
		if(StringUtils.isEmpty(open_ids)){
			open_ids += open_id;
		}else {
			open_ids += "," + open_id;
		}
	}
	
	/**
	 * user_token is not put in the map. If both target ids are set, both are sent, because nothing
	 * here enforces choosing one.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		if(this.user_id!=null && this.user_id.length() > 0){
			params.put("user_id", this.user_id);
		}
		if(this.open_ids!=null && this.open_ids.length() > 0){
			params.put("open_ids", this.open_ids);
		}
		if(this.phones!=null && this.phones.length() > 0){
			params.put("phones", this.phones);
		}
		
		if(this.target_userid != null && this.target_userid.length() > 0){
			params.put("target_userid", this.target_userid);
		}
		if(this.target_user_id != null && this.target_user_id.length() > 0){
			params.put("target_user_id", this.target_user_id);
		}
		

		return params;
		
	}
	/**
	 * Leaves out both target ids, so they do not show in this text.
	 */
	@Override
	public String toString() {
		return "GetUserCardRP [user_id=" + user_id + ", user_token="
				+ user_token + ", phones=" + phones + ", open_ids=" + open_ids
				+ "]";
	}
	
	
	
	
}
