/* Stand-in for the Easemob demo kit's InviteMessgeDao: the friend applications and invitations
 * received, and how many of them are still unread. Kept in memory for the life of the process. */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteMessgeDao {

	private static final List<InviteMessage> messages = new ArrayList<InviteMessage>();
	private static int unreadCount;

	public InviteMessgeDao(Context context) {
	}

	/** Stores the message as unread. */
	public void saveMessage(InviteMessage message) {
		synchronized (messages) {
			messages.add(message);
			unreadCount++;
		}
	}

	/** Removes the messages from this user or group. */
	public void deleteMessage(String from) {
		synchronized (messages) {
			for (Iterator<InviteMessage> it = messages.iterator(); it.hasNext();) {
				if (from.equals(it.next().getFrom())) {
					it.remove();
				}
			}
		}
	}

	public int getUnreadMessagesCount() {
		synchronized (messages) {
			return unreadCount;
		}
	}

	public void saveUnreadMessageCount(int count) {
		synchronized (messages) {
			unreadCount = count;
		}
	}
}
