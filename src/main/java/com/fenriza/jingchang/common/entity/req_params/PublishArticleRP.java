/*
 * Holds the author, text, image and video URLs and token of a new article, and converts them into
 * a parameter map for publishing.
 */
package com.fenriza.jingchang.common.entity.req_params;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 发布文章
 */
public class PublishArticleRP implements Serializable {
	private String user_id;//用户
	private String content;// 文章内容
	private String images;// 图片地址(多个图片格式:url1|url2|url3)
	private String play_url;// 视频地址(多个视频格式：url1|url2|url3)
	private String user_token;// 用户密匙
	public PublishArticleRP( ) {
		
	}
	
	/**
	 * Fills all five fields at once, including the token, which toHashMap leaves out of the map.
	 */
	public PublishArticleRP(String user_id, String content,
			String images, String play_url, String user_token) {

		this.user_id = user_id;
		this.content = content;
		this.images = images;
		this.play_url = play_url;
		this.user_token = user_token;
	}

	
	/**
	 * Adds user_id, content, images and play_url when each is non-null and non-empty; user_token
	 * is stored and settable but does not enter the map. images and play_url are each passed
	 * through as one string. A caller with URLs u1 and u2 must therefore join them as u1|u2 before
	 * setting the field.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		if ( this.user_id != null && this.user_id.length() > 0) {
			params.put("user_id", this.user_id);
		}
		if ( this.content != null && this.content.length() > 0) {
			params.put("content", this.content);
		}
		if ( this.images != null && this.images.length() > 0) {
			params.put("images", this.images);
		}
		if (this.play_url != null && this.play_url.length() > 0) {
			params.put("play_url", this.play_url);
		}
		
		return params;
	}
	
	

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	



}
