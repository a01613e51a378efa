/*
 * Shows a pull-to-refresh list of square columns, topped by an ad carousel header and a horizontal
 * strip of dubbing users. onCreate builds all views once, fills them from cached JSON (ads and
 * users from ShareUtil, columns from JsonStrDao), then starts a refresh and requests ads and users
 * from the server. Each response carries a JSON object whose "source" array is parsed with Gson;
 * the raw JSON is cached again and the adapter or strip is rebuilt. A main-thread Handler drives
 * the refresh indicator and the ad timer. isLoading ensures the ad header and timer start only
 * once, and isRunning gates the timer until onDestroy.
 */
package com.fenriza.jingchang.video.piazza;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.entity.PiazzaColumn;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.UserCard;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.dao.JsonStrDao;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新框架，实现了上拉加载，下拉刷新
 */
public class PiazzaFragment extends Fragment{

	private final String TAG = PiazzaFragment.class.getSimpleName();

	private PullToRefreshListView mPullRefreshListView;
	private List<PiazzaColumn> piazzaColumns;
	private GestureDetector detector;
	private View view;
	private ListView listView;
	private View ADlistviewHeader;
	private View dubbingUserlistviewHeader;


	private LayoutInflater inflater;
	private FragmentManager fragmentManager;
	private PiazzaVideoAdapter videoAdapter;
	private ViewPager viewPager;
	private ADPagerAdapter adAdapter;
	private List<AD> adList;
	private final int ADSPACE_TIME = 5000; //广告切换的时间间隔
	private final int ADHANDLER = 102;	//轮播图广告Handler中的what
	private boolean isRunning = false;	//轮播图广告是否轮播的标志
	private int screen_width;
	private int screen_height;
	private LinearLayout ll_points;


	/**
	 * Message codes: 98 starts a refresh in the current mode, 99 first forces pull-from-start, 1
	 * ends the refresh, and ADHANDLER advances the carousel.
	 */
	private final Handler  mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages may arrive after the activity has gone, such as the delayed ad tick, so
			// each message is dropped unless the activity is still alive.
			if(getActivity()==null || getActivity().isFinishing()){
				return;
			}

