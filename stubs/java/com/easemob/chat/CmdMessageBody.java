/* Stand-in for the Easemob IM SDK's CmdMessageBody: the action of a CMD (pass-through) message.
 * Command messages reach the listeners but are not kept in conversations. */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
