/*
 * Runs the first-launch guide: a four-page ViewPager with a row of four dot indicators, ending on
 * a page whose tap opens MainPagerActivity. The page listener marks the dot of the current page
 * and hides the row on the last page. The pager adapter inflates each page and wires taps that
 * advance to the next page. redirectTo passes on the "Ad" list that SplashActivity put in the
 * intent.
 */
package com.fenriza.jingchang.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;

/**	@description APP欢迎界面
*/
public class WelcomeActivity extends BaseActivity {

	private boolean no_first;

	private ShareUtil shareUtil;
	private String userID;

	private ViewPager viewPager;
	private LinearLayout layout_dot;

	private ImageView tgb_0,tgb_1,tgb_2,tgb_3;

	private int screen_width, screen_height;
	private int view_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		shareUtil = ShareUtil.getInstance();
		userID = MyApplication.getInstance().getUserName();
		setContentView(R.layout.activity_welcome);
		// This is saved before any page is shown, so the next launch through SplashActivity goes
		// straight to the main pager even if the user leaves from the first page.
		shareUtil.saveBoolean("NO_FIRST_START", true);

		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();

		ImageUtil.initImageLoader(this);
		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The height is read here rather than in onCreate, where the view has not been laid out
		// yet. This runs on every focus change, whether focus is gained or lost.
		Rect outRect2 = new Rect();
		getWindow() .findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect2);
		// With no scroll offset the rect starts at 0, so its bottom equals the content view's
		// height.
		view_height = outRect2.bottom;

		// The cast requires layout_dot to sit directly inside a RelativeLayout in
		// activity_welcome.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout_dot.getLayoutParams();
		// Places the dot row at a fixed fraction of the height above the bottom; for example, a
		// 1920 px content area gives a margin of 112 px.
		param.bottomMargin = (int) (view_height * 0.058333334F);
		layout_dot.setLayoutParams(param);
	}
	
	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.vpg_welcome);
		layout_dot = (LinearLayout) findViewById(R.id.layout_dot);
		tgb_0 = (ImageView) findViewById(R.id.tgb_0);
		tgb_1 = (ImageView) findViewById(R.id.tgb_1);
		tgb_2 = (ImageView) findViewById(R.id.tgb_2);
		tgb_3 = (ImageView) findViewById(R.id.tgb_3);

		// Page 0 is shown first, so its dot starts selected before any page change fires.
		tgb_0.setSelected(true);
		tgb_1.setSelected(false);
		tgb_2.setSelected(false);
		tgb_3.setSelected(false);

		viewPager.setAdapter(myPagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Each case selects only the current page's dot. Page 3, which carries the start
				// button, hides the whole row.
				switch (position) {
					case 0:
						tgb_0.setSelected(true);
						tgb_1.setSelected(false);
						tgb_2.setSelected(false);
						tgb_3.setSelected(false);
						layout_dot.setVisibility(View.VISIBLE);
						break;
					case 1:
						tgb_0.setSelected(false);
						tgb_1.setSelected(true);
						tgb_2.setSelected(false);
						tgb_3.setSelected(false);
						layout_dot.setVisibility(View.VISIBLE);
						break;
					case 2:
						tgb_0.setSelected(false);
						tgb_1.setSelected(false);
						tgb_2.setSelected(true);
						tgb_3.setSelected(false);
						layout_dot.setVisibility(View.VISIBLE);
						break;
					case 3:
						tgb_0.setSelected(false);
						tgb_1.setSelected(false);
						tgb_2.setSelected(false);
						tgb_3.setSelected(true);
						layout_dot.setVisibility(View.GONE);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Pages are built on demand. getCount fixes the pager at 4, so the switch in instantiateItem
	 * covers every position the pager can request.
	 */
	private PagerAdapter myPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount(){return 4;}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View layout = null;
			switch(position){
			case 0:
				layout = getLayoutInflater().inflate(R.layout.welcome_image_0, container, false);
				// Tapping page 0, 1 or 2 moves to the next page, the same as a swipe.
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						viewPager.setCurrentItem(1);
					}
				});
				break;

			case 1:
				layout = getLayoutInflater().inflate(R.layout.welcome_image_1, container, false);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						viewPager.setCurrentItem(2);
					}
				});
				break;

			case 2:
				layout = getLayoutInflater().inflate(R.layout.welcome_image_2, container, false);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						viewPager.setCurrentItem(3);
					}
				});
				break;

			case 3:
				layout = getLayoutInflater().inflate(R.layout.welcome_image_3, container, false);
				TextView btn_start = (TextView) layout.findViewById(R.id.btn_start);
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						redirectTo();
					}
				};

				btn_start.setOnClickListener(onClickListener);
				// On the last page, both the start button and the rest of the page lead to
				// redirectTo.
				layout.setOnClickListener(onClickListener);
				break;
			}
					
			((ViewPager)container).addView(layout);
			// The page view itself serves as the key object: isViewFromObject matches it by
			// equality and destroyItem removes it.
			return layout;
		}
        
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			return arg0.equals(arg1);
		}
	};
	
	/***	直接进入客户端主界面
	*/
	private void redirectTo() {
		
		// Re-reads the list that SplashActivity put in this activity's intent; it is null if that
		// extra was absent and is passed on unchanged.
		ArrayList<AD> adList = (ArrayList<AD>) getIntent().getSerializableExtra("Ad");
		Intent intent = new Intent(this, MainPagerActivity.class);		
		intent.putExtra("Ad", adList);
		startActivity(intent);
		finish();
	}
}
