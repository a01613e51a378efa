/*
 * Shows one photo post passed in as the "videoInfo" intent extra, with its author card, praise,
 * favorite, follow, share and report actions, and a paged comment list with pull-to-refresh.
 * onCreate runs initView, initData and registerListener in that order, because later steps use
 * views, the animator and the gesture detector that earlier steps create. Each server call goes
 * through MyAsyncTaskUtil with a callback that updates videoInfo or the comment list, then redraws
 * through initVideoAndUserInfo or the comment adapter. A vertical swipe on relay_touch drives a
 * single shared ObjectAnimator that slides the comment layout up over the square photo area (tiny)
 * or back down (small). A full wake lock is held from onResume to onPause.
 */
package com.fenriza.jingchang.video.picture;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoComment;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.entity.req_params.GetUserCardRP;
import com.fenriza.jingchang.common.entity.req_params.SetUserReportRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyActivityManager;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.AddFollowAndFriend;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;
import com.fenriza.jingchang.video.record.RecordDetailsCommentAdapter;
import com.fenriza.jingchang.video.record.RecordDetailsRelateVedioAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Clicks and the favorite toggle from every registered view come to onClick and onCheckedChanged,
 * which branch on the view id.
 */
public class PhotoDetailsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, OnClickListener {
	private ImageView iv_return;// 返回键
	private TextView tv_video_name; // 视频标题
	private RelativeLayout layout_user_info; // 用户信息布局
	private ImageView iv_icon; // 用户头像
	private TextView tv_username; // 用户姓名
	private TextView tv_sign; // 个性签名
	private TextView tv_address; // 用户地址
	private RelativeLayout btn_video_praise; // 视频赞
	private TextView tv_video_comment; // 视频评论
	private RelativeLayout btn_video_comment; // 评论打开
	private ImageView tgb_praise; // 视频赞
	private Button btn_share; // 分享按钮
	private Button btn_add_attention;// 添不添加关注

	private RelativeLayout rela_all_info; // 模拟播放器信息伪布局
	private LinearLayout ll_all_info; // 模拟播放器信息布局
	private EditText et_comment; // 发表评论输入框
	private TextView btn_send_comment; // 发表评论按钮
	private RecordDetailsCommentAdapter commentAdapter; // 评论适配器
	private RecordDetailsRelateVedioAdapter liveAdapter; // 相关视频适配器
	private List<VideoInfo> videoInfos; // 相关视频
	private List<VideoComment> videoComments; // 视频评论
	/**
	 * Total comment count taken from the "rowcount" of the latest comment response; pull-up
	 * compares it with videoComments.size() to decide whether another page exists.
	 */
	private int rowcount_Comment; // 视频评论行数
	private Button btn_send_report; // 发送举报
	private EditText et_report_reson; // 举报理由
	private RadioGroup rg_report_type; // 举报类型
	private String user_id; // 用户id
	private User user; // 用户实体类

	private ListView listview_all_comment; // 评论列表

	/** 最顶部布局 */
	private RelativeLayout layout_title_all;
	/** 上部布局 */
	private RelativeLayout layout_title;
	/** 中间截屏布局 */
	private LinearLayout ll_player;
	/**
	 * Four thirds of the screen width, for example 1080 px wide gives 1440.
	 */
	private int height_layout_player;

	private LinearLayout ll_show; // 底部相关视频布局内容
	private PullToRefreshListView mPullRefreshListView;
	private View layout_comment;
	/**
	 * Index of the first visible comment row; 0 means the list is at its top, which a downward
	 * swipe over the list requires before the photo area can expand again.
	 */
	private int firstItem;
	private RelativeLayout relay_touch;
	private RelativeLayout relay_report;
	private TextView tv_listview_foot;
	private String report_type; // 举报类型

	private String camera_id; // 直播id

	private VideoInfo videoInfo; // 视频实体

