/*
 * Logs the user into the app server, either with the stored user id and token or by phone, or
 * through a third-party open id. Each path sends a request via MyAsyncTaskUtil.requestSRV, parses
 * the tag JSON of a successful response into UserInfo, stores its key fields through ShareUtil and
 * reports to the single listener. The listener must be set before the response arrives, or the
 * result is only stored. The singleton is created lazily without locking.
 */
package com.fenriza.jingchang.component.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.friend.com.example.mydemo.view.Logger;

public class LoginToJCKServer {
	private static LoginToJCKServer instance;
	private static MyApplication application = MyApplication.getInstance();
	private static Context mContext = application.getApplicationContext();

	private LoginToJCKServer() {
	}

	public static LoginToJCKServer getInstance() {
		if (instance == null) {
			instance = new LoginToJCKServer();
		}
		return instance;
	}

	public interface OnLoginToJCKServerListener {
		public void loginToJCKSuccess(UserInfo userInfo);

		public void loginToJCKFail(RespondInitial respond);
	}

	private OnLoginToJCKServerListener jckServerListener;

	/**
	 * Same as the password variant, with a null password.
	 */
	public void loginToJCKServ() {
		loginToJCKServ(null);
	}

	/**
	 * @param passWord
	 *            密码（登陆方式）
	 * 
	 */
	public void loginToJCKServ(String passWord) {

		final String user_id = ShareUtil.getInstance().get("user_id");
		String user_token_src = ShareUtil.getInstance().get("user_token");
		String name = ShareUtil.getInstance().get("login_username");
		final String requestMethod;
		User user = new User();
		user.setLoginpwd(passWord);
		// Both the stored id and the stored token must be non-empty to use the by-id request;
		// otherwise the stored login name is sent as the phone.
		if (!StringUtils.isEmpty(user_id) && !StringUtils.isEmpty(user_token_src)) {
			// 若存在User_id和User_token,则调用loginToGetUserInfoByUser_id函数
			requestMethod = "loginToGetUserInfoByUser_id";
			user.setUser_id(user_id);
			user.setUser_type(1);
			user.setUser_token_src(user_token_src);
			Logger.d("myTest", "2-TLS的值为" + ShareUtil.getInstance().get("user_ticket"));
			// A stored ticket, when present, is attached as tls on both paths.
			if (!TextUtils.isEmpty(ShareUtil.getInstance().get("user_ticket"))) {
				user.setTls(ShareUtil.getInstance().get("user_ticket"));
			}
		} else {
			// 否则调用loginToGetUserInfo函数
			requestMethod = "loginToGetUserInfo";
			user.setPhone(name);
			if (!TextUtils.isEmpty(ShareUtil.getInstance().get("user_ticket"))) {
				user.setTls(ShareUtil.getInstance().get("user_ticket"));
			} else if (name != null && name.length() == 11 && !name.contains("tls")) {
				name = "86" + "-" + name;
			}
			user.setUser_type(1);
		}

		MyAsyncTaskUtil utilInstance = MyAsyncTaskUtil.getInstance();

		utilInstance.requestSRV(requestMethod, user, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial respond) {
				String tag = respond.getTag();
				UserInfo userInfo = null;
				Gson gson = new Gson();
				try {
					// A parse error leaves userInfo null: nothing is saved, yet the listener still
					// gets the success call with null.
					userInfo = gson.fromJson(tag, UserInfo.class);
				} catch (Exception e) {

				}
				saveDataToSP(userInfo);
				if (jckServerListener != null) {
					jckServerListener.loginToJCKSuccess(userInfo);
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				if (result != null) {
					System.out.println("result.getMsg()==========" + result.getMsg());
				}
				if (jckServerListener != null) {
					jckServerListener.loginToJCKFail(result);
				}
			}
		});
	}

	// 使用第三方登陆方式登陆
	public void loginToJCKServBy3rdOpenId(User user, Activity loginActivity) {
		MyAsyncTaskUtil utilInstance = MyAsyncTaskUtil.getInstance();
		utilInstance.requestSRV("loginToGetUserInfoBy3rdOpenId", user, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial respond) {
				String tag = respond.getTag();
				UserInfo userInfo = null;
				Gson gson = new Gson();
				try {
					userInfo = gson.fromJson(tag, UserInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String user_tickit = userInfo.getUser_ticket();
				LoginToTCServer tcServer = LoginToTCServer.getInstance();
				// The server ticket is handed to LoginToTCServer.loginToHxMethed, which uses it as
				// both chat user name and password; the data below is saved in the same callback,
				// right after that call returns.
				tcServer.loginToHxMethed(loginActivity, user_tickit);

				saveDataToSP(userInfo);
				if (jckServerListener != null) {
					jckServerListener.loginToJCKSuccess(userInfo);
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				// The response passed on may be null.
				if (jckServerListener != null) {
					jckServerListener.loginToJCKFail(result);
				}
			}
		});
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 将数据存储到sp中去
	 */
	protected void saveDataToSP(UserInfo userinfo) {
		if (userinfo != null) {
			ShareUtil.getInstance().save("user_id", userinfo.user_id);
			// The user id also becomes the application user name, which loginToHxMethed later
			// overwrites with the ticket on chat login success.
			MyApplication.getInstance().setUserName(userinfo.user_id);
			ShareUtil.getInstance().save("user_token", userinfo.user_token);// 令牌
			ShareUtil.getInstance().save("login_username", userinfo.phone);
			ShareUtil.getInstance().save("user_name", userinfo.nickname);
		}

	}

	/**
	 * Only one listener is kept; each call replaces the previous one for every login path.
	 */
	public void setOnLoginToJCKServerListener(OnLoginToJCKServerListener listener) {
		this.jckServerListener = listener;
	}
}
