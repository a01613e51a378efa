/* Stand-in for the Easemob demo kit's ChatActivity: a simple chat screen. It shows the
 * conversation with the user in the extra "userId" (title: "chat_user_nickname"), or with the
 * group in "groupId" when "chatType" is CHATTYPE_GROUP, and sends text messages to it. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ConstantHuanxin;

public class ChatActivity extends Activity implements EMEventListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private boolean isGroup;
	private String toChatUsername;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isGroup = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP;
		toChatUsername = getIntent().getStringExtra(isGroup ? "groupId" : ConstantHuanxin.CHAT_USER_TICKET);
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);

		String title = getIntent().getStringExtra(ConstantHuanxin.CHAT_USER_NICKNAME);
		TextView titleView = new TextView(this);
		titleView.setText(TextUtils.isEmpty(title) ? toChatUsername : title);
		titleView.setTextSize(18);
		titleView.setPadding(24, 24, 24, 24);

		listView = new ListView(this);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);

		editText = new EditText(this);
		editText.setHint("输入消息");
		Button sendButton = new Button(this);
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(editText.getText().toString());
			}
		});
		LinearLayout inputBar = new LinearLayout(this);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		inputBar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
		EMChatManager.getInstance().activityResumed();
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	/** Shows the conversation's messages, which are read now. */
	private void refresh() {
		adapter.clear();
		String me = EMChatManager.getInstance().getCurrentUser();
		for (EMMessage message : conversation.getAllMessages()) {
			// Only text messages are listed, each as one line of sender and text; the Easemob demo
			// kit's ChatActivity also shows other kinds, such as images and voice, in its own
			// message layout.
			if (message.getType() == EMMessage.Type.TXT) {
				String sender = message.getFrom() == null || message.getFrom().equals(me) ? "我" : message.getFrom();
				adapter.add(sender + ": " + ((TextMessageBody) message.getBody()).getMessage());
			}
		}
		conversation.markAllMessagesAsRead();
	}

	/**
	 * This stub sends text only; the demo kit's chat screen can also send other kinds, such as
	 * images and voice.
	 */
	private void sendText(String text) {
		if (text.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		conversation.addMessage(message);
		editText.setText("");
		refresh();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败: " + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** A message of this conversation arrived (on the chat thread). */
	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		boolean groupMessage = message.getChatType() != EMMessage.ChatType.Chat;
		String id = groupMessage || toChatUsername.equals(message.getTo()) ? message.getTo() : message.getFrom();
		if (groupMessage == isGroup && toChatUsername.equals(id)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}
}