			switch (msg.what) {
			case 98:
				mPullRefreshListView.setRefreshing();
				break;
			case 99:
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case 1:
				mPullRefreshListView.onRefreshComplete();
				break;

			case ADHANDLER:
				if(isRunning){
					int count = adAdapter.getCount();
					if(count>2){
						int index = viewPager.getCurrentItem();
						// Real ads sit at positions 1..count-2, and the two ends are wrap pages.
						// Example with 3 ads, count 5: from 1 the index becomes 1%3+1=2, and from
						// 3 it becomes 3%3+1=1, so the index stays within the real pages.
						index = index % (count - 2) + 1;
						viewPager.setCurrentItem(index);
						// Each tick schedules the next one, so the carousel keeps running until
						// isRunning is false or only the wrap pages remain.
						mHandler.sendEmptyMessageDelayed(ADHANDLER, ADSPACE_TIME);
					}
				}
				break;
			default:
				break;
			}

		}
	};
	private String user_token_src;
	private JsonStrDao jsonStrDao;
	private HorizontalScrollView dubuser_scrollview;
	private LinearLayout ll_dubuser;
	private List<UserCard> dubUserList;
	private DubbingUserAdapter dubUserAdapter;
	private Resources resources;
	private String user_id;
	private MyOnScrollListener myOnScrollListener;

	public PiazzaFragment() {}
	/**
	 * The listener is optional; the no-argument constructor leaves it null, and every use checks
	 * for null.
	 */
	public PiazzaFragment(MyOnScrollListener myOnScrollListener) {
		this.myOnScrollListener=myOnScrollListener;

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a live activity nothing is set up, so every view field stays null.
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		resources = getActivity().getResources();
		inflater = getActivity().getLayoutInflater();
		// The screen width is kept because initView sizes the carousel from it.
		screen_width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screen_height=getActivity().getWindowManager().getDefaultDisplay().getHeight();
		fragmentManager = getChildFragmentManager();
		detector=new GestureDetector(getActivity(), gestureListener);
		jsonStrDao = new JsonStrDao(getActivity());

		initView();
		registerListener();
		/**配置监听器的时候必须在initview方法后面，否则报initview时找不到view的异常**/

		LogUtils.d("TestChushuhua","初始化了---PiazzaFragment");

		//初始化广播轮播图的数据，如果有就从本地读取
		String square_adlist = ShareUtil.getInstance().getString("ad_list_pizaa","");
		if(!TextUtils.isEmpty(square_adlist)){
			resolveADList(square_adlist);
		}
		//初始化上一次的广场列表数据，如果有就从本地读取
		String square_list = jsonStrDao.get("special_get_square_list", "singleton");
		if(!TextUtils.isEmpty(square_list)){
			resolveColumnVideo(square_list);
		}
		//初始化上一次配音员列表的数据，如果有就从本地读取
		String dubUserList = ShareUtil.getInstance().get("dub_user_list");
		if(!TextUtils.isEmpty(dubUserList)){
			resolveDubUserList(dubUserList);
		}

		// After 200 ms message 98 calls setRefreshing; the pull-down listener registered above
		// then fetches the column list.
		mHandler.sendEmptyMessageDelayed(98, 200);
		initData();//再去请求网络数据刷新界面
	}


	private void initView() {
		// The root view is inflated here in onCreate rather than in onCreateView, so the same
		// view, headers and adapters survive view recreation.
		view=inflater.inflate(R.layout.fragment_piazza, null, false);

		/** 初始化轮播view**/
		ADlistviewHeader = inflater.inflate(R.layout.listview_header_adlist, null, false);
		viewPager = (ViewPager) ADlistviewHeader.findViewById(R.id.viewPager);
		ll_points = (LinearLayout) ADlistviewHeader.findViewById(R.id.ll_points);
		adList=new ArrayList<>();
		adAdapter=new ADPagerAdapter(getActivity(), adList);
		viewPager.setAdapter(adAdapter);
		//设置轮播图的高度：屏幕宽度的640：300
		viewPager.getLayoutParams().height=screen_width*300/640;

		/**初始化配音员列表**/
		dubbingUserlistviewHeader = inflater.inflate(R.layout.listview_header_dubuser, null, false);
		dubuser_scrollview = (HorizontalScrollView) dubbingUserlistviewHeader.findViewById(R.id.dubuser_scrollview);
		ll_dubuser = (LinearLayout) dubbingUserlistviewHeader.findViewById(R.id.ll_dubuser);
		// The dubbing-user header is not added to the list here; getDubbingUserList adds it only
		// after a successful response.
		dubUserList=new ArrayList<>();

		/** 初始化广场数据**/
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_piazza);
		listView = mPullRefreshListView.getRefreshableView();

		piazzaColumns=new ArrayList<>();
		videoAdapter = new PiazzaVideoAdapter(getActivity());
		mPullRefreshListView.setAdapter(videoAdapter);

	}
    
    
	//上拉刷新下拉刷新的监听器
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// Shared by both callbacks; it is rebuilt on every pull with the current time.
		private String lastUpdateTime;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			{
				lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
				// Only a pull-down refetches columns; the request callback ends the refresh.
				getColumnVideo();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			{
				lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
				// A pull-up loads nothing and closes the indicator at once.
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};

	private void registerListener(){
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes to the gesture detector first. Returning false below leaves the
				// ListView's own scrolling and clicks untouched.
				detector.onTouchEvent(event);
				// When the finger lifts, the menu moved by onScroll snaps fully shown or hidden.
				if (myOnScrollListener != null && (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
					myOnScrollListener.onUp();
				}
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				if(adList.size()>1){//只有轮播总数是>1的时候才对view进行操作
					if(index<1){//如果index从前面滑倒后面的一个view集则切到原先的后面一个view
						// Landing on a wrap page jumps without animation to the matching real
						// page. Example with 3 ads: position 0 jumps to 3, and position 4 jumps to
						// 1.
						index=adList.size();
					}else if(index>adList.size()){
						index=1;
					}
					viewPager.setCurrentItem(index, false);

					//根据当前的index索引使相应的point设置点亮而其它的点灭
					for(int i=0; i<ll_points.getChildCount(); i++){
						// Dots are indexed from 0 while real pages start at 1, hence index-1.
						if(i==index-1){
							ll_points.getChildAt(i).setSelected(true);
						}else{
							ll_points.getChildAt(i).setSelected(false);
						}
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();

	}

	//在init初始化的时候调用
	private void initData() {
		// The ads and users requests run independently; the column list is fetched by the refresh
		// that onCreate started.
		user_id = ShareUtil.getInstance().get("user_id");
		user_token_src = ShareUtil.getInstance().get("user_token");
		getADList();
		getDubbingUserList();
	}



	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if(null != myOnScrollListener){
				myOnScrollListener.onDown();
				}

			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// move is the total vertical distance since the gesture's first touch, not the
			// per-event distanceY. It is positive when the finger moves down.
			float e1_y=e1.getY();
			float e2_y=e2.getY();
			float move=e2_y-e1_y;//手指滑动的距离
			if(null!=myOnScrollListener){
				myOnScrollListener.onScroll(move);
			}

			return false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The reused view may still be attached to the container of an earlier view instance.
		// Detaching it first avoids the IllegalStateException Android throws when a child already
		// has a parent.
		ViewGroup vg = (ViewGroup)view.getParent();
		if(vg!=null){
			vg.removeView(view);
		}
		return view;
	}

	//请求广场栏目视频列表
	private void getColumnVideo() {
		MyAsyncTaskUtil.getInstance().requestSRV("special_get_square_list", null,new HttpTaskCallBack(){
			@Override
			public void onOK(final RespondInitial result) {
				// The indicator is closed at once; parsing is posted to the UI thread and skipped
				// when the fragment is detached.
				mPullRefreshListView.onRefreshComplete();
				if(getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							resolveColumnVideo(result.getTag());
						}
					});
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showToast("加载失败");
				LogUtils.d("getColumVideo", result+"------------");

			}

		});
	}
	private void resolveColumnVideo(String json) {
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		Gson gson = new Gson();
		String sourceJson;
		try {
			// The expected shape is {"source":[...]}. The JSON is cached only after parsing
			// succeeds. On failure the previous piazzaColumns stay and are pushed to the adapter
			// again.
			JSONObject jsonObject = new JSONObject(json);
			sourceJson = jsonObject.getString("source");
			piazzaColumns = gson.fromJson(sourceJson, new TypeToken<List<PiazzaColumn>>() {}.getType());
			jsonStrDao.save("special_get_square_list",json, "singleton");
		} catch (Exception e) {
			e.printStackTrace();
		}

		videoAdapter.setPiazzaColumns(piazzaColumns);
		videoAdapter.notifyDataSetChanged();
	}
	//获取常在本站配音的音友列表
	private void getDubbingUserList() {
		String url= "user_getdubuser";
		MyAsyncTaskUtil.getInstance().requestSRV(url, null,new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				mPullRefreshListView.onRefreshComplete();
				String tag = result.getTag();
				// The raw response is cached before parsing, so the next onCreate replays whatever
				// arrived.
				ShareUtil.getInstance().save("dub_user_list", tag);
				resolveDubUserList(tag);
				//将头部动态布局添加到listview中
				listView.addHeaderView(dubbingUserlistviewHeader);
			}

			@Override
			public void onFail(RespondInitial result) {
				mPullRefreshListView.onRefreshComplete();
				LogUtils.d(TAG, "getDubbingUserList===fail");
			}
		});
	}
	private void resolveDubUserList(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			String source = jsobject.getString("source");
			Gson gson = new Gson();

			// Only JSONException is caught here, so a Gson parse error propagates to the caller.
			dubUserList=gson.fromJson(source, new TypeToken<List<UserCard>>(){}.getType());
			setScrollViewAdapter(ll_dubuser, dubUserList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void setScrollViewAdapter(LinearLayout scrollView, List<UserCard> dubUserList) {
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		// The strip is rebuilt from scratch, one inflated item per user, in list order.
		scrollView.removeAllViews(); //清除之前添加的view集 
		for (int x = 0; x < dubUserList.size(); x++) {			 
			View childView = View.inflate(getActivity(),R.layout.item_dub_user, null);
			ImageView headPhoto = (ImageView) childView.findViewById(R.id.circle_imageview);
			ImageUtil.displayImage(dubUserList.get(x).getImage(), headPhoto);

			//设置用户的昵称
			TextView tv_dub_username = (TextView) childView.findViewById(R.id.tv_dub_username);
			tv_dub_username.setText(dubUserList.get(x).getNickname());

			//设置图的点击事件
			final UserCard userCard = dubUserList.get(x);
			headPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Viewing a profile requires login; isShowLoginHint returns true when the user
					// is not logged in and the click is ignored.
					if(MyApplication.getInstance().isShowLoginHint(getActivity())) return;//如果当前使用者没有登陆就返回，不往下运行
					Intent intent = new Intent(getActivity(),PersonageInfoActivity.class);
					// The profile activity receives the clicked user's id under the key
					// "target_userid".
					intent.putExtra("target_userid", userCard.getUser_id());
					startActivity(intent);

				}
			});

			scrollView.addView(childView);

		}
	}
	//获取广告列表
	private void getADList() {
		String module_id = "2";
		// The module id "2" is sent as the request parameter.
		MyAsyncTaskUtil.getInstance().requestSRV("special_get_square_adlist", module_id+"",new HttpTaskCallBack(){
			@Override
			public void onOK(RespondInitial result) {
				mPullRefreshListView.onRefreshComplete();
				resolveADList(result.getTag());
			}

			@Override
			public void onFail(RespondInitial result) {
				ToastUtils.showToast("加载失败");
				mPullRefreshListView.onRefreshComplete();
			}		

		});
	}
	private void resolveADList(String json) {
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String sourceJson = jsonObject.getString("source");
			int rowcount = jsonObject.getInt("rowcount");
			LogUtils.d(TAG, "rowcount======"+rowcount);
			// With no ads the response is cached, and the previous ads, dots and header stay as
			// they were.
			if(rowcount==0){//如果广告集中没有广告就只保存数据，不执行下面的代码
				ShareUtil.getInstance().save("ad_list_pizaa", json);
				return;
			}
			LogUtils.d(TAG, "listView.getHeaderViewsCount()==="+listView.getHeaderViewsCount());
			adList = gson.fromJson(sourceJson,new TypeToken<List<AD>>() {}.getType());
			// The adapter gets the new list, while the dots and starting page are rebuilt below.
			adAdapter.setADList(adList);

			//添加点
			ll_points.removeAllViews();
			// Dots, the starting page and the timer are set up only for two or more ads. With
			// exactly one ad the header is never added on this path, so the carousel stays hidden.
			if(adList.size()>1){
				for(int i=0;i<adList.size();i++){
					ImageView imageView = new ImageView(getActivity());
					imageView.setBackgroundResource(R.drawable.bg_piazza_ad_select_point);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 15;
					ll_points.addView(imageView,params);
				}
				//初始化viewpager的图片显示位
				viewPager.setCurrentItem(1,false);
				//初始化第一个点亮
				ll_points.getChildAt(0).setSelected(true);

				//如果是第一次加载数据的时候
				if(isLoading){
					listView.addHeaderView(ADlistviewHeader);
					isLoading=false;
					mHandler.sendEmptyMessageDelayed(ADHANDLER, ADSPACE_TIME);
					isRunning = true;
				}
			}
			// Only a fully parsed multi-ad response is cached here; a parse error skips the save.
			ShareUtil.getInstance().save("ad_list_pizaa", json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Starts true, so the first ad result with two or more ads adds the header; resolveADList then
	 * clears it.
	 */
	private boolean isLoading=true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending tick and clearing isRunning stops the carousel chain, because the
		// ADHANDLER case reschedules only while isRunning is true.
		mHandler.removeMessages(ADHANDLER);
		isRunning = false;
	}



}
