/*
 * Shows another user's profile screen. On creation it reads the target user id from the launching
 * intent, fetches that user's card and a paged list of their videos from the server, and fills the
 * header, the counters and a video grid. The card replaces a placeholder user object and drives
 * showUserData, which also sets the follow and friend buttons from the server's flags.
 * getVideoList loads the videos: pull-down requests page one and replaces the list, and pull-up
 * requests the next page and appends it. The follow, report, friend and chat actions go through
 * shared helpers and refresh the header when they succeed.
 */
package com.fenriza.jingchang.me.info;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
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
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.AddFollowAndFriend;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.MyGridView;
import com.fenriza.jingchang.component.widget.MyPullToRefreshScrollView;
import com.fenriza.jingchang.component.widget.PagerScrollView;
import com.fenriza.jingchang.me.personinfo.HeadActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonageInfoActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Resources resources;
	private ImageView iv_back;
	private ImageView iv_report_person;
	private ImageView iv_shield_person;

	private TextView tv_nickname;
	private TextView tv_user_id;
	private TextView tv_intro;

	private ImageView iv_user_icon;
	private TextView tv_attention;
	private TextView tv_fans;
	private TextView tv_praise;
	private TextView tv_heart_count;
	private ToggleButton btn_add_friend;
	private ImageView btn_follow;
	/**
	 * Id of the profile being viewed, read once in initData; every request and action on this
	 * screen targets it.
	 */
	private String target_userid;

	private MyGridView gv_channel;
	private PersonageChannelAdapter channelAdapter;
	/**
	 * Backing list shared with channelAdapter; getVideoList clears or appends to it, and the
	 * grid's click handler indexes into it by position.
	 */
	private ArrayList<VideoInfo> videoInfoList;
	private ScrollView psv_personage;
	/**
	 * Total row count reported by the last list response; pull-up compares it with the loaded size
	 * to decide whether another page exists.
	 */
	private int videoCount;
	/**
	 * Page size for every video list request.
	 */
	private final int PS = 10;
	private MyPullToRefreshScrollView mPullRefreshScrollView;
	private ImageView iv_no_video;
	private RelativeLayout layout_cover;
	private int screen_width;
	private int screen_height;

	private User user;
	private ImageView iv_blur;

	/**
	 * Lets callers start or stop the pull-to-refresh indicator by message code: 1 ends it and 99
	 * starts it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				mPullRefreshScrollView.onRefreshComplete();
				break;
			case 99:
				mPullRefreshScrollView.setRefreshing();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personage_info);
		screen_width = this.getWindowManager().getDefaultDisplay().getWidth();
		screen_height = this.getWindowManager().getDefaultDisplay().getHeight();
		resources = this.getResources();
		// Registers with the activity manager; ourFinish removes this entry again before
		// finishing.
		MyActivityManager.getInstance().addActivity(this);
		// initView must run first because registerListener and initData use the views it looks up,
		// and it creates the list and adapter that getVideoList fills.
		initView();
		registerListener();
		initData();
	}

	private void initData() {
		target_userid = getIntent().getStringExtra("target_userid");
		if (TextUtils.isEmpty(target_userid)) {
			// A profile screen without a target id is treated as a programming error and fails
			// fast instead of issuing requests with no target.
			throw new RuntimeException("targetuser_id不能为空");
		}

		// When viewing your own profile, the report, block, friend and follow controls are hidden.
		if (target_userid.equals(ShareUtil.getInstance().get("user_id"))) {
			iv_report_person.setVisibility(View.INVISIBLE);
			iv_shield_person.setVisibility(View.INVISIBLE);
			btn_add_friend.setVisibility(View.INVISIBLE);
			btn_follow.setVisibility(View.INVISIBLE);
		}
		if (target_userid.equals("1001")) {
			btn_follow.setVisibility(View.INVISIBLE);
		}

		// Placeholder so that clicks before the card arrives see a non-null user whose ticket is
		// empty; the toggle handler then shows a loading toast.
		user = new User();
		getUserCard();

		// isFirst starts true and initData runs only from onCreate, so this branch puts the view
		// into its refreshing state after 200 ms; the pull-down listener then requests page one
		// with the indicator visible.
		if (isFirst) {
			mHandler.sendEmptyMessageDelayed(99, 200);
		} else {
			getVideoList(target_userid, PS, false);
		}

		isFirst = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showUserData() {

		tv_nickname.setText(user.getNickname());
		tv_user_id.setText("ID:" + user.getUser_id());

		if (StringUtils.isEmpty(user.getExplain())) {
			tv_intro.setText("简介：这个人很懒，什么都没有留下");
		} else {
			tv_intro.setText("简介：" + user.getExplain());
		}

		ImageUtil.displayImage(user.getImage(), iv_user_icon);
		// The follow, fan and heart counts arrive as strings and are parsed to int before
		// formatting, while the enjoy count is already numeric.
		tv_attention.setText(StringUtils.bigNumberToString(Integer.parseInt(user.getFollow_count())));
		tv_fans.setText(StringUtils.bigNumberToString(Integer.parseInt(user.getFans_count())));
		tv_praise.setText(StringUtils.bigNumberToString(user.getEnjoy_count()));
		tv_heart_count.setText(StringUtils.bigNumberToString(Integer.parseInt(user.getHeart_count())));

		// Any isfollow value other than "1" or "2" leaves the button's selected state as it was.
		if ("1".equals(user.getIsfollow())) {
			btn_follow.setSelected(true);
		} else if ("2".equals(user.getIsfollow())) {
			btn_follow.setSelected(false);
		}

		// The friend toggle is set programmatically here; onCheckedChanged ignores such changes
		// because the button is not pressed.
		if ("1".equals(user.getIsfriend())) {
			btn_add_friend.setChecked(true);
		} else {
			btn_add_friend.setChecked(false);
		}

		// blurred copy of the avatar as the header background
		ImageLoader.getInstance().loadImage(user.getImage(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

				ImageUtil.blur(arg2, iv_blur);

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});

	}

	/**
	 * Gates the delayed initial refresh in initData.
	 */
	private boolean isFirst = true;
	/**
	 * Makes only the first successful list load scroll the page back to the top.
	 */
	private boolean isFirst_for_user_info = true;

	/**
	 * Requests one page of the target user's videos. With isMore false it asks for page 1 and
	 * replaces the list; with isMore true it derives the next page from the loaded count using
	 * integer division. For example, with 20 items and ps 10 it asks for page 20/10+1 = 3, and
	 * with 25 items it also asks for page 3.
	 */
	private void getVideoList(String user_id, int ps, final boolean isMore) {
		GetCameraListRP rp = new GetCameraListRP();
		rp.setUser_id(ShareUtil.getInstance().get("user_id"));
		rp.setTarget_userid(user_id);
		rp.setPs(ps + "");
		if (isMore) {
			rp.setPi((videoInfoList.size() / ps + 1) + "");
		} else {
			rp.setPi("1");
		}
		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_list_FromUser", rp, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				// The indicator is ended before parsing, so a parse exception below cannot leave
				// it spinning.
				mPullRefreshScrollView.onRefreshComplete();
				Gson gson = new Gson();
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(result.getTag());
					int rowcount = jsonObject.getInt("rowcount");
					videoCount = rowcount;
					ArrayList<VideoInfo> source;
					// A zero row count skips reading "source" and is treated as an empty page.
					if (rowcount == 0) {
						source = new ArrayList<VideoInfo>();
					} else {
						String sourceJson = jsonObject.getString("source");
						source = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>() {
						}.getType());
					}
					if (!isMore) {
						videoInfoList.clear();
					}
					videoInfoList.addAll(source);

					channelAdapter.updateList(videoInfoList);

					// The empty-state image reflects the whole accumulated list, not just this
					// page.
					if (videoInfoList.isEmpty()) {
						iv_no_video.setVisibility(View.VISIBLE);
					} else {
						iv_no_video.setVisibility(View.INVISIBLE);
					}

					channelAdapter.notifyDataSetChanged();

					if (isFirst_for_user_info) {
						psv_personage.smoothScrollTo(0, 0);
						isFirst_for_user_info = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				mPullRefreshScrollView.onRefreshComplete();
			}
		});

	}

	private void registerListener() {
		iv_back.setOnClickListener(this);
		iv_report_person.setOnClickListener(this);
		iv_shield_person.setOnClickListener(this);
		btn_follow.setOnClickListener(this);
		gv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position maps directly into videoInfoList because the adapter was given the same
				// list.
				VideoInfo videoInfo = videoInfoList.get(position);
				VideoPermissionUtil.openVideo(PersonageInfoActivity.this, videoInfo);

			}

		});

		btn_add_friend.setOnCheckedChangeListener(this);

		iv_user_icon.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		mPullRefreshScrollView = (MyPullToRefreshScrollView) findViewById(R.id.psv_personage);
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
		psv_personage = mPullRefreshScrollView.getRefreshableView();
		// The scroll view inside the pull-to-refresh wrapper is the view that gets the context
		// menu and the scrolling calls.
		registerForContextMenu(psv_personage);

		layout_cover = (RelativeLayout) findViewById(R.id.layout_cover);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_report_person = (ImageView) findViewById(R.id.iv_report_person);
		iv_shield_person = (ImageView) findViewById(R.id.iv_shield_person);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_user_id = (TextView) findViewById(R.id.tv_user_id);
		gv_channel = (MyGridView) findViewById(R.id.gv_channel);

		tv_intro = (TextView) findViewById(R.id.tv_intro);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);

		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		tv_heart_count = (TextView) findViewById(R.id.tv_heart_count);

		btn_add_friend = (ToggleButton) findViewById(R.id.btn_add_friend);
		btn_follow = (ImageView) findViewById(R.id.btn_follow);

		iv_blur = (ImageView) findViewById(R.id.iv_blur);

		videoInfoList = new ArrayList<VideoInfo>();
		iv_no_video = (ImageView) findViewById(R.id.iv_no_video);
		// Screen width is passed to the adapter along with the shared list that getVideoList
		// mutates.
		channelAdapter = new PersonageChannelAdapter(this, videoInfoList, screen_width);
		gv_channel.setAdapter(channelAdapter);
		psv_personage.smoothScrollTo(0, 0);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new intent for later getIntent calls. The profile is not reloaded,
		// because initData runs only from onCreate.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_icon:
			// user is never null after initData, so this opens the image even before the card
			// loads, passing the placeholder's image value.
			if (user != null) {
				Intent headPhotoIntent = new Intent(this, HeadActivity.class);
				headPhotoIntent.putExtra("head_photo", user.getImage());
				startActivity(headPhotoIntent);
			}
			break;
		case R.id.iv_back:
			ourFinish();
			break;
		case R.id.iv_report_person:
			SetUserReportRP rp_report_person = new SetUserReportRP();
			rp_report_person.setTarget_user_id(target_userid);
			// Category 1 is used for the report button and category 5 for the block button; both
			// go through the same report dialog.
			rp_report_person.setCategory_id(1);
			DialogUtil.getInstance().reportDialog(this, rp_report_person);
			break;
		case R.id.iv_shield_person:
			SetUserReportRP rp_blackuser = new SetUserReportRP();
			rp_blackuser.setTarget_user_id(target_userid);
			rp_blackuser.setCategory_id(5);
			DialogUtil.getInstance().reportDialog(this, rp_blackuser, new HttpTaskCallBack() {
				@Override
				public void onOK(RespondInitial result) {
					// After a successful block, the friend and follow buttons are hidden for the
					// rest of this screen's life.
					btn_add_friend.setVisibility(View.INVISIBLE);
					btn_follow.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onFail(RespondInitial result) {

				}
			});
			break;
		case R.id.btn_follow:
			// Disabled until a success or failure callback re-enables it, so repeated taps cannot
			// send overlapping follow or unfollow requests.
			btn_follow.setEnabled(false);
			// The selected state means "currently following", so an unselected tap follows and a
			// selected tap unfollows.
			if (!btn_follow.isSelected()) {
				AddFollowAndFriend.getInstance().followThisUser(target_userid);
				AddFollowAndFriend.getInstance().setOnFollowListener(new AddFollowAndFriend.IOnFollowListener() {

					@Override
					public void followSuccess() {
						btn_follow.setEnabled(true);
						btn_follow.setSelected(true);
						user.setIsfollow("1");
						// Re-rendering applies the updated isfollow flag and refreshes the
						// counters from the cached user, which this code does not change.
						showUserData();

					}

					@Override
					public void followFail() {
						btn_follow.setEnabled(true);
						user.setIsfollow("2");
					}
				});
			} else {

				AddFollowAndFriend.getInstance().unFollowThisUser(target_userid);
				AddFollowAndFriend.getInstance().setOnUnFollowListener(new AddFollowAndFriend.IOnUnFollowListener() {

					@Override
					public void unFollowSuccess() {
						btn_follow.setEnabled(true);
						user.setIsfollow("2");
						btn_follow.setSelected(false);
						PersonageInfoActivity.this.showUserData();

					}

					@Override
					public void unFollowFail() {
						btn_follow.setEnabled(true);
						user.setIsfollow("1");
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the target user's card with the signed-in user's id and token. On success it
	 * replaces the whole user object, which carries the chat ticket and follow and friend flags,
	 * then redraws the header. On failure it shows the server message when there is one.
	 */
	private void getUserCard() {
		GetUserCardRP rp = new GetUserCardRP();
		rp.setUser_id(ShareUtil.getInstance().get("user_id"));
		rp.setUser_token(ShareUtil.getInstance().get("user_token"));
		rp.setTarget_userid(target_userid);

		MyAsyncTaskUtil.getInstance().requestSRV("user_get_user_card", rp, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				Gson gson = new Gson();
				user = gson.fromJson(result.getTag(), User.class);
				showUserData();
			}

			@Override
			public void onFail(RespondInitial result) {
				if (result != null) {
					ToastUtils.showToast(result.getMsg());
				}
			}

		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user taps count; showUserData's programmatic setChecked calls are filtered out
		// here.
		if (buttonView.isPressed()) {
			if (MyApplication.getInstance().isShowLoginHint(this)) {
				// When isShowLoginHint returns true, the toggle is reverted and nothing is sent.
				buttonView.setChecked(isChecked ? false : true);
			} else {
				switch (buttonView.getId()) {
				case R.id.btn_add_friend:
					// The tap is reverted immediately, so the toggle's checked state changes only
					// when showUserData applies the server's isfriend flag.
					buttonView.setChecked(isChecked ? false : true);
					LogUtils.d("PublishActivity", "user.getUser_ticket()" + user.getUser_ticket());
					if (TextUtils.isEmpty(user.getUser_ticket())) {
						ToastUtils.showToast("正在加载,请稍候...");
						return;
					}
					// isChecked true means the user tapped while not a friend, so an add-friend
					// request is sent; unchecking an existing friend opens a chat instead.
					if (isChecked) {
						AddFollowAndFriend.addFriends(this, target_userid, user.getUser_ticket(),
								new AddFollowAndFriend.addFriendsListener() {

							@Override
							public void requestSuccess(String message) {
								ToastUtils.showToast(message);
							}

							@Override
							public void requestFail(String message) {
								ToastUtils.showToast(message);
							}
						});

					} else {
						Intent intent = new Intent();
						intent.setClass(this, ChatActivity.class);
						// The chat is keyed by the user's ticket rather than target_userid.
						intent.putExtra("userId", user.getUser_ticket());
						intent.putExtra("chat_user_nickname", user.getNickname());
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener2<PagerScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<PagerScrollView>() {

		String dd;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<PagerScrollView> refreshView) {
			// Both directions refresh the "last updated" label with the current time before
			// loading.
			dd = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(dd);

			getVideoList(target_userid, PS, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<PagerScrollView> refreshView) {
			dd = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(dd);
			// Only asks for more while the server total exceeds what is loaded. For example, with
			// rowcount 23 and 20 loaded, it requests the next page; with 23 loaded, it stops.
			if (videoCount > videoInfoList.size()) {
				getVideoList(target_userid, PS, true);
			} else {
				// No request is made in this case, so the indicator is ended through the handler
				// and a no-more toast is shown.
				mHandler.sendEmptyMessage(1);
				ToastUtils.showToast("已无更多");
			}
		}
	};

	/**
	 * Removes this screen from the activity manager before finishing, pairing with the addActivity
	 * in onCreate.
	 */
	public void ourFinish() {
		MyActivityManager.getInstance().removeLastActivity(this);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button so the activity manager entry is
		// also removed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ourFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
