package com.fenriza.jingchang.main;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.UserDaoUtils;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VersionBin;
import com.fenriza.jingchang.common.util.BaiduLocationUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.PermissionUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.adapter.MyFragmentPagerAdapter;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.LoginToJCKServer;
import com.fenriza.jingchang.component.control.LoginToTCServer;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.LazyViewPager;
import com.fenriza.jingchang.component.widget.MyMainViewPager;
import com.fenriza.jingchang.component.widget.SystemBarTintManager;
import com.fenriza.jingchang.discover.DiscoverFragment;
import com.fenriza.jingchang.friend.com.example.mydemo.activity.FriFragment;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.me.MeFragment;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.VideoFragment;
import com.fenriza.jingchang.video.picture.TakePictureActivity;
import com.fenriza.jingchang.video.play.VideoPushActivity;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

public class MainPagerActivity extends BaseActivity implements OnClickListener, EMEventListener {
    private boolean isDebug = false;
    boolean mBLogin=false;
    private RelativeLayout layout_video;
    private RelativeLayout layout_discover;
    private RelativeLayout layout_center;
    private RelativeLayout layout_friend;
    private FragmentManager fragmentManager;
    private RelativeLayout layout_mine;
    private TextView tv_new_msg_mun;
    private ImageView iv_close, iv_image, iv_live, iv_video;
    private Button btn_camera;
    private CheckedTextView ctv_video;
    private CheckedTextView ctv_discover;
    private CheckedTextView ctv_friend;
    private CheckedTextView ctv_mine;
    private ToggleButton tgb_video;
    private ToggleButton tgb_discover;
    private ToggleButton tgb_friend;
    private ToggleButton tgb_mine;
    private LinearLayout layout_menu;
    private MyMainViewPager vpg_main;
    private FriFragment friFragment;
    private ArrayList<AD> adList;
    private VideoFragment videoFragment;
    private DiscoverFragment discoverFragment;
    private MeFragment meFragment;
    private Dialog mDialog;
    private View mDialogView;
    private MyFragmentPagerAdapter mainPagerAdapter;
    private ArrayList<Fragment> mListViews;
    private MyApplication application;
    private RelativeLayout relayout_first, btn_camera_first;
    private ImageView iv_special_icon;
    private VersionUitl versionUitl;
    private Dialog dialog_version;
    private VersionBin new_version;
    private ShareUtil shareUtil;
    private UserDaoUtils userInstance;
    private UserDao userDao;
    private String user_id;
    private TreeSet<String> mSet;
    private List<String> groupids;
    private boolean isAccountRemovedDialogShow;
    private VideoConfigControl videoConfigControl;
    private ChatAllHistoryFragment mChatAllHistoryFragment;
    private ContactlistFragment mContactListFragment;
    private static List<String> userList;
    private InviteMessgeDao inviteMessgeDao;
    private LoginToJCKServer loginToJCKServer = LoginToJCKServer.getInstance();
    private LoginToTCServer loginToTCServer = LoginToTCServer.getInstance();

