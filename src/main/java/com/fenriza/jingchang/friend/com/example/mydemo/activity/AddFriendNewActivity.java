/*
 * Screen for searching users by name and opening either a chat or a profile from the results.
 * search() reads and normalizes the typed name, resets paging to page 1 and sends a "user_search"
 * request carrying name, page and page size. The callback parses the JSON reply and appends rows
 * through the adapter, or clears the list when nothing matches. Pull-down and pull-up reuse the
 * stored friendName and the shared PAGE counter to reload or fetch the next page, so both do
 * nothing until one search has been made.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.friend.com.example.mydemo.adapter.SearchFriendAdapter;
import com.fenriza.jingchang.friend.com.example.mydemo.data.Friends;
import com.fenriza.jingchang.friend.com.example.mydemo.data.SearchFriendsResults;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class AddFriendNewActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, TextView.OnEditorActionListener {
    private final static String TAG = AddFriendNewActivity.class.getSimpleName();
    private String mStrUserID, mStrNickName;
    private boolean mNeedVerify;

    private EditText mEVSearchUserName;
    private RelativeLayout mRLSearchUserResult;
    private TextView mTVFriendName;
    private PullToRefreshListView pullTorefresh;
    private ListView listView;
    private List<Friends> list = new ArrayList<>();
    private SearchFriendAdapter adapter;
    /**
     * One-based page number shared by search, both pull handlers and onFail, which rolls it back
     * after a failed pull-up.
     */
    private int PAGE = 1;
    private int PAGESIZE = 10;
    /**
     * Last submitted search term, kept here because the input box is cleared after each search
     * while paging still needs the term.
     */
    private String friendName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tim_activity_add_friend);
        initView();
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title_centre)).setText("添加好友");
        findViewById(R.id.iv_return).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mEVSearchUserName = (EditText) findViewById(R.id.et_search_user);
        mEVSearchUserName.setOnEditorActionListener(this);

        mRLSearchUserResult = (RelativeLayout) findViewById(R.id.rl_search_user_result);
        mTVFriendName = (TextView) findViewById(R.id.tv_friend_name);

        pullTorefresh = (PullToRefreshListView) findViewById(R.id.lv_search_user_result);
        pullTorefresh.setOnRefreshListener(this);
        listView = pullTorefresh.getRefreshableView();
        listView.setOnItemClickListener(this);

        adapter = new SearchFriendAdapter(list, this);
        listView.setAdapter(adapter);
    }

    public void onSearchFriend(View view) {
        search();
    }

    private void search() {
        friendName = mEVSearchUserName.getText().toString().trim();

        // An "86-" prefix is stripped before the request, so "86-alice" is searched as "alice".
        if (friendName.startsWith("86-", 0))
            friendName = friendName.substring(3);

        if (friendName.isEmpty()) {
            Toast.makeText(this, "请输入要查找的用户!", Toast.LENGTH_SHORT).show();
        } else if ("%".equals(friendName)) {
            ToastUtils.toast("查无此人!");
        } else {
            // A new search starts over: stored rows are dropped and paging returns to page 1
            // before the request.
            list.clear();
            PAGE = 1;
            //隐藏键盘
            getBaseContext();
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    this.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mEVSearchUserName.setText("");
            // The loading dialog shown next is dismissed in both onOK and onFail.
            searchFriendsFromJC(friendName, String.valueOf(PAGE), String.valueOf(PAGESIZE), false);
            DialogUtil.getInstance().showDialog(AddFriendNewActivity.this, "正在查询中...");
        }
    }

    /**
     * 从JC后台查询好友
     *
     * @param friendName
     * @param page
     * @param pagesize
     */
    private void searchFriendsFromJC(String friendName, String page, String pagesize, final boolean isdowpush) {
        ArrayList<String> params = new ArrayList<>();
        params.add(friendName);
        params.add(page);
        params.add(pagesize);
        MyAsyncTaskUtil.getInstance().requestSRV("user_search", params, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The reply's tag string holds the JSON body, which is parsed into
                // SearchFriendsResults to get the page of rows.
                SearchFriendsResults searchFriendsResults = new Gson().fromJson(result.getTag(), SearchFriendsResults.class);
                List<Friends> templist = searchFriendsResults.getSource();

                if (templist.size() != 0) {
                    listView.setVisibility(View.VISIBLE);
                    if (isdowpush) {
                        list.clear();
                    }
                    adapter.addList(templist);
                } else {
                    // An empty reply on page 1 means no match at all, so the list is hidden and
                    // emptied; on a later page it only means the results have run out.
                    if (PAGE == 1) {
                        ToastUtils.showToast("查无此人");
                        listView.setVisibility(View.GONE);
                        list.clear();
                        adapter.update(list);
                    } else {
                        ToastUtils.showToast("无更多数据");
                    }
                }
                // Both outcomes end the pull animation and close the dialog, so neither stays on
                // screen after a reply.
                pullTorefresh.onRefreshComplete();
                DialogUtil.getInstance().disMissDialog();
            }

            @Override
            public void onFail(RespondInitial result) {
                if (null != result)
                    ToastUtils.showToast(result.getMsg());
                // A failed pull-up undoes its page increment, so if page 3 fails PAGE goes back to
                // 2 and the next pull-up asks for page 3 again; the shown list is then emptied and
                // hidden either way.
                if (!isdowpush && PAGE > 1)
                    PAGE--;
                pullTorefresh.onRefreshComplete();
                listView.setVisibility(View.GONE);
                list.clear();
                adapter.update(list);
                DialogUtil.getInstance().disMissDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The click position is offset by one from the list index, so the row at position 1 reads
        // list item 0. An isfriend value of "1" opens the chat and "2" opens the profile; any
        // other value does nothing.
        Friends friends = list.get(position - 1);
        if (friends.getIsfriend().equals("1")) {
            //好友，跳转聊天
            jumpIM(friends);
        } else if (friends.getIsfriend().equals("2")) {
            //用户详情界面
            jumpUserInfo(friends);
        }
    }

    /**
     * 个人详情界面
     *
     * @param friend
     */
    private void jumpUserInfo(Friends friend) {
        Intent it = new Intent(AddFriendNewActivity.this, PersonageInfoActivity.class);
        // The profile screen is keyed by user_id, whereas the chat screen below uses user_ticket.
        it.putExtra("target_userid", friend.getUser_id());
        startActivity(it);
    }

    /**
     * 进行聊天
     *
     * @param friend
     */
    private void jumpIM(Friends friend) {
        Intent it = new Intent(AddFriendNewActivity.this, ChatActivity.class);
        it.putExtra("userId", friend.getUser_ticket());
        startActivity(it);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1 and passes true so that the reply replaces the rows;
        // with no earlier search it only stops the refresh indicator.
        PAGE = 1;
        if (TextUtils.isEmpty(friendName))
            pullTorefresh.onRefreshComplete();
        else
            searchFriendsFromJC(friendName, String.valueOf(PAGE), String.valueOf(PAGESIZE), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (TextUtils.isEmpty(friendName))
            pullTorefresh.onRefreshComplete();
        else {
            // The page is advanced before the request, so after page 1 the next pull-up asks for
            // page 2 with 10 rows.
            PAGE++;
            searchFriendsFromJC(friendName, String.valueOf(PAGE), String.valueOf(PAGESIZE), false);
        }
    }

    //输入法搜索按钮，查询
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action runs a search; returning false for any other action
        // leaves it to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            handled = true;
        }
        return handled;
    }

}
