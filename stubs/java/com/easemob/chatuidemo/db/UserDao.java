/* Stand-in for the Easemob demo kit's UserDao: stores the chat contact list (the fixed entries
 * made at login). Kept in memory for the life of the process. */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDao {

	private static final Map<String, User> contacts = new LinkedHashMap<String, User>();

	public UserDao(Context context) {
	}

	/** Replaces the stored list. */
	public void saveContactList(List<User> users) {
		synchronized (contacts) {
			contacts.clear();
			for (User user : users) {
				contacts.put(user.getUsername(), user);
			}
		}
	}

	public Map<String, User> getContactList() {
		synchronized (contacts) {
			return new LinkedHashMap<String, User>(contacts);
		}
	}
}
