/*
 * Shows the signed-in user's followed users in a pull-to-refresh list, ten per page, and opens a
 * user's profile on tap. onCreate builds the views and wires the listeners. initData then attaches
 * an adapter over followInfos and posts a delayed message whose handler puts the list into its
 * refreshing state, which runs the pull-down listener and so fetches page 1. Pull-down reloads
 * from page 1 and replaces the rows, while pull-up appends the next page only while fewer rows are
 * held than the total the server last reported.
 */
package com.fenriza.jingchang.me.attention;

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

/**
 * 关注界面
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows requested per page; also the divisor that turns the loaded row count into the next page
     * number.
     */
    private final int pageSize = 10;

    private Resources resources;

    private ImageView iv_return;
    private TextView tv_title_centre;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * List shared with the adapter; the request callback clears or appends it and then hands it
     * back through update.
     */
    private List<FollowAndFansUser> followInfos;
    private AttentionListAdapter adapter;
    /**
     * Total row count from the last reply; pull-up compares the loaded size against it to decide
     * whether another page exists.
     */
    private int follow_count;

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        resources = getResources();

        initView();
        registListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        followInfos = new ArrayList<FollowAndFansUser>();
        adapter = new AttentionListAdapter(followInfos, this);

        listView.setAdapter(adapter);

        // The first load is not started directly: after 200 ms message 99 calls setRefreshing, and
        // the pull-down listener then requests page 1.
        mHandler.sendEmptyMessageDelayed(99,200);
    }

    private void registListener() {
        iv_return.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AttentionActivity.this, PersonageInfoActivity.class);
                // The list position runs one ahead of the followInfos index because of the refresh
                // list's header row, so position 1 maps to the first user.
                intent.putExtra("target_userid", followInfos.get(position - 1).getUser_id());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        refreshListView = (PullToRefreshListView)findViewById(R.id.attention_listview);
        refreshListView.setOnRefreshListener(onRefreshListener2);
        listView = refreshListView.getRefreshableView();

        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("关注");
    }

    /**
     * Requests one page of users followed by the stored user_id, with the same id as the target;
     * isMore chooses between appending the next page and replacing everything from page 1.
     */
    private void getFollowUsers(int ps, final boolean isMore){
        GetFollowAndFansRP followRP = new GetFollowAndFansRP();
        followRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        followRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        followRP.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        followRP.setPs(ps + "");
        if (isMore) {
            // The next page is the number of full pages loaded plus one, e.g. 20 rows with ps 10
            // gives page 3.
            followRP.setPi((followInfos.size() / ps + 1) + "");
        }else {
            followRP.setPi("1");
        }
        MyAsyncTaskUtil.getInstance().requestSRV("social_get_follow_user", followRP, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // Closes the pull animation first, so it ends whether or not the parsing below
                // succeeds.
                refreshListView.onRefreshComplete();

                Gson gson = new Gson();
                ArrayList<FollowAndFansUser> infos = new ArrayList<FollowAndFansUser>();

                try {
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowCount = jsonObject.getInt("rowcount");
                    // Stored even when zero, so a later pull-up compares against the newest total.
                    follow_count = rowCount;

                    if (rowCount != 0) {
                        String source = jsonObject.getString("source");
                        infos = gson.fromJson(source, new TypeToken<List<FollowAndFansUser>>(){}.getType());

                        // A refresh drops the old rows before adding the new page; a load-more
                        // keeps them and appends.
                        if (!isMore) {
                            followInfos.clear();
                        }
                        followInfos.addAll(infos);
                        adapter.update(followInfos);
                        adapter.notifyDataSetChanged();
                    }else {
                        // An empty load-more reply leaves the current rows as they are.
                        if (!isMore) {
                            followInfos.clear();
                            // A fresh list is assigned and passed to update, so the adapter and
                            // the activity still share one list object.
                            followInfos = new ArrayList<FollowAndFansUser>();
                            adapter.update(followInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Bad JSON or a missing key leaves the list unchanged; the pull was already
                    // completed above.
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                refreshListView.onRefreshComplete();
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        String lastUpdateTime ;
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            getFollowUsers(pageSize, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

            // Example: with 10 rows loaded and a total of 25, another page is fetched; at 25 of 25
            // the user is told there is nothing more.
            if(followInfos.size() < follow_count){
                getFollowUsers(pageSize, true);
            }else {
                ToastUtils.showToast("已无更多");

                // No request runs in this branch, so nothing else would end the pulled state;
                // message 1 completes it through the handler.
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Handles the activity's own messages: 1 ends a pull, 99 starts the initial refresh, and other
     * codes are ignored.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    refreshListView.onRefreshComplete();
                    break;

                case 99:
                    refreshListView.setRefreshing();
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
}
