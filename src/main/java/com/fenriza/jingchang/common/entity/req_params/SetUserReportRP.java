/*
 * Carries a user report request: the target user, a category code, the special and camera ids and
 * free text, plus public user_ticket and groupId fields. toHashMap turns the set fields into
 * string parameters. It leaves out null and empty strings and a category of 0. Category codes come
 * from the CATEGORY_ID constants.
 */
package com.fenriza.jingchang.common.entity.req_params;

import java.io.Serializable;
import java.util.HashMap;

public class SetUserReportRP implements Serializable {

	private String target_user_id;
	private int category_id;
	private String special_id;
	private String camera_id;
	private String content;

	/**
	 * user_ticket and groupId are never copied into the map built by toHashMap.
	 */
	public String user_ticket;
	public String groupId;
	/**
	 * Because toHashMap skips category_id == 0, choosing CATEGORY_ID_VIDEO sends no category_id
	 * parameter at all.
	 */
	public static final int CATEGORY_ID_VIDEO = 0;
	public static final int CATEGORY_ID_REPORT_USER = 1;
	public static final int CATEGORY_ID_KICK_OUT = 2;
	public static final int CATEGORY_ID_ACTIVE = 3;
	public static final int CATEGORY_ID_BLACKUSER = 5;

	public String getTarget_user_id() {
		return target_user_id;
	}

	public void setTarget_user_id(String target_user_id) {
		this.target_user_id = target_user_id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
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

	public HashMap<String, String> toHashMap() {

		HashMap<String, String> params = new HashMap<String, String>();
		// The int is turned into its decimal text, so CATEGORY_ID_BLACKUSER is sent as "5".
		if (category_id != 0) {
			params.put("category_id", "" + category_id);
		}
		if (target_user_id != null && target_user_id.length() > 0) {
			params.put("target_user_id", target_user_id);
		}
		if (camera_id != null && camera_id.length() > 0) {
			params.put("camera_id", camera_id);
		}
		if (special_id != null && special_id.length() > 0) {
			params.put("special_id", special_id);

		}
		if (content != null && content.length() > 0) {
			params.put("content", content);
		}
		return params;
	}
}
