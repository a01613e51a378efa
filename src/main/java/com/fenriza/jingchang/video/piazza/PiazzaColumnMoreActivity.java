/*
 * Shows a pull-to-refresh list of videos for one column, loaded ten at a time from the server.
 * onCreate builds the views, reads the intent extras, then has mHandler start a refresh 200 ms
 * later. A pull-down reloads page one; a pull-up fetches the next page until the loaded count
 * reaches the total the server reported. Each response is parsed from its JSON tag into VideoInfo
 * objects, merged into videoInfos and handed to the adapter. special_get_more_dub_video runs the
 * same parse and merge for a special's dubbing videos and also sets the title from the response.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 栏目中间的更多视频页面
 */
public class PiazzaColumnMoreActivity extends Activity {
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private ColumnMoreAdapter mAdapter;
    private ImageView iv_return;
    private TextView tv_title_centre;
    /**
     * Total row count from the last response's rowcount. It stays 0 until a response arrives,
     * which makes a pull-up load page one instead of the next page.
     */
    private int videoInfos_count;

    // 传递过来的channel_id
    private String special_id;

    /**
     * Videos loaded so far, and its size decides the next page number. Load-more pages are
     * appended to it, and a first-page response replaces it with a new list.
     */
    private ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    private Resources resources;
    private String param_type;
    private String param_value;

