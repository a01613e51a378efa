/* Stand-in for the Easemob demo kit's HXSDKHelper: the app's one entry to the chat SDK. It
 * starts the chat service with the app (onInit), holds the notifier and the settings model,
 * logs out, fetches the user's groups, and remembers whether groups and contacts are synced. */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HXSDKHelper {

	/** Told when a group sync started by asyncFetchGroupsFromServer has finished. */
	public interface HXSyncListener {
		void onSyncSucess(boolean success);
	}

	private static HXSDKHelper me;

	protected Context appContext;
	private final HXSDKModel model = new HXSDKModel();
	private final HXNotifier notifier = new HXNotifier();
	private final List<HXSyncListener> syncGroupsListeners = new CopyOnWriteArrayList<HXSyncListener>();
	private boolean isGroupsSyncedWithServer;
	protected boolean isContactsSyncedWithServer;
	private boolean alreadyNotified;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().init(appContext);
		notifier.init(appContext);
		return true;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public HXSDKModel getModel() {
		return model;
	}

	public String getHXId() {
		return model.getHXId();
	}

	public void setHXId(String hxId) {
		model.setHXId(hxId);
	}

	public String getPassword() {
		return model.getPassword();
	}

	public void setPassword(String password) {
		model.setPassword(password);
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** Logs out of the chat service; callback may be null. unbindDeviceToken has no meaning here (no push). */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setPassword(null);
		reset();
		EMChatManager.getInstance().logout(callback);
	}

	protected synchronized void reset() {
		isGroupsSyncedWithServer = false;
		isContactsSyncedWithServer = false;
		alreadyNotified = false;
	}

	/** Fetches the user's groups on a new thread, then calls back there. */
	public void asyncFetchGroupsFromServer(final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
					synchronized (HXSDKHelper.this) {
						isGroupsSyncedWithServer = true;
					}
					callback.onSuccess();
				} catch (EaseMobException e) {
					callback.onError(-1, e.getMessage());
				}
			}
		}.start();
	}

	public void addSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.add(listener);
	}

	public void removeSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.remove(listener);
	}

	public void noitifyGroupSyncListeners(boolean success) {
		for (HXSyncListener listener : syncGroupsListeners) {
			listener.onSyncSucess(success);
		}
	}

	public synchronized boolean isGroupsSyncedWithServer() {
		return isGroupsSyncedWithServer;
	}

	public synchronized boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}

	/** The app is ready: the chat service may hand out the events it held back (once per login). */
	public synchronized void notifyForRecevingEvents() {
		if (alreadyNotified) {
			return;
		}
		EMChatManager.getInstance().setAppInited();
		alreadyNotified = true;
	}
}
