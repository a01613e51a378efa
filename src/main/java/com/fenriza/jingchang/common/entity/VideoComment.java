/*
 * Holds one comment on a video: its text, time, author as a nested User and like and view state,
 * all through private fields with plain getters and setters.
 */
package com.fenriza.jingchang.common.entity;

/**
 * Does not implement Serializable, unlike VideoInfo and VideoUrl, so Java serialization cannot
 * write it as is.
 */
public class VideoComment {
	
	/**
	 * 评论内容
	 */
	private String content;
	
	/**
	 * 评论时间
	 */
	private String time_add;
	
	private String p_id;
	
	/**
	 * 用户信息
	 */
	private User user;

	private String discuz_id;
	
	private String type_id;
	/**
	 * 点赞数
	 */
	private String praise_count;
	
	/**
	 * is_praise has no coded values in this class; like is_view it is a String flag stored as
	 * given, so callers compare text rather than numbers.
	 */
	private String is_praise;
	
	/**
	 * 1为已查看,0为未查看
	 */
	private String is_view;
	
	
	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTime_add(String time_add) {
		this.time_add = time_add;
	}

	public String getTime_add() {
		return time_add;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getP_id() {
		return p_id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setDiscuz_id(String discuz_id) {
		this.discuz_id = discuz_id;
	}

	public String getDiscuz_id() {
		return discuz_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getIs_view() {
		return is_view;
	}

	public void setIs_view(String is_view) {
		this.is_view = is_view;
	}

	/**
	 * The user part is rendered through User's own toString, or as "null" when no user is set.
	 */
	@Override
	public String toString() {
		return "VideoComment [content=" + content + ", time_add=" + time_add
				+ ", p_id=" + p_id + ", user=" + user + ", discuz_id="
				+ discuz_id + ", type_id=" + type_id + ", praise_count="
				+ praise_count + ", is_praise=" + is_praise + ", is_view="
				+ is_view + "]";
	}

}
