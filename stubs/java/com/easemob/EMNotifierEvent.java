/* Stand-in for the Easemob IM SDK's EMNotifierEvent: one event handed to an EMEventListener.
 * getData() is the EMMessage concerned, or null for EventConversationListChanged. */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage,
		EventNewCMDMessage,
		EventOfflineMessage,
		EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
