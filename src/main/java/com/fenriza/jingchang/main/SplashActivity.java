/*
 * Shows the launch screen full-screen with a fade-in, asks the server for the square ad list, and
 * after 2000 ms moves on to the welcome pages or the main pager. onCreate starts both the request
 * and a delayed MSG_MIN_TIME message. The handler then calls start, which picks the next screen
 * from the NO_FIRST_START preference and passes adList on as the "Ad" extra. The request callback
 * and start share adList, so the next screen gets the ads only if the response arrives within the
 * 2000 ms; otherwise it gets the initial empty list.
 */
package com.fenriza.jingchang.main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**	@description 程序介绍界面
*/
public class SplashActivity extends BaseActivity {

	private RelativeLayout app_start_view;
	private ImageView iv_image;
	/**
	 * Starts empty, so the "Ad" extra sent on is never null; it is replaced only by a non-empty
	 * parsed list.
	 */
	protected ArrayList<AD> adList = new ArrayList<AD>();	//孔雀屏广告
	private boolean REQUES_RETURN;				//数据接口请求是否已经返回

	private static final int MSG_MIN_TIME 		= 1;	//最少显示时间消息
	private static final int MSG_MAX_TIME 		= 2;	//最多显示时间消息
	private static final int MIN_TIME 			= 2000;	//最少显示时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView or Android throws, so these two
		// calls must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_splash);
		
		ImageUtil.initImageLoader(this);
		
		initView();
		special_get_square_adlist();
				
		// Only this 2000 ms delay triggers start; the ad request is never waited for.
		handler.sendEmptyMessageDelayed(MSG_MIN_TIME, MIN_TIME);			//一定时间跳转
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case MSG_MIN_TIME:
					Log.i("SplashActivity", "REQUES_RETURN");
					start();
					break;

				default:
					break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Dropping the pending message keeps start from running after the activity has been
		// destroyed.
		handler.removeMessages(MSG_MIN_TIME);
		super.onDestroy();
	}

	private void initView(){

		iv_image = (ImageView) findViewById(R.id.iv_image);
		app_start_view = (RelativeLayout) findViewById(R.id.app_start_view);
		ObjectAnimator animator = ObjectAnimator.ofFloat(app_start_view, "alpha", 0.5f, 1.0f);
		animator.setDuration(500);
		animator.start();
	}

	/***	APP启动流程入口
	*/
	private void start() {
		handler.removeMessages(MSG_MIN_TIME);
		// A splash already closed (Back) opens nothing.
		if (isFinishing())
			return;
		final boolean no_first = ShareUtil.getInstance().getBoolean("NO_FIRST_START");
		if (no_first)
			startMain();
		else
			startWelcome();
	}

	/***	直接进入客户端主界面
	*/
	private void startMain() {

		Intent intent = new Intent(this, MainPagerActivity.class);
		intent.putExtra("Ad", adList);
		startActivity(intent);
		finish();
	}

	/***	欢迎界面
	*/
	private void startWelcome() {

		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra("Ad", adList);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取对象链表
	 *
	 */
	private void special_get_square_adlist() {

		MyAsyncTaskUtil.getInstance().requestSRV("special_get_square_adlist", "1",
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						// Once start has finished the activity, a late response is ignored and
						// adList stays what was already sent.
						if (isFinishing())
							return;

						REQUES_RETURN = true;
						Gson gson = new Gson();
						ArrayList<AD> ads = null;

						try {
							JSONObject jsonObject = new JSONObject(result.getTag());
							String sourceJson = jsonObject.getString("source");
							// The TypeToken subclass keeps the List<AD> element type, which
							// erasure would otherwise drop; for example, a source array of two ad
							// objects gives a list of size 2.
							ads = gson.fromJson(sourceJson, new TypeToken<List<AD>>() {
							}.getType());
						} catch (JSONException e) {
							// If the tag is not JSON, has no "source" key, or the source is
							// malformed, ads stays null and adList keeps its previous contents.
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

						if (ads != null && ads.size() > 0) {
							adList = ads;
							// Only the first ad's image is shown on the splash.
							ImageUtil.displayImage(adList.get(0).getAd_image(), iv_image);
						}
					}

					@Override
					public void onFail(RespondInitial result) {
						REQUES_RETURN = true;
					}
				});
	}
}
