/*
 * First step of password reset: checks a phone number and asks the server whether it is
 * registered, then opens ForgetPwd2 with that number when the reply fails with code 304. A
 * TextWatcher re-checks the number's pattern after each edit and shows or hides a warning row. The
 * next-step tap checks that the field is not empty, that the number matches the pattern and that
 * the network is up, and then sends a check_user request. A loading dialog is shown before the
 * request and dismissed in both callbacks.
 */
package com.fenriza.jingchang.me.resetpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * 重置密码第一步
 */
public class ForgetPwd extends BaseActivity implements View.OnClickListener {
	private EditText phoneNumber;
	private LinearLayout linearlayout_hint;// 警告信息布局
	private ImageView iv_return;
	private TextView tv_title_centre;
	
	/**
	 * Runs after every edit and applies the same pattern CheckPhone uses. An empty field does not
	 * match, so the warning shows. INVISIBLE keeps the row's space, so the layout does not shift.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// The pattern is a 1, then one of 3, 5, 7 or 8, then nine digits, which makes 11
			// digits in all. "13812345678" matches, while "12812345678" and "1381234567" do not.
			String regularExpression = "^[1]([3]|[5]|[8]|[7])[0-9]{9}$";
			if (str.matches(regularExpression)) {
				linearlayout_hint.setVisibility(View.INVISIBLE);
			} else {
				linearlayout_hint.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerpwd);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.tv_next_step).setOnClickListener(this);
		phoneNumber = (EditText) findViewById(R.id.et_register_phonenumber);
		// The listener fires only on later edits, and by then linearlayout_hint has been assigned
		// below.
		phoneNumber.addTextChangedListener(watcher);
		linearlayout_hint = (LinearLayout) findViewById(R.id.linearlayout_hint);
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
			CheckPhone();
			break;
		default:
			break;
		}
	}

	private void CheckPhone() {
		// The checks run in order: empty, then format, then network. Only a number that passes all
		// three reaches the request.
		String phoneNum = phoneNumber.getText().toString().trim();
		if (phoneNum.isEmpty()) {
			ToastUtils.showToast("手机号不能为空");
		} else {
			String regularExpression = "^[1]([3]|[5]|[8]|[7])[0-9]{9}$";
			if (!phoneNum.matches(regularExpression)) {
				ToastUtils.showToast("请输入正确的手机号");
			} else {
				if (!NetUtil.checkNetConttent(ForgetPwd.this)) {
					ToastUtils.showToast("网络不可用，请检查网络设置!");
				} else {
					next(phoneNum);
				}
			}
		}
	}

	private void next(final String phoneNum) {
		DialogUtil.getInstance().showDialog(ForgetPwd.this, "加载中...");
		MyAsyncTaskUtil taskUtil = MyAsyncTaskUtil.getInstance();
		taskUtil.requestSRV("check_user", phoneNum, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				// An OK reply to check_user means the number is not registered, so the reset
				// cannot go on and the user stays on this screen.
				ToastUtils.toast("该用户未注册");
				DialogUtil.getInstance().disMissDialog();
			}

			@Override
			public void onFail(RespondInitial result) {
				// A null result shows no toast, but the dialog is still dismissed below.
				if (result != null) {
					// 304 表示用户已存在，可以继续重置密码
					if (result.getCode()==304) {
						Intent it = new Intent(ForgetPwd.this,
								ForgetPwd2.class);
						// ForgetPwd2 reads the number under this same "PHONENUMBER" key and masks
						// it for display.
						it.putExtra("PHONENUMBER", phoneNum);
						startActivity(it);
						finish();
					} else {
						ToastUtils.toast(result.getMsg());
					}
				}
				DialogUtil.getInstance().disMissDialog();
			}

		});

	}

}
