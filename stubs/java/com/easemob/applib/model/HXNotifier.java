/* Stand-in for the Easemob demo kit's HXNotifier: announces a new message with a status-bar
 * notification (texts, icon and target from the HXNotificationInfoProvider when one is set),
 * a vibration and the notification sound, as EMChatOptions and HXSDKModel allow. */
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

public class HXNotifier {

	private static final String CHANNEL_ID = "chat_message";

	public interface HXNotificationInfoProvider {
		/** The ticker text for one message. */
		String getDisplayedText(EMMessage message);

		/** The notification's text, given how many users sent how many messages. */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		/** An icon resource; 0 or less keeps the app's icon. */
		int getSmallIcon(EMMessage message);

		/** What tapping the notification opens; null opens the app. */
		Intent getLaunchIntent(EMMessage message);
	}

	private Context appContext;
	private HXNotificationInfoProvider infoProvider;
	private final Set<String> fromUsers = new HashSet<String>();
	private int notificationNum;
	private long lastNotifyTime;

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		infoProvider = provider;
	}

	public synchronized void onNewMsg(EMMessage message) {
		if (message == null) {
			return;
		}
		if (!notificationShown()) {
			// The last notification was opened or cleared: counting starts again.
			fromUsers.clear();
			notificationNum = 0;
		}
		fromUsers.add(message.getFrom());
		notificationNum++;
		if (EMChatManager.getInstance().getChatOptions().getShowNotificationInBackgroud()) {
			sendNotification(message);
		}
		viberateAndPlayTone(message);
	}

	private boolean notificationShown() {
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification shown : nm.getActiveNotifications()) {
			if (shown.getId() == EMChatManager.NOTIFY_ID) {
				return true;
			}
		}
		return false;
	}

	private void sendNotification(EMMessage message) {
		String ticker = message.getFrom() + " 发来一条消息";
		String title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		String text = fromUsers.size() + "个联系人发来" + notificationNum + "条消息";
		int icon = appContext.getApplicationInfo().icon;
		Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		if (infoProvider != null) {
			String custom = infoProvider.getDisplayedText(message);
			if (custom != null) {
				ticker = custom;
			}
			custom = infoProvider.getLatestText(message, fromUsers.size(), notificationNum);
			if (custom != null) {
				text = custom;
			}
			custom = infoProvider.getTitle(message);
			if (custom != null) {
				title = custom;
			}
			int customIcon = infoProvider.getSmallIcon(message);
			if (customIcon > 0) {
				icon = customIcon;
			}
			Intent customLaunch = infoProvider.getLaunchIntent(message);
			if (customLaunch != null) {
				launch = customLaunch;
			}
		}
		if (icon == 0) {
			icon = android.R.drawable.stat_notify_chat;
		}
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, EMChatManager.NOTIFY_ID, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(EMChatManager.NOTIFY_ID, builder.build());
	}

	/** Vibrates and plays the notification sound, at most once a second; message may be null. */
	public synchronized void viberateAndPlayTone(EMMessage message) {
		long now = System.currentTimeMillis();
		if (now - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = now;
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		HXSDKModel model = HXSDKHelper.getInstance().getModel();
		if (options.getNoticedByVibrate() && model.getSettingMsgVibrate()) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
		}
		if (options.getNoticedBySound() && model.getSettingMsgSound()) {
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}
}
