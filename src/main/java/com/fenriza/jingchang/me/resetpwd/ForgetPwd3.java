/*
 * Final step of password reset: takes a new password and sends it to the server with the phone
 * number and verification code carried in from ForgetPwd2, then shows the result. On success the
 * password form is hidden and a completion layout with its own back button appears. On failure the
 * form stays visible for another try. The title-bar back icon and that button both just finish the
 * screen.
 */
package com.fenriza.jingchang.me.resetpwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * 重置密码第三步
 */
public class ForgetPwd3 extends BaseActivity implements View.OnClickListener {
	private EditText et_register_pwd;
	/**
	 * pwdLayout and overLayout are shown one at a time, and the request callbacks swap them.
	 */
	private LinearLayout pwdLayout;
	private LinearLayout overLayout;
	private ImageView iv_return;
	private TextView tv_title_centre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerpwd3);
		initView();
		initData();
	}

	private void initView() {
		et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
		findViewById(R.id.tv_next_step).setOnClickListener(this);
		pwdLayout = (LinearLayout) findViewById(R.id.linearlayout_phonenumber);
		overLayout = (LinearLayout) findViewById(R.id.back_layout);
		findViewById(R.id.back).setOnClickListener(this);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return.setVisibility(View.VISIBLE);
		iv_return.setOnClickListener(this);
		tv_title_centre.setText("重置密码");

	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_next_step:
			checkPwd();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void checkPwd() {
		if (TextUtils.isEmpty(et_register_pwd.getText())) {
			ToastUtils.showToast("请输入您的新密码");
			return;
		} else {
			// The trimmed length must be from 6 to 16. For example "abc12" (5) gets the hint,
			// while "abc123" (6) goes on to the request.
			if (et_register_pwd.getText().toString().trim().length() < 6
					|| et_register_pwd.getText().toString().trim().length() > 16) {
				ToastUtils.showToast("请输入6-16位的字母/数字");
			} else {
				DialogUtil.getInstance().showDialog(ForgetPwd3.this, "加载中...");
				final String loginpwd = et_register_pwd.getText().toString()
						.trim();
				// Both extras come from ForgetPwd2 under "verifycode" and "phone". Renaming a key
				// there needs the same change here.
				final String verifycode = getIntent().getStringExtra(
						"verifycode");
				String phone = getIntent().getStringExtra("phone");
				User user = new User();
				user.setPhone(phone);
				user.setLoginpwd(loginpwd);
				user.setVerifycode(verifycode);
				MyAsyncTaskUtil.getInstance().requestSRV("find_loginpwd", user,
						new HttpTaskCallBack() {

							@Override
							public void onOK(RespondInitial result) {
								ToastUtils.showToast("重置密码成功");
								overLayout.setVisibility(View.VISIBLE);
								pwdLayout.setVisibility(View.GONE);
								DialogUtil.getInstance().disMissDialog();
							}

							@Override
							public void onFail(RespondInitial result) {
								// Restores the form layout so the user can edit the password and
								// try again.
								ToastUtils.showToast("重置密码失败");
								overLayout.setVisibility(View.GONE);
								pwdLayout.setVisibility(View.VISIBLE);
								DialogUtil.getInstance().disMissDialog();
							}

						});
			}
		}

	}
}
