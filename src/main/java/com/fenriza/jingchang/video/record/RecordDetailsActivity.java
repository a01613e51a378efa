/*
 * Shows the details page for one recorded video: a player, the uploader's card, actions for
 * praise, favorite, follow, share and report, and a paged comment list with a send box. onCreate
 * measures the screen, then runs initView, initData (which reads the VideoInfo intent extra) and
 * registerListener in that order. Each network action goes through MyAsyncTaskUtil callbacks,
 * which update the shared videoInfo/user fields and then redraw through initVideoAndUserInfo.
 * Vertical drags on relay_touch move the layout between three states (big, small, tiny). The tiny
 * state slides the comment panel up over the player and pauses playback.
 */
package com.fenriza.jingchang.video.record;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.fenriza.jingchang.component.widget.BaseVideoPlayerRelativeLayout;
import com.fenriza.jingchang.component.widget.VideoPlayerRelativeLayout;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick and one onCheckedChanged serve every registered widget; both branch on the view id.
 */
public class RecordDetailsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview_all_comment;
	private Resources resources;
	/**
	 * Sizes are in pixels, taken from the default display in the orientation the activity was
	 * created in.
	 */
	private int remaining_height,screen_width,screen_height;
	private RelativeLayout layout_title,relay_report,btn_video_praise,btn_video_comment,relay_touch;
	private Button btn_share,btn_add_attention;
	private View layout_comment;
	private String camera_id;
	private ToggleButton tgb_collection;
	private LinearLayout ll_all_info;
	private ImageView tgb_praise;
	private BaseVideoPlayerRelativeLayout base_layout_player;
	private TextView tv_listview_foot,tv_video_name,tv_username,tv_sign,tv_address,praise_count,tv_video_comment;//账户和视频信息
	private ImageView iv_no_comment,iv_return,iv_icon;
	private static final int OPEN_SOUND = 1;
	private static final int CLOSE_SOUND = 0;
	/**
	 * Only useBasePlayer gets the initializer true; isFullScreen starts false and is changed only
	 * by the player's full-screen callbacks, where it gates drag gestures and the back key.
	 */
	private boolean isFullScreen,useBasePlayer = true;
	private VideoPlayerRelativeLayout layout_player;
	private RecordDetailsRelateVedioAdapter liveAdapter;
	private RecordDetailsCommentAdapter commentAdapter;
	/**
	 * Total comment count reported by the server, as opposed to the number loaded so far; pull-up
	 * paging compares the two.
	 */
	private int rowcount_Comment;
	/**
	 * firstItem is the comment list's first visible position, kept up to date by its scroll
	 * listener so a downward drag can tell whether the list is at its top.
	 */
	private int firstItem,sbar_height;
	private int height_layout_player;
	private RelativeLayout layout_user_info,layout_title_all,rela_all_info;
	private User user;
	private String user_id,report_type;
	private List<VideoInfo> videoInfos;
	private List<VideoComment> videoComments;
	private RadioGroup rg_report_type;
	private EditText et_report_reson,et_comment;
	private TextView btn_send_comment;
	private VideoInfo videoInfo;
	/**
	 * Main-thread handler; message 1 ends the pull-to-refresh spinner from the message queue
	 * rather than from inside the refresh callback that posted it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skip UI work once the activity is finishing, because the views may already be going
			// away.
			if(isFinishing()) {
				return;
			}
			msg.getData();
			int msgType = msg.what;
			switch (msgType) {
			case 1:
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * One translationY animator on the comment panel, created in initData and reused by
	 * smallToTiny and tinyToSmall, which swap its values and listeners before each run.
	 */
	private ObjectAnimator animator;
	private boolean isShowAllInfo = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_record_details);
	  resources = this.getResources();
	  MyActivityManager.getInstance().addActivity(this);
	  screen_width = getWindowManager().getDefaultDisplay().getWidth();
	  screen_height= getWindowManager().getDefaultDisplay().getHeight();
	  // The player box is 3:4 (width:height), so the height is 4/3 of the width; for example, a
	  // 1080-wide screen gives 1440, leaving 1920-1440 = 480 on a 1920-high screen.
	  height_layout_player = screen_width*4/3;
	  remaining_height = screen_height-height_layout_player;
	  // Lets the hardware volume keys adjust the media stream while this page is in front.
	  setVolumeControlStream(AudioManager.STREAM_MUSIC);
	  // initView must run before initData, because initData sets the list adapter and configures
	  // the players it finds. The detector that the touch listener uses is created in initData.
	  initView();
	  initData();
	  registerListener();
	  setScreenWH();
	}
	/**
	 * Reads the status bar height through reflection on the platform's internal dimen class. If
	 * any step throws, the trace is printed and sbar_height keeps its default of 0.
	 */
	private void setScreenWH() {
    	Class<?> c = null;  
        Object obj = null;  
        java.lang.reflect.Field field = null;  
        int x = 0;  
        try {  
        	c = Class.forName("com.android.internal.R$dimen");   
        	obj = c.newInstance();  
        	field = c.getField("status_bar_height");  
        	x = Integer.parseInt(field.get(obj).toString());   
        	sbar_height= getResources().getDimensionPixelSize(x);  // 状态栏高度
 		}catch (Exception e1) {
 			e1.printStackTrace();
 		}
	}
    /**
     * True while a finger is down or moving on the comment list, so the gesture handler can avoid
     * resizing the player while the user scrolls comments.
     */
    private boolean isTouchListView =false ;
	private void initView() {
		relay_touch = (RelativeLayout) findViewById(R.id.relay_touch);
		layout_player=(VideoPlayerRelativeLayout) findViewById(R.id.layout_player);
		// Both player variants get the same 3:4 box; only one of them is made visible in initData.
		layout_player.setWH(screen_width, screen_width*4/3);
		base_layout_player=(BaseVideoPlayerRelativeLayout) findViewById(R.id.layout_base_player);
		base_layout_player.setWH(screen_width, screen_width*4/3);
		layout_title=(RelativeLayout) findViewById(R.id.layout_title);//头部

		relay_report=(RelativeLayout) findViewById(R.id.relay_report);
		
		tgb_collection=(ToggleButton) findViewById(R.id.tgb_collection);
		layout_comment=findViewById(R.id.layout_comment);
		layout_title_all=(RelativeLayout) findViewById(R.id.layout_title_all);
		// The comment panel fills the screen under the status bar and title; for example,
		// 1920-72-144 = 1704. This works only if the title's layout height is a fixed pixel value,
		// because the wrap/match constants are negative.
		layout_comment.getLayoutParams().height=screen_height-getStatusBarHeight()-layout_title_all.getLayoutParams().height;
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.listview_all_comment);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener_comment);
		listview_all_comment=mPullRefreshListView.getRefreshableView();
		// The footer is added here, before initData calls setAdapter, which older ListView
		// versions require for addFooterView.
		registerForContextMenu(listview_all_comment);//长按listview
		View footerView = View.inflate(this, R.layout.item_listview_comment_footer, null);//添加footer
		listview_all_comment.addFooterView(footerView);
		
		iv_no_comment=(ImageView) findViewById(R.id.iv_no_comment);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		tv_video_name=(TextView) findViewById(R.id.tv_video_name);
		
		layout_user_info=(RelativeLayout) findViewById(R.id.layout_user_info);
		iv_icon=(ImageView) findViewById(R.id.iv_icon);
		tv_username=(TextView) findViewById(R.id.tv_username);
		tv_sign=(TextView) findViewById(R.id.tv_sign);
		tv_address=(TextView) findViewById(R.id.tv_address);
		
		praise_count=(TextView) findViewById(R.id.praise_count);
		tv_video_comment=(TextView) findViewById(R.id.tv_video_comment);
		btn_video_praise=(RelativeLayout) findViewById(R.id.btn_video_praise);
		btn_video_comment=(RelativeLayout) findViewById(R.id.btn_video_comment);
		tgb_praise=(ImageView) findViewById(R.id.tgb_praise);
		btn_share=(Button) findViewById(R.id.btn_share);
		btn_add_attention = (Button) findViewById(R.id.btn_add_attention);
		iv_return.setVisibility(View.VISIBLE);
		rela_all_info = (RelativeLayout) findViewById(R.id.rela_all_info);
		ll_all_info = (LinearLayout) findViewById(R.id.ll_all_info);
		et_comment=(EditText) findViewById(R.id.et_comment);
		btn_send_comment=(TextView) findViewById(R.id.btn_send_comment);
	}
	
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
		// Hides the soft keyboard as soon as the comment box loses focus.
		et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) { 
                if (! hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }  
            }  
        });
		// The player reports full-screen changes. The title and user card are hidden in full
		// screen, and isFullScreen switches off drag resizing and routes the back key to the
		// player.
		base_layout_player.setOnFullScreenListener(new BaseVideoPlayerRelativeLayout.IOnFullScreenListener() {
			
			@Override
			public void onNoFullScreen() {
				LogUtils.i(TAG, "非全屏==========");
				layout_title_all.setVisibility(View.VISIBLE);
				layout_user_info.setVisibility(View.VISIBLE);
				isFullScreen = false;
				// Only display type "2" also forces portrait and clears the window's full-screen
				// flag; other types just show the header views again.
				if ("2".equals(videoInfo.getDisplay_type())) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Window window = RecordDetailsActivity.this.getWindow();
					WindowManager.LayoutParams attrs = RecordDetailsActivity.this.getWindow().getAttributes();
					// Clears only the FLAG_FULLSCREEN bit and leaves the other window flags as
					// they are.
					attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					window.setAttributes(attrs);
					window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
			}
			
			@Override
			public void onFullScreen() {
				LogUtils.i(TAG, "全屏==========");
				layout_title_all.setVisibility(View.GONE);
				layout_user_info.setVisibility(View.GONE);
				isFullScreen = true;
				// Display type "2" goes landscape with a full-screen window; other types only hide
				// the header views.
				if ("2".equals(videoInfo.getDisplay_type())) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				}
			}
		});
		
		base_layout_player.setIonPlayStatusListener(new BaseVideoPlayerRelativeLayout.IonPlayStausListener() {
			@Override
			public void onWaitData() {
			}
			
			@Override
			public void onDataPrepared() {
				// When the stored access type is "access_comment", the first prepared stream
				// shrinks the player and pauses it. Resetting the value to "access_video" means
				// later prepares play normally.
				String access_type = ShareUtil.getInstance().get("access_type");
				if ("access_comment".equals(access_type)) {
					bigToSmall();
					base_layout_player.pausePlay();
					ShareUtil.getInstance().save("access_type", "access_video");
				}
			}
			
			@Override
			public void playError() {
			}
			
			@Override
			public void pullError() {
			}
		});
		
		// Only the first visible position is recorded; the scroll state is stored but not read
		// here.
		listview_all_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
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
		
		// Returns false so the list still gets every event and scrolls; the listener only tracks
		// whether a finger is on it.
		listview_all_comment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isTouchListView = true;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isTouchListView = false;
					break;
				}
				return false;
			}
		});
		
		// An invalid play URL ends the page after a toast, since there is nothing to show.
		base_layout_player.setOnPlayErrorListener(new BaseVideoPlayerRelativeLayout.IOnPlayErrorListener() {
			
			@Override
			public void innvalidUrl() {
				ToastUtils.showToast("视频源不存在");
				finish();
			}
		});
		
		// relay_touch consumes every event by returning true, and passes events to the gesture
		// detector only outside full screen.
		relay_touch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isFullScreen) {
					detector.onTouchEvent(event);
				}
				return true;
			}
		});

	}

	/**
	 * Landscape swaps the stored portrait sizes, so 1080x1920 becomes a 1920-wide by 1080-high
	 * player. Portrait restores the 3:4 box.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			  base_layout_player=(BaseVideoPlayerRelativeLayout) findViewById(R.id.layout_base_player);
			  base_layout_player.setWH(screen_height, screen_width);
	        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	base_layout_player=(BaseVideoPlayerRelativeLayout) findViewById(R.id.layout_base_player);
	  		    base_layout_player.setWH(screen_width, screen_width*4/3);
	        }
	}

	
	private void initData() {
		// The caller must supply a serializable "videoInfo" extra; the next lines dereference it
		// at once.
		videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
		LogUtils.i(TAG, videoInfo.toString());
		user = videoInfo.getUser();
		camera_id=videoInfo.getCamera_id();
		// Each run, including one from onNewIntent, starts a fresh comment list and adapter, then
		// loads page 1 without forcing a cache refresh.
		videoComments = new ArrayList<VideoComment>();
		commentAdapter = new RecordDetailsCommentAdapter(this, videoComments);
		listview_all_comment.setAdapter(commentAdapter);
		updateCommentDataFromInternet(false,false);
		// The detector must exist before the first touch reaches relay_touch.
		detector = new GestureDetector(this, gestureListener);
		//初始化播放器
		if (useBasePlayer) {
			base_layout_player.setVisibility(View.VISIBLE);
			layout_player.setVisibility(View.GONE);
			base_layout_player.setFullScreenable(true);
			// Passes camera_id along with the play URL, and uses the uploader's image as the
			// loading background.
			base_layout_player.setPlayUrl(videoInfo.getUrl().getPlay_url(), camera_id);
			base_layout_player.setLoadingBg(videoInfo.getUser().getImage());
		}else {
			base_layout_player.setVisibility(View.GONE);
			layout_player.setVisibility(View.VISIBLE);
			layout_player.setVideoInfo(videoInfo);
		}
		
		// The report entry is hidden when the video belongs to the signed-in user, matched by the
		// stored user_id.
		user_id = ShareUtil.getInstance().get("user_id");
		if(user.getUser_id().equals(user_id)){
			relay_report.setVisibility(View.GONE);
		}else {
			relay_report.setVisibility(View.VISIBLE);
		}
		//初始化视频详情
		initVideoAndUserInfo();
		initVideoDetailsFromInternet();
		// The animator starts at translation 0, which is the panel's resting place in the big and
		// small states.
		animator = ObjectAnimator.ofFloat(layout_comment, "translationY",0);
	}
	
	/**
	 * Redraws the header from the user and videoInfo fields. It is called again after praise
	 * changes and after the user card loads, so it sets every view state in both directions
	 * instead of only adding to them.
	 */
	private void initVideoAndUserInfo() {
		  ImageUtil.displayImage(user.getImage(), iv_icon);
		  tv_username.setText(user.getNickname());
		  tv_username.getPaint().setFakeBoldText(true);
		  String explain = videoInfo.getExplain();
		  if (StringUtils.isEmpty(explain)) {
			  tv_sign.setText("这个人很懒，什么都没有留下");
		  }else {
			  tv_sign.setText(videoInfo.getExplain());
		  }
		  // City and district are joined with no separator.
		  tv_address.setText(videoInfo.getAddress_json().getCity()+videoInfo.getAddress_json().getDistrict());
		  // The heart icon is display-only; taps go to the btn_video_praise container, and its
		  // selected state shows is_praise == 1.
		  tgb_praise.setEnabled(false);
		  if (videoInfo.getIs_praise() ==1) {
			tgb_praise.setSelected(true);
		  }else {
			  tgb_praise.setSelected(false);
		}
		  if (videoInfo.getIs_favorite()==1) {
			tgb_collection.setChecked(true);
		  }else {
			tgb_collection.setChecked(false);
		}
		  tv_video_name.setText(videoInfo.getName());
		  praise_count.setText(StringUtils.bigNumberToString(videoInfo.getEnjoy_count()));
		  tv_video_comment.setText(StringUtils.bigNumberToString(videoInfo.getDiscuz_count()));
		  // The follow state comes from videoInfo.getUser(), not from the user field that
		  // getUserCard replaces. The follow button is also hidden on the signed-in user's own
		  // video.
		  if (videoInfo.getUser().getIsfollow().equals("1")) {
			btn_add_attention.setVisibility(View.GONE);
		  }else {
			btn_add_attention.setVisibility(View.VISIBLE);
		}
		  if (videoInfo.getUser().getUser_id().equals(user_id)) {
			  btn_add_attention.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks the server for videos related to camera_id and parses the "source" array into
	 * videoInfos when "rowcount" is non-zero. Parse errors are only printed.
	 */
	private void initRelateVedioDataFromInternet(){
        GetCameraListRP getCameraListRP = new GetCameraListRP();
        getCameraListRP.setCamera_id(camera_id);
		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_related_camera", getCameraListRP, new HttpTaskCallBack() {
			
			@Override
			public void onOK(RespondInitial result) {
				result.getTag();
				Gson gson = new Gson();
				try {
					    JSONObject jsonObject = new JSONObject(result.getTag());
					    int rowcount = jsonObject.getInt("rowcount");
						if (rowcount!=0) {
							String sourceJson = jsonObject.getString("source");
							List<VideoInfo> fromJson = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>() {}.getType());
							videoInfos = fromJson;
							liveAdapter = new RecordDetailsRelateVedioAdapter(RecordDetailsActivity.this, videoInfos);
				        }
			    } catch (Exception e) {
			    	e.printStackTrace();
                 }
			}
			@Override
			public void onFail(RespondInitial result) {
				// A toast appears only when there is no result object at all.
				if (result==null) {
					ToastUtils.toast("联网失败");
				}
			}
		});
	}
	
	/**
	 * 从网络获取评论数据
	 * @param isMore 是否加载下一页
	 * @param needUpdate 是否更新缓存
	 */
	private void updateCommentDataFromInternet(boolean isMore,boolean needUpdate) {
		// Builds a page request of 10 comments; needUpdate adds update_cache "1" so the server
		// refreshes its cached copy.
		GetCameraListRP rp = new GetCameraListRP();
		rp.setUser_id(ShareUtil.getInstance().get("user_id"));
		rp.setCamera_id(camera_id);
		if (needUpdate) {
			rp.setUpdate_cache("1");
		}
		rp.setPs("10");
		if (isMore) {
			// The next page number comes from how many comments are loaded; for example, 23 loaded
			// gives 23/10+1 = 3, and 20 loaded also gives 3.
			rp.setPi((videoComments.size()/10+1)+"");
		}else {
			rp.setPi("1");
		}
		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_discuz", rp, new HttpTaskCallBack() {
			
			@Override
			public void onOK(RespondInitial result) {
				        // The spinner is stopped before parsing, so it is hidden even if the JSON
				        // is bad.
				        mPullRefreshListView.onRefreshComplete();
				        result.getTag();
				        Gson gson = new Gson();
				        List<VideoComment> comments = null;
				     try {
					      JSONObject jsonObject = new JSONObject(result.getTag());
					      // A parse failure leaves comments null, and the check below turns it
					      // into an empty list.
					      rowcount_Comment = jsonObject.getInt("rowcount");
					      if (rowcount_Comment!=0) {
							String sourceJson = jsonObject.getString("source");
							comments = gson.fromJson(sourceJson, new TypeToken< List<VideoComment>>(){}.getType());
						}else{
							comments = new ArrayList<VideoComment>();
						}
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    if (comments == null) {
				    	comments = new ArrayList<VideoComment>();
				    }
				    // The "no comments" image follows this page only, so an empty next page also
				    // shows it.
				    if (comments.size()>0) {
				    	iv_no_comment.setVisibility(View.INVISIBLE);
					}else {
						iv_no_comment.setVisibility(View.VISIBLE);
					}
				    // Paging appends to the loaded list; a first-page load replaces the field with
				    // the parsed list, and the adapter then gets whichever list resulted.
				    if (isMore) {
					    videoComments.addAll(comments);
					}else {
						videoComments = comments;
					}
				    // The count label shows the server total as a raw number, while
				    // initVideoAndUserInfo formats it with bigNumberToString.
				    tv_video_comment.setText(""+rowcount_Comment);
					commentAdapter.updateData(videoComments);
			}
			
			@Override
			public void onFail(RespondInitial result) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
		
	}

	/**
	 * 刷新视频详情
	 */
	private void initVideoDetailsFromInternet() {
		// The header is redrawn only from the local videoInfo; no request is made here.
		if (videoInfo!=null) {
		   initVideoAndUserInfo();
		}
	}
	/**
	 * 下拉、上拉加载监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener_comment = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Shared by both directions; it holds the "last updated" label text shown on the loading
		// layout.
		String lastUpdateTime;

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last)+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
					// Pulling down always reloads page 1 and replaces the list.
					updateCommentDataFromInternet(false,false);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		    lastUpdateTime = resources.getString(R.string.update_for_last)+ DateUtil.getCommentTime(System.currentTimeMillis());
		    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
		    // With a total of 0, page 1 is requested again. The check below then also fails (size
		    // < 0 is false), so "no more" is shown as well.
		    if (rowcount_Comment==0) {
		    	updateCommentDataFromInternet(false,false);
			}
		    // For example, with a total of 25 and 20 loaded, page 20/10+1 = 3 is fetched. Once 25
		    // are loaded, the else branch ends the refresh.
		    if (videoComments!=null&&videoComments.size()<rowcount_Comment) {
		    	updateCommentDataFromInternet(true,false);
			}else {
				ToastUtils.showToast("已无更多");
				// The spinner is stopped through the handler because no request callback will
				// arrive to stop it.
				handler.sendEmptyMessage(1);
			}
		}
	};
	
	/**
	 * The layout states run BIG (full player) to SMALL (shrunken player) to TINY (comment panel
	 * slid over the player). CURRENT_SCALE starts at BIG.
	 */
	private static final int SCALE_BIG = 1 ;
    private static final int SCALE_SMALL = 2 ;
	private static final int SCALE_TINY = 3 ;
	private int CURRENT_SCALE = 1 ;
	/**
	 * True only while the comment panel's translation animation runs; the gesture handler ignores
	 * drags meanwhile.
	 */
	private boolean isScaling = false ;
	/**
	 * 上下滑动切换播放器大小
	 */
    private GestureDetector detector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// e1 stays the start of the drag, so later events in the same drag keep passing the 90
			// px limit. The scaling flags are what block new steps while an animation runs.
			if (BaseVideoPlayerRelativeLayout.scaling||isScaling) {
				return false;
			}
			float distance = e2.getY() - e1.getY();
			Log.i(TAG, "CURRENT_SCALE======="+CURRENT_SCALE);
			// A downward drag of more than 90 px expands one step, for example 120 px from TINY to
			// SMALL. It has no effect in BIG.
			if (distance > 0 && Math.abs(distance) > 90) {
				if (isTouchListView) {
					// While the finger is on the comment list, expanding is allowed only when its
					// first row is visible, so scrolling the comments back up does not resize the
					// player.
					if (firstItem==0) {
						switch (CURRENT_SCALE) {
						case SCALE_SMALL:
							smallToBig();
							break;
						case SCALE_TINY:
							tinyToSmall();
							break;
						}
					}
				}else {
					switch (CURRENT_SCALE) {
						case SCALE_SMALL:
							smallToBig();
							break;
						case SCALE_TINY:
							tinyToSmall();
							break;
					}
				}
			} else if (distance < 0 && Math.abs(distance) > 90) {
				switch (CURRENT_SCALE) {
				case SCALE_BIG:
					bigToSmall();
					break;
				case SCALE_SMALL:
					smallToTiny();
					break;
				}
			}
			// Returns false so the gesture is not marked as consumed.
			return false;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
	         // Each guarded action runs only when isShowLoginHint returns false, that is, when no
	         // login prompt was shown.
	         if (!MyApplication.getInstance().isShowLoginHint(RecordDetailsActivity.this)) {
			     Intent intentPersonageInfo = new Intent(this, PersonageInfoActivity.class);
			     intentPersonageInfo.putExtra("target_userid", videoInfo.getUser().getUser_id());
			     startActivity(intentPersonageInfo);
			 }
			break;
		case R.id.iv_return:
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1);
			ourFinish() ;
			break;
		case R.id.relay_report:
			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				SetUserReportRP rp=new SetUserReportRP();
				rp.setCamera_id(videoInfo.getCamera_id());
				rp.setCategory_id(0);
				DialogUtil.getInstance().reportDialog(this, rp);
			}
			break;
		case R.id.btn_add_attention:
			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				// The listener is set after the request starts. On success it hides the button and
				// marks the model as followed, so later redraws keep it hidden.
				AddFollowAndFriend.getInstance().followThisUser(user.getUser_id());
				AddFollowAndFriend.getInstance().setOnFollowListener(new AddFollowAndFriend.IOnFollowListener() {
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
			DialogUtil.getInstance().showShareVideoDialog(this, videoInfo, screen_width);
			break;
		case R.id.btn_video_praise://视频点赞
			if (!MyApplication.getInstance().isShowLoginHint(this)) {
			  // The button stays disabled until a praise callback enables it again, which blocks a
			  // second request while one is pending. The choice follows the model's is_praise, not
			  // the icon.
			  btn_video_praise.setEnabled(false);
			  if (videoInfo.getIs_praise()!=1) {
			    setPraise();
			   }else {
			    setCancelPraise();
			   }
			}
			break;
		case R.id.btn_video_comment://视频评论
			// The comment button acts only in SMALL; it slides the panel up to TINY.
			if (CURRENT_SCALE == SCALE_SMALL) {
				smallToTiny();
			}
			break;
		case R.id.btn_send_comment:
			if (!MyApplication.getInstance().isShowLoginHint(this)) {
				// Whitespace-only input trims to empty and is rejected before a dialog or request
				// is made.
				String commentContent = et_comment.getText().toString().trim();
				if (StringUtils.isEmpty(commentContent)) {
					ToastUtils.toast("评论内容不能为空");
					return;
				}
				DialogUtil.getInstance().showDialog(this, "正在发送评论");
				sendComment(commentContent);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 视频收藏
	 */
	private void sendCollection(){
		// On success the model is marked favorited (1) and its count goes up by one. On failure
		// the toggle goes back to unchecked. These setChecked calls do not send requests again,
		// because onCheckedChanged acts only on pressed buttons.
		CameraSetCFRRP cameraSetCFRRP= new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
		cameraSetCFRRP.setCamera_id(camera_id);
		MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_favorites", cameraSetCFRRP, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				videoInfo.setIs_favorite(1);
				videoInfo.setFavorites_count(videoInfo.getFavorites_count()+1);
				tgb_collection.setChecked(true);
			}
			@Override
			public void onFail(RespondInitial result) {
				tgb_collection.setChecked(false);
			}
		});
	}
	/**
	 * 取消视频收藏
	 */
	protected void cancelCollection() {
		// The reverse of sendCollection: success stores 2 and lowers the count by one, and failure
		// turns the toggle back on.
		CameraSetCFRRP cameraSetCFRRP= new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
		cameraSetCFRRP.setCamera_id(camera_id);
		MyAsyncTaskUtil.getInstance().requestSRV("camera_cancel_camera_favorites", cameraSetCFRRP, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				videoInfo.setIs_favorite(2);
				videoInfo.setFavorites_count(videoInfo.getFavorites_count()-1);
				tgb_collection.setChecked(false);
			}
			@Override
			public void onFail(RespondInitial result) {
				tgb_collection.setChecked(true);
			}
		});
	}
	/**
	 * 赞
	 */
	private void setPraise(){
		// Status "1" with count "1" adds a praise. On success the model count goes up, the header
		// is redrawn, and the button is enabled again.
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setStatus("1");
		cameraSetCFRRP.setCount("1");
		MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_praise", cameraSetCFRRP, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				videoInfo.setIs_praise(1);
				videoInfo.setEnjoy_count(videoInfo.getEnjoy_count()+1);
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
	/**
	 * 取消赞	
	 */
	private void setCancelPraise(){
		// The same endpoint as setPraise, but with status "2" and type "1" to remove a praise.
		// Both callbacks enable the button again.
		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setCount("1");
		cameraSetCFRRP.setType("1");
		cameraSetCFRRP.setStatus("2");
		MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_praise", cameraSetCFRRP, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				videoInfo.setIs_praise(2);
				videoInfo.setEnjoy_count(videoInfo.getEnjoy_count()-1);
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
	/**
	 * 发送评论
	 */
	private void sendComment(String commentContent){
		// After a successful send the box is cleared and page 1 is reloaded with update_cache "1",
		// so the new comment shows. On failure the toast appears only when a result came back, and
		// the progress dialog is closed either way.
		CameraSetCFRRP cameraSetCFRRP= new CameraSetCFRRP();
		cameraSetCFRRP.setCamera_id(videoInfo.getCamera_id());
		cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
		cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
		cameraSetCFRRP.setContent(commentContent);
		MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_discuz", cameraSetCFRRP, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				ToastUtils.toast("评论成功");
				DialogUtil.getInstance().disMissDialog();
				et_comment.setText("");
				updateCommentDataFromInternet(false,true);
			}
			@Override
			public void onFail(RespondInitial result) {
				if (result!=null) {
					ToastUtils.toast("发送失败");
				}
				DialogUtil.getInstance().disMissDialog();
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
		// The uploader's card is fetched again on every resume, so follow and profile changes made
		// on other pages show up.
		getUserCard();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Back leaves full screen through the player when it is full screen; otherwise it finishes
	 * through ourFinish. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullScreen) {
				ret= base_layout_player.onKeyDown(keyCode, event);
			}else {
				ourFinish();
				ret= true;
			}
		} else {
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		  // isPressed limits this to user taps, so the setChecked calls in the network callbacks
		  // do not send new requests.
		  if (buttonView.isPressed()) {
			  if (MyApplication.getInstance().isShowLoginHint(this)) {//是否显示登录提示
					// When a login prompt appears, the toggle is put back to its previous state.
					buttonView.setChecked(isChecked?false:true);
				  return;
				}
			    switch (buttonView.getId()) {
				  case R.id.tgb_collection:
					// The request is chosen from the model's is_favorite, not from isChecked.
					if (videoInfo.getIs_favorite()==1) {
						cancelCollection();
					}else {
						sendCollection();
					}
					break;
				default:
				   break;
			 }
		 }
	}
	
	private void getUserCard(){
		GetUserCardRP rp= new GetUserCardRP();
		rp.setUser_id(ShareUtil.getInstance().get("user_id"));
		rp.setUser_token(ShareUtil.getInstance().get("user_token"));
		// Requests the card of the video's owner and replaces the user field with the parsed
		// result, which the header redraw then uses. Failures are ignored.
		rp.setTarget_userid(user.getUser_id());
		MyAsyncTaskUtil.getInstance().requestSRV("user_get_user_card", rp, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				Gson gson = new Gson();
				user = gson.fromJson(result.getTag(), User.class);
				initVideoAndUserInfo();
			}
			@Override
			public void onFail(RespondInitial result) {
			}
			
		});       
		
	}
	
	/**
	 * Removes this page from the app's activity stack before finishing; both the return icon and
	 * the back key use this path.
	 */
	public void ourFinish() {
		MyActivityManager.getInstance().removeLastActivity(this);
		this.finish() ;
	}
	@SuppressLint("NewApi")
	private void smallToBig() {
		if (CURRENT_SCALE != SCALE_BIG) {
			Log.i(TAG, "scaleBig===========");
			CURRENT_SCALE = SCALE_BIG;
			base_layout_player.scaleAnimation(SCALE_BIG);
			base_layout_player.setFullScreenable(true);
		}
	}
	
	@SuppressLint("NewApi")
	private void bigToSmall() {
		if (CURRENT_SCALE != SCALE_SMALL) {
			Log.i(TAG, "scaleSmall===========");
			CURRENT_SCALE = SCALE_SMALL;
			base_layout_player.scaleAnimation(SCALE_SMALL);
			base_layout_player.setFullScreenable(false);
		}
	}

	@SuppressLint("NewApi")
	private void smallToTiny() {
		if (CURRENT_SCALE != SCALE_TINY) {
			CURRENT_SCALE = SCALE_TINY;
			Log.i(TAG, "scaleTiny===========");
			animator.setFloatValues(0, -base_layout_player.getHeight());
			// Listeners are cleared first, so callbacks from an earlier run do not pile up on the
			// shared animator.
			animator.removeAllListeners();
			animator.addListener(new Animator.AnimatorListener() {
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
					base_layout_player.pausePlay();
					Log.i(TAG, "暂停播放===========");
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					isScaling = false;
				}
			});
			animator.setDuration(500);
			animator.start();
		}
	}
	@SuppressLint("NewApi")
	private void tinyToSmall() {
		if (CURRENT_SCALE != SCALE_SMALL) {
			Log.i(TAG, "scaleSmall===========");
			CURRENT_SCALE = SCALE_SMALL;
			animator.setFloatValues(-base_layout_player.getHeight(), 0);
			animator.removeAllListeners();
			animator.setDuration(500);
			animator.addListener(new Animator.AnimatorListener() {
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
					base_layout_player.continuePlay();
					Log.i(TAG, "继续播放===========");
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					isScaling = false;
				}
			});
			animator.start();
		}
	}
	
	/**
	 * Looks up the platform status_bar_height dimen by name and returns 0 when no such resource is
	 * found.
	 */
	public int getStatusBarHeight() {
		   int result = 0;
		   int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		   if (resourceId > 0) {
		       result = getResources().getDimensionPixelSize(resourceId);
		   }
		   return result;
		}
	
}
