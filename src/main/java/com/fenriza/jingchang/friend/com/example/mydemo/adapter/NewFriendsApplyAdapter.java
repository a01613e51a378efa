/*
 * Binds friend-application rows and handles the agree button on each row. Each row shows a
 * nickname, an avatar and a gender toggle. It also shows either the agree button or an accepted
 * label, chosen from the entity's friend flag. Tapping agree shows a loading dialog and sends act
 * "agree" to friends_operation. On success, on the UI thread, the entity is marked a friend and
 * redrawn, saved locally through UserDaoUtils, and a greeting chat message is sent one second
 * later.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.UserDaoUtils;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.friend.com.example.mydemo.view.Logger;

import java.util.List;

public class NewFriendsApplyAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, so changes made here and changes made in the owning
     * activity act on the same rows.
     */
    private List<RecentEntity> list;
    private Activity activity;

    public NewFriendsApplyAdapter(Context context, List<RecentEntity> list) {
        // Context must be an Activity, or the cast fails. The activity is used to inflate rows,
        // show toasts and dialogs, and run work on the UI thread.
        activity = (Activity) context;
        this.list = list;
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

    /**
     * Swaps the backing reference. After this, the list first passed in no longer feeds this
     * adapter.
     */
    public void upDataList(List<RecentEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<RecentEntity> list) {
        this.list.addAll(list);
        notifyDataSetChanged();

    }
    public  void remove(int position){
        list.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        // Each row is inflated once and its views are cached in a ViewHoder tag. A recycled row
        // reuses those views and is fully rebound below.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = View.inflate(activity, R.layout.new_friends_applyitem, null);
            viewHoder.userName = (TextView) convertView.findViewById(R.id.recent_username);
            viewHoder.message = (TextView) convertView.findViewById(R.id.message);
            viewHoder.throughButton= (TextView) convertView.findViewById(R.id.recent_ok);
            viewHoder.userHead = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHoder.throughText = (TextView) convertView.findViewById(R.id.recent_infomation);
            viewHoder.tb=(ToggleButton) convertView.findViewById(R.id.tgb_person_gender);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        RecentEntity recentEntity = list.get(position);
        if (!TextUtils.isEmpty(recentEntity.getSex())) {
            // Sex "1" leaves the toggle unchecked. Any other non-empty value checks it, and an
            // empty value leaves it unchecked.
            if (recentEntity.getSex().equals("1")) {
                viewHoder.tb.setChecked(false);
            } else {
                viewHoder.tb.setChecked(true);
            }
        } else {
            viewHoder.tb.setChecked(false);
        }
        // A new listener is made on every bind and captures this row's holder, entity and
        // position. This means a recycled view never acts on the row it showed before.
        viewHoder.throughButton.setOnClickListener(new btnListener(viewHoder, recentEntity, position));
        // Recycled rows may have had the button hidden after an earlier agree, so visibility is
        // set again on every bind from the entity's friend flag (sent by the server, set on agree).
        boolean accepted = recentEntity.isFriends();
        viewHoder.throughButton.setVisibility(accepted ? View.GONE : View.VISIBLE);
        viewHoder.throughText.setVisibility(accepted ? View.VISIBLE : View.GONE);
        viewHoder.userName.setText(recentEntity.getNickname());
        // The message text is fixed and is not taken from the entity.
        viewHoder.message.setText("请求添加好友");

        ImageUtil.displayImage(recentEntity.getImage(), viewHoder.userHead, ImageUtil.roundOptions2);
        return convertView;
    }

    class ViewHoder {
        TextView userName;
        TextView message;
        TextView throughButton;
        TextView throughText;
        ImageView userHead;
        ToggleButton tb;
    }

    /**
     * Click handler for the agree button, created on each bind with that row's data.
     */
    class btnListener implements View.OnClickListener {
        ViewHoder vie;
        RecentEntity friends;
        int position;
        public btnListener(ViewHoder vie, RecentEntity friends,
                           int position) {
            this.vie = vie;
            this.friends = friends;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The dialog opened here is closed in both request callbacks.
            DialogUtil.getInstance().showDialog(activity, "加载中...");
            ThroughFriendsRequest(vie, friends, position);
        }

    }

    private void ThroughFriendsRequest(final ViewHoder vie,
                                       final RecentEntity friends,final int position) {
        Logger.d("myTest", "执行JCK");
        FriendsOperation fOperation = new FriendsOperation();
        fOperation.setAct("agree");
        // The target is the applicant, and user_id is the stored id of the user who agrees.
        fOperation.setTarget_userid(friends.getUser_id());
        fOperation.setUser_id(ShareUtil.getInstance().get("user_id"));
        LogUtils.e("MyTest", fOperation.toString());
        MyAsyncTaskUtil.getInstance().requestSRV("friends_operation", fOperation, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // Result handling moves to the UI thread because it touches the list, the views,
                // toasts and a new Handler, which binds to the looper of the thread that creates
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtil.getInstance().save("apply_user_ticket", "");
                        Logger.d("myTest", "通过jck添加好友成功");
                        Toast.makeText(activity, "添加好友成功", Toast.LENGTH_SHORT).show();

                        // Uses the position captured when the row was bound. Setting the flag
                        // makes the next bind hide the agree button and show the accepted label.
                        RecentEntity friend = list.get(position);
                        friend.setFriends(true);
                        list.set(position, friend);
                        notifyDataSetChanged();

                        // The user_ticket is the chat account that the greeting is sent to and the
                        // key of the saved friend record.
                        final String toChatUsername = friend.getUser_ticket();
                        // Builds a friend record from the entity's fields with getFriendBean, then
                        // stores it with getUserSave.
                        UserDaoUtils instance=UserDaoUtils.getInstance();
                        List<FriendGroudBean.FriendInfoBean>  parseFriendsList
                                = instance.getFriendBean(toChatUsername,friend.getExplain()
                                ,friend.getImage(),friend.getNickname(),friend.getRemark()
                                ,friend.getSex(),friend.getUser_id(),friend.rowcount );
                        instance.getUserSave(parseFriendsList);
                        //发送消息
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendMsg(toChatUsername);
                            }
                        }, 1000);
                        // The greeting goes out 1000 ms later through the Handler. The loading
                        // dialog closes right away and does not wait for it.
                        DialogUtil.getInstance().disMissDialog();
                    }
                });
            }
            @Override
            public void onFail(RespondInitial result) {

                // The result may be null here, so the toast falls back to a plain failure text.
                // The stored apply_user_ticket is cleared, as it is on success.
                if (result != null) {
                    Toast.makeText(activity, "通过失败:" + result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "通过失败", Toast.LENGTH_SHORT).show();
                }
                Logger.d("myTest", "通过JCK失败");
                DialogUtil.getInstance().disMissDialog();
                ShareUtil.getInstance().save("apply_user_ticket", "");
            }
        });

    }

    private void sendMsg(String toChatUsername) {
        // Gets the one-to-one chat conversation for the ticket and adds a fixed text message
        // addressed to it, so the message appears locally, then sends it. The callbacks are empty,
        // so the result of the send is ignored.
        EMConversation conversation = EMChatManager.getInstance()
                .getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);
        String sendMessage = "我已通过你的好友请求,现在可以聊天了";
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(sendMessage);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onError(int arg0, String arg1) {

            }

        });
    }
}
