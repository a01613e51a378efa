/*
 * Holds page number and page size for an activity list request and turns them into a parameter
 * map.
 */
package com.fenriza.jingchang.common.entity.req_params;

import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class GetActivityListRP implements Serializable{
	private String pi;//页码 
	private String ps;//每页个数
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
	 * Skips either value that StringUtils.isEmpty flags, leaving an empty map when neither is set.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(!StringUtils.isEmpty(pi)){
			hashMap.put("pi",pi);
		}
		if(!StringUtils.isEmpty(ps)){
			hashMap.put("ps",ps);
		}
		return hashMap;
	}
}
