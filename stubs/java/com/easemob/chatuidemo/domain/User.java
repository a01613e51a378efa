/* Stand-in for the Easemob demo kit's User: one entry of the contact list. For a friend the user
 * name is the friend's user_ticket (the chat id); the list's fixed entries ("item_new_friends",
 * "item_groups", ...) carry a nick and an unread count. */
package com.easemob.chatuidemo.domain;

public class User {

	private String username;
	private String nick;
	private String header;
	private String explain;
	private String avatar;
	private String nickname;
	private String sex;
	private String user_id;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
