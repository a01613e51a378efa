/*
 * Holds a topic id, paging values and a User for a topic-camera request; only the topic id and
 * paging values go into the parameter map.
 */
package com.fenriza.jingchang.common.entity.req_params;

import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class GetActivityCameraRP implements Serializable{
	private String special_id;//专题id
	private String pi;//页码 
	private String ps;//每页个数
	/**
	 * Kept for callers only; toHashMap does not read it, so nothing from it reaches the request.
	 */
	private User user;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getSpecial_id() {
		return special_id;
	}
	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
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
	/**
	 * Each of the three strings is added only when StringUtils.isEmpty reports it as non-empty.
	 * For example, an object with only pi set to 2 gives a single-entry map.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(!StringUtils.isEmpty(special_id)){
			hashMap.put("special_id",special_id);
		}
		if(!StringUtils.isEmpty(pi)){
			hashMap.put("pi",pi);
		}
		if(!StringUtils.isEmpty(ps)){
			hashMap.put("ps",ps);
		}
		return hashMap;
	}
	
}
