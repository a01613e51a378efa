/*
 * Shows a pull-to-refresh list of videos for the channel stored in shared preferences, plus a list
 * of camera channels, and opens a video when a row is tapped. onCreate inflates the whole view,
 * reads the cached records from VideoInfoDao, shows them at once and then asks the server for page
 * 1; later pages are appended when the user pulls up. Server replies replace or extend videoInfos,
 * and the first ten entries are written back to the cache. A content observer, the handler and the
 * optional MyOnScrollListener tie the list to outside events: channel changes trigger a refresh,
 * and touch and scroll gestures are forwarded to the host.
 */
package com.fenriza.jingchang.video.record;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView_top;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.dao.VideoInfoDao;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.component.widget.InterceptLayout;
import com.fenriza.jingchang.video.play.CameraChannelAdaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecordFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater inflater;
    private Resources resources;
    private String user_id;

    private ListView lv_type_name;

    private boolean IS_RECORDDETAILSACTIVITY;
    private View view;
    private AnimatorSet pop_down_250dp, pop_up_250dp;
    private int screen_height;
    private int screen_width;
    private ListView lv_video_record;
    private PullToRefreshListView_top mPullRefreshListView;
    private VideoInfoDao videoInfoDao;
    /**
     * Set from each list reply's rowcount, including a reply with no rows; onPullUpToRefresh
     * compares it with videoInfos.size() to decide whether another page exists.
     */
    protected int videoInfos_count; // 服务器返回的视频总数
    /**
     * Kept current by the scroll listener in initListeners and read on ACTION_UP to choose between
     * onAutoShowMenu and onUp.
     */
    protected int position_first_item_lv_video;

    private boolean isLoading;
    private static final int FILTERANIMATION = 2;
    private boolean isUp_filter;
    private int listview_W;
    private CameraChannelAdaper cameraChannelAdaper;

    private ImageView iv_go_top;
    private InterceptLayout layout_bg;
    private GestureDetector detector;
    private RecordAdapter recordAdapter;
    /**
     * Guards against opening several videos from quick repeated taps; set on a tap and cleared
     * only by handler message 10021.
     */
    private boolean is_wait_for_open;

    protected ArrayList<CameraChannel> channelList;
    private List<VideoInfo> videoInfos;
    private MyOnScrollListener myOnScrollListener;

    /**
     * Leaves myOnScrollListener null, so every call to the host listener in this class is skipped.
     */
    public RecordFragment() {
    }

    public RecordFragment(MyOnScrollListener myOnScrollListener) {
        this.myOnScrollListener = myOnScrollListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here rather than in onCreateView, so getActivity() must already be
        // attached when onCreate runs.
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        resources = getActivity().getResources();
        detector = new GestureDetector(getActivity(), gestureListener);
        ImageUtil.initImageLoader(getActivity());
        // Half the screen width after 30dp is removed; for example a 1080px screen where dp2px(30)
        // gives 90 yields (1080 - 90) / 2 = 495.
        listview_W = (screen_width - ScreenSizeUtil.dp2px(30)) / 2;
        initView();
        initListeners();
        setScreenWH();
        videoInfoDao = new VideoInfoDao(getActivity());
        // Cached records are loaded before initData so the list shows something while the network
        // request is in flight.
        videoInfos = videoInfoDao.getRecord();
        initData();
        //注册内容观察者
        Uri uri = Uri.parse("content://jingchang_channel_id");
        // Registered with notifyForDescendants true, so changes to URIs under this one also reach
        // the observer; onDestroy unregisters it.
        getActivity().getContentResolver().registerContentObserver(uri, true, observer);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view is returned each time the fragment's view is recreated, so it must be
        // detached from any earlier parent first or adding it again would throw.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onActivityResult", "" + requestCode);
        // Request code 100 with RESULT_OK marks a return from the details screen so that initData
        // skips one refresh.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    IS_RECORDDETAILSACTIVITY = true;
                    break;
                default:
                    break;
            }
        }
    }

    private void setScreenWH() {
    }

    /**
     * Channels are fetched only when none are loaded yet; the video list is redrawn from cache and
     * reloaded from page 1 unless the details-return flag is set, in which case the flag is just
     * cleared.
     */
    private void initData() {
        if (channelList == null || channelList.size() == 0) {
            initCameraChannel();
        }
        if (!IS_RECORDDETAILSACTIVITY) {
            recordAdapter.updateList(videoInfos);
            updateVideoInfos(false);
        } else {//从详情页返回时不刷新当前页面，到当前页面时改为false
            IS_RECORDDETAILSACTIVITY = false;
        }
    }

    private void initView() {
        pop_down_250dp = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.pop_down_250dp);
        pop_up_250dp = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.pop_up_250dp);

        // Inflated with no parent, so layout params come from the layout's root and the view is
        // attached later in onCreateView.
        view = inflater.inflate(R.layout.fragment_video_record, null, false);
        layout_bg = (InterceptLayout) view.findViewById(R.id.layout_bg);

        mPullRefreshListView = (PullToRefreshListView_top) view.findViewById(R.id.lv_video_record);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        lv_video_record = mPullRefreshListView.getRefreshableView();
        lv_video_record.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This pause-on-scroll listener is replaced by the one set in initListeners, which keeps
        // the same image pausing and also records the first visible item.
        lv_video_record.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true));// 滑动时暂停加载图片
        // Note: positions 0 and 1 are not rows of videoInfos; item position p reads videoInfos
        // index p - 2.
        registerForContextMenu(lv_video_record);
        iv_go_top = (ImageView) view.findViewById(R.id.iv_go_top);
        lv_type_name = (ListView) view.findViewById(R.id.lv_type_name);
        cameraChannelAdaper = new CameraChannelAdaper(getActivity(), channelList);
        lv_type_name.setAdapter(cameraChannelAdaper);
        recordAdapter = new RecordAdapter(getActivity(), videoInfos, screen_width);
        lv_video_record.setAdapter(recordAdapter);
        lv_video_record.setDivider(null);
    }

    private void initListeners() {
        iv_go_top.setOnClickListener(this);
        layout_bg.setTouchHandler(handler);
        lv_video_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions 0 and 1 are ignored; for example position 5 opens
                // videoInfos.get(3).
                if (position >= 2 && !is_wait_for_open) {
                    is_wait_for_open = true;
                    VideoInfo info = videoInfos.get(position - 2);
                    VideoPermissionUtil.openVideo(getActivity(), info,null,new CheckVideoPwdCallback() {
                        @Override
                        public void onPwdWrong() {
                            ToastUtils.toast("密码错误");
                            // A wrong password clears the tap guard at once, while a successful
                            // open waits 500 ms so a second tap during the transition is still
                            // blocked.
                            handler.sendEmptyMessage(10021);
                        }
                        @Override
                        public void onOK(VideoInfo info) {
                            handler.sendEmptyMessageDelayed(10021, 500);
                        }

                        @Override
                        public void onFail(RespondInitial result) {
                            if (result!=null){
                                ToastUtils.toast(result.getMsg());
                            }
                            handler.sendEmptyMessage(10021);
                        }
                    });
                }
            }
        });
        // Returns false so the ListView still scrolls; the detector only observes the events to
        // report down and drag distance to the host.
        lv_video_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (myOnScrollListener != null) {
                        // When the list is at or near the top (first visible item 0 or 1) the host
                        // menu is shown outright; otherwise the host just gets an up event.
                        if (position_first_item_lv_video == 0 || position_first_item_lv_video == 1) {
                            myOnScrollListener.onAutoShowMenu(true);
                        } else {
                            myOnScrollListener.onUp();
                        }
                    }
                }
                return false;
            }
        });
        lv_video_record.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                position_first_item_lv_video = firstVisibleItem;
            }


        }));

    }

    /**
     * The reply's tag is a JSON object with rowcount and a source array of channels; rowcount 0
     * gives an empty list, and a parse error leaves channels null so the current channel list and
     * adapter are left unchanged.
     */
    private void initCameraChannel() {
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_channel", null,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        Gson gson = new Gson();
                        ArrayList<CameraChannel> channels = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result.getTag());
                            int rowcount = jsonObject.getInt("rowcount");
                            if (rowcount != 0) {
                                String sourceJson = jsonObject.getString("source");
                                // A TypeToken is needed because Gson cannot infer the element type
                                // of a generic List from the class alone.
                                channels = gson.fromJson(sourceJson, new TypeToken<List<CameraChannel>>() {
                                }.getType());
                            } else {
                                channels = new ArrayList<>();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (channels != null) {
                            // A fresh list is built so the adapter receives a new instance rather
                            // than the one Gson returned.
                            channelList = new ArrayList<>();
                            channelList.addAll(channels);
                            cameraChannelAdaper.updateList(channelList);
                        }

                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        if (result != null) {
                            ToastUtils.toast(result.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_top:
                // Scrolls back to the first row and asks the host to show its menu, the same as
                // releasing a touch near the top.
                lv_video_record.smoothScrollToPosition(0);
                if (myOnScrollListener != null) {
                    myOnScrollListener.onAutoShowMenu(true);
                }
            default:
                break;
        }
    }

    /**
     * Requests ten videos per page for the stored channel; isMore asks for the next page and
     * appends it, otherwise page 1 replaces the list.
     */
    private void updateVideoInfos(final boolean isMore) {
        GetCameraListRP rp = new GetCameraListRP();
        String order = "";
        String channel_id = ShareUtil.getInstance().getString("channel_id",null);
        if (StringUtils.isEmpty(user_id)) {
            // user_id is read from preferences only while still empty, then reused on later calls.
            user_id = ShareUtil.getInstance().get("user_id");
        }
        rp.setUser_id(user_id);
        rp.setChannel_id(channel_id);
        rp.setOrder(order);
        rp.setPs("10");
        if (isMore) {
            // Next page number is loaded count / 10 + 1; for example 20 loaded videos request page
            // 3.
            rp.setPi("" + (videoInfos.size() / 10 + 1));
        } else {
            rp.setPi("1");
        }
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_list", rp,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        // The refresh indicator is stopped before parsing so it ends even when the
                        // reply is empty or malformed.
                        mPullRefreshListView.onRefreshComplete();
                        isLoading = false;
                        Gson gson = new Gson();
                        ArrayList<VideoInfo> list = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result.getTag());
                            int rowcount = jsonObject.getInt("rowcount");
                            videoInfos_count = rowcount;
                            if (rowcount != 0) {
                                String sourceJson = jsonObject.getString("source");
                                list = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>() {
                                }.getType());
                            } else {
                                list = new ArrayList<>();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or unparseable page returns here and leaves the current list
                        // and cache as they were.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        if (isMore) {
                            videoInfos.addAll(list);
                        } else {
                            videoInfos = list;
                        }
                        // Only the first ten videos are cached; with 25 loaded, subList(0, 10) is
                        // copied and saved, so a cold start shows at most one page.
                        if (videoInfos.size() > 0 && videoInfos.size() <= 10) {
                            videoInfoDao.saveRecord(videoInfos);
                        } else if (videoInfos.size() > 10) {
                            ArrayList<VideoInfo> arrayList = new ArrayList<VideoInfo>();
                            arrayList.addAll(videoInfos.subList(0, 10));
                            videoInfoDao.saveRecord(arrayList);
                        }
                        // The adapter is given the list after every successful page, since a
                        // page-1 reply replaces videoInfos with a new instance.
                        recordAdapter.updateList(videoInfos);
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        mPullRefreshListView.onRefreshComplete();
                        if (result != null) {
                            LogUtils.e("camera_get_camera_list", "" + result.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * Message codes: 1 ends the refresh animation, 99 starts a refresh from the top, 10021
     * re-enables row taps; messages are ignored once the fragment is detached from its activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity() != null) {
                switch (msg.what) {
                    case 1://刷新完成
                        mPullRefreshListView.onRefreshComplete();
                        break;
                    case 99:
                        // The mode is set to pull-from-start before setRefreshing so the refresh
                        // starts from the header, as a pull-down would.
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullRefreshListView.setRefreshing();
                        break;
                    case 10021:
                        is_wait_for_open = false;
                        break;
                }
            }
        }
    };
    /**
     * Fires when the channel URI is notified; a refresh is queued only if a channel id is stored,
     * and going through the handler keeps the view work on the main thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            String channel_id = ShareUtil.getInstance().getString("channel_id",null);
            if (channel_id!=null){
                handler.sendEmptyMessage(99);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Shared by both directions so the label shows the time of the latest pull of either kind.
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // Both directions are re-enabled after each pull, undoing the start-only mode set by
            // message 99.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            updateVideoInfos(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            // A total of 0 means no list reply has reported rows yet, so page 1 is reloaded
            // instead of appending.
            if (videoInfos_count == 0) {
                updateVideoInfos(false);
            } else if (videoInfos != null && videoInfos.size() < videoInfos_count) {
                updateVideoInfos(true);
            } else {
                ToastUtils.showToast("已无更多");
                // Sent through the handler rather than called directly, ending the pull-up
                // animation after this callback returns.
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Reports touch-down and the vertical drag from the first touch to the host; both methods
     * return false so the ListView's own handling is not consumed.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (myOnScrollListener != null) {
                myOnScrollListener.onDown();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            float y1 = e1.getY();
            float y2 = e2.getY();
            // Measured from the first touch, not the last event; a finger that started at y 400
            // and is now at 250 gives -150, so negative means dragging upward.
            float y = y2 - y1;
            if (myOnScrollListener != null) {
                myOnScrollListener.onScroll(y);
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the content resolver no longer calls back
        // into this fragment after it is destroyed.
        if (observer!=null){
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
    }
}
