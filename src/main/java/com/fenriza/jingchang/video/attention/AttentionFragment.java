/*
 * Shows a pull-to-refresh list of followed videos for the logged-in user, fetched page by page
 * through the "camera_get_camera_list" request with type "follow_pic". onCreate builds the whole
 * view tree once, fills the adapter from the local cache stored under key "2", then requests page
 * one. onCreateView only reattaches that view and switches between the login prompt and the list.
 * Paging is driven both by the list's scroll callback and by the pull gestures, and both go
 * through updateVideoInfos. Its callback parses the reply on a worker thread, replaces or extends
 * videoInfos, and hands the result to the adapter on the UI thread, while touch and scroll
 * movement are also forwarded to an optional MyOnScrollListener.
 */
package com.fenriza.jingchang.video.attention;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView_top;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.dao.VideoInfoDao;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AttentionFragment extends Fragment implements View.OnClickListener {
    private static final String TAG="AttentionFragment";
    private int screen_width, screen_height;
    private Resources resources;
    private String user_id;
    private String user_token_src;
    private PullToRefreshListView_top mPullRefreshListView;
    private List<VideoInfo> videoInfos;
    private ListView lv_video_attention;
    private LinearLayout foot_loading_more;
    private LinearLayout foot_over;
    private ImageView iv_go_top;
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout layout_unlogin;
    private TextView tv_login;
    private VideoAdapter liveAdapter;
    /**
     * Index of the first visible row; the scroll callback writes it and the touch listener reads
     * it to decide whether the menu is shown.
     */
    protected int first_item_lv_video;
    private GestureDetector detector;

    /**
     * Total row count taken from the server's "rowcount"; it stays 0 until the first reply, and
     * the load-more checks treat 0 as nothing loaded yet.
     */
    protected int videoInfos_count;
    /**
     * Page last requested: raised before a load-more request, lowered again on failure, and reset
     * to 1 only by pull-down.
     */
    private  int pageIndex=1;
    /**
     * True while a load-more request is in flight, so a second trigger returns early instead of
     * asking for the next page twice.
     */
    private volatile boolean isLoadingMore;
    private MyOnScrollListener myOnScrollListener;

    public AttentionFragment(MyOnScrollListener myOnScrollListener) {
        this.myOnScrollListener = myOnScrollListener;
    }
    /**
     * Leaves myOnScrollListener null; every forwarding call below checks for null, so the fragment
     * works without it.
     */
    public AttentionFragment(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.initImageLoader(getActivity());
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        resources = getActivity().getResources();
       // The detector is fed from the list's touch listener and turns raw events into the
       // onDown/onScroll callbacks below.
       detector = new GestureDetector(getActivity(), gestureListener);

        // initView has to run first because it creates liveAdapter, which the next lines fill from
        // the cache; the adapter is built while videoInfos is still null.
        initView();
        videoInfoDao = new VideoInfoDao(getActivity());
        // Shows the up to five items saved under key "2" by the last successful fetch, before the
        // network reply arrives.
        videoInfos = videoInfoDao.getLive("2");
        liveAdapter.updateList(videoInfos);

        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            if (myOnScrollListener != null) {
                myOnScrollListener.onDown();
            }
            // Returning false does not consume the gesture, so the list still scrolls.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (e1 != null && e2 != null) {
                float y1 = e1.getY();
                float y2 = e2.getY();
                // Vertical distance from the gesture's start, negative when the finger moves up:
                // starting at y 400 and now at 250 gives -150.
                float move = y2 - y1;

                if (myOnScrollListener != null) {
                    myOnScrollListener.onScroll(move);
                }
            }
            return false;

        }
    };
    private VideoInfoDao videoInfoDao;

    /**
     * Builds the view tree once; onCreateView later hands out this same view.
     */
    private void initView() {
        // 内容布局
        view = inflater.inflate(R.layout.fragment_video_attention, null, false);
        layout_unlogin = (RelativeLayout) view.findViewById(R.id.layout_unlogin);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView_top) view.findViewById(R.id.lv_video_attention);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_video_attention = mPullRefreshListView.getRefreshableView();
        lv_video_attention.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        registerForContextMenu(lv_video_attention);

        View contextNum=View.inflate(getActivity(), R.layout.foot_loading_more,null);
        foot_loading_more = (LinearLayout) contextNum.findViewById(R.id.foot_loading_more);

        foot_over = (LinearLayout) contextNum.findViewById(R.id.foot_over);
        // The footer holds both the loading row and the "no more" row; it is added as
        // non-selectable, and the scroll callback toggles its two children.
        lv_video_attention.addFooterView(contextNum, null, false);
        lv_video_attention.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader,true,true));

        liveAdapter = new VideoAdapter(getActivity(), videoInfos, screen_width,1);
        lv_video_attention.setAdapter(liveAdapter);

        lv_video_attention.setDivider(null);
        lv_video_attention.setSelector(R.color.lucency);
        lv_video_attention.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch event, not only the up event, goes to the detector and then either
                // shows the menu near the top (first visible row 0 or 1) or calls onUp elsewhere.
                detector.onTouchEvent(event);
                if (myOnScrollListener != null){
                if (first_item_lv_video == 0 || first_item_lv_video == 1) {
                    myOnScrollListener.onAutoShowMenu(true);
                } else {
                    myOnScrollListener.onUp();
                }
                }
                // False lets the ListView handle the event normally.
                return false;
            }
        });

        iv_go_top = (ImageView) view.findViewById(R.id.iv_go_top);
        // The button starts invisible; the scroll callback raises its alpha as the list moves
        // down.
        iv_go_top.setAlpha(0f);
        iv_go_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_video_attention.smoothScrollToPosition(0);
                if (myOnScrollListener != null) {
                    myOnScrollListener.onAutoShowMenu(true);
                }
            }
        });
        // PauseOnScrollListener pauses image loading while the list scrolls or flings and passes
        // scroll events on to the wrapped listener.
        lv_video_attention.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader,true,true,new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                first_item_lv_video = firstVisibleItem;
                LogUtils.d("ListViewScroll3","firstVisibleItem:"+firstVisibleItem+"---visibleItemCount:"+visibleItemCount+"--totalItemCount:"+totalItemCount);
                // 载入更多
                if (firstVisibleItem + visibleItemCount==totalItemCount-2) {
                    if(videoInfos_count==0){//刚进入的时候默认为0，需要加载一次数据，才知道总共多少条
                        updateVideoInfos(false);
                    }else if (videoInfos != null
                            && videoInfos.size() < videoInfos_count) {
                        foot_loading_more.setVisibility(View.VISIBLE);
                        foot_over.setVisibility(View.GONE);
                        updateVideoInfos(true);
                    }else{
                        foot_loading_more.setVisibility(View.GONE);
                        foot_over.setVisibility(View.VISIBLE);
                    }
                }
                // Only the listed positions set the alpha; others keep the last value, so moving
                // from 9 to 10 leaves the button opaque and moving from 6 to 5 keeps it at 0.2.
                switch (firstVisibleItem) {
                    case 0:
                        iv_go_top.setAlpha(0f);
                        break;
                    case 2:
                        iv_go_top.setAlpha(0f);
                        break;
                    case 3:
                        iv_go_top.setAlpha(0f);
                        break;
                    case 6:
                        iv_go_top.setAlpha(0.2f);
                        break;
                    case 7:
                        iv_go_top.setAlpha(0.5f);
                        break;
                    case 8:
                        iv_go_top.setAlpha(0.7f);
                        break;
                    case 9:
                        iv_go_top.setAlpha(1f);
                        break;
                }
            }
        }));
    }

    /**
     * 下拉刷新、加载更多监听类
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Label shared by both pull callbacks and rebuilt from the current time on each pull.
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().
                    setLastUpdatedLabel(lastUpdateTime);
            // Resetting pageIndex here makes the next load-more ask for page 2.
            pageIndex = 1;
            updateVideoInfos(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().
                    setLastUpdatedLabel(lastUpdateTime);
            if(videoInfos_count==0){//刚进入的时候默认为0，需要加载一次数据，才知道总共多少条
                updateVideoInfos(false);
            }else if (videoInfos != null
                    && videoInfos.size() < videoInfos_count) {
                updateVideoInfos(true);
            } else {
                ToastUtils.showToast("已无更多");
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view was built in onCreate and outlives this call, so it is detached from any earlier
        // container before being returned again.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        // The login prompt and the list are mutually exclusive, and login state is checked each
        // time the view is handed out.
        if (!MyApplication.getInstance().isLogin()) {
            layout_unlogin.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
        } else {
            layout_unlogin.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Reads user_id and the token from shared storage; the first page is requested, behind a wait
     * dialog, only when logged in.
     */
    private void initData() {
        user_id = ShareUtil.getInstance().get("user_id");
        user_token_src=ShareUtil.getInstance().get("user_token");
        if(MyApplication.getInstance().isLogin()) {
            DialogUtil.getInstance().showDialog(getActivity(), "请稍候...");
            updateVideoInfos(false);
        }
    }

    private void updateVideoInfos(final boolean isMore) {
        // Without a connection only the dialog is closed; the request below is still sent.
        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
            DialogUtil.getInstance().disMissDialog();
        }
        // Reads user_id again if it was empty when initData ran.
        if(StringUtils.isEmpty(user_id)){
            user_id = ShareUtil.getInstance().get("user_id");
        }
        GetCameraListRP cameraListRP = new GetCameraListRP();
        cameraListRP.setUser_id(user_id);
        cameraListRP.setType("follow_pic");
        // Pages hold 10 items, and "pi" is the 1-based page number.
        cameraListRP.setPs("10");
        if(isMore){
            if(isLoadingMore){
                return;
            }
            isLoadingMore = true;
            // pageIndex moves before the reply, so a failed request has to undo it: 3 becomes 4
            // here and returns to 3 in onFail.
            pageIndex++;
            cameraListRP.setPi(""+pageIndex);
        }else{
            // A fresh load always asks for page 1 and leaves pageIndex unchanged.
            cameraListRP.setPi("1");
        }
        HttpTaskCallBack callBack = new HttpTaskCallBack() {
            @Override
            public void onOK(final RespondInitial result) {
                if (isMore) {
                    // Clears the guard before parsing so the next scroll trigger can request
                    // again.
                    isLoadingMore = false;
                }
                // Parsing runs on a worker thread; if the fragment has lost its activity, nothing
                // is parsed and the list stays as it was.
                ThreadManage.getInstances().execute(new Runnable() {
                    @Override
                    public void run() {
                        final FragmentActivity activity = getActivity();
                        if(activity!=null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.getInstance().disMissDialog();
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            });
                        Gson gson = new Gson();
                        ArrayList<VideoInfo> list = null;
                        try {
                            // The reply body in result.getTag() is JSON with "rowcount" (the total
                            // across all pages) and "source" (this page's items); any parse error
                            // leaves list null.
                            JSONObject jsonObject = new JSONObject(result.getTag());
                                int rowcount = jsonObject.getInt("rowcount");
                                videoInfos_count=rowcount;
                            if(rowcount!=0) {
                                String sourceJson = jsonObject.getString("source");
                                list = gson.fromJson(sourceJson,
                                        new TypeToken<List<VideoInfo>>() {
                                        }.getType());
                            }else{
                                // A zero total yields an empty list rather than null, so a first
                                // page with no items shows as empty.
                                list = new ArrayList<VideoInfo>();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or unparsed page replaces the data only on a fresh load; during
                        // load-more the current rows stay.
                        if (list == null || list.size() == 0) {
                            if (!isMore) {
                                videoInfos = list;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        liveAdapter
                                                .updateList(videoInfos);
                                    }
                                });
                            }
                        } else {
                            if (isMore) {
                                // Builds a new list from the current rows plus this page instead
                                // of adding to the list videoInfos already refers to.
                                List<VideoInfo> merged = new ArrayList<VideoInfo>(videoInfos);
                                merged.addAll(list);
                                videoInfos = merged;
                            } else {
                                videoInfos = list;
                            }
                            // Only the first five items are cached, under key "2", the key
                            // onCreate reads: with 23 items, items 0 to 4 are saved; with 3 items,
                            // all three are saved.
                            if (videoInfos.size() > 0&&videoInfos.size() <=5) {
                                videoInfoDao.saveLive(videoInfos, "2");
                            }else if(videoInfos.size() > 5){
                                List<VideoInfo> videoInfosTemp=new ArrayList<>();
                                videoInfosTemp.addAll(videoInfos.subList(0, 5));
                                videoInfoDao.saveLive(videoInfosTemp, "2");
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    liveAdapter.updateList(videoInfos);

                                }
                            });
                        }
                        }
                    }
                });

            }

            @Override
            public void onFail(RespondInitial result) {
                // Undoes the page step and releases the load-more guard, so the same page can be
                // requested again.
                if (isMore) {
                    isLoadingMore = false;
                    pageIndex--;
                }
                DialogUtil.getInstance().disMissDialog();
                mPullRefreshListView.onRefreshComplete();
                if (result != null) {
                    LogUtils.e(TAG, "camera_get_camera_list" + result.getErrorMsg());
                }
            }
        };

        // The callback built above receives the reply for this request.
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_list",cameraListRP, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login:
                // Opens the login screen and finishes the hosting activity.
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Message 1 closes the pull-to-refresh indicator; messages that arrive after the fragment is
     * detached are ignored.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(getActivity()!=null) {
                switch (msg.what) {
                    case 1:
                        mPullRefreshListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
