/*
 * Shows the ranking of videos submitted to one dialect activity as a pull-to-refresh list, fetched
 * page by page with the special_get_spring_festival_camera request, plus a banner with the
 * viewer's own rank. initData reads the ActiveBin and loads page one. Pulling down reloads page
 * one, and pulling up appends the next page until the server's rowcount is reached. Each response
 * updates ranking, videoInfos_count and videoInfos, then hands the list to LocalismRankingAdapter.
 * Tapping a row opens its video through VideoPermissionUtil, and a flag cleared by a delayed
 * handler message blocks a second open while one is pending.
 */
package com.fenriza.jingchang.video.piazza.springfestival;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetActivityCameraRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频排名
 */
public class LocalismRankingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is set in initData from the intent. Its special id keys every list request, and its
     * name fills the rank banner.
     */
    private ActiveBin               localismBin;
    private ImageView               iv_title;
    private TextView                tv_current_champion;
    private ImageView                iv_back;
    private ImageView               iv_close;
    private ImageView               iv_challenge;
    private ListView                lv_localism_list;
    private PullToRefreshListView   mPullRefreshListView;
    /**
     * These are the rows loaded so far. The adapter holds this same list object until a first-page
     * load replaces it with a new one.
     */
    private ArrayList<VideoInfo>    videoInfos;
    private LocalismRankingAdapter  liveAdapter;                                 // adapter
    /**
     * This is true from a row tap until 500 ms after the open call reports back, and taps in
     * between are ignored.
     */
    private boolean                 is_wait_for_open;
    /**
     * This is the viewer's rank from the last parsed response. A value of zero or less shows the
     * not-ranked text.
     */
    protected int ranking;
    /**
     * This is the server's total row count from the last response. While it is zero, pull-up
     * reloads the first page instead of paging.
     */
    private int videoInfos_count;

    /**
     * Messages are ignored once the activity is finishing, so no view is touched after the screen
     * closes.
     */
    private Handler                 handler        = new Handler() {
                                                       public void handleMessage(Message msg) {
                                                           if (!isFinishing()) {
                                                               switch (msg.what) {
                                                               // This is sent when pull-up finds nothing more to
                                                               // load, to end the refresh indicator.
                                                               case 1:
                                                                   mPullRefreshListView.onRefreshComplete();
                                                                   break;
                                                               // This is sent 500 ms after an open attempt ends,
                                                               // and it allows the next row tap.
                                                               case 10021:
                                                                   is_wait_for_open = false;
                                                                   break;

                                                               default:
                                                                   break;
                                                               }
                                                           }
                                                       };
                                                   };

    /**
                                                   下拉刷新监听
                                                   */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                                                String lastUpdateTime;

                                                                @Override
                                                                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                                    // The header is stamped with the current time before
                                                                    // the list reloads from page one.
                                                                    lastUpdateTime = resources.getString(R.string.update_for_last)
                                                                            + DateUtil.getCommentTime(System.currentTimeMillis());
                                                                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
                                                                    
                                                                    special_get_spring_festival_camera(false);
                                                                }

                                                                @Override
                                                                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                                    lastUpdateTime = resources.getString(R.string.update_for_last)
                                                                            + DateUtil.getCommentTime(System.currentTimeMillis());
                                                                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
                                                                    // With no known total, nothing can be paged, so the
                                                                    // first page is fetched again, for example after a
                                                                    // first load that failed.
                                                                    if (videoInfos_count == 0) {
                                                                        special_get_spring_festival_camera(false);
                                                                        return;
                                                                    }
                                                                    // With 20 rows held and a total of 35, the next page
                                                                    // is requested. At 35 of 35, the user is told there
                                                                    // is no more.
                                                                    if (videoInfos!=null && videoInfos.size() < videoInfos_count) {
                                                                        special_get_spring_festival_camera(true);
                                                                    } else {
                                                                        ToastUtils.showToast("已无更多");
                                                                        // The refresh indicator is ended through the
                                                                        // handler, because no request will be made to call
                                                                        // onRefreshComplete.
                                                                        handler.sendEmptyMessage(1);
                                                                    }
                                                                }

                                                            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localism_ranking);
        // The list is created before initView so that the adapter is built around it.
        videoInfos = new ArrayList<VideoInfo>();

        initView();
        initListeners();
        setScreenWH();
        initData();
    }

    private void initView() {
        iv_title = (ImageView) findViewById(R.id.iv_title);
        tv_current_champion = (TextView) findViewById(R.id.tv_current_champion);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_challenge = (ImageView) findViewById(R.id.iv_challenge);
        // The pull-to-refresh wrapper carries the list id. The plain ListView inside it is what
        // gets the adapter and the item clicks.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_localism_list);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        lv_localism_list = mPullRefreshListView.getRefreshableView();
        lv_localism_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        registerForContextMenu(lv_localism_list);   
        liveAdapter = new LocalismRankingAdapter(this, videoInfos, screen_width);
        lv_localism_list.setAdapter(liveAdapter);  
        //隐藏分割线  
        lv_localism_list.setDivider(null);  
    }

    private void initData() {
        localismBin = (ActiveBin) getIntent().getSerializableExtra("ActiveBin");
        
        // The first page loads as soon as the ActiveBin is known, since the request reads its
        // special id.
        special_get_spring_festival_camera(false);
    }

    private void initListeners() {
        iv_back.setOnClickListener(this);
        iv_challenge.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        lv_localism_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a data row, so a tap at position n opens
                // videoInfos[n - 1].
                if (position >= 1) {
                    if (is_wait_for_open) {
                        return;
                    }
                    // The flag is set before the open call so that a quick second tap returns
                    // early. Each of the three callbacks below clears it through message 10021
                    // after 500 ms.
                    is_wait_for_open = true;
                    final VideoInfo info = videoInfos.get(position - 1);

                        VideoPermissionUtil.openVideo(
                                LocalismRankingActivity.this,
                                info,
                                null, new CheckVideoPwdCallback() {
                            
                            @Override
                            public void onPwdWrong() {
                                ToastUtils.toast("密码错误");
                                handler.sendEmptyMessageDelayed(10021, 500);
                            }

                            @Override
                            public void onOK(VideoInfo info) {
                                handler.sendEmptyMessageDelayed(10021, 500);
                            }

                            @Override
                            public void onFail(RespondInitial result) {
                                // A null result only clears the wait flag and shows no toast.
                                if (result!=null) {
                                    ToastUtils.toast(result.getMsg());
                                }
                                handler.sendEmptyMessageDelayed(10021, 500);
                            }
                        });
                        
                    
                }
            }
        });
    }

    private void setScreenWH() {
        // The title is 58 percent of the screen width and 0.46 times as tall as it is wide, so a
        // 1080 px screen gives 626 by 288 px.
        iv_title.getLayoutParams().width = (int) (screen_width*0.58f);
        iv_title.getLayoutParams().height = (int) (screen_width*0.58f*0.46);
    }

    private void special_get_spring_festival_camera(final boolean isMore) {
        
        // isMore true appends the returned rows to those already held; false replaces them.
        // Pages of 10: pull-up asks for the page after the rows already loaded.
        GetActivityCameraRP rp = new GetActivityCameraRP();
        rp.setSpecial_id(localismBin.getSpecial_id());
        rp.setPs("10");
        // With 20 rows held, 20 / 10 + 1 asks for page 3. A refresh always asks for page 1.
        rp.setPi(isMore ? "" + (videoInfos.size() / 10 + 1) : "1");
        // Both callbacks check isFinishing first, because the response can arrive after the screen
        // has closed.
        MyAsyncTaskUtil.getInstance().requestSRV("special_get_spring_festival_camera", rp, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                if (!isFinishing()) {
                    // The pull indicator ends whatever the payload holds.
                    mPullRefreshListView.onRefreshComplete();
                    Gson gson = new Gson();
                    ArrayList<VideoInfo> list = null;
                    try {
                        // The payload is JSON in the result tag, with rowcount, ranking and, when
                        // rowcount is non-zero, a source array of VideoInfo.
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        int rowcount = jsonObject.getInt("rowcount");
                        ranking = jsonObject.getInt("ranking");
                        videoInfos_count = rowcount;
                        if (rowcount != 0) {
                            String sourceJson = jsonObject.getString("source");
                            // Gson needs the TypeToken to keep the List<VideoInfo> element type at
                            // runtime.
                            list = gson.fromJson(sourceJson, new TypeToken<List<VideoInfo>>() {
                            }.getType());
                        }else {
                            list = new ArrayList<VideoInfo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ranking > 0) {
                        String ranking_str = "恭喜你，你在"+localismBin.getName()+"方言中排名第"+StringUtils.bigNumberToString(ranking)+"位";
                        SpannableStringBuilder builder = new SpannableStringBuilder(ranking_str);
                        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(resources.getColor(R.color.yellow_spring));
                        // The greeting before the name is six characters long, so the yellow span
                        // covers exactly the activity name. A three-character name gets the span 6
                        // to 9.
                        builder.setSpan(yellowSpan, 6, localismBin.getName().length()+6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_current_champion.setText(builder);
                    }else {
                        tv_current_champion.setText("你还没有排名，赶快参与吧！");
                    }
                    
                    // An empty or missing list returns before the adapter update, so a refresh
                    // that finds no rows leaves the old rows in place. rowcount and the banner
                    // have still been updated above.
                    if (list==null||list.size() == 0) {
                        return;
                    }
                    if (isMore) {
                        videoInfos.addAll(list);
                    } else {
                        // A first-page load swaps in the new list object, and updateList points
                        // the adapter at it.
                        videoInfos = list;
                    }
                    liveAdapter.updateList(videoInfos);
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (!isFinishing()) {
                    // A failure also ends the pull indicator, and a non-null result shows its
                    // message.
                    mPullRefreshListView.onRefreshComplete();
                    if (result!=null) {
                        ToastUtils.toast(result.getMsg());
                        LogUtils.e("camera_get_camera_list", result.getErrorMsg()+"");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                
                break;
            case R.id.iv_challenge:
                Intent intentRecordSmall = new Intent(this, RecordSmallVideoActivity.class);
                intentRecordSmall.putExtra("ActiveBin", localismBin);
                startActivity(intentRecordSmall);
                // This ranking screen closes once recording starts.
                finish();
                break;
            case R.id.iv_close:
                // This walks the app-wide activity list and finishes every open
                // SpringFestivalActivity and LocalismActivity, then finishes this screen.
                for (int i = 0; i < MyApplication.all_Activities.size(); i++) {
                    BaseActivity act = MyApplication.all_Activities.get(i);
                    String name = act.getClass().getName();
                    if (SpringFestivalActivity.class.getName().equals(name)) {
                        act.finish();
                    } else if (LocalismActivity.class.getName().equals(name)) {
                        act.finish();
                    } 
                }
                finish();
                break;

            default:
                break;
        }
    }

}
