/*
 * Shows incoming friend applications in a paged pull-to-refresh list and lets the user open or
 * delete them. initData checks the network, shows a loading dialog and requests page PAGE from
 * friends_get_social. Each page is appended to friendsList, which is the same list object given to
 * the adapter, so notifyDataSetChanged is enough to redraw it. Pull-down restarts at page 1 and
 * pull-up moves to the next page. Every request path closes the loading dialog and the refresh
 * indicator when it ends. A long press confirms and deletes an application on the server, and a
 * tap opens chat with a friend or the profile of anyone else.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.friend.com.example.mydemo.adapter.NewFriendsApplyAdapter;
import com.fenriza.jingchang.friend.com.example.mydemo.data.GetFriends;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友申请与通知界面
 *
 */
public class NewFriendsApply extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Inner ListView of the pull-to-refresh widget. The item positions it reports are one higher
     * than adapter indexes, so both click handlers subtract one before calling getItem.
     */
    private ListView listView;// 对应pulltorefreshlistview
    /**
     * Backing rows, shared by reference with the adapter. Pages are appended here and deleted rows
     * are removed here, and then the adapter is told to redraw.
     */
    private List<RecentEntity> friendsList = new ArrayList<RecentEntity>();// 用于界面更新的
    private NewFriendsApplyAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * 1-based page number, sent as pi. It is reset to 1 on pull-down and increased by one on each
     * pull-up, so two pull-ups from a fresh list request page 3.
     */
    private int PAGE = 1;
    /**
     * Number of rows requested per page, sent as ps.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfriendsapply);
        initView();
        // Runs after initView because the request callbacks use adapter and pullToRefreshListView,
        // and initView creates both.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title_centre)).setText("申请与通知");
        findViewById(R.id.iv_return).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_apply);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new NewFriendsApplyAdapter(this, friendsList);
        // The adapter keeps friendsList itself, not a copy, so later changes to this list appear
        // after notifyDataSetChanged.
        listView.setAdapter(adapter);
    }

    // 获取朋友申请与通知列表
    private void initData() {

        if (NetUtil.checkNetConttent(this)) {
            DialogUtil.getInstance().showDialog(NewFriendsApply.this, "加载中...");
            // The dialog shown just above is closed by getApplayList in every outcome: a missing
            // user_id, success or failure.
            getApplayList(String.valueOf(PAGE), String.valueOf(PAGESIZE));
        } else {
            // When offline, no dialog is shown and the refresh indicator is released at once, so a
            // pull gesture does not stay spinning.
            ToastUtils.showToast("网络连接错误！请检查网络连接");
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cleared before the request so page 1 replaces the old rows instead of being appended
        // after them. Offline, no request is sent and the rows stay.
        if (NetUtil.checkNetConttent(this)) {
            friendsList.clear();
            adapter.notifyDataSetChanged();
            PAGE = 1;
        }
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances to the next page and appends its rows after those already shown. The counter is
        // increased before the request is sent.
        DialogUtil.getInstance().showDialog(NewFriendsApply.this, "加载中...");
        PAGE = PAGE + 1;
        getApplayList(String.valueOf(PAGE), String.valueOf(PAGESIZE));
    }

    /**
     * 获取申请与通知列表
     *
     * @param pi  分页
     * @param ps 分页长度
     */
    private void getApplayList(String pi, String ps) {
        // The stored user_id identifies whose applications are fetched.
        String user_id = ShareUtil.getInstance().get("user_id");
        // With no stored user_id no request is made. The loading dialog opened by the caller and
        // the refresh indicator are closed here.
        if (StringUtils.isEmpty(user_id)) {
            DialogUtil.getInstance().disMissDialog();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        FriendsOperation fOperation = new FriendsOperation();
        // Act "apply" together with the paging fields selects the application list from
        // friends_get_social.
        fOperation.setAct("apply");
        fOperation.setUser_id(user_id);
        fOperation.setPi(pi);
        fOperation.setPs(ps);
        MyAsyncTaskUtil.getInstance().requestSRV("friends_get_social", fOperation, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                // The response tag holds JSON that is parsed into GetFriends, and its source list
                // holds this page's rows.
                List<RecentEntity> friends =
                        new Gson().fromJson(result.getTag(), GetFriends.class).getSource();
                // A missing or empty page leaves the list unchanged, so pulling up past the last
                // page adds nothing.
                if (friends != null && friends.size() != 0) {
                    friendsList.addAll(friends);
                    adapter.notifyDataSetChanged();
                }
                DialogUtil.getInstance().disMissDialog();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFail(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    // 长按监听
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // 获取对象
        final RecentEntity entity = (RecentEntity) adapter.getItem(position - 1);
        // Confirming deletes the application on the server and clears the stored
        // apply_user_ticket, while cancelling does nothing. Returning true consumes the long
        // press.
        Dialog alertDialog =
                new AlertDialog.Builder(this).setTitle("确定删除？").setMessage("确删除申请会话吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delFriendsRequest(entity);
                                ShareUtil.getInstance().save("apply_user_ticket", "");
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        alertDialog.show();
        return true;
    }

    // 注销朋友请求
    private void delFriendsRequest(final RecentEntity friends) {
        // Sends act "del" with the applicant as the target. The row is removed only after the
        // server accepts. On failure a toast shows the server's message and the row stays.
        DialogUtil.getInstance().showDialog(NewFriendsApply.this, "加载中...");
        FriendsOperation fOperation = new FriendsOperation();
        fOperation.setAct("del");
        fOperation.setTarget_userid(friends.getUser_id());
        fOperation.setUser_id(ShareUtil.getInstance().get("user_id"));
        LogUtils.e("myTest", fOperation.toString());
        MyAsyncTaskUtil.getInstance().requestSRV("friends_operation", fOperation, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                friendsList.remove(friends);
                adapter.notifyDataSetChanged();
                DialogUtil.getInstance().disMissDialog();
            }

            @Override
            public void onFail(RespondInitial result) {
                Toast.makeText(NewFriendsApply.this, "删除失败:" + result.getMsg(), Toast.LENGTH_SHORT).show();
                DialogUtil.getInstance().disMissDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A friend opens a chat keyed by their user_ticket, with their nickname passed along.
        // Anyone else opens the profile screen by user_id.
        RecentEntity entity = (RecentEntity) adapter.getItem(arg2 - 1);
        if (entity.isFriends()) {
            Intent it = new Intent(this, ChatActivity.class);
            it.putExtra("userId", entity.getUser_ticket());
            it.putExtra("chat_user_nickname", entity.getNickname());
            startActivity(it);
        } else {
            Intent it = new Intent(this, PersonageInfoActivity.class);
            it.putExtra("target_userid", entity.getUser_id());
            startActivity(it);
        }
    }
}
