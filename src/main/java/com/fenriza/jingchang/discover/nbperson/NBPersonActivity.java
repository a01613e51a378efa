/*
 * Shows a screen with a back button, a title and a pull-to-refresh list whose rows come from
 * NBPersonAdapter. onCreate reads the display size and the Resources before initView runs, because
 * the adapter takes the screen width and the refresh callbacks read a string from resources.
 * Pulling the list in either direction only stamps a last-updated label and posts message 1 to
 * mHandler, whose handler ends the refresh animation; no list data is reloaded. The back button
 * closes the activity through onClick.
 */
package com.fenriza.jingchang.discover.nbperson;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NBPersonActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title_centre;
	private int screen_width, screen_height;
	private Resources resources;// 资源文件

	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_nbperson;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so onRefreshComplete runs on the UI thread; any what other than 1 is
	 * ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 完成下拉刷新.
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Both directions build the label the same way: the update_for_last string followed by
	 * DateUtil.getCommentTime of the current time in milliseconds. Completion goes through
	 * mHandler rather than being called in place, so it runs only after this callback has
	 * returned.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 设置最后下拉的时间
			String lastUpdateTime = resources.getString(R.string.update_for_last)
					+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 设置最后上拉的时间
			String lastUpdateTime = resources.getString(R.string.update_for_last)
					+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

			mHandler.sendEmptyMessage(1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nbperson);

		// Pixel size of the default display; screen_width is handed to the adapter, and
		// screen_height is only stored.
		screen_width = getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕的宽度
		screen_height = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕的高度

		// Must be set before the first pull, since both refresh callbacks read it.
		resources = getResources();
		initView();
		setScreenWH();
	}

	private void setScreenWH() {

	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		iv_return.setOnClickListener(this);

		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		tv_title_centre.setText(R.string.nbperson);

		// 初始化下拉刷新listview
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_nbperson);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		// The wrapper hosts an inner ListView; the adapter, divider and click listener are set on
		// that inner view, not on the wrapper.
		lv_nbperson = mPullRefreshListView.getRefreshableView();

		// A long press on a row will ask this activity for a context menu.
		registerForContextMenu(lv_nbperson);

		// 初始化数据..........................................
		List<String> person_list = new ArrayList<String>();
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");
		person_list.add("fdasf");

		NBPersonAdapter personAdapter = new NBPersonAdapter(NBPersonActivity.this, person_list, screen_width);
		lv_nbperson.setAdapter(personAdapter);
		// A null divider removes the separator lines between rows.
		lv_nbperson.setDivider(null);
		lv_nbperson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// This activity is the listener only for iv_return, so any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}
}
