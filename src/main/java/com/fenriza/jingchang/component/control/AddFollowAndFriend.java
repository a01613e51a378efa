/*
 * Wraps the social requests for following, unfollowing and applying to add a friend.
 * followThisUser and unFollowThisUser fill a FollowAndFriendRP with the stored user_id and
 * user_token plus the target id and send it through MyAsyncTaskUtil. Each then shows a toast and
 * notifies whichever listener is registered on the singleton. addFriends forwards the target id
 * and listener to addFriendsByJC, which sends a friends_operation request with act apply. That
 * request reports its result through the addFriendsListener passed in, not through a stored one.
 */
package com.fenriza.jingchang.component.control;

import android.app.Activity;
import android.text.TextUtils;

import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.FollowAndFriendRP;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

/**
 * 加好友和关注,逻辑封装此类
 */
public class AddFollowAndFriend {
    /**
     * Created lazily under the class lock, so concurrent first calls still get one shared
     * instance.
     */
    private static AddFollowAndFriend addFollowAndFriend;
    /**
     * Each listener slot holds one listener; a new set call replaces the old one, and the
     * singleton keeps it referenced until it is replaced or set to null.
     */
    private IOnFollowListener followListener;
    private IOnUnFollowListener unFollowListener;

    private AddFollowAndFriend() {
    }

    public synchronized static AddFollowAndFriend getInstance() {
        if (addFollowAndFriend == null) {
            addFollowAndFriend = new AddFollowAndFriend();
        }
        return addFollowAndFriend;
    }

    /**
     * 关注某用户
     */
    public void followThisUser(String target_userid) {
        FollowAndFriendRP followAndFriendRP = new FollowAndFriendRP();
        // Read under the same keys as Constants.USER_ID and Constants.USER_TOKEN; missing values
        // go into the request as whatever ShareUtil returns.
        followAndFriendRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        followAndFriendRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        followAndFriendRP.setTarget_userid(target_userid);

        // On success the toast comes first, then followSuccess if a listener is set; onOK does not
        // inspect result.
        MyAsyncTaskUtil.getInstance().requestSRV("social_follow_user", followAndFriendRP, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                ToastUtils.showToast("关注成功");

                if (followListener != null) {
                    followListener.followSuccess();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // A null result skips the message toast, but followFail is still called, so the
                // listener hears of every failure.
                if (result != null) {
                    ToastUtils.showToast(result.getMsg());
                }
                if (followListener != null) {
                    followListener.followFail();
                }
            }
        });
    }

    /**
     * 取消关注某用户
     */
    public void unFollowThisUser(String target_userid) {
        FollowAndFriendRP followAndFriendRP = new FollowAndFriendRP();
        followAndFriendRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        followAndFriendRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        followAndFriendRP.setTarget_userid(target_userid);

        // Same flow as followThisUser, using the unfollow service and the unfollow listener.
        MyAsyncTaskUtil.getInstance().requestSRV("social_unfollow_user", followAndFriendRP, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                ToastUtils.toast("取消成功");

                if (unFollowListener != null) {
                    unFollowListener.unFollowSuccess();
                }

            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    ToastUtils.showToast(result.getMsg());
                }
                if (unFollowListener != null) {
                    unFollowListener.unFollowFail();
                }
            }
        });
    }

    /**
     * The callbacks read the listener field when the response arrives, so the listener that is
     * current at that moment is notified, not the one set when the request was sent.
     */
    public void setOnFollowListener(IOnFollowListener followListener) {
        this.followListener = followListener;
    }

    public void setOnUnFollowListener(IOnUnFollowListener unFollowListener) {
        this.unFollowListener = unFollowListener;
    }



    public interface IOnAddFriendListener {

    }

    public interface IOnFriendListener {

    }

    public interface IOnFollowListener {
        public void followSuccess();

        public void followFail();
    }

    public interface IOnUnFollowListener {
        public void unFollowSuccess();

        public void unFollowFail();
    }

    /**
     * 加好友
     *
     * @param act
     * @param Targetuser_id // 被请求者userId
     * @param user_ticket   // 用户请求者ticket
     * @param addFriendsListener // 加好友回调接口
     */
    public static void addFriends(final Activity act, String Targetuser_id,
                                  String user_ticket, addFriendsListener addFriendsListener) {
        // Only the target id and the listener reach the request.
        addFriendsByJC(Targetuser_id, addFriendsListener);
    }

    /** 景畅内部添加好友接口*/
    private static void addFriendsByJC(String Targetuser_id, addFriendsListener addFriendsListener){
		FriendsOperation fOperation = new FriendsOperation();
		// Unlike the follow requests, only user_id is set here; no token is added.
		fOperation.setAct("apply");
		fOperation.setTarget_userid(Targetuser_id);
		fOperation.setUser_id(ShareUtil.getInstance().get("user_id"));
		MyAsyncTaskUtil.getInstance().requestSRV("friends_operation",fOperation, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				// addFriendsListener must be non-null, because both paths call it without a check
				// when the response arrives.
				addFriendsListener.requestSuccess("用户请求已经发出,等待对方确认");
			}

			@Override
			public void onFail(RespondInitial result) {
				// This text is used when result is null; otherwise the server message replaces it
				// and the result is logged.
				String message = "添加好友失败";
				if (result!=null) {
					message = result.getMsg();
					LogUtils.e("myTest", result.toString());
				}
				addFriendsListener.requestFail(message);
			}
		});
	}

	/** 给用户发送添加好友的信息*/
    private static void sendAddfriendsMessage(final Activity act,String Targetuser_id, String tls,
                                              final addFriendsListener addFriendsListener1) {

        // 根据服务器上user名称,取我在tls上面的UserName
        String userName = ShareUtil.getInstance().get(
                Constants.USER_NAME);

        LogUtils.d("myTest", userName+"=====================================");
        if (TextUtils.isEmpty(userName)) {
        }

        String mStrPeerName = tls;
        if (TextUtils.isEmpty(mStrPeerName)) {
            addFriendsListener1.requestFail("添加好友失败");
        }
        // 检查是否为tls
        if (mStrPeerName != null && mStrPeerName.length() == 11
                && !mStrPeerName.contains("tls")) {
            mStrPeerName = "86-" + mStrPeerName;
        }
    }
    /**
     * 添加好友回调接口
     */
    public interface addFriendsListener {
        /**
         * requestSuccess receives a fixed confirmation text; requestFail receives the server
         * message or the fallback text.
         */
        public void requestSuccess(String string);
        public void requestFail(String string);
    }

}
