/*
 * Shows a pull-to-refresh list of live videos, first from a local cache and then from the server,
 * and opens a video when a row is tapped. onCreate builds the view once, fills the adapter from
 * VideoInfoDao and requests page one; onCreateView only reattaches that same view.
 * updateVideoInfos sends paged requests of ten and, on success, replaces or extends videoInfos,
 * caches its first five entries and hands the list to LiveAdapter. The pull callbacks, the click
 * guard and the Handler cooperate through videoInfos_count, is_wait_for_open and refresh
 * completion. Touch and scroll events are forwarded to the optional MyOnScrollListener.
 */
package com.fenriza.jingchang.video.live;

import android.content.res.Resources;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.dao.VideoInfoDao;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveFragment extends Fragment {


    private LayoutInflater inflater ;
    private String  user_id  ,user_token_src;
    private View view;
    private Resources resources;
    private int screen_width ;
    private int screen_height ;
    private RelativeLayout layout_loadding_main;
    private VideoInfoDao videoInfoDao;

    private ListView lv_video_live;
    private LiveAdapter liveAdapter;
    private List<VideoInfo> videoInfos;
    private MyOnScrollListener myOnScrollListener;
    private boolean is_wait_for_open = false;

    private PullToRefreshListView_top mPullRefreshListView;
    /**
     * Pull down always reloads page one; pull up chooses between a first load, the next page, or
     * just ending the refresh.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {


        // Shared by both callbacks and rebuilt on each pull from the update_for_last text and the
        // current time.
        String lastUpdateTime  ;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // 下拉刷新
            updateVideoInfos(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // A total of 0 means no successful response has reported any rows yet, so a first-page
            // load is tried instead of paging.
            if (videoInfos_count == 0) {
                updateVideoInfos(false);
            }
            else if (videoInfos != null && videoInfos.size() < videoInfos_count) {//加载更多
                updateVideoInfos(true);
            }
            else {
                ToastUtils.showToast("已无更多");
                // No request is made on this path, so this message is the only thing that stops
                // the pull-up refresh indicator.
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * The total row count from the last parsed response's rowcount; it drives the pull-up choice
     * above.
     */
    protected int videoInfos_count;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has left its activity; they are dropped then
            // so no views are touched.
            if (getActivity() == null)
                return;
            switch (msg.what) {
                case 1:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 10021://允许再次点击
                    is_wait_for_open = false;
                    break;
            }
        }
    };

    /**
     * This listener receives the down, scroll, up and auto-show-menu events. With the no-argument
     * constructor it stays null and all those forwards are skipped.
     */
    public LiveFragment(MyOnScrollListener myOnScrollListener) {
        this.myOnScrollListener = myOnScrollListener;
    }

    public LiveFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.initImageLoader(getActivity());
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        resources = getActivity().getResources();
        detector = new GestureDetector(getActivity(), gestureListener);
        // initView must run before liveAdapter.updateList because the adapter is created there.
        // videoInfos is still null at that point, so the adapter starts empty and is filled from
        // the cache on the next lines.
        initView();
        videoInfoDao = new VideoInfoDao(getActivity());
        // Rows that saveLive stored under the same key "2" are shown at once, before the request
        // started by initData returns.
        videoInfos = videoInfoDao.getLive("2");
        liveAdapter.updateList(videoInfos);
        initData();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {

        // Inflated once in onCreate rather than in onCreateView, so the same view outlives view
        // recreation and onCreateView must detach it from any old parent.
        view = inflater.inflate(R.layout.fragment_video_live,null,false);
        layout_loadding_main = (RelativeLayout) view.findViewById(R.id.layout_loadding_main);
        layout_loadding_main.setVisibility(View.GONE);

        mPullRefreshListView = (PullToRefreshListView_top) view.findViewById(R.id.lv_video_live);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        lv_video_live = mPullRefreshListView.getRefreshableView();
        lv_video_live.setOverScrollMode(View.OVER_SCROLL_NEVER);
        registerForContextMenu(lv_video_live);
        // The later setOnScrollListener call replaces this one, because a ListView keeps a single
        // scroll listener.
        lv_video_live.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true));

        liveAdapter = new LiveAdapter(getActivity(),videoInfos,screen_width);
        lv_video_live.setAdapter(liveAdapter);
        lv_video_live.setDivider(null);
        lv_video_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (MyApplication.getInstance().isShowLoginHint(getActivity()))
                    return;

                // Click positions run two ahead of the adapter's first item, so positions 0 and 1
                // are ignored and the record index is position - 2. is_wait_for_open blocks a
                // second open until message 10021 clears it.
                if (position < 2 || is_wait_for_open)
                    return;
                is_wait_for_open = true;

                final VideoInfo item = videoInfos.get(position - 2);
                VideoPermissionUtil.openVideo(getActivity(), item, null, new CheckVideoPwdCallback() {
                    @Override
                    public void onPwdWrong() {
                        ToastUtils.toast("密码错误");
                        handler.sendEmptyMessage(10021);
                    }

                    @Override
                    public void onOK(VideoInfo videoInfo) {
                        // After a successful open, clicks stay blocked for another 500 ms; the
                        // failure paths re-enable them at once.
                        handler.sendEmptyMessageDelayed(10021, 500);
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        if (result != null)
                            ToastUtils.toast(result.getMsg());
                        handler.sendEmptyMessage(10021);
                    }
                });

            }
        });


        lv_video_live.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the gesture detector first so that onDown and onScroll reach
                // myOnScrollListener.
                detector.onTouchEvent(event);
                /**
                 * 只有第一个完全显示的时候才showmenu
                 * */
                if (myOnScrollListener != null) {
                    if (first_item_lv_video == 0 || first_item_lv_video == 1) {
                        myOnScrollListener.onAutoShowMenu(true);
                    }
                    else {
                        myOnScrollListener.onUp();
                    }
                }

                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // keep working.
                return false;
            }
        });
        lv_video_live.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded for the touch listener above, which requests the menu only while row 0
                // or 1 is the first visible row.
                first_item_lv_video  = firstVisibleItem;
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         /*在每次添加布局的时候必须先将它从父控件中移除*/
        ViewGroup vg = (ViewGroup)view.getParent();
        if(vg !=null){
            vg.removeView(view);
        }
        return view;
    }


    private void initData() {
        // Both values come from ShareUtil, but only user_id is sent with the request.
        user_id =  ShareUtil.getInstance().get("user_id");
        user_token_src = ShareUtil.getInstance().get("user_token");

        updateVideoInfos(false);
    }


    private void updateVideoInfos(boolean isMore) {
        if (StringUtils.isEmpty(user_id)){//防止此值清空
            user_id = ShareUtil.getInstance().get("user_id");
        }
        GetCameraListRP getCameraListRP = new GetCameraListRP();
        getCameraListRP.setUser_id(user_id);
        // Page size is ten rows; the page number below is 1-based.
        getCameraListRP.setPs("10");
        if (isMore) {
            // The next page number comes from integer division: 23 rows loaded gives 23 / 10 + 1 =
            // 3, and 20 rows also gives page 3.
            getCameraListRP.setPi((videoInfos.size() /10 +1 )+"");
        }
        else {
            getCameraListRP.setPi("1");
        }

        HttpTaskCallBack callBack = new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The indicator is stopped before parsing, so it ends even when the response
                // yields no rows.
                mPullRefreshListView.onRefreshComplete();
                Gson gson = new Gson();
                ArrayList<VideoInfo> videoInfos_tmp = null;
                try {
                    // The response tag holds JSON with rowcount and, when that is nonzero, a
                    // source array that Gson turns into VideoInfo objects. A parse error leaves
                    // videoInfos_tmp null.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowcount = jsonObject.getInt("rowcount");
                    videoInfos_count = rowcount;
                    if (rowcount == 0) {
                        videoInfos_tmp = new ArrayList<>();
                    }
                    else {
                        String sourceJson = jsonObject.getString("source");
                        Type videoInfo_type = new TypeToken<List<VideoInfo>>() {
                        }.getType();
                        videoInfos_tmp = gson.fromJson(sourceJson, videoInfo_type);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or unparsed page returns here and leaves the current list and adapter
                // untouched, although videoInfos_count may already hold the new rowcount.
                if (videoInfos_tmp == null || videoInfos_tmp.size() ==0)
                    return;

                if(isMore){
                    // The adapter holds this same list object, so appending changes its rows;
                    // updateList below makes it redraw.
                    videoInfos.addAll(videoInfos_tmp);
                }
                else {
                    // A refresh replaces the reference, and updateList below points the adapter at
                    // the new list.
                    videoInfos = videoInfos_tmp;
                }
                // At most the first five rows are cached: with 12 rows, entries 0 to 4 are saved;
                // with 3 rows, all 3 are saved.
                if (videoInfos.size() > 0 && videoInfos.size() <= 5){
                    videoInfoDao.saveLive(videoInfos, "2");
                }
                else if (videoInfos.size() >5){
                    ArrayList<VideoInfo> videoInfos_save = new ArrayList<>();
                    videoInfos_save.addAll(videoInfos.subList(0, 5));
                    videoInfoDao.saveLive(videoInfos_save, "2");

                }
                liveAdapter.updateList(videoInfos);
            }
            @Override
            public void onFail(RespondInitial result) {
                mPullRefreshListView.onRefreshComplete();
                // The list is left as it was; the failure is only logged.
                layout_loadding_main.setVisibility(View.GONE);
                if (result != null)
                    LogUtils.e("camera_get_camera_list", "" + result.getErrorMsg());
            }
        };
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_live_list", getCameraListRP, callBack);
    }


    private GestureDetector detector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (myOnScrollListener != null)
                myOnScrollListener.onDown();

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float y1 = e1.getY();
            float y2 = e2.getY();
            // The total vertical travel since the gesture began, because e1 is the down event. It
            // is positive when the finger has moved down and negative when it has moved up.
            float move_distance = y2 - y1;


            if (myOnScrollListener != null) {
                myOnScrollListener.onScroll(move_distance);

            }


            // Returning false leaves scrolling to the ListView; the detector only observes.
            return false;

        }
    };

    /**
     * The first visible row from the last onScroll callback; it stays 0 until the list reports a
     * scroll.
     */
    protected int first_item_lv_video;
}
