/*
 * Describes one video item, live, recorded or photo, as a serializable record: descriptive text,
 * access and push settings, start and end times, popularity counters, per-viewer flags, and nested
 * VideoUrl, User, Discuz list and Locationbin values. Status and permission are String codes and
 * category_id is an int code, each paired with public constants that callers compare against; the
 * class itself never reads those constants. Accessors only store and return values, with no
 * validation or conversion, and toString renders part of the state.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable{

	/**
	 * Fixed explicitly, so Java serialization accepts instances written before a field change as
	 * long as this value stays the same; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -1702573157094697680L;

	/**
	 * Status codes are Strings because status is a String; compare with equals, for example
	 * Status_starting.equals(info.getStatus()), since == compares references.
	 */
	public static final String Status_ready="1";
	public static final String Status_starting="2";
	public static final String Status_finish="3";
	
	
	/**
	 * Category codes are ints to match the int category_id, so == comparison works, for example
	 * getCategory_id() == CATEGORY_ID_PHOTO when the value is 3.
	 */
	public static final int CATEGORY_ID_LIVE=1;
	public static final int CATEGORY_ID_RECORD=2;
	public static final int CATEGORY_ID_PHOTO=3;


	/**
	 * Permission codes, matched against the String permission field; nothing in this class
	 * restricts permission to these four values.
	 */
	public static final String Permission_AllPermission="1";
	public static final String Permission_OnlyFriend="2";
	public static final String Permission_Private="3";
	public static final String Permission_No_Permission="4";


	
	
	private String name;
	
	private String address;
	
	private String channel_id;
	
	/**
	 * distance is kept as text; any unit or formatting is whatever the caller supplies.
	 */
	private String distance;
	
	private String explain;
	
	private String channel_name;
	
	private String filename;
	
	private String image;
	
	/**
	 * 时长 format:01:12:34
	 */
	private String time_long;
	
	private String password;
	
	private String permission;
	
	/**
	 * 推送类型（1只在线好友可见，2则对粉丝可见，其他则都行）
	 */
	private String push_type;
	
	private String share_id;
	
	private String status;
	
	/**
	 * start_time and end_time are longs while time_add, operation_date and operation_time are
	 * Strings, so the two kinds of time values need different handling by callers.
	 */
	private long start_time;
	
	private String time_add;
	
	private long end_time;
	
	/**
	 * A non-null url is written along with this object during serialization; VideoUrl implements
	 * Serializable, and the same requirement applies to user, the discuz_source list and its
	 * elements, and address_json.
	 */
	private VideoUrl url;
	
	private User user;
	
	private String camera_id;
	
	/**
	 * 热度值
	 */
	private long heart_count;
	
	/**
	 * 围观值
	 */
	private long enjoy_count;
	
	/**
	 * 分享次数
	 */
	private long share_count;
	
	/**
	 * 评论数量
	 */
	private long discuz_count;
	
	/**
	 * 点赞数量
	 */
	private long praise_count,favorites_count;
	
	/**
	 * 查看的次数
	 */
	private long view_count;

	/**
	 * 视频类型
	 */
	public String display_type;

	/**
	 * is_discuz, is_view, is_favorite and is_praise are int flags here, unlike the String flags in
	 * VideoComment; when never set they hold 0.
	 */
	private int is_discuz;

	private int is_view;

	private int category_id;
	
	/**
	 * 收藏
	 */
	private int is_favorite;
	
	/**
	 * 我是否点过赞
	 */
	private int is_praise;

	/**
	 * discuz的集合
	 */
	private List<Discuz> discuz_source;
	
	private String image_mini;

	private String operation_date;
	private String operation_time;

	private Locationbin address_json;

	/**
	 * group_id is public with no accessors, and display_type is public with accessors, so both can
	 * be changed without going through a setter.
	 */
	public String group_id;

	public String getDisplay_type() {
		return display_type;
	}

	public void setDisplay_type(String display_type) {
		this.display_type = display_type;
	}

	public long getHeart_count() {
		return heart_count;
	}

	public void setHeart_count(long heart_count) {
		this.heart_count = heart_count;
	}

	public long getEnjoy_count() {
		return enjoy_count;
	}

	public void setEnjoy_count(long enjoy_count) {
		this.enjoy_count = enjoy_count;
	}

	public long getShare_count() {
		return share_count;
	}

	public void setShare_count(long share_count) {
		this.share_count = share_count;
	}

	public List<Discuz> getDiscuz_source() {
		return discuz_source;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through this
	 * object and the reverse; null is accepted.
	 */
	public void setDiscuz_source(List<Discuz> discuz_source) {
		this.discuz_source = discuz_source;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getOperation_date() {
		return operation_date;
	}

	public void setOperation_date(String operation_date) {
		this.operation_date = operation_date;
	}

	public String getOperation_time() {
		return operation_time;
	}

	public void setOperation_time(String operation_time) {
		this.operation_time = operation_time;
	}

	public Locationbin getAddress_json() {
		return address_json;
	}

	public void setAddress_json(Locationbin address_json) {
		this.address_json = address_json;
	}

	public String getTime_long() {
		return time_long;
	}

	public void setTime_long(String time_long) {
		this.time_long = time_long;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage_mini() {
		return image_mini;
	}

	public void setImage_mini(String image_mini) {
		this.image_mini = image_mini;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getPush_type() {
		return push_type;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public String getTime_add() {
		return time_add;
	}

	public void setTime_add(String time_add) {
		this.time_add = time_add;
	}

	public VideoUrl getUrl() {
		return url;
	}

	public void setUrl(VideoUrl url) {
		this.url = url;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}


	public int getIs_discuz() {
		return is_discuz;
	}

	public void setIs_discuz(int is_discuz) {
		this.is_discuz = is_discuz;
	}



	public int getIs_view() {
		return is_view;
	}

	public void setIs_view(int is_view) {
		this.is_view = is_view;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public long getDiscuz_count() {
		return discuz_count;
	}

	public void setDiscuz_count(long discuz_count) {
		this.discuz_count = discuz_count;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public long getFavorites_count() {
		return favorites_count;
	}

	public void setFavorites_count(long favorites_count) {
		this.favorites_count = favorites_count;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getView_count() {
		return view_count;
	}

	public void setView_count(long view_count) {
		this.view_count = view_count;
	}



	/**
	 * Covers only part of the state: password is printed as held, while heart_count, enjoy_count,
	 * share_count, the int flags, category_id, discuz_source, address_json, the operation fields
	 * and others are left out; nested url and user use their own toString.
	 */
	@Override
	public String toString() {
		return "VideoInfo [address=" + address + ", channel_id=" + channel_id
				+ ", distance=" + distance + ", explain=" + explain + ", name="
				+ name + ", filename=" + filename + ", image=" + image
				+ ", password=" + password + ", permission=" + permission
				+ ", push_type=" + push_type + ", share_id=" + share_id
				+ ", status=" + status + ", start_time=" + start_time
				+ ", time_add=" + time_add
				+ ", end_time=" + end_time + ", url=" + url + ", user=" + user
				+ ", camera_id=" + camera_id + ", discuz_count=" + discuz_count
				+ ", praise_count=" + praise_count + ", favorites_count="
				+ favorites_count + ", view_count=" + view_count + "]";
	}

	
	
	
}
