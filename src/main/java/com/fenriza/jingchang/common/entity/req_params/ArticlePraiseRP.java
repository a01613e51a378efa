/*
 * Holds the user, token and article ids of a praise request and turns them into a string map of
 * request parameters.
 */
package com.fenriza.jingchang.common.entity.req_params;

import com.fenriza.jingchang.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 点赞
 */
public class ArticlePraiseRP implements Serializable {
	private String user_id;//用户id 
	private String user_token_src;//用户token(原文)
	private String article_id;
	
	/**
	 * Builds a new map on each call with at most two keys, user_id and article_id. Each key is
	 * added only when StringUtils.isEmpty reports the value as non-empty. user_token_src is kept
	 * on the object but is never placed in the map.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(!StringUtils.isEmpty(user_id)){
			hashMap.put("user_id", user_id);
		}
		if(!StringUtils.isEmpty(article_id)){
			hashMap.put("article_id", article_id);
		}
		return hashMap;
	}

	public ArticlePraiseRP(String user_id, String user_token_src, String article_id) {
		this.user_id = user_id;
		this.user_token_src = user_token_src;
		this.article_id = article_id;
	}

	public ArticlePraiseRP() {

	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_token_src() {
		return user_token_src;
	}

	public void setUser_token_src(String user_token_src) {
		this.user_token_src = user_token_src;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
}
