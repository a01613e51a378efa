/*
 * Shows the first image of the "Ad" list passed in the intent, then opens MainPagerActivity after
 * 3000 ms or when the image is tapped, whichever comes first. The delayed START message and the
 * click both end in start, which finishes this activity. The ad list is not passed on to the main
 * pager.
 */
package com.fenriza.jingchang.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;

/**	@description 程序介绍界面
*/
public class SplashSpecialActivity extends BaseActivity {

	private ArrayList<AD> adList;

	private ImageView iv_special_icon;

	private static final int START = 0;		//进入客户端流程

	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_splash_special);
		
		ImageUtil.initImageLoader(this);
		
		// This is null when the caller set no "Ad" extra; initView checks for that before reading
		// element 0.
		adList = (ArrayList<AD>) getIntent().getSerializableExtra("Ad");
		
		initView();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// After a tap has already finished the activity, this stops a delayed START from
			// opening the main pager a second time.
			if (isFinishing()) return;
			switch (msg.what){
			case START:
				start();
				break;
			default:
				break;
			}
		}
	};
	
	private void initView(){
		
		iv_special_icon = (ImageView) findViewById(R.id.iv_special_icon);
		
		if(adList != null && adList.size() > 0)
			ImageUtil.displayImage(adList.get(0).getAd_image(), iv_special_icon);
		
		iv_special_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Cancels the pending timeout so that only this tap leads to start.
				handler.removeMessages(START);
				start();
			}
		});
		
		handler.sendEmptyMessageDelayed(START, 3000);			//一定时间跳转
	}

	private void start() {
		
		Intent intent = new Intent(this, MainPagerActivity.class);
		startActivity(intent);
		finish();
	}
}
