/*
 * Runs a host's live broadcast from the phone camera, from setup through streaming to a closing
 * summary. The prepare dialog collects title, location, access mode and cover, and its clicks
 * first obtain camera_id and push_url through a camera_set_live_info request (event First). Next
 * sends event Start, which creates a chat group and then starts the CorePushVideo push, periodic
 * frame capture, a one-second clock and a five-second server poll. While the broadcast runs, chat
 * events keep the audience list in userView_list and queue gift animations, and poll replies can
 * end the broadcast. Closing stops the push, reports status 3 and opens a finish dialog where the
 * host saves title and password or deletes the recording.
 */
package com.fenriza.jingchang.video.play;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.GroupRemoveListener;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.avdemo.FPSandRateBean;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.Discuz;
import com.fenriza.jingchang.common.entity.FollowAndFansUser;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.WatchLiveTimerInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.GetFollowAndFansRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.SelectPicture;
import com.fenriza.jingchang.common.util.ShareSDKUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.InteriorOnClickListener;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.BubblingView;
import com.fenriza.jingchang.component.widget.CorePushVideo;
import com.fenriza.jingchang.component.widget.HorizontalListView;
import com.fenriza.jingchang.component.widget.LoadingGifLayout;
import com.fenriza.jingchang.component.widget.VerticalProgressBar;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.animator.MyAnimatorUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the activity's own controls and the controls inside the prepare and
 * finish dialogs, which register this activity as their listener when they are built.
 */
