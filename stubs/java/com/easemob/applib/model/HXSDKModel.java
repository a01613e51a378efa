/* Stand-in for the Easemob demo kit's HXSDKModel: the user's new-message settings (sound,
 * vibration, speaker) and the chat account's id and password. */
package com.easemob.applib.model;

public class HXSDKModel {

	private boolean settingMsgSound = true;
	private boolean settingMsgVibrate = true;
	private boolean settingMsgSpeaker = true;
	private String hxId;
	private String password;

	public void setSettingMsgSound(boolean on) {
		settingMsgSound = on;
	}

	public boolean getSettingMsgSound() {
		return settingMsgSound;
	}

	public void setSettingMsgVibrate(boolean on) {
		settingMsgVibrate = on;
	}

	public boolean getSettingMsgVibrate() {
		return settingMsgVibrate;
	}

	public void setSettingMsgSpeaker(boolean on) {
		settingMsgSpeaker = on;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
