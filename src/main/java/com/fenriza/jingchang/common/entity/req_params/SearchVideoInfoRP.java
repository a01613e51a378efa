/*
 * Holds the parameters of a video search request as strings and turns them into a key/value map
 * for sending. Callers fill the fields through the setters and then call toHashMap. It copies each
 * field that StringUtils.isEmpty reports as not empty, using a key equal to the field name, so
 * fields that were never set are left out of the request instead of being sent as blanks.
 */
package com.fenriza.jingchang.common.entity.req_params;

import com.fenriza.jingchang.common.util.StringUtils;

import java.util.HashMap;

public class SearchVideoInfoRP {
	String user_id;
	String user_token;
	String pi;
	String ps;
	String order;
	String kw;
	String rec;

	/**
	 * Builds a new map on every call, so changing the returned map does not affect this object. A
	 * field can be dropped from the request by setting it back to an empty value.
	 */
	public HashMap<String, String> toHashMap() {

		HashMap<String, String> map = new HashMap<String, String>();
		if (!StringUtils.isEmpty(user_id))
			map.put("user_id", user_id);
		if (!StringUtils.isEmpty(user_token))
			map.put("user_token", user_token);
		if (!StringUtils.isEmpty(pi))
			map.put("pi", pi);
		if (!StringUtils.isEmpty(ps))
			map.put("ps", ps);
		if (!StringUtils.isEmpty(order))
			map.put("order", order);
		if (!StringUtils.isEmpty(kw))
			map.put("kw", kw);
		if (!StringUtils.isEmpty(rec))
			map.put("rec", rec);
		return map;
	}

	public String getRec() {
		return rec;
	}

	public void setRec(String rec) {
		this.rec = rec;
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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}

	@Override
	public String toString() {
		// Lists every field except rec.
		return "SearchVideoInfoRP [user_id=" + user_id + ", user_token="
				+ user_token + ", pi=" + pi + ", ps=" + ps + ", order="
				+ order + ", kw=" + kw + "]";
	}

}
