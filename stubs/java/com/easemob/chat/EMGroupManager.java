/* Stand-in for the Easemob IM SDK's EMGroupManager: the in-process service's groups. The blocking
 * calls act at once and throw EaseMobException when refused; a group's destruction or a member's
 * removal is told to the EMGroupChangeListeners (on the chat thread) when the current user is in
 * that group. */
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();
	private final AtomicLong lastGroupId = new AtomicLong(System.currentTimeMillis());

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		listeners.remove(listener);
	}

	/** The group, or null; no login needed. */
	EMGroup getGroup(String groupId) {
		synchronized (groups) {
			return groups.get(groupId);
		}
	}

	private static String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}

	private EMGroup findGroup(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException("no group on server with groupid: " + groupId);
		}
		return group;
	}

	/** A public group owned by the current user, with the given members (may be null) besides. */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean allowInvite, int maxUsers) throws EaseMobException {
		String owner = currentUser();
		EMGroup group = new EMGroup(String.valueOf(lastGroupId.incrementAndGet()), groupName, owner, maxUsers);
		group.addMember(owner);
		if (members != null) {
			for (String member : members) {
				group.addMember(member);
			}
		}
		synchronized (groups) {
			groups.put(group.getGroupId(), group);
		}
		return group;
	}

	public void joinGroup(String groupId) throws EaseMobException {
		String user = currentUser();
		EMGroup group = findGroup(groupId);
		synchronized (group) {
			if (!group.isMember(user) && group.memberCount() >= group.maxUsers) {
				throw new EaseMobException("group " + groupId + " is full");
			}
			group.addMember(user);
		}
	}

	/** Leaves a group; its owner cannot leave, only destroy it. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		String user = currentUser();
		EMGroup group = findGroup(groupId);
		if (user.equals(group.getOwner())) {
			throw new EaseMobException("the owner cannot leave group " + groupId);
		}
		group.removeMember(user);
	}

	/** The owner destroys the group. */
	public void exitAndDeleteGroup(final String groupId) throws EaseMobException {
		String user = currentUser();
		final EMGroup group = findGroup(groupId);
		if (!user.equals(group.getOwner())) {
			throw new EaseMobException("only the owner can destroy group " + groupId);
		}
		synchronized (groups) {
			groups.remove(groupId);
		}
		EMChatManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (EMGroupChangeListener listener : listeners) {
					listener.onGroupDestroy(groupId, group.getGroupName());
				}
			}
		});
	}

	/** The owner removes a member. */
	public void removeUserFromGroup(final String groupId, String username) throws EaseMobException {
		String user = currentUser();
		final EMGroup group = findGroup(groupId);
		if (!user.equals(group.getOwner())) {
			throw new EaseMobException("only the owner can remove members of group " + groupId);
		}
		if (!group.removeMember(username)) {
			throw new EaseMobException(username + " is not a member of group " + groupId);
		}
		EMChatManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (EMGroupChangeListener listener : listeners) {
					listener.onUserRemoved(groupId, group.getGroupName());
				}
			}
		});
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		currentUser();
		return findGroup(groupId);
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		currentUser();
		return getAllGroups();
	}

	/** The groups the current user is a member of (none when logged out). */
	public List<EMGroup> getAllGroups() {
		List<EMGroup> mine = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			return mine;
		}
		synchronized (groups) {
			for (EMGroup group : groups.values()) {
				if (group.isMember(user)) {
					mine.add(group);
				}
			}
		}
		return mine;
	}

	/** Groups are kept by the service itself: nothing to load. */
	public void loadAllGroups() {
	}
}
