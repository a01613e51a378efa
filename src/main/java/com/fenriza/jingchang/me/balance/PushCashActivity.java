/*
 * Runs the withdrawal screen, where the user picks WeChat or Alipay, enters an amount and sends a
 * withdrawal request to the server. onCreate builds the views, loads the balance hint from the
 * intent or the server, and then attaches one click listener. Choosing WeChat calls checkPushCash,
 * and its success starts ShareSDK authorization; onComplete then stores the WeChat user id in
 * mOpenId. Choosing Alipay shows typed name and account fields instead. Submitting validates the
 * choice, amount and account, then showTradeLog posts a PayBean and opens CashDetailActivity with
 * the returned id. The fields cashWay, mOpenId, isChecked and numMoney carry state between these
 * callbacks.
 */
package com.fenriza.jingchang.me.balance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class PushCashActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener {
	private Button btn_send_red;
	private EditText et_send_red_input;
	private TextView tv_title_centre;//标题
	private ImageView iv_return;
	private TextView tv_send_text;
	private RadioButton push_rb_weixin,push_rb_zfb;
	/**
	 * Empty until a method is tapped, then "wechat" or "alipay"; submitting while it is empty only
	 * shows a toast.
	 */
	private String cashWay = "";
	/**
	 * Comes from the intent extra or from the server's money2 field, and is used only in the
	 * amount hint.
	 */
	private String my_bablance;
	/**
	 * Guards the WeChat branch so repeated taps do not start another eligibility check and
	 * authorization.
	 */
	private boolean isChecked = false;
	private TextView push_tv_explain;
	private EditText et_send_zfb_name,et_send_zfb_num;
	private LinearLayout zfb_input_container;
	private String userName;
	/**
	 * Sent as payBean.account: the WeChat user id from authorization, or the Alipay account typed
	 * at submit time.
	 */
	private String mOpenId;
	private String numMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before iniData, because iniData writes the hint into
		// et_send_red_input; initListner needs the views found there.
		setContentView(R.layout.activity_pushcash);
		initView();
		iniData();
		initListner();
	}

	private void initView(){
		push_tv_explain = (TextView) findViewById(R.id.push_tv_explain);
		push_tv_explain.setVisibility(View.GONE);
		push_rb_weixin = (RadioButton) findViewById(R.id.push_rb_weixin);
		push_rb_zfb = (RadioButton) findViewById(R.id.push_rb_zfb);

		zfb_input_container = (LinearLayout) findViewById(R.id.zfb_input_container);
		et_send_zfb_name = (EditText) findViewById(R.id.et_send_zfb_name);
		et_send_zfb_num = (EditText) findViewById(R.id.et_send_zfb_num);
		// Html.fromHtml turns the anchor into a URLSpan, which the block below swaps for
		// MyURLSpan.
		String text = "提现时间持续一周，提现时间结束后将不可提现，余额会转为不可提现金额，" +
				"具体提现说明请查看<a href=\\\"http://www.baidu.com/\\\">提现说明</a>";
		push_tv_explain.setText(Html.fromHtml(text));
		// 设置响应链接点击事件
		push_tv_explain.setMovementMethod(LinkMovementMethod.getInstance());
		// 设置超链接的颜色，链接点击之后的颜色不变 设置textView超链接
		CharSequence text2 = push_tv_explain.getText();
		if (text2 instanceof Spannable) {
			int end = text2.length();
			Spannable sp = (Spannable) push_tv_explain.getText();
			// Only URLSpans from offset 43 to the end are collected; the colour spans below use
			// the same range.
			URLSpan[] urls = sp.getSpans(43, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text2);
			// Without clearSpans the copied URLSpan would remain beside MyURLSpan and open the
			// link on a tap.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// The colour spans are re-added on every loop pass; the text holds one anchor, so
				// they are set once.
				style.setSpan(new BackgroundColorSpan(Color.WHITE), 43, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置不点击后的颜色
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#515964")),
						43, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// The movement method stays set, so a tap on the link runs MyURLSpan.onClick, which
			// shows a toast.
			push_tv_explain.setText(style);
		}

		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return = (ImageView) findViewById(R.id.iv_return);

		tv_title_centre.setText("提现");
		iv_return.setVisibility(View.VISIBLE);
		btn_send_red = (Button) findViewById(R.id.btn_send_red);
		tv_send_text = (TextView) findViewById(R.id.tv_send_text);
		et_send_red_input = (EditText) findViewById(R.id.et_send_red_input);
		// The watcher only restyles the button for empty or non-empty input; the button stays
		// clickable and onClick checks emptiness itself.
		et_send_red_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					btn_send_red.setBackgroundResource(R.drawable.btn_send_red_selector);
					tv_send_text.setTextColor(Color.parseColor("#aaaaaa"));
				} else {
					btn_send_red.setBackgroundResource(R.drawable.btn_send_red_selector2);
					tv_send_text.setTextColor(Color.parseColor("#ffffff"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void iniData(){
		// A missing or empty extra falls back to showBalance, which fills the same hint
		// asynchronously.
		my_bablance = getIntent().getStringExtra("my_bablance");
		if(!TextUtils.isEmpty(my_bablance)){
			et_send_red_input.setHint("您的当前余额："+my_bablance);
		}else {
			showBalance();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// isChecked is set right after the withdrawal check starts, not when authorization succeeds. Tapping WeChat
		// again does nothing until Alipay has been chosen or the check has failed; either resets the flag.
		case R.id.push_rb_weixin:
			cashWay = "wechat";
			if(!isChecked){
				// Clearing the old id means a stale WeChat id cannot be submitted before the new
				// authorization finishes.
				mOpenId = null;
				zfb_input_container.setVisibility(View.GONE);
				checkPushCash(ShareUtil.getInstance().getString("user_id", ""), "wechat");
				isChecked = true;
			}
			break;
		case R.id.push_rb_zfb:
			cashWay = "alipay";
			isChecked = false;
			zfb_input_container.setVisibility(View.VISIBLE);
			// WeChat authorization disables the name field and fills it with a label, so Alipay
			// re-enables it and clears both fields so the label is not submitted as an account.
			et_send_zfb_num.setVisibility(View.VISIBLE);
			et_send_zfb_name.setFocusable(true);
			et_send_zfb_name.setFocusableInTouchMode(true);
			et_send_zfb_name.requestFocus();
			et_send_zfb_name.setEnabled(true);
			et_send_zfb_name.setText("");
			et_send_zfb_num.setText("");
			break;
		case R.id.btn_send_red:
			// Checks run in order: method chosen, amount present, Alipay fields, then the WeChat
			// id; the first failure toasts and returns.
			if(TextUtils.isEmpty(cashWay)){
				ToastUtils.toast("请选择提现方式");
				return;
			}
			numMoney = et_send_red_input.getText().toString().trim();
			if(TextUtils.isEmpty(numMoney)){
				ToastUtils.toast("请输入提现金额");
				return;
			}

			if("alipay".equals(cashWay)){
				String zfb_num = et_send_zfb_num.getText().toString().trim();
				String zfb_name = et_send_zfb_name.getText().toString().trim();
				if(TextUtils.isEmpty(zfb_num)){
					ToastUtils.toast("姓名不能为空!");
					return;
				}
				if(TextUtils.isEmpty(zfb_name)){
					ToastUtils.toast("支付宝帐号不能为空!");
					return;
				}
				// For Alipay, the account typed in et_send_zfb_name becomes the account and
				// overwrites any openId from an earlier WeChat authorization.
				mOpenId = zfb_name;
			}
			// For WeChat, mOpenId is set only in onComplete, so it stays empty until authorization
			// has completed.
			if(TextUtils.isEmpty(mOpenId) && "wechat".equals(cashWay)){
				ToastUtils.toast("未获取到提现信息,请重新授权");
				return;
			}
			// The dialog is dismissed by showTradeLog's callbacks: by onFail, and by onOK on its
			// success path.
			DialogUtil.getInstance().showDialog(PushCashActivity.this,"提交申请中,请稍后...");
			showTradeLog();
			break;
		default:break;
		}
	}
	
	private void initListner(){
		iv_return.setOnClickListener(this);
		btn_send_red.setOnClickListener(this);
		push_rb_weixin.setOnClickListener(this);
		push_rb_zfb.setOnClickListener(this);
	}

	private void showTradeLog() {
		PayBean payBean = new PayBean();
		payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
		payBean.account = mOpenId;
		payBean.money = numMoney;
		payBean.account_type = cashWay;
		// realname is read from et_send_zfb_num even in WeChat mode, where that field is hidden.
		payBean.realname = et_send_zfb_num.getText().toString().trim();
		// 调用 http 接口
		MyAsyncTaskUtil.getInstance().requestSRV("func_class_drawingsApply", payBean, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				if (result != null) {
					LogUtils.d("TextNet", result.toString() + "------------");
					try {
						// The server's tag is taken as the withdrawal id for CashDetailActivity;
						// finish removes this screen from the back stack.
						String drawings_id = result.getTag();
						DialogUtil.getInstance().disMissDialog();
						ToastUtils.toast("申请提交成功");
						Intent intent = new Intent(PushCashActivity.this, CashDetailActivity.class);
						intent.putExtra("drawings_id", drawings_id);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				DialogUtil.getInstance().disMissDialog();
				if (result != null) {
					ToastUtils.toast("申请提交失败:"+result.getMsg());
				}else {
					ToastUtils.toast("申请提交失败");
				}
			}

		});
	}
	
	/**
	 * 获取openId 前先授权
	 * @param plat 要授权的平台
	 */
	private void authorize(Platform plat) {
		// The dialog is closed by whichever of onComplete, onError or onCancel fires.
		DialogUtil.getInstance().showDialog(PushCashActivity.this,"正在获取微信授权...");
	     plat.setPlatformActionListener(this);
	     // true不使用SSO授权，false使用SSO授权
	     plat.SSOSetting(false);
	     // 获取用户资料
	     plat.showUser(null);
	}
	
	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		// 8: 获取用户资料
		if (action == 8) {
	         PlatformDb platDB = platform.getDb();//获取数平台数据DB
	         String openId = platDB.getUserId();//通过DB获取各种数据
	         userName = platDB.getUserName();
	         mOpenId = openId;
	    }
		if(platform.isValid()){
			// Dropping the stored account after its data is read makes the next WeChat tap
			// authorize again.
			platform.removeAccount();
		}
		// Platform callbacks may come off the main thread, so view changes are posted to the UI
		// thread.
		PushCashActivity.this.runOnUiThread(new Runnable() {
  			@Override
  			public void run() {
  				ToastUtils.toast("获取成功");
  				DialogUtil.getInstance().disMissDialog();
  				zfb_input_container.setVisibility(View.VISIBLE);
  				// The Alipay account field is reused as a read-only label showing the WeChat user
  				// name.
  				et_send_zfb_num.setVisibility(View.GONE);
  				et_send_zfb_name.setFocusable(false);
  				et_send_zfb_name.setEnabled(false);
  				et_send_zfb_name.setText("提现到微信 : "+userName);
  			}
  		});
	}
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		PushCashActivity.this.runOnUiThread(new Runnable() {
  			@Override
  			public void run() {
  				DialogUtil.getInstance().disMissDialog();
  				ToastUtils.toast("授权失败!");
  			}
  		});
	}
	@Override
	public void onCancel(Platform platform, int i) {
		PushCashActivity.this.runOnUiThread(new Runnable() {
  			@Override
  			public void run() {
  				DialogUtil.getInstance().disMissDialog();
  				ToastUtils.toast("取消操作!");
  			}
  		});
	}
	
	
	 private void checkPushCash(String userId,String payWay) {
		 // A final copy is needed for the anonymous callback to capture the parameter.
		 final String payWay2 = payWay;
		 MyAsyncTaskUtil.getInstance().requestSRV("func_class_isDrawings", userId, new HttpTaskCallBack() {
	            @Override
	            public void onOK(RespondInitial result) {
	                // Any non-null result counts as allowed; its content is not inspected before
	                // WeChat authorization starts.
	                if (result != null) {
		                 cashWay = payWay2;
		                 if("wechat".equals(payWay2)){
		                	Platform plat = ShareSDK.getPlatform(PushCashActivity.this, Wechat.NAME);
	     		 		    authorize(plat);
		                 }
	                }
	            }
	            @Override
	            public void onFail(RespondInitial result) {
	            	// Resetting the flag lets the next WeChat tap run the check again; no message
	            	// is shown.
	            	isChecked = false;
	            }
	        });
	}
	 
	private void showBalance() {
		 PayBean payBean = new PayBean();
		 payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
		 MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {
	            @Override
	            public void onOK(RespondInitial result) {
	                if (result != null) {
	                	try {
	                		// The tag must be JSON holding money2; a parse error or missing key is
	                		// caught, and the hint stays unchanged.
	                		JSONObject jsonObject = new JSONObject(result.getTag());
	   		    			if(jsonObject != null){
	   		    				String all_available = jsonObject.getString("money2");
	   		    				my_bablance = all_available;
	   		    				et_send_red_input.setHint("您的当前余额："+my_bablance);
	   		    			}
						} catch (Exception e) {
							e.printStackTrace();
						}
	                }
	            }
	            @Override
	            public void onFail(RespondInitial result) {
	            	if (result != null) {
						ToastUtils.toast("获取失败:"+result.getMsg());
					}else {
						ToastUtils.toast("获取失败");
					}
	            }
	        });
	}
	 
	 
	 /**
	  * Static, so the span holds no reference to the activity; a tap only shows a toast.
	  */
	 private static class MyURLSpan extends ClickableSpan {
			private String mUrl;
			MyURLSpan(String url) {
				mUrl = url;
			}
			@Override
			public void onClick(View widget) {
				ToastUtils.toast("提现说明点击事件");
			}
			 
		 }

}
