/* Stand-in for the Easemob demo kit's DemoHXSDKHelper: the app's HXSDKHelper. It keeps the chat
 * contact list and the app's activities in front, and listens to the chat service for the whole
 * app: a new message while no activity is in front gives a notification, and each command
 * message is passed on as the broadcast ConstantHuanxin.CMD_MESSAGE_RECEIVER ("messageBody" is
 * the command's action, "msgId", "user_ticket" (else the sender) and the user_* extras come from
 * the message's attributes of the same names). */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.parse.UserProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

	private static final String[] USER_EXTRAS = { "user_explain", "user_image", "user_nickname", "user_sex", "user_header" };

	private Map<String, User> contactList;
	private final List<Activity> activityList = new ArrayList<Activity>();
	private final UserProfileManager userProfileManager = new UserProfileManager();

	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			EMMessage message = (EMMessage) event.getData();
			switch (event.getEvent()) {
			case EventNewMessage:
			case EventOfflineMessage:
				boolean inFront;
				synchronized (activityList) {
					inFront = !activityList.isEmpty();
				}
				if (!inFront) {
					getNotifier().onNewMsg(message);
				}
				break;
			case EventNewCMDMessage:
				Intent intent = new Intent(ConstantHuanxin.CMD_MESSAGE_RECEIVER);
				intent.setPackage(appContext.getPackageName());
				intent.putExtra("messageBody", ((CmdMessageBody) message.getBody()).action);
				intent.putExtra("msgId", message.getStringAttribute("msgId", null));
				intent.putExtra("user_ticket", message.getStringAttribute("user_ticket", message.getFrom()));
				for (String extra : USER_EXTRAS) {
					intent.putExtra(extra, message.getStringAttribute(extra, null));
				}
				appContext.sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public synchronized boolean onInit(Context context) {
		super.onInit(context);
		restGistMsg();
		return true;
	}

	/** (Re)starts the app-wide message listener. */
	public void restGistMsg() {
		EMChatManager.getInstance().registerEventListener(eventListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventNewCMDMessage });
	}

	/** Stops the app-wide message listener (a screen handles messages itself). */
	public void unRegisMsg() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
	}

	public void pushActivity(Activity activity) {
		synchronized (activityList) {
			if (!activityList.contains(activity)) {
				activityList.add(0, activity);
			}
		}
	}

	public void popActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}

	/** The contact list, read from UserDao the first time; never null. */
	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
		isContactsSyncedWithServer = contactList != null;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setContactList(null);
		super.logout(unbindDeviceToken, callback);
	}
}
