/*
 * Hosts three swipeable child pages under a top tab bar whose underline and checked tab follow the
 * pager, and the bar slides away as the pages scroll. The child fragments receive
 * myOnScrollListener. It moves the bar up to 50 dp off screen and fades it while dragging, snaps
 * it shown or hidden on release, and forwards each event to an optional parent listener. The view
 * is inflated once in onCreate rather than in onCreateView, so onCreate must run first and the
 * same view is reused whenever the fragment view is recreated. The starting page depends on
 * whether the user is logged in.
 */
package com.fenriza.jingchang.video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.adapter.MyFragmentPagerAdapter;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.component.widget.MySlideViewPager;
import com.fenriza.jingchang.friend.com.example.mydemo.view.DepthPageTransformer;
import com.fenriza.jingchang.video.attention.AttentionFragment;
import com.fenriza.jingchang.video.hot.HotFragment;
import com.fenriza.jingchang.video.piazza.PiazzaFragment;
import com.fenriza.jingchang.video.search.SearchActivity;

import java.util.ArrayList;

public class VideoFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ArrayList<Fragment> mListViews;
    private MyFragmentPagerAdapter mainPagerAdapter;
    private FragmentManager fragmentManager;
    private AttentionFragment attentionFragment;
    private HotFragment hotFragment;
    private PiazzaFragment piazzaFragment;
    private LayoutInflater inflater;
    private Resources resources;
    private MySlideViewPager vpg_video;
    private RelativeLayout btn_attention, btn_hot, btn_dub;
    private ImageView btn_menu, btn_search;

    private ImageView state_line;
    private CheckedTextView ctv_attention, ctv_hot, ctv_dub;
    private int screen_width;
    private int screen_height;
    /**
     * Optional; it is null when the no-argument constructor is used, and every forward checks for
     * that.
     */
    private MyOnScrollListener parentOnScrollListener;

    private int initial_x;
    /**
     * initial_x is the left edge of the first tab's underline; lineSize is the width of one tab
     * slot in px.
     */
    private int lineSize;


    private LinearLayout layout_menu;
    private FrameLayout layout_video_content;

    // 子页面滑动时联动菜单栏，并转发给上层监听
    private MyOnScrollListener myOnScrollListener = new MyOnScrollListener() {
        // Bar Y at the press; onScroll adds half of move to it, so move is treated as the distance
        // since onDown.
        float y_or;// 按下时菜单栏的位置

        @Override
        public void onAutoShowMenu(boolean isShow) {
            if (parentOnScrollListener != null) {
                parentOnScrollListener.onAutoShowMenu(isShow);
            }
            menuAutoAnimator(isShow);
        }

        @Override
        public void onDown() {
            if (parentOnScrollListener != null) {
                parentOnScrollListener.onDown();
            }
            y_or = layout_menu.getY();
        }

        @Override
        public void onUp() {
            if (parentOnScrollListener != null) {
                parentOnScrollListener.onUp();
            }
            // Snaps to whichever end is nearer: above half of the 50 dp travel shows the bar,
            // below it hides the bar.
            if (layout_menu.getY() > -ScreenSizeUtil.dp2px(25)) {
                menuAutoAnimator(true);
            } else {
                menuAutoAnimator(false);
            }
        }

        @Override
        public void onScroll(float move) {
            if (parentOnScrollListener != null) {
                parentOnScrollListener.onScroll(move);
            }
            // The bar moves at half the finger speed, clamped between 0 and -50 dp. Alpha follows
            // the offset: 1 at 0 and 0.5 at -50 dp, matching the hidden alpha in menuAutoAnimator;
            // e.g. -10 dp gives 0.9.
            float y = y_or + 0.5f * move;
            if (y >= 0) {
                y = 0;
            } else if (y <= -ScreenSizeUtil.dp2px(50)) {
                y = -ScreenSizeUtil.dp2px(50);
            }
            layout_menu.setAlpha(1f + ScreenSizeUtil.px2dp(y) * 0.01f);
            layout_menu.setY(y);
        }
    };

    public VideoFragment(MyOnScrollListener onScrollListener) {
        parentOnScrollListener = onScrollListener;
    }

    public VideoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        lineSize=ScreenSizeUtil.dp2px(50);
        // Centres three slots: with a 1080 px screen and a 150 px lineSize, initial_x =
        // (1080-450)/2 = 315.
        initial_x = (int) ((screen_width-(lineSize*3.0f))*(0.5f));
        fragmentManager = getChildFragmentManager();
        // Each page gets myOnScrollListener so its scrolls drive the bar.
        attentionFragment = new AttentionFragment(myOnScrollListener);
        hotFragment = new HotFragment(myOnScrollListener);
        piazzaFragment = new PiazzaFragment(myOnScrollListener);


        // initView needs the fragments created above to fill the pager's list.
        initView();
        ShareUtil.getInstance().get("user_id");
        ShareUtil.getInstance().get("user_token");
        // Logged out opens the hot page (1), otherwise the attention page (0); the matching tab is
        // checked here directly.
        if (!MyApplication.getInstance().isLogin()) {// 没有登录时跳转到热播分页
            vpg_video.setCurrentItem(1);
            ctv_hot.setChecked(true);
        } else {
            vpg_video.setCurrentItem(0);
            ctv_attention.setChecked(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is built once in onCreate; if an earlier onCreateView left it attached to a
        // container, it is removed first, since a View can have only one parent.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        return view;
    }

    private void initView() {
        // Inflated without a parent; onCreateView returns it for the fragment to attach.
        view = inflater.inflate(R.layout.fragment_video, null, false);

        vpg_video = (MySlideViewPager) view.findViewById(R.id.vpg_video);
        layout_menu = (LinearLayout) view.findViewById(R.id.layout_menu);

        // A click listener makes the bar clickable, so taps on its empty area are consumed;
        // onClick has no case for it.
        layout_menu.setOnClickListener(this);
        btn_menu = (ImageView) view.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(this);
        btn_search = (ImageView) view.findViewById(R.id.btn_search);
        btn_attention = (RelativeLayout) view.findViewById(R.id.btn_attention);
        ctv_attention = (CheckedTextView) view.findViewById(R.id.ctv_attention);
        btn_hot = (RelativeLayout) view.findViewById(R.id.btn_hot);
        ctv_hot = (CheckedTextView) view.findViewById(R.id.ctv_hot);
        btn_dub = (RelativeLayout) view.findViewById(R.id.btn_dub);
        ctv_dub = (CheckedTextView) view.findViewById(R.id.ctv_dub);
        btn_attention.setOnClickListener(this);
        btn_hot.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_dub.setOnClickListener(this);
        state_line = (ImageView) view.findViewById(R.id.state_line);

        mListViews = new ArrayList<Fragment>();
        mListViews.add(attentionFragment);
        mListViews.add(hotFragment);
        mListViews.add(piazzaFragment);

        // Page order 0 attention, 1 hot, 2 piazza must match the tab indices used in
        // onPageSelected and onClick.
        mainPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mListViews);
        vpg_video.setAdapter(mainPagerAdapter);
        vpg_video.setPageTransformer(true, new DepthPageTransformer());
        state_line.getLayoutParams().width = lineSize;
        // Places the underline under the current page's tab before any page change arrives.
        state_line.setX(initial_x + (vpg_video.getCurrentItem() * lineSize));
        vpg_video.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int index) {
                if (myOnScrollListener != null) {
                    // Brings the bar back into view whenever a new page is selected, which also
                    // forwards the show to the parent listener.
                    myOnScrollListener.onAutoShowMenu(true);
                }
                state_line.setX(initial_x + (lineSize * index));
                // Clears all three tabs, then checks the one for index.
                setMenuCheck(false);
                switch (index) {
                    case 0:
                        ctv_attention.setChecked(true);
                        break;
                    case 1:
                        ctv_hot.setChecked(true);
                        break;
                    case 2:
                        ctv_dub.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                // The underline moves one slot per full page swipe: with 1080 px and 150 px slots,
                // bei is 7.2, so a 540 px half swipe from page 0 moves it 75 px, to x 390.
                double bei = (double) screen_width / (double) lineSize;
                double move = (double) positionOffsetPixels / bei;
                state_line.setX((float) (initial_x + (lineSize * index) + move));
            }
        });
    }

    private void setMenuCheck(boolean b) {
        ctv_attention.setChecked(b);
        ctv_hot.setChecked(b);
        ctv_dub.setChecked(b);
    }




    // 控制menu显示和隐藏的自动动画
    private void menuAutoAnimator(boolean isShow) {
        float target_y;
        if (isShow) {// 显示
            target_y = 0;
        } else {// 隐藏
            target_y = -ScreenSizeUtil.dp2px(50);
        }
        float f = isShow ? 1f : 0.5f;
        // Animates from the current Y and alpha, so a release mid-drag continues from where the
        // finger left the bar: 200 ms to 0 and alpha 1 when showing, to -50 dp and alpha 0.5 when
        // hiding.
        ObjectAnimator anim_y = ObjectAnimator.ofFloat(layout_menu, "y", new float[]{layout_menu.getY(), target_y});
        anim_y.setDuration(200);
        anim_y.start();
        ObjectAnimator anim_btn_alpha = ObjectAnimator.ofFloat(layout_menu, "alpha", new float[]{layout_menu.getAlpha(), f});
        anim_btn_alpha.setDuration(200);
        anim_btn_alpha.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the search and menu buttons open SearchActivity.
            case R.id.btn_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.btn_menu:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            // Tab buttons only switch pages; onPageSelected then updates the checks and the
            // underline.
            case R.id.btn_attention:// 关注
                vpg_video.setCurrentItem(0);
                break;
            case R.id.btn_hot:// 热播
                vpg_video.setCurrentItem(1);
                break;
            case R.id.btn_dub:// 配音
                vpg_video.setCurrentItem(2);
                break;
        }
    }
}