public class VideoPushActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ids accepted by onShowDialog and onDismissDialog; each one selects one of the dialog fields
     * below.
     */
    private static final int Dialog_Prepare_Push = 0;
    private static final int Dialog_Close_Affirm = 1;
    private static final int Dialog_Finish_Set = 2;

    /**
     * Event codes for set_live_info. playStartVideo's callback captures the same code, so one
     * request path chooses how to handle the reply: First fetches camera_id and push_url, Start
     * begins streaming, Finish reports status 3, Save stores title and password and closes the
     * screen, and Cover sends the uploaded cover address.
     */
    private static final int Set_Live_Info_Event_First = 0;
    private static final int Set_Live_Info_Event_Start = 1;
    private static final int Set_Live_Info_Event_Finish = 2;
    private static final int Set_Live_Info_Event_Finish_Exception = 3;
    private static final int Set_Live_Info_Event_Save = 4;
    private static final int Set_Live_Info_Event_Cover = 5;

    private VerticalProgressBar progress_zoom;
    private ImageView iv_zoom_up;
    private ImageView iv_zoom_down;

    private ToggleButton tgb_show_msg;//弹幕开关
    private Button btn_share_wechat;
    private Button btn_share_qq;
    private Button btn_share_qqzone;
    private Button btn_share_friend_circle;
    private Button btn_set_next;
    private ToggleButton tgb_shoot_addr_open;//位置信息开关
    private EditText et_video_title;
    private TextView tv_shoot_addr;//拍摄地址
    private RadioGroup rg_all_pwd;
    private RadioButton tgb_all_person;
    private RadioButton tgb_ready_pwd;
    private ImageView iv_switch_camera_ready;//切换摄像头
    private RelativeLayout layout_loadding_prepare;

    private Dialog  dialogPreparePush;//准备直播对话框
    private Dialog  dialogCloseAffirm;//确认关闭直播对话框
    private Dialog  dialogFinishSet;//完成设置对话框
    private Dialog dialogError;//确认是否因异常关闭直播对话

    private RelativeLayout container_red_pakage_down;
    private RelativeLayout container_red_pakage_up;

    private ImageView iv_red_icon_down;
    private RelativeLayout  layout_video_push_float_btn;
    private TextView tv_red_username_down;
    private ImageView iv_red_pakage_down;
    private TextView tv_reg_pakage_num_down;
    private TextView videoplay_show_num_down;
    private TextView tv_red_gift_down;

    private ImageView iv_red_icon_up;
    private TextView tv_red_username_up;
    private ImageView iv_red_pakage_up;
    private TextView tv_reg_pakage_num_up;
    private TextView videoplay_show_num_up;
    private TextView tv_red_gift_up;
    private MyAnimatorUtils myAnimatorUtils;

    private String bit_rate;
    private String user_id;
    private String camera_id;
    private String push_url;
    private String rtmp_url;
    private String special_id;
    /**
     * Access mode sent with Start. setPermission switches it to "1" for the all-persons choice and
     * to "2" for the password choice. First always sends "2", and Save derives the mode again from
     * the password field.
     */
    private String permission = "1";
    private String planeNickName;//飞机票上面显示自己的昵称

    private CorePushVideo layout_push_video;
    private ImageView iv_flashlight;
    private ImageView iv_switch_camera;
    private RelativeLayout layout_zoom;
    private RelativeLayout layout_bottom;
    private ToggleButton camera_show_send;//弹幕和评论切换
    private EditText et_comment;
    private Button btn_send_msg;
    private ImageView iv_exit;
    private RelativeLayout video_title_user;
    private LinearLayout show_num_user;
    private TextView tv_praise_icon;
    private BubblingView bubbling_view;
    private HorizontalListView lv_user_view;
    private Button btn_user_num;//主播看到的观众数
    private ListView lv_comment;
    private Button btn_audience_num;
    private TextView tv_push_time;
    private TextView tv_network_speed_push;
    /**
     * Wall-clock start of the current broadcast, set by startAutoTime; each UPDATETIME tick
     * displays the current time minus this value.
     */
    protected long time_push_start_time;

    private EditText tv_video_title;//完成页封面名称
    private EditText tv_end_room_pwd;//完成页密码
    private ImageView iv_push_finish_bg;//完成页背景
    private LoadingGifLayout layout_loadding_main;

    /**
     * Latest VideoInfo parsed from any successful camera_set_live_info reply. Building the prepare
     * dialog clears it. The finish dialog, setPermission(false), shareTo and get_camera_timer read
     * it, so they need at least one reply to have arrived.
     */
    private VideoInfo saveVideoInfo;
    private Timer timer_time;
    private TimerTask timerTask_time;
    private ImageView iv_icon_video_ready;
    private Bitmap photo;
    private TextView video_push_show_net;
    private GroupListener mGroupListener;
    /**
     * Set first thing in onDestroy. The runnable posted by the Start worker checks it, so no chat
     * listener is registered for an activity that is already torn down.
     */
    private boolean destroyed;

    /**
     * Two gift queues for the two animation slots. Each REWARD_MSG joins the shorter queue, and
     * joins the down queue when both have the same length, so gifts alternate between the slots.
     */
    private List<UserInfo> giftShowListup;
    private List<UserInfo> giftShowListdown;

    private ShareUtil shareUtil;
    private WebControl webControl;
    /**
     * Handler message codes. AUTOHINDZOOMLAYOUT fades the zoom controls after an idle period,
     * UPDATETIME refreshes the clock, SHOWCOMMENT refreshes the comment list, SHOWPRAISE drives
     * the praise animation loop and GETCAMERATIMER runs the next server poll.
     */
    protected static final int AUTOHINDZOOMLAYOUT = 104;
    private static final int UPDATETIME = 103;
    private static final int SHOWCOMMENT = 102;
    private static final int SHOWPRAISE = 101;
    private static final int GETCAMERATIMER = 100;
    /**
     * Request codes for onActivityResult. They travel on a separate channel from the handler
     * message codes, even where the numbers match.
     */
    private static final int CRMERACODE = 2;
    private static final int CORP_GALLERY = 3;
    private static final int CROP_CAMERA = 4;
    /**
     * Posted one second after a camera switch to make both switch buttons clickable again, so
     * switches are at least one second apart.
     */
    private static final int RELEASE_SWITCH_CAMERA = 5;

    private ArrayList<CameraChannel> channelList;
    private CameraChannelAdaper cameraChannelAdaper;
    /**
     * Longitude is at index 0 and latitude at index 1, both taken in initData from MyApplication's
     * current location. Both stay 0.0 when no location exists.
     */
    private double[] location;
    /**
     * Address parts of that location. The field is null when there is no location, and then the
     * prepare dialog's location toggle starts off.
     */
    private Locationbin locationbin;
    /**
     * Cover image address. It is passed to ImageUpload with each new cover, then replaced by the
     * reply's image_src, which the Cover event sends to the server.
     */
    private String cover_image_src_uri;
    private UserInfo userInfo;
    /**
     * Posted by the Start worker once the chat group exists, so the comment adapter is built on
     * the handler's thread with the new groupID.
     */
    protected static final int CREAT_OVER_GROUP = 105;
    /**
     * Chat group of this broadcast, created during Start. It stays null when group creation fails,
     * and sendMsg then refuses to send.
     */
    private String groupID;
    protected static final int SEND_PAIZE_MSG = 106;

    /**
     * Seeded from the server's heart_count on the first parsed poll reply, then raised by one for
     * each praise animation; the finish dialog shows the total.
     */
    private long alreadyPraiseCount;//收到赞的次数
    Uri imageUri;
    private long nowPraiseCount;

    private ImageView iv_network_speed;

    private CommentAdapter commentAdapter;
    private UserViewAdapter userViewAdapter;
    /**
     * Raw audience list. INTO_ROOM lookups add users, LEAVE_MSG and USER_BLACK remove them, and
     * updateView strips duplicate tickets from it in place.
     */
    private List<User> userView_list;
    /**
     * After updateView this is the same list object as userView_list, because singleElement
     * returns its argument. Its size is the viewer count shown during the broadcast and on the
     * finish dialog.
     */
    private List<User> newUserView_list;

    /**
     * Handler code whose message carries a viewer ticket in its Bundle under "USER_TICKET". The
     * handler is handed to DialogUtil before a viewer's user card opens.
     */
    public static final int USER_BLACK = 107;
    private EMEventListener eventListener;
    /**
     * Total fan count from the latest social_get_fans_user reply; getFans keeps paging while
     * fansInfos holds fewer entries than this.
     */
    private int fans_count;
    /**
     * Fans who are sent plane tickets when an open broadcast starts. Pool threads fill the list
     * and another thread reads it, so every change, and the copy taken in playStartVideo,
     * synchronizes on the list itself.
     */
    private List<FollowAndFansUser> fansInfos;
    /**
     * Re-entrance guard for closePush.
     */
    private boolean isInto=true;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        LogUtils.i(TAG, "onCreate");
        setContentView(R.layout.activity_video_push);
        webControl = WebControl.getInstance();
        shareUtil = ShareUtil.getInstance();
        ImageUtil.initImageLoader(VideoPushActivity.this);

        WindowManager wm = getWindowManager();
        // Screen size in pixels, used to size the full-screen dialogs and the cover frame.
        screen_width = wm.getDefaultDisplay().getWidth();
        screen_height = wm.getDefaultDisplay().getHeight();

        // 电源管理对象(保持CPU运行，不锁屏)
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so the screen stays on while this activity
        // is in front.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myLock");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//声音小键盘控制音量大小

        DemoHXSDKHelper instance = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        instance.unRegisMsg();

        // initView must run before setScreenWH, which calls into layout_push_video. Both must run
        // before any dialog is built, because the dialogs read screen_width and sbar_height.
        initView();
        setScreenWH();
        initListeners();
        initData();
    	layout_video_push_float_btn.setVisibility(View.GONE);
        
        // The prepare dialog must exist before event First runs. First shows
        // layout_loadding_prepare and disables btn_set_next, and both are bound when this dialog
        // is created.
        onShowDialog(Dialog_Prepare_Push);
        // Requests camera_id and push_url up front. A click that arrives before the reply sends
        // its own First request through checkCameraIDAndDoClick.
        set_live_info(Set_Live_Info_Event_First);
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.i(TAG, "onSaveInstanceState");

        // Saves CorePushVideo's push state so a recreated activity can see how far an earlier
        // broadcast had got.
        int pus_state = layout_push_video.getCURRENT_PUSH_STATE();
        outState.putInt("push_state", pus_state);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        int old_push_state = savedInstanceState.getInt("push_state");

        LogUtils.i(TAG, "old_push_state = " + old_push_state);
        // For saved states 1, 2 and 3 the prepare dialog is dropped and an error notice is shown,
        // and dismissing it finishes the activity, so the new instance does not take up the old
        // push. Any other state leaves the new setup flow running.
        switch (old_push_state) {
            case 1:
            case 2:
                if (dialogPreparePush != null && dialogPreparePush.isShowing()) {
                    dialogPreparePush.dismiss();
                }
                showErrorAffirmDialog("直播已结束");
                break;
            case 3:
                if (dialogPreparePush != null && dialogPreparePush.isShowing()) {
                    dialogPreparePush.dismiss();
                }
                showErrorAffirmDialog("直播已结束");
                break;

            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        LogUtils.i(TAG, "onStart");
        super.onStart();
        // Starts CorePushVideo's state timer; onDestroy stops it.
        layout_push_video.start_push_state_Timer();
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        wakeLock.acquire();//电源管理

        MyApplication.getInstance();
        MyApplication.currentActivity = this;

        // Reopens the camera on every resume unless the push state is 3. Returning from the system
        // camera, which closes the live camera first, therefore brings the preview back.
        if (layout_push_video.getCURRENT_PUSH_STATE() != 3) {

            int cameraId;
            // A selected switch icon means camera 1 was chosen last; changeCamera keeps both
            // switch icons in step with this.
            if (iv_switch_camera.isSelected()) {
                cameraId = 1;
            } else {
                cameraId = 0;
            }
            boolean isOpen = layout_push_video.openCamera(cameraId);
            // If the camera cannot be opened, a toast asks for camera permission and the activity
            // finishes.
            if (!isOpen) {
                ToastUtils.toast("请先开启摄像头权限");
                finish();
            }
            // The preview is restarted here only when CorePushVideo reports SURFACE_STATE 1.
            if (layout_push_video.SURFACE_STATE == 1) {
                layout_push_video.prviewCamera();
            }

        }
        layout_push_video.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "onPause");
        super.onPause();
        // Releases the wake lock taken in onResume, so each acquire is paired with a release for
        // every period the activity is visible.
        wakeLock.release();

        layout_push_video.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        // Marked before teardown, so a pending Start runnable does not register a chat listener.
        // Listeners are removed and both the clock and the poll loop are stopped before
        // CorePushVideo is destroyed.
        destroyed = true;
        layout_push_video.stop_push_state_Timer();

        if (mGroupListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(mGroupListener);
        }

        if (eventListener != null)
            EMChatManager.getInstance().unregisterEventListener(eventListener);

        stopAutoTime();
        // Only queued polls are removed here; SHOWPRAISE and any other queued messages stay in the
        // handler.
        handler.removeMessages(GETCAMERATIMER);

        layout_push_video.onDestroy();

        super.onDestroy();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. It opens the close-confirm dialog, except while
        // the push state is 3 and the main loading overlay is visible, when the press is ignored.
        if (layout_push_video.getCURRENT_PUSH_STATE() != 3 || layout_loadding_main.getVisibility() != View.VISIBLE) {
            onShowDialog(Dialog_Close_Affirm);
        }
    }

    /**
     * Builds a new dialog for the id each time and stores it in its field, replacing any earlier
     * instance. Nothing is shown once the activity is finishing.
     */
    private void onShowDialog(int id) {
        if(!isFinishing()){
        	    switch (id) {
                case Dialog_Prepare_Push:
                    dialogPreparePush = createPreparePushDialog();
                    dialogPreparePush.show();
                    break;
                case Dialog_Close_Affirm:
                    dialogCloseAffirm = createCloseAffirmDialog();
                    dialogCloseAffirm.show();
                    break;
                case Dialog_Finish_Set:
                    dialogFinishSet = createFinishSetDialog();
                    dialogFinishSet.show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dismisses the dialog last built for the id, so onShowDialog must have set that field first.
     */
    private void onDismissDialog(int id) {
        switch (id) {
            case Dialog_Prepare_Push:
                dialogPreparePush.dismiss();
                break;
            case Dialog_Close_Affirm:
                dialogCloseAffirm.dismiss();
                break;
            case Dialog_Finish_Set:
                dialogFinishSet.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the setup screen as a top-aligned dialog over the camera preview, as wide as the
     * screen and as tall as the screen minus the status bar. Building it also binds the
     * prepare-stage fields that set_live_info, setPermission, shareTo and changeCamera use. It
     * resets the title and saveVideoInfo, so each setup starts empty.
     */
    private Dialog createPreparePushDialog() {
        final View view = getLayoutInflater().inflate(R.layout.layout_video_push_ready_1, null);
        final Dialog dialog = new Dialog(this, R.style.transparent_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().getAttributes().width = (int) screen_width;
        dialog.getWindow().getAttributes().height = (int) (screen_height - sbar_height);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_exit_ready = (ImageView) view.findViewById(R.id.iv_exit_ready);
        layout_loadding_prepare = (RelativeLayout) view.findViewById(R.id.layout_loadding_prepare);
        RelativeLayout layout_icon_video_ready = (RelativeLayout) view.findViewById(R.id.layout_icon_video_ready);
        iv_icon_video_ready = (ImageView) view.findViewById(R.id.iv_icon_video_ready);
        // The cover frame is half the screen width with a 4:3 ratio; on a screen 1080 pixels wide
        // it measures 540 by 405.
        layout_icon_video_ready.getLayoutParams().width = (int) (screen_width * 0.5f);
        layout_icon_video_ready.getLayoutParams().height = (int) (screen_width * 0.5f * 0.75f);
        rg_all_pwd = (RadioGroup) view.findViewById(R.id.rg_all_pwd);
        tgb_all_person = (RadioButton) view.findViewById(R.id.tgb_all_person);
        tgb_ready_pwd = (RadioButton) view.findViewById(R.id.tgb_ready_pwd);
        et_video_title = (EditText) view.findViewById(R.id.et_video_title);
        et_video_title.requestFocus();
        tv_shoot_addr = (TextView) view.findViewById(R.id.tv_shoot_addr);
        tgb_shoot_addr_open = (ToggleButton) view.findViewById(R.id.tgb_shoot_addr_open);
        iv_switch_camera_ready = (ImageView) view.findViewById(R.id.iv_switch_camera_ready);
        btn_share_qq = (Button) view.findViewById(R.id.btn_share_qq);
        btn_share_wechat = (Button) view.findViewById(R.id.btn_share_wechat);
        btn_share_friend_circle = (Button) view.findViewById(R.id.btn_share_friend_circle);
        btn_share_qqzone = (Button) view.findViewById(R.id.btn_share_qqzone);
        btn_set_next = (Button) view.findViewById(R.id.btn_set_next);

        // The address line is filled only when a location was resolved and has non-empty text.
        // Otherwise the location toggle starts off, and Start then sends zero coordinates.
        if(locationbin!=null&&!TextUtils.isEmpty(locationbin.toString()))
        {
        	tv_shoot_addr.setText(locationbin.toString());
        }
        else
        {
        	tgb_shoot_addr_open.setChecked(false);
        } 
        saveVideoInfo=null;
        et_video_title.setText("");
        // The default selection is made before the listener below is attached, so it neither sends
        // a request nor changes permission.
        rg_all_pwd.check(R.id.tgb_all_person);
        layout_icon_video_ready.setOnClickListener(this);
        iv_switch_camera_ready.setOnClickListener(this);

        // Both choices go through checkCameraIDAndDoClick. A choice made before camera_id arrives
        // first runs event First and is replayed from its reply, which also supplies the password
        // that setPermission(false) shows.
        rg_all_pwd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tgb_all_person:
                        checkCameraIDAndDoClick(checkedId);
                        break;
                    case R.id.tgb_ready_pwd:
                        checkCameraIDAndDoClick(checkedId);
                        break;

                    default:
                        break;
                }
            }
        });

        iv_exit_ready.setOnClickListener(this);
        btn_set_next.setOnClickListener(this);
        btn_share_qq.setOnClickListener(this);
        btn_share_wechat.setOnClickListener(this);
        btn_share_friend_circle.setOnClickListener(this);
        btn_share_qqzone.setOnClickListener(this);

    	// Limits the title to 10 characters: longer text is cut and the cursor moves to the end.
    	// The setText call re-enters this watcher, but the second pass sees 10 characters and
    	// stops. Pasting 14 characters keeps the first 10.
    	et_video_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str =et_video_title.getText().toString();
		        if (str.length()>10){
		        	et_video_title.setText(str.substring(0, 10));
		        	et_video_title.setSelection(10);
		        }
			}
		});
        
    	// Turning the toggle on works only when an address was resolved; without one the toggle
    	// switches itself back off and shows a warning. Turning it off clears the shown address,
    	// and Start then sends zero coordinates.
    	tgb_shoot_addr_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
    	    @Override  
    	    public void onCheckedChanged(CompoundButton buttonView,  
    	            boolean isChecked) {  
    	           if(isChecked)
    	           {
    	        	   if(locationbin!=null&&!TextUtils.isEmpty(locationbin.toString()))
    	        	    {
    	        	    	tv_shoot_addr.setText(locationbin.toString());
    	        	    }
    	        	    else
    	        	    {
    	        	    	tgb_shoot_addr_open.setChecked(false);
    	        	    	ToastUtils.showToast("位置信息获取失败");  
    	        	    } 
    	           } 
    	           else
    	           {
    	        	   tv_shoot_addr.setText("");
    	           }
    	    }  
    	}); 
    	
        // The back key on this dialog finishes the activity as well as dismissing the dialog, so
        // leaving setup closes the broadcast screen. Returning false leaves the key event
        // unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                    switch (keyCode) {  
                    case KeyEvent.KEYCODE_BACK:  // 监听返回键  
                        finish();
                        dialog.dismiss();
                        break;  
                    }  
              }  
                return false;  
            }
        });
        
        return dialog;
    }

    /**
     * Confirmation dialog for ending the broadcast. Touching outside, the cancel button or the
     * close icon only dismisses it.
     */
    private Dialog createCloseAffirmDialog() {

        final View view = getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
        final Dialog dialog = new Dialog(this, R.style.transparent_p20_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes().width = (int) screen_width;
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Set before the group is deleted below, so GroupListener.onGroupDestroy treats
                // the deletion as the host's own and shows no connection error.
                isOwerClose = true;
                dialog.dismiss();

                //注销连入直播间的监听
                if (eventListener != null) {
                    EMChatManager.getInstance().unregisterEventListener(eventListener);
                    eventListener = null;
                }

                // The push stops before status 3 is sent; set_live_info then opens the finish
                // dialog itself.
                closePush();
                set_live_info(Set_Live_Info_Event_Finish);

                // Drops any queued 4102 message, so it cannot hide the main loading overlay later.
                handler.removeMessages(4102);

                // The group deletion runs on a ThreadManage thread, away from the UI thread; a
                // failure is only logged.
                ThreadManage.getInstances().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMGroupManager.getInstance().exitAndDeleteGroup(groupID);
                            LogUtils.d("TestMessage", "群组解散成功!!!!" + groupID);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.d("TestMessage", "群组解散失败!!!!" + e1.toString() + groupID);
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds the summary shown after the broadcast: cover, blurred background, duration, title,
     * password, praise and viewer counts, and address, with save and delete buttons. It requires
     * saveVideoInfo to have been set by an earlier successful reply.
     */
    private Dialog createFinishSetDialog() {
        final View view = getLayoutInflater().inflate(R.layout.layout_video_push_finish, null);
        Dialog dialog = new Dialog(this, R.style.transparent_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.getWindow().getAttributes().width = (int) screen_width;
        dialog.getWindow().getAttributes().height = (int) (screen_height - sbar_height);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_exit_finish = (ImageView) view.findViewById(R.id.iv_exit_finish);
        TextView tv_play_time = (TextView) view.findViewById(R.id.tv_play_time);
        tv_video_title = (EditText) view.findViewById(R.id.tv_video_title);
        tv_end_room_pwd = (EditText) view.findViewById(R.id.tv_end_room_pwd);
        TextView tv_praise_count = (TextView) view.findViewById(R.id.tv_praise_count);
        TextView tv_view_count = (TextView) view.findViewById(R.id.tv_view_count);
        TextView tv_shoot_end_addr = (TextView) view.findViewById(R.id.tv_shoot_end_addr);
        ImageView iv_icon_video = (ImageView) view.findViewById(R.id.iv_icon_video);
        iv_push_finish_bg = (ImageView) view.findViewById(R.id.iv_push_finish_bg);
        iv_icon_video.getLayoutParams().width = (int) (screen_width * 0.5f);
        iv_icon_video.getLayoutParams().height = (int) (screen_width * 0.5f * 0.75f);

        // If the host did not choose a cover, the cover is read from capture_temp, the same folder
        // and file name passed to startCapture. If the host did choose one, the bitmap and
        // imageUri from the picker are used.
        if (!is_manual_mode_conver) {//非手动保存预览图时
            photo = decodeUriAsBitmap(Uri.fromFile(getCapturePath()));
            iv_icon_video.setImageBitmap(photo);
            showIamgeBg(Uri.fromFile(getCapturePath()).toString());
        } else {
            iv_icon_video.setImageBitmap(photo);
            showIamgeBg(imageUri.toString());
        }

        Button btn_finish_save = (Button) view.findViewById(R.id.btn_finish_save);
        Button btn_push_remove = (Button) view.findViewById(R.id.btn_push_remove);

        btn_finish_save.setOnClickListener(this);
        btn_push_remove.setOnClickListener(this);

        // The duration is copied from the clock text, which stopped changing when closePush
        // cancelled the timer.
        tv_play_time.setText(tv_push_time.getText());
        LogUtils.i(TAG, "saveVideoInfo.getTime_long()==" + saveVideoInfo.getTime_long());
        tv_video_title.setText(saveVideoInfo.getName());
        if (saveVideoInfo.getName().length() != 0) {
            tv_video_title.setSelection(saveVideoInfo.getName().length());
        }
        String pwd = saveVideoInfo.getPassword();

        // The password is shown at 22sp in an editable field. Save later requires the field to be
        // empty or exactly four digits.
        tv_end_room_pwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tv_end_room_pwd.setSelected(true);
        tv_end_room_pwd.setText(pwd);
        tv_praise_count.setText(StringUtils.bigNumberToString(alreadyPraiseCount));
        if (newUserView_list == null) {
            newUserView_list = new ArrayList<>();
        }
        // The viewer count is the size of the de-duplicated audience list. If no update ever ran,
        // an empty list is created and the count is 0.
        tv_view_count.setText(StringUtils.bigNumberToString(newUserView_list.size()));
        tv_shoot_end_addr.setText(saveVideoInfo.getAddress_json().toString());

        iv_exit_finish.setOnClickListener(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                    switch (keyCode) {  
                    case KeyEvent.KEYCODE_BACK:  // 监听返回键  
                    	dialog.dismiss();
                        finish();
                        break;  
                    }  
              }  
                return false;  
            }
        });

        return dialog;
    }


    /**
     * Loads the image asynchronously through ImageLoader and blurs the loaded bitmap into the
     * finish dialog's background. A failed or cancelled load leaves the background unchanged.
     */
    public void showIamgeBg(String uri) {

        ImageLoader.getInstance().loadImage(
                uri,
                new ImageLoadingListener() {
                    //设置背景为模糊图片
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageUtil.blur(loadedImage, iv_push_finish_bg);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );
    }


    /**
     * Shows a one-button notice. Dismissing it by the button, the close icon or a touch outside
     * finishes the activity. While a notice is showing, further calls are ignored, so several
     * failure paths reporting at once produce a single dialog.
     */
    private void showErrorAffirmDialog(String content) {
    	
    	if(isFinishing())
    		return;

        if (dialogError == null || !dialogError.isShowing())
        {
            final View view = getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
            dialogError = new Dialog(this, R.style.transparent_p20_style);
            dialogError.setContentView(view);
            dialogError.getWindow().setGravity(Gravity.CENTER);
            dialogError.getWindow().getAttributes().width = (int) screen_width;
            dialogError.setCanceledOnTouchOutside(true);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(content);
            dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    VideoPushActivity.this.finish();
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
    }
    

    /**
     * Binds the views of the broadcast screen and connects CorePushVideo to the handler. The
     * comment field and send button start hidden until the show-send toggle changes.
     */
    private void initView() {


        video_title_user = (RelativeLayout) findViewById(R.id.video_title_user);
        show_num_user = (LinearLayout) findViewById(R.id.show_num_user);
        iv_red_icon_down = (ImageView) findViewById(R.id.iv_red_icon_down);
        tv_red_username_down = (TextView) findViewById(R.id.tv_red_username_down);
        iv_red_pakage_down= (ImageView) findViewById(R.id.iv_red_pakage_down);
        tv_reg_pakage_num_down= (TextView) findViewById(R.id.tv_reg_pakage_num);
        videoplay_show_num_down= (TextView) findViewById(R.id.videoplay_show_num_down);
        videoplay_show_num_down= (TextView) findViewById(R.id.videoplay_show_num_down);
        tv_red_gift_down= (TextView) findViewById(R.id.tv_red_gift_down);
        iv_red_icon_up = (ImageView) findViewById(R.id.iv_red_icon_up);
        tv_red_username_up = (TextView) findViewById(R.id.tv_red_username_up);
        iv_red_pakage_up= (ImageView) findViewById(R.id.iv_red_pakage_up);
        tv_reg_pakage_num_up= (TextView) findViewById(R.id.tv_reg_pakage_num_up);
        container_red_pakage_down= (RelativeLayout) findViewById(R.id.container_red_pakage_down);
        container_red_pakage_up= (RelativeLayout) findViewById(R.id.container_red_pakage_up);
        videoplay_show_num_up= (TextView) findViewById(R.id.videoplay_show_num_up);
        tv_red_gift_up= (TextView) findViewById(R.id.tv_red_gift_up);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        layout_loadding_main = (LoadingGifLayout) findViewById(R.id.layout_loadding_main);
        layout_loadding_main.setVisibility(View.GONE);

        layout_video_push_float_btn= (RelativeLayout) findViewById(R.id.layout_video_push_float_btn);
        bubbling_view = (BubblingView) findViewById(R.id.bubbling_view);
        tv_push_time = (TextView) findViewById(R.id.tv_push_time);
        tv_network_speed_push = (TextView) findViewById(R.id.tv_network_speed_push);
        iv_network_speed = (ImageView) findViewById(R.id.iv_network_speed);
        video_push_show_net = (TextView) findViewById(R.id.video_push_show_net);
        layout_push_video = (CorePushVideo) findViewById(R.id.layout_push_video);
        // Gives the handler to CorePushVideo before any camera or push call is made.
        layout_push_video.setHandler(handler);
        iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
        iv_switch_camera.setVisibility(View.VISIBLE);
        iv_flashlight = (ImageView) findViewById(R.id.iv_flashlight);

        layout_zoom = (RelativeLayout) findViewById(R.id.layout_zoom);
        progress_zoom = (VerticalProgressBar) findViewById(R.id.progress_zoom);
        iv_zoom_up = (ImageView) findViewById(R.id.iv_zoom_up);
        iv_zoom_down = (ImageView) findViewById(R.id.iv_zoom_down);


        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        tgb_show_msg = (ToggleButton) findViewById(R.id.tgb_show_msg);
        et_comment = (EditText) findViewById(R.id.et_comment);


        camera_show_send = (ToggleButton) findViewById(R.id.camera_show_send);
        et_comment.setVisibility(View.GONE);
        btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
        btn_send_msg.setVisibility(View.GONE);
        findViewById(R.id.btn_share_audience).setVisibility(View.GONE);
        tv_praise_icon = (TextView) findViewById(R.id.tv_praise_icon);

        btn_user_num = (Button) findViewById(R.id.btn_audience_num);
        lv_user_view = (HorizontalListView) findViewById(R.id.lv_user_view);
        userView_list = new ArrayList<User>();
        // Tapping a viewer gives DialogUtil this handler and then opens its user card for that
        // viewer, this camera and this group.
        userViewAdapter = new UserViewAdapter(this, userView_list, new InteriorOnClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                DialogUtil.getInstance().mHandler(handler);
                User user = userView_list.get(position);
                DialogUtil.getInstance().showUserInfo(VideoPushActivity.this, user, true, camera_id, groupID);
            }
        });

        // Any change of the toggle, on or off, swaps the praise icon and the toggle for the
        // comment field and send button; hideSoftInput swaps them back.
        camera_show_send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
    	    @Override  
    	    public void onCheckedChanged(CompoundButton buttonView,  
    	            boolean isChecked) {  
    	                tv_praise_icon.setVisibility(View.GONE);
    	                btn_send_msg.setVisibility(View.VISIBLE); 
    	                camera_show_send.setVisibility(View.GONE);
    	                et_comment.setVisibility(View.VISIBLE);
    	                et_comment.setEnabled(true);
    	    }  
    	});
        
        lv_user_view.setAdapter(userViewAdapter);

        lv_comment = (ListView) findViewById(R.id.lv_comment);
        lv_comment.setDivider(null);
        btn_audience_num = (Button) findViewById(R.id.btn_audience_num);
    }

    private int sbar_height;//状态栏高度

    /**
     * Reads the status bar height through reflection on Android's internal dimension resource. If
     * that fails, sbar_height stays 0 and the full-screen dialogs take the whole screen height.
     */
    private void setScreenWH() {

        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(object).toString());
            sbar_height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout_push_video.setPreviewFull();
    }

    private void initListeners() {


        iv_exit.setOnClickListener(this);
        tgb_show_msg.setOnClickListener(this);
        iv_flashlight.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);
        iv_zoom_up.setOnClickListener(this);
        iv_zoom_down.setOnClickListener(this);
        btn_send_msg.setOnClickListener(this);
        btn_user_num.setOnClickListener(this);

        // Caps a comment at 15 characters, the same way the title watcher caps titles at 10.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                String str = et_comment.getText().toString();
                if (str.length() > 15) {
                    et_comment.setText(str.substring(0, 15));
                    et_comment.setSelection(15);
                }

            }
        });

        // The bubble layer lies over the preview and consumes every touch it receives: a tap
        // closes comment entry, and a two-finger drag zooms the camera.
        bubbling_view.setOnTouchListener(new View.OnTouchListener() {

            private float mCurrentLength;
            private float mOriginalLength;
            private boolean mIsFirst = true;
            private int original_zoom;
            private List<Integer> ratIntegers;


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        hideSoftInput();
                        break;
                    //手指抬起
                    case MotionEvent.ACTION_UP:
                        // Lifting a finger ends the gesture, so the next two-finger move records a
                        // new starting distance and zoom.
                        mIsFirst = true;
                        break;
                    //手指移动
                    case MotionEvent.ACTION_MOVE:
                        // Zoom reacts only while exactly two pointers are down.
                        if (event.getPointerCount() == 2) {
                            Camera mCamera = layout_push_video.getmCamera();
                            // The first two-finger move only records the finger distance and the
                            // current zoom as a baseline.
                            if (mIsFirst) {
                                mOriginalLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                                mIsFirst = false;

                                Camera.Parameters parameters = mCamera.getParameters();
                                original_zoom = parameters.getZoom();
                                ratIntegers = parameters.getZoomRatios();

                            } else {
                                // Each later move converts the change in finger distance with
                                // ScreenSizeUtil.px2dp. Every 4 units of that change add or remove
                                // one zoom step from the baseline, and the result is clamped to
                                // 0..max. With baseline 5 and max 30, spreading by 40 gives 15,
                                // and pinching by 40 gives -5, clamped to 0.
                                mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                                float displacement = ScreenSizeUtil.px2dp(mCurrentLength - mOriginalLength);
                                int zoom = 0;
                                Camera.Parameters parameters = mCamera.getParameters();

                                if (displacement > 0) {
                                    zoom = (int) (Math.abs(displacement) / 4) + original_zoom;
                                    if (zoom > parameters.getMaxZoom()) {
                                        zoom = parameters.getMaxZoom();
                                    }
                                } else if (displacement <= 0) {
                                    zoom = original_zoom - (int) (Math.abs(displacement) / 4);
                                    if (zoom < 0) {
                                        zoom = 0;
                                    }
                                }
                                LogUtils.i(TAG, "progress = " + zoom);

                                parameters.setZoom(zoom);
                                mCamera.setParameters(parameters);
                                // The progress bar shows zoom as a percentage of the maximum, so
                                // zoom 15 of 30 shows 50.
                                float pro = ((float) zoom / (float) parameters.getMaxZoom()) * 100;
                                progress_zoom.setProgress((int) pro);
                                // Shows the zoom controls and restarts their two-second hide
                                // countdown.
                                autoHideZoomLayout(false);
                            }
                        }
                        break;


                }


                return true;
            }
        });
    }

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private long current_speed;

    private boolean isfirstLoading;
    private PowerManager.WakeLock wakeLock;
    public static final int STATANIMATION = 108;
    private int count_network_anomaly = 0;//网络请求异常的次数
    private PowerManager powerManager;
    /**
     * Last parsed poll reply. It is null until the first successful parse, which seeds the praise
     * count, and the id of its newest comment goes into the next poll.
     */
    private WatchLiveTimerInfo watchLiveTimerInfo;
    /**
     * Set when the host confirms closing, so the group deletion that follows is not reported as a
     * server timeout.
     */
    private boolean isOwerClose = false;


    /**
     * Prepares the gift animations, reads stored settings and the current location, registers the
     * group listener and starts loading fans in the background.
     */
    private void initData() {
        
    	
        giftShowListup = new ArrayList<UserInfo>();
        giftShowListdown = new ArrayList<UserInfo>();
        myAnimatorUtils = new MyAnimatorUtils(this, container_red_pakage_down, container_red_pakage_up,
                videoplay_show_num_down,
                videoplay_show_num_up, iv_red_icon_down, iv_red_icon_up, tv_red_username_down,
                iv_red_pakage_down, tv_red_gift_down, tv_red_username_up,
                iv_red_pakage_up, tv_red_gift_up);
        myAnimatorUtils.initAnimator();

        // Push bit rate from the preferences key kpbs_control, "800" when unset; it is passed
        // unchanged to startPush.
        bit_rate = shareUtil.getString("kpbs_control", "800");

        // Optional special_id from the launching intent; set_live_info adds it to every request
        // when it is not empty.
        special_id = getIntent().getStringExtra("special_id");
        BDLocation bdLocation = MyApplication.getCurrent_location();

        location = new double[2];

        // Without a current location the array stays at zero and locationbin stays null.
        if (bdLocation != null) {
            location[0] = bdLocation.getLongitude();
            location[1] = bdLocation.getLatitude();

            bdLocation.getAddrStr();    //获取详细地址信息
            bdLocation.getCountry();    //获取国家
            String province = bdLocation.getProvince();    //获取省份
            String city = bdLocation.getCity();    //获取城市
            String district = bdLocation.getDistrict();    //获取区县
            String street = bdLocation.getStreet();    //获取街道信息
            String street_number = bdLocation.getStreetNumber();//获取门牌号
            locationbin = new Locationbin(province, city, district, street, street_number);
        }

        // Reads user_id from preferences; every set_live_info request and camera_delete_camera use
        // it.
        if (user_id == null)
            user_id = shareUtil.get("user_id");

        isfirstLoading = true;
        // The group listener is registered now, before any group exists, and removed in onDestroy.
        mGroupListener = new GroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(mGroupListener);
        
        fansInfos=new ArrayList<>();
        // Fans are fetched 10 per page on a pool thread, so the list can fill while the host is
        // still setting up.
        ThreadManage.getInstances().execute(new Runnable() {
			@Override
			public void run() {
		        getFans(10, false);
				
			}
		});
    }

    /**
     * Shows or hides the whole overlay (bottom bar, bubbles, title and viewer count) together,
     * based on the bottom bar's visibility, and closes comment entry when hiding.
     */
    private void showMsgLayout() {
        if (layout_bottom.getVisibility() == View.VISIBLE) {
            layout_bottom.setVisibility(View.GONE);
            bubbling_view.setVisibility(View.GONE);
            video_title_user.setVisibility(View.GONE);
            show_num_user.setVisibility(View.GONE);
            hideSoftInput();
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
            bubbling_view.setVisibility(View.VISIBLE);
            video_title_user.setVisibility(View.VISIBLE);
            show_num_user.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One step of the server poll loop. Each reply schedules the next step, so the chain continues
     * while the broadcast is pushing. A reply can end the broadcast, and so can repeated refusals
     * to send the request.
     */
    private void get_camera_timer() {

        CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
        cameraSetCFRRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        cameraSetCFRRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        cameraSetCFRRP.setCamera_id(saveVideoInfo.getCamera_id());
        // Sends the id of the newest comment in the previous reply, when there is one.
        if (watchLiveTimerInfo != null) {
            if (watchLiveTimerInfo.getDiscuzs().size() != 0) {
                Discuz last_discuz = watchLiveTimerInfo.getDiscuzs().get(watchLiveTimerInfo.getDiscuzs().size() - 1);
                cameraSetCFRRP.setDiscuz_id(last_discuz.getDiscuz_id());
            }
        }

        HttpTaskCallBack callBack = new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                LogUtils.i(TAG, "get_camera_timer --------------- onOK");
                // Once the push state is 3 the chain stops: no further poll is scheduled and the
                // reply is ignored.
                if (layout_push_video.getCURRENT_PUSH_STATE() != 3) {
                    // The next poll is queued before parsing, so a reply that fails to parse does
                    // not break the chain.
                    handler.sendEmptyMessageDelayed(GETCAMERATIMER, 5000);

                    boolean isFrist = false;
                    if (watchLiveTimerInfo == null) {
                        isFrist = true;
                    }
                    Gson gson = new Gson();
                    try {
                        watchLiveTimerInfo = gson.fromJson(result.getTag(), WatchLiveTimerInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (watchLiveTimerInfo != null) {

                        LogUtils.i(TAG, "get_camera_timer轮循成功");

                        // Only the first parsed reply seeds the praise count; later replies leave
                        // the local count, which the animation loop keeps raising.
                        if (isFrist) {
                            alreadyPraiseCount = watchLiveTimerInfo.getCamera().getHeart_count();
                        }
                        //直播后台结束
                        if ((dialogError==null ||!dialogError.isShowing() ) &&watchLiveTimerInfo.getCamera().getCategory_id() == 2) {
                        	// A reply with category_id 2 ends the push here and shows the ended
                        	// notice; the condition above skips this while an error notice is
                        	// already showing.
                        	closePush();
                            showErrorAffirmDialog("直播已结束");
                        }
                        updateView();
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {

                LogUtils.e("VideoPushActivity", "get_camera_timer轮循失败");
                // After a failed request the poll is retried at once, but only in push state 1; in
                // any other state the chain stops here.
                if (layout_push_video.getCURRENT_PUSH_STATE() == 1) {
                    handler.sendEmptyMessage(GETCAMERATIMER);
                }
            }
        };

        LogUtils.i(TAG, "get_camera_timer()");
        boolean isSend = MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_timer", cameraSetCFRRP, callBack);
        // When requestSRV returns false, the poll is retried at once and the refusal is counted.
        // The seventh refusal in a row ends the broadcast with a timeout notice. Any request that
        // is sent resets the count, so six refusals followed by a send start again from zero.
        if (!isSend) {
            handler.sendEmptyMessage(GETCAMERATIMER);
            count_network_anomaly++;
            if (count_network_anomaly == 7) {
                closePush();
                showErrorAffirmDialog("网络连接超时，直播已结束");
            }
        } else {
            count_network_anomaly = 0;
        }
    }

    /**
     * Deletes this camera's recording on the server. Success and failure both close the finish
     * dialog and the activity; failure also shows a toast.
     */
    private void camera_delete_camera() {
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP();
        rp.setUser_id(user_id);
        rp.setCamera_id(camera_id);
        MyAsyncTaskUtil.getInstance().requestSRV("camera_delete_camera", rp,
                new HttpTaskCallBack() {

                    @Override
                    public void onOK(RespondInitial result) {
                        DialogUtil.getInstance().disMissDialog();
                        dialogFinishSet.dismiss();
                        VideoPushActivity.this.finish();
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        DialogUtil.getInstance().disMissDialog();
                        ToastUtils.showToast("删除失败");
                        dialogFinishSet.dismiss();
                        VideoPushActivity.this.finish();
                    }
                }
        );

    }

    /**
     * view_id -1 means no click is waiting for the reply.
     */
    private void set_live_info(int event) {
        set_live_info(event, -1);
    }

    /**
     * 操作直播信息
     *
     * @param event 操作事件
     */
    private void set_live_info(final int event, final int view_id) {
        // Every request carries user_id and, when present, special_id; the event fills in the
        // rest.
        final CameraSetLiveInfoRP setLiveInfoRP = new CameraSetLiveInfoRP(user_id);
        if (!TextUtils.isEmpty(special_id)) {
            setLiveInfoRP.setSpecial_id(special_id);
        }
        switch (event) {

            case Set_Live_Info_Event_First:
                // First disables Next until its reply arrives, so Start is not sent before
                // push_url and camera_id are known.
                layout_loadding_prepare.setVisibility(View.VISIBLE);
                btn_set_next.setClickable(false);

                // First always registers with permission "2"; Start later sends the chosen mode.
                setLiveInfoRP.setPermission("2");
                playStartVideo(event, view_id, setLiveInfoRP);
                break;
            case Set_Live_Info_Event_Start:
                layout_loadding_prepare.setVisibility(View.VISIBLE);
                // Start shows the loading overlay. The worker below reads the prepare fields,
                // builds the request and hands its results back to the UI thread.
                ThreadManage.getInstances().execute(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            long currentTimeMillis = System.currentTimeMillis();
                            String groupName = "jc_android" + currentTimeMillis;
                            String Intro = "群组详情可以不写";
                            String[] members = null;
                            boolean isInviteOn = false;//邀请是否需要经过群主同意
                            setLiveInfoRP.setCamera_id(camera_id);
                            // Start sends status "2" and Finish sends "3".
                            setLiveInfoRP.setStatus("2");

                            // The title field is read on the pool thread; an empty title is sent
                            // as an empty name.
                            String name = et_video_title.getText().toString();
                            setLiveInfoRP.setName(name);
                            // Coordinates and address are sent only when the location toggle is
                            // on; otherwise both coordinates are "0" and no address is set.
                            if (tgb_shoot_addr_open.isChecked()) {
                                setLiveInfoRP.setLongitude(location[0] + "");
                                setLiveInfoRP.setLatitude(location[1] + "");
                                setLiveInfoRP.setAddress_json(locationbin);
                            } else {
                                setLiveInfoRP.setLongitude("0");
                                setLiveInfoRP.setLatitude("0");
                            }
                            setLiveInfoRP.setPermission(permission);
                            // Group creation is a blocking network call, so Start runs on a worker
                            // thread. It comes after the live's own fields, so the live starts even
                            // when it fails. The group name is made distinct by the current time
                            // in milliseconds, and 2000 is passed as the member cap.
                            EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, Intro, members, isInviteOn, 2000);

                            groupID = group.getGroupId();
                            // The group id is also saved in preferences under group_video.
                            ShareUtil.getInstance().save("group_video", groupID);

                            setLiveInfoRP.group_id = groupID;
                            // The comment list is set up through the handler, and the request and
                            // listener registration through runOnUiThread. Both reach the UI
                            // thread's queue in the order they are posted, so the adapter exists
                            // before the listener starts using it.
                            handler.sendEmptyMessage(CREAT_OVER_GROUP);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playStartVideo(event, view_id, setLiveInfoRP);
                                }
                            });
                            //成功后连接消息服务器
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed)
                                        regisMsgListener();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d("huanxinyichan", "e:---" + e);
                            // On failure the request is still sent, without a group. No chat
                            // listener is registered and no comment adapter is built, so sendMsg
                            // reports the chat as unavailable.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.toast("聊天系统初始化失败,请重试!");
                                    layout_loadding_prepare.setVisibility(View.GONE);
                                    //直接开播
                                    playStartVideo(event, view_id, setLiveInfoRP);
                                }
                            });
                        }
                    }
                });

                break;
            case Set_Live_Info_Event_Finish:
                // Finish needs camera_id; without it nothing is sent and no finish dialog appears.
                if (camera_id != null) {
                    setLiveInfoRP.setCamera_id(camera_id);
                    setLiveInfoRP.setStatus("3");
                    layout_loadding_main.setVisibility(View.VISIBLE);

                    // The finish dialog opens right after the request is queued, without waiting
                    // for the reply. The loading overlay is shown and hidden within this one call.
                    // A successful reply only replaces saveVideoInfo.
                    playStartVideo(event, view_id, setLiveInfoRP);

                    layout_loadding_main.setVisibility(View.GONE);
                    onShowDialog(Dialog_Finish_Set);

                    LogUtils.d(TAG, "直播完成， 显示完成设置");

                }
                break;
            case Set_Live_Info_Event_Finish_Exception:
                if (!isFinishing())
                    if (camera_id != null) {
                        setLiveInfoRP.setCamera_id(camera_id);
                        setLiveInfoRP.setStatus("3");
                        playStartVideo(event, view_id, setLiveInfoRP);
                    }
                break;

            case Set_Live_Info_Event_Save:
                setLiveInfoRP.setCamera_id(camera_id);
                // Save reads the finish dialog's fields. A blank title leaves the name off the
                // request; a blank password sets permission "1".
                String title = tv_video_title.getText().toString().trim();
                String pwd = tv_end_room_pwd.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    setLiveInfoRP.setName(title);
                }
                if (!TextUtils.isEmpty(pwd)) {
                    // The password must be exactly four digits. "0427" is sent with permission
                    // "2", while "123" or "12a4" only shows a toast and sends nothing.
                    if (pwd.matches("\\d{4}")) {
                        setLiveInfoRP.setPassword(pwd);
                        setLiveInfoRP.setPermission("2");
                    } else {
                        ToastUtils.showToast("密码必须为四位数字");
                        break;
                    }
                } else {
                    setLiveInfoRP.setPermission("1");
                }

                playStartVideo(event, view_id, setLiveInfoRP);
                break;
            case Set_Live_Info_Event_Cover:

                // Cover sends the image_src that setVideoConver just stored.
                setLiveInfoRP.setCamera_id(camera_id);
                setLiveInfoRP.setImage(cover_image_src_uri);

                playStartVideo(event, view_id, setLiveInfoRP);
                break;
        }
    }

    /**
     * Sends camera_set_live_info and handles the reply according to the event captured from
     * set_live_info. view_id is the click to replay after First.
     */
    private void playStartVideo(final int event, final int view_id, CameraSetLiveInfoRP setLiveInfoRP) {
        HttpTaskCallBack callBack = new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {

                final String tag = result.getTag();
                Gson gson = new Gson();
                VideoInfo videoInfo=null;
                try {
                    // A reply that fails to parse leaves videoInfo null; then only the First
                    // clean-up below runs, and saveVideoInfo keeps its old value.
                    videoInfo = gson.fromJson(tag, VideoInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // First re-enables Next and hides the loading overlay whether or not the reply
                // parsed.
                if (event == Set_Live_Info_Event_First) {
                    btn_set_next.setClickable(true);
                    layout_loadding_prepare.setVisibility(View.GONE);
                }

                if (videoInfo != null) {
                    // Every parsed reply replaces saveVideoInfo, whatever the event.
                    saveVideoInfo = videoInfo;
                    switch (event) {

                        case Set_Live_Info_Event_First:
                            // These values are kept for Start: camera_id for later requests and
                            // push_url for startPush; rtmp_url is only logged.
                            camera_id = videoInfo.getCamera_id();
                            push_url = videoInfo.getUrl().getPush_url();
                            rtmp_url = videoInfo.getUrl().getLive_url().getRtmp();
                            LogUtils.i(TAG, "push_url:  =  " + push_url);
                            LogUtils.i(TAG, "rtmp_url:  =  " + rtmp_url);
                            LogUtils.i(TAG, "user_id:  =  " + user_id);
                           
                            // Replays the click that triggered this First request. camera_id is
                            // now set, so checkCameraIDAndDoClick acts on the click instead of
                            // asking again, unless the reply carried no camera id.
                            if (view_id != -1) {
                                checkCameraIDAndDoClick(view_id);
                            }
                            break;
                        case Set_Live_Info_Event_Start:
                            // Start begins the praise loop two seconds later.
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, 2000);
                            camera_id = videoInfo.getCamera_id();
                            layout_loadding_prepare.setVisibility(View.GONE);

                            // The prepare dialog closes and the floating buttons appear.
                            // autoHideZoomLayout(false) then shows the zoom controls and queues
                            // their fade-out two seconds later.
                            onDismissDialog(Dialog_Prepare_Push);
                            layout_video_push_float_btn.setVisibility(View.VISIBLE);
                            //界面开始的时候 隐藏 变焦
                            autoHideZoomLayout(false);
                            updateView();
                            startAutoTime();
                            
                        	// The push begins with the URL from First and the bit rate from
                        	// preferences. startCapture then receives 500, 6000, the capture
                        	// folder and the file name, and its callback uses each capture as the
                        	// cover until the host picks one.
                        	layout_push_video.startPush(handler,push_url, bit_rate, camera_id);
                        	layout_push_video.startCapture(layout_push_video.new TimingCaptureCallback(){
								@Override
								public void onCaptureOk(File file) {
									 if (!is_manual_mode_conver) {
			                                //定时截图设置为封面
											setVideoConver(file);
			                            }
								}
			                },500,6000,"/jingchang/pic/","capture_temp");
                        	// Starts the poll chain, which reschedules itself from its own
                        	// replies.
                        	get_camera_timer();
                        	// The host's nickname from this reply goes into every plane ticket.
                        	planeNickName = videoInfo.getUser().getNickname();
                            LogUtils.i(TAG, "VideoInfo:" + tag);
                            // Plane tickets go to fans only when the broadcast has no password.
                            // The fan list is copied under its lock so getFans can keep adding
                            // pages. Tickets go out 200 ms apart on a pool thread, each carrying
                            // the raw reply JSON.
                            if (TextUtils.isEmpty(videoInfo.getPassword())){
                            	ThreadManage.getInstances().execute(new Runnable() {
    								@Override
    								public void run() {
    									List<FollowAndFansUser> fans;
    									synchronized (fansInfos) {
    										fans = new ArrayList<>(fansInfos);
    									}
    									for(FollowAndFansUser info:fans){
    										 SystemClock.sleep(200);
    										   sendPlaneMsg(info.user_ticket,tag,planeNickName);
    									}
    								}
    							});
                            }
                            break;

                        case Set_Live_Info_Event_Finish_Exception:
                            LogUtils.d(TAG, "异常退出，直播完成");
                            break;
                        case Set_Live_Info_Event_Save:
                            DialogUtil.getInstance().disMissDialog();
                            LogUtils.d(TAG, "直播完成保存设置");
                            ToastUtils.toast("保存成功");
                            // A successful save closes the finish dialog, notifies observers
                            // registered for this content URI, and finishes the activity.
                            dialogFinishSet.dismiss();

                            Uri real_uri = Uri.parse("content://jingchang_videofinish_reflash");
                            getContentResolver().notifyChange(real_uri, null);

                            finish();
                            break;
                        case Set_Live_Info_Event_Cover:
                            LogUtils.i(TAG, "封面地址设置成功");
                            break;
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // Each event has its own failure handling; after the switch, a null result also
                // shows a network timeout toast.
                switch (event) {

                    case Set_Live_Info_Event_First:
                        LogUtils.d(TAG, "异常情况设置-直播完成保存设置");
                        // A failed First re-enables Next, so a later click retries through
                        // checkCameraIDAndDoClick.
                        layout_loadding_prepare.setVisibility(View.GONE);
                        btn_set_next.setClickable(true);
                        break;
                    case Set_Live_Info_Event_Start:
                        break;

                    case Set_Live_Info_Event_Finish:
                        LogUtils.d(TAG, "异常情况设置-设置完成失败");
                        layout_loadding_main.setVisibility(View.GONE);
                        // Finish has already opened the finish dialog, so a failure rebuilds it
                        // only if it has been closed since.
                        if (dialogFinishSet == null || !dialogFinishSet.isShowing()) {
                            onShowDialog(Dialog_Finish_Set);
                        }
                        break;
                    case Set_Live_Info_Event_Finish_Exception:
                        LogUtils.d(TAG, "异常情况设置-");
                        return;
                    case Set_Live_Info_Event_Save:
                        DialogUtil.getInstance().disMissDialog();
                        LogUtils.d(TAG, "异常情况设置-显示完成设置对话框");

                        // On a failed save, the shown finish dialog is dismissed, then rebuilt,
                        // dismissed, and the activity is closed.
                        dialogFinishSet.dismiss();
                        onShowDialog(Dialog_Finish_Set);
                        dialogFinishSet.dismiss();
                        finish();
                        break;
                    case Set_Live_Info_Event_Cover:
                        LogUtils.d(TAG, "异常情况设置-封面上传失败");

                        break;
                }
                if (result == null) {
                    ToastUtils.toast("网络超时");
                }
            }

        };
        MyAsyncTaskUtil.getInstance().requestSRV("camera_set_live_info", setLiveInfoRP, callBack);
    }

    /**
     * Sends a group text message to the chat group after adding it to the local conversation.
     * Success posts SHOWCOMMENT so the comment list refreshes through the handler; errors are
     * ignored. Without a groupID it only shows a toast.
     */
    private void sendMsg(String toGroupID, String msg) {
        hideSoftInput();
        if (TextUtils.isEmpty(toGroupID)) {
            ToastUtils.toast("聊天系统初始化失败,请结束直播重试");
            return;
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(toGroupID);
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(msg);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(txtBody);
        message.setReceipt(toGroupID);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(SHOWCOMMENT);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /*
    *  拉黑
    * */
    private void sendBlacklistMsg(String toGroupID, String user_ticket) {
        // Broadcasts a BLACKLIST_MSG command with the viewer's ticket to the whole group; the send
        // result is ignored.
        LogUtils.d("myMessageSend", "发到群:" + toGroupID + "-----发送的内容:");
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "BLACKLIST_MSG";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("user_ticket", user_ticket);
        message.addBody(cmdBody);
        message.setReceipt(toGroupID);

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }
    
    
    /*
     *  飞机
     * */
     private void sendPlaneMsg(final String user, final String videoInfo,final String nickname) {
         sendPlaneMsg(user, videoInfo, nickname, true);
     }

     /**
      * Sends a PLANE_TICKET command in one-to-one chat to a fan's ticket. It carries the
      * broadcast's reply JSON and the host's nickname.
      */
     private void sendPlaneMsg(final String user, final String videoInfo, final String nickname, final boolean resend) {


         LogUtils.d("myMessageSend", "发到人:" + user + "-----发送的内容:");
         final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
         String action = "PLANE_TICKET";
         CmdMessageBody cmdBody = new CmdMessageBody(action);
         message.setChatType(EMMessage.ChatType.Chat);
         message.setAttribute("videoInfo", videoInfo);
         message.setAttribute("nickname", nickname);
         message.addBody(cmdBody);
         message.setReceipt(user);  
         EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

             @Override
             public void onSuccess() {
            	 LogUtils.d("TestMessage","发送成功"+user);
                 
             }

             @Override
             public void onProgress(int i, String s) {

             }

             // A first error sends the same message again straight away, once.
             @Override
             public void onError(int i, String s) {
                //发送不成功在发一次
            	 if (resend) {
            	     sendPlaneMsg(user, videoInfo, nickname, false);
            	 }
             }
         });
     }

 
    
    private void sendComment(String msg) {
        CameraSetCFRRP rp = new CameraSetCFRRP();
        rp.setCamera_id(saveVideoInfo.getCamera_id());
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setUser_token(ShareUtil.getInstance().get("user_token"));
        rp.setContent(msg);
        MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_discuz", rp,
                new HttpTaskCallBack() {

                    @Override
                    public void onOK(RespondInitial result) {

                    }

                    @Override
                    public void onFail(RespondInitial result) {
                    }
                }
        );
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        // Prepare-dialog controls that need a camera id (cover, Next, share) go through
        // checkCameraIDAndDoClick; the other controls act directly.
        switch (v.getId()) {
            case R.id.layout_icon_video_ready:
                checkCameraIDAndDoClick(v.getId());
                break;
            case R.id.btn_set_next:
                checkCameraIDAndDoClick(v.getId());
                break;
            case R.id.iv_switch_camera:
                // The switch button is disabled now and re-enabled by RELEASE_SWITCH_CAMERA a
                // second later.
                iv_switch_camera.setClickable(false);
                changeCamera();
                handler.sendEmptyMessageDelayed(RELEASE_SWITCH_CAMERA, 1000);

                break;
            case R.id.iv_exit:
                onShowDialog(Dialog_Close_Affirm);
                break;
            case R.id.iv_zoom_up:
                // setZoom moves one zoom step in the given direction and returns the value shown
                // on the progress bar.
                float pro = layout_push_video.setZoom(true);
                progress_zoom.setProgress((int) pro);
                autoHideZoomLayout(false);
                break;
            case R.id.iv_zoom_down:
                float p = layout_push_video.setZoom(false);
                progress_zoom.setProgress((int) p);
                autoHideZoomLayout(false);
                break;
            case R.id.btn_send_msg:
               
                // Comments are trimmed. A blank comment only shows a toast; otherwise it is sent
                // to the group and the field is cleared.
                String comment = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.toast("评论内容不能为空...");
                } else {
                    //发送信息
                    sendMsg(groupID, comment);
                    et_comment.setText("");
                }
                
                break;
            case R.id.tgb_show_msg:
                showMsgLayout();
                break;
            case R.id.btn_audience_num:

                showUserIconsAnimation();
                break;
            case R.id.iv_exit_finish:
                dialogFinishSet.dismiss();
                finish();
                break;
            case R.id.btn_finish_save:
                // Save and delete show a wait dialog that their reply handlers dismiss.
                DialogUtil.getInstance().showDialog(this, "请稍后...");
                set_live_info(Set_Live_Info_Event_Save);
                break;
            case R.id.btn_push_remove:
                DialogUtil.getInstance().showDialog(this, "请稍后...");
                camera_delete_camera();
                break;

            case R.id.iv_flashlight:
                changeFlashMode();
                break;
            case R.id.iv_exit_ready:

                // Leaving from the prepare dialog finishes the activity before any broadcast has
                // started.
                finish();
                dialogPreparePush.dismiss();
                break;
            case R.id.iv_switch_camera_ready:
                iv_switch_camera_ready.setClickable(false);
                changeCamera();

                handler.sendEmptyMessageDelayed(RELEASE_SWITCH_CAMERA, 1000);
                break;
            case R.id.btn_share_friend_circle:
                checkCameraIDAndDoClick(v.getId());
                break;
            case R.id.btn_share_wechat:
                checkCameraIDAndDoClick(v.getId());
                break;
            case R.id.btn_share_qq:
                checkCameraIDAndDoClick(v.getId());
                break;
            case R.id.btn_share_qqzone:
                checkCameraIDAndDoClick(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Switches between camera 0 and camera 1 and keeps the switch icons on the broadcast screen
     * and in the prepare dialog in step. The flash button is hidden on camera 1, and every switch
     * resets the flash icon to off.
     */
    private void changeCamera() {
        int target_camera_id;
        if (iv_switch_camera.isSelected()) {
            if (iv_switch_camera_ready != null) {
                iv_switch_camera_ready.setSelected(false);
            }
            iv_switch_camera.setSelected(false);
            iv_flashlight.setVisibility(View.VISIBLE);
            target_camera_id = 0;
        } else {
            if (iv_switch_camera_ready != null) {
                iv_switch_camera_ready.setSelected(true);
            }
            iv_switch_camera.setSelected(true);
            iv_flashlight.setVisibility(View.GONE);
            target_camera_id = 1;
        }
        iv_flashlight.setSelected(false);

        layout_push_video.changeCamera(target_camera_id);
    }

    /**
     * Guards actions that need the server's camera id. Without one, it runs event First with the
     * view id, and playStartVideo replays that view id once camera_id has arrived. With an id, it
     * opens the cover picker, sets the access mode, starts the broadcast, or shares to the
     * matching ShareSDK platform.
     */
    private void checkCameraIDAndDoClick(int view_id) {
        if (camera_id == null) {
            set_live_info(Set_Live_Info_Event_First, view_id);
        } else {
            switch (view_id) {
                case R.id.layout_icon_video_ready:
                    showChooseImageDialog();
                    break;
                case R.id.tgb_all_person:
                    setPermission(true);
                    break;
                case R.id.tgb_ready_pwd:
                    setPermission(false);
                    break;
                case R.id.btn_set_next:
                    set_live_info(Set_Live_Info_Event_Start);
                    break;
                case R.id.btn_share_friend_circle:
                    shareTo(WechatMoments.NAME);
                    break;
                case R.id.btn_share_wechat:
                    shareTo(Wechat.NAME);
                    break;
                case R.id.btn_share_qq:
                    shareTo(QQ.NAME);
                    break;
                case R.id.btn_share_qqzone:
                    shareTo(QZone.NAME);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Handles the cover picker. A camera photo written to imageUri goes to cropping under
     * CROP_CAMERA. Gallery and crop results are decoded, shown in the cover frame and uploaded on
     * a pool thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CRMERACODE:
                // 拍照返回后裁剪
                if (resultCode == RESULT_OK && imageUri != null) {
                    SelectPicture.cropImageUri(VideoPushActivity.this, imageUri, CROP_CAMERA);
                }
                break;

            case CORP_GALLERY:
                // 如果是从图库中直接选择、剪切
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        photo = decodeUriAsBitmap(imageUri);
                        iv_icon_video_ready.setImageBitmap(photo);
                        ThreadManage.getInstances().execute(new Runnable() {

                            @Override
                            public void run() {

                                setVideoConver(new File(imageUri.getPath()));
                                // The manual-cover flag is set after setVideoConver returns, even
                                // when the upload failed; from then on the periodic capture no
                                // longer replaces the cover.
                                is_manual_mode_conver = true;
                            }
                        });
                    }
                }
                break;
            case CROP_CAMERA:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        photo = decodeUriAsBitmap(imageUri);
                        iv_icon_video_ready.setImageBitmap(photo);

                        ThreadManage.getInstances().execute(new Runnable() {

                            @Override
                            public void run() {
                                setVideoConver(new File(imageUri.getPath()));
                                is_manual_mode_conver = true;
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Uploads a cover file and sends its address. The file is read fully into memory in 1 KB
     * chunks and uploaded together with the previous cover address. ImageUpload returns its reply
     * directly, and the picker paths call this from pool threads. Only a reply with code 200
     * updates cover_image_src_uri and triggers the Cover event; any I/O or upload exception is
     * only logged.
     */
    private void setVideoConver(File file) {

        try {
            FileInputStream inStream = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inStream.close();

            RespondInitial resultImageUpload = webControl.ImageUpload(outStream.toByteArray(), cover_image_src_uri);
            outStream.close();

            String image_src = null;
            if (resultImageUpload != null && resultImageUpload.getCode() == 200) {

                try {
                    JSONObject jsonObject = new JSONObject(resultImageUpload.getTag());
                    String image = jsonObject.getString("image");
                    image_src = jsonObject.getString("image_src");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the reply's JSON has no image_src, image_src stays null, and that null is
                // stored and sent.
                cover_image_src_uri = image_src;
                set_live_info(Set_Live_Info_Event_Cover);
            } else {
                LogUtils.e("ImageUpload", "封面上传失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载图片
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Decodes the whole image at a content or file URI. Returns null when the URI cannot be
        // opened or the stream does not decode.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Bottom sheet that offers the camera or the gallery for the cover. imageUri points at
     * temp.jpg before either choice, so the photo, the gallery crop and the later decoding all use
     * that one file.
     */
    private void showChooseImageDialog() {
        final Dialog choosePhotoDialog = new Dialog(this, R.style.transparent_style);
        choosePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choosePhotoDialog.setContentView(R.layout.dialog_my_live_change_image);
        TextView tv_shoot_photo = (TextView) choosePhotoDialog.findViewById(R.id.tv_shoot_photo);
        TextView tv_choose_photo = (TextView) choosePhotoDialog.findViewById(R.id.tv_choose_photo);
        TextView tv_cancel = (TextView) choosePhotoDialog.findViewById(R.id.tv_cancel);

        //照相之后存储照片路径
        imageUri = Uri.fromFile(getSaveConverPath());
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        choosePhotoDialog.dismiss();
                        break;
                    case R.id.tv_shoot_photo:
                        // The live camera is closed before the system camera starts; onResume
                        // reopens it when the activity returns.
                        layout_push_video.closeCamera();
                        // 照相
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        VideoPushActivity.this.startActivityForResult(intent, CRMERACODE);

                        choosePhotoDialog.dismiss();
                        break;
                    case R.id.tv_choose_photo:
                        // 选择相册
                        SelectPicture.openGallery(VideoPushActivity.this, imageUri, CORP_GALLERY);
                        choosePhotoDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        tv_shoot_photo.setOnClickListener(clickListener);
        tv_choose_photo.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
        Window window = choosePhotoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 is MATCH_PARENT, which makes the sheet full width.
        params.width = -1;
        window.setAttributes(params);
        // 显示对话框
        choosePhotoDialog.show();
    }

    /**
     * Applies the access choice. All-persons sets permission "1" and shows every share button. The
     * password choice sets "2", labels its button with the password from saveVideoInfo, and hides
     * the WechatMoments and QZone share buttons while keeping their space.
     */
    private void setPermission(boolean isAll) {
        LogUtils.i(TAG, "setPermission=====isAll==" + isAll);

        if (isAll) {
            tgb_all_person.setChecked(true);
            permission = "1";
            tgb_ready_pwd.setText("私密");
            btn_share_friend_circle.setVisibility(View.VISIBLE);
            btn_share_qqzone.setVisibility(View.VISIBLE);
        } else {
            tgb_all_person.setChecked(false);
            permission = "2";
            tgb_ready_pwd.setText("密码：" + saveVideoInfo.getPassword());
            btn_share_friend_circle.setVisibility(View.INVISIBLE);
            btn_share_qqzone.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否自动隐藏
     *
     * @param isHide
     */
    private void autoHideZoomLayout(boolean isHide) {
        // true fades the zoom controls out over 200 ms and removes them when the fade ends. false
        // fades them in if they are hidden and restarts a two-second AUTOHINDZOOMLAYOUT countdown,
        // so the controls stay until two seconds after the last zoom action.
        if (isHide) {
            if (layout_zoom.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(200);
                layout_zoom.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layout_zoom.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            if (layout_zoom.getVisibility() == View.GONE) {
                layout_zoom.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(200);
                layout_zoom.startAnimation(animation);
            }
            handler.removeMessages(AUTOHINDZOOMLAYOUT);
            handler.sendEmptyMessageDelayed(AUTOHINDZOOMLAYOUT, 2000);
        }

    }

    /**
     * Closes comment entry: hides the field and the send button, restores the toggles, comment
     * list and praise icon, and hides the keyboard.
     */
    private void hideSoftInput() {
        btn_send_msg.setVisibility(View.GONE);
        et_comment.setVisibility(View.GONE);
        tgb_show_msg.setVisibility(View.VISIBLE);
        lv_comment.setVisibility(View.VISIBLE);
        camera_show_send.setVisibility(View.VISIBLE);
        tv_praise_icon.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

    }

    /**
     * Shares the broadcast's VideoInfo. A typed title is first written into saveVideoInfo itself.
     * The last argument is true only when the password choice is checked and a password exists.
     */
    private void shareTo(String platform_name) {

        VideoInfo videoInfo = saveVideoInfo;
        String name = et_video_title.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            videoInfo.setName(name);
        }
        if (tgb_ready_pwd.isChecked() && !StringUtils.isEmpty(saveVideoInfo.getPassword())) {
            ShareSDKUtil.shareToBefore(VideoPushActivity.this, videoInfo, platform_name, true);
        } else {
            ShareSDKUtil.shareToBefore(VideoPushActivity.this, videoInfo, platform_name, false);
        }
    }

    /**
     * 去重后刷新观众列表
     */
    private void updateView() {

        // The viewer count is taken after duplicates are removed, so a viewer who joins twice
        // counts once.
        newUserView_list = singleElement(userView_list);

        btn_user_num.setText(newUserView_list.size() + "");
        userViewAdapter.updateList(newUserView_list);
        userViewAdapter.notifyDataSetChanged();
    }

    /**
     * Removes entries whose user_ticket matches an earlier entry. It compares every pair and
     * removes the later element with List.remove(Object). It changes the list it is given and
     * returns that same list.
     */
    private List<User> singleElement(List<User> userView_list) {

        if ( userView_list.size()>=1) {
            for (int i = 0; i < userView_list.size(); i++) {

                for (int j = userView_list.size() - 1; j > i; j--) {
                    User user1 = userView_list.get(i);
                    User user2 = userView_list.get(j);

                    if (user1.getUser_ticket().equals(user2.getUser_ticket())) {

                        userView_list.remove(user2);
                    }
                }
            }
        }
        return userView_list;
    }

    /**
     * 弹出观众头像列表
     */
    private void showUserIconsAnimation() {

        // Slides the viewer avatars one parent width to the left and then removes them, or makes
        // them visible and slides them back in. Fill-after keeps each end position.
        TranslateAnimation ta_shrink = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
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
            TranslateAnimation ta_release = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            ta_release.setDuration(300);
            ta_release.setFillAfter(true);
            lv_user_view.startAnimation(ta_release);
        }
    }

    /**
     * 我的视频直播  点赞
     */
    private void showPraiseAnimation() {

        // Each animated praise also adds to the praise total shown on the finish dialog.
        alreadyPraiseCount++;
        //直播间 粒子 点赞
        int[] position = new int[2];
        tv_praise_icon.getLocationInWindow(position);
        // The launch point is the icon's window position moved right by half its layout width and
        // up by half its layout height. An 80-by-80 icon at (900, 1700) launches at (940, 1660).
        position[0] += tv_praise_icon.getLayoutParams().width / 2;
        position[1] -= tv_praise_icon.getLayoutParams().height / 2;
        bubbling_view.launchBubbling(position);

    }

    /**
     * Stops everything tied to a running broadcast: the clock, queued polls, the push itself and
     * the floating buttons. isInto is cleared during the body, so a call that re-enters from
     * inside it does nothing, and it is restored afterwards, so later calls run again.
     */
    private void closePush() {
        if (isInto) {
            isInto = false;
            stopAutoTime();
            handler.removeMessages(GETCAMERATIMER);
            layout_push_video.closePush();
            layout_video_push_float_btn.setVisibility(View.GONE);
            isInto = true;
        }
    }

    /**
     * Returns capture_temp in the app's picture folder, creating it empty if it is missing so it
     * exists before any capture; startCapture is given the same folder and name.
     */
    private File getCapturePath() {
        File dir = FileUtil.getOrCreateAppDir("/jingchang/pic/");
        File file = new File(dir, "capture_temp");

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Returns temp.jpg in the same folder, creating it empty if it is missing, as the target file
     * for the cover picker.
     */
    private File getSaveConverPath() {
        File dir = FileUtil.getOrCreateAppDir("/jingchang/pic/");
        File file = new File(dir, "temp.jpg");

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Starts the clock: a Timer posts UPDATETIME at once and then every second, and the handler
     * shows the time elapsed since time_push_start_time. A tick 75000 ms after the start passes
     * 75000 to DateUtil.formatDuring.
     */
    private void startAutoTime() {
        time_push_start_time = System.currentTimeMillis();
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
     * Cancels the clock. When no timer exists it only clears the fields, so calling it twice does
     * no harm.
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
     * The flash toggles only on camera 0; while camera 1 is selected, clicks do nothing.
     */
    private void changeFlashMode() {
        if (!iv_switch_camera.isSelected()) {
            if (iv_flashlight.isSelected()) {
                iv_flashlight.setSelected(false);
                layout_push_video.changeFlashMode(false);
            } else {
                iv_flashlight.setSelected(true);
                layout_push_video.changeFlashMode(true);
            }
        }
    }


    /**
     * Listens to all chat SDK events once the group exists. Group text for this broadcast
     * refreshes the comment list, and command messages add joining viewers, remove leaving ones
     * and queue gift animations.
     */
    private void regisMsgListener() {

        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent emNotifierEvent) {
                LogUtils.d("onNewMessage", "接收到新消息:" + emNotifierEvent.getEvent());
                EMMessage emMessage = null;
                if (emNotifierEvent.getData() instanceof EMMessage) {
                    emMessage = (EMMessage) emNotifierEvent.getData();
                }
                switch (emNotifierEvent.getEvent()) {
                    case EventNewMessage:
                        emMessage = (EMMessage) emNotifierEvent.getData();
                        // Only group and chat-room messages have a target to compare with groupID;
                        // any other message leaves username null and is skipped.
                        String username = null;
                        // 群组消息
                        if (emMessage.getChatType() == EMMessage.ChatType.GroupChat || emMessage.getChatType() == EMMessage.ChatType.ChatRoom) {
                            username = emMessage.getTo();
                        }

                        if (username != null && username.equals(groupID)) {
                            if (userView_list != null) {
                                commentAdapter.updateList(userView_list);
                            }
                        }
                        break;

                    case EventNewCMDMessage:

                        CmdMessageBody ccc = (CmdMessageBody) emMessage.getBody();
                        String action = ccc.action;
                        // A joining viewer is looked up by ticket on the server before being added
                        // to the audience list.
                        if ("INTO_ROOM".equals(action)) {
                            loadingMsg(emMessage.getFrom(), false);

                        }
                        if ("LEAVE_MSG".equals(action)) {

                            // A leaving viewer is removed by ticket on the UI thread, and the
                            // counts are then refreshed.
                            final String user_ticket = emMessage.getStringAttribute("user_ticket", "");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    for (int i = 0; i < userView_list.size(); i++) {
                                        User tempUser = userView_list.get(i);
                                        if (user_ticket.equals(tempUser.getUser_ticket())) {
                                            userView_list.remove(tempUser);
                                        }
                                    }

                                    updateView();
                                }
                            });
                        }
                        if ("REWARD_MSG".equals(action)) {
                            UserInfo userInfo = new UserInfo();

                            String user_ticket = emMessage.getStringAttribute("user_ticket", "");
                            String user_nickname = emMessage.getStringAttribute("user_nickname", "");
                            String user_image = emMessage.getStringAttribute("user_image", "");

                            String goods_id = emMessage.getStringAttribute("goods_id", "");
                            String goods_name = emMessage.getStringAttribute("goods_name", "");
                            String goods_image = emMessage.getStringAttribute("goods_image", "");
                            // goods_num defaults to 1 when the attribute is missing.
                            int goods_num = emMessage.getIntAttribute("goods_num", 1);
                            String goods_unit = emMessage.getStringAttribute("goods_unit", "");

                            userInfo.goods_unit=goods_unit;
                            userInfo.setUser_ticket(user_ticket);
                            userInfo.setImage(user_image);

                            userInfo.setNickname(user_nickname);
                            userInfo.goods_id = goods_id;
                            userInfo.goods_name = goods_name;
                            userInfo.goods_image = goods_image;
                            userInfo.goods_num = goods_num;


                            LogUtils.d("testImage", "地址:" + userInfo.goods_image);
                            if (giftShowListdown == null || giftShowListup == null) {

                            } else {

                                // Chooses the queue: up when the down queue is longer, otherwise
                                // down. With 3 gifts queued down and 2 up, the new gift goes up.
                                if (giftShowListdown.size() > giftShowListup.size()) {
                                    giftShowListup.add(userInfo);
                                    runOnUiThread(new Runnable() {


                                        @Override
                                        public void run() {

                                            myAnimatorUtils.startAnimatorup(giftShowListup);
                                        }
                                    });

                                } else if (giftShowListdown.size() <= giftShowListup.size()) {
                                    giftShowListdown.add(userInfo);
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            myAnimatorUtils.startAnimatordown(giftShowListdown);
                                        }
                                    });
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(eventListener);

    }

    /**
     * Watches chat group changes. Destruction of a group ends the broadcast with a timeout notice,
     * unless the host closed it through the confirmation dialog.
     */
    private class GroupListener extends GroupRemoveListener {

        @Override
        public void onUserRemoved(String groupId, String groupName) {

        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (!isOwerClose) {
                        closePush();
                        showErrorAffirmDialog("与服务器连接超时!");
                    }
                }
            });
        }
    }

    private void msgToggle(boolean yesOrno) {

        EMChatOptions options = EMChatManager.getInstance().getChatOptions();

        options.setNoticeBySound(yesOrno);
        options.setNoticedByVibrate(yesOrno);
        options.setUseSpeaker(yesOrno);
        options.setShowNotificationInBackgroud(false);
        EMChatManager.getInstance().setChatOptions(options);
        HXSDKHelper.getInstance().getNotifier().setNotificationInfoProvider(new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                return "";
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return "";
            }

            @Override
            public String getTitle(EMMessage message) {
                return "";
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return -1;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                return null;
            }
        });

        //设置触发声音和震动
        HXSDKHelper.getInstance().getModel().setSettingMsgSpeaker(yesOrno);
        HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(yesOrno);
        HXSDKHelper.getInstance().getModel().setSettingMsgSound(yesOrno);

    }

    /**
     * Looks up a viewer ticket with get_ticket_info and adds the returned users to the audience
     * list. Parsing runs on a pool thread. Each add is posted to the UI thread, and updateView is
     * posted after all of them, so it runs after the adds. Users whose category_id is "5" go to
     * the end of the list, all others to the front.
     */
    private void loadingMsg(String user_ticket, boolean isClose) {
        if (!isClose) {
            String user_id = ShareUtil.getInstance().get("user_id");
            // The request goes out when either the stored user_id or the ticket is not empty.
            if (!TextUtils.isEmpty(user_id) || !TextUtils.isEmpty(user_ticket)) {
                RecentEntity userInfo = new RecentEntity();
                userInfo.setUser_id(user_id);
                userInfo.setUser_ticket(user_ticket);
                MyAsyncTaskUtil.getInstance().requestSRV("get_ticket_info", userInfo,

                        new HttpTaskCallBack() {

                            @Override
                            public void onOK(final RespondInitial result) {
                                ThreadManage.getInstances().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (result != null) {

                                            Gson gson = new Gson();

                                            FriendGroudBean ss = gson.fromJson(result.getTag(), FriendGroudBean.class);
                                            if (ss != null && ss.source != null) {

                                                for (FriendGroudBean.FriendInfoBean friendInfoBean : ss.source) {
                                                    final User user = new User();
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
                                                    user.setSex(Integer.parseInt(friendInfoBean.sex));

                                                    final boolean atEnd = "5".equals(friendInfoBean.category_id);
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            if(atEnd){
                                                                userView_list.add(user);
                                                            }else {
                                                                userView_list.add(0, user);
                                                            }
                                                        }
                                                    });

                                                }

                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        updateView();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(RespondInitial result) {
                                if (result != null) {
                                    LogUtils.d("ChatAllEerror", "失败原因:" + result.getMsg());
                                } else {
                                    LogUtils.d("ChatAllEerror", "失败原因");
                                }
                            }
                        });
            }
        }

    }

    /**
     * 分页拉取粉丝列表，直到全部取完
     */
    private void getFans(final int ps, final boolean isMore) {
        // Fetches one page of the host's own fans and chains further pages until the list is
        // complete.
        GetFollowAndFansRP followRP = new GetFollowAndFansRP();
        followRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        followRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        followRP.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        followRP.setPs(ps + "");
        // The page number comes from how many fans are already held: continuing with 20 fans and a
        // page size of 10 asks for page 3. The first call asks for page 1 and clears the list.
        if (isMore) {
            followRP.setPi((fansInfos.size() / ps + 1) + "");
        } else {
            followRP.setPi("1");
        }
        MyAsyncTaskUtil.getInstance().requestSRV("social_get_fans_user", followRP,

                new HttpTaskCallBack() {

                    @Override
                    public void onOK(final RespondInitial result) {
                        ThreadManage.getInstances().execute(new Runnable() {

                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getTag());
                                    int rowCount = jsonObject.getInt("rowcount");
                                    fans_count = rowCount;
                                    // A reply with rowcount 0 adds nothing.
                                    if (rowCount != 0) {
                                        String source = jsonObject.getString("source");
                                        List<FollowAndFansUser> infos = gson.fromJson(source,
                                                new TypeToken<List<FollowAndFansUser>>() {
                                                }.getType());
                                        synchronized (fansInfos) {
                                            if (!isMore) {
                                                fansInfos.clear();
                                            }
                                            fansInfos.addAll(infos);
                                        }
                                    }
                                    // Keeps paging until the list reaches rowcount. With 25 fans,
                                    // pages 1, 2 and 3 bring the list to 10, 20 and 25, and the
                                    // chain stops.
                                    if (fansInfos.size() < fans_count) {
                                        getFans(10, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                    }
                });
    }

    /**
     * Single dispatcher on the UI thread for timers, polls, push-state codes and chat results.
     * Every message is dropped once the activity is finishing, which also ends the self-repeating
     * SHOWPRAISE and poll loops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	boolean isFinishing = isFinishing();
        	if(isFinishing){
        		return;
        	}

            switch (msg.what) {
                case RELEASE_SWITCH_CAMERA:
                    iv_switch_camera.setClickable(true);
                    iv_switch_camera_ready.setClickable(true);
                    break;
                case SHOWCOMMENT:
                    if (userView_list != null && commentAdapter != null)
                        commentAdapter.updateList(userView_list);
                    break;
                case GETCAMERATIMER:
                    get_camera_timer();
                    break;
                case UPDATETIME:
                    long now = System.currentTimeMillis();
                    long time = (now - time_push_start_time);
                    tv_push_time.setText(DateUtil.formatDuring(time));
                    break;
                case AUTOHINDZOOMLAYOUT:
                    autoHideZoomLayout(true);
                    break;
                case CREAT_OVER_GROUP:

                    // The hint header is added before setAdapter. The adapter is then bound to the
                    // new groupID and the audience list.
                    View headView = LayoutInflater.from(VideoPushActivity.this).inflate(R.layout.head_video_hint, null);
                    lv_comment.addHeaderView(headView, null, false);

                    commentAdapter = new CommentAdapter(VideoPushActivity.this, groupID, userView_list);
                    lv_comment.setAdapter(commentAdapter);
                    break;
                case USER_BLACK:

                    // Finds the blocked viewer by ticket. If found, the viewer is removed, the
                    // counts are refreshed and a BLACKLIST_MSG goes to the group; an unknown
                    // ticket changes nothing.
                    String user_ticket = msg.getData().getString("USER_TICKET", "");

                    User user = null;
                    for (User users : userView_list) {
                        if (user_ticket.equals(users.getUser_ticket())) {
                            user = users;
                        }
                    }

                    if (user != null) {
                        userView_list.remove(user);
                        updateView();

                        sendBlacklistMsg(groupID, user_ticket);
                    }


                    break;
                //网络状态
                case 660:
                    // The message carries an FPSandRateBean. The speed label shows the bit rate
                    // cast to int and divided by 8, so 803.9 becomes 803 and gives "100 K/s".
                    FPSandRateBean bean = (FPSandRateBean) msg.obj;
                    LogUtils.i(TAG, "bean==" + bean);
                    LogUtils.i(TAG, "VideoBitRate==" + bean.getRealVideoBitRate());
                    tv_network_speed_push.setText((int) bean.getRealVideoBitRate() / 8 + " K/s");
                    
                    float fps =bean.getRealFPS();
                    // The icon follows the frame rate: below 9 poor, strictly between 9 and 12
                    // delayed, above 12 flowing. Exactly 9 or exactly 12 leaves the icon as it
                    // was. Only the two better states hide the network warning.
                    if(fps<9){
                    	  iv_network_speed.setImageResource(R.drawable.camer_icon_poor);
                    }
                    else if(fps<12&&fps>9)
                    {
                    	video_push_show_net.setVisibility(View.GONE);
                    	iv_network_speed.setImageResource(R.drawable.camer_icon_delay);
                    }
                    else if(fps>12)
                    {
                    	video_push_show_net.setVisibility(View.GONE);
                    	iv_network_speed.setImageResource(R.drawable.camer_icon_flow);
                    }
                  
                    break;
                case 1043:
                    // Ends the broadcast and shows a notice that the microphone permission is
                    // disabled or the microphone is broken.
                    closePush();
                    showErrorAffirmDialog("麦克风权限被禁用或者损坏");
                    break;
                case SHOWPRAISE:
                    // Each tick with viewers plays one praise and queues the next tick after a
                    // random delay that shortens as the audience grows, up to 1000 viewers. 1–10
                    // viewers wait 800–1399 ms, 11–50 wait 600–1099, 51–100 wait 500–899, 101–200
                    // wait 400–699, 201–500 wait 300–499, 501–1000 wait 200–299, and more than
                    // 1000 wait 600–799. With no viewers the next tick comes after two seconds.
                    nowPraiseCount++;
                    Random random = new Random();
                    if (newUserView_list != null && newUserView_list.size() > 0) {
                        showPraiseAnimation();
                        if (newUserView_list.size() <= 10) {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(600) + 800);
                        } else if (newUserView_list.size() >= 11 && newUserView_list.size() <= 50) {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(500) + 600);
                        } else if (newUserView_list.size() >= 51 && newUserView_list.size() <= 100) {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(400) + 500);
                        } else if (newUserView_list.size() >= 101 && newUserView_list.size() <= 200) {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(300) + 400);
                        } else if (newUserView_list.size() >= 201 && newUserView_list.size() <= 500) {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(200) + 300);
                        } else if (newUserView_list.size() >= 501 && newUserView_list.size() <= 1000) {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(100) + 200);
                        } else {
                            handler.sendEmptyMessageDelayed(SHOWPRAISE, random.nextInt(200) + 600);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(SHOWPRAISE, 2000);
                    }
                    break;

                case 4102:
                    if (layout_loadding_main.getVisibility() == View.VISIBLE) {
                        layout_loadding_main.setVisibility(View.GONE);
                    }
                    break;
                case 4116:
                	video_push_show_net.setVisibility(View.VISIBLE);
                	iv_network_speed.setImageResource(R.drawable.camer_icon_poor);
                    break;
                case 4112:
                    LogUtils.i(TAG, "心跳异常-------");
                    break;
                case 4115:
                	LogUtils.i(TAG, "观看录播异常结束");
                	 break;
                case 3:
                    LogUtils.i(TAG, "连接成功-------");

                    break;
                case 1:
                    LogUtils.i(TAG, "连接中， 等待-------");
                    // Shows the main loading overlay and, when NetUtil finds no connection, ends
                    // the broadcast with a disconnected notice.
                    if (layout_loadding_main.getVisibility() == View.GONE) {
                        layout_loadding_main.setVisibility(View.VISIBLE);
                    }

                    if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
                        closePush();
                        showErrorAffirmDialog("网络连接已断开!");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private boolean is_manual_mode_conver;//true--手动选择封面

}
