/*
 * Shows one activity's detail header and a paged list of its videos, loaded through the
 * special_get_activity_camera request. onCreate builds the views, reads the ActiveBin from the
 * intent, fills the header and requests page 1, then starts a pull-down refresh 200 ms later. Each
 * response may replace activeBin and redraw the header, and its video list either replaces the
 * shown list (page 1) or is appended (later pages) while pageIndex advances. Scrolling near the
 * end or pulling up asks for the next page while fewer than videoInfos_count items are held, and a
 * content observer triggers a new refresh. The is_wait_for_open flag, cleared through mHandler and
 * in onResume, keeps rapid taps from opening two screens.
 */
package com.fenriza.jingchang.discover.active;

import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetActivityCameraRP;
import com.fenriza.jingchang.common.entity.req_params.SetUserReportRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.video.play.VideoPushActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动列表详情
 */
public class ActiveDetailsActivity extends BaseActivity {

    /**
     * Starts as the ActiveBin passed in the intent; replaced whenever a response carries a
     * parsable activity_detail, after which setData redraws the header from it.
     */
    private ActiveBin activeBin;
    private String user_id;
    private String user_token_src;
    private Resources resources;

    private ActiveDetailsAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private View mActiveLayout;

    private ImageView active_iv_back;

    private TextView active_tv_avtivename;
    private TextView active_tv_avtivetitle;
    private ToggleButton active_btn_show_all;
    private LinearLayout active_tv_explain;
    private LinearLayout active_btn_container;

    private ImageView iv_background_active;
    private ImageView iv_user_icon_active;
    private TextView tv_user_username;
    private TextView active_tv_describe;
    private TextView tv_active_times;
    private TextView tv_active_prize;
    private TextView tv_active_contants;
    private TextView tv_active_showtime;
    private TextView tv_active_looktimes;
    private ImageView active_iv_jubao;
    private ImageView active_iv_share;
    private ImageView active_iv_join;
    private LinearLayout foot_loading_more;
    private LinearLayout foot_over;

    private int screen_width;
    private int screen_height;


    /**
     * Debounce flag shared by the join button and the list item clicks: set on the first tap, and
     * cleared by message 10021, by the video-open callbacks or by onResume when the user comes
     * back.
     */
    private boolean is_wait_for_open;
    /**
     * Mirrors whether the explain section is expanded; the container click flips it after applying
     * the new state.
     */
    private boolean isChecked = false;

