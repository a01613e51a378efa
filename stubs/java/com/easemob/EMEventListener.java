/* Stand-in for the Easemob IM SDK's EMEventListener: receives the message events it was
 * registered for through EMChatManager.registerEventListener, on the SDK's chat thread. */
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
