/* Stand-in for the Easemob IM SDK's EMChatManager: an in-process chat service. It keeps the
 * accounts (an account is made on its first login, as the app's own server registers users;
 * later logins must give the same password), the logged-in user's conversations, and for every
 * other user the messages sent to them until they log in (then they arrive as offline messages).
 * A message sent to a group the current user belongs to, or to the current user, is handed to the
 * EMEventListeners registered for its event. Callbacks, listeners and events run on one chat
 * thread, in order. */
package com.easemob.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

	private static final String TAG = "EMChatManager";

	/** The id HXNotifier posts the new-message notification with; activityResumed cancels it. */
	public static final int NOTIFY_ID = 341;

	// This stand-in's error codes (MainPagerActivity gives -1014 and -1023 their own meaning).
	private static final int ERROR_INVALID_USER = -1005;
	private static final int ERROR_NOT_LOGGED_IN = -1001;
	private static final int ERROR_NO_RECEIVER = -1002;
	private static final int ERROR_NOT_IN_GROUP = -1021;

	private static final EMChatManager instance = new EMChatManager();

	private final ExecutorService chatThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EMChat");
			t.setDaemon(true);
			return t;
		}
	});

	private Context appContext;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final Map<String, List<EMMessage>> inboxes = new HashMap<String, List<EMMessage>>();
	private final Map<String, Hashtable<String, EMConversation>> userConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	// Offline messages wait here until the app says it is ready for events (setAppInited).
	private final List<EMNotifierEvent> heldEvents = new ArrayList<EMNotifierEvent>();
	private boolean appInited;
	private EMChatOptions chatOptions = new EMChatOptions();

	private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners = new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Gives the service the application context (HXSDKHelper.onInit does this). */
	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	void post(Runnable task) {
		chatThread.execute(task);
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		post(new Runnable() {
			@Override
			public void run() {
				String error = null;
				synchronized (EMChatManager.this) {
					String known = passwords.get(username);
					if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
						error = "username or password is empty";
					} else if (known != null && !known.equals(password)) {
						error = "invalid username or password";
					} else {
						passwords.put(username, password);
						currentUser = username;
						conversations = userConversations.get(username);
						if (conversations == null) {
							conversations = new Hashtable<String, EMConversation>();
							userConversations.put(username, conversations);
						}
						receiveInbox();
					}
				}
				if (error != null) {
					callback.onError(ERROR_INVALID_USER, error);
					return;
				}
				callback.onSuccess();
				for (EMConnectionListener listener : connectionListeners) {
					listener.onConnected();
				}
				deliverHeldEvents();
			}
		});
	}

	/** Takes the messages kept for the current user into their conversations as offline messages. */
	private void receiveInbox() {
		List<EMMessage> mail = inboxes.remove(currentUser);
		if (mail == null) {
			return;
		}
		boolean conversationsChanged = false;
		for (EMMessage message : mail) {
			if (message.getType() == EMMessage.Type.CMD) {
				heldEvents.add(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
			} else {
				conversationFor(message).addMessage(message);
				heldEvents.add(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, message));
				conversationsChanged = true;
			}
		}
		if (conversationsChanged) {
			heldEvents.add(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
		}
	}

	/** Logs out at once; the callback (may be null) follows on the chat thread. */
	public void logout(final EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			conversations = new Hashtable<String, EMConversation>();
			heldEvents.clear();
		}
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	/** The logged-in user's conversations are kept in memory from login on: nothing to load. */
	public void loadAllConversations() {
	}

	/** The conversation with a user or group, made if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation.EMConversationType type = EMGroupManager.getInstance().getGroup(username) != null
				? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
		return getConversationByType(username, type);
	}

	public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** A copy of the current user's conversations, by user name or group id. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations);
	}

	/** Drops the conversation from the list; its messages go too when deleteMessages is true. */
	public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		EMConversation conversation = conversations.remove(username);
		if (conversation != null && deleteMessages) {
			conversation.clear();
		}
		return conversation != null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores a message in its conversation without sending it. */
	public synchronized void saveMessage(EMMessage message) {
		conversationFor(message).addMessage(message);
	}

	private EMConversation conversationFor(EMMessage message) {
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			return getConversationByType(message.getTo(), EMConversation.EMConversationType.GroupChat);
		}
		if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
			return getConversationByType(message.getTo(), EMConversation.EMConversationType.ChatRoom);
		}
		String other = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
		return getConversationByType(other, EMConversation.EMConversationType.Chat);
	}

	/**
	 * Sends from the current user: a text message is kept in its conversation; every recipient
	 * (the group's members, or the receiver) gets it, the current user through the listeners,
	 * the others when they next log in. Fails when nobody is logged in or the current user is not
	 * in the group.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		post(new Runnable() {
			@Override
			public void run() {
				boolean toCurrentUser = false;
				int errorCode = 0;
				String error = null;
				synchronized (EMChatManager.this) {
					EMGroup group = message.getChatType() == EMMessage.ChatType.Chat
							? null : EMGroupManager.getInstance().getGroup(message.getTo());
					if (currentUser == null) {
						errorCode = ERROR_NOT_LOGGED_IN;
						error = "not logged in";
					} else if (TextUtils.isEmpty(message.getTo())) {
						errorCode = ERROR_NO_RECEIVER;
						error = "no receiver";
					} else if (message.getChatType() != EMMessage.ChatType.Chat
							&& (group == null || !group.isMember(currentUser))) {
						errorCode = ERROR_NOT_IN_GROUP;
						error = "not a member of group " + message.getTo();
					} else {
						List<String> recipients = group == null
								? Collections.singletonList(message.getTo()) : group.getMembers();
						message.setFrom(currentUser);
						message.direct = EMMessage.Direct.SEND;
						message.unread = false;
						message.msgTime = System.currentTimeMillis();
						if (message.getType() != EMMessage.Type.CMD) {
							conversationFor(message).addMessage(message);
						}
						for (String recipient : recipients) {
							if (recipient.equals(currentUser)) {
								toCurrentUser = true;
							} else {
								List<EMMessage> inbox = inboxes.get(recipient);
								if (inbox == null) {
									inbox = new ArrayList<EMMessage>();
									inboxes.put(recipient, inbox);
								}
								inbox.add(message.receivedCopy());
							}
						}
					}
				}
				if (error != null) {
					callback.onError(errorCode, error);
					return;
				}
				callback.onSuccess();
				if (toCurrentUser) {
					dispatch(new EMNotifierEvent(message.getType() == EMMessage.Type.CMD
							? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, message));
				}
			}
		});
	}

	/** Listens to every event. */
	public void registerEventListener(EMEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.put(listener, null);
		}
	}

	/** Listens to the given events only. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (eventListeners) {
			eventListeners.put(listener, events);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(listener);
		}
	}

	/** Runs on the chat thread. */
	private void dispatch(EMNotifierEvent event) {
		Map<EMEventListener, EMNotifierEvent.Event[]> listeners;
		synchronized (eventListeners) {
			listeners = new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>(eventListeners);
		}
		for (Map.Entry<EMEventListener, EMNotifierEvent.Event[]> entry : listeners.entrySet()) {
			EMNotifierEvent.Event[] filter = entry.getValue();
			if (filter == null || Arrays.asList(filter).contains(event.getEvent())) {
				try {
					entry.getKey().onEvent(event);
				} catch (RuntimeException e) {
					Log.e(TAG, "event listener failed on " + event.getEvent(), e);
				}
			}
		}
	}

	/** The app is ready for events: offline messages held since login are handed out now. */
	public void setAppInited() {
		synchronized (this) {
			appInited = true;
		}
		post(new Runnable() {
			@Override
			public void run() {
				deliverHeldEvents();
			}
		});
	}

	private void deliverHeldEvents() {
		List<EMNotifierEvent> events;
		synchronized (this) {
			if (!appInited) {
				return;
			}
			events = new ArrayList<EMNotifierEvent>(heldEvents);
			heldEvents.clear();
		}
		for (EMNotifierEvent event : events) {
			dispatch(event);
		}
	}

	/** A listener added while logged in hears onConnected at once (on the chat thread). */
	public void addConnectionListener(final EMConnectionListener listener) {
		connectionListeners.add(listener);
		if (getCurrentUser() != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onConnected();
				}
			});
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** An activity of the app came to the front: the new-message notification is cleared. */
	public void activityResumed() {
		if (appContext != null) {
			NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				nm.cancel(NOTIFY_ID);
			}
		}
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}
}
