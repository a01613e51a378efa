/*
 * Runs the second step of phone registration: the user sets nickname, gender and password, which
 * go to register_user with the phone number and SMS code carried over from RegisterActivity. On
 * success the reply's tag is parsed as JSON into UserInfo and its fields are stored in shared
 * preferences. The returned user ticket is then used to log in to the chat SDK and the app's own
 * servers before MainPagerActivity opens. A progress dialog spans this chain and the success and
 * failure callbacks close it. Parse failures and chat login errors send the user to LoginActivity.
 */
package com.fenriza.jingchang.me.register;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.LoginToJCKServer;
import com.fenriza.jingchang.component.control.LoginToTCServer;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.login.LoginActivity;

public class RegisterUserData extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private static final String TAG = RegisterUserData.class.getName();

	private ShareUtil shareUtil = ShareUtil.getInstance();
	
	private String phoneNumber;
	private String password;

	private ImageView iv_return;
	private TextView  tv_title_centre;
	private TextView tv_protocol_name;
	private TextView tv_over;
	private EditText et_register_password;
	private EditText et_register_nickname;
	private EditText et_confirm_register_password;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	/**
	 * 0 means no choice yet and blocks submission in writeAllInfo; onCheckedChanged sets 1 for
	 * rb_man and 2 for rb_woman.
	 */
	private int gender = 0;
	
	/**
	 * Sent unchanged as the user type of every registration from this screen.
	 */
	private int user_type=1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user_data);
		initView();
		retisterListener();
	}
	private void retisterListener() {
		iv_return.setOnClickListener(this);
		tv_over.setOnClickListener(this);
		rb_man.setOnCheckedChangeListener(this);
		rb_woman.setOnCheckedChangeListener(this);
	}
	private void initView() {
		iv_return = (ImageView)findViewById(R.id.iv_return);
		tv_title_centre=(TextView) findViewById(R.id.tv_title_centre);
		tv_protocol_name=(TextView)findViewById(R.id.tv_protocol_name);
		et_register_password = (EditText)findViewById(R.id.et_register_password);
		et_register_nickname = (EditText)findViewById(R.id.et_register_nickname);
		et_confirm_register_password = (EditText)findViewById(R.id.et_confirm_register_password);
		tv_over = (TextView)findViewById(R.id.tv_over);
		rb_man = (RadioButton)findViewById(R.id.rb_man);
		rb_woman = (RadioButton)findViewById(R.id.rb_woman);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setText("填写资料");
		tv_protocol_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// An alpha of 12 out of 255 leaves the protocol text nearly transparent.
		tv_protocol_name.getPaint().setAlpha(12);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_over:
			password = et_register_password.getText().toString().trim();
			// The code passed from RegisterActivity is sent again with the registration request.
			String verificationCode = getIntent().getStringExtra("verificationCode");
			if(TextUtils.isEmpty(password))
			{
				showToast("密码不能为空！");
				return;
			}
			// Length is counted after trimming, so "  12345  " counts as 5 and is rejected.
			if(password.length()<6)
			{
				showToast("密码长度最少为6位！");
				return;
			}
			else {
                // writeAllInfo shows its own messages and returns false on any missing field or
                // mismatch; the dialog opens only once it passes.
                if (writeAllInfo()) {
                    DialogUtil.getInstance().showDialog(this, "正在提交数据");
                commitDataToJCK(verificationCode,password);


				}
			}
			break;

		default:
			break;
		}
	}

	private void commitDataToJCK(String verificationCode,String loginpwd){
		MyAsyncTaskUtil taskUtil = MyAsyncTaskUtil.getInstance();
		phoneNumber =getIntent().getStringExtra("phoneNumber");
		String nickname = et_register_nickname.getText().toString().trim();
		// writeAllInfo has already rejected an empty nickname before this call.
		if (TextUtils.isEmpty(nickname)){
			makeToast("请设置昵称和性别");
		}else {
			User user = new User();
			user.setNickname(nickname);
			user.setPhone(phoneNumber);
			user.setSex(gender);
			user.setUser_type(user_type);
			user.setVerifycode(verificationCode);
			user.setLoginpwd(loginpwd);

			taskUtil.requestSRV("register_user",user,new HttpTaskCallBack()
            {
                @Override
                public void onOK(final RespondInitial result) {
                    // Credentials are saved before the reply is parsed, so they persist even when
                    // parsing below fails.
                    shareUtil.save("login_username", phoneNumber);
					shareUtil.save("login_pwd",password);
                    String respond=result.getTag();
                    Gson gson = new Gson();
                    try
                    {
                        // Any exception from parsing, saving or starting login ends registration
                        // in the catch and sends the user to LoginActivity; this includes a null
                        // UserInfo, which Gson returns for an empty tag.
                        UserInfo userInfo=gson.fromJson(respond,UserInfo.class);
                        saveDataToSP(userInfo);
                        login(userInfo.getUser_ticket());
                     }catch (Exception e){
                        e.printStackTrace();
                        DialogUtil.getInstance().disMissDialog();
                        Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(RegisterUserData.this, LoginActivity.class));
                        finish();
                    }
                }
                @Override
                public void onFail(RespondInitial result) {
					// result may be null, in which case only the generic message is shown.
					if (result!=null){
	                    ToastUtils.toast("注册失败:" + result.getMsg());
					}else {
						ToastUtils.toast("注册失败");
					}
					DialogUtil.getInstance().disMissDialog();
               }
            });
        }
    }
    
	
    private void makeToast(String string) {
		Toast.makeText(RegisterUserData.this, string,  Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(String msg)
    {
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    
    private void login(final String ticket) {
		final LoginToTCServer loginToTcInstance=LoginToTCServer.getInstance();
		// The ticket serves as both the chat user name and the password.
		EMChatManager.getInstance().login(ticket, ticket, new EMCallBack() {
    		@Override
    		public void onSuccess() {
    			// Overwrites login_username, which earlier held the phone number, with the ticket,
    			// so the last write wins.
    			MyApplication.getInstance().setUserName(ticket);
    			MyApplication.getInstance().setPassword(ticket);
     			ShareUtil.getInstance().save("login_username",ticket);
                LoginToJCKServer loginToJCKInstance = LoginToJCKServer.getInstance();
                loginToJCKInstance.loginToJCKServ(ticket);

    			// If loading groups, conversations or contacts throws, the chat session is logged
    			// out and the user stays on this screen with a failure message.
    			try {
    				EMGroupManager.getInstance().loadAllGroups();
    				EMChatManager.getInstance().loadAllConversations();
					loginToTcInstance.initializeContacts(RegisterUserData.this);

				} catch (Exception e) {
					e.printStackTrace();
					// Callbacks may arrive off the main thread, so dialog and toast work is posted
					// with runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							DialogUtil.getInstance().disMissDialog();
							DemoHXSDKHelper.getInstance().logout(true,null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
    			// MyApplication.currentUserNick must be non-null here, since trim is called on it.
    			EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.toast("注册成功");
						DialogUtil.getInstance().disMissDialog();
						goMainPager();
					}
				});
    		}
    		@Override
    		public void onProgress(int progress, String status) {
    		}
    		public void onError(final int code, final String message) {
    			runOnUiThread(new Runnable() {
    				public void run() {
    					DialogUtil.getInstance().disMissDialog();
    					Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
						startActivity(new Intent(RegisterUserData.this,LoginActivity.class));
						finish();
    				}
    			});
    		}
    	});
    	// These flags are written whichever chat callback later runs.
    	shareUtil.saveBoolean("login_by_phone", true);
		shareUtil.saveBoolean("login_by_3rd",false);
    	
    }

    //保存的数据
	protected void saveDataToSP(UserInfo userInfo)
	{
		// Only non-empty values are written, so a field missing from the reply leaves the earlier
		// stored value in place; the loginSusess broadcast is sent either way.
		if (!TextUtils.isEmpty(userInfo.getUser_ticket()))
			shareUtil.save("user_ticket",userInfo.getUser_ticket());
		if (!TextUtils.isEmpty(userInfo.user_token))
			shareUtil.save("user_token",userInfo.user_token);
		if (!TextUtils.isEmpty(userInfo.phone))
			shareUtil.save("login_username",userInfo.phone);
		if (!TextUtils.isEmpty(userInfo.user_id))
			shareUtil.save("user_id",userInfo.user_id);
		if (!TextUtils.isEmpty(userInfo.username))
			shareUtil.save("user_name",userInfo.username);
		Intent mIntent = new Intent("loginSusess");
		sendBroadcast(mIntent);
	}

	//进入主界面
	private void goMainPager()
	{
		Intent intent = new Intent(this, MainPagerActivity.class);
		startActivity(intent);
		finish();
	}

 	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only check events set gender; uncheck events are ignored, so gender keeps the value of
		// the last button checked.
		switch(buttonView.getId())
		{
			case R.id.rb_man:
				if(isChecked) {
					gender = 1;
				}
				break;
			case R.id.rb_woman:
				if(isChecked) {
					gender = 2;
				}
				break;
		}
	}

    //校验昵称、密码和性别
	private boolean writeAllInfo()
	{
		boolean ret=true;
 		String nickname = et_register_nickname.getText().toString().trim();
		password = et_register_password.getText().toString().trim();
		String confirm_password=et_confirm_register_password.getText().toString().trim();
		// Both checks run even when the first fails, so one tap can show two messages.
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(password) ||
				gender == 0)
		{
			ToastUtils.toast("请填写密码昵称或者性别");
			ret=false;
		}

		// Both fields are trimmed before comparison, so surrounding spaces do not cause a
		// mismatch.
		if (!password.equals(confirm_password))
		{
			ToastUtils.toast("两次输入的密码不一致");
			ret=false;
		}
		return ret;
	}
}