	private PowerManager powerManager;
	private WakeLock wakeLock;
	private ToggleButton tgb_collection;// 收藏
	private final static int OPEN_SOUND = 1;
	private final static int CLOSE_SOUND = 0;
	private ImageView iv_no_comment;
	private TextView praise_count;
	private Resources resources;
	private int screen_width;
	private int screen_height;
	private ImageView iv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_details);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here, acquired in onResume and released in onPause, so the lock is held only
		// while the screen is in the foreground.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"myLock");
		resources = getResources();
		MyActivityManager.getInstance().addActivity(this);
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();
		// Integer arithmetic: 1080 * 4 / 3 = 1440; for widths not divisible by 3 the remainder is
		// dropped.
		height_layout_player = screen_width * 4 / 3;

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Order matters: initView needs screen_height and screen_width already set, and
		// registerListener calls animator.addListener and the touch handler uses detector, both of
		// which initData creates first.
		initView();
		initData();
		registerListener();
		setScreenWH();
	}

	private void setScreenWH() {
		try {
			// 通过反射机制获取，可以确保在不同的android手机上状态栏高度值的准确性
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			Integer.parseInt(field.get(obj).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 初始化View
	 */

	private GestureDetector detector;

	private void initView() {

		relay_touch = (RelativeLayout) findViewById(R.id.relay_touch);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		relay_report = (RelativeLayout) findViewById(R.id.relay_report);
		tgb_collection = (ToggleButton) findViewById(R.id.tgb_collection);
		layout_comment = findViewById(R.id.layout_comment);
		layout_title_all = (RelativeLayout) findViewById(R.id.layout_title_all);
		// Fills the space below the title bar, for example 1920 - 72 status bar - 144 title = 1704
		// px; getStatusBarHeight returns 0 when the framework resource is missing.
		layout_comment.getLayoutParams().height = screen_height
				- getStatusBarHeight()
				- layout_title_all.getLayoutParams().height;
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_all_comment);
		// 上拉刷新下拉加载数据事件
		mPullRefreshListView.setOnRefreshListener(onRefreshListener_comment);
		listview_all_comment = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listview_all_comment);
		View footerView = View.inflate(this,
				R.layout.item_listview_comment_footer, null);
		listview_all_comment.addFooterView(footerView);
		iv_no_comment = (ImageView) findViewById(R.id.iv_no_comment);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_video_name = (TextView) findViewById(R.id.tv_video_name);
		layout_user_info = (RelativeLayout) findViewById(R.id.layout_user_info);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_address = (TextView) findViewById(R.id.tv_address);
		praise_count = (TextView) findViewById(R.id.praise_count);
		tv_video_comment = (TextView) findViewById(R.id.tv_video_comment);
		btn_video_praise = (RelativeLayout) findViewById(R.id.btn_video_praise);
		btn_video_comment = (RelativeLayout) findViewById(R.id.btn_video_comment);
		tgb_praise = (ImageView) findViewById(R.id.tgb_praise);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_add_attention = (Button) findViewById(R.id.btn_add_attention);
		iv_return.setVisibility(View.VISIBLE);
		rela_all_info = (RelativeLayout) findViewById(R.id.rela_all_info);
		ll_all_info = (LinearLayout) findViewById(R.id.ll_all_info);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send_comment = (TextView) findViewById(R.id.btn_send_comment);

		ll_player = (LinearLayout) findViewById(R.id.ll_player);
		// Makes the photo area square (height equals screen width); smallToTiny and tinyToSmall
		// read this height at run time as the slide distance of the comment layout.
		ll_player.getLayoutParams().height = screen_width;

		iv_photo = (ImageView) findViewById(R.id.iv_photo);

	}

	/**
	 * 监听器注册
	 */
	private void registerListener() {
		iv_return.setOnClickListener(this);
		btn_send_comment.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		tgb_collection.setOnCheckedChangeListener(this);
		relay_report.setOnClickListener(this);
		btn_video_praise.setOnClickListener(this);
		btn_video_comment.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_add_attention.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		// Hides the soft keyboard as soon as the comment box loses focus, so it does not stay open
		// over the list.
		et_comment.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});
		// Only the first visible position is kept; the scroll state is stored but not read
		// anywhere in the shown code.
		listview_all_comment.setOnScrollListener(new OnScrollListener() {
			private int currentScrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItem = firstVisibleItem;
			}
		});

		// Returns false so the list still scrolls normally; it only records whether a touch
		// sequence is currently on the list, which the swipe gesture checks.
		listview_all_comment.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouchListView = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isTouchListView = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					isTouchListView = false;
					break;
				case MotionEvent.ACTION_UP:
					isTouchListView = false;
					break;
				}

				return false;
			}
		});
		// Forwards every event to the gesture detector and returns true so the view keeps getting
		// the MOVE and UP events of the sequence.
		relay_touch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Clears isScroll 500 ms after the finger lifts, so a photo click arriving
					// right after a drag does not open the large preview.
					handler.sendEmptyMessageDelayed(MSG_TOUCH_LISTVIEW_BOOLEAN,
							500);
					LogUtils.i(TAG, "up================");
					break;
				}
				detector.onTouchEvent(event);
				return true;
			}
		});
		// isScaling is true only while the slide animation runs; the gesture handler ignores
		// swipes during that time so the animation cannot be restarted halfway.
		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				isScaling = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isScaling = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	private ObjectAnimator animator;// 评论布局位移动画

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The "videoInfo" extra is required; without it, the next line fails before any view is
		// filled.
		videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
		user = videoInfo.getUser();
		camera_id = videoInfo.getCamera_id();
		videoComments = new ArrayList<VideoComment>();
		commentAdapter = new RecordDetailsCommentAdapter(this, videoComments);
		listview_all_comment.setAdapter(commentAdapter);
		// Starts the asynchronous load of the first comment page; its callback runs later and only
		// touches the adapter and views set up above.
		updateCommentDataFromInternet(false);
		detector = new GestureDetector(this, gestureListener);
		user_id = ShareUtil.getInstance().get("user_id");
		// Users cannot report their own post, so the report entry is hidden when the author id
		// equals the stored "user_id".
		if (user.getUser_id().equals(user_id)) {
			relay_report.setVisibility(View.GONE);
		} else {
			relay_report.setVisibility(View.VISIBLE);
		}

		ImageUtil.displayImage(videoInfo.getImage(), iv_photo);
		initVideoAndUserInfo();
		initVideoDetailsFromInternet();
		// Built only once: onNewIntent calls initData again, and reusing the animator keeps the
		// listener added in registerListener; the single value 0 is a placeholder replaced by
		// setFloatValues before each start.
		if (animator == null) {
			animator = ObjectAnimator.ofFloat(layout_comment, "translationY",
					new float[] { 0f });
		}
	}

	/**
	 * 给播放器设置视频信息
	 */
	private void initVideoAndUserInfo() {

		// Avatar and nickname come from the user field, which getUserCard can replace, while
		// follow state below is read from videoInfo.getUser().
		ImageUtil.displayImage(user.getImage(), iv_icon);
		tv_username.setText(user.getNickname());
		tv_username.getPaint().setFakeBoldText(true);
		String explain = videoInfo.getExplain();

		if (StringUtils.isEmpty(explain)) {
			tv_sign.setText("这个人很懒，什么都没有留下");
		} else {
			tv_sign.setText(explain);
		}
		// City and district are joined with no separator.
		tv_address.setText(videoInfo.getAddress_json().getCity()
				+ videoInfo.getAddress_json().getDistrict());

		// The praise icon only displays state through its selected flag; taps are handled by the
		// enclosing btn_video_praise.
		tgb_praise.setEnabled(false);

		// is_praise 1 means praised; after a cancel the code stores 2, so any value other than 1
		// shows as not praised.
		if (videoInfo.getIs_praise() == 1) {
			tgb_praise.setSelected(true);
		} else {
			tgb_praise.setSelected(false);
		}

		if (videoInfo.getIs_favorite() == 1) {
			tgb_collection.setChecked(true);
		} else {
			tgb_collection.setChecked(false);
		}

		tv_video_name.setText(videoInfo.getName());
		praise_count.setText(StringUtils.bigNumberToString(videoInfo
				.getEnjoy_count()));
		tv_video_comment.setText(StringUtils.bigNumberToString(videoInfo
				.getDiscuz_count()));

		if (videoInfo.getUser().getIsfollow().equals("1")) {
			btn_add_attention.setVisibility(View.GONE);
		} else {
			btn_add_attention.setVisibility(View.VISIBLE);
		}

		// Runs after the follow check so it wins: the follow button stays hidden on one's own post
		// whatever isfollow holds.
		if (videoInfo.getUser().getUser_id().equals(user_id)) {
			btn_add_attention.setVisibility(View.GONE);
		}

	}

	/**
	 * 从网络获取相关视频数据
	 */
	private void initRelateVedioDataFromInternet() {
		// Asks the server for posts related to this camera_id and, when rowcount is nonzero,
		// parses "source" into videoInfos and builds a new liveAdapter; a zero count leaves both
		// unchanged.
		GetCameraListRP getCameraListRP = new GetCameraListRP();
		getCameraListRP.setCamera_id(camera_id);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_get_related_camera", getCameraListRP,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						Gson gson = new Gson();
						try {
							JSONObject jsonObject = new JSONObject(
									result.getTag());
							int rowcount = jsonObject.getInt("rowcount");
							if (rowcount == 0) {
							} else {
								String sourceJson = jsonObject
										.getString("source");
								ArrayList<VideoInfo> list;
								list = gson.fromJson(sourceJson,
										new TypeToken<List<VideoInfo>>() {
										}.getType());
								videoInfos = list;
								liveAdapter = new RecordDetailsRelateVedioAdapter(
										PhotoDetailsActivity.this, videoInfos);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(RespondInitial result) {
						// A toast appears only when no response object arrived at all.
						if (result == null) {
							ToastUtils.toast("联网失败");
						}
					}
				});
	}

	/**
	 * 从网络获取视频评论数据
	 * 
	 * @param isMore
	 *            : 是否加载更多
	 */
	private void updateCommentDataFromInternet(final boolean isMore) {

		// Requests pages of 10 comments for this camera, sending the viewer's user id.
		GetCameraListRP rp = new GetCameraListRP();
		rp.setUser_id(ShareUtil.getInstance().get("user_id"));
		rp.setCamera_id(camera_id);
		rp.setPs("10");
		if (isMore) {
			// Next page number from what is already loaded: 20 comments gives 20 / 10 + 1 = 3; 25
			// comments also gives 3 because of integer division.
			rp.setPi((videoComments.size() / 10 + 1) + "");
		} else {
			rp.setPi("1");
		}

		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_get_camera_discuz", rp,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						// The refresh spinner is ended before parsing, so it stops even when the
						// response cannot be read.
						mPullRefreshListView.onRefreshComplete();
						Gson gson = new Gson();
						List<VideoComment> comments = null;
						try {
							JSONObject jsonObject = new JSONObject(
									result.getTag());
							// A rowcount of 0 yields an empty list instead of reading "source".
							rowcount_Comment = jsonObject.getInt("rowcount");
							if (rowcount_Comment == 0) {
								comments = new ArrayList<VideoComment>();
							} else {
								String sourceJson = jsonObject
										.getString("source");
								comments = gson.fromJson(sourceJson,
										new TypeToken<List<VideoComment>>() {
										}.getType());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// comments stays null only when JSON parsing threw, in which case the list
						// and counters are left as they were.
						if (comments == null) {
							return;
						}
						// Visibility follows the size of the page just returned, not of the whole
						// loaded list.
						if(comments.size() > 0){
							iv_no_comment.setVisibility(View.INVISIBLE);
						}else{
							iv_no_comment.setVisibility(View.VISIBLE);		
						}
						
						// A first-page load replaces the list reference, so videoComments becomes
						// the parsed list itself; loading more appends to the current list.
						if (isMore) {
							videoComments.addAll(comments);
						} else {
							videoComments = comments;
						}
						// Shows the server's total count rather than the number of comments loaded
						// so far.
						tv_video_comment.setText(""+rowcount_Comment);
						commentAdapter.updateData(videoComments);
					}

					@Override
					public void onFail(RespondInitial result) {
						mPullRefreshListView.onRefreshComplete();
					}
				});

	}

	// 刷新视频信息
	private void initVideoDetailsFromInternet() {
		if (videoInfo != null) {
			initVideoAndUserInfo();
		}
	}

	/**
	 * 下拉刷新上拉加载
	 */
	/** 评论 */
	private OnRefreshListener2<ListView> onRefreshListener_comment = new OnRefreshListener2<ListView>() {

		// Label text shared by both pull directions, rebuilt from the current time on each pull.
		String lastUpdateTime;

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			lastUpdateTime = resources.getString(R.string.update_for_last)
					+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					lastUpdateTime);
			updateCommentDataFromInternet(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last)
					+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					lastUpdateTime);
			// With no known total, page 1 is requested; the check below then also runs with
			// rowcount 0.
			if (rowcount_Comment == 0) {
				updateCommentDataFromInternet(false);
			}

			// More pages exist while fewer comments are loaded than the server total, for example
			// 10 loaded out of 23.
			if ((videoComments != null)
					&& (videoComments.size() < rowcount_Comment)) {
				// 上拉加载
				updateCommentDataFromInternet(true);
			} else {
				ToastUtils.showToast("已无更多");
				// Ends the pull-up state through the handler, since no request is made whose
				// callback would call onRefreshComplete.
				handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
			}
		}
	};
	/**
	 * True from DOWN or MOVE on the comment list until UP or CANCEL.
	 */
	private boolean isTouchListView = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
			// Each protected action proceeds only when isShowLoginHint returns false.
			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				Intent intentPersonageInfo = new Intent(
						PhotoDetailsActivity.this, PersonageInfoActivity.class);
				intentPersonageInfo.putExtra("target_userid", videoInfo
						.getUser().getUser_id());
				startActivity(intentPersonageInfo);
			}
			break;
		case R.id.iv_return:
			// The return icon reports RESULT_OK to the caller; the back key path below finishes
			// without setting a result.
			setResult(RESULT_OK);
			ourFinish();
			break;
		case R.id.relay_report:

			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				SetUserReportRP rp = new SetUserReportRP();

				rp.setCamera_id(videoInfo.getCamera_id());
				// The report request starts with this post's camera id and category 0; the dialog
				// takes it from there.
				rp.setCategory_id(0);

				DialogUtil.getInstance().reportDialog(PhotoDetailsActivity.this,
						rp);
			}
			break;
		case R.id.iv_photo:
			LogUtils.i(TAG, "isScroll=========" + isScroll);
			// isScroll is true while a swipe is in progress and for 500 ms after it, which
			// suppresses the preview after a drag.
			if (!isScroll) {
				DialogUtil.getInstance().showBigPhotoPreviewDialog(this,
						iv_photo, videoInfo.getImage());
			}
			break;
		case R.id.btn_add_attention:
			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				// followSuccess hides the button and sets isfollow to "1" on videoInfo's user, so
				// later redraws by initVideoAndUserInfo keep it hidden.
				AddFollowAndFriend.getInstance().followThisUser(user.getUser_id());
				AddFollowAndFriend.getInstance().setOnFollowListener(
						new AddFollowAndFriend.IOnFollowListener() {

							@Override
							public void followSuccess() {
								btn_add_attention.setVisibility(View.GONE);
								videoInfo.getUser().setIsfollow("1");
							}

							@Override
							public void followFail() {
							}
						});
			}
			break;
		case R.id.btn_share:
			DialogUtil.getInstance().showShareVideoDialog(
					PhotoDetailsActivity.this, videoInfo, screen_width);
			break;
		case R.id.btn_video_praise:

			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				// Disabled until the request callback runs, so repeated taps cannot send several
				// praise requests; both callbacks enable it again.
				btn_video_praise.setEnabled(false);
				if (videoInfo.getIs_praise() != 1) {
					setPraise();
				} else {
					setCancelPraise();
				}
			}
			break;
		case R.id.btn_video_comment:
			// The comment button only collapses the photo area; when it is already tiny nothing
			// happens.
			if(CURRENT_SCALE==SCALE_SMALL){
				smallToTiny();
			}
			break;
		case R.id.btn_send_comment:

			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				// Trimmed text, so input of only spaces counts as empty and is rejected.
				String commentContent = et_comment.getText().toString().trim();
				if (StringUtils.isEmpty(commentContent)) {
					ToastUtils.toast("评论内容不能为空");
					return;
				}
				DialogUtil.getInstance().showDialog(PhotoDetailsActivity.this,
						"正在发送评论");
				sendComment(commentContent);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard after sending so it closes for the user.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
	}

	// 收藏
	private void sendCollection() {
		// Adds this camera to the viewer's favorites; success stores is_favorite 1 and adds 1 to
		// the count, failure puts the toggle back to unchecked.
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get(
				"user_token"));
		cameraSetCFRRP.setCamera_id(camera_id);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_set_camera_favorites",
				cameraSetCFRRP, new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						videoInfo.setIs_favorite(1);
						videoInfo.setFavorites_count(videoInfo
								.getFavorites_count() + 1);
						tgb_collection.setChecked(true);
					}

					@Override
					public void onFail(RespondInitial result) {
						tgb_collection.setChecked(false);
					}
				});

	}

	// 取消收藏
	protected void cancelCollection() {
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get(
				"user_token"));
		cameraSetCFRRP.setCamera_id(camera_id);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_cancel_camera_favorites",
				cameraSetCFRRP, new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						// 2 marks not favorited; onCheckedChanged treats every value other than 1
						// as not favorited.
						videoInfo.setIs_favorite(2);
						videoInfo.setFavorites_count(videoInfo
								.getFavorites_count() - 1);
						tgb_collection.setChecked(false);
					}

					@Override
					public void onFail(RespondInitial result) {
						tgb_collection.setChecked(true);
					}
				});

	}

	// 点赞
	private void setPraise() {
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get(
				"user_token"));
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		// Same endpoint as cancelling; the extra type and status fields sent in setCancelPraise
		// are what differ.
		cameraSetCFRRP.setCount("1");
		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_set_camera_praise", cameraSetCFRRP,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						// Updates the model first, then initVideoAndUserInfo redraws both the
						// praise count and the icon from it, for example 41 becomes 42.
						videoInfo.setIs_praise(1);
						videoInfo.setEnjoy_count(videoInfo.getEnjoy_count() + 1);
						initVideoAndUserInfo();
						tgb_praise.setSelected(true);
						btn_video_praise.setEnabled(true);
					}

					@Override
					public void onFail(RespondInitial result) {
						tgb_praise.setSelected(false);
						btn_video_praise.setEnabled(true);
					}
				});
	}

	// 取消赞
	private void setCancelPraise() {
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get(
				"user_token"));
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setCount("1");
		// Both fields are added only for a cancel; the count stays "1".
		cameraSetCFRRP.setType("1");
		cameraSetCFRRP.setStatus("2");
		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_set_camera_praise", cameraSetCFRRP,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						videoInfo.setIs_praise(2);
						videoInfo.setEnjoy_count(videoInfo.getEnjoy_count() - 1);
						initVideoAndUserInfo();
						tgb_praise.setSelected(false);
						btn_video_praise.setEnabled(true);
					}

					@Override
					public void onFail(RespondInitial result) {
						tgb_praise.setSelected(true);
						btn_video_praise.setEnabled(true);
					}
				});
	}

	// 发送评论
	private void sendComment(String commentContent) {
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get(
				"user_token"));
		cameraSetCFRRP.setContent(commentContent);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_set_camera_discuz", cameraSetCFRRP,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						ToastUtils.toast("评论成功");
						DialogUtil.getInstance().disMissDialog();
						et_comment.setText("");
						// Reloads page 1 so the new comment and the new total appear; the loaded
						// list is replaced, not appended.
						updateCommentDataFromInternet(false);
					}

					@Override
					public void onFail(RespondInitial result) {
						// A toast appears only when a response object arrived; the progress dialog
						// closes either way.
						if (result != null) {
							ToastUtils.toast("发送失败");
						}
						DialogUtil.getInstance().disMissDialog();
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent first, so initData reads the new "videoInfo" extra instead of the one from the
		// first launch.
		setIntent(intent);
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with release in onPause; releasing a lock that was not acquired would throw, so
		// the two must stay matched.
		wakeLock.acquire();
		// Reloads the author card each time the screen returns to the foreground.
		getUserCard();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ourFinish so the activity is also removed from MyActivityManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ourFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed is true only for a user tap, so setChecked calls made in code (redraws,
		// request callbacks) do not send new favorite requests.
		if (buttonView.isPressed()) {
			if (MyApplication.getInstance().isShowLoginHint(this)) {
				// Puts the toggle back to its previous state when the login prompt is shown.
				buttonView.setChecked(isChecked ? false : true);
			} else {
				switch (buttonView.getId()) {
				case R.id.tgb_collection:
					// Direction is decided from the model state, not from isChecked: is_favorite 1
					// cancels, anything else adds.
					if (videoInfo.getIs_favorite() == 1) {
						cancelCollection();
					} else {
						sendCollection();
					}
					break;

				default:
					break;
				}
			}
		}
	}

	private boolean isScroll = false;

	// 获取目标用户信息
	private void getUserCard() {
		GetUserCardRP rp = new GetUserCardRP();
		rp.setUser_id(ShareUtil.getInstance().get("user_id"));
		rp.setUser_token(ShareUtil.getInstance().get("user_token"));
		rp.setTarget_userid(user.getUser_id());
		MyAsyncTaskUtil.getInstance().requestSRV(
				"user_get_user_card", rp,new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						String data = result.getTag();
						Gson gson = new Gson();
						// Replaces the user field with the fresh card, then redraws avatar,
						// nickname and the rest from it.
						user = gson.fromJson(data, User.class);
						initVideoAndUserInfo();
					}

					@Override
					public void onFail(RespondInitial result) {
						
					}
				});
	}

	public void ourFinish() {
		// Undoes the addActivity made in onCreate before finishing.
		MyActivityManager.getInstance().removeLastActivity(this);
		finish();
	}

	private final static int MSG_REFRESH_COMPLETE = 0x001;
	private final static int MSG_TOUCH_LISTVIEW_BOOLEAN = 333;
	/**
	 * Runs on the main thread and ignores messages once the activity is finishing, so no view is
	 * touched after that.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				msg.getData();
				int msgType = msg.what;
				switch (msgType) {
				case MSG_REFRESH_COMPLETE:
					mPullRefreshListView.onRefreshComplete();
					break;
				case MSG_TOUCH_LISTVIEW_BOOLEAN:
					isScroll = false;
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Starts at SCALE_SMALL, the state with the photo fully shown; SCALE_TINY means the comment
	 * layout has slid up over it.
	 */
	private int CURRENT_SCALE=SCALE_SMALL;
	private final static int SCALE_SMALL=2,SCALE_TINY=3;
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (!isScaling) {
				// Positive distance means the finger moved down: a start at y 400 and a current
				// point at y 300 gives -100, which collapses.
				float distance = e2.getY() - e1.getY();
				isScroll = true;
				// Only moves of more than 90 px count; shorter drags leave the state as it is.
				if(distance > 0 && Math.abs(distance) > 90){
					if(isTouchListView) {
						// Over the list, expanding happens only when the list is already at its
						// first item, so a downward drag inside a scrolled list just scrolls it.
						if(firstItem == 0) {
							switch (CURRENT_SCALE) {
							case SCALE_TINY:
								tinyToSmall();
								break;

							default:
								break;
							}
						}
					}else{
						switch (CURRENT_SCALE) {
						case SCALE_TINY:
							tinyToSmall();
							break;

						default:
							break;
						}	
					}
						
				}else if(distance < 0 && Math.abs(distance) > 90){
					switch (CURRENT_SCALE) {
					case SCALE_SMALL:
						smallToTiny();
						break;

					default:
						break;
					}
				}
			}
			// Returns false, but relay_touch claims the events itself by returning true.
			return false;
		}
	};
	private boolean isScaling = false;
	@SuppressLint("NewApi")
	private void smallToTiny() {
		// The guard stops a second start while already tiny; the state changes before the
		// animation begins, so further swipes see the new state at once.
		if(CURRENT_SCALE != SCALE_TINY){
			CURRENT_SCALE = SCALE_TINY;
			Log.i(TAG, "scaleTiny===========");
			// Slides layout_comment up by the photo area's height, for example 0 to -1080 on a
			// 1080 px wide screen, over 500 ms.
			animator.setFloatValues(0.0F, -ll_player.getHeight());
			animator.setDuration(500L);
			animator.start();
		}
	}

	@SuppressLint("NewApi")
	private void tinyToSmall() {
		if(CURRENT_SCALE != SCALE_SMALL){
			Log.i(TAG, "scaleSmall===========");
			CURRENT_SCALE = SCALE_SMALL;
			// Reverses the slide from minus the photo height back to 0.
			animator.setFloatValues(-ll_player.getHeight(), 0.0F);
			animator.setDuration(500L);
			animator.start();
		}
	}

	/**
	 * 获取状态栏的高度
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the framework dimension by name and returns 0 when it is not found.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
