/*
 * Shows a feed screen that has a profile header, an article list, a pop-down add panel and a
 * comment input bar. onCreate reads the screen width, inflates four animator sets, binds the views
 * and wires the header into the list with a RevelationAdapter. It then attaches click listeners
 * and, in initData, loads the stored user_id and token before sending two server requests. One
 * request fills the header with the user's profile and the other replaces the adapter's article
 * list. The adapter and the pull-to-refresh listener both post to the shared mHandler: SEND_COMENT
 * opens the comment bar with the keyboard, and message 1 ends the refresh. The title add icon
 * toggles isAddIng, and onStart replays that toggle, so an open panel is closed when the screen
 * comes back.
 */
package com.fenriza.jingchang.discover.revelation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.FriendsArticle;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.discover.revelation.dynamic.MyDynamicActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 爆料页
 */
public class RevelationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the default display in onCreate; screen_width must be set before initView runs,
	 * because initView passes it to the RevelationAdapter constructor to size the cover images.
	 */
	private int screen_width, screen_height;
	/**
	 * Each set is inflated once in initView and reused on every toggle of the add panel, which is
	 * why titleAddAnimator removes its listener before adding it again.
	 */
	private AnimatorSet  pop_down_60dp, pop_up_60dp,
	add_open_animatorSet,add_close_animatorSet;
	/**
	 * True while layout_add is dropped down and the add icon is rotated open; only
	 * titleAddAnimator flips it.
	 */
	private boolean isAddIng = false;

	private ShareUtil shareUtil;
	/**
	 * Credentials used by friends_article; initData fills them from ShareUtil only while user_id
	 * is still null.
	 */
	private String user_id,user_token;
	private ImageView iv_return,iv_title_add,iv_my_feed;
	private Resources resources;
	private TextView tv_user_name,tv_user_sign,tv_title_centre;
	private RelativeLayout layout_user_icon,layout_comment;
	private Button btn_shoot,btn_native,btn_send_msg;
	private LinearLayout layout_add;
	private ToggleButton tgb_person_gender;
	private EditText et_comment;
	private ListView lv_revelation;
	private View head_lv_revelation;
	private PullToRefreshListView mPullRefreshListView;
	private RevelationAdapter revelationAdapter;
	private ImageView iv_user_icon;
	/**
	 * Holds the most recently parsed article list; the same list object is passed to the adapter,
	 * so both refer to one list.
	 */
	protected ArrayList<FriendsArticle> friends_article_list;
	/**
	 * Set from the "rowcount" field of each article response; 0 means the server returned no
	 * articles.
	 */
	protected  int rowcount;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revelation);
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();
		resources = getResources();
		shareUtil=ShareUtil.getInstance();
		ImageUtil.initImageLoader(this);
		// The order matters: initView needs screen_width and creates the views that setListeners
		// wires, and initData's callbacks write into those views.
		initView();
		setScreenWH();
		setListeners();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Running the toggle while open sets isAddIng to false and plays the close animations, so
		// returning from another activity collapses the panel.
		if (isAddIng) {
			titleAddAnimator();
		}
	}

	private void setScreenWH() {
	}

	private void initData() {
		// Stored credentials are loaded only on the first call, while user_id is null; after that
		// the fields keep their values.
		if(user_id==null){
			user_id=shareUtil.get("user_id");
			user_token=shareUtil.get("user_token");
		}
		// Both requests are started together, and each callback updates its own part of the screen
		// whenever it arrives.
		getUserInfo();
		friends_article();
	}



	private void setListeners() {
		iv_return.setOnClickListener(this);
		iv_title_add.setOnClickListener(this);
		btn_shoot.setOnClickListener(this);
		btn_native.setOnClickListener(this);
		iv_my_feed.setOnClickListener(this);
		layout_user_icon.setOnClickListener(this);
	}

	private void initView() {
		pop_down_60dp = (AnimatorSet) AnimatorInflater.loadAnimator(this,
				R.animator.pop_down_60dp);
		pop_up_60dp = (AnimatorSet) AnimatorInflater.loadAnimator(this,
				R.animator.pop_up_60dp);
		add_open_animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
				R.animator.btn_rotate_0_135);
		add_close_animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
				R.animator.btn_rotate_135_0);
		iv_return=(ImageView)findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		iv_title_add=(ImageView)findViewById(R.id.iv_title_add);
		iv_title_add.setVisibility(View.VISIBLE);
		tv_title_centre=(TextView)findViewById(R.id.tv_title_centre);
		tv_title_centre.setText(R.string.revelation);
		layout_add=(LinearLayout)findViewById(R.id.layout_add);
		btn_shoot=(Button)findViewById(R.id.btn_shoot);
		btn_native=(Button)findViewById(R.id.btn_native);
		head_lv_revelation=getLayoutInflater().inflate(R.layout.head_lv_revelation, null);
		iv_my_feed=(ImageView)head_lv_revelation.findViewById(R.id.iv_my_feed);
		layout_user_icon=(RelativeLayout)head_lv_revelation.findViewById(R.id.layout_user_icon);
		tv_user_name=(TextView)head_lv_revelation.findViewById(R.id.tv_user_name);
		tv_user_sign=(TextView)head_lv_revelation.findViewById(R.id.tv_user_sign);
		iv_user_icon=(ImageView)head_lv_revelation.findViewById(R.id.iv_user_icon);
		tgb_person_gender=(ToggleButton)head_lv_revelation.findViewById(R.id.tgb_person_gender);
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.lv_revelation);
		// Both pull directions go to onRefreshListener2, which only changes the label and ends the
		// refresh through mHandler.
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		lv_revelation=(ListView)findViewById(R.id.lv_list);
		registerForContextMenu(lv_revelation);
		// The header is added before setAdapter is called, which older ListView versions require
		// for header views.
		lv_revelation.addHeaderView(head_lv_revelation);
		layout_comment=(RelativeLayout)findViewById(R.id.layout_comment);
		et_comment=(EditText)findViewById(R.id.et_comment);
		btn_send_msg=(Button)findViewById(R.id.btn_send_msg);
		btn_send_msg.setOnClickListener(this);
		// The adapter starts with an empty list because null is replaced by one, and it receives
		// mHandler so its rows can ask for the comment bar.
		revelationAdapter =new RevelationAdapter(this,null,screen_width,mHandler);
		lv_revelation.setAdapter(revelationAdapter);
		lv_revelation.setDivider(null);
	}
	/**
	 * Receives messages from the refresh listener and from RevelationAdapter on the main thread;
	 * nothing is done once the activity is finishing, so views are not touched after finish.
	 */
	private final Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isFinishing()){ 
				switch (msg.what) {
				case 1:
					mPullRefreshListView.onRefreshComplete();
					break;
				// Posted by the adapter when a row's comment icon is tapped; shows the input bar,
				// focuses it and asks the input method to show the keyboard.
				case RevelationAdapter.SEND_COMENT:
					int arg1=msg.arg1;
					layout_comment.setVisibility(View.VISIBLE);
					et_comment.requestFocus();
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(et_comment, 0);
					break;

				default:
					break;
				}
			}
		};
	};	
	
	// 更新个人信息
	private void getUserInfo() {
		User user = new User();
		// Credentials are read again from ShareUtil here, separately from the fields. If either is
		// empty, a login hint is shown and no request is sent.
		String  user_id= ShareUtil.getInstance().get("user_id");
		String  user_token_src= ShareUtil.getInstance().get("user_token");
		if (StringUtils.isEmpty(user_id)|| StringUtils.isEmpty(user_token_src)) {
			ToastUtils.toast("请登录后获取个人信息");
			return;
		}
		user.setUser_id(user_id);
		user.setUser_type(1);
		user.setUser_token_src(user_token_src);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"loginToGetUserInfoByUser_id", user, new HttpTaskCallBack() {
					@Override
					public void onOK(RespondInitial result) {
						// The response tag is a JSON string parsed into UserSaveUserInfoRP; a null
						// result leaves the header unchanged.
						String str = result.getTag();
						Gson gson = new Gson();
						UserSaveUserInfoRP  info = gson.fromJson(str, UserSaveUserInfoRP.class);
						if(info!=null){
							ImageUtil.displayImage(info.getImage(), iv_user_icon,ImageUtil.roundOptions);
							tv_user_name.setText(info.getNickname());
							// An empty explanation falls back to a fixed placeholder signature.
							if(!StringUtils.isEmpty(info.getExplain())){
								tv_user_sign.setText(info.getExplain());
							}else {
								tv_user_sign.setText("这家伙很懒,什么东西都没写...");
							}
							// Sex "1" leaves the gender toggle unchecked; any other value checks
							// it.
							if(info.getSex().equals("1")){
								tgb_person_gender.setChecked(false);
							}else {
								tgb_person_gender.setChecked(true);
							}
						}
					}

					@Override
					public void onFail(RespondInitial result) {
						if(result!=null){
							ToastUtils.toast(result.getErrorMsg());
						}

					}
				});
	}	
	/**
	 * 文章列表 
	 */
	private void friends_article() {
		User user=new User();
		user.setUser_id(user_id);
		user.setUser_token_src(user_token);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"social_friends_article", user, new HttpTaskCallBack() {
					@Override
					public void onOK(RespondInitial result) {
						ArrayList<FriendsArticle> list=null;
						try {
							Gson gson = new Gson();
							// The tag is a JSON object whose "rowcount" gives the number of
							// articles and whose "source" holds the array parsed into
							// FriendsArticle items.
							JSONObject jsonObject=new JSONObject(result.getTag());
							rowcount=jsonObject.getInt("rowcount");
							 if(rowcount!=0){
								  String sourceJson= jsonObject.getString("source");
								  System.out.println("sourceJson======="+sourceJson);
									list = gson.fromJson(sourceJson, new TypeToken<ArrayList<FriendsArticle>>(){}.getType() );
							 }else{
								// With a rowcount of 0 an empty list is used, so the adapter is
								// cleared and not left showing old rows.
								list	=new ArrayList<FriendsArticle>();
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(list!=null){
							friends_article_list=list;
							revelationAdapter.updateList(friends_article_list);
							revelationAdapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onFail(RespondInitial result) {
						if(result!=null){
							ToastUtils.toast(result.getMsg());
						}
					}
				});
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return://返回
			finish();
			break;
		case R.id.layout_user_icon://前往我的动态
			Intent intentPersonageInfo = new Intent(this,MyDynamicActivity.class);
			startActivity(intentPersonageInfo);
			break;
		case R.id.iv_title_add://添加
			titleAddAnimator();
			break;	
		case R.id. btn_shoot://拍摄
			Intent intent_transcribe=new Intent(this, TranscribeActivity.class);
			startActivity(intent_transcribe);
			break;	
		case R.id. btn_send_msg://发表评论
		    String commentStr=et_comment.getText().toString();
		    // Hides the keyboard before the bar is cleared and hidden, so the input method does
		    // not stay open over an invisible field.
		    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService( Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		    et_comment.setText("");
		    layout_comment.setVisibility(View.GONE);
			break;	
		default:
			break;
		}
	}
	/**
	 * Makes the add icon clickable again when either rotation ends; titleAddAnimator disables it
	 * while the animation runs.
	 */
	private Animator.AnimatorListener titleAddanimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			 iv_title_add.setClickable(true);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	private void titleAddAnimator() {
		 // Blocks further taps until the rotation ends, so a second toggle cannot start while one
		 // is still running.
		 iv_title_add.setClickable(false);
		if (isAddIng) {
			isAddIng = false;
			add_close_animatorSet.setTarget(iv_title_add);
			// The animator set is reused, so the old listener is removed before it is added again;
			// otherwise each toggle would attach one more copy.
			add_close_animatorSet.removeListener(titleAddanimatorListener);
			add_close_animatorSet.addListener(titleAddanimatorListener);
			add_close_animatorSet.start();

			// The close path slides layout_add up, and the open path slides it down with
			// pop_down_60dp.
			pop_up_60dp.setTarget(layout_add);
			pop_up_60dp.start();
		} else {
			isAddIng = true;
			add_open_animatorSet.setTarget(iv_title_add);
			add_open_animatorSet.removeListener(titleAddanimatorListener);
			add_open_animatorSet.addListener(titleAddanimatorListener);
			add_open_animatorSet.start();

			pop_down_60dp.setTarget(layout_add);
			pop_down_60dp.start();
		}

	}
	
	/**
	 * Only the last-updated label is set here; the refresh is ended by posting message 1 to
	 * mHandler, which calls onRefreshComplete.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		String lastUpdateTime;

		/**
		 * 下拉刷新, 更新时间标签
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Built from the update_for_last string and the current time formatted by
			// DateUtil.getCommentTime.
			lastUpdateTime = resources.getString(R.string.update_for_last)
					+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					lastUpdateTime);
			mHandler.sendEmptyMessage(1);
		}

		/**
		 * 上拉刷新, 更新时间标签
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last)
					+ DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					lastUpdateTime);
			mHandler.sendEmptyMessage(1);
		}
	};

}
