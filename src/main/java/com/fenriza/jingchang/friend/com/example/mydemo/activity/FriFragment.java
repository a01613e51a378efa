/*
 * Hosts two tabs, a conversation list and a contact list, in a swipeable pager with a sliding
 * indicator line and unread badges. onCreate builds the view and both child fragments up front and
 * hands them to MainPagerActivity when that is the host; onCreateView only returns the prebuilt
 * view. Each onResume recomputes the badges and, when logged in and online, starts loadFriends at
 * page 1. loadFriends pages through the server's friend list into the local friend table, then
 * refreshes both tabs and calls loadConversationUsers to fetch profiles for chat partners not yet
 * in that table.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.utils.UserDaoUtils;
import com.google.gson.Gson;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.adapter.MyFragmentPagerAdapter;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;
import com.fenriza.jingchang.component.widget.MySlideViewPager;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.main.MainPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 友行：两页，"消息"(会话列表)和"好友"(申请与通知、群聊、好友列表)，右上角添加好友。
 * 两页交给 MainPagerActivity，由它在收到消息和透传通知时刷新。
 * 每次显示时从服务器取好友列表存入本地好友表，再补取本地没有的会话对象。
 */
public class FriFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = FriFragment.class.getSimpleName();
    /** 好友列表每页个数，分页取完为止 */
    private static final int PAGESIZE = 50;

    private LayoutInflater inflater;
    private View view;
    private MyOnScrollListener parentOnScrollListener;
    private MySlideViewPager vpg_friend;
    private RelativeLayout btn_msg, btn_contacts;
    private CheckedTextView ctv_msg, ctv_contacts;
    private TextView tv_msg_unread, tv_apply_unread, tv_add_friend;
    private ImageView state_line;
    /**
     * Indicator geometry in pixels: lineSize is both the line's width and the distance it moves
     * per page, and initial_x is its left edge under the first tab.
     */
    private int screen_width, initial_x, lineSize;
    private ChatAllHistoryFragment chatHistoryFragment;
    private ContactlistFragment contactlistFragment;

    /**
     * Leaves parentOnScrollListener null, so page changes do not ask the host to show its bottom
     * menu.
     */
    public FriFragment() {
    }

    /**
     * onScrollListener 为主界面底部菜单的监听，可为 null
     */
    public FriFragment(MyOnScrollListener onScrollListener) {
        this.parentOnScrollListener = onScrollListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // For a 1080 px screen with lineSize 180 px, initial_x is 540 − 180 = 360, so the line
        // starts left of centre and reaches 540 on the second tab.
        lineSize = ScreenSizeUtil.dp2px(60);
        // 两个页签居中排列，指示线从左边页签下开始
        initial_x = (int) (screen_width * 0.5 - lineSize);

        // Both child fragments must exist before initView, which puts them in the pager adapter,
        // and before reflashShowMsg, which reads contactlistFragment.
        chatHistoryFragment = new ChatAllHistoryFragment();
        contactlistFragment = new ContactlistFragment();
        if (getActivity() instanceof MainPagerActivity) {
            MainPagerActivity mainPagerActivity = (MainPagerActivity) getActivity();
            mainPagerActivity.setFragmentChat(chatHistoryFragment);
            mainPagerActivity.setFragmentContacts(contactlistFragment);
        }
        initView();
        // Starts on the messages tab and sets the tab checks directly rather than waiting for the
        // page listener.
        vpg_friend.setCurrentItem(0);
        setMenuCheck(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 同一个 view 可能被再次返回，先从原来的父容器上取下
        ViewGroup vg = (ViewGroup) view.getParent();
        // The view is built once in onCreate and returned by every onCreateView. A view that still
        // has a parent cannot be added to another container, so it is detached first.
        if (vg != null) {
            vg.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reflashShowMsg();
        // Badges refresh on every resume; the friend sync also needs a login and a network
        // connection.
        if (MyApplication.getInstance().isLogin() && NetUtil.checkNetConttent(getActivity())) {
            loadFriends(1);
        }
    }

    private void initView() {
        // Inflated without a parent so it can be attached to whatever container onCreateView
        // receives.
        view = inflater.inflate(R.layout.fragment_fri, null, false);
        vpg_friend = (MySlideViewPager) view.findViewById(R.id.vpg_friend);
        btn_msg = (RelativeLayout) view.findViewById(R.id.btn_msg);
        btn_contacts = (RelativeLayout) view.findViewById(R.id.btn_contacts);
        ctv_msg = (CheckedTextView) view.findViewById(R.id.ctv_msg);
        ctv_contacts = (CheckedTextView) view.findViewById(R.id.ctv_contacts);
        tv_msg_unread = (TextView) view.findViewById(R.id.tv_msg_unread);
        tv_apply_unread = (TextView) view.findViewById(R.id.tv_apply_unread);
        tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);
        state_line = (ImageView) view.findViewById(R.id.state_line);
        state_line.getLayoutParams().width = lineSize;
        state_line.setX(initial_x);
        btn_msg.setOnClickListener(this);
        btn_contacts.setOnClickListener(this);
        tv_add_friend.setOnClickListener(this);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(chatHistoryFragment);
        fragments.add(contactlistFragment);
        // The child fragment manager ties the two pages to this fragment rather than to the
        // activity.
        vpg_friend.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        vpg_friend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // With initial_x 360 and lineSize 180, a half-way swipe from page 0 (position 0,
            // offset 0.5) puts the line at 450.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 整页滑动时指示线正好移动一个页签宽度
                state_line.setX(initial_x + lineSize * (position + positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                // 换页时把主界面底部菜单显示出来
                if (parentOnScrollListener != null) {
                    parentOnScrollListener.onAutoShowMenu(true);
                }
                // Snaps the line to the selected tab's exact position and matches the tab checks
                // to it.
                state_line.setX(initial_x + lineSize * position);
                setMenuCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Index 0 or 1 checks exactly one label; any other index unchecks both.
     */
    private void setMenuCheck(int index) {
        ctv_msg.setChecked(index == 0);
        ctv_contacts.setChecked(index == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:
                vpg_friend.setCurrentItem(0);
                break;
            case R.id.btn_contacts:
                vpg_friend.setCurrentItem(1);
                break;
            case R.id.tv_add_friend:
                // The add-friend screen opens only when isShowLoginHint returns false.
                if (!MyApplication.getInstance().isShowLoginHint(getActivity())) {
                    startActivity(new Intent(getActivity(), AddFriendNewActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新页签上的未读数：消息页为会话未读消息数(聊天室除外)，好友页为未读的好友申请数。
     * 界面还没建立时不做任何事。
     */
    public void reflashShowMsg() {
        if (view == null) {
            return;
        }
        // Counts stay 0 when logged out, so the message badge is hidden.
        int unread = 0;
        if (MyApplication.getInstance().isLogin()) {
            for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
                // Chat-room conversations are left out; every other conversation type adds to the
                // total.
                if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                    unread += conversation.getUnreadMsgCount();
                }
            }
        }
        showCount(tv_msg_unread, unread);
        // The apply badge uses the contact fragment's unReaderApply field as it stands at call
        // time.
        showCount(tv_apply_unread, contactlistFragment.unReaderApply);
    }

    private void showCount(TextView textView, int count) {
        // Counts above 99 are capped in the text, e.g. 150 shows as "99+"; zero or a negative
        // count hides the badge and takes it out of the layout.
        if (count > 0) {
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 取第 page 页好友("friends_get_social"，act 为 friend)存入本地好友表；
     * 还有下一页时接着取，取完后刷新两页(会话页用好友昵称)并补取会话对象
     */
    private void loadFriends(final int page) {
        String user_id = ShareUtil.getInstance().get("user_id");
        // Without a stored user id nothing is fetched and neither tab is refreshed.
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        FriendsOperation fOperation = new FriendsOperation();
        fOperation.setAct("friend");
        fOperation.setUser_id(user_id);
        fOperation.setPi(String.valueOf(page));
        fOperation.setPs(String.valueOf(PAGESIZE));
        MyAsyncTaskUtil.getInstance().requestSRV("friends_get_social", fOperation, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // A response that arrives after the fragment is no longer added is ignored, so no
                // refresh or further page request follows.
                if (!isAdded()) {
                    return;
                }
                FriendGroudBean bean = null;
                try {
                    bean = new Gson().fromJson(result.getTag(), FriendGroudBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "friends_get_social: " + e.getMessage());
                }
                if (bean != null && bean.source != null && bean.source.size() > 0) {
                    UserDaoUtils.getInstance().getUserSave(bean.source);
                    // Requests continue while the pages loaded so far cannot cover rowcount. With
                    // rowcount 120, pages 1 and 2 (50 and 100) request the next page, and page 3
                    // (150) falls through to the refresh. An empty or unparsable page also ends
                    // the loop here.
                    if (page * PAGESIZE < bean.rowcount) {
                        loadFriends(page + 1);
                        return;
                    }
                }
                // The tab refresh and conversation lookup run once, after the last page; a failed
                // request skips them, so the tabs keep their previous data.
                contactlistFragment.refresh();
                chatHistoryFragment.refresh();
                loadConversationUsers();
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.e(TAG, "friends_get_social: " + result.getMsg());
                }
            }
        });
    }

    /**
     * 会话对象不在本地好友表时，会话列表只能显示账号；用 "get_friends_by_tickets" 取这些账号的资料，
     * 其中是好友的存入本地好友表，再刷新会话页
     */
    private void loadConversationUsers() {
        UserDaoUtils userDaoUtils = UserDaoUtils.getInstance();
        StringBuilder tickets = new StringBuilder();
        // Collects one-to-one conversations whose user name is not in the local friend table and
        // joins the names with commas, e.g. "a,b,c".
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.Chat
                    && !userDaoUtils.getExist(conversation.getUserName())) {
                if (tickets.length() > 0) {
                    tickets.append(',');
                }
                tickets.append(conversation.getUserName());
            }
        }
        // No request is sent when every chat partner is already known.
        if (tickets.length() == 0) {
            return;
        }
        RecentEntity userInfo = new RecentEntity();
        userInfo.setUser_id(ShareUtil.getInstance().get("user_id"));
        userInfo.setUser_ticket(tickets.toString());
        MyAsyncTaskUtil.getInstance().requestSRV("get_friends_by_tickets", userInfo, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (!isAdded()) {
                    return;
                }
                FriendGroudBean bean = null;
                try {
                    bean = new Gson().fromJson(result.getTag(), FriendGroudBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "get_friends_by_tickets: " + e.getMessage());
                }
                if (bean == null || bean.source == null) {
                    return;
                }
                List<FriendGroudBean.FriendInfoBean> friends = new ArrayList<FriendGroudBean.FriendInfoBean>();
                // Only entries marked as friends are saved; any other returned profile is
                // discarded.
                for (FriendGroudBean.FriendInfoBean info : bean.source) {
                    // '1' 已是好友
                    if ("1".equals(info.isfriend)) {
                        friends.add(info);
                    }
                }
                // Both tabs redraw only when at least one new friend was saved.
                if (friends.size() > 0) {
                    UserDaoUtils.getInstance().getUserSave(friends);
                    contactlistFragment.refresh();
                    chatHistoryFragment.refresh();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.e(TAG, "get_friends_by_tickets: " + result.getMsg());
                }
            }
        });
    }
}
