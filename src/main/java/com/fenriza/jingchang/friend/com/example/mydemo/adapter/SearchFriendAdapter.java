/*
 * Binds search results for adding friends and lets the user send a friend application from a row.
 * Each row's buttons follow the entity's isfriend code: friends and pending applications show a
 * label, and non-friends show an add button. Tapping add rejects the user's own id and an offline
 * network. Then addFriendsByJC sends act "apply" to friends_operation. On success the entity
 * becomes pending ("3") and the bound row switches to the waiting label. A loading dialog covers
 * the request and is closed on every outcome.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.friend.com.example.mydemo.data.Friends;

import java.util.List;

/**
 *搜索好友
 *
 */
@SuppressLint("ResourceAsColor")
public class SearchFriendAdapter extends BaseAdapter {

    /**
     * Rows shown by the adapter. update replaces this list and addList appends to it.
     */
    private List<Friends> list;
    private Activity activity;

    public SearchFriendAdapter(List<Friends> list, Context context) {
        this.list = list;
        // Context must be an Activity. It is used to inflate rows and to show toasts and the
        // loading dialog.
        activity = (Activity) context;
    }

    public void addList(List<Friends> list) {
        // Null or empty pages are ignored and cause no redraw.
        if (list == null || list.size() <= 0) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void update(List<Friends> list) {
        // A null list is ignored and the current rows stay.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        if (convertView != null) {
            viewHoder = (ViewHoder) convertView.getTag();
        } else {
            viewHoder = new ViewHoder();
            convertView = View.inflate(activity, R.layout.add_friend_list_item, null);
            viewHoder.addButton = (TextView) convertView.findViewById(R.id.btn_add_friend);
            viewHoder.addButton2 = (TextView) convertView.findViewById(R.id.btn_add_friend2);
            viewHoder.headImageView = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHoder.nameTextView = (TextView) convertView.findViewById(R.id.tv_friend_name);
            convertView.setTag(viewHoder);
        }
        final Friends friends = list.get(position);
        // Tagging the add button with this row's entity lets the request callback check whether
        // the holder still shows the same user after recycling.
        viewHoder.addButton.setTag(friends);

        viewHoder.nameTextView.setText(friends.getNickname());

        ImageUtil.displayImage(friends.getImage(), viewHoder.headImageView, ImageUtil.roundOptions2);

        // '1' 已是好友, '2' 不是好友, '3' 等待对方处理好友申请
        if (friends.getIsfriend().equals("1")) {
            viewHoder.addButton.setVisibility(View.GONE);
            viewHoder.addButton2.setText("已是好友");
            viewHoder.addButton2.setVisibility(View.VISIBLE);
        } else if (friends.getIsfriend().equals("2")) {
            viewHoder.addButton2.setVisibility(View.GONE);
            viewHoder.addButton.setVisibility(View.VISIBLE);
            // Clickable is set again because a successful application sets it to false, and this
            // view may be recycled from such a row.
            viewHoder.addButton.setClickable(true);
            final ViewHoder hoder = viewHoder;
            viewHoder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Compares the row's id with the stored user_id, so no application is ever
                    // sent to oneself.
                    if (friends.getUser_id().equals(ShareUtil.getInstance().get("user_id"))) {
                        ToastUtils.showToast("不能添加自己为好友哦");
                        return;
                    } 
                    DialogUtil.getInstance().showDialog(activity, "加载中...");
                    // Any exception thrown while dispatching closes the dialog and shows a generic
                    // failure toast. Failures reported by the server go to onFail instead.
                    try {
                        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
                            ToastUtils.toast("网络连接已断开...");
                            DialogUtil.getInstance().disMissDialog();
                            return;
                        }
                        addFriendsByJC(friends, hoder,position);
                    } catch (Exception e) {
                        DialogUtil.getInstance().disMissDialog();
                        ToastUtils.showToast("添加好友失败");
                    }
                }
            });
        } else if (friends.getIsfriend().equals("3")) {
            viewHoder.addButton.setVisibility(View.GONE);
            viewHoder.addButton2.setText("等待验证");
            viewHoder.addButton2.setVisibility(View.VISIBLE);
        }
        // For a code other than "1", "2" or "3", none of the branches above runs, so a recycled
        // row keeps the buttons of the row it showed before.
        return convertView;
    }

    @SuppressLint("NewApi")
    private void addFriendsByJC(final Friends friends, final ViewHoder viewHoder,final int position) {
        // A user with no chat ticket is refused before any request is made.
        if (friends.getUser_ticket() == null) {
            ToastUtils.toast("添加失败,该好友帐号异常");
            DialogUtil.getInstance().disMissDialog();
            return;
        }
        FriendsOperation fOperation = new FriendsOperation();
        fOperation.setAct("apply");
        fOperation.setTarget_userid(friends.getUser_id());
        fOperation.setUser_id(ShareUtil.getInstance().get("user_id"));
        LogUtils.e("MyTest", fOperation.toString());
        MyAsyncTaskUtil.getInstance().requestSRV("friends_operation", fOperation, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                Toast.makeText(activity, "已经提交用户请求,等待对方确认", Toast.LENGTH_SHORT).show();
                // The captured holder is updated directly so the row changes without a full
                // redraw, but only while it is still bound to this user.
                if (viewHoder.addButton.getTag() == friends) {
                    viewHoder.addButton.setClickable(false);
                    viewHoder.addButton.setVisibility(View.GONE);
                    viewHoder.addButton2.setText("等待验证");
                    viewHoder.addButton2.setVisibility(View.VISIBLE);
                }
                // f is the same object as friends, so setting "3" changes the entity the list
                // already holds, and set writes it back at the bound position. No redraw is
                // requested, so other views pick up the change on their next bind.
                Friends f = friends;
                f.setIsfriend("3");
                list.set(position, f);
                DialogUtil.getInstance().disMissDialog();
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.e("myTest", result.toString());
                    Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
                }
                DialogUtil.getInstance().disMissDialog();
            }
        });

    }

    class ViewHoder {
        public TextView addButton;
        public TextView addButton2;
        public ImageView headImageView;
        public TextView nameTextView;
    }

}
