/*
 * Shows the user's blacklist as a paged, pull-to-refresh list filled by the "user_get_report_list"
 * request. onCreate creates the shared users list, builds the views and an adapter over that same
 * list, then loads page one. Pull-down reloads from page one. Pull-up asks for the next page while
 * fewer users are loaded than the server's rowcount, held in user_count. Each response replaces or
 * extends users and hands the list to the adapter, and an empty-state image shows when nothing is
 * left. Message 1 on the handler ends the refresh animation when no request is sent.
 */
package com.fenriza.jingchang.me.blacklist;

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
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 黑名单
 */
public class BlacklistActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private ListView lv_blacklist;

    private ArrayList<User> users;
    private BlacklistAdapter blacklistAdapter;

    private ImageView iv_return;
    private TextView tv_title_centre;
    private ImageView iv_nothing;

    /**
     * Total rowcount from the last successful response. It is 0 before any load, when the
     * blacklist is empty, or when parsing failed before it was set.
     */
    protected int user_count;

    // 黑名单刷新Lstener
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Label text shared by both refresh directions; each pull rebuilds it from the current
        // time.
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);
            user_get_report_list(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);
            // With no known total, pull-up cannot compute a next page, so it reloads page one and
            // replaces the list.
            if (user_count == 0) { // 总数未知时重新加载

                user_get_report_list(false);

            } else {

                // Example: 20 loaded and rowcount 25 requests page 20/10+1 = 3. With 25 of 25
                // loaded it toasts instead.
                if (users != null && users.size() < user_count) {
                    user_get_report_list(true);
                } else {
                    ToastUtils.showToast("已无更多");
                    // No request is sent on this path, so nothing else would call
                    // onRefreshComplete; message 1 stops the spinner.
                    handler.sendEmptyMessage(1);
                }

            }
        }
    };

    private final Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // Messages that arrive after finish() are dropped so views of a closing activity are
            // left alone.
            if (!isFinishing())
            {
                switch (msg.what)
                {
                    case 1:
                        mPullRefreshListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        // Created before initView because the adapter is constructed over this same list object.
        users = new ArrayList<User>();
        initView();
        initListeners();
        setScreenWH();
        initData();
    }

    private void setScreenWH() {

    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        tv_title_centre.setText("黑名单");

        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_blacklist);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        lv_blacklist = mPullRefreshListView.getRefreshableView();
        lv_blacklist.setOverScrollMode(View.OVER_SCROLL_NEVER);
        registerForContextMenu(lv_blacklist);

        // The adapter keeps this list by reference, so removals it makes are seen here and page
        // counts stay in step.
        blacklistAdapter = new BlacklistAdapter(this,users,screen_width);
        lv_blacklist.setAdapter(blacklistAdapter);
        lv_blacklist.setDivider(null);
    }

    private void initData() {
        // The first load is a fresh load: page one, with users cleared when it returns.
        user_get_report_list(false);
    }

    /**
     * 黑名单列表
     * @param isMore
     */
    private void user_get_report_list(boolean isMore) {
        // Pages of 10: pull-up asks for the page after the users already loaded. isMore also
        // decides whether users is cleared before the response is appended.
        MyAsyncTaskUtil.getInstance().requestSRV("user_get_report_list", isMore ? "" + (users.size() / 10 + 1) : "1", new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The refresh animation stops whether or not the body parses.
                mPullRefreshListView.onRefreshComplete();
                ArrayList<User> list = null;
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    // A missing or malformed field throws into the catch below. list then stays
                    // null, so nothing is appended, though a non-more load still clears users.
                    int rowcount = jsonObject.getInt("rowcount");
                    user_count = rowcount;

                    // A rowcount of 0 skips reading "source" and yields an empty page.
                    if (rowcount != 0) {
                        String sourceJson = jsonObject.getString("source");
                        list = gson.fromJson(sourceJson, new TypeToken<List<User>>() {}.getType());
                    } else {
                        list = new ArrayList<User>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The clear happens only after the response arrives, so the old rows stay visible
                // while a pull-down request is pending.
                if (!isMore) {
                    users.clear();
                }
                if (list != null) {
                    users.addAll(list);
                }


                // INVISIBLE keeps the image's layout space while hidden.
                if (users.size() == 0){
                    iv_nothing.setVisibility(View.VISIBLE);
                }else{
                    iv_nothing.setVisibility(View.INVISIBLE);
                }

                // Passes the same list the adapter already holds; this mainly triggers
                // notifyDataSetChanged.
                blacklistAdapter.updateList(users);
            }

            @Override
            public void onFail(RespondInitial result) {
                // On failure the loaded list and user_count stay as they were; a toast appears
                // only if the server sent a message.
                mPullRefreshListView.onRefreshComplete();
                if (result != null && !TextUtils.isEmpty(result.getMsg()))
                    ToastUtils.toast(result.getMsg());
            }

        });
    }


    private void initListeners() {
        iv_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }


}
