/*
 * Runs the viewer side of a live broadcast: it plays the stream and manages the chat room around
 * it. onCreate reads the VideoInfo extra and picks a portrait or landscape layout from
 * display_type. It then binds views, wires listeners, loads data and starts playback. One
 * main-thread Handler runs the recurring work: the per-second duration and download-speed refresh,
 * simulated praise bubbles paced by audience size, loading room members, and a delayed finish. The
 * chat group is joined off the UI thread, and join, leave, praise and gift events travel as group
 * messages. Incoming command messages update the audience strip, the popularity counter and the
 * two gift-animation lanes, while gifts are priced against a balance fetched from the server.
 */
package com.fenriza.jingchang.video.play;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.model.GroupRemoveListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.WatchLiveTimerInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.entity.req_params.GiftBean;
import com.fenriza.jingchang.common.entity.req_params.SetUserReportRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.AddFollowAndFriend;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.InteriorOnClickListener;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.BaseVideoPlayerRelativeLayout;
import com.fenriza.jingchang.component.widget.BubblingView;
import com.fenriza.jingchang.component.widget.HorizontalListView;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.animator.MyAnimatorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

	private static final String LOG_TAG = "MainActivity";
	/**
	 * Message.what codes that handleMessage switches on; together with SEND_PAIZE_MSG (104),
	 * FINISH_TIME (105), STARTANIMATOR (107) and UPDATETIME (1000) they must stay distinct so
	 * every posted message reaches its own branch.
	 */
	private final int GETCAMERATIMER = 100;
	private final int SHOWPRAISE = 101;
	private final int SHOWCOMMENT = 102;
	private final int SENDPRAISE = 103;
	/**
	 * Chat group of the live room; empty until initData copies videoInfo.group_id, after which
	 * every send, the member fetch and the exit in onDestroy use it.
	 */
	private String groupID="";
	private static final int UPDATETIME = 1000;
	protected static final int SEND_PAIZE_MSG = 104;
	private static final int STARTANIMATOR = 107;
	private long time;
	private LinearLayout container_is_shu, container_is_shu2;
	private RadioGroup container_above, container_blelow, container_sencond, container_third;
	private Dialog dialogUser, dialogError;
	private ImageView iv_public, iv_private;
	private ImageView iv_network_speed, iv_user_icon;
	private TextView tv_time, tv_attention_num, tv_fans_num;
	private TextView tv_network_speed, tv_nickname, tv_sign, tv_location;

	private DecimalFormat decimalFormat;
	private BubblingView bubbling_view;
	private HorizontalListView lv_user_view;
	private ListView lv_comment;

	private AddFollowAndFriend addFollowAndFriend;
	private CommentAdapter commentAdapter;

	private MyAnimatorUtils myAnimatorUtils;
	private TextView videoplay_show_num_down, videoplay_show_num_up;
	private TextView tv_reg_pakage_num_up, tv_reg_pakage_num_down;
	private LinearLayout video_select_container, ll_btn_container, ll_et_container;
	private RelativeLayout video_title_user, container_inputnum;
	private Button btn_capture,videoplay_btn_sendnum,videoplay_btn_et_send;
	private Button videoplay_btn_recharge, videoplay_btn_up_send;
	private EditText videoplay_et_sendnum;
	private TextView videoplay_tv_show_money;
	private TextView tv_praise_icon, tv_video_show_num, tv_video_name;
	private ImageView iv_blackuser_person, iv_exit;
	private ImageView iv_report, iv_report_person;
	private Button btn_share_audience, btn_send_msg,btn_send_red_pakage;
	private ToggleButton camera_show_send, tgb_show_msg;
	private Button btn_audience_num;
	private RelativeLayout layout_user;
	private LinearLayout layout_user_details;
	private RelativeLayout btn_add_attention, btn_add_friend;
	private ToggleButton tgb_add_attention,video_play_attation;
	private ToggleButton tgb_add_friend;
	public static final int SEND_GIFT = 106;

	private VideoInfo videoInfo;// 视频信息对象

	/**
	 * Balance text exactly as the server returns it under "money1"; the gift send button parses it
	 * with Double.parseDouble, so it must stay numeric, and it reads "0.00" until the first
	 * showBalance reply.
	 */
	private String all_available = "0.00";// 可用余额数量
	
	// 峰值播放器对象成员
	private View layout_play;
	private BaseVideoPlayerRelativeLayout layout_player;

	/**
	 * Seeded from the stream's heart count in initData and incremented on every simulated praise
	 * tick, whether or not a bubble is shown.
	 */
	private long nowPraiseCount;
	/**
	 * Starts equal to nowPraiseCount and grows by one for each bubble drawn by
	 * showPraiseAnimation, both simulated and tapped.
	 */
	private long alreadyPraiseCount;
	/**
	 * Incremented per praise tap; sendPraiseTiming submits it and resets it to 0, and a failed
	 * submit adds the sent amount back so it goes out with the next batch.
	 */
	private int praiseCount_send;// 尚未提交到服务器的点赞数
	/**
	 * Popularity figure shown as "N人气": set from the server member list minus the host, then moved
	 * up or down by one for each INTO_ROOM, BLACKLIST_MSG or LEAVE_MSG command.
	 */
	private int memberNums;// 群成员人数(不含主播)
	protected String report_type;

	/**
	 * Created during construction on the main thread, so every branch runs on the UI thread;
	 * background code posts here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped here, so a delayed post such as a
			// second FINISH_TIME never reaches views of a closing screen.
			if (isFinishing())
				return;
			switch (msg.what) {
			// getGroupFromServer is a blocking network call, so it runs on the ThreadManage pool;
			// the member list is handed back to the UI thread before any view or counter changes.
			case GETCAMERATIMER:
				// 从服务器获取群成员,更新人气并加载观众信息
				ThreadManage.getInstances().execute(new Runnable() {
					@Override
					public void run() {
						try {
							EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupID);
							final List<String> members = group.getMembers();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (members == null)
										return;
									// One is subtracted for the host, whose ticket the loop below
									// also skips, so a group of 12 members shows "11人气".
									memberNums = members.size() - 1;
									tv_video_show_num.setText(memberNums + "人气");
									// 主播以外的成员,每11个ticket请求一次用户信息
									int count = 0;
									String totlemember = "";
									// Tickets are joined with commas, and because count is
									// pre-incremented and compared with 10, a batch is flushed on
									// every 11th ticket; for 25 non-host members loadingMsg
									// receives batches of 11, 11 and 3, each with its trailing
									// comma cut off.
									for (String member : members) {
										if (member.equals(videoInfo.getUser().getUser_ticket()))
											continue;
										totlemember = totlemember + member + ",";
										if (++count > 10) {
											loadingMsg(totlemember.substring(0, totlemember.length() - 1));
											count = 0;
											totlemember = "";
										}
									}
									// Sends the leftover partial batch; when every member was the
									// host the string is still empty and no request is made.
									if (totlemember.length() > 0) {
										loadingMsg(totlemember.substring(0, totlemember.length() - 1));
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			// Re-enables the praise targets 200 ms after a tap disabled them in onClick, which
			// limits taps to about one per 200 ms.
			case SHOWPRAISE:
				bubbling_view.setClickable(true);
				tv_praise_icon.setClickable(true);
				break;
			// Posted from the send callback so the comment list is refreshed on the UI thread; it
			// does nothing before initView creates the list and initData creates the adapter.
			case SHOWCOMMENT:
				if (userView_list != null && commentAdapter != null) {
					commentAdapter.updateList(userView_list);
				}
				break;
			// Submits the praise taps counted so far through the same path onPause uses.
			case SENDPRAISE:
				sendPraiseTiming();
				break;
			case SEND_PAIZE_MSG:
				if (isFinishing()) {
					removeMessages(SEND_PAIZE_MSG);
				}
				// 按观众人数模拟点赞动画的频率
				Random random = new Random();
				// This branch reposts itself, so once initData queues the first message the loop
				// runs for the life of the screen. memberNum is the deduplicated audience size
				// from updateView. For example, 30 viewers fall in the 50 band and wait 600 to
				// 1099 ms between bubbles, more than 1000 viewers drop back to 600 to 799 ms, and
				// an empty room draws nothing and checks again every 2000 ms.
				nowPraiseCount++;
				if (memberNum > 0) {
					showPraiseAnimation();
					if (memberNum <= 10) {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(600) + 800);
					} else if (memberNum <= 50) {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(500) + 600);
					} else if (memberNum <= 100) {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(400) + 500);
					} else if (memberNum <= 200) {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(300) + 400);
					} else if (memberNum <= 500) {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(200) + 300);
					} else if (memberNum <= 1000) {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(100) + 200);
					} else {
						sendEmptyMessageDelayed(SEND_PAIZE_MSG, random.nextInt(200) + 600);
					}
				} else {
					sendEmptyMessageDelayed(SEND_PAIZE_MSG, 2000);
				}
				break;
			// Reached 1000 ms after back or the exit icon; the delay is the only gap between the
			// tap and the actual finish.
			case FINISH_TIME:
				finish();
				break;
			case UPDATETIME:
				// 更新直播时长和网速
				long time = System.currentTimeMillis() - videoInfo.getStart_time();
				// Elapsed time is the current epoch milliseconds minus the stream's start time,
				// formatted by DateUtil, so start_time must use the same clock for the label to be
				// right.
				tv_time.setText(DateUtil.formatDuring(time));
				long nowTotalRxBytes = NetUtil.getTotalRxBytes();
				long nowTimeStamp = System.currentTimeMillis();
				// A stored sample of 0 means this is the first tick, so speed shows 0. Otherwise
				// the received-amount delta is scaled by 1000 over the elapsed milliseconds,
				// giving a per-second rate in whatever unit NetUtil.getTotalRxBytes counts; a
				// delta of 70 over 1000 ms shows "70 K/s".
				if (lastTotalRxBytes == 0) {
					current_speed = 0;
				} else {
					current_speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);
				}
				lastTimeStamp = nowTimeStamp;
				lastTotalRxBytes = nowTotalRxBytes;
				tv_network_speed.setText(current_speed + " K/s");
				tv_network_speed.invalidate();
				// Icon bands: below 50 is poor, 50 to 79 is delayed, and 80 or more is flowing; a
				// speed of 70 therefore picks the delay icon.
				if (current_speed < 50) {
					iv_network_speed.setImageResource(R.drawable.camer_icon_poor);
				} else if (current_speed < 80) {
					iv_network_speed.setImageResource(R.drawable.camer_icon_delay);
				} else {
					iv_network_speed.setImageResource(R.drawable.camer_icon_flow);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Audience shown in the horizontal strip and also passed to CommentAdapter; loadingMsg fills
	 * it and leave and blacklist commands remove from it, each inside a runOnUiThread block.
	 */
	private List<User> userView_list;
	private UserViewAdapter userViewAdapter;
	private WatchLiveTimerInfo watchLiveTimerInfo;

	private LinearLayout container_red_msg;
	/**
	 * Background Timer whose task only posts UPDATETIME every second, so all view work stays on
	 * the handler; it is created in initData and cancelled in onDestroy.
	 */
	private Timer timer_time;
	private TimerTask timerTask_time;

	private String user_id;
	private String user_token_src;
	private RelativeLayout layout_bottom;
	private EditText et_comment;
	private String video_id;

	private RelativeLayout container_red_pakage_down, container_red_pakage_up;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	private List<GiftBean.GiftDetile> giftList;
	private ViewPager viewpagerfile;
	private double prices;
	private String moneyNum = "";
	private List<RadioButton> radioButtons = new ArrayList<>();

	/**
	 * Makes setGiftShow build the gift pages once: if a cached list exists it builds them and
	 * clears this flag, and the later server reply then only refreshes the cache, so radio buttons
	 * are never added twice.
	 */
	private boolean isShowGiftImage = true;// 为了控制只有在初始请求礼物的时候设置展示
	private long current_speed;

	/**
	 * Distinct audience count set by updateView and read only to pace the simulated praise loop;
	 * unlike memberNums it never comes from the server group size.
	 */
	private int memberNum = 0;
	private View view_dot1, view_dot2;

	private boolean isFromScheme;


	/**
	 * True between onResume and onPause.
	 */
	private boolean isStartForActivity;//判断此Activity是否是显示状态
	public static final int FINISH_TIME = 105;
	private float screen_width;// 屏幕的宽
	private float screen_height;// 屏幕的高

	//礼物的数量
	private String[] nums = {"1314","520","188","66","30","10"};
	/**
	 * Parallel to nums: index i holds the meaning shown beside nums[i]. initView reads both at i-1
	 * because row 0 of the quantity list is the "other amount" row, so the two arrays must keep
	 * the same length of six.
	 */
	private String[] mean = {"一生一世","我爱你","要抱抱","一切顺利","想你","十全十美"};
	/**
	 * Chosen gift quantity as text; it is parsed with Integer.parseInt when a gift is sent, so
	 * only digit strings are stored here.
	 */
	private String selectNum="1";
	private ListView listview_select_num;

	/**
	 * Queues for the two gift-animation lanes; each REWARD_MSG goes to the upper lane only when
	 * the lower queue is longer, so ties go to the lower lane.
	 */
	private List<UserInfo> giftShowListup;
	private List<UserInfo> giftShowListdown;

	//红包的UP布局
	private ImageView iv_red_icon_down,iv_red_icon_up,iv_red_pakage_down,iv_red_pakage_up;
	private TextView tv_red_gift_down,tv_red_gift_up,tv_red_username_down,tv_red_username_up;
	private LinearLayout redContainer;

	/**
	 * Registered with the group manager in initData and removed in onDestroy, so room removal or
	 * dissolution can close this screen.
	 */
	private GroupListener mGroupListener;
	/**
	 * Set first in onDestroy; the join thread checks it before registering the message listener,
	 * because a listener registered after onDestroy would never be unregistered.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry a VideoInfo under "videoInfo"; it is read right below and
		// display_type is dereferenced with no null check.
		super.onCreate(savedInstanceState);
		LogUtils.i("VideoPlayActivity", "onCreate");
		// 接收从上一个页面传递过来的视频信息
		videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");

		// display_type "2" means landscape: orientation is forced, the window goes fullscreen
		// (1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN) and the landscape layout is used.
		// The same check recurs in initView, setGiftShow and the recharge button, so both layouts
		// must provide the view ids those places look up.
		if("2".equals(videoInfo.display_type)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
			getWindow().setFlags(1024, 1024);// 设置全屏幕 横屏切换
			setContentView(R.layout.activity_video_play_h);
		}else{
			setContentView(R.layout.activity_video_play);
		}

		//获取屏幕宽度
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		// Screen size is read once here; the width later sizes the error dialog and is passed to
		// the share dialog.
		screen_height = getWindowManager().getDefaultDisplay().getHeight();

		decimalFormat = new DecimalFormat("#.0");

		addFollowAndFriend = AddFollowAndFriend.getInstance();

		//电量管理
		powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Full wake lock that keeps the screen on while watching; onResume acquires it and onPause
		// releases it, so each acquire is matched by exactly one release.
		wakeLock =  powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myLock");


		// Image loader setup must precede initData, which loads the host avatar and the player's
		// loading background.
		ImageUtil.initImageLoader(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ShareUtil.getInstance().save("access_type", "access_video");// 共享另外一个数据

		// 通过外部链接(Scheme)启动时,取出视频id
		String action = getIntent().getAction();
		// A VIEW intent with a data URI came from an external link: the video id is taken from its
		// "id" query parameter, and isFromScheme makes onDestroy open the main pager so the user
		// lands inside the app.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				video_id = uri.getQueryParameter("id");

				isFromScheme = true;
			}
		}

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.unRegisMsg();

		// Order matters: initListeners and initData dereference views that initView looks up, and
		// initData also needs userView_list, which initView creates, before it builds
		// CommentAdapter.
		initView();
		initListeners();
		initData();

		play_video();

	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes directly; finish happens when FINISH_TIME
		// fires 1 s later. A second press queues a second message, which handleMessage drops once
		// isFinishing is true.
		handler.sendEmptyMessageDelayed(FINISH_TIME, 1000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.i("VideoPlayActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.i("VideoPlayActivity", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		LogUtils.i("VideoPlayActivity", "onStart");
		super.onStart();

	}

	@Override
	protected void onResume() {
		LogUtils.i("VideoPlayActivity", "onResume");
		super.onResume();
		// Refreshes the balance every time the screen returns to the foreground, for example after
		// the recharge dialog.
		showBalance();

		isStartForActivity=true;
        MyApplication.getInstance();
        // Publishes this screen as the application's current activity on each resume.
        MyApplication.currentActivity = VideoPlayActivity.this;

		wakeLock.acquire();
		LogUtils.e("VideoPlayActivity","play_video");
	}

	@Override
	protected void onPause() {
		LogUtils.i("VideoPlayActivity", "onPause");
		super.onPause();
		isStartForActivity=false;
		// Releases the lock taken in onResume, then submits pending praise taps; the request is
		// sent even when the count is 0.
		wakeLock.release();
		sendPraiseTiming();

	}

	@Override
	protected void onStop() {
		LogUtils.i("VideoPlayActivity", "onStop");
		super.onStop();
		// Queued member and praise-display messages are cancelled and the room is told the viewer
		// left. This runs on every stop, including moving to the background, while the group
		// itself is only left in onDestroy.
		pausePolling();
		sendLeaveMsg(groupID, ShareUtil.getInstance().getString("user_ticket", ""));
	}

	@Override
	protected void onDestroy() {
		LogUtils.i("VideoPlayActivity", "onDestroy");
		// Raised before anything else so the join thread in initData sees it and skips registering
		// the message listener.
		destroyed = true;

		// Stops the Timer thread so no more UPDATETIME messages are posted.
		stopAutoTime();
		if(isFromScheme){
			startActivity(new Intent(this, MainPagerActivity.class));
		}

		//移除监听器
		if(mGroupListener != null){
			EMGroupManager.getInstance().removeGroupChangeListener(mGroupListener);
		}
		if(eventListener != null){
			EMChatManager.getInstance().unregisterEventListener(eventListener);
		}
		// exitFromGroup is a blocking network call, so it runs on the pool; any failure is only
		// printed.
		ThreadManage.getInstances().execute(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupID);
					LogUtils.d("VideoPlayActivity","退出群组成功-------");
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});


		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtils.i("VideoPlayActivity", "onWindowFocusChanged");
	}

	/**
	 * Looks up every view for whichever layout onCreate chose and builds the quantity list, the
	 * audience strip adapter and the gift pager containers.
	 */
	private void initView() {

		video_title_user = (RelativeLayout)findViewById(R.id.video_title_user);
		redContainer = (LinearLayout)findViewById(R.id.videoplay_redContainer);
		container_red_msg = (LinearLayout)findViewById(R.id.container_red_msg);
		ll_btn_container = (LinearLayout)findViewById(R.id.ll_btn_container);
		ll_et_container = (LinearLayout)findViewById(R.id.ll_et_container);
		//金币数量
		video_select_container = (LinearLayout)findViewById(R.id.video_select_container);
		listview_select_num = (ListView)findViewById(R.id.listview_select_num);
		// The quantity list ends up as [other, 1314, 520, 188, 66, 30, 10]; add(i, ...) with i
		// equal to the current size simply appends.
		List<NumBean> list = new ArrayList<>();
		MyGiftAdapter myGiftAdapter;

		for(int i=0;i<7;i++){
			if(i==0){
				NumBean numBean = new NumBean();
				numBean.other="其他数量";
				list.add(numBean);
			}else {
				NumBean numBean = new NumBean();
				numBean.num = nums[i-1];
				numBean.means = mean[i-1];
				list.add(i, numBean);
			}
		}
		myGiftAdapter= new MyGiftAdapter(list);
		listview_select_num.setAdapter(myGiftAdapter);

		//发送红包
		viewpagerfile = (ViewPager)findViewById(R.id.videoplay_red_vPager);
		btn_send_red_pakage = (Button)findViewById(R.id.btn_send_red_pakage);
		btn_send_red_pakage.setVisibility(View.VISIBLE);

		view_dot1 = (View)findViewById(R.id.videoplay_view_dot1);
		view_dot2 = (View)findViewById(R.id.videoplay_view_dot2);
		videoplay_btn_recharge = (Button)findViewById(R.id.videoplay_btn_recharge);
		container_inputnum = (RelativeLayout)findViewById(R.id.container_inputnum);
		videoplay_btn_sendnum = (Button)findViewById(R.id.videoplay_btn_sendnum);

		videoplay_et_sendnum = (EditText)findViewById(R.id.videoplay_et_sendnum);
		// Clamps the typed quantity to 1..1314 on every change: "2000" becomes "1314" and "0"
		// becomes "1". The setText call runs this watcher again with an in-range value, so it
		// stops there. parseInt runs on every edit, so the field is expected to accept digits
		// only.
		videoplay_et_sendnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					int anInt = Integer.parseInt(s.toString());
					if (1314<anInt){
						videoplay_et_sendnum.setText("1314");
					}else if(anInt<1){
						videoplay_et_sendnum.setText("1");
					}
					// 定位光标
					Editable etStr = videoplay_et_sendnum.getText();
					videoplay_et_sendnum.setSelection(etStr.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		videoplay_btn_up_send = (Button)findViewById(R.id.videoplay_btn_up_send);
		videoplay_btn_et_send = (Button)findViewById(R.id.videoplay_btn_et_send);

		videoplay_tv_show_money = (TextView)findViewById(R.id.videoplay_tv_show_money);
		iv_red_icon_down = (ImageView)findViewById(R.id.iv_red_icon_down);
		tv_red_username_down = (TextView)findViewById(R.id.tv_red_username_down);
		iv_red_pakage_down = (ImageView)findViewById(R.id.iv_red_pakage_down);
		tv_reg_pakage_num_down = (TextView)findViewById(R.id.tv_reg_pakage_num);
		videoplay_show_num_down = (TextView)findViewById(R.id.videoplay_show_num_down);
		tv_red_gift_down = (TextView)findViewById(R.id.tv_red_gift_down);

		iv_red_icon_up = (ImageView)findViewById(R.id.iv_red_icon_up);
		tv_red_username_up = (TextView)findViewById(R.id.tv_red_username_up);
		iv_red_pakage_up = (ImageView)findViewById(R.id.iv_red_pakage_up);
		tv_reg_pakage_num_up = (TextView)findViewById(R.id.tv_reg_pakage_num_up);
		videoplay_show_num_up = (TextView)findViewById(R.id.videoplay_show_num_up);
		tv_red_gift_up = (TextView)findViewById(R.id.tv_red_gift_up);

		container_red_pakage_down = (RelativeLayout)findViewById(R.id.container_red_pakage_down);
		container_red_pakage_up = (RelativeLayout)findViewById(R.id.container_red_pakage_up);

		layout_play = findViewById(R.id.layout_play);
		layout_player = (BaseVideoPlayerRelativeLayout) findViewById(R.id.layout_player);
		iv_report = (ImageView) findViewById(R.id.iv_report);
		iv_network_speed = (ImageView) findViewById(R.id.iv_network_speed);
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		
		btn_capture = (Button) findViewById(R.id.btn_capture);

		bubbling_view = (BubblingView) findViewById(R.id.bubbling_view);
		tv_video_name = (TextView) findViewById(R.id.tv_video_name);

		layout_user = (RelativeLayout) findViewById(R.id.layout_user);
		layout_user_details = (LinearLayout) findViewById(R.id.layout_user_details);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		iv_public = (ImageView) findViewById(R.id.iv_public);
		iv_private = (ImageView) findViewById(R.id.iv_private);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_network_speed = (TextView) findViewById(R.id.tv_speed);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		btn_add_attention = (RelativeLayout) findViewById(R.id.btn_add_attention);
		btn_add_friend = (RelativeLayout) findViewById(R.id.btn_add_friend);
		tgb_add_attention = (ToggleButton) findViewById(R.id.tgb_add_attention);
		video_play_attation=(ToggleButton)findViewById(R.id.video_play_attation);
		tgb_add_friend = (ToggleButton) findViewById(R.id.tgb_add_friend);
		iv_blackuser_person = (ImageView) findViewById(R.id.iv_blackuser_person);
		iv_report_person = (ImageView) findViewById(R.id.iv_report_person);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		tgb_show_msg = (ToggleButton) findViewById(R.id.tgb_show_msg);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setVisibility(View.GONE);
		camera_show_send = (ToggleButton) findViewById(R.id.camera_show_send);
		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		btn_share_audience = (Button) findViewById(R.id.btn_share_audience);
		tv_praise_icon = (TextView) findViewById(R.id.tv_praise_icon);
		tv_video_show_num = (TextView) findViewById(R.id.tv_video_show_num);
		btn_audience_num = (Button) findViewById(R.id.btn_audience_num);
		lv_user_view = (HorizontalListView) findViewById(R.id.lv_user_view);
		userView_list = new ArrayList<>();
		// Tapping an avatar opens the user info dialog for that viewer; DialogUtil is given the
		// handler first, and tapping one's own avatar does nothing.
		userViewAdapter = new UserViewAdapter(this, userView_list, new InteriorOnClickListener() {
			@Override
			public void onItemClick(View v, int position) {

				DialogUtil.getInstance().mHandler(handler);
				User user = userView_list.get(position);
				// user_id is assigned in initData, which runs after initView but before any tap
				// can arrive.
				if (user_id.equals(user.getUser_id()))
					return;
				DialogUtil.getInstance().showUserInfo(VideoPlayActivity.this, user, false, null,groupID);
			}
		});
//点击礼物显示
		listview_select_num.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// Row 0 swaps the list for the free-entry field and focuses it; any other row copies
			// its number into selectNum and shows it on the quantity button with an up arrow.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NumBean numBean = (NumBean) myGiftAdapter.getItem(position);
				if(position==0){
					video_select_container.setVisibility(View.GONE);
					container_inputnum.setVisibility(View.VISIBLE);
					videoplay_et_sendnum.setFocusable(true);
					videoplay_et_sendnum.setFocusableInTouchMode(true);
					videoplay_et_sendnum.requestFocus();
					hideSoftKeyboard();
				}else{//初始化选择数量
					selectNum = numBean.num;
					videoplay_btn_sendnum.setText(selectNum+" ▲");
					video_select_container.setVisibility(View.GONE);
				}
			}
		});
		// Any check change switches the bottom bar into text-entry mode: it shows the comment
		// field and send button and hides the action buttons and the red-packet button.
		// hideSoftInput switches it back.
		camera_show_send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				camera_show_send.setVisibility(View.GONE);
				et_comment.setVisibility(View.VISIBLE);
				btn_send_msg.setVisibility(View.VISIBLE);
				ll_btn_container.setVisibility(View.GONE);
				btn_send_red_pakage.setVisibility(View.GONE);
			}
		});
		lv_user_view.setAdapter(userViewAdapter);

		lv_comment = (ListView) findViewById(R.id.lv_comment);
		lv_comment.setDivider(null);
		// 添加一个头布局对象,作用:占位,覆盖
		View headView = LayoutInflater.from(this).inflate(R.layout.head_video_hint, null);
		// The header is added as non-selectable (isSelectable false), so taps on it are not item
		// clicks.
		lv_comment.addHeaderView(headView, null, false);


		// Landscape inflates two pages with one RadioGroup each. Portrait inflates two pages with
		// two RadioGroups each, wrapped in container_is_shu and container_is_shu2, which become
		// the pager pages.
		View view1,view2;
        if ("2".equals(videoInfo.display_type)) {
			view1 = LayoutInflater.from(this).inflate(R.layout.container_red_pakage_h, null);
			view2 = LayoutInflater.from(this).inflate(R.layout.container_red_pakage2_h, null);
			container_above = (RadioGroup)view1.findViewById(R.id.container_above);
			container_sencond = (RadioGroup)view2.findViewById(R.id.container_sencond);
        }else {
			view1 = LayoutInflater.from(this).inflate(R.layout.container_red_pakage, null);
			view2 = LayoutInflater.from(this).inflate(R.layout.container_red_pakage2, null);
			container_is_shu = (LinearLayout)view1.findViewById(R.id.container_is_shu);
			container_is_shu2 = (LinearLayout)view2.findViewById(R.id.container_is_shu2);
			container_above = (RadioGroup)view1.findViewById(R.id.container_above);
			container_blelow = (RadioGroup)view1.findViewById(R.id.container_blelow);
			container_sencond = (RadioGroup)view2.findViewById(R.id.container_sencond);
			container_third = (RadioGroup)view2.findViewById(R.id.container_third);
        }
		container_above = (RadioGroup)view1.findViewById(R.id.container_above);
		container_sencond = (RadioGroup)view2.findViewById(R.id.container_sencond);

		// Only the two dot indicators react to paging; page 0 highlights the first dot and page 1
		// the second.
		viewpagerfile.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {//position, float positionOffset, int positionOffsetPixels
				LogUtils.i("TestPageChange","scroll-i----:"+i);
			}
			@Override
			public void onPageSelected(int i) {
				LogUtils.i("TestPageChange","sele--i----:"+i);
				if(i==0){
					view_dot1.setBackgroundResource(R.drawable.shape_pager_dot2);
					view_dot2.setBackgroundResource(R.drawable.shape_pager_dot1);
				}else if(i==1){
					view_dot1.setBackgroundResource(R.drawable.shape_pager_dot1);
					view_dot2.setBackgroundResource(R.drawable.shape_pager_dot2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				LogUtils.i("TestPageChange","state--i----:"+i);
			}
		});

	}
	// 将软键盘隐藏
	private void hideSoftKeyboard() {
		// Toggles the soft input rather than hiding it by window token; it runs right after the
		// free-entry field takes focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Routes every button in the layout to onClick and adds the comment length limit.
	 */
	private void initListeners() {
		videoplay_btn_up_send.setOnClickListener(this);
		videoplay_btn_et_send.setOnClickListener(this);
		videoplay_btn_recharge.setOnClickListener(this);
		videoplay_btn_sendnum.setOnClickListener(this);
		btn_send_red_pakage.setOnClickListener(this);//红包布局中的发送按钮

		iv_blackuser_person.setOnClickListener(this);
		iv_report_person.setOnClickListener(this);

		btn_capture.setOnClickListener(this);

		iv_report.setOnClickListener(this);
		iv_exit.setOnClickListener(this);

		btn_add_friend.setOnClickListener(this);
		btn_add_attention.setOnClickListener(this);
		video_play_attation.setOnClickListener(this);
		layout_user.setOnClickListener(this);
		tgb_show_msg.setOnClickListener(this);

		bubbling_view.setOnClickListener(this);
		btn_send_msg.setOnClickListener(this);
		btn_share_audience.setOnClickListener(this);
		tv_praise_icon.setOnClickListener(this);
		btn_audience_num.setOnClickListener(this);

		layout_player.setIonPlayStatusListener(new BaseVideoPlayerRelativeLayout.IonPlayStausListener() {

			@Override
			public void pullError() {

			}

			@Override
			public void onWaitData() {

			}

			@Override
			public void onDataPrepared() {

			}

			@Override
			public void playError() {

			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps comments at 15 characters at most: longer text is cut to its first 15 and
				// the cursor is moved to the end. The setText inside fires this watcher once more
				// with 15 characters, which ends it.
				String str = et_comment.getText().toString();

				if (StringUtils.isEmpty(str)) {
				}

				if (str.length() > 15) {
					et_comment.setText(str.substring(0, 15));
					et_comment.setSelection(15);// 定位光标
				}
			}
		});

	}

	/**
	 * Runs after initView: it sets up the gift animator, user credentials, the stream labels,
	 * follow and friend state and praise counters, then joins the chat group off the UI thread and
	 * loads the gift list.
	 */
	private void initData() {

		giftShowListup = new ArrayList<>();
		giftShowListdown = new ArrayList<>();

		// The animator gets the avatar, name, gift image, gift text and count views for both the
		// lower and the upper gift lane.
		myAnimatorUtils = new MyAnimatorUtils(this, container_red_pakage_down,
				container_red_pakage_up,videoplay_show_num_down,videoplay_show_num_up,
				iv_red_icon_down,iv_red_icon_up,
				tv_red_username_down,iv_red_pakage_down,tv_red_gift_down,
				tv_red_username_up,iv_red_pakage_up,tv_red_gift_up);

		myAnimatorUtils.initAnimator();

		// Credentials are read from ShareUtil; user_id is later compared with tapped avatars.
		user_id = ShareUtil.getInstance().get("user_id");
		user_token_src = ShareUtil.getInstance().get("user_token");

		videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");

		// The first UPDATETIME is posted at once (delay 0), so the duration and speed labels fill
		// in straight away.
		startAutoTime();

		tv_location.setText(StringUtils.subString(videoInfo.getAddress_json().toString(), 12));

		tv_video_name.setText(videoInfo.getUser().getNickname());

		if (videoInfo.getUser() != null) {

			ImageUtil.displayImage(videoInfo.getUser().getImage(), iv_user_icon, ImageUtil.roundOptions);

			//给姓名设置
			tv_nickname.setText(videoInfo.getName());
			tv_sign.setText(videoInfo.getUser().getExplain());
			updateFollow_Fans_count(videoInfo.getUser(), 0);

			// isfriend "1" checks and disables the friend toggle, which makes onClick skip
			// addFriend for btn_add_friend.
			if ("1".equals(videoInfo.getUser().getIsfriend())) {
				tgb_add_friend.setChecked(true);
				tgb_add_friend.setEnabled(false);
			} else {
				tgb_add_friend.setChecked(false);
				tgb_add_friend.setEnabled(true);
			}
			// isfollow "1" hides the header follow button and locks both follow toggles in the
			// checked state; onClick calls AddAttention only while one of them is unchecked.
			if ("1".equals(videoInfo.getUser().getIsfollow())) {
				video_play_attation.setVisibility(View.GONE);
				tgb_add_attention.setChecked(true);
				video_play_attation.setChecked(true);
				tgb_add_attention.setEnabled(false);
				video_play_attation.setEnabled(false);
			} else {
				video_play_attation.setVisibility(View.VISIBLE);
                tgb_add_attention.setChecked(false);
				video_play_attation.setChecked(false);
				tgb_add_attention.setEnabled(true);
				video_play_attation.setEnabled(true);
			}
		}

		// Both praise counters start from the stream's heart count, so they drift apart only
		// through ticks and drawn bubbles.
		nowPraiseCount = videoInfo.getHeart_count();
		alreadyPraiseCount = nowPraiseCount;
		groupID = videoInfo.group_id;
		ShareUtil.getInstance().save("group_video",groupID);
		//添加群组监听
		mGroupListener = new GroupListener();
		// The listener is attached before joining so removal or dissolution events after the join
		// are not missed; onDestroy removes it.
		EMGroupManager.getInstance().addGroupChangeListener(mGroupListener);

		// The adapter gets the group id and the shared audience list; SHOWCOMMENT and new-message
		// events later pass that list back in through updateList.
		commentAdapter = new CommentAdapter(this, groupID, userView_list);
		lv_comment.setAdapter(commentAdapter);

		layout_player.setLoadingBg(videoInfo.getUser().getImage());
		// Starts the self-reposting praise simulation 2 s after setup.
		handler.sendEmptyMessageDelayed(SEND_PAIZE_MSG, 2000);
		// Steps run in order on one pool thread: join the group, announce the entry, request the
		// member load, then register the message listener on the UI thread. If the join throws,
		// none of the later steps run.
		ThreadManage.getInstances().execute(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().joinGroup(groupID);
					LogUtils.d("groupIdinto","-----成功加入到:"+ groupID);
					sendIntoMsg(groupID);
					handler.sendEmptyMessage(GETCAMERATIMER);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!destroyed)
								regisMsgListener();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failure whose message says the group is missing on the server
							// shows the "直播已结束" dialog, which finishes the screen on dismiss; any
							// other failure only shows a toast.
							if (e.getMessage().contains("no group on server with groupid")) {
								showErrorAffirmDialog("直播已结束");
							} else {
								ToastUtils.toast("聊天信息加载失败!");
							}
							LogUtils.i(TAG, e.getMessage());
						}
					});
				}
			}
		});
		// Loads the gift list after the containers from initView exist, because setGiftShow adds
		// radio buttons to them.
		getGoodsList();
	}

	/**
	 * The follow count is shown as stored, while the fan count is parsed and offset by addnum;
	 * after a follow succeeds, "120" fans shows as 121 without a refetch. A non-numeric fan count
	 * would make parseInt throw.
	 */
	private void updateFollow_Fans_count(User user, int addnum) {
		tv_attention_num.setText(user.getFollow_count());
		tv_fans_num.setText((Integer.parseInt(user.getFans_count()) + addnum) + "");
	}

	/**
	 * Cancels both the timer and its task when present and always clears the fields; with no timer
	 * running it only nulls the fields.
	 */
	private void stopAutoTime() {
		if (timer_time != null) {
			timer_time.cancel();
			timerTask_time.cancel();
		}
		timer_time = null;
		timerTask_time = null;
	}

	/**
	 * The task only posts UPDATETIME, keeping view work on the main thread; it starts with no
	 * delay and repeats every 1000 ms on the Timer's own thread.
	 */
	private void startAutoTime() {
		timer_time = new Timer();
		timerTask_time = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(UPDATETIME);
			}
		};
		timer_time.schedule(timerTask_time, 0, 1000);
	}



	/**
	 * 用户进入或者离开直播间 true:进入 false:离开
	 * 
	 * @param isEnter
	 */
	private void userEnterOrExitLive(final boolean isEnter) {
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));

		String port = "";
		if (isEnter) {
			port = "camera_user_enter_live";
		} else {
			port = "camera_user_cancel_live";
		}
		MyAsyncTaskUtil.getInstance().requestSRV(port, cameraSetCFRRP, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				if (isFinishing())
					return;
				if (isEnter) {
					if (result != null) {
						try {
							JSONObject camera_praise = new JSONObject(result.getTag());
							camera_praise.getString("heart_count");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				if (isFinishing())
					return;
				ToastUtils.toast("获取点赞信息失败!");
			}
		});

	}

	// 暂停消息列表的轮询
	private void pausePolling() {
		// Clears the member, praise-display and comment-refresh messages; SEND_PAIZE_MSG and
		// FINISH_TIME stay queued, so the praise loop keeps running while the screen is stopped.
		watchLiveTimerInfo = null;
		handler.removeMessages(GETCAMERATIMER);
		handler.removeMessages(SHOWPRAISE);
		handler.removeMessages(SHOWCOMMENT);
	}

	/**
	 * 发送评论消息到聊天room
	 */
	private void sendMsg(String toGroupID, String commentContent,String isIntoRoom) {

		// sendMsg is also called from pool threads (the gift success path and the entry
		// announcement callback), so the keyboard and bottom bar reset is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideSoftInput();
			}
		});

		LogUtils.d("myMessageSend","发到群:"+toGroupID+"-----发送的内容:"+commentContent);
		// 根据聊天对象的username获取其在本地的会话对象
		EMConversation conversation = EMChatManager.getInstance().getConversation(toGroupID);
		// 创建一条文本消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(commentContent);
		message.setChatType(EMMessage.ChatType.GroupChat);
		//获取用户的信息
		String imageUrl="";
		String nickName="昵称";
		String sex="1";
		//拿到用户信息数据
		String json = ShareUtil.getInstance().getString("image", null);
		// The signed-in user's profile is read as JSON stored under "image"; when nothing is
		// stored, Gson yields null and the placeholder nickname and sex "1" are sent instead.
		Gson gson = new Gson();
		//拿到实体对象
		UserInfo info = gson.fromJson(json, UserInfo.class);
		if(info!=null) {
			imageUrl=info.getImage();
			nickName=info.getNickname();
			sex=info.getSex();
		}
		// Receivers use these attributes to render the sender. is_into_room marks the kind of
		// text: "" for a plain comment, "is_into_room" for the entry notice, "send_gift_msg" for a
		// gift and "attention" for a follow.
		message.setAttribute("user_image", imageUrl);
		message.setAttribute("user_nick", nickName);
		message.setAttribute("user_sex", sex);
		message.setAttribute("is_into_room", isIntoRoom);
		// After the body, the message is addressed to the group, added to the local conversation
		// and sent; only a successful send posts SHOWCOMMENT to refresh the list, and errors are
		// ignored.
		message.addBody(txtBody);
		// 设置接收人
		message.setReceipt(toGroupID);
		// 把消息加入到此会话对象中
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message,  new EMCallBack() {
			@Override
			public void onSuccess() {
				// 发送消息之后的刷新界面 
				handler.sendEmptyMessage(SHOWCOMMENT);
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});

	}
	/**
	 * Sends the INTO_ROOM command to the group. When the send succeeds, the callback thread sleeps
	 * 600 ms and then sends the visible "在围观" text flagged as is_into_room, so the command goes
	 * out before the text.
	 */
	private void sendIntoMsg(final String toGroupID) {

		LogUtils.d("myMessageSend","发到群:"+toGroupID+"-----发送的内容:");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "INTO_ROOM";//action可以自定义，在广播接收时可以收到
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.addBody(cmdBody);
		message.setReceipt(toGroupID);
		EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
			@Override
			public void onSuccess() {
				SystemClock.sleep(600);
				sendMsg(toGroupID,"在围观","is_into_room");
			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}
	/**
	 * LEAVE_MSG carries the leaving viewer's ticket; the listener in regisMsgListener removes that
	 * ticket from the audience strip and lowers the popularity count.
	 */
	private void sendLeaveMsg(final String toGroupID,String user_ticket) {

		LogUtils.d("myMessageSend","发到群:"+toGroupID+"-----发送的内容:");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "LEAVE_MSG";//action可以自定义，在广播接收时可以收到
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("user_ticket",user_ticket);
		message.addBody(cmdBody);
		message.setReceipt(toGroupID);
		EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
			@Override
			public void onSuccess() {

			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}
	private void sendPraiseMsg(String toGroupID) {

		LogUtils.d("myMessageSend","发到群:"+toGroupID+"-----发送的内容:");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "PRAISE_MSG";//action可以自定义，在广播接收时可以收到
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.addBody(cmdBody);
		message.setReceipt(toGroupID);
		EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}


	/**
	 * Previous received-amount sample and its timestamp for the speed calculation; 0 means no
	 * sample has been taken yet.
	 */
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	/**
	 * Receives the new balance string each time showBalance gets a server reply; it stays null
	 * unless setOnChangeBlance is called.
	 */
	private Blance mListener;

	/**
	 * Snapshots the pending tap count and zeroes it before the request, so taps made while the
	 * request is in flight are counted apart. For example, with 5 pending, a failed submit while 2
	 * new taps arrive leaves 7 to send next time.
	 */
	private void sendPraiseTiming() {
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setCount(praiseCount_send + "");

		final int lastPraise = praiseCount_send;
		LogUtils.i("praiseCount_send", "praiseCount_send = " + praiseCount_send);
		praiseCount_send = 0;
		MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_praise", cameraSetCFRRP, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				LogUtils.i("praiseCount_send", "praiseCount_send  onOK" + lastPraise);
				if (isFinishing())
					return;
			}

			@Override
			public void onFail(RespondInitial result) {
				// A failure while finishing skips the restore, so those taps are dropped.
				LogUtils.e("praiseCount_send", "praiseCount_send  onFail" + lastPraise);
				if (isFinishing())
					return;
				// 提交失败,下次一起提交
				praiseCount_send = praiseCount_send + lastPraise;
			}
		});
	}

	/**
	 * Grabs the root view's drawing cache, writes it as a PNG to the app's picture folder and
	 * broadcasts a media-scan intent so the image shows up in the gallery; success and failure are
	 * reported by toast.
	 */
	private void capture(){

		View view = layout_play.getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		File dir = FileUtil.getOrCreateAppDir("/jingchang/pic/");
		if (dir != null){
			if (bitmap != null){
				// The name has one-second resolution, so two captures in the same second share a
				// name and the second overwrites the first.
				String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis()) + ".png";

				File file = new File(dir, fileName);
				try {
					if (!file.exists()){
						file.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					ToastUtils.toast("截屏成功");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toast("截屏失败");
				} finally {
					if (fos != null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			}else{
				ToastUtils.toast("截屏失败");
			}
			view.setDrawingCacheEnabled(false);
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Dispatches every button registered in initListeners by view id.
		switch (v.getId()) {
		case R.id.iv_report:


			// Stream report: only the camera id is set, with category 0; the person reports below
			// use the host's user id instead.
			SetUserReportRP rp = new SetUserReportRP();
			rp.setCamera_id(videoInfo.getCamera_id());
			rp.setCategory_id(0);

			DialogUtil.getInstance().reportDialog(this, rp);
			break;
		case R.id.iv_exit:

			handler.sendEmptyMessageDelayed(FINISH_TIME, 1000);
			break;
		case R.id.btn_send_msg:
			// Trimmed text is required; an empty comment shows a toast and returns before anything
			// is sent, and the field is cleared only after sending.
			String comment = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				ToastUtils.toast("评论内容不能为空...");
				return;
			}
			sendMsg(groupID, comment,"");
			et_comment.setText("");
			break;
		case R.id.bubbling_view:// 点赞的btn
		case R.id.tv_praise_icon:
			// A praise tap also closes any open gift panel and restores the normal bottom bar,
			// then counts the tap, draws a bubble and blocks further taps until SHOWPRAISE
			// re-enables them 200 ms later.
			container_inputnum.setVisibility(View.GONE);
			video_select_container.setVisibility(View.GONE);
			redContainer.setVisibility(View.GONE);
			tgb_show_msg.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.VISIBLE);
			ll_btn_container.setVisibility(View.VISIBLE);
			btn_send_red_pakage.setVisibility(View.VISIBLE);
			ll_et_container.setVisibility(View.VISIBLE);
			bubbling_view.setClickable(false);
			tv_praise_icon.setClickable(false);

			praiseCount_send++;
			showPraiseAnimation();
			handler.sendEmptyMessageDelayed(SHOWPRAISE, 200);
			hideSoftInput();

			// An open host-details panel is collapsed as well, and the background of the header it
			// expanded is cleared.
			if (layout_user_details.getVisibility() == View.VISIBLE) {
				layout_user_details.setVisibility(View.GONE);
				layout_user.setBackground(null);
			}
			break;
		case R.id.tgb_show_msg:
			showMsgLayout();
			break;
		case R.id.layout_user:
			if (layout_user_details.getVisibility() == View.VISIBLE) {
				layout_user_details.setVisibility(View.GONE);
				layout_user.setBackground(null);
			} else {
				layout_user_details.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.video_play_attation:
		case R.id.btn_add_attention:
			// Both follow toggles end up checked after a successful follow, so the request is sent
			// only while at least one of them is still unchecked.
			if (!tgb_add_attention.isChecked() || !video_play_attation.isChecked()) {

				AddAttention();
			}
			break;
		case R.id.iv_blackuser_person:
				// Blacklist report (category 5) targets the host and also carries the group id and
				// the host's ticket.
				SetUserReportRP rp_blackuser = new SetUserReportRP();
				rp_blackuser.setTarget_user_id(videoInfo.getUser().getUser_id());
				rp_blackuser.setCategory_id(5);
				rp_blackuser.groupId = groupID;
				rp_blackuser.user_ticket = videoInfo.getUser().getUser_ticket();
				DialogUtil.getInstance().reportDialog(this, rp_blackuser);
			break;
		case R.id.btn_add_friend:
			if(!tgb_add_friend.isChecked()){
				addFriend();
			}
			break;
		case R.id.iv_report_person:
			SetUserReportRP rp_report_person = new SetUserReportRP();
			rp_report_person.setTarget_user_id(videoInfo.getUser().getUser_id());
			// Report against the host as a person, category 1, with no group data.
			rp_report_person.setCategory_id(1);

			DialogUtil.getInstance().reportDialog(this, rp_report_person);
			break;
		case R.id.btn_audience_num:
			// Hiding slides the strip left by one parent width over 300 ms and sets it GONE when
			// the animation ends; showing makes it visible and slides it in from the left.
			// fillAfter keeps each end offset.
			final TranslateAnimation ta_shrink = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
					0);
			ta_shrink.setDuration(300);
			ta_shrink.setFillAfter(true);
			ta_shrink.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					lv_user_view.setVisibility(View.GONE);
				}
			});
			if (lv_user_view.getVisibility() == View.VISIBLE) {
				lv_user_view.startAnimation(ta_shrink);
			} else {
				lv_user_view.setVisibility(View.VISIBLE);
				TranslateAnimation ta_release = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
						Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
						0);
				ta_release.setDuration(300);
				ta_release.setFillAfter(true);
				lv_user_view.startAnimation(ta_release);
			}
			break;
		case R.id.btn_capture:
			capture();
			break;
		//红包按钮
		case R.id.btn_send_red_pakage:
			// Opens the gift panel and hides the comment list, the message toggle and the action
			// buttons; showOrGone or a praise tap reverses this.
			redContainer.setVisibility(View.VISIBLE);
			tgb_show_msg.setVisibility(View.INVISIBLE);
			lv_comment.setVisibility(View.INVISIBLE);
			ll_btn_container.setVisibility(View.GONE);
			btn_send_red_pakage.setVisibility(View.GONE);
			ll_et_container.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_share_audience:
			DialogUtil.getInstance().showShareVideoDialog(this, videoInfo, (int)screen_width);
			break;

			//**********更新按钮
		case R.id.videoplay_btn_et_send:
			// A typed quantity is accepted only when non-empty; otherwise the previous selectNum
			// stays. The entry row closes either way.
			String trim = videoplay_et_sendnum.getText().toString().trim();
			if(!TextUtils.isEmpty(trim)){
				selectNum=trim;
				videoplay_btn_sendnum.setText(selectNum+" ▲");
			}
			container_inputnum.setVisibility(View.GONE);
			break;

		case R.id.videoplay_btn_recharge:
			// The recharge dialog variant follows the screen orientation and gets the balance
			// string last fetched.
			if("2".equals(videoInfo.display_type)) {
				DialogUtil.getInstance().showRecharge_h(this,videoInfo,all_available,null);
			}else {
				DialogUtil.getInstance().showRecharge(this, videoInfo, all_available, null);
			}
			break;
		case R.id.videoplay_btn_sendnum:
			// Toggles the quantity list between VISIBLE and GONE, refreshing the button label each
			// time; an empty selectNum is reset to "1". When the list is INVISIBLE, neither branch
			// runs.
			boolean show = video_select_container.getVisibility() == View.VISIBLE ? true : false;
			boolean noshow= video_select_container.getVisibility() == View.GONE ? true : false;
			if(show){//显示
				video_select_container.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(selectNum)){
					videoplay_btn_sendnum.setText(selectNum+" ▲");
				}else{
					videoplay_btn_sendnum.setText("1 ▲");
					selectNum="1";
				}
			}else if(noshow){//没有显示
				video_select_container.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(selectNum)){
					videoplay_btn_sendnum.setText(selectNum+" ▲");
				}else{
					videoplay_btn_sendnum.setText("1 ▲");
					selectNum="1";
				}
			}
			break;

			/**发送按钮*/
		case R.id.videoplay_btn_up_send:
			// moneyNum holds the selected goods id and stays empty until the gift pages are built.
			// Cost is price times quantity: a price of 10 with quantity "66" costs 660, so a
			// balance of "500.00" is refused with the recharge toast.
			if(TextUtils.isEmpty(moneyNum)){
				ToastUtils.toast("请选择礼物");
				return;
			}
			double balances = Double.parseDouble(all_available);
			double gold = prices * Integer.parseInt(selectNum);
			if(balances < gold){
				ToastUtils.toast("余额不足,请充值");
				return;
			}
			showOrGone();
			sendGift(selectNum);
			showBalance();
			break;
		}
	}
	/**
	 * Builds the gift pages from the cached JSON under "gift_list" first so they appear
	 * immediately, then asks the server and writes its reply back to that cache for next time.
	 */
	private void getGoodsList(){
		giftList = new ArrayList<GiftBean.GiftDetile>();
		String tag = ShareUtil.getInstance().getString("gift_list", "");
		if(!TextUtils.isEmpty(tag)){
			Gson gson = new Gson();
			giftList = gson.fromJson(tag,new TypeToken<List<GiftBean.GiftDetile>>(){}.getType());
			if(isShowGiftImage){
				setGiftShow();
			}
		}
		MyAsyncTaskUtil.getInstance().requestSRV("func_class_getGoodsList",null,new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				if(result != null){
					LogUtils.d("resultTag","resultTagss:"+result.getTag());
					Gson gson = new Gson();
					// The server list replaces giftList, but pages are rebuilt only if no cached
					// copy built them already.
					giftList = gson.fromJson(result.getTag(),new TypeToken<List<GiftBean.GiftDetile>>(){}.getType());
					if(isShowGiftImage){
						setGiftShow();
					}
					ShareUtil.getInstance().save("gift_list", result.getTag());
				}else{
					LogUtils.d("resultTag","resultTagss:");
				}
			}
			@Override
			public void onFail(RespondInitial result) {
				if(result != null){
					LogUtils.d("resultTag","resultTagss:"+result.getTag());
				}else{
					LogUtils.d("resultTag","resultTagss:");
				}
			}
		});
	}
	/**
	 * Inflates one radio button per gift and spreads them over the page groups. Landscape puts
	 * gifts 0 to 6 in the first group and the rest in the second; portrait fills groups of four,
	 * so 10 gifts split 4, 4, 2, 0. The first gift is preselected, and price must be an integer
	 * string because it is parsed with parseInt.
	 */
	private void setGiftShow(){
		List<View> views = new ArrayList<View>();
		for (int x = 0; x < giftList.size(); x++) {
			final View childView = View.inflate(this, R.layout.container_children_radeio, null);
			final RadioButton radioButton = (RadioButton) childView.findViewById(R.id.red_pagake);
            if ("2".equals(videoInfo.display_type)) {//横屏
				if(x <=6){
					container_above.addView(childView);
				}else{
					container_sencond.addView(childView);
				}
            }else {//竖屏
				if (x <= 3) {
					container_above.addView(childView);
				} else if (x > 3 && x <= 7) {
					container_blelow.addView(childView);
				} else if(x > 7 && x <= 11){
					container_sencond.addView(childView);
				}else{
					container_third.addView(childView);
				}
			}
			final GiftBean.GiftDetile info = giftList.get(x);
			radioButton.setTag(info.goods_id);
			radioButtons.add(radioButton);
			selectBackgroud(info.image_select, info.image_default,radioButton);
			if(x==0){
				radioButton.setChecked(true);
				prices = Integer.parseInt(info.price);
				moneyNum = info.goods_id;
			}
			// The buttons sit in different RadioGroups, which only enforce one choice inside each
			// group, so exclusivity is kept by hand: every other button, matched by its goods_id
			// tag, is unchecked and made clickable again, and the chosen one stays checked and
			// unclickable.
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i<radioButtons.size();i++){
						RadioButton toggleButton = radioButtons.get(i);
						String channel_id = (String) toggleButton.getTag();
						if(!channel_id.equals(info.goods_id)){
							toggleButton.setChecked(false);
							toggleButton.setClickable(true);
						}
					}
					prices = Integer.parseInt(info.price);
					moneyNum = info.goods_id;
					radioButton.setChecked(true);
					radioButton.setClickable(false);
				}
			});
		}

		// Landscape pages are the RadioGroups themselves; portrait pages are the two wrapper
		// layouts, each holding two groups.
		if ("2".equals(videoInfo.display_type)) {
			views.add(container_above);
			views.add(container_sencond);
		}else {
			views.add(container_is_shu);
			views.add(container_is_shu2);
		}

		viewpagerfile.setAdapter(new ExpressionPagerAdapter(views));
		isShowGiftImage=false;
	}

	/**
	 * The first image is used for the checked state and the second for unchecked. Both are loaded
	 * synchronously on a pool thread, and the StateListDrawable is built and applied on the UI
	 * thread.
	 */
	private void selectBackgroud(final String image, final String image_c, final RadioButton radioButton) {
		ThreadManage.getInstances().execute(new Runnable() {
			@Override
			public void run() {
				//添加图片  ---》  转成Bitmap 
				final Bitmap bitmapc = ImageUtil.loadImageSync(image);
				final Bitmap bitmaps = ImageUtil.loadImageSync(image_c);
				final Drawable drawablec = new BitmapDrawable(bitmapc);
				final Drawable drawables = new BitmapDrawable(bitmaps);
				runOnUiThread(new Runnable() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void run() {
						StateListDrawable statedrawable = new StateListDrawable();
						statedrawable.addState(new int[]{android.R.attr.state_checked}, drawablec);
						statedrawable.addState(new int[]{-android.R.attr.state_checked}, drawables);
						radioButton.setBackground(statedrawable);
					}
				});
			}
		});
	}

	/**
	 * The server charges the gift. On success a pool thread reads goods_num, goods_unit and
	 * goods_name from the reply and announces "送出了" plus those fields in the room as a
	 * send_gift_msg text; failures only show a toast.
	 */
	private void sendGift(String mySendNum) {
		PayBean payBean = new PayBean();
		payBean.goods_id = moneyNum;
		payBean.goods_num = mySendNum;
		payBean.pay_userid = ShareUtil.getInstance().getString("user_id", "");
		payBean.receiver = videoInfo.getUser().getUser_id();
		payBean.camera_id = videoInfo.getCamera_id();
		MyAsyncTaskUtil.getInstance().requestSRV("func_class_send", payBean, new HttpTaskCallBack() {
			@Override
			public void onOK(final RespondInitial result) {
				ThreadManage.getInstances().execute(new Runnable() {
					@Override
					public void run() {
						try {
							if (result != null) {
								LogUtils.d("TestSend", "json---:" + result.getTag());
								JSONObject jsonObject = new JSONObject(result.getTag());
								String goods_num = jsonObject.getString("goods_num");
								String goods_unit= jsonObject.getString("goods_unit");
								String goods_name = jsonObject.getString("goods_name");
								sendMsg(groupID, "送出了" + goods_num + goods_unit + goods_name,"send_gift_msg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.toast("发送成功");
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			@Override
			public void onFail(RespondInitial result) {
				if(result != null){
					LogUtils.d("TestSend", "Flaidjson---:" + result.getMsg());
				}
				ToastUtils.toast("发送失败");
			}
		});
	}

	// 添加一个事件回调的接口
	public interface Blance {
		/**
		 * Callback that receives the balance string each time showBalance gets a reply.
		 */
		void onChange(String balance);
	}

	public void setOnChangeBlance(Blance listener) {
		mListener = listener;
	}

	private void selecteUp(){
		container_above.clearCheck();
		container_sencond.clearCheck();
	}
	private void selecteDown(){
		container_blelow.clearCheck();
		container_sencond.clearCheck();
	}
	private void selecteSecond(){
		container_above.clearCheck();
		container_blelow.clearCheck();
	}

	/**
	 * Toggles the whole overlay (bottom bar, bubbles and title) so the video can be watched
	 * without controls; hiding it also closes the quantity list and the keyboard.
	 */
	private void showMsgLayout() {

		if (layout_bottom.getVisibility() == View.VISIBLE) {
			layout_bottom.setVisibility(View.GONE);
			bubbling_view.setVisibility(View.GONE);
			video_select_container.setVisibility(View.GONE);
			video_title_user.setVisibility(View.GONE);
			hideSoftInput();
		} else {
			layout_bottom.setVisibility(View.VISIBLE);
			bubbling_view.setVisibility(View.VISIBLE);
			video_title_user.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the bottom bar to its default button mode and hides the keyboard using the comment
	 * field's window token; it is the reverse of the camera_show_send listener.
	 */
	private void hideSoftInput() {
		btn_send_msg.setVisibility(View.GONE);
		et_comment.setVisibility(View.GONE);
		tgb_show_msg.setVisibility(View.VISIBLE);

		lv_comment.setVisibility(View.VISIBLE);
		ll_btn_container.setVisibility(View.VISIBLE);
		btn_send_red_pakage.setVisibility(View.VISIBLE);
		ll_et_container.setVisibility(View.VISIBLE);
		camera_show_send.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
	}

	/**
	 * The follow listener is replaced on the shared AddFollowAndFriend instance before each
	 * request. On success both toggles lock, the fan count goes up by one locally, the host's info
	 * is reloaded into the strip and the follow is announced to the room.
	 */
	private void AddAttention() {
		addFollowAndFriend.setOnFollowListener(new AddFollowAndFriend.IOnFollowListener() {
			@Override
			public void followSuccess() {
				video_play_attation.setVisibility(View.GONE);
				tgb_add_attention.setChecked(true);
				video_play_attation.setChecked(true);
				videoInfo.getUser().setIsfollow("1");
				updateFollow_Fans_count(videoInfo.getUser(), 1);
				loadingMsg(videoInfo.getUser().getUser_ticket());
				sendMsg(groupID, "关注了主播","attention");
			}

			@Override
			public void followFail() {
				// On failure the host's follow flag becomes "2", and the toggles are left as they
				// were.
				videoInfo.getUser().setIsfollow("2");
			}
		});
		addFollowAndFriend.followThisUser(videoInfo.getUser().getUser_id());
	}

	/** 添加好友 */
	private void addFriend() {
		// Sends a friend request with the host's user id and tls value; on success a toast shows
		// only when the host is not already marked as a friend.
		String targetuser_id = videoInfo.getUser().getUser_id();
		String tls = videoInfo.getUser().getTls();
		AddFollowAndFriend.addFriends(VideoPlayActivity.this, targetuser_id, tls, new AddFollowAndFriend.addFriendsListener() {
			@Override
			public void requestSuccess(String message) {
				LogUtils.i("addFriendsByJC", "addFriendsByJC---requestSuccess");
				if (isFinishing())
					return;
				if("1".equals(videoInfo.getUser().getIsfriend())){
					LogUtils.i("addFriendsByJC", "addFriendsByJC---requestSuccess---Is_friend");
				}else{
					ToastUtils.showToast(message);
				}
			}
			@Override
			public void requestFail(String message) {
				LogUtils.i("addFriendsByJC", "addFriendsByJC---requestFail");
				if (isFinishing())
					return;
				ToastUtils.showToast(message);
			}
		});
	}

	/**
	 * Every way of closing this dialog (the confirm button, the close icon or a touch outside)
	 * dismisses it, and dismissal finishes the screen. The cancel button is hidden so there is no
	 * path that stays.
	 */
	public void showErrorAffirmDialog(String content) {
		if (isFinishing())
			return;
		View view = getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
		dialogError = new Dialog(this, R.style.transparent_p20_style);
		dialogError.setContentView(view);
		dialogError.getWindow().setGravity(Gravity.CENTER);
		dialogError.getWindow().getAttributes().width = (int) screen_width ;
		dialogError.setCanceledOnTouchOutside(true);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(content);
		dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

		view.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogError.dismiss();
			}
		});
		view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogError.dismiss();
			}
		});

		view.findViewById(R.id.btn_false).setVisibility(View.GONE);
		dialogError.show();
	}

	/**
	 * Deduplicates the audience in place, then uses its size both for the strip's count button and
	 * for memberNum, which paces the praise simulation; after the first pass the later
	 * singleElement calls remove nothing.
	 */
	private void updateView(){
		memberNum = singleElement(userView_list).size();
		btn_audience_num.setText(""+ singleElement(userView_list).size());
		userViewAdapter.updateList( singleElement(userView_list));
		userViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the earliest entry for each ticket and removes later ones in place, so [A, B, A]
	 * becomes [A, B]; the same list object is returned.
	 */
	private List<User> singleElement(List<User> userView_list){
		//判断如果 有相同ticket的数据，便执行删除功能
		for (int i = 0; i < userView_list.size(); i++) {
			for (int j = userView_list.size()-1; j > i;j--) {
				User user1 = userView_list.get(i);
				User user2 = userView_list.get(j);
				if(user1.getUser_ticket().equals(user2.getUser_ticket())){
					userView_list.remove(user2);
				}
			}
		}

		return userView_list;
	}

	/** 展示被点赞的动画 */
	private void showPraiseAnimation() {
		// The bubble starts at the praise icon's horizontal centre, 0.8 of its height above its
		// top; an icon at (600, 1800) sized 100 by 100 launches at (650, 1720). The explicit
		// layout-param size is used, not the measured size.
		alreadyPraiseCount = alreadyPraiseCount + 1;
		int[] position = new int[2];
		tv_praise_icon.getLocationInWindow(position);
		position[0] = (int) (position[0] + tv_praise_icon.getLayoutParams().width * 0.5f);
		position[1] = (int) (position[1] - tv_praise_icon.getLayoutParams().height * 0.8f);
		bubbling_view.launchBubbling(position);
	}

	/** 播放直播视频 */
	private void play_video() {
		// Plays in live mode from the stream's RTMP address, passing the camera id along with the
		// URL.
		layout_player.setLiveMode(true);
		String url = videoInfo.getUrl().getLive_url().getRtmp();
		System.out.println("直播页面的rtmp的url==================" + url);
		layout_player.setPlayUrl(url, videoInfo.getCamera_id());
	}

	/**
	 * Closes the gift panel and its quantity controls after a send, shows the gift message area
	 * and restores the normal bottom bar.
	 */
	private void showOrGone() {
		container_red_msg.setVisibility(View.VISIBLE);
		redContainer.setVisibility(View.GONE);
		tgb_show_msg.setVisibility(View.VISIBLE);
		lv_comment.setVisibility(View.VISIBLE);
		ll_btn_container.setVisibility(View.VISIBLE);
		btn_send_red_pakage.setVisibility(View.VISIBLE);
		ll_et_container.setVisibility(View.VISIBLE);
		container_inputnum.setVisibility(View.GONE);
		video_select_container.setVisibility(View.GONE);
	}

	private EMEventListener eventListener;
	/**
	 * Listener for room traffic: text messages addressed to this group refresh the comment list,
	 * and command messages update the audience, the popularity count and the gift lanes. It is
	 * created only after a successful join and unregistered in onDestroy.
	 */
	private void regisMsgListener() {

		eventListener = new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				LogUtils.d("onNewMessage","接收到新消息:"+event.getEvent());
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
				}
				
				switch (event.getEvent()) {
				case EventNewMessage: // 普通消息
				{
					String username = null;
					//群组消息
					if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
						username = message.getTo();
					}
					LogUtils.d("onNewMessage2","文本:"+username+"-----"+groupID);
					if (username != null && username.equals(groupID)) {

						if(userView_list!=null&&commentAdapter!=null){
							commentAdapter.updateList(userView_list);
							LogUtils.d("onNewMessage2","进来了更新项!!!");
						}
					}
					break; 
				}
				case EventNewCMDMessage: // 透传消息
				{
					CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
					String action = cmdMsgBody.action;//获取自定义action

					// A newcomer's ticket is looked up and added to the strip, and the popularity
					// count goes up by one.
					if ("INTO_ROOM".equals(action)){
						loadingMsg(message.getFrom());
						//更改数量
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_video_show_num.setText((++memberNums)+"人气");
							}
						});

					}
					// The last strip entry with the blacklisted ticket is removed, and the
					// popularity count drops by one even when no entry matched.
					if ("BLACKLIST_MSG".equals(action)){
						//如果是群主把他人加入黑名单，便要移除列表
						final String user_ticket = message.getStringAttribute("user_ticket", "");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//判断如果 有相同ticket的数据，便执行删除功能
								User user = null;
								for (User user3:userView_list){
									if (user_ticket.equals(user3.getUser_ticket())){
										user = user3;
									}
								}
								if (user!=null){
									userView_list.remove(user);
									updateView();
								}
							}
						});
						//更改数量
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_video_show_num.setText((--memberNums)+"人气");
							}
						});
					}
					// Entries with the leaving ticket are removed, the strip is refreshed and the
					// popularity count drops by one.
					if ("LEAVE_MSG".equals(action)){
						//用户离开时，从列表中移除
						final String user_ticket = message.getStringAttribute("user_ticket", "");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < userView_list.size(); i++) {
									User user = userView_list.get(i);
									if (user_ticket.equals(user.getUser_ticket())){
										userView_list.remove(user);
									}
								}
								updateView();
							//更改数量
								tv_video_show_num.setText((--memberNums)+"人气");
							}
						});
					}
					// Each gift event becomes a UserInfo queued on one of the two animation lanes;
					// with lower 2 and upper 1 it goes up, and with equal queues it goes down. The
					// lists are appended on the listener's thread, while the animation starts on
					// the UI thread.
					if ("REWARD_MSG".equals(action)){

						//把接收到的礼物信息封装到实体类中，添加到礼物展示的list中并播放动画
						UserInfo userInfo = new UserInfo();
						String user_ticket = message.getStringAttribute("user_ticket", "");
						String user_nickname = message.getStringAttribute("user_nickname", "");
						String user_image_id = message.getStringAttribute("user_image", "");
						String goods_id = message.getStringAttribute("goods_id", "");
						String goods_name = message.getStringAttribute("goods_name", "");
						String goods_image = message.getStringAttribute("goods_image", "");
						String goods_unit = message.getStringAttribute("goods_unit", "");
						// The quantity is read as an int attribute, defaulting to 1 when absent.
						int goods_num = message.getIntAttribute("goods_num", 1);
						userInfo.setUser_ticket(user_ticket);
						userInfo.setImage(user_image_id);
						userInfo.setNickname(user_nickname);
						userInfo.goods_id = goods_id;
						userInfo.goods_name = goods_name;
						userInfo.goods_image = goods_image;
						userInfo.goods_num =  goods_num;
						userInfo.goods_unit = goods_unit;
						userInfo.msg_id = message.getMsgId();
						if(giftShowListdown!=null&&giftShowListup!=null){
							if(giftShowListdown.size()>giftShowListup.size()){
								giftShowListup.add(userInfo);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										myAnimatorUtils.startAnimatorup(giftShowListup);
									}
								});
							}else{
								giftShowListdown.add(userInfo);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										myAnimatorUtils.startAnimatordown(giftShowListdown);
									}
								});
							}
						}
						LogUtils.d("testImage","地址:"+userInfo.goods_image+"---s数量:"+goods_num);
					}
					break;
				}
				default:
					break;
				}
			}
		};
		//注册一个消息接收的监听器
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	/**
	 * Reacts to group membership events for the joined room so a viewer who loses access, or
	 * watches a room that is dissolved, is shown a dialog that closes the screen.
	 */
	private class GroupListener extends GroupRemoveListener {


		/**
		 * Any removal triggers a server fetch of the members. If the viewer's own ticket is
		 * missing from the list, the no-permission dialog appears; otherwise nothing happens.
		 */
		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			// 有用户被移出群组时，检查自己是否还在群组中
			ThreadManage.getInstances().execute(new Runnable() {
				@Override
				public void run() {
					try {
						//从服务器获取群组
						EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
						//拿到群组中存在的用户
						final List<String> members = group.getMembers();
						//并判断存在不存在此用户
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String userString = ShareUtil.getInstance().getString("user_ticket", "");
								String user_ticket = "";
								for(String member:members){
									LogUtils.d("groupName","----------:"+member+"-----:"+userString);
									if(member.equals(userString)){
										user_ticket = userString;
									}
								}
								//自己已不在群组中，提示并关闭页面
								if(TextUtils.isEmpty(user_ticket)){
									showErrorAffirmDialog("您无权限观看此视频。");
								}
							}
						});

					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * Dissolving the group means the broadcast ended, so the end-of-stream dialog is shown on
		 * the UI thread.
		 */
		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// 群组解散时提示直播已结束
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showErrorAffirmDialog("直播已结束");
				}
			});
		}

	}
	/**
	 * Fetches profiles for one ticket or a comma-separated batch and adds them to the audience
	 * strip. The request is skipped only when both the user id and the ticket are empty. Users
	 * with category_id "5" are appended and all others go to the front; updateView then drops
	 * duplicate tickets.
	 */
	private void loadingMsg(String user_ticket) {
		if (isFinishing())
			return;
		String user_id = ShareUtil.getInstance().get("user_id");
		if(TextUtils.isEmpty(user_id)&&TextUtils.isEmpty(user_ticket)){
			return;
		}
		RecentEntity userInfo = new RecentEntity();
		userInfo.setUser_id(user_id);
		userInfo.setUser_ticket(user_ticket);
		MyAsyncTaskUtil.getInstance().requestSRV("get_ticket_info", userInfo,
				new HttpTaskCallBack() {
					@Override
					public void onOK(final RespondInitial result) {
						if (isFinishing())
							return;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(result!=null){
                                    Gson gson = new Gson();
									FriendGroudBean bean = gson.fromJson(result.getTag(), FriendGroudBean.class);
									List<User> userList = new ArrayList<User>();
									if(bean!=null&&bean.source!=null){
										for (FriendGroudBean.FriendInfoBean friendInfoBean : bean.source){
											User user = new User();
											user.setUser_ticket(friendInfoBean.user_ticket);
											user.setImage(friendInfoBean.image);
											user.setNickname(friendInfoBean.nickname);
											user.setExplain(friendInfoBean.explain);
											user.setUser_id(friendInfoBean.user_id);
											user.setFans_count(friendInfoBean.fans_count);
											user.setFollow_count(friendInfoBean.follow_count);
											user.setLive_count(friendInfoBean.live_count);
											user.setIsfollow(friendInfoBean.isfollow);
											user.setIsfriend(friendInfoBean.isfriend);
											// sex arrives as text and is parsed into an int, so a
											// non-numeric value would throw inside this block.
											user.setSex(Integer.parseInt(friendInfoBean.sex));
											if("5".equals(friendInfoBean.category_id)){
												userView_list.add(user);
											}else{
												userView_list.add(0,user);
											}
										}
										updateView();
									}
								}
							}
						});

					}

					@Override
					public void onFail(RespondInitial result) {
						if (isFinishing())
							return;
						if (result != null) {
							LogUtils.d("ChatAllEerror","失败原因:"+result.getMsg());
						}else{
							LogUtils.d("ChatAllEerror","失败原因");
						}
					}
				});
	}

	/**
	 * Fetches the balance and stores "money1" in all_available, which the gift send check and the
	 * recharge dialogs read; the label and the optional Blance listener are updated from the same
	 * reply, and failures are ignored.
	 */
	private void showBalance() {// 显示余额
		PayBean payBean = new PayBean();
		payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
		MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				if (result != null) {

					try {
						LogUtils.d("TestNet", result.getTag() + "--------------");
						JSONObject jsonObject = new JSONObject(result.getTag());
						all_available = jsonObject.getString("money1");
						videoplay_tv_show_money.setText("余额："+ all_available);
						if (mListener != null) {
							// 根据具体逻辑判断是否去更新UI
							mListener.onChange(all_available);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(RespondInitial result) {

			}
		});
	}

	/**
	 * Returns the stream info that initData read from the intent.
	 */
	public VideoInfo getVideoInfo(){
		return videoInfo;
	}

	// 礼物数量选择列表的适配器,第一项为"其他数量"
	private class MyGiftAdapter extends BaseAdapter {
		/**
		 * The first row is the "other amount" entry with only its text shown; every other row
		 * shows a quantity and its meaning.
		 */
		private List<NumBean> mList;
		private LayoutInflater inflater;

		public MyGiftAdapter(List<NumBean> list) {
			mList = list;
			inflater = LayoutInflater.from(VideoPlayActivity.this);
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder stored in the tag; both branches below set
			// every visibility, so a reused row never keeps the layout of its previous position.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_gift_num, null);
				holder = new ViewHolder();
				holder.tv_video_other = (TextView) convertView.findViewById(R.id.tv_video_other);
				holder.item_container_tv_num = (LinearLayout) convertView.findViewById(R.id.item_container_tv_num);
				holder.tv_video_num = (TextView) convertView.findViewById(R.id.tv_video_num);
				holder.tv_video_means = (TextView) convertView.findViewById(R.id.tv_video_means);
				convertView.setTag(holder);
			}
			NumBean contant = mList.get(position);
			if (position == 0) {
				holder.tv_video_other.setVisibility(View.VISIBLE);
				holder.tv_video_other.setText(contant.other);
				holder.item_container_tv_num.setVisibility(View.GONE);
			} else {
				holder.tv_video_other.setVisibility(View.GONE);
				holder.item_container_tv_num.setVisibility(View.VISIBLE);
				holder.tv_video_num.setText(contant.num);
				holder.tv_video_means.setText(contant.means);
			}
			return convertView;
		}

		private class ViewHolder {
			LinearLayout item_container_tv_num;
			TextView tv_video_means;
			TextView tv_video_num;
			TextView tv_video_other;
		}
	}

}
