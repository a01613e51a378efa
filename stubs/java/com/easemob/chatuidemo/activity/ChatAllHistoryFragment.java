/* Stand-in for the Easemob demo kit's ChatAllHistoryFragment: the list of the current user's
 * conversations (chat rooms left out), latest first, with unread counts; a row opens ChatActivity.
 * errorItem/errorText show a connection problem (the host activity sets them). */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ConstantHuanxin;
import com.easemob.chatuidemo.utils.UserDaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAllHistoryFragment extends Fragment {

	public View errorItem;
	public TextView errorText;
	private ArrayAdapter<String> adapter;
	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private final List<String> names = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		errorText = new TextView(getActivity());
		errorText.setTextColor(Color.BLACK);
		errorText.setPadding(24, 16, 24, 16);
		LinearLayout errorBar = new LinearLayout(getActivity());
		errorBar.setBackgroundColor(0xFFFFE0E0);
		errorBar.addView(errorText);
		errorBar.setVisibility(View.GONE);
		errorItem = errorBar;
		root.addView(errorItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationList.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra(ConstantHuanxin.CHAT_USER_TICKET, conversation.getUserName());
				}
				intent.putExtra(ConstantHuanxin.CHAT_USER_NICKNAME, names.get(position));
				startActivity(intent);
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Reloads the list (on the UI thread); does nothing before the view exists. */
	public void refresh() {
		if (adapter == null) {
			return;
		}
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() > 0 && conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				return ta > tb ? -1 : (ta < tb ? 1 : 0);
			}
		});
		Map<String, String> groupNames = new HashMap<String, String>();
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			groupNames.put(group.getGroupId(), group.getGroupName());
		}
		UserDaoUtils friends = UserDaoUtils.getInstance();
		names.clear();
		adapter.clear();
		for (EMConversation conversation : conversationList) {
			String id = conversation.getUserName();
			String name = conversation.getType() == EMConversation.EMConversationType.GroupChat
					? groupNames.get(id) : friends.getSingleUser(id).getNickname();
			if (TextUtils.isEmpty(name)) {
				name = id;
			}
			names.add(name);
			StringBuilder row = new StringBuilder(name);
			int unread = conversation.getUnreadMsgCount();
			if (unread > 0) {
				row.append(" (").append(unread).append("条未读)");
			}
			EMMessage last = conversation.getLastMessage();
			// A last message that is not text adds no preview line in this stub; the demo kit's
			// conversation list also shows a short digest for other kinds of message.
			if (last.getType() == EMMessage.Type.TXT) {
				row.append('\n').append(((TextMessageBody) last.getBody()).getMessage());
			}
			adapter.add(row.toString());
		}
	}

	/** Drops the conversation with username from the list (and its messages when deleteMessages). */
	public void removeRecentList(EMConversation conversation, String username, boolean isGroup, boolean deleteMessages) {
		EMChatManager.getInstance().deleteConversation(username, isGroup, deleteMessages);
		refresh();
	}
}
