/*
 * Shows the signed-in user's camera viewing history as a pull-to-refresh list grouped by date.
 * Pulling down requests page 1 and clears the loaded items. Pulling up requests the next page only
 * while fewer items are held than the server's rowcount. Each successful reply appends the parsed
 * VideoInfo entries to videoInfos, regroups all of them into dateBeans by operation date, and
 * hands that list to the adapter. videoInfos, dateBeans and videoInfos_count are shared by the
 * request callback, the grouping step and the refresh listener, and initData must create the lists
 * and adapter before the first refresh fires.
 */
package com.fenriza.jingchang.me.history;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.history.bean.HistoryDateBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView   iv_return;
    private TextView    tv_title_centre;
    private ImageView   iv_nothing;//无记录显示
    
    private PullToRefreshListView   mPullRefreshListView;
    private ListView history_date_listview;
    
    private HistoryList3Adapter     list3Adapter;
    
    
    /**
     * One entry per run of equal operation dates, rebuilt from videoInfos after each reply; the
     * adapter is given this same list.
     */
    private List<HistoryDateBean> dateBeans;
    /**
     * All items loaded so far, in server order; its size decides the next page index.
     */
    private List<VideoInfo> videoInfos;
    
    private Resources   resources;
    
    /**
     * 网络数据个数
     */
    private int videoInfos_count;
    
    /**
     * 刷新类别标记
     */
    private static final int PULL_TO_LOAD_MORE = 1;
    
    /**
     * Page size sent with every request.
     */
    private final int PS= 10;
    /**
     * Message code for the delayed first refresh, kept distinct from PULL_TO_LOAD_MORE, which is
     * 1.
     */
    private final int SHOW_DELAY = 99;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        initView();
        registListener();
        initData();
        // resources is read only inside the refresh listener callbacks, which run after the
        // delayed message, so assigning it after initData still comes before its first use.
        resources = getResources();
    }
    
    private void initData() {
        dateBeans = new ArrayList<HistoryDateBean>();
        videoInfos = new ArrayList<VideoInfo>();
        list3Adapter = new HistoryList3Adapter(dateBeans, this);
        history_date_listview.setAdapter(list3Adapter);

        // The handler calls setRefreshing on the pull-to-refresh list 200 ms later, and this class
        // makes its data requests only from that list's refresh listener.
        mHandler.sendEmptyMessageDelayed(SHOW_DELAY, 200);
    }
    
    /**
     * @param ps
     * @param is_more
     * 请求服务器用户观看的摄像头列表
     */
    private void getCameraDataFromServer(int ps, final boolean is_more) {
        GetCameraListRP getCameraListRP = new GetCameraListRP();
        getCameraListRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        getCameraListRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        getCameraListRP.setPs("" + ps);
        if (is_more) {
            // Next page index comes from the items already held, e.g. 20 items with ps 10 gives
            // 20/10+1 = 3.
            getCameraListRP.setPi("" + (videoInfos.size() / ps + 1));
        } else {
            getCameraListRP.setPi("1");
            // A fresh load drops earlier items, so the reply replaces the list rather than
            // extending it.
            videoInfos.clear();
        }
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_user_view_camera",getCameraListRP, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The spinner is stopped before parsing, so it ends even when the reply cannot be
                // parsed.
                mPullRefreshListView.onRefreshComplete();
                Gson gson = new Gson();
                List<VideoInfo> temp = new ArrayList<VideoInfo>();
                try {
                    // The reply's tag must be a JSON object with an integer rowcount and, when
                    // rowcount is non-zero, a source array of VideoInfo.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    // Stored as the total the server reports; onPullUpToRefresh compares it with
                    // videoInfos.size().
                    videoInfos_count = jsonObject.getInt("rowcount");
                    if(videoInfos_count!=0){
                        String source = jsonObject.getString("source");
                        temp = gson.fromJson(source, new TypeToken<List<VideoInfo>>(){}.getType());
                        videoInfos.addAll(temp);
                        iv_nothing.setVisibility(View.INVISIBLE);
                        divisionVideoInfoByDate();
                        list3Adapter.update(dateBeans);
                        list3Adapter.notifyDataSetChanged();
                    }else{
                        iv_nothing.setVisibility(View.VISIBLE);
                        // After a fresh load videoInfos is already empty, so regrouping here
                        // clears the groups on screen.
                        divisionVideoInfoByDate();
                        list3Adapter.update(dateBeans);
                        list3Adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e .printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(RespondInitial result) {
                // result may be null; then no message is shown, but the spinner is still stopped.
                if (result!=null) {
                    ToastUtils.toast(result.getMsg());
                }
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
    
    private void registListener() {
        iv_return.setOnClickListener(this);
    }
    
    /**
     * 根据日期对videoinfolist进行划分
     */
    private void divisionVideoInfoByDate() {
        // Rebuilt from scratch on each call, so groups never pile up across replies.
        dateBeans.clear();
        String temp ="";
        List<VideoInfo> list = null;
        HistoryDateBean  dateBean = null;
        for(VideoInfo  info:videoInfos){
            // A new group starts whenever the date differs from the previous item's, so only
            // adjacent items share a group: dates A, A, B, A give three groups [A,A], [B], [A].
            // The null checks force a new group for the first item.
            if(list==null||dateBean==null||!temp.equals(info.getOperation_date())){
                temp = info.getOperation_date();
                list = new ArrayList<VideoInfo>();
                list.add(info);
                dateBean = new HistoryDateBean();
                dateBean.setDate(temp);
                dateBean.setVideoInfos(list);
                dateBeans.add(dateBean);
            }else{
                temp = info.getOperation_date();
                list.add(info);
                dateBean.setDate(temp);
                dateBean.setVideoInfos(list);
            }
        }
    }
    
    /**
     * Created with the default constructor during activity construction, so both messages are
     * handled on the UI thread that owns the list view.
     */
    private final Handler   mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SHOW_DELAY:
                    mPullRefreshListView.setRefreshing();
                    break;
                case PULL_TO_LOAD_MORE:
                    // Ends the pull-up spinner when there is nothing left to load.
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    
    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
        
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.history_record_listview);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        history_date_listview = mPullRefreshListView.getRefreshableView();
        // Pauses image loading while the list is scrolled or flung.
        history_date_listview.setOnScrollListener(new PauseOnScrollListener(ImageUtil.imageLoader,true,true));
        history_date_listview.setDivider(null);
        
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("浏览记录");
    }
    
    /**
     * Label text last shown under the pull indicator; rebuilt on each pull.
     */
    private String lastUpdateTime = null;
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)+ DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            getCameraDataFromServer(PS, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)+ DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // Asks for more only while the server total exceeds what is held, e.g. 20 held of 23
            // requests page 3, while 23 of 23 only ends the spinner.
            if (videoInfos.size() < videoInfos_count) {
                getCameraDataFromServer(PS, true);
            } else {
                // Sent through the handler so onRefreshComplete runs after this callback returns.
                mHandler.sendEmptyMessage(PULL_TO_LOAD_MORE);
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;

            default:
                break;
        }
    }

}
