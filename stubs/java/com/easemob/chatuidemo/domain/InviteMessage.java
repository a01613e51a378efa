/* Stand-in for the Easemob demo kit's InviteMessage: a friend application or group invitation
 * received, kept by InviteMessgeDao. */
package com.easemob.chatuidemo.domain;

public class InviteMessage {

	public enum InviteMesageStatus {
		/** Someone asked to become a friend. */
		BEINVITEED
	}

	private String from;
	private long time;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
