/*
 * Shows the dub materials for one special, given by the "special_id" intent extra, in a
 * pull-to-refresh list that is filled by paged server requests. onCreate wires the views first and
 * then the adapter, and a delayed handler message starts the first refresh. That refresh lands in
 * the pull-down callback and loads page 1. Pull-down replaces the list with the first page, and
 * pull-up appends the next page until the loaded count reaches the total the server last reported.
 * Every request goes through special_get_more_dub_source, whose callbacks end the refresh
 * animation and hand the list to the adapter.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetActivityCameraRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DubSourceActivity extends Activity {
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ImageView iv_return;
	private TextView tv_title_centre;
	private String special_id;
	/**
	 * Total row count from the last successful response; 0 means no total is known or the server
	 * reported none, and pull-up then reloads from page 1.
	 */
	private int videoInfos_count;
	private DubbingSourceAdapter mAdapter;
	private Resources resources;
	
	/**
	 * Rows loaded so far; its size drives the next page number and the end-of-list check.
	 */
	private ArrayList<VideoInfo> videoInfos = new ArrayList<>();

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		String lastUpdateTime;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the refresh header with the current time, then reloads from page 1.
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			special_get_more_dub_source(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			
			// With no known total, pull-up falls back to a full reload. With 30 rows reported and
			// 30 loaded it only shows a toast and ends the refresh through message 1, because no
			// request is sent that would end it.
			if (videoInfos_count == 0) {
				special_get_more_dub_source(false);
			}else {
				if (videoInfos == null || videoInfos.size() >= videoInfos_count) {
					ToastUtils.showToast("已无更多");
					mHandler.sendEmptyMessage(1);
				}else {
					special_get_more_dub_source(true);
				}
			}
		}

	};
	
	/**
	 * Message 1 ends the refresh animation, 98 starts a refresh in the current mode, and 99 first
	 * limits the list to pulling from the top.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mPullRefreshListView.onRefreshComplete();
                    break;

                case 99:
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                    break;

                case 98:
                    /**
                     * 注：此处的setRefreshing方法会触发onRefresh方法
                     */
                    mPullRefreshListView.setRefreshing();
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piazza_column_more);
		// initView must run before initData, which sets the adapter on the ListView that initView
		// fetches.
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		tv_title_centre.setText("素材库");
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_piazza_column_more);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		listView = mPullRefreshListView.getRefreshableView();
		
	}

	private void initData() {
		special_id = getIntent().getStringExtra("special_id");
		resources = getResources();
		mAdapter = new DubbingSourceAdapter(this, special_id);
		listView.setAdapter(mAdapter);
		// The 200 ms delay posts the first load after onCreate returns; setRefreshing then calls
		// the pull-down listener, which reads the resources set just above.
		mHandler.sendEmptyMessageDelayed(98, 200);
	}

	private void registerListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void special_get_more_dub_source(final boolean isMore) {
		
		GetActivityCameraRP rp = new GetActivityCameraRP();
		rp.setSpecial_id(special_id);
		// Pages of 10: pull-up asks for the page after the rows already loaded.
		rp.setPs("10");
		// Example: with 20 rows loaded this requests page 20 / 10 + 1 = 3.
		rp.setPi(isMore ? "" + (videoInfos.size() / 10 + 1) : "1");
		
		// A stored user token is attached when present; otherwise the request is sent without a
		// user.
		String user_token_src = ShareUtil.getInstance().get("user_token");
		if (!TextUtils.isEmpty(user_token_src)) {
			User user = new User();
			user.setUser_token_src(user_token_src);
			rp.setUser(user);
		}
		
		MyAsyncTaskUtil.getInstance().requestSRV("special_get_more_dub_source", rp , new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				// Ends the refresh first, so the spinner stops even if parsing below fails.
				mPullRefreshListView.onRefreshComplete();
				Gson gson = new Gson();
				ArrayList<VideoInfo> tpVIdeoInfos = null;
				try {
					JSONObject jsonObject = new JSONObject(result.getTag());
					// The response tag is a JSON object: rowcount sets the known total, and source
					// holds the video list, which is read only when rowcount is non-zero.
					int rowcount = jsonObject.getInt("rowcount");
					String bin_string = jsonObject.getString("activity_detail");
					ActiveBin bin = gson.fromJson(bin_string, new TypeToken<ActiveBin>(){}.getType());
					videoInfos_count = rowcount;
					if (rowcount != 0) {
						String sourceJson = jsonObject.getString("source");
						tpVIdeoInfos = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>(){}.getType());
					}else {
						tpVIdeoInfos = new ArrayList<>();
					}
				} catch (Exception e) {
					// On a parse failure tpVIdeoInfos stays null and the list is left as it was,
					// though videoInfos_count may already hold the new rowcount.
					e.printStackTrace();
				}
				
				// An empty result on pull-up leaves the current list on screen.
				if (tpVIdeoInfos != null && (tpVIdeoInfos.size() != 0 || !isMore)) {
					
					// Pull-up appends to the loaded rows; pull-down replaces the list, even with
					// an empty one when the total is 0.
					if (isMore) {
						videoInfos.addAll(tpVIdeoInfos);
					}else {
						videoInfos = tpVIdeoInfos;
					}
					// The adapter is handed the list again because pull-down swaps in a new list
					// object.
					mAdapter.updateList(videoInfos);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				// A failure also ends the refresh and only logs the error, leaving the list
				// unchanged.
				mPullRefreshListView.onRefreshComplete();
				if (result != null) {
					LogUtils.e("special_get_more_dub_source", ""+result.getErrorMsg());
				}
			}
		});
	}
	
}
