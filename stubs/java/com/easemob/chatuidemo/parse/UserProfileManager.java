/* Stand-in for the Easemob demo kit's UserProfileManager: the current user's profile as shown in
 * chat (its nickname). */
package com.easemob.chatuidemo.parse;

import com.easemob.chat.EMChatManager;

public class UserProfileManager {

	/** Saves the nickname as the current user's chat nick; false when nobody is logged in. */
	public boolean updateParseNickName(String nickname) {
		return EMChatManager.getInstance().updateCurrentUserNick(nickname);
	}
}
