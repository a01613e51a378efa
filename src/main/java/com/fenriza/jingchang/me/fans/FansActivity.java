/*
 * Shows the signed-in user's fans in a pull-to-refresh list, paged ten at a time. Opening the
 * screen posts a delayed message that puts the list into its refreshing state, and the refresh
 * listener then calls getFans for page one. Pulling up asks for the next page only while fewer
 * rows are loaded than the total the server last reported. getFans sends the stored user id and
 * token and asks for that same user's fans; its callback replaces or extends fansInfos, the list
 * the adapter also holds, and then redraws. Tapping a row opens that user's profile.
 */
package com.fenriza.jingchang.me.fans;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.FollowAndFansUser;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.GetFollowAndFansRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private TextView tv_title_centre;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private List<FollowAndFansUser> fansInfos;
    private FansListAdapter adapter;
    private Resources resources;

    /**
     * Page size sent as ps, and the divisor used to work out the next page number.
     */
    private final int PS = 10;
    /**
     * Total fan count from the last response's rowcount; pull-up loads more only while fansInfos
     * holds fewer entries than this.
     */
    private int fans_count;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        resources = getResources();
        initView();
        registListener();
        initData();
    }

    private void initData() {
        fansInfos = new ArrayList<>();
        adapter = new FansListAdapter(fansInfos, this);
        listView.setAdapter(adapter);
        // Message 99 is handled after 200 ms by calling setRefreshing, which shows the refreshing
        // state and drives the first load through onRefreshListener2.
        mHandler.sendEmptyMessageDelayed(99, 200);
    }

    private void registListener() {
        iv_return.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(FansActivity.this, PersonageInfoActivity.class);
                // Positions from the refreshable list are offset by one from fansInfos indexes, so
                // row position 1 is fansInfos index 0.
                intent.putExtra("target_userid", fansInfos.get(position - 1).getUser_id());
                startActivity(intent);
            }
        });
    }

    private void initView() {

        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);

        refreshListView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        refreshListView.setOnRefreshListener(onRefreshListener2);
        listView = refreshListView.getRefreshableView();

        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("粉丝");

    }

    /**
     * Pull-down reloads page one and replaces the list; pull-up appends the next page or, when
     * everything is already loaded, only ends the refresh.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Stamps the header label with the current time before the request starts.
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

            getFans(PS, false);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

            // Example: with fans_count 23 and 20 rows loaded, another page is requested; with 23
            // of 23 loaded, the toast shows instead.
            if(fansInfos.size() < fans_count) {
                getFans(PS, true);
            } else {
                ToastUtils.showToast("已无更多");
                // No request was made on this path, so message 1 is what ends the pull-up
                // indicator.
                mHandler.sendEmptyMessage(1);
            }
        }

    };

    /**
     * Runs on the thread that created the activity: message 99 starts refreshing and message 1
     * ends it.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 99:
                    refreshListView.setRefreshing();
                    break;
                case 1:
                    refreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
        }
    }

    private void getFans(int ps, boolean isMore){

        final GetFollowAndFansRP followRP = new GetFollowAndFansRP();
        followRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        followRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        // The target is the caller's own id, so the server returns the current user's fans.
        followRP.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        followRP.setPs(ps + "");
        if (isMore){
            // Next page number comes from the rows already held: 20 rows with ps 10 gives 20/10 +
            // 1 = page 3.
            followRP.setPi(fansInfos.size()/ps + 1 + "");
        } else {
            followRP.setPi("1");
        }

        MyAsyncTaskUtil.getInstance().requestSRV("social_get_fans_user", followRP, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The indicator is ended first so it stops even if the parsing below throws.
                refreshListView.onRefreshComplete();
                Gson gson = new Gson();
                List<FollowAndFansUser> infos = new ArrayList<FollowAndFansUser>();
                try {
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowCount = jsonObject.getInt("rowcount");
                    // Stored before the zero check so an empty result also resets the total that
                    // pull-up compares against.
                    fans_count = rowCount;
                    if (rowCount != 0) {
                        String source = jsonObject.getString("source");
                        infos = gson.fromJson(source, new TypeToken<List<FollowAndFansUser>>() {}.getType());
                        // A pull-down replaces the list; a pull-up appends to it.
                        if (!isMore){
                            fansInfos.clear();
                        }
                        fansInfos.addAll(infos);

                        // fansInfos is the list the adapter was built with, so update passes the
                        // same reference and the notify redraws the merged rows.
                        adapter.update(fansInfos);
                        adapter.notifyDataSetChanged();
                    } else if (!isMore) {
                        fansInfos.clear();
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // Only ends the indicator; the rows already loaded are kept.
                refreshListView.onRefreshComplete();
            }
        });
    }
}