    /*列表滚动时跟随移动底部菜单*/
    private MyOnScrollListener myOnScrollListener = new MyOnScrollListener() {
        float y_or;

        @Override
        public void onAutoShowMenu(boolean isShow) {
            menuAutoAnimator(isShow);
        }

        @Override
        public void onDown() {
            y_or = layout_menu.getY();
        }

        @Override
        public void onUp() {
            if (layout_menu.getY() < max_height_4_menu - ScreenSizeUtil.dp2px(25)) {
                menuAutoAnimator(true);
            } else {
                menuAutoAnimator(false);
            }
        }

        @Override
        public void onScroll(float move) {
            float y = y_or - move * 0.5f;
            if (y >= max_height_4_menu) {
                y = max_height_4_menu;
            } else if (y <= max_height_4_menu - ScreenSizeUtil.dp2px(50)) {
                y = max_height_4_menu - ScreenSizeUtil.dp2px(50);
            }
            layout_menu.setAlpha(ScreenSizeUtil.px2dp(max_height_4_menu - y) * 0.01f + 0.5f);
            layout_menu.setY(y);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            DemoHXSDKHelper.getInstance().logout(true,null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        setContentView(R.layout.activity_main);
        ShareSDK.initSDK(this);
        versionUitl=VersionUitl.getInstantiation();
        general_check_version();
        fragmentManager=getSupportFragmentManager();
        shareUtil=ShareUtil.getInstance();
        videoConfigControl = new VideoConfigControl();
        videoConfigControl.api_initialize();
        initView();
        initAnimator();
        setScreenWH();
        showSplashSpecial();
    }

    @Override
    protected void onStart() {
        IntentFilter internetFilter = new IntentFilter();
        internetFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        internetFilter.addAction("logout_action");
        internetFilter.addAction("cmd_message_receiver");
        registerReceiver(internetReceiver, internetFilter);
        BaiduLocationUtil.getInstance().startLoc();
        super.onStart();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (internetReceiver != null) {
            try {
                unregisterReceiver(internetReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BaiduLocationUtil.getInstance().startLoc();
        if (conflictBuilder != null) {
            conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
        }
        if (videoConfigControl != null) {
            videoConfigControl.api_uninitialize();
        }
        ShareUtil.getInstance().saveBoolean("islogsusses", false);
        handler.removeCallbacksAndMessages(null);
    }

    private String mStrUserName;
    private String mStrPassWord;
    private String user_token_src;
    private long time_last_backpressed;

    @Override
    public void onBackPressed() {
        long current_time = System.currentTimeMillis();
        if ((current_time - time_last_backpressed) > 2000)
        {
            ToastUtils.showToast("\u518d\u6309\u5c31\u79bb\u5f00\u4e86\uff0c\u8fd8\u6ca1\u73a9\u591f\u5462\uff01");
            time_last_backpressed = current_time;
        } else {
            time_last_backpressed = current_time;
            finish();
        }
    }

    private int navigationBarHeight;
    private int statusBarHeight;
    private int screen_width, screen_height;
    private int max_height_4_menu;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && 0 == max_height_4_menu) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            statusBarHeight = tintManager.getConfig().getStatusBarHeight();

            int height_layout_menu = layout_menu.getHeight();
            int[] location = new int[2];
            layout_menu.getLocationOnScreen(location);
            max_height_4_menu = location[1] + height_layout_menu - statusBarHeight;
            LogUtils.i("junhe", "display_height = " + max_height_4_menu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm.getFragments() == null || fm.getFragments().size() == 0) {
            return;
        }
        List<Fragment> list = fm.getFragments();
        // 将结果分发给所有 fragment，包括嵌套的子 fragment
        for (int i = 0; i < list.size(); i++) {
            Fragment frag = fm.getFragments().get(i);
            if (frag != null) {
                handleResult(frag, requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setMenuCheck(vpg_main.getCurrentItem());
    }

    private void menuAutoAnimator(boolean isShow) {
        if (0 != max_height_4_menu) {
            float target_y;
            if (isShow) {
                target_y = max_height_4_menu - ScreenSizeUtil.dp2px(50);
            } else {
                target_y = max_height_4_menu;
            }
            float f = isShow ? 1.0f : 0.5f;
            ObjectAnimator anim_y = ObjectAnimator.ofFloat(layout_menu, "y", layout_menu.getY(), target_y);
            anim_y.setDuration(200);
            anim_y.start();
            ObjectAnimator anim_btn_alpha = ObjectAnimator.ofFloat(layout_menu, "alpha", layout_menu.getAlpha(), f);
            anim_btn_alpha.setDuration(200);
            anim_btn_alpha.start();
        }
    }

    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }

    private void initView() {
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        layout_menu.setOnClickListener(this);
        iv_special_icon = (ImageView) findViewById(R.id.iv_special_icon);
        screen_width = getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getWindowManager().getDefaultDisplay().getHeight();

        layout_video = (RelativeLayout) findViewById(R.id.layout_video);
        layout_discover = (RelativeLayout) findViewById(R.id.layout_discover);
        layout_center = (RelativeLayout) findViewById(R.id.layout_center);
        layout_friend = (RelativeLayout) findViewById(R.id.layout_friend);
        layout_mine = (RelativeLayout) findViewById(R.id.layout_mine);
        tv_new_msg_mun = (TextView) findViewById(R.id.tv_new_msg_mun);
        relayout_first = (RelativeLayout) findViewById(R.id.relayout_first);
        btn_camera_first = (RelativeLayout) findViewById(R.id.btn_camera_first);
        if (!ShareUtil.getInstance().getBoolean("notfirst")) {
            /*第一次显示，点击任意位置消失*/
            relayout_first.setVisibility(View.VISIBLE);
            relayout_first.setOnClickListener(this);
            btn_camera_first.setOnClickListener(this);
            ShareUtil.getInstance().saveBoolean("notfirst", true);
        }
        layout_video.setOnClickListener(this);
        layout_discover.setOnClickListener(this);
        layout_friend.setOnClickListener(this);
        layout_mine.setOnClickListener(this);
        btn_camera = (Button) findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(this);

        vpg_main = (MyMainViewPager) findViewById(R.id.vpg_main);

        ctv_video = (CheckedTextView) findViewById(R.id.ctv_video);
        tgb_video = (ToggleButton) findViewById(R.id.tgb_video);
        ctv_discover = (CheckedTextView) findViewById(R.id.ctv_discover);
        tgb_discover = (ToggleButton) findViewById(R.id.tgb_discover);
        ctv_friend = (CheckedTextView) findViewById(R.id.ctv_friend);
        tgb_friend = (ToggleButton) findViewById(R.id.tgb_friend);
        ctv_mine = (CheckedTextView) findViewById(R.id.ctv_mine);
        tgb_mine = (ToggleButton) findViewById(R.id.tgb_mine);


        videoFragment = new VideoFragment(myOnScrollListener);
        discoverFragment = new DiscoverFragment(myOnScrollListener);
        friFragment = new FriFragment(myOnScrollListener);

        meFragment = new MeFragment();

        mListViews = new ArrayList<Fragment>();
        mainPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mListViews);

        vpg_main.setAdapter(mainPagerAdapter);
        vpg_main.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setMenuCheck(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        application = (MyApplication) getApplicationContext();
        if (getIntent().getStringExtra("TAG") != null && "LOGUT".equals(getIntent().getStringExtra("TAG"))) {
            setMeCheck();
        }
        MobclickAgent.updateOnlineConfig(this);
        if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
        inviteMessgeDao = new InviteMessgeDao(this);
        userDao = new UserDao(this);
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        groupChangeListener = new MyGroupChangeListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        userInstance = UserDaoUtils.getInstance();
        mSet = new TreeSet<String>();
    }

    private void showSplashSpecial() {
        adList = (ArrayList<AD>) getIntent().getSerializableExtra("Ad");
        if (adList != null && adList.size() > 0) {
            iv_special_icon.setVisibility(View.VISIBLE);
            ImageUtil.displayImage(adList.get(0).getAd_image(), iv_special_icon);
            handler.sendEmptyMessageDelayed(100, 3000);
            iv_special_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.removeMessages(100);
                    hindSplashSpecial();
                }
            });
        }
    }

    private static final int HIND_SPECIAL = 100;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIND_SPECIAL:
                    hindSplashSpecial();
                    break;
                default:
                    break;
            }
        }
    };

    private void hindSplashSpecial() {
        iv_special_icon.setVisibility(View.GONE);
    }

    public void setMeCheck() {
        vpg_main.setCurrentItem(3);
    }

    private void setMenuCheck(int index) {
        ctv_video.setChecked(false);
        ctv_discover.setChecked(false);
        ctv_friend.setChecked(false);
        ctv_mine.setChecked(false);
        tgb_video.setChecked(false);
        tgb_discover.setChecked(false);
        tgb_friend.setChecked(false);
        tgb_mine.setChecked(false);
        switch (index) {
            case 0:
                ctv_video.setChecked(true);
                tgb_video.setChecked(true);
                break;
            case 1:
                ctv_discover.setChecked(true);
                tgb_discover.setChecked(true);
                break;
            case 2:
                ctv_friend.setChecked(true);
                tgb_friend.setChecked(true);
                break;
            case 3:
                ctv_mine.setChecked(true);
                tgb_mine.setChecked(true);
                break;
        }
    }

    private void setScreenWH() {
        int layoutBottomW = screen_width / 5;
        layout_video.getLayoutParams().width = layoutBottomW;
        layout_discover.getLayoutParams().width = layoutBottomW;
        layout_friend.getLayoutParams().width = layoutBottomW;
        layout_mine.getLayoutParams().width = layoutBottomW;
        layout_center.getLayoutParams().width = layoutBottomW;
        int iconLeftRightPading = (int) (screen_width * 0.25);
    }

    private void initAnimator() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateFragment();
        if (!isConflict && !isCurrentAccountRemoved&&MyApplication.getInstance().isLogin()) {
            updateUnreadLabel();
            EMChatManager.getInstance().activityResumed();
        }
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.restGistMsg();
        sdkHelper.pushActivity(this);
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged ,EMNotifierEvent.Event.EventNewCMDMessage});
        String groupID= ShareUtil.getInstance().getString("group_video","");
        mSet.add(groupID);
        groupids=new ArrayList<String>(mSet);
    }
    public List<String> getGroupId(){
        return groupids;
    }
   /*刷新Fragment*/
    public void updateFragment(){
        mListViews.clear();
        mListViews.add(videoFragment);
        mListViews.add(discoverFragment);
        mListViews.add(friFragment);
        mListViews.add(meFragment);
    }
    /*版本升级对话活出现*/
    private void showVersionDialog() {
        if (dialog_version != null && !dialog_version.isShowing()) {
            dialog_version.show();
        } else {
            android.view.View view = getLayoutInflater().inflate(R.layout.dialog_version_update, null);
            dialog_version = new Dialog(this, R.style.transparent_p20_style);
            dialog_version.setContentView(view);
            dialog_version.getWindow().getAttributes().width = screen_width;
            dialog_version.setCanceledOnTouchOutside(true);

            Button btn_false = (Button) view.findViewById(R.id.btn_false);
            Button btn_true = (Button) view.findViewById(R.id.btn_true);
            if (new_version != null) {
            }
            btn_false.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_version.dismiss();
                }
            });
            btn_true.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_version.dismiss();
                    versionUitl.startDownload(new_version);
                }
            });
            dialog_version.show();
        }
    }

    public void general_check_version() {
        MyAsyncTaskUtil.getInstance().requestSRV("general_check_version", null, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (result != null) {
                    Gson gson=new Gson();
                    VersionBin versionBean =null;
                    try{
                       versionBean = gson.fromJson(result.getTag(), new TypeToken<VersionBin>() {
                        }.getType());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (versionBean != null && VersionUitl.getPackageInfo() != null && VersionUitl.isUpdate(versionBean)) {
                        new_version = versionBean;
                        if (VersionUitl.DOWNLOADING) {
                            ToastUtils.toast("\u540e\u53f0\u5df2\u5728\u4e0b\u8f7d\u4e2d...");
                        } else {
                            showVersionDialog();
                        }
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.e("GetVersionTask", result.getErrorMsg());
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        ToastUtils.toast(result.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.layout_video:
                    vpg_main.setCurrentItem(0, false);
                break;

            case R.id.layout_discover:
                vpg_main.setCurrentItem(1, false);
                break;
            case R.id.btn_camera:
            case R.id.btn_camera_first:
                showLiveAndSmallVideoDialog();
                break;
            case R.id.layout_friend:
                vpg_main.setCurrentItem(2, false);
                break;
            case R.id.layout_mine:
                vpg_main.setCurrentItem(3, false);
                break;
            case R.id.relayout_first:
                relayout_first.setVisibility(View.GONE);
                break;
            case R.id.iv_image:
                if (!MyApplication.getInstance().isShowLoginHint(this)) {
                    if (PermissionUtil.checkCameraPermission()) {
                        Intent intent = new Intent(MainPagerActivity.this, TakePictureActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtils.showToast("请开启摄像头权限后再试..");
                    }
                    dismissDialog();
                }
                break;

            case R.id.iv_live:
                relayout_first.setVisibility(View.GONE);
                if (!MyApplication.getInstance().isShowLoginHint(this)) {
                    btn_camera.setEnabled(false);
                    if (PermissionUtil.checkCameraPermission()) {
                        Intent intent = new Intent(MainPagerActivity.this, VideoPushActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtils.showToast("请开启摄像头权限后再试..");
                    }
                    btn_camera.setEnabled(true);
                    dismissDialog();
                }
                break;
            case R.id.iv_video:
                if (!MyApplication.getInstance().isShowLoginHint(this)) {
                    if (PermissionUtil.checkCameraPermission()) {
                        Intent intent = new Intent(MainPagerActivity.this, RecordSmallVideoActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtils.showToast("请开启摄像头权限后再试..");
                    }
                    dismissDialog();
                }
                break;
        }
    }

    /*显示视频和小视频的Dialog*/
    private void showLiveAndSmallVideoDialog() {
        mDialogView = View.inflate(this, R.layout.dialog_mainpager_live_and_video, null);
        iv_live = (ImageView) mDialogView.findViewById(R.id.iv_live);
        iv_image = (ImageView) mDialogView.findViewById(R.id.iv_image);
        iv_video = (ImageView) mDialogView.findViewById(R.id.iv_video);
        iv_close = (ImageView) mDialogView.findViewById(R.id.iv_close);
        iv_live.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mDialog = new Dialog(this, R.style.transparent_style);
        mDialog.setContentView(mDialogView);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialog.getWindow().getAttributes().width = screen_width;
        mDialog.getWindow().getAttributes().height = ScreenSizeUtil.dp2px(266);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                btn_camera.setVisibility(View.VISIBLE);
            }
        });
        btn_camera.setVisibility(View.GONE);
        mDialog.getWindow().setWindowAnimations(R.style.dialogAnimStyle);
        mDialog.show();
    }

    /*隐藏Dialog*/
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    public List<String> getUnetdelList() {
        return userList;
    }

    /*
    * EMCHat事件回调*/
    public class MyGroupChangeListener implements
            EMGroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName,
                                         String inviter, String reason) {
            java.util.List<EMGroup> groups = EMGroupManager.getInstance()
                    .getAllGroups();
            boolean hasGroup = false;
            for (EMGroup group : groups) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup)
                return;


            String st3 = getResources().getString(R.string.Invite_you_to_join_a_group_chat);
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(inviter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(inviter + " " + st3));
            EMChatManager.getInstance().saveMessage(msg);
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);
            runOnUiThread(new Runnable() {
                public void run() {
                    updateUnreadLabel();
                    if (mChatAllHistoryFragment != null)
                        mChatAllHistoryFragment.refresh();
                    if (CommonUtils.getTopActivity(MainPagerActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });

        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter,
                                        String reason) {

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee,
                                         String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        updateUnreadLabel();
                        if (mChatAllHistoryFragment != null)
                            mChatAllHistoryFragment.refresh();
                        if (CommonUtils.getTopActivity(MainPagerActivity.this).equals(GroupsActivity.class.getName())) {
                            GroupsActivity.instance.onResume();
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG,"refresh exception " + e.getMessage());
                    }

                }
            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            runOnUiThread(new Runnable() {
                public void run() {
                    updateUnreadLabel();
                    if (mChatAllHistoryFragment != null)
                        mChatAllHistoryFragment.refresh();
                    if (CommonUtils.getTopActivity(MainPagerActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName,
                                          String applyer, String reason) {

        }

        @Override
        public void onApplicationAccept(String groupId, String groupName,
                                        String accepter) {

        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName,
                                          String decliner, String reason) {

        }

    }

    public boolean getCurrentAccountRemoved(){
        return isCurrentAccountRemoved;
    }
    EMMessage message=null;
    @Override
    public void onEvent(EMNotifierEvent event) {
         message = (EMMessage) event.getData();
        switch (event.getEvent()) {
            case EventNewMessage:
                LogUtils.d("TestMessage", "收到文本消息");
                LogUtils.d("TestGroupId", "群ID:" + message.getTo() + "---普通ID:" + message.getFrom() + "---消息类型:" + message.getChatType());

                if (EMMessage.ChatType.GroupChat == message.getChatType()) {
                    LogUtils.d("TestGroupId", "进来的群ID:" + message.getTo() + "---普通ID:" + message.getFrom() + "---消息类型:" + message.getChatType());
                    EMConversation conversation = EMChatManager.getInstance().getConversation(message.getTo());
                    conversation.markAllMessagesAsRead();
                    ThreadManage.getInstances().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMChatManager.getInstance().deleteConversation(message.getTo(), true, false);
                                InviteMessgeDao inviteMessgeDao=new InviteMessgeDao(MainPagerActivity.this);
                                inviteMessgeDao.deleteMessage(message.getTo());
                                refreshUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                refreshUI();
                break;
            case EventOfflineMessage:
                LogUtils.d("TestMessage", "OFFMain收到文本消息");
                refreshUI();
                break;
            case EventConversationListChanged:
                LogUtils.d("TestMessage", "CONVERMain收到文本消息");
                refreshUI();
                break;
            case EventNewCMDMessage:
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                if(cmdMsgBody.action.equals("PLANE_TICKET")){
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                break;

            default:
                break;
        }
    }

    public static void asyncFetchGroupsFromServer() {
        HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {

            @Override
            public void onSuccess() {
                HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);
                if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
                    HXSDKHelper.getInstance().notifyForRecevingEvents();
                }
            }

            @Override
            public void onError(int code, String message) {
                HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    private android.app.AlertDialog.Builder conflictBuilder;
    private boolean isConflictDialogShow;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    /*网络变化、退出登录和透传消息的广播*/
    private BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("MessageApply", "++++++++++++++++" + action);
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    if (ShareUtil.getInstance().getBoolean("is_offnet")) {
                        ShareUtil.getInstance().saveBoolean("is_offnet", false);
                    }
                } else if (netInfo == null) {
                    ShareUtil.getInstance().saveBoolean("is_offnet", true);
                }
            } else if (action.equals("logout_action")) {
                ((Activity) context).finish();
            } else if (action.equals("cmd_message_receiver")) {
                String messageBody = intent.getStringExtra("messageBody");
                String user_ticket = intent.getStringExtra("user_ticket");
                String explain = intent.getStringExtra("user_explain");
                String image = intent.getStringExtra("user_image");
                String nickname = intent.getStringExtra("user_nickname");
                String sex = intent.getStringExtra("user_sex");
                String header = intent.getStringExtra("user_header");
                String msgId = intent.getStringExtra("msgId");
                if (messageBody != null) {
                    LogUtils.d("MessageApply", "--------" + messageBody);
                    if ("friend_apply".equals(messageBody)) {
                        if (!shareUtil.getString("apply_user_ticket", "").equals(user_ticket)) {
                            InviteMessage msg = new InviteMessage();
                            msg.setTime(System.currentTimeMillis());
                            LogUtils.d("MessageApply", "发出申请消息");
                            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                            notifyNewIviteMessage(msg);
                            if (mContactListFragment != null) {
                                mContactListFragment.getApplayList();
                                mContactListFragment.refresh();
                                shareUtil.save("apply_user_ticket", user_ticket);
                            }
                        }
                    } else if ("friend_del".equals(messageBody)) {
                        if (mContactListFragment != null) {
                            try {
                                userInstance.getUserDelet(user_ticket);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                mContactListFragment.refresh();
                            }
                        }
                        if (mChatAllHistoryFragment != null && user_ticket != null) {
                            EMConversation entity = new EMConversation(user_ticket);
                            mChatAllHistoryFragment.removeRecentList(entity, user_ticket, false, false);
                        } else {
                            // 会话列表尚未创建时记下被删除的好友，稍后再处理
                            ShareUtil.getInstance().saveBoolean("cmd_message_receiver", true);
                            userList = new ArrayList<String>();
                            userList.add(user_ticket);
                        }
                        Intent mIntent = new Intent("friend_del_msg");
                        MainPagerActivity.this.sendBroadcast(mIntent);
                    } else if ("friend_agree".equals(messageBody)) {
                        loadingMsg(user_ticket);
                    } else if ("change_userinfo".equals(messageBody)) {
                        userInstance.getUpdateContacts(user_ticket, explain, image, nickname, sex, header);
                        if (mContactListFragment != null) {
                            mContactListFragment.refresh();
                        }
                        if (mChatAllHistoryFragment != null) {
                            mChatAllHistoryFragment.refresh();
                        }
                    } else if ("REVOKE_FLAG".equals(messageBody)) {
                        EMConversation conversation = EMChatManager.getInstance()
                                .getConversationByType(user_ticket, EMConversation.EMConversationType.Chat);
                        conversation.removeMessage(msgId);
                    }
                }
            }
        }
    };
    private MyConnectionListener connectionListener = null;
    private MyGroupChangeListener groupChangeListener = null;
    private android.app.AlertDialog.Builder accountRemovedBuilder;
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    public class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();

            if (!groupSynced) {
                asyncFetchGroupsFromServer();
            }

            HXSDKHelper.getInstance().notifyForRecevingEvents();

            MainPagerActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mChatAllHistoryFragment != null) {
                        mChatAllHistoryFragment.errorItem.setVisibility(View.GONE);
                    }
                }

            });

        }

        @Override
        public void onDisconnected(final int error) {
            final String st1 = getResources().getString(R.string.can_not_connect_chat_server_connection);
            final String st2 = getResources().getString(R.string.the_current_network);
            MainPagerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1023：账号已被移除；-1014：账号在其他设备登录
                    if (error == -1023) {
                        showAccountRemovedDialog();
                    } else if (error == -1014) {
                        showConflictDialog();
                    } else {
                        if (mChatAllHistoryFragment != null) {
                            mChatAllHistoryFragment.errorItem.setVisibility(View.VISIBLE);
                            if (NetUtils.hasNetwork(MainPagerActivity.this))
                                mChatAllHistoryFragment.errorText.setText(st1);
                            else
                                mChatAllHistoryFragment.errorText.setText(st2);
                        }
                    }
                }
            });
        }
    }

    public void setFragmentChat(ChatAllHistoryFragment chat) {
        this.mChatAllHistoryFragment = chat;
    }

    public void setFragmentContacts(ContactlistFragment contacts) {
        this.mContactListFragment = contacts;
    }

    private void showConflictDialog() {
        isConflictDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(false,null);
        String st = getResources().getString(R.string.Logoff_notification);
        ShareUtil.getInstance().save("user_id","");
        VideoConfigControl videoConfigControl=new VideoConfigControl();
        videoConfigControl.initPaasHeartBeat();
        UserDaoUtils.getInstance().getDeletAll();
        ShareUtil.getInstance().cleanInternalCache(getApplicationContext());

        if (!isFinishing()) {
            try {
                if (conflictBuilder == null)
                    conflictBuilder = new android.app.AlertDialog.Builder(MainPagerActivity.this);
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        conflictBuilder = null;
                        startActivity(new Intent(MainPagerActivity.this, LoginActivity.class));
                    }
                });
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                isConflict = true;
            } catch (Exception e) {
                LogUtils.d(TAG,"---------color conflictBuilder error" + e.getMessage());
            }
        }
    }

    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(true,null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        if (!isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new android.app.AlertDialog.Builder(MainPagerActivity.this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountRemovedBuilder = null;
                        userInstance.getDeletAll();
                        ShareUtil.getInstance().cleanInternalCache(getApplicationContext());
                        startActivity(new Intent(MainPagerActivity.this, LoginActivity.class));
                        finish();
                        ShareUtil.getInstance().save("user_id","");
                        VideoConfigControl videoConfigControl=new VideoConfigControl();
                        videoConfigControl.initPaasHeartBeat();
                    }
                });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                LogUtils.d(TAG,"---------color userRemovedBuilder error" + e.getMessage());
            }

        }

    }

    private void refreshUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                if(friFragment!=null) {
                    friFragment.reflashShowMsg();
                }
                updateUnreadLabel();
                if (mChatAllHistoryFragment != null) {
                    mChatAllHistoryFragment.refresh();
                }
            }
        });
    }

    public void updateUnreadLabel() {
        int msgSum = getUnreadMsgCountTotal();
        if (msgSum > 0) {
            tv_new_msg_mun.setText(String.valueOf(msgSum));
            tv_new_msg_mun.setVisibility(View.VISIBLE);
        } else {
            tv_new_msg_mun.setVisibility(View.INVISIBLE);
        }
        if (msgSum > 0 && msgSum <= 99) {
            tv_new_msg_mun.setText(msgSum + "");
            tv_new_msg_mun.setVisibility(View.VISIBLE);
        } else if (msgSum > 99) {
            tv_new_msg_mun.setText("99+");
            tv_new_msg_mun.setVisibility(View.VISIBLE);
        } else {
            tv_new_msg_mun.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 未读消息总数：去掉聊天室的未读数，加上未读的好友申请数
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        int applyNum = 0;
        if (mContactListFragment != null) {
            applyNum = mContactListFragment.unReaderApply;
        }
        return (unreadMsgCountTotal - chatroomUnreadMsgCount + applyNum);
    }

    private void notifyNewIviteMessage(InviteMessage msg) {
        saveInviteMsg(msg);
        HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
        if (mContactListFragment != null) {
            mContactListFragment.refresh();
        }
    }

    private void saveInviteMsg(InviteMessage msg) {
        inviteMessgeDao.saveMessage(msg);
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends");
        if (user != null) {
            if(user.getUnreadMsgCount()==0){
                user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
            }
        }
    }

    private void loadingMsg(final String user_ticket) {
        boolean isNetConnect = NetUtil.checkNetConttent(MyApplication.getInstance());
        if (isNetConnect) {
            final String user_id = ShareUtil.getInstance().get("user_id");
            if (null != user_ticket && null != user_id) {
                final RecentEntity userInfo = new RecentEntity();
                userInfo.setUser_id(user_id);
                userInfo.setUser_ticket(user_ticket);
                MyAsyncTaskUtil.getInstance().requestSRV("get_friends_by_tickets", userInfo,
                        new HttpTaskCallBack() {
                            @Override
                            public void onOK(RespondInitial result) {
                                if (null != result) {
                                    Gson gson = new Gson();
                                    FriendGroudBean bean = gson.fromJson(result.getTag(), FriendGroudBean.class);
                                    List<FriendGroudBean.FriendInfoBean> appraiseBeanList = new ArrayList<>();
                                    appraiseBeanList = bean.source;
                                    userInstance.getUserSave(appraiseBeanList);
                                    if(mChatAllHistoryFragment!=null) {
                                        mChatAllHistoryFragment.refresh();
                                    }
                                    if(mContactListFragment!=null){
                                        mContactListFragment.refresh();
                                    }
                                }
                            }

                            @Override
                            public void onFail(RespondInitial result) {
                                if (null != result) {
                                    LogUtils.d("Main", "失败原因:" + result.getMsg());
                                }else{
                                    LogUtils.d("Main", "失败原因!!!");
                                }

                            }
                        });
            }
        }
    }
}
