/* Stand-in for the Easemob IM SDK's EMChatOptions: how a new message is announced (sound,
 * vibration, status-bar notification). HXNotifier reads them. */
package com.easemob.chat;

public class EMChatOptions {

	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	private boolean showNotificationInBackgroud = true;

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setUseSpeaker(boolean useSpeaker) {
		this.useSpeaker = useSpeaker;
	}

	public void setShowNotificationInBackgroud(boolean show) {
		this.showNotificationInBackgroud = show;
	}

	public boolean getShowNotificationInBackgroud() {
		return showNotificationInBackgroud;
	}
}
