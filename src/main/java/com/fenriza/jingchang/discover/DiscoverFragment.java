/*
 * Hosts a two-page ViewPager (an activity list and a live page) under a tab menu whose indicator
 * line slides with paging. The whole view is inflated once in onCreate and handed back from
 * onCreateView, so the same widgets survive view recreation. The first page gets
 * myOnScrollListener, which forwards each event to an optional parent listener and then drags the
 * menu up to 50dp off-screen while fading it, snapping it shown or hidden on release. Tab clicks
 * change the page, and page selection updates the indicator and the checked label.
 */
package com.fenriza.jingchang.discover;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.component.adapter.MyFragmentPagerAdapter;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.component.widget.MySlideViewPager;
import com.fenriza.jingchang.discover.active.ActiveFragment;
import com.fenriza.jingchang.discover.nblive.NBLiveFragment;
import com.fenriza.jingchang.video.search.SearchActivity;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment implements View.OnClickListener {
	private LayoutInflater inflater;
	private Resources resources;
	private View view;
	private ImageView btn_search,state_line;
	private int screen_width,screen_height,initial_x,lineSize;
	private MySlideViewPager vpg_discover;
	private MyOnScrollListener parentOnScrollListener;

	private FragmentManager fragmentManager;
	private MyFragmentPagerAdapter mainPagerAdapter;
	private LinearLayout layout_menu;
	private RelativeLayout btn_active,btn_ambitus;
	private CheckedTextView ctv_active,ctv_ambitus;
	private ActiveFragment activeFragment;

	private MyOnScrollListener myOnScrollListener = new MyOnScrollListener() {
		// Menu Y captured on touch-down; onScroll offsets from it, so a scroll without a prior
		// onDown starts from 0.
		float y_or;
		@Override
		public void onAutoShowMenu(boolean isShow) {
			if (parentOnScrollListener!=null){
				parentOnScrollListener.onAutoShowMenu(isShow);
			}
			menuAutoAnimator(isShow);
		}

		@Override
		public void onDown() {
			if (parentOnScrollListener!=null){
				parentOnScrollListener.onDown();
			}
			y_or = layout_menu.getY();
		}

		@Override
		public void onUp() {
			if (parentOnScrollListener!=null){
				parentOnScrollListener.onUp();
			}
			// Snap point is halfway through the 50dp travel: a menu at -20dp snaps back shown, one
			// at -30dp slides fully hidden.
			if (layout_menu.getY()>-ScreenSizeUtil.dp2px(25)){
				menuAutoAnimator(true);
			}else {
				menuAutoAnimator(false);
			}
		}

		@Override
		public void onScroll(float move) {
			if (parentOnScrollListener!=null){
				parentOnScrollListener.onScroll(move);
			}
			// The menu follows at half the finger distance, clamped to [-50dp, 0]; e.g. y_or 0 and
			// move -40px give -20px.
			float y = y_or+move*0.5f;
			if (y>=0){
				y = 0;
			}else if (y<=-ScreenSizeUtil.dp2px(50)){
				y = -ScreenSizeUtil.dp2px(50);
			}
			// With y in [-50dp, 0], alpha runs from 1 down to about 0.5, e.g. y of -20dp gives
			// 0.8, matching the hidden alpha in menuAutoAnimator.
			layout_menu.setAlpha(1+ScreenSizeUtil.px2dp(y)*0.01f);
			layout_menu.setY(y);
		}
	};

	/**
	 * Leaves parentOnScrollListener null, so the listener only moves this fragment's menu.
	 */
	public DiscoverFragment(){

	}

	public DiscoverFragment(MyOnScrollListener onScrollListener){
		this.parentOnScrollListener = onScrollListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here rather than in onCreateView because it needs the Activity's
		// inflater and screen size; initView must run before setCurrentItem since it creates the
		// pager.
		resources = getActivity().getResources();
		inflater = getActivity().getLayoutInflater();
		screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		lineSize = ScreenSizeUtil.dp2px(60);
		// Indicator left edge for page 0, one line width left of centre, so page 1 starts at
		// centre; e.g. width 1080 and lineSize 180 give 360, and 540 for page 1.
		initial_x = (int)(screen_width*0.5-lineSize);
		fragmentManager= getChildFragmentManager();
		initView();
		vpg_discover.setCurrentItem(0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cached view may still be attached to the container from an earlier onCreateView;
		// detaching it avoids addView failing with a child that already has a parent.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
		return view;
	}

	private void initView() {
		view = inflater.inflate(R.layout.fragment_discover, null, false);
		vpg_discover = (MySlideViewPager) view.findViewById(R.id.vpg_discover);
		layout_menu = (LinearLayout)view.findViewById(R.id.layout_menu);
		btn_search = (ImageView)view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		state_line = (ImageView)view.findViewById(R.id.state_line);
		state_line.getLayoutParams().width = lineSize;
		// No adapter is set yet, so getCurrentItem is 0 and the line starts at initial_x.
		state_line.setX(initial_x+vpg_discover.getCurrentItem()*lineSize);
		btn_active = (RelativeLayout) view.findViewById(R.id.btn_active);
		btn_ambitus = (RelativeLayout)view.findViewById(R.id.btn_ambitus);
		ctv_active = (CheckedTextView)view.findViewById(R.id.ctv_active);
		ctv_ambitus = (CheckedTextView)view.findViewById(R.id.ctv_ambitus);

		ArrayList<Fragment> mListViews = new ArrayList<Fragment>();
		// Only the first page reports scrolls to this fragment; the second page is created without
		// a listener.
		activeFragment = new ActiveFragment(myOnScrollListener);
		mListViews.add(activeFragment);
		mListViews.add(new NBLiveFragment());
		mainPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mListViews);
		vpg_discover.setAdapter(mainPagerAdapter);
		vpg_discover.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// bei is how many indicator widths fit in the screen, so a full-page swipe moves
				// the line one lineSize; e.g. 1080/180 = 6, and a 540px offset moves it 90px.
				double bei = (double)screen_width/lineSize;
				double move = positionOffsetPixels/bei;
				state_line.setX((float) (initial_x+lineSize*position+move));
			}

			@Override
			public void onPageSelected(int position) {
				if (myOnScrollListener!=null){
					// Reveals the menu on every page change, also notifying the parent listener
					// through the same path.
					myOnScrollListener.onAutoShowMenu(true);
				}
				state_line.setX(initial_x+lineSize*position);
				// Both tab labels are unchecked, then the selected page's label is checked.
				setMenuCheck(false);
				// Positions other than 0 and 1 leave both labels unchecked.
				switch (position){
					case 0:
						ctv_active.setChecked(true);

						break;
					case 1:
						ctv_ambitus.setChecked(true);

						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		btn_active.setOnClickListener(this);
		btn_ambitus.setOnClickListener(this);
	}

	private void setMenuCheck(boolean b) {
		ctv_active.setChecked(b);
		ctv_ambitus.setChecked(b);
	}

	private void setScreenWH() {
	}

	/**
	 * Both animations start from the menu's current y and alpha, so a release mid-drag continues
	 * from where the finger left it; the hidden state (-50dp, alpha 0.5) matches the drag limits.
	 */
	private void menuAutoAnimator(boolean isShow) {
		float target_y;
		if (isShow){
			target_y=0;
		}else {
			target_y = -ScreenSizeUtil.dp2px(50);
		}
		float f = isShow?1:0.5f;

		ObjectAnimator anim_y = ObjectAnimator.ofFloat(layout_menu, "y",
				new float[] {layout_menu.getY(), target_y});
		anim_y.setDuration(200);
		anim_y.start();
		ObjectAnimator anim_btn_alpha = ObjectAnimator.ofFloat(layout_menu, "alpha",
				new float[] {layout_menu.getAlpha(), f});
		anim_btn_alpha.setDuration(200);
		anim_btn_alpha.start();
	}

	@Override
	public void onClick(View v) {
		// Tab buttons only change the page; the label and indicator updates come from
		// onPageSelected.
		switch (v.getId()){
			case R.id.btn_search:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			case R.id.btn_active:
				vpg_discover.setCurrentItem(0);
				break;
			case R.id.btn_ambitus:
				vpg_discover.setCurrentItem(1);
				break;
		}
	}


}
