/*
 * Shows a paged list of hot videos below two optional list headers: an ad carousel that advances
 * on its own, and a horizontal row of channel toggles that picks which channel the list loads.
 * Everything is built once in onCreate, and onCreateView returns that same view each time. Cached
 * JSON and a cached first page are shown first, then replaced by server replies. Each ad path ends
 * by calling getDubbingUserList, so ads are requested before the channel row. Replies are parsed
 * on worker threads and every view change is posted back to the UI thread, while isLoadingMore
 * blocks overlapping page requests.
 */
package com.fenriza.jingchang.video.hot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView_top;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.dao.VideoInfoDao;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.attention.VideoAdapter;
import com.fenriza.jingchang.video.piazza.ADPagerAdapter;
import com.fenriza.jingchang.video.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "HotFragment";
	private View view;
	private LayoutInflater inflater;
	private ListView lv_video_attention;
	private int screen_width, screen_height;
	private View ADlistviewHeader, dubbingUserlistviewHeader,video_spac;
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private List<AD> adList;
	private ADPagerAdapter adAdapter;
	/**
	 * Message code for one carousel step; each step schedules the next one ADSPACE_TIME (5000 ms)
	 * later for as long as isRunning holds.
	 */
	private final int ADHANDLER = 102;
	private final int ADSPACE_TIME = 5000;
	private ImageView iv_go_top;
	/**
	 * Index of the first visible list row. The scroll listener writes it, and the touch listener
	 * reads it to choose between onUp and onAutoShowMenu.
	 */
	protected int first_item_lv_video;
	private MyOnScrollListener myOnScrollListener;
	/**
	 * Watches the URI registered in initView. A change starts a pull-down refresh through message
	 * 99, but only when a channel_id preference is stored.
	 */
	private ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			String channel_id = ShareUtil.getInstance().getString("channel_id", null);
			if (channel_id != null) {
				handler.sendEmptyMessage(99);
			}
		}
	};
	/**
	 * True until the channel row and the divider have been added as list headers; both the cached
	 * path and the network path check it, so the headers are added once.
	 */
	private boolean isLoadingDu = true;
	private LinearLayout ll_dubuser;
	private List<ToggleButton> toggleButtons = new ArrayList<>();
	/**
	 * isLoading guards the one-time adding of the ad header and isRunning keeps the carousel timer
	 * alive. isLoadingMore is volatile because worker threads clear it while the scroll listener
	 * reads it.
	 */
	private boolean isLoading = true;
	private boolean isRunning = false;
	private volatile boolean isLoadingMore = false;
	private PullToRefreshListView_top mPullRefreshListView;
	/**
	 * Current page number, sent as pi. Pull-down, channel switches and refreshes reset it to 1,
	 * and a failed load-more steps it back.
	 */
	private int i = 1;
	/**
	 * Channel sent with every list request; it starts at "0" and is replaced when a channel toggle
	 * is tapped.
	 */
	private String mChannel_id = "0";
	private Resources resources;

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		String lastUpdateTime;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Each pull stamps the header label with the current time before the request starts.
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Pull-down always reloads page 1, so the page counter is reset first.
			i = 1;
			updateVideoInfos(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			// A count of 0 means no reply has reported a non-zero rowcount yet, so page 1 is
			// requested instead of the next page.
			if (videoInfos_count == 0) {
				updateVideoInfos(false);
			} else if (videoInfos != null && videoInfos.size() < videoInfos_count) {
				updateVideoInfos(true);
			} else {
				// Nothing is left to load; message 1 still ends the refresh state so the pull
				// indicator closes.
				ToastUtils.showToast("已无更多");
				handler.sendEmptyMessage(1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is set up before initView, because the list scroll listener and the
		// channel images use ImageUtil.imageLoader.
		ImageUtil.initImageLoader(getActivity());

		inflater = getActivity().getLayoutInflater();
		screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		resources = getActivity().getResources();
		// detector must exist before initView installs the touch listener that forwards events to
		// it.
		detector = new GestureDetector(getActivity(), gestureListener);
		initView();
		videoInfoDao = new VideoInfoDao(getActivity());
		// The cached first page that updateVideoInfos saves under key "2" is shown at once, before
		// any network reply.
		videoInfos = videoInfoDao.getLive("2");
		liveAdapter.updateList(videoInfos);
		initData();

		// The page listener is attached only after initView has created viewPager.
		registListener();
	}

	public HotFragment() {
	}

	/**
	 * This listener is optional: every call on myOnScrollListener is guarded by a null check, so
	 * the no-argument constructor also works.
	 */
	public HotFragment(MyOnScrollListener myOnScrollListener) {
		this.myOnScrollListener = myOnScrollListener;

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void initView() {
		// The whole view tree is inflated here with no parent, so it outlives onCreateView calls
		// and is only detached and reused there.
		view = inflater.inflate(R.layout.fragment_video_attention, null, false);
		mPullRefreshListView = (PullToRefreshListView_top) view.findViewById(R.id.lv_video_attention);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		lv_video_attention = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 下拉刷新
		lv_video_attention.setOverScrollMode(ListView.OVER_SCROLL_NEVER);// 取消掉头部滚动出来的背景色
		registerForContextMenu(lv_video_attention);
		// 广告
		ADlistviewHeader = inflater.inflate(R.layout.listview_header_adlist, null, false);
		viewPager = (ViewPager) ADlistviewHeader.findViewById(R.id.viewPager);
		ll_points = (LinearLayout) ADlistviewHeader.findViewById(R.id.ll_points);
		adList = new ArrayList<>();
		adAdapter = new ADPagerAdapter(getActivity(), adList);
		viewPager.setAdapter(adAdapter);
		// Keeps the carousel at a 640:300 aspect ratio. On a 1080-pixel-wide screen the height is
		// 1080 * 300 / 640 = 506 pixels after integer division.
		viewPager.getLayoutParams().height = screen_width * 300 / 640;

		dubbingUserlistviewHeader = inflater.inflate(R.layout.listview_header_dubuser, null, false);
		dubuser_scrollview = (HorizontalScrollView) dubbingUserlistviewHeader.findViewById(R.id.dubuser_scrollview);
		((TextView) dubbingUserlistviewHeader.findViewById(R.id.header_name)).setVisibility(View.GONE);
		// 配音员
		ll_dubuser = (LinearLayout) dubbingUserlistviewHeader.findViewById(R.id.ll_dubuser);
		channelList = new ArrayList<>();
		//分割线
		video_spac = inflater.inflate(R.layout.video_spac, null, false);

		View contextNum = View.inflate(getActivity(), R.layout.foot_loading_more, null);
		foot_loading_more = (LinearLayout) contextNum.findViewById(R.id.foot_loading_more);
		foot_over = (LinearLayout) contextNum.findViewById(R.id.foot_over);
		// The footer is not selectable; it holds both the loading state and the no-more state,
		// which the scroll listener switches between.
		lv_video_attention.addFooterView(contextNum, null, false);
		// The listener set further down replaces this one; that one also pauses image loading
		// while scrolling or flinging.
		lv_video_attention.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true));
		// videoInfos has not been read from the cache yet at this point; onCreate passes the
		// cached list through updateList right after.
		liveAdapter = new VideoAdapter(getActivity(), videoInfos, screen_width, 2);
		lv_video_attention.setAdapter(liveAdapter);
		lv_video_attention.setDivider(null);

		// header_view is not added to the list; only its search layout is used, with clicks routed
		// to onClick.
		View header_view = getActivity().getLayoutInflater().inflate(R.layout.item_video_search_btn, null);
		lv_video_attention.setSelector(R.color.lucency);
		layout_search = (RelativeLayout) header_view.findViewById(R.id.layout_search);
		layout_search.setOnClickListener(this);

		lv_video_attention.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes to the gesture detector first, and false is returned so the
				// list still scrolls normally.
				detector.onTouchEvent(event);
				if (myOnScrollListener != null) {
					// Near the top (first visible row 0 or 1) the menu is asked to show; further
					// down, onUp is reported instead.
					if (first_item_lv_video != 0 && first_item_lv_video != 1) {
						myOnScrollListener.onUp();
					} else {
						myOnScrollListener.onAutoShowMenu(true);
					}
				}
				return false;
			}
		});

		iv_go_top = (ImageView) view.findViewById(R.id.iv_go_top);
		iv_go_top.setAlpha(0f);
		iv_go_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_video_attention.smoothScrollToPosition(0);
				if (myOnScrollListener != null) {
					myOnScrollListener.onAutoShowMenu(true);
				}
			}
		});

		lv_video_attention.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true, new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtils.d("ListViewScroll2", "firstVisibleItem:" + firstVisibleItem + "---visibleItemCount:" + visibleItemCount + "--totalItemCount:" + totalItemCount);
				first_item_lv_video = firstVisibleItem;
				// Loads the next page when the last visible row is two short of the total row
				// count, which includes headers and footer. For example, with 24 rows, first
				// visible 18 and 4 visible: 18 + 4 = 22 = 24 - 2. The isLoadingMore check stops
				// repeat requests while the list scrolls past that position.
				if (firstVisibleItem + visibleItemCount == totalItemCount - 2 && !isLoadingMore) {
					// Same rule as onPullUpToRefresh: an unknown count reloads page 1, a list
					// shorter than the count loads more, and otherwise the footer shows the end
					// state.
					if (videoInfos_count == 0) {
						updateVideoInfos(false);
						return;
					}
					if (videoInfos != null && videoInfos.size() < videoInfos_count) {
						foot_loading_more.setVisibility(View.VISIBLE);
						foot_over.setVisibility(View.GONE);
						updateVideoInfos(true);
					} else {
						foot_loading_more.setVisibility(View.GONE);
						foot_over.setVisibility(View.VISIBLE);

						ToastUtils.showToast("已无更多");
					}
				}

				// Fades the go-to-top button in over rows 6 to 9 and hides it at rows 0, 2 or 3.
				// Any other row, including 1 and anything past 9, keeps the last alpha.
				switch (firstVisibleItem) {
				case 6:
					iv_go_top.setAlpha(0.2f);
					break;
				case 7:
					iv_go_top.setAlpha(0.5f);
					break;
				case 8:
					iv_go_top.setAlpha(0.7f);
					break;
				case 9:
					iv_go_top.setAlpha(1f);
					break;
				case 0:
				case 2:
				case 3:
					iv_go_top.setAlpha(0f);
					break;
				default:
					break;
				}

			}
		}));

		// Registers for changes on this URI and its descendants; onDestroy removes the
		// registration.
		Uri uri = Uri.parse("content://jingchang_channel_id");
		getActivity().getContentResolver().registerContentObserver(uri, true, observer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cached view may still be attached to the container of an earlier onCreateView, so it
		// is removed from that parent before being returned again.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null)
			vg.removeView(view);
		return view;
	}

	private String user_id;
	private String user_token_src;

	private RelativeLayout layout_search;

	private VideoAdapter liveAdapter;

	/**
	 * Forwards gestures on the list to the outer scroll listener when one was passed in.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (myOnScrollListener != null) {
				myOnScrollListener.onDown();
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			float y1 = e1.getY();
			float y2 = e2.getY();
			// move is measured from the down event to the current event, not per step, so it grows
			// over one drag; it is positive when the finger moves down.
			float move = y2 - y1;
			if (myOnScrollListener != null) {
				myOnScrollListener.onScroll(move);
			}
			return false;
		}
	};

	private HorizontalScrollView dubuser_scrollview;
	private GestureDetector detector;

	/** 列表底部提示加载更多 */
	private LinearLayout foot_loading_more, foot_over;


	/**     * 直播列表请求结果     */
	protected int videoInfos_count;
	private VideoInfoDao videoInfoDao;
	private List<VideoInfo> videoInfos;
	protected List<CameraChannel> channelList;


	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reads the user identity once; updateVideoInfos reads user_id again if it is still empty.
		user_id = ShareUtil.getInstance().get("user_id");
		user_token_src = ShareUtil.getInstance().get("user_token");

			// Ads come first and the channel row is requested from inside getADList's paths, while
			// the video list request starts at once.
			getADList();

		updateVideoInfos(false);



	}

	/**
	 * 获取广告列表
	 */
	private void getADList() {
		// The cached ad JSON is applied on a worker thread so a stored list can show before the
		// network reply. When a cache exists, the channel row is loaded from its own cache too.
		ThreadManage.getInstances().execute(new Runnable() {

			@Override
			public void run() {
				String tag = ShareUtil.getInstance().getString("hot_ad_list","");

				if (!TextUtils.isEmpty(tag)) {
					resolveADList(tag);
					getDubbingUserList();
				}
			}
		});

		String taget = "5";

		// The server reply overwrites the cache. Success and failure both go on to
		// getDubbingUserList, so with a cache present it can run twice.
		MyAsyncTaskUtil.getInstance().requestSRV("special_get_square_adlist", taget, new HttpTaskCallBack() {

			@Override
			public void onOK(final RespondInitial result) {
				ThreadManage.getInstances().execute(new Runnable() {

					@Override
					public void run() {
						resolveADList(result.getTag());
						ShareUtil.getInstance().save("hot_ad_list",result.getTag());
						getDubbingUserList();
					}
				});
			}

			@Override
			public void onFail(RespondInitial result) {
				getDubbingUserList();
			}
		});
	}

	/**
	 * 获取配音员列表
	 */
	private void getDubbingUserList() {
		ThreadManage.getInstances().execute(new Runnable() {

			@Override
			public void run() {
				// Cached channel JSON is shown first; the headers are added on the UI thread only
				// if no earlier path has added them.
				String tag = ShareUtil.getInstance().getString("recorde_list","");
				if (!TextUtils.isEmpty(tag)) {
					resolveDubUserList(tag);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isLoadingDu) {
									lv_video_attention.addHeaderView(dubbingUserlistviewHeader);
									lv_video_attention.addHeaderView(video_spac);
									isLoadingDu = false;
								}
							}

						});
					}

				}
			}
		});

		String is_order = "3";
		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_channel", is_order, new HttpTaskCallBack() {

			@Override
			public void onOK(final RespondInitial result) {

				ThreadManage.getInstances().execute(new Runnable() {

					@Override
					public void run() {

						String tag = result.getTag();
						// The fresh reply is always cached, but it is parsed and shown only while
						// isLoadingDu is still true. Once a cached row has been shown, the new
						// data is used on the next start.
						ShareUtil.getInstance().save("recorde_list",tag);
						final Activity activity = getActivity();
						if (isLoadingDu && activity != null) {
							resolveDubUserList(tag);
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (isLoadingDu) {
										lv_video_attention.addHeaderView(dubbingUserlistviewHeader);
										lv_video_attention.addHeaderView(video_spac);
										isLoadingDu = false;
									}
								}
							});
						}

					}
				});

			}

			@Override
			public void onFail(RespondInitial result) {
				LogUtils.d(TAG,"getDubbingUserList===fail");
			}
		});

	}


	/**
	 * 解析配音员列表数据源
	 * @param json
	 */
	private void resolveDubUserList(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Expects a JSON object whose source field holds the channel array; a JSONException is
			// logged and channelList stays as it was.
			String source = jsonObject.getString("source");
			Gson gson = new Gson();
			channelList = gson.fromJson(source, new TypeToken<List<CameraChannel>>() {
			}.getType());
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The views are filled on the UI thread from the channelList field, which
						// holds the list just parsed.
						setScrollViewAdapter(ll_dubuser, channelList);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充配音员数据
	 * @param scrollView
	 * @param channelList
	 */
	private void setScrollViewAdapter( LinearLayout scrollView, List<CameraChannel> channelList) {
		// Skipped when the fragment is detached or its activity is closing, since the child views
		// are inflated with the activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Clears earlier toggles so a second call rebuilds the row instead of appending to it.
		scrollView.removeAllViews();

		for (int x = 0; x < channelList.size(); ++x) {

			View childView = View.inflate(getActivity(), R.layout.item_dub_user_hot, null);
			ToggleButton headPhoto = (ToggleButton) childView.findViewById(R.id.circle_imageview);
			final CameraChannel info = channelList.get(x);
			// The first channel starts checked.
			if (x == 0) {
				headPhoto.setChecked(true);
			}
			// The channel id in the tag lets the click handler tell which toggle belongs to which
			// channel.
			headPhoto.setTag(info.getChannel_id());
			toggleButtons.add(headPhoto);
			//加载正常和check背景
			selectBackgroud(info.getImage(), info.image_c,headPhoto);

			//设置点击事件
			headPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecks and re-enables every other toggle. The tapped one is left checked
					// and unclickable, so a second tap on the current channel sends no request.
					for (int i = 0; i < toggleButtons.size(); i++) {
						ToggleButton toggleButton = toggleButtons.get(i);
						String channel_id = (String) toggleButton.getTag();
						if(!channel_id.equals(info.getChannel_id())){
							toggleButton.setChecked(false);
							toggleButton.setClickable(true);
						}
					}
					headPhoto.setChecked(true);
					headPhoto.setClickable(false);
					// Switching channel resets paging and reloads page 1; updateVideoInfos
					// dismisses the progress dialog on success or failure.
					mChannel_id = info.getChannel_id();
					DialogUtil.getInstance().showDialog(getActivity(),"频道切换中...");
					i = 1;

					updateVideoInfos(false);
				}
			});
			scrollView.addView(childView);
		}

	}

	/**
	 * Builds the checked and unchecked backgrounds of one channel toggle.
	 */
	private void selectBackgroud(final String image, final String image_c, final ToggleButton toggleButton) {
		ThreadManage.getInstances().execute(new Runnable() {

			@Override
			public void run() {
				//该方法必须放到子线程中。
				Bitmap bitmapc = ImageUtil.loadImageSync(image_c);
				Bitmap bitmaps = ImageUtil.loadImageSync(image);
				// Both bitmaps are wrapped on the worker thread and the state list is assembled on
				// the UI thread: checked shows image_c, unchecked shows image.
				final Drawable drawablec = new BitmapDrawable(bitmapc);
				final Drawable drawables = new BitmapDrawable(bitmaps);
				final Activity activity = getActivity();
				// If the fragment was detached while the images loaded, the backgrounds are
				// dropped.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						StateListDrawable statedrawable = new StateListDrawable();
						statedrawable.addState(new int[] { android.R.attr.state_checked }, drawablec);
						statedrawable.addState(new int[] { -android.R.attr.state_checked }, drawables);
						toggleButton.setBackground(statedrawable);
					}
				});
			}
		});
	}

	/**
	 * 解析广告数据源
	 *
	 * @param json
	 */
	private void resolveADList(String json) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String sourceJson = jsonObject.getString("source");
			// Only a positive rowcount replaces adList; a zero count leaves the carousel as it
			// was.
			int rowcount = jsonObject.getInt("rowcount");
			LogUtils.d(TAG,"rowcount======"+rowcount);
			if (rowcount > 0) {
				adList = gson.fromJson(sourceJson, new TypeToken<List<AD>>() {
				}.getType());

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Dots and auto-scroll appear only with more than one ad; a single ad goes
						// to the adapter without dots, header or timer.
						adAdapter.setADList(adList);
						ll_points.removeAllViews();
						if (adList.size() > 1) {
							for (int i = 0; i < adList.size(); i++) {
								ImageView imageView = new ImageView(getActivity());
								imageView.setBackgroundResource(R.drawable.bg_piazza_ad_select_point);
								// 初始化布局参数
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								// 设置点与点之间的间距
								params.leftMargin = 15;
								// 设置每一个点的布局参数
								ll_points.addView(imageView, params);
							}
							// Page 1 is the first real ad: onPageSelected treats page 0 and page
							// adList.size() + 1 as wrap-around edges, and dot 0 matches page 1.
							viewPager.setCurrentItem(1,false);
							ll_points.getChildAt(0).setSelected(true);
							// The header is added and the timer started only on the first parse
							// with more than one ad; later parses just refresh the adapter and the
							// dots.
							if(isLoading){
								lv_video_attention.addHeaderView(ADlistviewHeader);
								isLoading = false;
								handler.sendEmptyMessageDelayed(ADHANDLER, ADSPACE_TIME);
								isRunning = true;
							}

						}
					}
				});
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新直播列表
	 *
	 * @param isMore
	 */
	private void updateVideoInfos(final boolean isMore) {
		LogUtils.i(TAG, "更新开始===" + System.currentTimeMillis());
		// Set before the request and cleared on each finishing path, which stops the scroll
		// listener from starting another page load in the meantime.
		isLoadingMore = true;
		if (StringUtils.isEmpty(user_id)) {
			user_id = ShareUtil.getInstance().get("user_id");
		}
		String channel_id = mChannel_id;
		GetCameraListRP cameraListRP = new GetCameraListRP();
		cameraListRP.setUser_id(user_id);
		cameraListRP.setChannel_id(channel_id);
		cameraListRP.setType("hot_pic");
		cameraListRP.setPs("10");
		// Page size is 10. A load-more increments the page before sending it, for example from 1
		// to 2, while a refresh always sends page 1 without touching the counter.
		if (isMore) {
			cameraListRP.setPi("" + ++i);
		} else {
			cameraListRP.setPi("1");
		}
		HttpTaskCallBack callBack = new HttpTaskCallBack() {
			@Override
			public void onOK(final RespondInitial result) {
				DialogUtil.getInstance().disMissDialog();
				ThreadManage.getInstances().execute(new Runnable() {
					@Override
					public void run() {
						// If the fragment is detached when parsing starts, the reply is dropped
						// and the loading flag is released.
						final Activity activity = getActivity();
						if(activity==null){
							isLoadingMore = false;
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						});
						LogUtils.i(TAG, "解析开始===" + System.currentTimeMillis());
						Gson gson = new Gson();
						ArrayList<VideoInfo> list = null;
						try {
							JSONObject jsonObject = new JSONObject(result.getTag());
							int rowcount = jsonObject.getInt("rowcount");
							// videoInfos_count drives the load-more checks: more pages are
							// requested while fewer rows are held than this count.
							videoInfos_count = rowcount;
							if (rowcount != 0) {
								String sourceJson = jsonObject.getString("source");
								list = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>() {
								}.getType());
							} else {
								list = new ArrayList<>();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// An empty or unparsable reply replaces the shown list only on a refresh;
						// for a load-more the current rows stay.
						if (list == null || list.size() == 0) {
							if (!isMore) {
								videoInfos = list;
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										liveAdapter.updateList(videoInfos);
									}
								});
							}
							isLoadingMore = false;
							return;
						}
						if (isMore) {
							// Load-more builds a new merged list rather than adding to the one the
							// adapter holds; the adapter receives it on the UI thread.
							List<VideoInfo> merged = new ArrayList<VideoInfo>(videoInfos);
							merged.addAll(list);
							videoInfos = merged;
						} else {
							videoInfos = list;
						}
						// At most the first 5 rows are cached under key "2", the same key onCreate
						// reads. For 12 rows, rows 0 to 4 are saved.
						if(videoInfos.size() > 0 && videoInfos.size() <= 5){
							videoInfoDao.saveLive(videoInfos, "2");
						}else if(videoInfos.size() > 5){
							ArrayList<VideoInfo> arrayList = new ArrayList<VideoInfo>();
							arrayList.addAll(videoInfos.subList(0, 5));
							videoInfoDao.saveLive(arrayList, "2");
						}


						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								liveAdapter.updateList(videoInfos);
								// Cleared only after the adapter has the new rows, so the scroll
								// listener cannot trigger again on the old row count.
								isLoadingMore = false;
							}
						});

					}
				});
			}

			@Override
			public void onFail(RespondInitial result) {
				DialogUtil.getInstance().disMissDialog();
				mPullRefreshListView.onRefreshComplete();
				isLoadingMore = false;
				// The page counter was incremented before sending, so a failed load-more steps it
				// back and the same page is requested next time.
				if (isMore) {
					i--;
				}
				if (result != null) {
					LogUtils.e(TAG, "camera_get_camera_list" + result.getErrorMsg());
				}
			}
		};
		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_list", cameraListRP, callBack);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Messages that arrive after the fragment has left its activity are ignored.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				mPullRefreshListView.onRefreshComplete();
				break;
			case 99:
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// Message 99 comes from the channel observer and puts the list into its refreshing
				// state.
				mPullRefreshListView.setRefreshing();
				break;
			case ADHANDLER:

				if (isRunning) {
					int count = adAdapter.getCount();
					if (count > 2) {
						int index = viewPager.getCurrentItem();
						// Steps through pages 1 to count - 2 and wraps after the last. With count
						// 5, page 3 becomes 3 % 3 + 1 = 1 and page 1 becomes 2. With count 2 or
						// less nothing moves and no new step is scheduled, which ends the timer.
						index = index % (count - 2) + 1;
						viewPager.setCurrentItem(index);
						handler.sendEmptyMessageDelayed(ADHANDLER, ADSPACE_TIME);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isRunning lets the pending carousel message end without scheduling another.
		isRunning = false;
		getActivity().getContentResolver().unregisterContentObserver(observer);
	}

	private void registListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With more than one ad, pages 0 and adList.size() + 1 act as wrap-around edges:
				// landing on 0 jumps to the last ad at adList.size(), and landing past the end
				// jumps to 1, without animation. For 3 ads, page 4 becomes 1.
				if (adList.size() > 1) {
					if (position < 1) {// 如果向左滑动，自动跳转到指定的条目
						position = adList.size();
					} else if (position > adList.size()) {// 如果向右滑动，自动跳转到指定条目
						position = 1;
					}
					viewPager.setCurrentItem(position, false);// 自动跳转到指定的条目
					// Dot i is selected for page i + 1, so page 1 lights dot 0.
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						if (i == position - 1) {
							ll_points.getChildAt(i).setSelected(true);
						} else {
							ll_points.getChildAt(i).setSelected(false);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

}