    /**
     * Notifications on the URI registered in onCreate are forwarded to mHandler as message 99,
     * which reloads the list from page 1.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.sendEmptyMessage(99);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_active_details);

        // Width and height in pixels; the width is handed to the adapter and to the share dialog.
        screen_width = getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getWindowManager().getDefaultDisplay().getHeight();

        // initView must run first: it creates the adapter, the header views and the list that
        // initData and setData fill.
        initView();
        initData();
        // Message 98 calls setRefreshing, which shows the refresh header and runs
        // onPullDownToRefresh, so page 1 is requested again after 200 ms.
        mHandler.sendEmptyMessageDelayed(98, 200);


        // Registered with notifyForDescendants true, so changes to paths under this URI also reach
        // the observer; onDestroy unregisters it.
        Uri uri = Uri.parse("content://jingchang_videofinish_reflash");
        this.getContentResolver().registerContentObserver(uri, true, observer);

    }

    /**
     * 设置头视图的数据
     */
    private void setData() {
        active_tv_avtivetitle.setText(activeBin.getName());
        ImageUtil.displayImage(activeBin.getImage(), iv_background_active);
        ImageUtil.displayImage(activeBin.getHost_image(), iv_user_icon_active);
        tv_user_username.setText(activeBin.getHost_name());
        active_tv_describe.setText(activeBin.getExplain());
        // Start and end are formatted separately and joined with a dash.
        tv_active_times.setText(DateUtil.getPortTime2(activeBin.getTime_start()) + "—" + DateUtil.getPortTime2(activeBin.getTime_end()));
        tv_active_prize.setText(activeBin.getPrize());
        tv_active_contants.setText(activeBin.getDetail());
        // Concatenating with an empty string turns the numeric counts into text, so setText(int)
        // is not called as a resource id.
        tv_active_showtime.setText(activeBin.getContent_count() + "");
        tv_active_looktimes.setText(activeBin.getUser_count() + "");

        // 分享
        active_iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().showShareActiveDialog(ActiveDetailsActivity.this, activeBin, screen_width);
            }
        });

        // Status is compared as a string so the check works whatever type getStatus returns;
        // status 3 swaps in the over icon sized to 53 by 53 dp with a 12 dp right margin.
        if ("3".equals("" + activeBin.getStatus())) {
            active_iv_join.setImageResource(R.drawable.discover_icon_over);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) active_iv_join.getLayoutParams();
            layoutParams.height = ScreenSizeUtil.dp2px(53);
            layoutParams.width = ScreenSizeUtil.dp2px(53);
            layoutParams.rightMargin = ScreenSizeUtil.dp2px(12);
            active_iv_join.setLayoutParams(layoutParams);
        }
        // 参加
        active_iv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 ignores the tap, status 1 may open the push screen, and any other
                // status, including 3, does nothing.
                if ("2".equals("" + activeBin.getStatus())) {
                    // 报名已结束，不做处理
                } else if ("1".equals("" + activeBin.getStatus())) {
                    if (is_wait_for_open == false) {
                        is_wait_for_open = true;
                        // Clears the debounce flag one second later, whether or not the camera
                        // screen opens.
                        mHandler.sendEmptyMessageDelayed(10021, 1000);

                        if (MyApplication.getInstance().isShowLoginHint(ActiveDetailsActivity.this) == false && MyApplication.getInstance().isShowLoginHint(ActiveDetailsActivity.this) == false) {
                            active_iv_join.setEnabled(false);


                            Camera mCamera = null;
                            try {
                                // Opens the camera only to probe that it can be used; Camera.open
                                // can throw when the camera is busy or the permission is denied,
                                // and returns null when there is no back-facing camera.
                                mCamera = Camera.open();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The probe camera is released before VideoPushActivity starts so that
                            // screen can open the camera itself.
                            if (mCamera != null) {
                                mCamera.release();
                                Intent intent = new Intent(ActiveDetailsActivity.this, VideoPushActivity.class);
                                intent.putExtra("special_id", activeBin.getSpecial_id());
                                startActivity(intent);
                            } else {
                                ToastUtils.showToast("请开启摄像头权限后再试..");
                            }

                            // The button was disabled only for the length of this synchronous
                            // check.
                            active_iv_join.setEnabled(true);
                        }

                    }
                }
            }
        });
    }

    private void initData() {
        user_id = ShareUtil.getInstance().get("user_id");
        user_token_src = ShareUtil.getInstance().get("user_token");
        // The caller must supply the ActiveBin extra; setData reads it right after the first
        // request is sent.
        activeBin = (ActiveBin) getIntent().getSerializableExtra("ActiveBin");

        // The request runs asynchronously, so setData below first shows the intent's data and the
        // response may redraw it later.
        special_get_activity_camera(false);

        resources = getResources();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a video or push screen allows a new tap even if message 10021 has not
        // yet arrived.
        is_wait_for_open = false;
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.active_psv_personage);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        registerForContextMenu(mListView);
        // Only the pull-down gesture is enabled; more pages are fetched through the scroll
        // listener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        View footerView = View.inflate(this, R.layout.foot_loading_more, null);
        foot_loading_more = (LinearLayout) footerView.findViewById(R.id.foot_loading_more);
        foot_over = (LinearLayout) footerView.findViewById(R.id.foot_over);
        // The footer is not selectable, so taps on it do not reach the item click listener.
        mListView.addFooterView(footerView, null, false);

        active_iv_join = (ImageView) findViewById(R.id.active_iv_join);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.d("ListViewScroll1", "firstVisibleItem:" + firstVisibleItem + "---visibleItemCount:" + visibleItemCount + "--totalItemCount:" + totalItemCount);
                // Fires when the last visible position sits two rows short of the end; for example
                // with 14 items, first 5 and 7 visible, 5 + 7 = 12 = 14 − 2.
                if (firstVisibleItem + visibleItemCount == totalItemCount - 2) {
                    // A count of 0 means no response has given a row count yet, or the server
                    // reported none, so page 1 is asked for again.
                    if (videoInfos_count == 0) {
                        special_get_activity_camera(false);
                    } else if (videoInfos != null && videoInfos.size() < videoInfos_count) {
                        foot_loading_more.setVisibility(View.VISIBLE);
                        foot_over.setVisibility(View.GONE);
                        // isLoadingMore stops repeated scroll events from sending a second request
                        // for the same next page.
                        if (!isLoadingMore) {
                            special_get_activity_camera(true);
                        }
                    } else {
                        foot_loading_more.setVisibility(View.GONE);
                        foot_over.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The adapter is created over this list; later responses hand it the new list through
        // updateList.
        videoInfos = new ArrayList<VideoInfo>();
        mAdapter = new ActiveDetailsAdapter(this, videoInfos, screen_width);
        mListView.setAdapter(mAdapter);

        // Inflated separately and added as a list header so it scrolls with the videos.
        mActiveLayout = View.inflate(this, R.layout.head_activity_active_title, null);
        mListView.addHeaderView(mActiveLayout);

        active_iv_back = (ImageView) mActiveLayout.findViewById(R.id.active_iv_back);
        active_btn_show_all = (ToggleButton) mActiveLayout.findViewById(R.id.active_btn_show_all);
        active_tv_explain = (LinearLayout) mActiveLayout.findViewById(R.id.active_tv_explain);
        active_tv_avtivetitle = (TextView) findViewById(R.id.active_tv_avtivetitle);

        iv_background_active = (ImageView) findViewById(R.id.iv_background_active);
        iv_user_icon_active = (ImageView) findViewById(R.id.iv_user_icon_active);
        tv_user_username = (TextView) findViewById(R.id.tv_user_username);
        active_tv_describe = (TextView) findViewById(R.id.active_tv_describe);
        tv_active_times = (TextView) findViewById(R.id.tv_active_times);
        tv_active_prize = (TextView) findViewById(R.id.tv_active_prize);
        tv_active_contants = (TextView) findViewById(R.id.tv_active_contants);
        tv_active_showtime = (TextView) findViewById(R.id.tv_active_showtime);
        tv_active_looktimes = (TextView) findViewById(R.id.tv_active_looktimes);
        active_iv_jubao = (ImageView) findViewById(R.id.active_iv_jubao);
        active_iv_share = (ImageView) findViewById(R.id.active_iv_share);

        // 举报
        active_iv_jubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reporting needs a logged-in chat session; otherwise the login prompt is shown.
                if (!DemoHXSDKHelper.getInstance().isLogined()) {
                    DialogUtil.getInstance().showUnLoginDialog(ActiveDetailsActivity.this);
                } else {
                    SetUserReportRP rp = new SetUserReportRP();
                    // Category 3 is sent together with this activity's special_id to the report
                    // dialog.
                    rp.setCategory_id(3);
                    rp.setSpecial_id(activeBin.getSpecial_id());
                    DialogUtil.getInstance().reportDialog(ActiveDetailsActivity.this,
                            rp);
                }
            }
        });

        active_btn_container = (LinearLayout) findViewById(R.id.active_btn_container);
        active_btn_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the container toggles the checkbox look and the explain section
                // together.
                if (!isChecked) {
                    active_btn_show_all.setChecked(true);
                    active_tv_explain.setVisibility(View.VISIBLE);
                } else {
                    active_btn_show_all.setChecked(false);
                    active_tv_explain.setVisibility(View.GONE);
                }

                isChecked = !isChecked;
            }
        });

        // 注册监听
        active_iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两项为下拉刷新头和活动头视图
                if (position >= 2) {
                    if (is_wait_for_open == false) {
                        is_wait_for_open = true;

                        // Positions 0 and 1 are the two headers, so list position 2 maps to
                        // adapter item 0.
                        VideoInfo videoInfo = (VideoInfo) mAdapter.getItem(position - 2);
                        VideoPermissionUtil.openVideo(ActiveDetailsActivity.this, videoInfo, null, new CheckVideoPwdCallback() {
                            @Override
                            public void onPwdWrong() {
                                ToastUtils.toast("密码错误");
                                mHandler.sendEmptyMessage(10021);
                            }

                            @Override
                            public void onOK(VideoInfo info) {
                                // On success the flag is cleared after 500 ms, which blocks a
                                // second tap while the video screen opens.
                                mHandler.sendEmptyMessageDelayed(10021, 500);
                            }

                            @Override
                            public void onFail(RespondInitial result) {
                                if (result != null) {
                                    ToastUtils.toast(result.getMsg());
                                }
                                // A failed open clears the flag at once so the user can retry.
                                mHandler.sendEmptyMessage(10021);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Number of the last page appended; it starts at 1 because the first request loads page 1.
     */
    private int pageIndex = 1;
    /**
     * True from sending a "more" request until its success or failure callback.
     */
    private boolean isLoadingMore;
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // The last-updated label is built from a string resource plus the current time.
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            pageIndex = 1;
            special_get_activity_camera(false);

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

            // Same choice as the scroll listener: reload page 1 when no count is known, fetch the
            // next page while items remain, otherwise toast and close the refresh header.
            if (videoInfos_count == 0) {
                special_get_activity_camera(false);
            } else if (videoInfos != null && videoInfos.size() < videoInfos_count) {
                special_get_activity_camera(true);
            } else {
                ToastUtils.showToast("已无更多");
                // Message 1 completes the refresh through the handler because no request was sent
                // to do it.
                mHandler.sendEmptyMessage(1);
            }

        }
    };

    private List<VideoInfo> videoInfos;
    /**
     * Total rows reported by the last response; it is 0 until the first response is parsed.
     */
    protected int videoInfos_count;

    private void special_get_activity_camera(final boolean isMore) {
        GetActivityCameraRP rp = new GetActivityCameraRP();
        // Without an activeBin the request is sent with no special_id.
        if (activeBin != null) {
            rp.setSpecial_id(activeBin.getSpecial_id());
        }
        // The user token is attached only when one is stored in shared preferences.
        if (!TextUtils.isEmpty(user_token_src)) {
            User user = new User();
            user.setUser_token_src(user_token_src);
            rp.setUser(user);
        }
        // Page size of 10 rows per request.
        rp.setPs("10");
        if (isMore == true) {
            // Requests the page after pageIndex, so the first "more" request after page 1 sends
            // pi=2; pageIndex advances once that page is appended. Only a pull-down
            // refresh resets pageIndex to 1; a non-more request sends 1 without resetting it.
            isLoadingMore = true;
            rp.setPi("" + (pageIndex + 1));
        } else {
            rp.setPi("1");
        }

        MyAsyncTaskUtil.getInstance().requestSRV("special_get_activity_camera", rp, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                // Closes the refresh header for both refreshes and page loads.
                mPullRefreshListView.onRefreshComplete();
                if (isMore) {
                    isLoadingMore = false;
                }
                // 解析数据
                Gson gson = new Gson();
                List<VideoInfo> videoInfos = null;
                String bin_string;
                ActiveBin bin = null;

                int rowcount;
                try {
                    // The response tag is JSON with rowcount, activity_detail and, when rowcount
                    // is not 0, a source array of videos.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    rowcount = jsonObject.getInt("rowcount");
                    bin_string = jsonObject.getString("activity_detail");
                    bin = gson.fromJson(bin_string, new TypeToken<ActiveBin>() {
                    }.getType());
                    // Stored before the video list is parsed, so the scroll and pull-up checks use
                    // the new total even if parsing source fails.
                    videoInfos_count = rowcount;
                    if (rowcount != 0) {
                        String sourceJson = jsonObject.getString("source");
                        videoInfos = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>() {
                        }.getType());
                    } else {
                        videoInfos = new ArrayList<VideoInfo>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or unparsable activity_detail leaves the current header as it is.
                if (bin != null) {
                    activeBin = bin;
                    setData();
                }
                // An empty or unparsed page leaves the shown list, pageIndex and the adapter
                // unchanged.
                if (videoInfos == null || videoInfos.size() == 0) {
                    return;
                }
                // Appends the page and advances pageIndex only when items arrived, so a failed or
                // empty "more" request asks for the same page next time.
                if (isMore == true) {
                    pageIndex++;
                    ActiveDetailsActivity.this.videoInfos.addAll(videoInfos);
                } else {
                    // Page 1 replaces the field outright with the parsed list.
                    ActiveDetailsActivity.this.videoInfos = videoInfos;
                }
                mAdapter.updateList(ActiveDetailsActivity.this.videoInfos);

            }

            @Override
            public void onFail(RespondInitial result) {
                // Failure also clears isLoadingMore so a later scroll can retry the same page.
                mPullRefreshListView.onRefreshComplete();
                if (isMore) {
                    isLoadingMore = false;
                }
                if (result != null) {
                    LogUtils.e("special_get_activity_camera", "" + result.getErrorMsg());
                }
            }
        });
    }

    /**
     * Created on the main thread, so every message here runs on the UI thread: 1 closes the
     * refresh header, 98 and 99 start a refresh, 10021 clears the debounce flag.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    mPullRefreshListView.onRefreshComplete();
                    break;

                case 98:
                    mPullRefreshListView.setRefreshing();
                    break;
                case 99:
                    // The mode is set again before refreshing so setRefreshing runs the pull-down
                    // path and page 1 is reloaded.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();

                    break;

                case 10021:
                    is_wait_for_open = false;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer so later notifications no longer post to this screen's handler.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }

    }
}
