/* Stand-in for the Easemob demo kit's GroupRemoveListener: an EMGroupChangeListener that only
 * cares about removal from a group and the group's destruction; the other callbacks do nothing. */
package com.easemob.applib.model;

import com.easemob.EMGroupChangeListener;

public abstract class GroupRemoveListener implements EMGroupChangeListener {

	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
	}

	@Override
	public void onInvitationAccpted(String groupId, String inviter, String reason) {
	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee, String reason) {
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName, String accepter) {
	}

	@Override
	public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
	}
}
