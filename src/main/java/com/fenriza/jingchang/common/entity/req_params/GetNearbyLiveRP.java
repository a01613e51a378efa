/*
 * Holds the user's coordinates and paging values for a nearby-live query and turns them into
 * request parameters.
 */
package com.fenriza.jingchang.common.entity.req_params;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 附近直播
 */
public class GetNearbyLiveRP implements Serializable {
	private String latitude;// 用户纬度
	private String longitude;// 用户经度
	private String pi;// 页码
	private String ps;// 每页个数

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
	 * Coordinates are kept as strings and copied as given, with no numeric check. Each of the four
	 * fields is added only when it is non-null and non-empty, so missing coordinates simply drop
	 * out of the map.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		if (this.latitude != null && this.latitude.length() > 0) {
			params.put("latitude", this.latitude);
		}
		
		if( this.longitude != null && this.longitude.length() > 0){
			params.put("longitude", this.longitude);
		}
		
		if(this.pi != null && this.pi.length() > 0){
			params.put("pi", this.pi);
		}
		
		if(this.ps != null && this.ps.length() > 0){
			params.put("ps", this.ps);
		}
		
		return params;
		
		
	}
}