    private String columnName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piazza_column_more);

        // initView must run first: initData writes the title into tv_title_centre, and
        // registerListener needs iv_return.
        initView();
        initData();
        registerListener();
    }

    private void registerListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        special_id = intent.getStringExtra("special_id");
        param_type = intent.getStringExtra("param_type");
        param_value = intent.getStringExtra("param_value");
        columnName = intent.getStringExtra("columnName");
        // Set before the delayed first refresh fires, because both refresh handlers build their
        // label from it.
        resources = getResources();
        if (!TextUtils.isEmpty(columnName)) {
            tv_title_centre.setText(columnName);
        }
        // The delay starts the first refresh after onCreate has returned. Message 98 puts the list
        // into its refreshing state, which starts a load.
        mHandler.sendEmptyMessageDelayed(98, 200);
    }

    private void initView() {
        // 返回
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setVisibility(View.VISIBLE);
        // 标题
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        // piazzaMoreVideosList
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_piazza_column_more);
        // 设置listview
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        listView = mPullRefreshListView.getRefreshableView();
        mAdapter = new ColumnMoreAdapter(this);
        listView.setAdapter(mAdapter);
    }

    /**
     * Message codes: 98 starts a refresh in the current mode, 99 first restricts the mode to
     * pull-from-start and then refreshes, and 1 ends the refresh animation.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 98:
                    mPullRefreshListView.setRefreshing();
                    break;
                case 99:
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                    break;
                case 1:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };


    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Shared by both pull directions; the label shows when the latest refresh began.
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);
            // A pull-down always restarts from page one and replaces the list.
            updateVideoInfos(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);

            // Three cases apply. With no total known yet, page one is loaded. With fewer videos
            // than the total, the next page is loaded, so 20 of 35 asks for page 3. When
            // everything is loaded, a toast is shown and message 1 stops the spinner.
            if (videoInfos_count == 0) {
                updateVideoInfos(false);
            } else if (videoInfos != null
                    && (videoInfos.size()) < videoInfos_count) {
                updateVideoInfos(true);
            } else {
                ToastUtils.showToast("已无更多");
                mHandler.sendEmptyMessage(1);
            }
        }

    };

    // 获取视频列表
    private void updateVideoInfos(final boolean isMore) {
        // Both load kinds share this request; only the page index pi depends on isMore. The
        // param_type and param_value from the intent are sent as given.
        String user_id = ShareUtil.getInstance().get("user_id");
        String channel_id = special_id;
        GetCameraListRP request = new GetCameraListRP();
        request.setUser_id(user_id);
        request.setChannel_id(channel_id);
        request.setType("hot_pic");
        // 页面大小
        request.setPs("10");
        request.param_type = param_type;
        request.param_value = param_value;
        // 加载更多时请求下一页
        if (isMore) {
            // The next page assumes full pages of ten: 20 loaded gives 20 / 10 + 1 = 3, and 25
            // loaded also gives 3 through integer division.
            request.setPi("" + (videoInfos.size() / 10 + 1));
        } else {
            request.setPi("1");
        }
        HttpTaskCallBack callBack = new HttpTaskCallBack() {
            @Override
            public void onFail(RespondInitial result) {
                // The refresh indicator is stopped first, so a failed request does not leave it
                // spinning, and the list keeps what it had.
                mPullRefreshListView.onRefreshComplete();
                if (result != null) {
                    LogUtils.e("PiaazzaColumnMoreActivity",
                            "camera_get_camera_list" + result.getErrorMsg());
                }
            }

            @Override
            public void onOK(RespondInitial result) {
                mPullRefreshListView.onRefreshComplete();
                ArrayList<VideoInfo> video_infos = null;
                Gson gson = new Gson();
                try {
                    // The payload is JSON in the response tag, with rowcount and, when rowcount is
                    // nonzero, a source array of videos. Any parse error is printed and leaves
                    // video_infos null.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowcount = jsonObject.getInt("rowcount");
                    // The total is stored before the videos are parsed, so pull-up decisions use
                    // the latest value.
                    videoInfos_count = rowcount;
                    if (rowcount != 0) {
                        String source = jsonObject.getString("source");
                        video_infos = gson.fromJson(source,
                                new TypeToken<List<VideoInfo>>() {
                                }.getType());
                    } else {
                        video_infos = new ArrayList<VideoInfo>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 做判断
                if (video_infos == null || video_infos.size() == 0) {
                    // On a first load the adapter gets whatever came back, so an empty page
                    // empties the list. A load-more with no videos changes nothing.
                    if (!isMore) {
                        // 首次加载
                        videoInfos = video_infos;
                        mAdapter.updateList(videoInfos);
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // 更多加载
                if (isMore) {
                    // Appending relies on pages arriving in order, and the size after this feeds
                    // the next page number.
                    videoInfos.addAll(video_infos);
                } else {
                    // 首次加载
                    videoInfos = video_infos;
                }
                if (videoInfos.size() > 0 && videoInfos.size() <= 5) {

                } else if (videoInfos.size() > 5) {
                    ArrayList<VideoInfo> tempList = new ArrayList<VideoInfo>();
                    tempList.addAll(videoInfos.subList(0, 5));
                }
                mAdapter.updateList(videoInfos);
                mAdapter.notifyDataSetChanged();
            }
        };
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_list_new",
                request, callBack);
    }


    // 获取video的列表
    private void special_get_more_dub_video(final boolean isMore) {
        // 获取网络数据
        GetActivityCameraRP request = new GetActivityCameraRP();
        request.setSpecial_id(special_id);
        // 判断是否登录
        String user_token_src = ShareUtil.getInstance().get("user_token");
        // The user token is attached only when one is stored, so a logged-out request goes without
        // a user.
        if (!TextUtils.isEmpty(user_token_src)) {
            User user = new User();
            user.setUser_token_src(user_token_src);
            request.setUser(user);
        }

        // 获取网络数据
        MyAsyncTaskUtil.getInstance().requestSRV("special_get_more_dub_video",
                request, new HttpTaskCallBack() {
                    @Override
                    public void onFail(RespondInitial respondInitial) {
                        mPullRefreshListView.onRefreshComplete();
                        if (respondInitial != null) {
                            LogUtils.e(
                                    "special_get_more_dub_video",
                                    ""
                                            + respondInitial.getErrorMsg());
                        }
                    }
                    @Override
                    public void onOK(RespondInitial respond) {
                        mPullRefreshListView.onRefreshComplete();
                        ArrayList<VideoInfo> video_infos = null;
                        Gson gson = new Gson();
                        try {
                            // Besides rowcount and source, this response carries activity_detail,
                            // whose name becomes the page title. A parse error is printed and
                            // leaves video_infos null.
                            JSONObject jsonObject = new JSONObject(respond.getTag());
                            int rowcount = jsonObject.getInt("rowcount");
                            String bin_string = jsonObject.getString("activity_detail");
                            ActiveBin bin = gson.fromJson(bin_string, new TypeToken<ActiveBin>() {
                            }.getType());
                            tv_title_centre.setText(bin.getName());
                            videoInfos_count = rowcount;
                            if (rowcount != 0) {
                                String source = jsonObject.getString("source");
                                video_infos = gson.fromJson(source, new TypeToken<List<VideoInfo>>() {
                                }.getType());
                            } else {
                                video_infos = new ArrayList<VideoInfo>();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 做判断
                        if (null != video_infos
                                && (video_infos.size() != 0 || !isMore)) {
                            // 加载更多
                            if (isMore) {
                                // Only a non-null result is applied. A first load always replaces
                                // the list, even with an empty page, while a load-more appends
                                // only when the page has videos.
                                videoInfos.addAll(video_infos);
                            } else {
                                // 首次加载
                                videoInfos = video_infos;
                            }
                            mAdapter.updateList(videoInfos);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


}
