/*
 * String constants only, with no behaviour. Other code compares these values by exact text, so
 * changing a value changes what that code matches. The comments mark some of them as broadcast
 * actions and others as fixed entries for groups, chat rooms, robots and friend requests.
 */
package com.easemob.chatuidemo;

public class ConstantHuanxin {

	/**
	 * The name and the value are the same words, so either one can be searched for.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String APPLY_USER_TICKET = "apply_user_ticket";
	
	//soundplay
	public static final String LOADINGSUSSES = "loadingsusses";//聊天声音广播  是否更新最新的未读消息
	public static final String LOGOUT_STOP_LOADING = "logout_stop_loading";//注销当前用户
	//User_id
	public static final String CHAT_USER_TICKET = "userId";
	
	public static final String CHAT_USER_NICKNAME = "chat_user_nickname";
	/**
	 * These two keys differ only in "voice" and "video", so a swapped constant would still
	 * compile.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	// 表示一个环信消息是机器人消息
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	/**
	 * 广播 更新未读消息数
	 */
	public static final String CMD_MESSAGE_RECEIVER = "cmd_message_receiver";
	/**
	 * 广播 强制下线
	 */
	public static final String CMD_MESSAGE_OFFLINE = "cmd_message_offline";
	/**
	 * 广播 解绑
	 */
	public static final String CMD_MESSAGE_USER_TICKET = "cmd_message_user_ticket";
	
	
	/**
	 * 群组
	 */
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * 聊天室
	 */
	public static final String CHAT_ROOM = "item_chatroom";
	/**
	 * 机器人
	 */
	public static final String CHAT_ROBOT = "item_robots";
	/**
	 * 申请与通知
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	
	
}
