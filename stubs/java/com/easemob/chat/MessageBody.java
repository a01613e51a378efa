/* Stand-in for the Easemob IM SDK's MessageBody: the content of an EMMessage (text or command). */
package com.easemob.chat;

public abstract class MessageBody {
}
