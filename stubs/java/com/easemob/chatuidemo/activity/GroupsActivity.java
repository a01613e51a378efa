/* Stand-in for the Easemob demo kit's GroupsActivity: the groups the current user belongs to; a
 * row opens the group's ChatActivity. instance is the open screen (null when none); onResume
 * reloads the list and is called from outside when groups change. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.ConstantHuanxin;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends Activity {

	public static GroupsActivity instance;

	private ArrayAdapter<String> adapter;
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	private final HXSDKHelper.HXSyncListener syncListener = new HXSDKHelper.HXSyncListener() {
		@Override
		public void onSyncSucess(boolean success) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setTitle("群聊");
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groups.get(position);
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", group.getGroupId());
				intent.putExtra(ConstantHuanxin.CHAT_USER_NICKNAME, group.getGroupName());
				startActivity(intent);
			}
		});
		setContentView(listView);
		HXSDKHelper.getInstance().addSyncGroupListener(syncListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		groups.clear();
		groups.addAll(EMGroupManager.getInstance().getAllGroups());
		adapter.clear();
		for (EMGroup group : groups) {
			adapter.add(group.getGroupName());
		}
	}

	@Override
	protected void onDestroy() {
		HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
