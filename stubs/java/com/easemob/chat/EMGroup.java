/* Stand-in for the Easemob IM SDK's EMGroup: a chat group kept by EMGroupManager, with its owner
 * and members (user names). */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String owner;
	final int maxUsers;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner, int maxUsers) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.maxUsers = maxUsers;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	/** A snapshot of the member names; the owner is a member. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized boolean isMember(String username) {
		return members.contains(username);
	}

	synchronized void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}

	synchronized boolean removeMember(String username) {
		return members.remove(username);
	}

	synchronized int memberCount() {
		return members.size();
	}
}
