/*
 * Shows the signed-in user's favourite cameras in a pull-to-refresh grid, one page of pageSize
 * entries at a time. Both pull directions call initCameraFromServer, whose callback merges the
 * parsed page into the shared videoInfos list and then tells MyCollectionAdapter to redraw. A
 * pull-down reloads page one, while a pull-up appends the next page only while fewer items are
 * held than the server's last rowcount. The views must be bound in initView before listeners are
 * registered and before initData creates the list and adapter.
 */
package com.fenriza.jingchang.me.mycollection;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
	
	private Resources resources;
	private ImageView iv_return;
	private ImageView iv_nothing;
	private TextView tv_title_centre;

	private PullToRefreshGridView gridview_my_collection;
	private GridView gridView;
	private MyCollectionAdapter adapter;
	/**
	 * The only item list; the adapter and the item click handler both index into it.
	 */
	private List<VideoInfo> videoInfos;
	/**
	 * Total row count from the last response; a pull-up compares it with videoInfos.size() to
	 * decide whether another page exists.
	 */
	private int videoInfos_count;
	
	private final int pageSize = 10;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

		initView();

		registListener();

		initData();

	}

	private void initData() {
		
		resources = getResources();
		
		videoInfos = new ArrayList<VideoInfo>();
		
		adapter = new MyCollectionAdapter(videoInfos, this);
		gridView.setAdapter(adapter);
		
		// 99: start refreshing
		mHandler.sendEmptyMessageDelayed(99, 200);
	}
	

	/**
	 * 获取摄像头列表
	 * @param isMore
	 */
	private void initCameraFromServer(int ps,final boolean isMore) {
		
		GetCameraListRP getCameraListRP = new GetCameraListRP();
		getCameraListRP.setTarget_userid(ShareUtil.getInstance().get("user_id"));
		getCameraListRP.setPs(ps+"");
		// The next page number comes from how many items are already held, e.g. 20 items with ps
		// 10 gives page 20/10+1 = 3.
		if(isMore)
			getCameraListRP.setPi(videoInfos.size()/ps + 1 + "");
		else
			getCameraListRP.setPi("1");
		
		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_user_favorites_camera", getCameraListRP, new HttpTaskCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onOK(RespondInitial result) {
				
				// Runs before parsing, so the spinner stops even if the JSON below fails to parse.
				gridview_my_collection.onRefreshComplete();

				// source内容
				Gson gson = new Gson();
				ArrayList<VideoInfo> videoinfo = new ArrayList<VideoInfo>();

				try {
					JSONObject jsonObject = new JSONObject(result.getTag());
					
					videoInfos_count = jsonObject.getInt("rowcount");
					
					// An empty result skips reading "source" and leaves the page list empty.
					if(videoInfos_count == 0 ){
						videoinfo = new ArrayList<VideoInfo>();
					}else{
						String source = jsonObject.getString("source");
						videoinfo = gson.fromJson(source, new TypeToken<List<VideoInfo>>() {}.getType());
					}
					
					//XXX 清空空集合，防止重复添加
					if(!isMore)
						videoInfos.clear();
					// A pull-down has already cleared the list, so the first page replaces the old
					// content rather than adding to it.
					videoInfos.addAll(videoinfo);
					// 若无资源，显示特定背景
					if (videoInfos.size() == 0) {
						iv_nothing.setVisibility(View.VISIBLE);
					}else{
						iv_nothing.setVisibility(View.INVISIBLE);
					}
					
					// The adapter already holds this same list, so update mainly keeps the two in
					// step before the redraw.
					adapter.update(videoInfos);
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					
					// A bad response is only logged, leaving the list and the grid as they were.
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFail(RespondInitial result) {

				gridview_my_collection.onRefreshComplete();

				// A null result gives no toast; the refresh indicator has already stopped.
				if (result != null)
					ToastUtils.toast(result.getMsg());

			}
		});

	}

	private void registListener() {

		iv_return.setOnClickListener(this);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position maps straight onto videoInfos because the adapter reads its rows from
				// the same list.
				VideoInfo videoInfo = videoInfos.get(position);

				VideoPermissionUtil.openVideo(MyCollectionActivity.this,videoInfo);
			}
		});

	}

	private void initView() {

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		gridview_my_collection = (PullToRefreshGridView) findViewById(R.id.gridview_my_collection);
		// The listener field is initialised when the instance is created, so it is already set
		// when onCreate runs.
		gridview_my_collection.setOnRefreshListener(onRefreshListener2);
		
		gridView = gridview_my_collection.getRefreshableView();
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Image loading pauses during scrolls and flings to keep the grid smooth.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true));
		
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setVisibility(View.VISIBLE);
		tv_title_centre.setText("我的收藏");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}

	}
	
	
	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		String lastUpdateTime;
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			
			// The last-updated label is set before each request starts, for both pull directions.
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			initCameraFromServer(pageSize,false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			// When every row is already loaded, no request is made; message 1 ends the pull-up
			// indicator from a later pass of the message loop.
			if(videoInfos.size()<videoInfos_count)
				initCameraFromServer(pageSize,true);
			else
				// 1: refresh complete, nothing more to load
				mHandler.sendEmptyMessage(1);
		}

	};
	
	
	/**
	 * Handles the codes 1 (finish refresh) and 99 (start refresh) sent by initData and the pull-up
	 * handler; any other code is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				gridview_my_collection.onRefreshComplete();
				break;
			case 99:
				gridview_my_collection.setRefreshing();
				break;

			default:
				break;
			}
		};
	};
	


	

}
