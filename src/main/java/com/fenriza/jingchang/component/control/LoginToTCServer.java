/*
 * Handles the chat-side login. onPwdLogin checks the input and the environment and shows a prompt
 * for each missing field. loginToHxMethed logs into the chat SDK with the server ticket, loads
 * local groups and conversations, seeds three fixed contact entries, opens MainPagerActivity and
 * then calls getUserInfo to refresh the profile from the server and push the nickname to the chat
 * SDK. The user name and password are kept in instance fields between onPwdLogin and
 * IsEnvironmentOK. mBLogin blocks a new attempt while it is true.
 */
package com.fenriza.jingchang.component.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.CommonHelper;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginToTCServer {
	private static final String TAG = LoginToTCServer.class.getSimpleName();
	boolean mBLogin = false;
	private String mStrUserName;
	private String mStrPassWord;
	private static LoginToTCServer instance;
	private static MyApplication application = MyApplication.getInstance();
	private static Context mContext = application.getApplicationContext();
	private byte[] data = null;

	private LoginToTCServer() {
	}

	public static LoginToTCServer getInstance() {
		if (instance == null) {
			instance = new LoginToTCServer();
		}
		return instance;
	}

	public interface LoginToIMServerListener {
		public void loginSuccess();
	}

	public interface LoginToTcServerListener {
		public void loginSuccess();

		public void loginNeedImgCode(byte[] data);
	}

	// 登陆,入参：用户名和密码
	public void onPwdLogin(String name,String passWord) {
		this.mStrUserName = name;
		this.mStrPassWord = passWord;

		if (!IsEnvironmentOK()) {
			return;
		}

		// 检测帐号、密码均为空的情况
		if (!(StringUtils.isEmpty(mStrUserName) || mStrUserName.equals("86-")) || !StringUtils.isEmpty(mStrPassWord)) {
			if ((!StringUtils.isEmpty(mStrUserName) && !mStrUserName.equals("86-"))) {
				if (!StringUtils.isEmpty(mStrPassWord)) {
					// With both fields present, this method only writes a debug log.
					LogUtils.d(TAG, "begin to login.." + mStrUserName);
				} else {
					showToast("请输入密码");
					mBLogin = false;
					DialogUtil.getInstance().disMissDialog();
				}
			} else {
				showToast("请输入账号");
				mBLogin = false;
				DialogUtil.getInstance().disMissDialog();
			}

		} else {
			showToast("请输入账号和密码");
			mBLogin = false;
			DialogUtil.getInstance().disMissDialog();
		}
	}

	/**
	 * The checks run in order: login already in progress, then network, then SDK started; each
	 * failure shows a toast and returns false, and only the last two also close the dialog.
	 */
	private boolean IsEnvironmentOK() {
		if (mBLogin) {
			showToast("已经在登陆中，请稍等！");
			return false;
		}
		if (!CommonHelper.GetNetWorkStatus(mContext)) {
			showToast("网络不可用，请检查网络设置!");
			DialogUtil.getInstance().disMissDialog();
			return false;
		}
		if (!application.isClientStart()) {
			showToast("亲！sdk暂未初始化");
			DialogUtil.getInstance().disMissDialog();
			return false;
		}

		// 保存登录名
		ShareUtil.getInstance().save("login_username", mStrUserName);

		// Matches 11 digits starting with 1 whose second digit is 3, 5, 7 or 8: "13812345678"
		// becomes "86-13812345678", while "12012345678" stays unchanged.
		String tel = "^1([3]|[5]|[8]|[7])[0-9]{9}$";
		if (mStrUserName.matches(tel)) {
			mStrUserName = "86" + "-" + mStrUserName;

		}

		return true;
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化联系人列表
	 */
	public void initializeContacts(final Activity activity) {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = "申请与通知";
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = "群聊";
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = "环信小助手";
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(activity);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * 登陆到环信服务器
	 */
	public void loginToHxMethed(final Activity activity, final String user_tickit) {
		// The ticket serves as both user name and password.
		EMChatManager.getInstance().login(user_tickit, user_tickit, new EMCallBack() {

			@Override
			public void onSuccess() {
				MyApplication.getInstance().setUserName(user_tickit);
				MyApplication.getInstance().setPassword(user_tickit);

				// Groups and conversations load before the contacts are seeded; any exception logs
				// out, shows the failure message on the UI thread and returns without opening the
				// main page.
				try {
					// 加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts(activity);
				} catch (Exception e) {
					e.printStackTrace();

					activity.runOnUiThread(new Runnable() {
						public void run() {
							DialogUtil.getInstance().disMissDialog();
							DemoHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(activity, R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// update current user's display name
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(MyApplication.currentUserNick.trim());
				if (!updatenick) {
					LogUtils.d("LoginActivity", "update current user nick fail");
				}
				// The toast and dialog dismissal are skipped when the activity is finishing, but
				// the main page is opened and the activity finished either way.
				if (!activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							DialogUtil.getInstance().disMissDialog();
							ToastUtils.toast("登录成功!");

						}
					});
				}
				Intent intent = new Intent(activity, MainPagerActivity.class);
				activity.startActivity(intent);
				activity.finish();

				// Saved only when non-empty; LoginToJCKServer attaches this value as tls on later
				// logins.
				if (!TextUtils.isEmpty(user_tickit)) {
					ShareUtil.getInstance().save("user_ticket", user_tickit);
				}

				// Runs after navigation and needs the user_id and user_token saved by
				// LoginToJCKServer.
				getUserInfo();

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, String message) {
				// On a chat login error the user still goes to the main page, and "islogsusses" is
				// stored as true.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						DialogUtil.getInstance().disMissDialog();
						Intent intent = new Intent(activity, MainPagerActivity.class);
						activity.startActivity(intent);
						activity.finish();
						ShareUtil.getInstance().saveBoolean("islogsusses", true);
						ToastUtils.toast("登录成功!");

					}
				});

			}
		});

	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {

		com.fenriza.jingchang.common.entity.User user = new com.fenriza.jingchang.common.entity.User();
		String user_id = ShareUtil.getInstance().get("user_id");
		String user_token_src = ShareUtil.getInstance().get("user_token");
		if (!StringUtils.isEmpty(user_id) && !StringUtils.isEmpty(user_token_src)) {
			// 若存在User_id和User_token,则调用loginToGetUserInfoByUser_id函数
			// 在使用自动统计时调用此方法，将账号方式换为自己定义的账号体系。
			MobclickAgent.onProfileSignIn(user_id);

			String requestMethod = "loginToGetUserInfoByUser_id";
			user.setUser_id(user_id);
			user.setUser_type(1);
			user.setUser_token_src(user_token_src);
			MyAsyncTaskUtil utilInstance = MyAsyncTaskUtil.getInstance();
			utilInstance.requestSRV(requestMethod, user, new HttpTaskCallBack() {

				@Override
				public void onOK(RespondInitial respond) {
					String str = respond.getTag();
					// The raw tag JSON is kept under the "image" key.
					ShareUtil.getInstance().save("image", str);
					Gson gson = new Gson();
                   UserInfo info= gson.fromJson(str,UserInfo.class);
					if(info!=null){
						final 	String nickName=info.getNickname();

						// The nickname is pushed to the chat SDK and the profile manager on a
						// ThreadManage worker, and only when it is non-null.
						ThreadManage.getInstances().execute(new Runnable() {
							@Override
							public void run() {
								if(nickName!=null){
									EMChatManager.getInstance().updateCurrentUserNick(nickName);
									((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().updateParseNickName(nickName);
								}
							}
						});

					}
				}

				@Override
				public void onFail(RespondInitial result) {
					if (result != null) {
						// A null result shows no message.
						ToastUtils.toast(result.getErrorMsg());
					}
				}
			});
		}else{
			ToastUtils.toast("请登录后获取个人信息");
		}

	}
}
