/*
 * Shows the signed-in user's own posts in a pull-to-refresh list. Opening the screen or pulling
 * down loads page 1 through my_article, and pulling up loads page + 1 while fewer rows are shown
 * than the server's rowcount. my_article reads the stored user id and token, sends a paged
 * request, and its callback replaces or extends article_list, which the RevelationAdapter
 * displays. Every path that ends a load (success, failure, missing login, no more pages) sends
 * message 1 so the refresh spinner stops.
 */
package com.fenriza.jingchang.discover.revelation.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.FriendsArticle;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.discover.revelation.RevelationAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的动态：自己发布的爆料("social_my_article")，下拉重新加载，上拉加载下一页
 */
public class MyDynamicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows requested per page; with rowcount 23, pages 1, 2 and 3 hold 10, 10 and 3 rows.
     */
    private static final int PAGESIZE = 10;

    private ImageView iv_return;
    private TextView tv_title_centre;
    private PullToRefreshListView mPullRefreshListView;
    private ListView lv_dynamic;
    private RevelationAdapter revelationAdapter;
    private ArrayList<FriendsArticle> article_list = new ArrayList<FriendsArticle>();
    /** 服务器上的总条数 */
    private int rowcount;
    /** 已加载到的页码 */
    private int page;

    /**
     * 1 结束下拉/上拉刷新；界面关闭后不再处理
     */
    private final Handler mHandler = new Handler() {
        // Created with the looper of the thread that builds the activity, so completing the
        // refresh runs on that thread whoever sends the message.
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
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

    /**
     * Both pull directions first stamp the loading header with the current time, then decide what
     * to load.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis()));
            my_article(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis()));
            // With rowcount 23, the list holds 20 after page 2, so page 3 loads. After page 3 it
            // holds 23, so the no-more toast shows and the spinner is stopped directly.
            if (article_list.size() < rowcount) {
                my_article(page + 1);
            } else {
                ToastUtils.showToast("已无更多");
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revelation_dynamic);
        initView();
        my_article(1);
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setVisibility(View.VISIBLE);
        iv_return.setOnClickListener(this);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        tv_title_centre.setText(R.string.my_dynamic);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_dynamic);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        lv_dynamic = mPullRefreshListView.getRefreshableView();
        // The adapter is given article_list itself, so later clear and addAll calls appear after
        // notifyDataSetChanged; the handler is passed to it as well.
        revelationAdapter = new RevelationAdapter(this, article_list, (int) screen_width, mHandler);
        lv_dynamic.setAdapter(revelationAdapter);
        lv_dynamic.setDivider(null);
    }

    /**
     * 取第 pageIndex 页；第 1 页替换已显示的，之后的页接在后面
     */
    private void my_article(final int pageIndex) {
        String user_id = ShareUtil.getInstance().get("user_id");
        String user_token = ShareUtil.getInstance().get("user_token");
        // Without both stored values no request is made, but message 1 is still sent so a pull
        // gesture does not leave the spinner running.
        if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token)) {
            ToastUtils.toast("请登录后查看我的动态");
            mHandler.sendEmptyMessage(1);
            return;
        }
        User user = new User();
        user.setUser_id(user_id);
        user.setUser_token_src(user_token);
        user.setPi(String.valueOf(pageIndex));
        user.setPs(String.valueOf(PAGESIZE));
        MyAsyncTaskUtil.getInstance().requestSRV("social_my_article", user, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The spinner is stopped before parsing, so it stops even when the response cannot
                // be parsed.
                mHandler.sendEmptyMessage(1);
                ArrayList<FriendsArticle> list = null;
                try {
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    // Every response overwrites rowcount, including page 1 of a fresh pull, so the
                    // pull-up check compares against the latest total.
                    rowcount = jsonObject.getInt("rowcount");
                    if (rowcount != 0) {
                        list = new Gson().fromJson(jsonObject.getString("source"),
                                new TypeToken<ArrayList<FriendsArticle>>() {
                                }.getType());
                    } else {
                        // A zero total gives an empty list instead of parsing source, so page 1
                        // still clears the screen and shows the empty hint.
                        list = new ArrayList<FriendsArticle>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 解析失败时保留已显示的内容
                if (list == null || isFinishing()) {
                    return;
                }
                // Page 1 replaces the list, so a pull-down after several pages drops the extra
                // pages; later pages are appended.
                if (pageIndex == 1) {
                    article_list.clear();
                    if (list.size() == 0) {
                        ToastUtils.showToast("还没有发布过动态");
                    }
                }
                article_list.addAll(list);
                // page changes only after a successful parse, so a failed page-3 load leaves page
                // at 2 and the next pull-up asks for page 3 again.
                page = pageIndex;
                revelationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RespondInitial result) {
                mHandler.sendEmptyMessage(1);
                if (result != null) {
                    ToastUtils.toast(result.getMsg());
                }
            }
        });
    }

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
