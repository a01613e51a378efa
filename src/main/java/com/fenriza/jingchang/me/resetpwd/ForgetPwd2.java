/*
 * Second step of password reset: shows the masked phone number passed from ForgetPwd, requests a
 * verification code and checks the code the user enters. Tapping the get-code label disables it
 * and sends send_verifycode. On success a Timer counts down on the label once a second and
 * re-enables it at zero, while a failed send re-enables it at once. The next-step tap sends the
 * phone and code as check_verifycode and, on success, passes both to ForgetPwd3 and finishes.
 * onDestroy cancels any running timer.
 */
package com.fenriza.jingchang.me.resetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码第二步
 */
public class ForgetPwd2 extends BaseActivity implements View.OnClickListener {
	private EditText et_verify;
	private TextView tv_getVerify;
	private TextView tv_phone_number;
	/**
	 * Each startCount call replaces the timer and its task. These fields hold only the latest
	 * pair, which the tick and onDestroy cancel.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Seconds left on the countdown. It is reset to 30 before each countdown and goes down by one
	 * each tick.
	 */
	private int count = 30;
	private ImageView iv_return;
	private TextView tv_title_centre;
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerpwd2);

		initView();
		initData();
	}

	private void initView() {
		tv_getVerify = (TextView) findViewById(R.id.tv_get_verify);
		tv_getVerify.setOnClickListener(this);

		et_verify = (EditText) findViewById(R.id.et_verify);
		findViewById(R.id.tv_next_step).setOnClickListener(this);

		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return.setVisibility(View.VISIBLE);
		iv_return.setOnClickListener(this);
		tv_title_centre.setText("重置密码");
	}

	private void initData() {
		phoneNumber = getIntent().getStringExtra("PHONENUMBER");
		// The extra comes from ForgetPwd after the 11-digit check, so substring(8) stays in
		// range. For example "13812345678" is shown as "138*****678".
		if (!TextUtils.isEmpty(phoneNumber)) {
			// 隐藏手机号中间五位
			tv_phone_number.setText(phoneNumber.substring(0, 3) + "*****"
					+ phoneNumber.substring(8));
		}
		
	}

	/**
	 * 请求后台发送验证码
	 * */
	public void onReqVerifyCode(String userID) {
		String code = et_verify.getText().toString().trim();
		final User user = new User();
		user.setPhone(userID);
		user.setVerifycode(code);
		MyAsyncTaskUtil.getInstance().requestSRV("send_verifycode", userID,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						ToastUtils.showToast("验证码已下发,请查收");
						// Starting again from 30 means every successful send begins a full new
						// countdown.
						count = 30;
						startCount();
					}

					@Override
					public void onFail(RespondInitial result) {
						if (result != null) {
							ToastUtils.showToast("请求错误" + result.getMsg());

						} else {
							ToastUtils.showToast("请求错误");
						}
						// Undoes the forbidButton call made in onClick, so the user can retry
						// right away.
						unForbidButton();
						DialogUtil.getInstance().disMissDialog();
					}

				});

	}

	/**
	 * The task runs on the Timer's background thread, so each tick posts its view updates and the
	 * decrement to the UI thread. With a delay of 0 and a period of 1000 ms, tick k shows 31-k and
	 * leaves count at 30-k. On the 30th tick, about 29 s in, count reaches 0 and the label gets
	 * back its normal text, colour and size.
	 */
	public void startCount() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tv_getVerify.setText(count + "秒后重新获取");
						count--;
						tv_getVerify.setTextColor(Color.GRAY);
						tv_getVerify.setTextSize(12);
						if (count <= 0) {
							tv_getVerify.setText("获取验证码");
							tv_getVerify.setTextColor(Color.rgb(13, 178, 239));
							tv_getVerify.setTextSize(14);
							// Cancelling the task and the timer stops the ticks and the timer
							// thread. The button is re-enabled only here or on a failed send.
							timerTask.cancel();
							timer.cancel();
							unForbidButton();
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they do not post updates to a destroyed activity's views. timer
		// is still null if no code was ever sent successfully.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void unForbidButton() {
		tv_getVerify.setEnabled(true);
		tv_getVerify.setClickable(true);
		tv_getVerify.setFocusable(true);
	}

	private void forbidButton() {
		tv_getVerify.setEnabled(false);
		tv_getVerify.setClickable(false);
		tv_getVerify.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_next_step:
			checkVerifyCode();
			break;
		case R.id.tv_get_verify:
			// The label is disabled before sending so repeated taps cannot fire overlapping
			// requests. It is enabled again on a failed send or when the countdown ends.
			forbidButton();
			onReqVerifyCode(phoneNumber);
			break;
		default:
			break;
		}
	}

	private void checkVerifyCode() {

		if (!TextUtils.isEmpty(et_verify.getText())) {
			DialogUtil.getInstance().showDialog(ForgetPwd2.this, "加载中...");
			final String verifycode = et_verify.getText().toString().trim();
			User user = new User();
			user.setPhone(phoneNumber);
			user.setVerifycode(verifycode);
			MyAsyncTaskUtil.getInstance().requestSRV("check_verifycode", user,
					new HttpTaskCallBack() {

						@Override
						public void onOK(RespondInitial result) {
							Intent it = new Intent(ForgetPwd2.this,
									ForgetPwd3.class);
							// ForgetPwd3 reads these two extras under the same keys and sends them
							// with the new password.
							it.putExtra("verifycode", verifycode);
							it.putExtra("phone", phoneNumber);
							startActivity(it);
							finish();
							DialogUtil.getInstance().disMissDialog();
						}

						@Override
						public void onFail(RespondInitial result) {
							if (result != null) {
								ToastUtils.toast("验证失败:" + result.getMsg());
							} else {
								ToastUtils.toast("验证失败");
							}
							DialogUtil.getInstance().disMissDialog();
						}

					});

		} else {
			ToastUtils.showToast("请输入验证码");
		}

	}

}
