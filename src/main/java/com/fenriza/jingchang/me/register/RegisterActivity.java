/*
 * Runs the first step of phone registration: the user enters a mobile number, requests an SMS code
 * and submits it. Requesting a code chains two server calls, check_user then send_verifycode. On
 * success it starts a 30-second countdown that keeps the request button disabled, and the failure
 * paths re-enable the button. Submitting sends the phone and code to check_verifycode while a
 * progress dialog is shown, and on success hands both to RegisterUserData. The back arrow and the
 * Back key both open LoginActivity rather than returning to the previous screen.
 */
package com.fenriza.jingchang.me.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.CommonHelper;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.me.setting.ServeProtocolActivity;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ShareUtil shareUtil = ShareUtil.getInstance();
	
	/**
	 * Both are captured in onRegister just before check_verifycode and read again in
	 * goRegisterUserData, so they reflect the text at submit time, not when the code was
	 * requested.
	 */
	private String verifyCode;// 验证码
	private String phoneNumber;  //手机号码

	private ImageView iv_return;    //返回箭头
	private TextView  tv_title_centre;  //标题
	private TextView tv_protocol_name;  //服务协议
	private TextView tv_getVerify;  //获取验证码
	private TextView tv_nextstep;   //下一步
	private EditText  et_phonenumber;   //输入手机号
	private EditText et_verify;  //输入验证码
    private LinearLayout linearlayout_hint;  //手机号提示

    //文本编辑框监听
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		// Runs on every edit of the phone field, so the hint shows whenever the text fails the
		// pattern, an empty field included; e.g. ten digits keep it visible and an eleventh valid
		// digit hides it.
		public void afterTextChanged(Editable s) {
			 // 手机号校验
            String MobilePHONEregex = "^[1]([3]|[5]|[8]|[7])[0-9]{9}$";
            String phone = s.toString();// 获取手机输入框数字
            if (phone.matches(MobilePHONEregex)) {
            	linearlayout_hint.setVisibility(View.INVISIBLE);
            } else {
            	linearlayout_hint.setVisibility(View.VISIBLE);
            }
		}
	};
	
	/**
	 * Selects which check_verifycode callback pair onRegister uses and is forwarded to
	 * RegisterUserData as isPwd; it starts true and nothing here reassigns it.
	 */
	private boolean isReqPwd = true;
	/**
	 * Seconds left on the resend countdown; reset to 30 before each startCount and decremented
	 * once per tick on the UI thread.
	 */
	int count = 30;
	/**
	 * Created anew by each startCount; cancelled when the countdown ends or in onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	private WebControl webControl;  //网络通讯类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_me);
		// initView must run first, because retisterListener attaches listeners to the views it
		// looks up and those fields are null before.
		initView();
		retisterListener();
	}
	// 注册监听
	private void retisterListener() {
		iv_return.setOnClickListener(this);
		tv_protocol_name.setOnClickListener(this);
		tv_getVerify.setOnClickListener(this);
		tv_nextstep.setOnClickListener(this);
		et_phonenumber.addTextChangedListener(watcher);
	}

	private void initView() {
		findViewById(R.id.tv_protocol_name).setOnClickListener(this);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_centre=(TextView) findViewById(R.id.tv_title_centre);
		tv_protocol_name = (TextView) findViewById(R.id.tv_protocol_name);
		et_phonenumber=(EditText) findViewById(R.id.et_register_phonenumber);
		et_verify = (EditText)findViewById(R.id.et_verify);
		tv_getVerify=(TextView) findViewById(R.id.tv_get_verify);
		tv_nextstep=(TextView) findViewById(R.id.tv_next_step);
		linearlayout_hint = (LinearLayout)findViewById(R.id.linearlayout_hint);
        webControl = WebControl.getInstance();
		//设置页面参数
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setText("注册");
        tv_protocol_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
    }

    //按钮点击动作
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			startActivity(new Intent(this,LoginActivity.class));
			finish();
			break;

		case R.id.tv_next_step:
			// The dialog is opened here, and every path through onRegister, whether a validation
			// failure or a server reply, dismisses it.
			DialogUtil.getInstance().showDialog(this, "正在提交验证码");
			onRegister(); // 校验验证码
			break;

		case R.id.tv_get_verify:
			String phone = et_phonenumber.getText().toString().trim();
            if (phone.isEmpty()){
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                break;
            }
			String MobilePHONEregex = "^[1]([3]|[5]|[8]|[7])[0-9]{9}$";
			if(!phone.matches(MobilePHONEregex))
			{
				showToast("请输入正确的手机号");
				break;
			}
			// Disabled before the network round trip so repeated taps cannot send several
			// requests; it stays off until a failure calls unForbidButton or the countdown ends.
			tv_getVerify.setEnabled(false);  //获取验证码按钮不可点击
            tv_getVerify.setClickable(false);
            tv_getVerify.setFocusable(false);
			MyAsyncTaskUtil taskUtil = MyAsyncTaskUtil.getInstance();
			// check_user runs first, and only its success goes on to request the SMS code.
			taskUtil.requestSRV("check_user",phone,new HttpTaskCallBack()
            {
                @Override
                public void onOK(final RespondInitial result) {
                    onReqVerifyCode();
                }
                @Override
                public void onFail(RespondInitial result) {
                    if (result != null) {
                        ToastUtils.toast(result.getMsg());
                    }
                    unForbidButton();
                }
			});
			break;

		case R.id.tv_protocol_name:
			startActivity(new Intent(this,ServeProtocolActivity.class));
			break;

		default:
			break;
		}
	}
	
	//获取验证码操作
    public void onReqVerifyCode() {
    	// Checked before the second request; failing here must re-enable the button, since onClick
    	// already disabled it.
    	if (!CommonHelper.GetNetWorkStatus(getBaseContext())) {
    		showToast("网络不可用，请检查网络设置!");
    		unForbidButton();
		} else {
			String userID = et_phonenumber.getText().toString().trim();
			if (userID.isEmpty()) {
				Toast.makeText(this, "手机号不能用空", Toast.LENGTH_SHORT).show();
				unForbidButton();
			} else {
				MyAsyncTaskUtil taskUtil = MyAsyncTaskUtil.getInstance();
				taskUtil.requestSRV("send_verifycode", userID, new HttpTaskCallBack() {
					@Override
					public void onOK(RespondInitial result) {
						showToast("验证码已下发,请查收.");
						// Reset before starting so each new countdown begins at 30 seconds.
						count = 30;
						startCount();
					}

					@Override
					public void onFail(RespondInitial result) {
						ToastUtils.showToast("请求错误:" + result.getErrorMsg());
						unForbidButton();
						DialogUtil.getInstance().disMissDialog();
					}
				});
			}
		}
    }
    
	// 进入注册流程
	public void onRegister() {
		phoneNumber = et_phonenumber.getText().toString().trim();
		verifyCode = et_verify.getText().toString().trim();
		if (phoneNumber.isEmpty()) {
			Toast.makeText(this, "请输入用户ID并请求验证码!", Toast.LENGTH_SHORT).show();
			DialogUtil.getInstance().disMissDialog();
		} else {
			if (verifyCode.isEmpty()) {
				Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
				DialogUtil.getInstance().disMissDialog();
			} else {
				User user = new User();
				user.setPhone(phoneNumber);
				user.setVerifycode(verifyCode);
				// Both branches send the same check_verifycode request and move to step two on
				// success; on failure this one also re-enables the code button and reports a
				// verification failure.
				if (isReqPwd) { // 校验手机号和验证码是否匹配
					MyAsyncTaskUtil taskUtil = MyAsyncTaskUtil.getInstance();
					taskUtil.requestSRV("check_verifycode", user, new HttpTaskCallBack() {
						@Override
						public void onOK(RespondInitial result) {
							DialogUtil.getInstance().disMissDialog();
							goRegisterUserData(); // 进入注册步骤2
						}

						@Override
						public void onFail(RespondInitial result) {
							DialogUtil.getInstance().disMissDialog();
							unForbidButton();
							ToastUtils.toast("验证失败");
						}
					});
				} else {
					MyAsyncTaskUtil taskUtil = MyAsyncTaskUtil.getInstance();
					taskUtil.requestSRV("check_verifycode", user, new HttpTaskCallBack() {

						@Override
						public void onOK(RespondInitial result) {
							DialogUtil.getInstance().disMissDialog();
							goRegisterUserData(); // 进入注册步骤2
						}

						@Override
						public void onFail(RespondInitial result) {
							DialogUtil.getInstance().disMissDialog();
							ToastUtils.toast("请求失败,请检查网络连接");
						}
					});
				}
			}
		}
	}

    public void showToast(String msg)
    {
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    
    //启动倒计时
    public void startCount() {
		// A fresh Timer per countdown; its thread only posts work, and every view change happens
		// inside runOnUiThread.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Worked example: the first tick fires at once, shows 30 and leaves count
						// at 29. The tick about 29 seconds later shows 1 and drops count to 0, so
						// that same run restores the button, its blue colour and size 14, and
						// cancels the timer.
						tv_getVerify.setText(count + "秒后重新获取");
						count--;
						tv_getVerify.setEnabled(false);  //获取验证码按钮不可点击
						tv_getVerify.setClickable(false);
						tv_getVerify.setFocusable(false);
						tv_getVerify.setTextColor(Color.GRAY);
						tv_getVerify.setTextSize(12);
						if (count <= 0) {
							tv_getVerify.setEnabled(true); //可点击
							tv_getVerify.setClickable(true);
							tv_getVerify.setFocusable(true);
							tv_getVerify.setText("获取验证码");
							tv_getVerify.setTextColor(Color.rgb(0x0d, 0xb2, 0xef)); // 主色调蓝色
							tv_getVerify.setTextSize(14);
							timerTask.cancel();
							timer.cancel();
						}
					}
				});
			}
		};
		// Delay 0 and period 1000 ms: the first label update is immediate, then one follows each
		// second.
		timer.schedule(timerTask, 0, 1000);
	}
	
	//按钮释放
	private void unForbidButton(){
		tv_getVerify.setEnabled(true); //可点击
		tv_getVerify.setClickable(true);
		tv_getVerify.setFocusable(true);
	}
	
	//跳转到个人详细資料设置页面
	private void goRegisterUserData(){
		// Stores the number as the login username, then passes phone, code and isReqPwd to the
		// profile screen, which reads phoneNumber and verificationCode back from the intent.
		shareUtil.save("login_username",phoneNumber);
		Intent intent = new Intent(this, RegisterUserData.class);
		intent.putExtra("isPwd", isReqPwd);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("verificationCode", verifyCode);
		startActivity(intent);
		// Finishing here means Back from the next screen does not return to this one.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no UI updates are posted after the activity is gone; the null
		// check covers the case where no code was ever sent.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	//返回键回到登录页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back and opens LoginActivity explicitly, matching the return arrow; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,LoginActivity.class));
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
