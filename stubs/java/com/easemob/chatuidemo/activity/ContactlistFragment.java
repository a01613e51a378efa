/* Stand-in for the Easemob demo kit's ContactlistFragment: the contact list. Its first rows open
 * the friend applications ("申请与通知", with the count of unread applications, unReaderApply)
 * and the groups (GroupsActivity); then come the friends stored through UserDaoUtils, each
 * opening a ChatActivity. */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.ConstantHuanxin;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserDaoUtils;
import com.fenriza.jingchang.friend.com.example.mydemo.activity.NewFriendsApply;

import java.util.ArrayList;
import java.util.List;

public class ContactlistFragment extends Fragment {

	private static final int FIXED_ROWS = 2;

	/** Friend applications not yet looked at. */
	public int unReaderApply;
	private ArrayAdapter<String> adapter;
	private final List<User> friends = new ArrayList<User>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					openApplications();
				} else if (position == 1) {
					startActivity(new Intent(getActivity(), GroupsActivity.class));
				} else {
					User friend = friends.get(position - FIXED_ROWS);
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra(ConstantHuanxin.CHAT_USER_TICKET, friend.getUsername());
					intent.putExtra(ConstantHuanxin.CHAT_USER_NICKNAME, friend.getNickname());
					startActivity(intent);
				}
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		getApplayList();
		refresh();
	}

	/** Reads how many friend applications are unread into unReaderApply. */
	public void getApplayList() {
		unReaderApply = new InviteMessgeDao(getActivity()).getUnreadMessagesCount();
	}

	/** The applications are looked at now: they are no longer unread. */
	private void openApplications() {
		new InviteMessgeDao(getActivity()).saveUnreadMessageCount(0);
		unReaderApply = 0;
		User newFriends = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(ConstantHuanxin.NEW_FRIENDS_USERNAME);
		if (newFriends != null) {
			newFriends.setUnreadMsgCount(0);
		}
		refresh();
		startActivity(new Intent(getActivity(), NewFriendsApply.class));
	}

	/** Reloads the list (on the UI thread); does nothing before the view exists. */
	public void refresh() {
		if (adapter == null) {
			return;
		}
		friends.clear();
		friends.addAll(UserDaoUtils.getInstance().getUserInfo());
		adapter.clear();
		adapter.add(unReaderApply > 0 ? "申请与通知 (" + unReaderApply + ")" : "申请与通知");
		adapter.add("群聊");
		for (User friend : friends) {
			adapter.add(TextUtils.isEmpty(friend.getNickname()) ? friend.getUsername() : friend.getNickname());
		}
	}
}
