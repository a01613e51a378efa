/*
 * Checks the phone and password fields, then runs the two-step login through the LoginToJCKServer
 * and LoginToTCServer singletons, with a one-shot listener carrying the result from the first step
 * into the second. Shared preferences tie the steps together: the phone number is saved there
 * before the request and read back to prefill the field, and the login-type flags are written
 * there on success. Both the back key and the return icon go to MainPagerActivity rather than
 * simply closing.
 */
package com.fenriza.jingchang.me.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.Constants;
import com.fenriza.jingchang.component.control.LoginToJCKServer;
import com.fenriza.jingchang.component.control.LoginToTCServer;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.CommonHelper;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.register.RegisterActivity;
import com.fenriza.jingchang.me.resetpwd.ForgetPwd;

/**
 * 手机号 + 密码登录。
 * 先由 LoginToJCKServer 向服务器登录并保存用户信息，再用返回的 user_ticket 登录环信
 * (LoginToTCServer.loginToHxMethed)，后者完成后进入主页面并关闭本页面。
 * 调用者多在打开本页面后关闭自己，所以返回时回到主页面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared preference store; LOGINIMUSERNAME is read here on start and written on every login
	 * attempt.
	 */
	private ShareUtil shareUtil = ShareUtil.getInstance();

	private ImageView iv_return;
	private TextView tv_title_centre;
	private EditText et_login_phonenumber;  //手机号
	private EditText et_login_password;     //密码
	private TextView tv_login;
	private TextView tv_forget_pwd;
	private TextView tv_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_me);
		initView();
		registerListener();
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		et_login_phonenumber = (EditText) findViewById(R.id.et_login_phonenumber);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);

		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setText("登录");

		// 退出登录时保留了上次登录的手机号
		String phone = shareUtil.get(Constants.LOGINIMUSERNAME);
		// Only an all-digit value is prefilled; anything containing other characters leaves the
		// field empty.
		if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
			et_login_phonenumber.setText(phone);
			// Puts the cursor after the prefilled number.
			et_login_phonenumber.setSelection(phone.length());
		}
	}

	private void registerListener() {
		iv_return.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			goMainPager();
			break;
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, ForgetPwd.class));
			break;
		case R.id.tv_register:
			// 注册页面返回时会重新打开登录页面
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	private void login() {
		final String phone = et_login_phonenumber.getText().toString().trim();
		String password = et_login_password.getText().toString().trim();
		// The checks run in this order, so an empty phone is reported even when a password is
		// given, and no dialog or request starts until all pass.
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(password)) {
			ToastUtils.toast("请输入账号和密码");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.toast("请输入密码");
			return;
		}
		// Checked after the input so field errors are still reported when offline.
		if (!CommonHelper.GetNetWorkStatus(this)) {
			ToastUtils.toast("网络不可用，请检查网络设置!");
			return;
		}

		// On success this dialog is not dismissed here; only the failure paths below close it.
		DialogUtil.getInstance().showDialog(this, "正在登录...");
		// 清除上一个账号的 user_id、user_token，LoginToJCKServer 才按手机号和密码登录(loginToGetUserInfo)
		shareUtil.cleanUserInfo();
		// Saved before the result is known, so the number is kept even when login fails.
		shareUtil.save(Constants.LOGINIMUSERNAME, phone);
		final LoginToJCKServer jckServer = LoginToJCKServer.getInstance();
		// The listener sits on a shared singleton; each callback clears it first so one attempt
		// reports only once and the singleton no longer holds this activity's listener.
		jckServer.setOnLoginToJCKServerListener(new LoginToJCKServer.OnLoginToJCKServerListener() {
			@Override
			public void loginToJCKSuccess(UserInfo userInfo) {
				jckServer.setOnLoginToJCKServerListener(null);
				// A reply without user_ticket cannot go on to the second login, so it is handled
				// like a failure.
				if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_ticket())) {
					DialogUtil.getInstance().disMissDialog();
					ToastUtils.toast(getString(R.string.login_failure_failed));
					return;
				}
				// Marks the session as a phone login rather than a third-party one.
				shareUtil.saveBoolean(Constants.IS_PHONE_LOGIN, true);
				shareUtil.saveBoolean(Constants.LOGIN_BY_3RD, false);
				// 环信登录成功后用它更新当前用户的昵称
				MyApplication.currentUserNick = userInfo.nickname == null ? "" : userInfo.nickname;
				// 登录环信，成功或失败都会进入主页面并关闭本页面
				LoginToTCServer.getInstance().loginToHxMethed(LoginActivity.this,
						userInfo.getUser_ticket());
			}

			@Override
			public void loginToJCKFail(RespondInitial result) {
				jckServer.setOnLoginToJCKServerListener(null);
				DialogUtil.getInstance().disMissDialog();
				// The server message is appended to the failure prefix when present; otherwise a
				// fixed failure text is shown.
				if (result != null && !TextUtils.isEmpty(result.getMsg())) {
					ToastUtils.toast(getString(R.string.Login_failed) + result.getMsg());
				} else {
					ToastUtils.toast(getString(R.string.login_failure_failed));
				}
			}
		});
		// The phone number is not passed here; it was saved under LOGINIMUSERNAME just above,
		// before this call.
		jckServer.loginToJCKServ(password);
	}

	/**
	 * 不登录返回主页面：已有的主页面被带到前面，没有时新建
	 */
	private void goMainPager() {
		Intent intent = new Intent(this, MainPagerActivity.class);
		// CLEAR_TOP closes anything above an existing main page and SINGLE_TOP delivers to that
		// instance instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the return icon and consumes the key, so the default back handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goMainPager();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
