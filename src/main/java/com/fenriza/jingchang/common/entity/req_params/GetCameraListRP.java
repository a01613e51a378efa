/*
 * Collects the filters of a camera list query and converts them into a request parameter map. The
 * filters are owner, channel, a topic/type/channel parameter pair, sort order, paging, list type,
 * token, camera and target ids. Values come from the five-argument constructor, from setters, or
 * from the three public fields set directly. toHashMap reads them all at call time into a new map
 * and leaves out any that are null or empty, so omitted filters are simply absent from the
 * request.
 */
package com.fenriza.jingchang.common.entity.req_params;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class GetCameraListRP implements Serializable{
	/**
	 * These are values for setType, held as complete strings that are sent exactly as written.
	 */
	public static final String Type_follow= "follow_pic";//关注
	public static final String Type_hot= "hot_pic";//热点

	/**
	 * These are values for setOrder. Each already holds the column name and the desc direction, so
	 * the string is sent verbatim, space included.
	 */
	public static final String Order_view_count= "view_count desc";//摄像头观看人数约大排序
	public static final String Order_time_add= "time_add desc";//最新
	
	private String user_id;//我们自己用户的id,非必填（如果不填，则关注和好友的标注出不来，不影响摄像头流的其他内容加载，如果不传，我们调试接口时，有时把关注和好友的状态标准随机选取来测试）
	private String channel_id;// 频道的id 
	/**
	 * These three are public and read directly by toHashMap; param_type and param_value have no
	 * accessors and can only be set this way.
	 */
	public String param_type;// 参数类型 1 专题 2 类型 3 频道
	public String param_value;// 参数值 具体专题值，类型值，频道值
	public String update_cache;// 是否更新缓存 1 是 0 否 不填为0

	private String order;// 排序方式：支持创建时间倒序（time_add desc），观看人数倒序（view_count desc） 
	private String pi;// ，页码(可不填默认pi=1)
	private String ps;// , 每页个数（可不填默认ps=15）
	
	private String type;//type=follow_pic表示查看关注的摄像头，可不传，不传表示接口按原有处理(原有我们后台测试接口使用)	
	private String user_token;
	private String camera_id;
	private String target_userid;

	public GetCameraListRP( ) {
		
	}
	/**
	 * Sets the fields most list requests need. Type, token, camera, target and the public
	 * parameter fields stay null until they are set separately.
	 */
	public GetCameraListRP( String user_id, String channel_id, String order, String pi,
			String ps) {

		this.user_id = user_id;
		this.channel_id = channel_id;
		this.order = order;
		this.pi = pi;
		this.ps = ps;
	}

	/**
	 * Some checks use null plus length and others use TextUtils.isEmpty; both skip null and empty
	 * strings. For example, new GetCameraListRP("7", null, Order_time_add, "1", null) yields three
	 * entries: user_id=7, order=time_add desc and pi=1.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (this.user_id != null && this.user_id.length() > 0) {
			params.put("user_id", this.user_id);
		}
		if (this.channel_id != null && this.channel_id.length() > 0) {
			params.put("channel_id", this.channel_id);
		}
		if (this.order != null && this.order.length() > 0) {
			params.put("order", this.order);
		}
		if (this.pi != null && this.pi.length() > 0) {
			params.put("pi", this.pi);
		}
		if(this.camera_id!=null && this.camera_id.length() > 0){
			params.put("camera_id", this.camera_id);
		}
		if(this.ps!=null && this.ps.length() > 0){
			params.put("ps", this.ps);
		}
		if(this.user_token!=null && this.user_token.length() > 0){
			params.put("user_token", this.user_token);
		}
		if(this.target_userid!=null && this.target_userid.length() > 0){
			params.put("target_userid", this.target_userid);
		}
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		if(!TextUtils.isEmpty(param_type)){
			params.put("param_type", param_type);
		}
		if(!TextUtils.isEmpty(param_value)){
			params.put("param_value", param_value);
		}
		if(!TextUtils.isEmpty(update_cache)){
			params.put("update_cache", update_cache);
		}
		return params;
	}
	
	

	public String getUpdate_cache() {
		return update_cache;
	}

	public void setUpdate_cache(String update_cache) {
		this.update_cache = update_cache;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getTarget_userid() {
		return target_userid;
	}

	public void setTarget_userid(String target_userid) {
		this.target_userid = target_userid;
	}

	public String getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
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
	 * Covers only the constructor's five fields, so type, token, camera, target and the parameter
	 * fields never appear in this text.
	 */
	@Override
	public String toString() {
		return "GetCameraListRP [user_id=" + user_id + ", channel_id="
				+ channel_id + ", order=" + order + ", pi=" + pi + ", ps="
				+ ps + "]";
	}	
	

	
}
