/* Stand-in for the Easemob IM SDK's EMConnectionListener: told when the chat connection comes up
 * (on login, or at once when added while logged in) or goes down. */
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
