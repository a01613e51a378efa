/*
 * Holds one local recording together with its publishing fields and upload state. It is
 * Serializable so it can travel in Intent extras to PublishActivity and the upload service.
 * Setting video_path or videocover_path also builds the matching File, which the adapter reads for
 * its name, date and cover. compareTo sorts by upload_state, higher first, then by the newer video
 * file.
 */
package com.fenriza.jingchang.me.localworks.bean;

import java.io.File;
import java.io.Serializable;

public class LocalWorkVideoInfo implements Comparable<LocalWorkVideoInfo>, Serializable {

	private String user_id;//用户账号ID
	private String special_id;//分类类别ID
	private String video_name;//视频名称
	private String video_explain;//视频简单介绍
	/**
	 * Held as text; the adapter parses it with Long.parseLong and shows a placeholder when it is
	 * empty.
	 */
	private String video_duration;//视频时长
	private String video_address;//视频录制地点
	private String permission;//权限：公开或密码
	private String password;//视频加密信息：如果是加密视频，该password记录的是视频密码
	private int upload_state;//1第一次上传(之前没上传过)，2继续上传，3等待上传，4正在上传
	/**
	 * Read by the adapter against a progress bar whose max is 100.
	 */
	private int upload_progress;//上传进度，继续上传时候，上传任务的初始进度
	private int local_id;//在本地数据库中的id
	private String source_camera_id;//视频在原始SD卡的名字和路径
	private String video_path;//在手机中保存的视频路径
	private String videocover_path;//视频封面的存储路径
	/**
	 * Both File fields stay null until their path setter runs, and their setters are private so
	 * each File matches its path string.
	 */
	private File video;//在手机中保存的视频文件
	private File videoCover;//视频封面文件
	
	/**
	 * 上传状态
	 */
	public static final int NO_UPLOAD = 1;
	public static final int CONTINUE_UPLOAD = 2;
	public static final int WAIT_UPLOAD = 3;
	public static final int UPLOADING = 4;
	
	public String getUser_id() {
		return user_id;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getSpecial_id() {
		return special_id;
	}
	
	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}
	
	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_explain() {
		return video_explain;
	}
	
	public void setVideo_explain(String video_explain) {
		this.video_explain = video_explain;
	}
	
	public String getVideo_duration() {
		return video_duration;
	}
	
	public void setVideo_duration(String video_duration) {
		this.video_duration = video_duration;
	}
	
	public String getVideo_address() {
		return video_address;
	}
	
	public void setVideo_address(String video_address) {
		this.video_address = video_address;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public void setPermission(String permission) {
		this.permission=permission;
	}
	
	public String getPassword() {
		return password;
	}

	/**
	 * @param password 当视频加密时，需要保存的是视频加密密码
	 */
	public void setPassword(String password) {
		this.password=password;
	}
	
	public int getUpload_state() {
		return upload_state;
	}
	
	public void setUpload_state(int upload_state) {
		this.upload_state=upload_state;
	}
	
	public int getUpload_progress() {
		return upload_progress;
	}
	
	public void setUpload_progress(int upload_progress) {
		this.upload_progress=upload_progress;
	}
	
	public int getLocal_id() {
		return local_id;
	}
	
	public void setLocal_id(int local_id) {
		this.local_id=local_id;
	}
	
	public String getSource_camera_id() {
		return source_camera_id;
	}
	
	public void setSource_camera_id(String source_camera_id) {
		this.source_camera_id=source_camera_id;
	}
	
	public String getVideo_path() {
		return video_path;
	}
	
	public void setVideo_path(String video_path) {
		this.video_path=video_path;
		// new File(null) throws NullPointerException, so a null path is stored and then the call
		// fails.
		setVideo(new File(video_path));
	}
	
	public String getVideocover_path() {
		return videocover_path;
	}
	
	public void setVideocover_path(String videocover_path) {
		this.videocover_path=videocover_path;
		setVideoCover(new File(videocover_path));
	}

	public File getVideo() {
		return video;
	}

	private void setVideo(File video) {
		this.video = video;
	}

	public File getVideoCover() {
		return videoCover;
	}

	private void setVideoCover(File videoCover) {
		this.videoCover = videoCover;
	}

	@Override
	public String toString() {
		// The password is printed as *** when set, so the object can be logged without exposing
		// it.
		return "LocalWorkVideoInfo [video=" + video + ", videoCover="
				+ videoCover + ", local_id=" + local_id + ", source_camera_id="
				+ source_camera_id + ", video_path=" + video_path
				+ ", videocover_path=" + videocover_path + ", video_name="
				+ video_name + ", video_explain=" + video_explain
				+ ", video_duration=" + video_duration + ", video_address="
				+ video_address + ", permission=" + permission + ", password="
				+ (password == null ? null : "***") + ", upload_state=" + upload_state
				+ ", upload_progress=" + upload_progress + "]";
	}

	/**
	 * Example: this in UPLOADING (4) and another in NO_UPLOAD (1) gives -1, so this comes first.
	 * With equal states, the file modified later comes first.
	 */
	@Override
	public int compareTo(LocalWorkVideoInfo another) {
		//判断逻辑为：当另一个上传状态为优先级高时，返回1（上传高优先级的因为准备第一个上传，所以认为当前优先级小于高优先级的），当另一个上传状态相同时，判断时间先后
		if(this.upload_state <= another.upload_state) {
			if(this.upload_state == another.upload_state) {
				long thisTime = this.video.lastModified();
				// Both items need their video File set. File.lastModified returns 0 for a missing
				// file, so such items tie with each other and sort after existing files.
				long anotherTime = another.getVideo().lastModified();
				return thisTime > anotherTime ? -1 : (thisTime == anotherTime ? 0 : 1);
			} else {
				// The states are unequal and this one is lower, so the comparison is true and 1
				// places this item after the higher-state one.
				return this.upload_state < another.upload_state ? 1 : 0;
			}
		} else {
			return -1;
		}
	}
}
