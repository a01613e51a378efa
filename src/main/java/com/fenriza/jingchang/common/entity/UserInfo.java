/*
 * Holds one user's profile as a plain serializable record, with identity, login, social binding
 * and counter values all kept as Strings, plus a few goods entries, an int goods_num and a
 * Locationbin address. Every value is a public field, and most also have a getter and setter that
 * read and write that same field, so direct field access and accessor calls see the same state. No
 * method checks or converts values, so parsing counts or flag codes is left to callers. toString
 * renders a fixed subset of fields for display or logging.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class shape, so adding, removing
 * or retyping a member changes it and previously serialized instances stop deserializing.
 */
public class UserInfo implements Serializable {
	
	/**
	 * Kept as a String like every identifier here; no accessor converts or validates it, so an
	 * empty or null id is stored as given.
	 */
	public String user_id;
	
	/**
	 * 性别,1为帅哥,2为靓女　
	 */
	public String sex;
	/**
	 * follow_count is a numeric count held as text, so callers must parse it and handle null or
	 * non-numeric values themselves.
	 */
	public String phone,remark,tag,openid_wechat,follow_count;
	
	public String username,user_token,push_id,loginpwd;
	
	/**
	 * 国籍id
	 */
	public String nation_id;
	
	public String replay_count;
	
	public String bind_url;
	/**
	 * 用户状态
	 */
	public String status;
	
	/**
	 * 用户昵称
	 */
	public String nickname;
	
	/**
	 * 粉丝数
	 */
	public String fans_count;
	
	/**
	 * 用户新浪微博ID：
	 */
	public String openid_weibo;
	
	/**
	 * 爱好标签ID：  示例值(1)
	 */
	public String hobby;
	
	/**
	 * 所属群组ID
	 */
	public String group_id;
	
	/**
	 * 头像地址
	 */
	public String image;
	
	/**
	 * 用户类别ID
	 */
	public String category_id;
	
	/**
	 * 用户QQ授权ID
	 */
	public String openid_qq;
	
	/**
	 * 个人直播数量
	 */
	public String live_count;
	
	/**
	 * 地址 示例值：(广东省广州市天河区)
	 */
	public String address;
	
	/**
	 * 用户邮箱：
	 */
	public String email;
	
	
	
	/**
	 * 活跃积分
	 */
	public String active;
	
	/**
	 * 添加时间
	 */
	public String time_add;
	
	/**
	 * 用户的真实性名称
	 */
	public String realname;
	
	public String p_id;
	
	/**
	 * 属性分类
	 */
	public String attribution;
	
	/**
	 * 说明
	 */
	public String explain;
	
	/**
	 * 1为已关注,0为未关注
	 */
	public String isfollow;
	
	/**
	 * These goods fields, msg_id and the goods_num int below have no accessors, so they are read
	 * and written only through direct field access, and toString leaves them out.
	 */
	public String goods_name,goods_image,goods_unit,msg_id,goods_id;
	
	/**
	 * 商品数量
	 */
	public int goods_num ;


	/**
	 * 城市json
	 */
	private Locationbin address_json;


	/**
	 * 来源票数
	 */
	public String user_ticket;


	public String getUser_ticket() {
		return user_ticket;
	}

	public void setUser_ticket(String user_ticket) {
		this.user_ticket = user_ticket;
	}

	/**
	 * address_json is the only private field, so its getter and setter are the sole way to reach
	 * it; when an instance is serialized, a non-null Locationbin held here must itself be
	 * Serializable or writing fails with NotSerializableException.
	 */
	public Locationbin getAddress_json() {
		return address_json;
	}

	public void setAddress_json(Locationbin address_json) {
		this.address_json = address_json;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Any string, including null, is stored; nothing enforces the 1 or 2 coding described on the
	 * field.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOpenid_wechat() {
		return openid_wechat;
	}

	public void setOpenid_wechat(String openid_wechat) {
		this.openid_wechat = openid_wechat;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getPush_id() {
		return push_id;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	/**
	 * Returns the value exactly as set; no hashing or masking happens in this class.
	 */
	public String getLoginpwd() {
		return loginpwd;
	}

	public void setLoginpwd(String loginpwd) {
		this.loginpwd = loginpwd;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNation_id() {
		return nation_id;
	}

	public void setNation_id(String nation_id) {
		this.nation_id = nation_id;
	}

	public String getReplay_count() {
		return replay_count;
	}

	public void setReplay_count(String replay_count) {
		this.replay_count = replay_count;
	}

	public String getBind_url() {
		return bind_url;
	}

	public void setBind_url(String bind_url) {
		this.bind_url = bind_url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getOpenid_weibo() {
		return openid_weibo;
	}

	public void setOpenid_weibo(String openid_weibo) {
		this.openid_weibo = openid_weibo;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getOpenid_qq() {
		return openid_qq;
	}

	public void setOpenid_qq(String openid_qq) {
		this.openid_qq = openid_qq;
	}

	public String getLive_count() {
		return live_count;
	}

	public void setLive_count(String live_count) {
		this.live_count = live_count;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getTime_add() {
		return time_add;
	}

	public void setTime_add(String time_add) {
		this.time_add = time_add;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getAttribution() {
		return attribution;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getIsfollow() {
		return isfollow;
	}

	/**
	 * The 1/0 coding on the field is not enforced; the value is stored as given.
	 */
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	

	/**
	 * Concatenates fields from sex through isfollow in a fixed order, printing null as "null";
	 * user_token and loginpwd appear as held, while user_ticket, address_json, the goods fields
	 * and msg_id are omitted.
	 */
	@Override
	public String toString() {
		return "UserInfo [sex=" + sex + ", phone=" + phone + ", remark="
				+ remark + ", tag=" + tag + ", openid_wechat=" + openid_wechat
				+ ", follow_count=" + follow_count + ", username=" + username
				+ ", user_token=" + user_token + ", push_id=" + push_id
				+ ", loginpwd=" + loginpwd + ", user_id=" + user_id
				+ ", nation_id=" + nation_id + ", replay_count=" + replay_count
				+ ", bind_url=" + bind_url + ", status=" + status
				+ ", nickname=" + nickname + ", fans_count=" + fans_count
				+ ", openid_weibo=" + openid_weibo + ", hobby=" + hobby
				+ ", group_id=" + group_id + ", image=" + image
				+ ", category_id=" + category_id + ", openid_qq=" + openid_qq
				+ ", live_count=" + live_count + ", address=" + address
				+ ", email=" + email + ", active=" + active + ", time_add="
				+ time_add + ", realname=" + realname + ", p_id=" + p_id
				+ ", attribution=" + attribution + ", explain=" + explain
				+ ", isfollow=" + isfollow + "]";
	}


}
