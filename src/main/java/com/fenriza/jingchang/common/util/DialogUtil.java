/*
 * Builds and shows the app's modal dialogs on top of a caller's Activity: loading spinners, login
 * prompts, share sheets, a four-digit viewing password entry, a red-packet sender, two recharge
 * screens, a user card with report and block actions, error notices and a zoomable photo preview.
 * getInstance creates one instance on first use and every caller shares it, so its fields are
 * shared as well. showDialog, showRedAnother, both recharge screens, showUserInfo and the two gif
 * loaders close the previous main dialog through disMissDialog and store theirs in mDialog. The
 * other show methods keep their dialog in a local variable, so it can sit over whatever is in
 * mDialog. Results leave as toasts, MyAsyncTaskUtil requests, PayUtils payments, or Message
 * objects sent to the Handler last registered with mHandler(Handler), which a caller must register
 * before the dialog is used.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.SetUserReportRP;
import com.fenriza.jingchang.component.control.AddFollowAndFriend;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.LoadingGifLayout;
import com.fenriza.jingchang.component.widget.MyAnimatorGifLayout;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.ContactWinterActivity;
import com.fenriza.jingchang.me.MeFragment;
import com.fenriza.jingchang.me.balance.MyBillActivity;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.play.VideoPlayActivity;

public class DialogUtil {
	/**
	 * 加载时等待动画
	 */
	private Dialog mDialog;
	/**
	 * Password dialog from showCheckPassword. It is kept apart from mDialog, so disMissDialog
	 * never closes it; disMissCheckPwdDialog dismisses it and clears this reference.
	 */
	private Dialog mCheckPwdDialog;
	/**
	 * Spinner shown while a payment starts. Each pay tap in the recharge dialogs assigns a new
	 * ProgressDialog here and then calls showPay; diMissPay closes whichever one was stored last.
	 */
	private ProgressDialog prodialog;
	/**
	 * The single instance, created on the first getInstance call.
	 */
	private static DialogUtil dialogUtil;
	/**
	 * Error notice from showErrorAffirmDialog. While it is showing, later calls return without
	 * opening a second one.
	 */
	private Dialog dialogError;
	
	/**
	 * Receives results from the dialogs: showRedAnother sends what 106 with a MONEY string, and
	 * sendUserReport sends what 107 with a USER_TICKET string. It is set through
	 * mHandler(Handler). While it is null, neither message is sent.
	 */
	private Handler mHandler;
	
	/**
	 * Shows a centred loader with dialogText under an animated image and keeps it in mDialog, so
	 * disMissDialog or any later method that stores into mDialog closes it. Nothing is shown for
	 * an activity that is already finishing. A touch outside also closes it.
	 */
	public void showDialog(final Activity context, final String dialogText) {

		if (context.isFinishing()) {
			return;
		} else {
			disMissDialog();

			View layout = View.inflate(context,
					R.layout.dialog_login_loading, null);
			TextView tv_loading = (TextView) layout
					.findViewById(R.id.tv_loading);
			tv_loading.setText(dialogText);
			ImageView iv_loading = (ImageView) layout
					.findViewById(R.id.iv_loading);
			// 加载动画
			Animation operatingAnim = AnimationUtils.loadAnimation(context,
					R.anim.bg_loading_dialog);
			// Overrides any interpolator the animation resource sets, so the image moves at a
			// constant rate.
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);

			// 使用ImageView显示动画
			iv_loading.startAnimation(operatingAnim);

			mDialog = new Dialog(context, R.style.transparent_p20_style);
			mDialog.setContentView(layout);
			mDialog.getWindow().setGravity(Gravity.CENTER);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		}
	}

	/**
	 * 未登录时弹出的提示框
	 * @param context 
	 */
	public void showUnLoginDialog(final Activity context) {
		// Prompt for a signed-out user. The dialog is local, not stored in mDialog, so
		// disMissDialog does not affect it and it can appear over a loader.
		View view = View.inflate(context, R.layout.dialog_to_login_affirm,
				null);
		final Dialog dialog = new Dialog(context,
				R.style.transparent_p20_style);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

		tv_content.setText("您还未登录！");
		view.findViewById(R.id.iv_exit_dialog).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.btn_true).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// 清除当前账号的SP信息
						ShareUtil.getInstance().cleanUserInfo();
						dialog.dismiss();
						
						//如果是 首页 不finish ，否则finish
						String className = context.getClass().getName();
						// Exact class names are compared, so only MainPagerActivity itself stays
						// alive under the login screen. Any other caller, a subclass included, is
						// finished before LoginActivity is started.
						String nameMainPagerActivity = MainPagerActivity.class.getName();
						if (!nameMainPagerActivity.equals(className)) {
							context.finish();
						}
						//去登录

						context.startActivity(new Intent(context,
								LoginActivity.class));
					}
				});

		view.findViewById(R.id.btn_false).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}
	
	/**
	 * 退出时弹出的提示框（在哪里都可以用），退出清除数据
	 * @param context 
	 */
	public void showOutLoginDialog(final Activity context) {
		// Shown when the session is no longer valid. Confirming removes more than
		// showUnLoginDialog does: first the stored user info, then the database named jingchan.db,
		// then the internal cache. Only after that does it leave for the login screen.
		View view = View.inflate(context, R.layout.dialog_push_close_affirm,
				null);
		final Dialog dialog = new Dialog(context,
				R.style.transparent_p20_style);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

		tv_content.setText("授权已失效!请重新登录");
		view.findViewById(R.id.iv_exit_dialog).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.btn_true).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 清除当前账号的SP信息
						ShareUtil.getInstance().cleanUserInfo();
						// 清除数据库信息
						ShareUtil.getInstance().cleanDatabaseByName(context, "jingchan.db");
						//清除缓存数据
						ShareUtil.getInstance().cleanInternalCache(context);
						
						dialog.dismiss();
						
						//如果是 首页 不finish ，否则finish
						String className = context.getClass().getName();
						// Same rule as in showUnLoginDialog: the caller is finished unless it is
						// exactly MainPagerActivity.
						if (!MainPagerActivity.class.getName().equals(className)) {
							context.finish();
						}
						
						//去登录			
						context.startActivity(new Intent(context,
								LoginActivity.class));
					}
				});

		view.findViewById(R.id.btn_false).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * 取消进度条对话框的显示
	 */
	public void disMissDialog() {
		// The reference is cleared only when the dialog was showing. A dialog already closed some
		// other way, for example by a touch outside, stays referenced until a later show method
		// overwrites the field. With nothing stored, the call does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * 取消密码验证对话框的显示
	 */
	public void disMissCheckPwdDialog() {
		// The password dialog's dismiss listener finishes the activity, so this ends the host
		// screen as well. Clearing the reference makes a second call a no-op.
		if (mCheckPwdDialog != null && mCheckPwdDialog.isShowing()) {
			mCheckPwdDialog.dismiss();
			mCheckPwdDialog = null;
		}
	}

	/**
	 * 分享dialog
	 * @param activity
	 * @param videoInfo
	 * @param screen_width
	 */
	public void showShareVideoDialog(final Activity activity, final VideoInfo videoInfo,
			int screen_width) {
		// Bottom sheet as wide as screen_width. Every button in the layout is wired to one
		// listener, which maps the tapped view id to a share platform name.
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_share_video, null);
		final Dialog dialogShare = new Dialog(activity, R.style.transparent_style);
		dialogShare.setContentView(view);
		dialogShare.getWindow().setGravity(Gravity.BOTTOM);
		dialogShare.getWindow().getAttributes().width = screen_width;
		dialogShare.setCanceledOnTouchOutside(true);
		
		// Each tap ends by dismissing the sheet, whether it shared, copied the link or was the
		// cancel button. Cancel has no case of its own, so it reaches default with platform_name
		// still null and nothing is shared.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String platform_name = null;
				switch (v.getId()) {
				case R.id.layout_share_wechat:
					//微信分享到好友
					platform_name = Wechat.NAME;
					break;
				case R.id.layout_share_wechatmoments:
					//微信分享到朋友圈
					platform_name = WechatMoments.NAME;
					break;
				case R.id.layout_share_qq:
					//QQ分享到好友
					platform_name = QQ.NAME;
					break;
				case R.id.layout_share_qzone:
					//QQ分享到空间
					platform_name = QZone.NAME;
					break;
				case R.id.layout_xinlang_weibo:
					//新浪分享
					platform_name = SinaWeibo.NAME;
					break;
				case R.id.layout_copy_url:
					// Puts the video's share URL on the clipboard. platform_name stays null, so
					// the share step below is skipped.
					ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(videoInfo.getUrl().getShare_url());
					ToastUtils.toast("复制成功");
					break;
				default:
					break;
				}
				
				// Only the five platform cases set a name. The VideoInfo is passed to
				// ShareSDKUtil.shareTo, and the toast tells the user the share continues in the
				// background.
				if(platform_name!=null){
					ShareSDKUtil.shareTo(videoInfo, platform_name);
					ToastUtils.toast("分享正在后台进行中，请稍后...");
				}
				
				dialogShare.dismiss();
			}
		};
		//QQ分享到好友
		LinearLayout layout_share_qq = (LinearLayout) view
				.findViewById(R.id.layout_share_qq);
		//QQ分享到空间
		LinearLayout layout_share_qzone = (LinearLayout) view
				.findViewById(R.id.layout_share_qzone);
		//微信分享到好友
		LinearLayout layout_share_wechat = (LinearLayout) view
				.findViewById(R.id.layout_share_wechat);
		//微信分享到朋友圈
		LinearLayout layout_share_wechatmoments = (LinearLayout) view
				.findViewById(R.id.layout_share_wechatmoments);
		//新浪分享
		LinearLayout layout_xinlang_weibo = (LinearLayout) view
				.findViewById(R.id.layout_xinlang_weibo);
		//复制链接
		LinearLayout layout_copy_url = (LinearLayout) view
				.findViewById(R.id.layout_copy_url);
		//取消
		Button btn_share_cancel = (Button) view
				.findViewById(R.id.btn_share_cancel);
		layout_share_qq.setOnClickListener(onClickListener);
		layout_share_qzone.setOnClickListener(onClickListener);
		layout_share_wechat.setOnClickListener(onClickListener);
		layout_share_wechatmoments.setOnClickListener(onClickListener);
		layout_xinlang_weibo.setOnClickListener(onClickListener);
		layout_copy_url.setOnClickListener(onClickListener);
		btn_share_cancel.setOnClickListener(onClickListener);
		
		dialogShare.show();
	}
	
	/**
	 * 分享dialog
	 * @param activity
	 * @param activeBin
	 * @param screen_width
	 */
	public void showShareActiveDialog(final Activity activity, final ActiveBin activeBin,
			int screen_width) {
		// Same layout and sheet setup as showShareVideoDialog, but it shares an ActiveBin through
		// ShareSDKUtil.shareToActive and has no copy-link case.
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_share_video, null);
		final Dialog dialogShare = new Dialog(activity, R.style.transparent_style);
		dialogShare.setContentView(view);
		dialogShare.getWindow().setGravity(Gravity.BOTTOM);
		dialogShare.getWindow().getAttributes().width = screen_width;
		dialogShare.setCanceledOnTouchOutside(true);
		
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String platform_name = null;
				switch (v.getId()) {
				case R.id.layout_share_wechat:
					//微信分享到好友
					platform_name = Wechat.NAME;
					break;
				case R.id.layout_share_wechatmoments:
					//微信分享到朋友圈
					platform_name = WechatMoments.NAME;
					break;
				case R.id.layout_share_qq:
					//QQ分享到好友
					platform_name = QQ.NAME;
					break;
				case R.id.layout_share_qzone:
					//QQ分享到空间
					platform_name = QZone.NAME;
					break;
				case R.id.layout_xinlang_weibo:
					//新浪分享
					platform_name = SinaWeibo.NAME;
					break;
				default:
					break;
				}
				
				// Cancel and any view without a case leave platform_name null, so the sheet just
				// closes.
				if(platform_name!=null){
					ShareSDKUtil.shareToActive(activeBin, platform_name);
					ToastUtils.toast("分享正在后台进行中，请稍后...");
				}
				
				dialogShare.dismiss();
			}
		};
		//QQ分享到好友
		LinearLayout layout_share_qq = (LinearLayout) view
				.findViewById(R.id.layout_share_qq);
		//QQ分享到空间
		LinearLayout layout_share_qzone = (LinearLayout) view
				.findViewById(R.id.layout_share_qzone);
		//微信分享到好友
		LinearLayout layout_share_wechat = (LinearLayout) view
				.findViewById(R.id.layout_share_wechat);
		//微信分享到朋友圈
		LinearLayout layout_share_wechatmoments = (LinearLayout) view
				.findViewById(R.id.layout_share_wechatmoments);
		//新浪分享
		LinearLayout layout_xinlang_weibo = (LinearLayout) view
				.findViewById(R.id.layout_xinlang_weibo);
		//取消
		Button btn_share_cancel = (Button) view
				.findViewById(R.id.btn_share_cancel);
		layout_share_qq.setOnClickListener(onClickListener);
		layout_share_qzone.setOnClickListener(onClickListener);
		layout_share_wechat.setOnClickListener(onClickListener);
		layout_share_wechatmoments.setOnClickListener(onClickListener);
		layout_xinlang_weibo.setOnClickListener(onClickListener);
		btn_share_cancel.setOnClickListener(onClickListener);
		
		dialogShare.show();
	}
	
	
	
	
	/**
	 * Lazy singleton. The method is synchronized so that two threads calling at the same moment
	 * cannot each create an instance. All the fields above belong to this one object and are
	 * shared by every caller.
	 */
	public static synchronized DialogUtil getInstance() {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil();
		}
		return dialogUtil;
	}



	/**
	 * Private, so getInstance is the only way to get the object.
	 */
	private DialogUtil(){}
	/**
	 * 查看是否需要密码验证弹窗
	 */
	public void showCheckPassword(final Activity context, final VideoInfo videoInfo){
		// Convenience form that passes a null background uri.
		showCheckPassword(context, videoInfo,null);
	}
	/**
	 * 查看是否需要密码验证弹窗
	 */
	public void showCheckPassword(final Activity context, final VideoInfo videoInfo,String bg_uri){
		
		// Full-screen password entry for a protected video. Four dots mirror the number of
		// characters typed, and the fourth character submits the entry to
		// VideoPermissionUtil.openVideo. Every dismissal finishes the calling activity through the
		// dismiss listener, so the activity does not outlive the dialog.
		if(context.isFinishing()){
			return;
		}else{
		// Closes any loader held in mDialog. A password dialog left from an earlier call is not
		// dismissed here; its reference is simply overwritten below.
		disMissDialog();
		mCheckPwdDialog = new Dialog(context, R.style.transparent_style);
		// requestWindowFeature has to run before setContentView; the framework rejects feature
		// requests once content is set.
		mCheckPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mCheckPwdDialog.getWindow();
		mCheckPwdDialog.setContentView(R.layout.dialog_checkpassword);
		ImageView iv_exit_dialog = (ImageView)mCheckPwdDialog.findViewById(R.id.iv_exit_dialog);
		final EditText et_password = (EditText)mCheckPwdDialog.findViewById(R.id.et_password);
		
		final ImageView iv_point_1 = (ImageView)mCheckPwdDialog.findViewById(R.id.iv_point_1);
		final ImageView iv_point_2 = (ImageView)mCheckPwdDialog.findViewById(R.id.iv_point_2);
		final ImageView iv_point_3 = (ImageView)mCheckPwdDialog.findViewById(R.id.iv_point_3);
		final ImageView iv_point_4 = (ImageView)mCheckPwdDialog.findViewById(R.id.iv_point_4);
		final TextView tv_content= (TextView) mCheckPwdDialog.findViewById(R.id.tv_content);
		tv_content.setText("请输入观看口令");
		tv_content.setTextColor(context.getResources().getColor(R.color.blue_main_text));
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				
				// Runs on the length after each edit. For example, typing three characters shows
				// three dots, and a fourth character shows all four and submits. Lengths above
				// four match no case and change nothing.
				switch (s.length()) {
				case 0:
					iv_point_1.setVisibility(View.INVISIBLE);
					iv_point_2.setVisibility(View.INVISIBLE);
					iv_point_3.setVisibility(View.INVISIBLE);
					iv_point_4.setVisibility(View.INVISIBLE);
					
					break;
				// Starting a new entry brings back the blue prompt, replacing the red error text
				// that onPwdWrong set.
				case 1:
					tv_content.setText("请输入观看口令");
					tv_content.setTextColor(context.getResources().getColor(R.color.blue_main_text));
					iv_point_1.setVisibility(View.VISIBLE);
					iv_point_2.setVisibility(View.INVISIBLE);
					iv_point_3.setVisibility(View.INVISIBLE);
					iv_point_4.setVisibility(View.INVISIBLE);
					
					break;
					
				case 2:
					iv_point_1.setVisibility(View.VISIBLE);
					iv_point_2.setVisibility(View.VISIBLE);
					iv_point_3.setVisibility(View.INVISIBLE);
					iv_point_4.setVisibility(View.INVISIBLE);
					
					break;
				case 3:
					iv_point_1.setVisibility(View.VISIBLE);
					iv_point_2.setVisibility(View.VISIBLE);
					iv_point_3.setVisibility(View.VISIBLE);
					iv_point_4.setVisibility(View.INVISIBLE);
					
					break;
					
				case 4:
					iv_point_1.setVisibility(View.VISIBLE);
					iv_point_2.setVisibility(View.VISIBLE);
					iv_point_3.setVisibility(View.VISIBLE);
					iv_point_4.setVisibility(View.VISIBLE);
					
					
					// Submits the four characters. A wrong password clears the field, which runs
					// this watcher again with length 0 and hides every dot. On success the video
					// is opened through openVideoForType, then the dialog is closed and the
					// activity finished.
					VideoPermissionUtil.openVideo(context, videoInfo, et_password.getText().toString(),new CheckVideoPwdCallback() {
						@Override
						public void onPwdWrong() {
							tv_content.setText("密码错，请重新输入...");
							tv_content.setTextColor(context.getResources().getColor(R.color.red_text));
							
							et_password.setText("");
						}
						
						@Override
						public void onOK(VideoInfo videoInfo) {
							VideoPermissionUtil.openVideoForType(context, videoInfo);
							disMissCheckPwdDialog();
							context.finish();
						}
						
						@Override
						public void onFail(RespondInitial result) {
							// On a request failure the server message is shown if there is one.
							// The four characters stay in the field, so the dots remain full.
							if (result != null) {
								ToastUtils.toast(result.getMsg());
							}
						}
					});
					
					break;
				default:
					break;
				}
				
				

				
			}
		});
		// Closing by the icon also finishes the activity; the dismiss listener set below runs on
		// this dismissal too.
		iv_exit_dialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mCheckPwdDialog.dismiss();
				context.finish();
			}
		});
		
		// Sized to the default display in pixels, so the dialog covers the whole activity.
		mCheckPwdDialog.getWindow().getAttributes().width = context
				.getWindowManager().getDefaultDisplay().getWidth();
		mCheckPwdDialog.getWindow().getAttributes().height = context
				.getWindowManager().getDefaultDisplay().getHeight();
		// Outside touches do not close it. Back still cancels it, and that dismissal also finishes
		// the activity through the listener below.
		mCheckPwdDialog.setCanceledOnTouchOutside(false);
		
		// Focus and the keyboard request wait until the window is showing, when et_password is
		// attached and can take input.
		mCheckPwdDialog.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
			    et_password.requestFocus();
				//弹出键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_password, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		
		mCheckPwdDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every dismissal ends the host activity: the exit icon, back, and
				// disMissCheckPwdDialog after a correct password.
				context.finish();
				
			}
		});

		mCheckPwdDialog.show();
		}
	}
	
	
	/**
	 * 显示用户信息弹窗
	 * @param context 
	 * @param userInfo
	 * @param camera_id 
	 * @param isPush 
	 */
	public void showUserInfo(final Activity context, final User userInfo, final boolean isPush, final String camera_id){
		// Overload without a group id. With groupId null, the chat-group step in reportDialog is
		// skipped.
		showUserInfo(context, userInfo, isPush, camera_id, null);
	}
	public void showPay(String msg){
		// Does nothing while prodialog is null. The recharge pay handlers create a new
		// ProgressDialog just before calling this.
		if(prodialog!=null){
			prodialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			prodialog.setMessage(msg);
			prodialog.show();
		}
	}
	public void diMissPay(){
		// The reference is kept after dismissing, so a later showPay without a new dialog would
		// show the same one again.
		if(prodialog!=null){
			prodialog.dismiss();
		}
	}
	
	/**
	 * 展示红包弹出框
	 * @param context
	 * @param videoInfo 
	 * @param balances 余额
	 */
	public void showRedAnother(final Activity context, final VideoInfo videoInfo, final String balances){
		// Red-packet dialog. balances must be a decimal string; on anything else send only
		// shows a toast.
		if(context.isFinishing()){
			return;
		}else{
		// Replaces whatever main dialog is showing. The red-packet screen becomes mDialog, which
		// is how its back icon closes it through disMissDialog.
		disMissDialog();
		View layout = View.inflate(context,
				R.layout.diaolog_red_pagake, null);
		Button btn_send_red = (Button) layout.findViewById(R.id.btn_send_red);
	    TextView tv_send_text = (TextView) layout.findViewById(R.id.tv_send_text);
		TextView show_red_money = (TextView) layout.findViewById(R.id.show_red_money);
		show_red_money.setText("您当前的余额为:"+balances+"元");
		final EditText et_send_red_input = (EditText) layout.findViewById(R.id.et_send_red_input);
		ImageView iv_return_back = (ImageView)layout.findViewById(R.id.iv_return_back);
		iv_return_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disMissDialog();
			}
		});
		et_send_red_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button's look follows whether anything is typed: the first selector
				// with a grey label while the field is empty, the second selector with a white
				// label otherwise.
				if(s.length()==0){
					btn_send_red.setBackgroundResource(R.drawable.btn_send_red_selector);
					tv_send_text.setTextColor(Color.parseColor("#aaaaaa"));
				}else{
					btn_send_red.setBackgroundResource(R.drawable.btn_send_red_selector2);
					tv_send_text.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		btn_send_red.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayBean payBean = new PayBean();
				
				//获取输入框的金额
				String inputMoney = et_send_red_input.getText().toString().trim();
				// The empty check runs before parsing. Text that is not a number, such as ".",
				// gets the same toast.
				if(TextUtils.isEmpty(inputMoney)){
					ToastUtils.toast("请输入金额");
				}else{
					//和余额比较大小
					double balance;
					double input;
					try {
						// Both strings are parsed in one try block, so an unparsable stored
						// balance gets the same prompt as bad input. Example with balances "5.00":
						// input "3" is sent, "8" gets the top-up prompt, and "0" or "0.00" gets
						// the minimum-amount prompt.
						balance = Double.parseDouble(balances)	;
						input = Double.parseDouble(inputMoney);
					} catch (NumberFormatException e) {
						ToastUtils.toast("请输入金额");
						return;
					}
					if(input==0){
						ToastUtils.toast("发送金额最小为0.10");
					}else if(input>balance){
						ToastUtils.toast("余额不足,请充值");
					}else{
						//开始发送
						payBean.money = inputMoney;
						// These goods values are the same for every red packet. money keeps the
						// text as typed, not the parsed number.
						payBean.goods_id = "100101";
						payBean.goods_num = "10";
						payBean.pay_userid = ShareUtil.getInstance().getString("user_id", "");
						payBean.receiver = videoInfo.getUser().getUser_id();
						// receiver and camera_id are read from videoInfo, so it and its user must
						// be non-null here.
						payBean.camera_id = videoInfo.getCamera_id();
						

						LogUtils.d("TestSend","canshu---:"+payBean.money+"-----"+payBean.pay_userid+"------"+payBean.gathering_userid);
						// Only when a handler is registered is the dialog closed and the amount
						// sent as what 106 under MONEY. Without a handler the screen stays open,
						// and the request below still runs.
						if (mHandler != null) {
							//取消发送的dialog
							disMissDialog();
							//调用handler 传值
							Message msg = Message.obtain(mHandler);
							Bundle bundle = new Bundle();
							bundle.putString("MONEY", payBean.money);
							msg.setData(bundle);
							msg.what = 106;
							mHandler.sendMessage(msg);
						}
						
						// The send request runs whether or not a handler was registered. Its
						// result is reported only by toast.
						MyAsyncTaskUtil.getInstance().requestSRV("func_class_send", payBean, new HttpTaskCallBack() {
							@Override
							public void onOK(RespondInitial result) {
								if (result != null) {
									LogUtils.d("TestSend", "json---:"+result.getTag());
								}
								ToastUtils.toast("发送成功");								
							}
							@Override
							public void onFail(RespondInitial result) {
								if (result != null) {
									LogUtils.d("TestSend", "Flaidjson---:"+result.getMsg());
								}
								ToastUtils.toast("发送失败");
							}
						});
					}
				}
			}
		});
		
		// Assigned after the listeners are built. The back icon's disMissDialog reads the field
		// when it is tapped, so it finds this dialog.
		mDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		mDialog.setContentView(layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		}
	}
	
	/**
	 * 展示充值dialog
	 * @param context
	 * @param videoInfo
	 * @param balance
	 * @param contacts
	 */
	public void showRecharge(final Activity context, final VideoInfo videoInfo, final String balance, final MeFragment contacts) {
		// Portrait recharge screen with nine preset amounts across three radio groups, a custom
		// entry in a fourth group, a bill link, a contact link and two pay buttons. The two
		// buttons call PayUtils.pay with different channel strings.
		if(context.isFinishing()){
			return;
		}else{
		disMissDialog();
		View layout = View.inflate(context,
				R.layout.dialog_show_recharge, null);
		// The markup renders an underlined, coloured contact link through Html.fromHtml below.
		// Tapping it opens ContactWinterActivity.
		String sours= "金币只用于消费，充值失败请<u><font color='#00b4ff'>联系客服</font></u>";  
		TextView tv_title_centre = (TextView) layout
				.findViewById(R.id.tv_title_centre);
		
		final TextView dialog_tv_balance = (TextView) layout.findViewById(R.id.dialog_tv_balance);
		dialog_tv_balance.setText(balance);
		ImageView iv_return = (ImageView) layout.findViewById(R.id.iv_return);
		final Button dialog_btn_alipay = (Button) layout.
				findViewById(R.id.dialog_btn_alipay);
		final Button dialog_btn_weixin = (Button) layout.
				findViewById(R.id.dialog_btn_weixin);
		//设置标题的文字
		tv_title_centre.setText("我的金币");
		//显示返回键
		iv_return.setVisibility(View.VISIBLE);
		//显示 我的账单
		TextView tv_title_right = (TextView) layout.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("我的账单");

        final TextView tv_contact_kefu = (TextView) layout.findViewById(R.id.tv_contact_kefu);
		//联系客服
		tv_contact_kefu.setText(Html.fromHtml(sours));  
		
		
		//第一组
		RadioGroup dialog_recharge_container_first = (RadioGroup) layout.
				findViewById(R.id.dialog_recharge_container_first);
		final RadioButton first_red_pagake1 = (RadioButton) layout.findViewById(R.id.first_red_pagake1);
		final RadioButton first_red_pagake2 = (RadioButton) layout.findViewById(R.id.first_red_pagake2);
		final RadioButton first_red_pagake3 = (RadioButton) layout.findViewById(R.id.first_red_pagake3);
		//第二组
		RadioGroup dialog_recharge_container_second = (RadioGroup) layout.
				findViewById(R.id.dialog_recharge_container_second);
		final RadioButton second_red_pagake1 = (RadioButton) layout.findViewById(R.id.second_red_pagake1);
		final RadioButton second_red_pagake2 = (RadioButton) layout.findViewById(R.id.second_red_pagake2);
		final RadioButton second_red_pagake3 = (RadioButton) layout.findViewById(R.id.second_red_pagake3);
		//第三组
		RadioGroup dialog_recharge_container_third = (RadioGroup) layout.
				findViewById(R.id.dialog_recharge_container_third);
		final RadioButton third_red_pagake1 = (RadioButton) layout.findViewById(R.id.third_red_pagake1);
		final RadioButton third_red_pagake2 = (RadioButton) layout.findViewById(R.id.third_red_pagake2);
		final RadioButton third_red_pagake3 = (RadioButton) layout.findViewById(R.id.third_red_pagake3);
		//第四组
		RadioGroup dialog_recharge_container_fouth = (RadioGroup) layout.
				findViewById(R.id.dialog_recharge_container_fouth);
		final RadioButton fouth_red_pagake1 = (RadioButton) layout.findViewById(R.id.fouth_red_pagake1);
		
		
		final EditText dialog_et_money_num = (EditText)layout.findViewById(R.id.dialog_et_money_num);
		
		String className = context.getClass().getName();
		String nameVideoPlayActivity = VideoPlayActivity.class.getName();
		// The balance label follows later changes. If the host is exactly VideoPlayActivity, it
		// gets a callback that rewrites dialog_tv_balance; otherwise the given MeFragment does. If
		// the host is not VideoPlayActivity and contacts is null, the label keeps the balance
		// passed in.
		if (className.equals(nameVideoPlayActivity)) {
			((VideoPlayActivity)context).setOnChangeBlance(new VideoPlayActivity.Blance() {
				
				@Override
				public void onChange(String blanNum) {
					dialog_tv_balance.setText(blanNum);
				}
			});
		}else{
			if (contacts!=null) {
				contacts.setOnChangeBlance(new MeFragment.Blance() {
					
					@Override
					public void onChange(String blanNum) {
						dialog_tv_balance.setText(blanNum);
					}
				});
			}
		}
       
		
		
		// State lives in this listener, so there is one copy per dialog: moneyNum is the last
		// preset picked and isOwer marks custom entry. The pay cases below read the field text
		// instead.
		OnClickListener onClickListener = new OnClickListener() {
			private boolean isOwer = false;
			private String moneyNum = "";
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_return:
					//关闭dialog
					mDialog.dismiss();
					break;
					
				case R.id.tv_title_right:
					//跳转到账单界面
					context.startActivity(new Intent(context, MyBillActivity.class));
					break;
					
				case R.id.first_red_pagake1:
					//清除其他radio的状态
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_third.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "6";
					// The preset goes into the field as text and the field is locked, so the
					// amount sent matches the tapped preset.
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.first_red_pagake2:
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_third.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "30";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.first_red_pagake3:
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_third.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "98";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.second_red_pagake1:
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_third.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "298";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.second_red_pagake2:
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_third.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "598";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.second_red_pagake3:
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_third.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "1598";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.third_red_pagake1:
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "300";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.third_red_pagake2:
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "500";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.third_red_pagake3:
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_fouth.clearCheck();
					
					moneyNum = "1000";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.fouth_red_pagake1:
					
					//切换键盘
					hideSoftKeyboard(context);
					// Custom amount: the field is unlocked and seeded with "0", the cursor is
					// placed after it, and the three preset groups are cleared.
					isOwer = true;
					//输入框可用
					dialog_et_money_num.setText("0");
					dialog_et_money_num.setEnabled(true);
					Editable etStr = dialog_et_money_num.getText();
					dialog_et_money_num.setSelection(etStr.length());
					dialog_recharge_container_first.clearCheck();
					dialog_recharge_container_second.clearCheck();
					dialog_recharge_container_third.clearCheck();
					break;
					
				case R.id.dialog_btn_weixin:
					PayBean payBeanW = new PayBean();
					String userIdW = ShareUtil.getInstance().getString("user_id", "");
					payBeanW.money = dialog_et_money_num.getText().toString().trim();
					
					if(TextUtils.isEmpty(payBeanW.money)){
						//避免同时全部为空
						ToastUtils.toast("请选择充值金额");
					}else{
						// The check is on the text alone, with no parsing. For example, "0.50" is
						// refused and "12" goes on to payment.
						if(payBeanW.money.startsWith("0.")){
							//提示输入的金额过小
							ToastUtils.toast("单次至少充值1.00元");
						}else{
							payBeanW.user_id = userIdW;
							if (videoInfo!=null) {
								payBeanW.camera_id = videoInfo.getCamera_id();
							}else{
								payBeanW.camera_id = "";
							}
							payBeanW.source = "";
							// A new ProgressDialog must be stored before showPay, because showPay
							// shows nothing while prodialog is null.
							prodialog = new ProgressDialog(context);
			                showPay("正在请求微信支付...");
							// The third argument picks the payment channel. The other pay case
							// below differs only in this string and the progress text.
							PayUtils.pay(context, payBeanW, "class_wechat_app");
							LogUtils.i("TestZHifubao", "开始支付");
						}
						
					}
					
					
					break;
				case R.id.dialog_btn_alipay:
					PayBean payBeanZ = new PayBean();
					String userIdZ = ShareUtil.getInstance().getString("user_id", "");
					payBeanZ.money = dialog_et_money_num.getText().toString().trim();
					if(TextUtils.isEmpty(payBeanZ.money)){
						//避免同时全部为空
						ToastUtils.toast("请选择充值金额");
					}else{
						if(payBeanZ.money.startsWith("0.")){
						//提示输入的金额过小
						ToastUtils.toast("单次至少充值1.00元");
						}else{
						payBeanZ.user_id = userIdZ;
						if (videoInfo!=null) {
							payBeanZ.camera_id = videoInfo.getCamera_id();
						}else{
							payBeanZ.camera_id = "";
						}
							
						payBeanZ.source = "";
						
						prodialog = new ProgressDialog(context);
		                showPay("正在请求支付宝支付...");
		                
						PayUtils.pay(context, payBeanZ, "class_alipay_app");
						LogUtils.i("TestZHifubao", "开始支付");
						}	
					}
			        
					
					break;
				// Tapping the underlined contact text opens ContactWinterActivity.
				case R.id.tv_contact_kefu:
					Intent intent = new Intent(context,ContactWinterActivity.class);
					context.startActivity(intent);
					break;
					
				default:
					break;
				}
			}
			
			
			
			
		};
		
		iv_return.setOnClickListener(onClickListener);
		dialog_btn_alipay.setOnClickListener(onClickListener);
		dialog_btn_weixin.setOnClickListener(onClickListener);
		first_red_pagake1.setOnClickListener(onClickListener);
		first_red_pagake2.setOnClickListener(onClickListener);
		first_red_pagake3.setOnClickListener(onClickListener);
		second_red_pagake1.setOnClickListener(onClickListener);
		second_red_pagake2.setOnClickListener(onClickListener);
		second_red_pagake3.setOnClickListener(onClickListener);
		third_red_pagake1.setOnClickListener(onClickListener);
		third_red_pagake2.setOnClickListener(onClickListener);
		third_red_pagake3.setOnClickListener(onClickListener);
		fouth_red_pagake1.setOnClickListener(onClickListener);
		tv_title_right.setOnClickListener(onClickListener);
		tv_contact_kefu.setOnClickListener(onClickListener);
		
		mDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		if (videoInfo != null) {
			//实现横竖屏
			if ("2".equals(videoInfo.display_type)) {
				// display_type "2" makes the dialog window fullscreen. Other values, or a null
				// videoInfo, leave the style's window flags as they are.
				mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
     	}
		
		mDialog.setContentView(layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		}
	}
	
	/**
	 * 展示充值dialog
	 * @param context
	 * @param videoInfo
	 * @param balance
	 * @param contacts
	 */
	public void showRecharge_h(final Activity context, final VideoInfo videoInfo, final String balance, final MeFragment contacts) {
		// Landscape recharge dialog. Unlike showRecharge, pay uses the remembered preset unless
		// custom entry was picked, and amounts below 0.01 are refused.
		if(context.isFinishing()){
			return;
		}else{
		// Landscape layout. Only the first and second RadioGroups are looked up here, and each
		// preset clears just the group named in its case.
		disMissDialog();
		View layout = View.inflate(context,
				R.layout.dialog_show_recharge_h, null);

		final TextView dialog_tv_balance = (TextView) layout.findViewById(R.id.dialog_tv_balance);
		dialog_tv_balance.setText(balance);
		ImageView iv_return = (ImageView) layout.findViewById(R.id.iv_return);
		final Button dialog_btn_alipay = (Button) layout.
				findViewById(R.id.dialog_btn_alipay);
		final Button dialog_btn_weixin = (Button) layout.
				findViewById(R.id.dialog_btn_weixin);
		
		
		//第一组
		RadioGroup dialog_recharge_container_first = (RadioGroup) layout.
				findViewById(R.id.dialog_recharge_container_first);
		final RadioButton first_red_pagake1 = (RadioButton) layout.findViewById(R.id.first_red_pagake1);
		final RadioButton first_red_pagake2 = (RadioButton) layout.findViewById(R.id.first_red_pagake2);
		final RadioButton first_red_pagake3 = (RadioButton) layout.findViewById(R.id.first_red_pagake3);
		//第二组
		final RadioButton second_red_pagake1 = (RadioButton) layout.findViewById(R.id.second_red_pagake1);
		final RadioButton second_red_pagake2 = (RadioButton) layout.findViewById(R.id.second_red_pagake2);
		RadioGroup dialog_recharge_container_second = (RadioGroup) layout.
				findViewById(R.id.dialog_recharge_container_second);
		final RadioButton second_red_pagake3 = (RadioButton) layout.findViewById(R.id.second_red_pagake3);
		//第三组
		final RadioButton third_red_pagake1 = (RadioButton) layout.findViewById(R.id.third_red_pagake1);
		final RadioButton third_red_pagake2 = (RadioButton) layout.findViewById(R.id.third_red_pagake2);
		final RadioButton third_red_pagake3 = (RadioButton) layout.findViewById(R.id.third_red_pagake3);
		//第四组
		final RadioButton fouth_red_pagake1 = (RadioButton) layout.findViewById(R.id.fouth_red_pagake1);
		
		
		final EditText dialog_et_money_num = (EditText)layout.findViewById(R.id.dialog_et_money_num);
		
		String className = context.getClass().getName();
		String nameVideoPlayActivity = VideoPlayActivity.class.getName();
		if (className.equals(nameVideoPlayActivity)) {
			((VideoPlayActivity)context).setOnChangeBlance(new VideoPlayActivity.Blance() {
				
				@Override
				public void onChange(String blanNum) {
					dialog_tv_balance.setText(blanNum);
				}
			});
		}else{
			if (contacts!=null) {
				contacts.setOnChangeBlance(new MeFragment.Blance() {
					
					@Override
					public void onChange(String blanNum) {
						dialog_tv_balance.setText(blanNum);
					}
				});
			}
		}
       
		
		
		OnClickListener onClickListener = new OnClickListener() {
			private boolean isOwer = false;
			private String moneyNum = "";
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_return:
					//关闭dialog
					mDialog.dismiss();
					break;
				case R.id.first_red_pagake1:
					//清除其他radio的状态
					dialog_recharge_container_second.clearCheck();
					
					moneyNum = "6";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.first_red_pagake2:
					dialog_recharge_container_second.clearCheck();
					
					moneyNum = "30";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.first_red_pagake3:
					dialog_recharge_container_second.clearCheck();
					
					moneyNum = "98";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.second_red_pagake1:
                     dialog_recharge_container_second.clearCheck();
					
					moneyNum = "298";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.second_red_pagake2:
					
					dialog_recharge_container_second.clearCheck();
					
					moneyNum = "598";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.second_red_pagake3:
					dialog_recharge_container_first.clearCheck();
					
					moneyNum = "1598";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.third_red_pagake1:
					dialog_recharge_container_first.clearCheck();
				
					moneyNum = "300";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.third_red_pagake2:
					dialog_recharge_container_first.clearCheck();
					
					moneyNum = "500";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.third_red_pagake3:
					dialog_recharge_container_first.clearCheck();
					
					moneyNum = "1000";
					dialog_et_money_num.setText(moneyNum);
					dialog_et_money_num.setEnabled(false);
					isOwer = false;
					break;
				case R.id.fouth_red_pagake1:
					
					//切换键盘
					hideSoftKeyboard(context);
					isOwer = true;
					//输入框可用
					dialog_et_money_num.setText("0");
					dialog_et_money_num.setEnabled(true);
					Editable etStr = dialog_et_money_num.getText();
					dialog_et_money_num.setSelection(etStr.length());
					dialog_recharge_container_first.clearCheck();
					break;
					
				case R.id.dialog_btn_weixin:
					
					PayBean payBeanW = new PayBean();
					String userIdW = ShareUtil.getInstance().getString("user_id", "");
					// isOwer is true after the custom-amount button; then the field text is sent,
					// otherwise moneyNum. Example: tap 30 and pay gives "30"; tap custom, type
					// "12" and pay gives "12". With nothing tapped, moneyNum is "" and the empty
					// check below catches it.
					if(isOwer){
						payBeanW.money = dialog_et_money_num.getText().toString().trim();
					}else{
						payBeanW.money = moneyNum;
					}
					
				
					if(TextUtils.isEmpty(payBeanW.money)){
						//避免同时全部为空
						ToastUtils.toast("请选择充值金额");
					}else{
						// Amounts below 0.01 are refused, including the "0" the field gets
						// when custom entry is picked.
						if(isAmountBelow(payBeanW.money, 0.01)){
							//提示输入的金额为0
							ToastUtils.toast("单次至少充值0.01元");
						}else{
							payBeanW.user_id = userIdW;
							if (videoInfo!=null) {
								payBeanW.camera_id = videoInfo.getCamera_id();
							}else{
								payBeanW.camera_id = "";
							}
							payBeanW.source = "";
							prodialog = new ProgressDialog(context);
				            showPay("正在请求微信支付...");
							PayUtils.pay(context, payBeanW, "class_wechat_app");
							LogUtils.i("TestZHifubao", "开始支付");
						}
						

					}
					
					
					
					break;
				case R.id.dialog_btn_alipay:
					PayBean payBeanZ = new PayBean();
					String userIdZ = ShareUtil.getInstance().getString("user_id", "");
					if(isOwer){
						payBeanZ.money = dialog_et_money_num.getText().toString().trim();
					}else{
						payBeanZ.money = moneyNum;
					}
					if(TextUtils.isEmpty(payBeanZ.money)){
						//避免同时全部为空
						ToastUtils.toast("请选择充值金额");
					}else{
						// Same floor as the other pay button. "0.01" itself passes, because
						// isAmountBelow uses a strict less-than.
						if(isAmountBelow(payBeanZ.money, 0.01)){
							//提示输入的金额为0
							ToastUtils.toast("单次至少充值0.01元");
						}else{
							payBeanZ.user_id = userIdZ;
							if (videoInfo!=null) {
								payBeanZ.camera_id = videoInfo.getCamera_id();
							}else{
								payBeanZ.camera_id = "";
							}
								
							payBeanZ.source = "";
							
							prodialog = new ProgressDialog(context);
			                showPay("正在请求支付宝支付...");
							PayUtils.pay(context, payBeanZ, "class_alipay_app");
							LogUtils.i("TestZHifubao", "开始支付");
						}
						
					}
			        
					
					break;

				default:
					break;
				}
			}
			
			
			
			
		};
		
		iv_return.setOnClickListener(onClickListener);
		dialog_btn_alipay.setOnClickListener(onClickListener);
		dialog_btn_weixin.setOnClickListener(onClickListener);
		first_red_pagake1.setOnClickListener(onClickListener);
		first_red_pagake2.setOnClickListener(onClickListener);
		first_red_pagake3.setOnClickListener(onClickListener);
		second_red_pagake1.setOnClickListener(onClickListener);
		second_red_pagake2.setOnClickListener(onClickListener);
		second_red_pagake3.setOnClickListener(onClickListener);
		third_red_pagake1.setOnClickListener(onClickListener);
		third_red_pagake2.setOnClickListener(onClickListener);
		third_red_pagake3.setOnClickListener(onClickListener);
		fouth_red_pagake1.setOnClickListener(onClickListener);
		
		// Style without a title. Unlike showRecharge, no fullscreen flag is set from display_type.
		mDialog = new Dialog(context, R.style.Dialog_FullscreenNoTitle);
		
		mDialog.setContentView(layout);
		mDialog.setCanceledOnTouchOutside(true);
		
		
		mDialog.show();
		}
	}
	
	
	private void hideSoftKeyboard(Activity context) {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE );
		// toggleSoftInput flips the keyboard: it hides one that is showing and otherwise shows
		// one. Picking the custom amount therefore opens or closes it, depending on its current
		// state.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * True when money is a number below min. Text that is not a number gives false.
	 */
	private static boolean isAmountBelow(String money, double min) {
		try {
			// Example: "0" parses to 0.0 and 0.0 < 0.01 gives true; "0.01" and "12" give false.
			return Double.parseDouble(money) < min;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * 显示用户信息弹窗
	 * @param context
	 * @param userInfo
	 * @param camera_id
	 * @param isPush
	 * @param groupId
	 */
	public void showUserInfo(final Activity context, final User userInfo, final boolean isPush, final String camera_id, final String groupId){
		if(context.isFinishing()){
			return;
		}else{
		// The user card is stored in mDialog. The report and shield icons open reportDialog as a
		// separate local dialog on top of it, so the card stays open underneath.
		disMissDialog();
		View layout = View.inflate(context,
				R.layout.dialog_user_info, null);
		
		final ImageView iv_report_dialog = (ImageView) layout.findViewById(R.id.iv_report_dialog);
		final ImageView iv_shield_dialog = (ImageView) layout.findViewById(R.id.iv_shield_dialog);
		final ImageView iv_exit_dialog = (ImageView) layout.findViewById(R.id.iv_exit_dialog);
		
		final ImageView iv_user_icon_dialog = (ImageView) layout.findViewById(R.id.iv_user_icon_dialog);
		final TextView tv_user_name = (TextView) layout.findViewById(R.id.tv_user_name);
		final TextView tv_user_sign = (TextView) layout.findViewById(R.id.tv_user_sign);
		final TextView tv_attention_count = (TextView) layout.findViewById(R.id.tv_attention_count);
		final TextView tv_fans_count = (TextView) layout.findViewById(R.id.tv_fans_count);
		final TextView tv_video_count = (TextView) layout.findViewById(R.id.tv_video_count);
		final TextView tv_see_more_dialog = (TextView) layout.findViewById(R.id.tv_see_more_dialog);
		
		final ToggleButton tgb_add_attention_dialog = (ToggleButton) layout.findViewById(R.id.tgb_add_attention_dialog);
		final ToggleButton tgb_add_friend_dialog = (ToggleButton) layout.findViewById(R.id.tgb_add_friend_dialog);
		
		
		ImageUtil.displayImage(userInfo.getImage(), iv_user_icon_dialog,ImageUtil.getRoundOptions(500));
		
		tv_user_name.setText(userInfo.getNickname());
		tv_user_sign.setText(userInfo.getExplain());
		tv_attention_count.setText(userInfo.getFollow_count());
		tv_fans_count.setText(userInfo.getFans_count());
		tv_video_count.setText(userInfo.getLive_count());
		
		//屏蔽查看用户更多视频功能
		tv_see_more_dialog.setVisibility(View.GONE);
		
		
		
		//是否关注此人
		if("1".equals(userInfo.getIsfollow())){
			// Only the exact string "1" counts as following. Any other value, null included,
			// leaves the toggle unchecked and usable.
			tgb_add_attention_dialog.setChecked(true);
			//如果是关注，设置不可用
			tgb_add_attention_dialog.setEnabled(false);
		}else{
			tgb_add_attention_dialog.setChecked(false);
			tgb_add_attention_dialog.setEnabled(true);
		}
		
		//是否是好友
		if("1".equals(userInfo.getIsfriend())){
			tgb_add_friend_dialog.setChecked(true);
			//如果是好友，设置不可用
			tgb_add_friend_dialog.setEnabled(false);
		}else{
			tgb_add_friend_dialog.setChecked(false);
			tgb_add_friend_dialog.setEnabled(true);
		}
		
		
		
		//退出
		iv_exit_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disMissDialog();
			}
		});
		
		//举报
		iv_report_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetUserReportRP rp = new SetUserReportRP();
				rp.setTarget_user_id(userInfo.getUser_id());
				
				// Category 1 gives the user-report wording in reportDialog and routes the
				// confirmation to sendUserReport.
				rp.setCategory_id(1);//用户举报
				reportDialog(context, rp);
			}
		});
		
		//屏蔽
		iv_shield_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetUserReportRP rp = new SetUserReportRP();
				rp.setTarget_user_id(userInfo.getUser_id());
				rp.user_ticket = userInfo.getUser_ticket();
				rp.groupId = groupId;
				// In a push, the shield targets the camera with category 2; otherwise category 5
				// blocks the user. user_ticket and groupId are carried along so reportDialog can
				// act on the chat group after confirming.
				if(isPush){
					rp.setCategory_id(2);//屏蔽视频
					rp.setCamera_id(camera_id);
				}else{
					rp.setTarget_user_id(userInfo.getUser_id());
					rp.setCategory_id(5);//屏蔽用户
				}
				
				reportDialog(context, rp);
			}
		});
		
		//关注
		tgb_add_attention_dialog.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//关注请求接口
				if(buttonView.isPressed()){
					// Only checking sends a request; unchecking by a tap does nothing. After a
					// successful follow the toggle is disabled, so it cannot be unchecked.
					if(isChecked){
						AddFollowAndFriend.getInstance().followThisUser(userInfo.getUser_id());
						AddFollowAndFriend.getInstance().setOnFollowListener(new AddFollowAndFriend.IOnFollowListener() {
							//请求成功，如果是关注，设置不可用
							@Override
							public void followSuccess() {
								tgb_add_attention_dialog.setChecked(true);
								tgb_add_attention_dialog.setEnabled(false);
							}
							//请求失败，恢复未关注状态
							@Override
							public void followFail() {
								tgb_add_attention_dialog.setChecked(false);
							}
						});
					}
				}
			}
		});
		
		//添加好友
		tgb_add_friend_dialog.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// CompoundButton does not call the listener again from inside onCheckedChanged, so
				// this puts the toggle back at once and it keeps its old state. The request below
				// still uses the isChecked value of the tap.
				buttonView.setChecked(isChecked==false);
				//添加好友请求接口
				if(buttonView.isPressed()){
					if(isChecked){
						// Both outcomes only show the returned message; the toggle is not changed
						// by either one.
						AddFollowAndFriend.addFriends(context, userInfo.getUser_id(), userInfo.getTls(),new AddFollowAndFriend.addFriendsListener() {
							@Override
							public void requestSuccess(String message) {
								ToastUtils.toast(message);
							}
							@Override
							public void requestFail(String message) {
								ToastUtils.toast(message);
							}
						});
					}
				}
			}
		});
		
		
		// Held in mDialog because the exit icon closes it through disMissDialog.
		mDialog = new Dialog(context, R.style.transparent_style);
		mDialog.setContentView(layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		}
		
	}
	
	/**
	 * 举报dialog框
	 * @param context
	 * @param rp
	 */
	public void reportDialog(final Activity context, final SetUserReportRP rp){
		// Overload for callers that need no result callback.
		reportDialog(context, rp, null);
	}
	/**
	 * 举报dialog框
	 * @param context
	 * @param rp
	 * @param onReportListeners
	 */
	public void reportDialog(final Activity context, final SetUserReportRP rp, final HttpTaskCallBack onReportListeners){
		String content = "";
		String hint = "";
		final boolean isBack;
		// The category picks the question, the reason hint and whether the reason box is hidden.
		// Example: 2 asks about kicking out and blacklisting with a short hint, and 5 hides the
		// box. 4 and any other unlisted value get the generic report text.
		switch (rp.getCategory_id()) {
		case 0:
			content = "是否举报该视频？";
			hint = "请输入您要举报的原因，我们会尽快确认并处理，谢谢。";
			isBack = false;
			break;
		case 1:
			content = "是否举报该用户？";
			hint = "请输入您要举报的原因，我们会尽快确认并处理，谢谢。";
			isBack = false;
			break;
			
		case 2:
			content = "是否踢出房间并加入黑名单？";
			hint = "请输入拉黑原因。";
			isBack = false;
			break;
		case 3:
			content = "是否举报该活动？";
			hint = "请输入您要举报的原因，我们会尽快确认并处理，谢谢。";
			isBack = false;
			break;
			
		case 5:
			content = "拉黑后将收不到Ta的私信消息";
			hint = "";
			isBack = true;
			break;
			
		default:
			content = "是否举报？";
			hint = "请输入您要举报的原因，我们会尽快确认并处理，谢谢。";
			isBack = false;
			break;
		}
		
		View view = View.inflate(context, R.layout.dialog_report_affirm_h, null);
		// A local dialog, so it sits over a user card held in mDialog without closing it.
		final Dialog dialog = new Dialog(context, R.style.transparent_p20_style);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		
		
		final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		tv_content.setText(content);
		et_content.setHint(hint);
		if (isBack) {
			et_content.setVisibility(View.GONE);
		}
		
		//点击退出
		view.findViewById(R.id.iv_exit_dialog).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		//点击确认
		view.findViewById(R.id.btn_true).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reason is copied into rp on confirm; it is empty when the box was
						// hidden. Category 0 goes to the camera report request. Every other
						// category goes to sendUserReport together with the host's class name,
						// which decides whether the handler gets a message.
						rp.setContent(et_content.getText().toString());
						if(rp.getCategory_id() == 0){
							sendReport(rp,onReportListeners);
						}else{
							String className = context.getClass().getName();
							String nameVideoPlayActivity = VideoPlayActivity.class.getName();
							 sendUserReport(rp,onReportListeners,className,nameVideoPlayActivity);
						}
						
						
						// 判断是否是群主：是则关闭当前页面，否则将该用户踢出群组
						// 网络操作放在子线程中进行
						ThreadManage.getInstances().execute(new Runnable() {
							@Override
							public void run() {
								try {
									// Runs for every confirmed category but acts only when rp
									// carries both groupId and user_ticket, as the shield icon in
									// showUserInfo sets them. If the ticket matches the group
									// owner, the main dialog is closed and the host finished;
									// otherwise that ticket is removed from the group.
									if(rp.groupId!=null&&rp.user_ticket!=null){
										EMGroup groupFromServer = EMGroupManager.getInstance().getGroupFromServer(rp.groupId);
										// 得到群主id
										if(rp.user_ticket.equals(groupFromServer.getOwner())){
											disMissDialog();
											((VideoPlayActivity)context).finish();
										}else{
											EMGroupManager.getInstance().removeUserFromGroup(rp.groupId,rp.user_ticket);
										}
									}
								} catch (EaseMobException e) {
									e.printStackTrace();
									// Only the host (category 2) can remove a member; a viewer's
									// attempt always fails and needs no message.
									if (rp.getCategory_id() == 2) {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastUtils.toast("操作失败");
											}
										});
									}
								}
							}
						});
						
						// The confirm dialog closes at once. The group step goes on separately on
						// the ThreadManage thread.
						dialog.dismiss();
					}
				});
		
		view.findViewById(R.id.btn_false).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		
		dialog.show();
	}
	/**
	 * 接收当前的handler
	 * @param handler
	 */
	public void mHandler(Handler handler) {
		// Replaces any handler set before. The singleton keeps this one until the next call.
		mHandler = handler;
	}
	
	/**
	 * 举报
	 * @param rp
	 * @param onReportListeners
	 * @param className 
	 * @param nameVideoPlayActivity 
	 */
	private void sendUserReport(final SetUserReportRP rp,final HttpTaskCallBack onReportListeners, final String className, final String nameVideoPlayActivity) {
		
		// Reports and blocks share the user_set_user_report request; the category decides which
		// toast follows success.
		MyAsyncTaskUtil.getInstance().requestSRV("user_set_user_report", rp, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				// The caller's callback runs before the toasts and handler message below.
				if(onReportListeners != null){
					onReportListeners.onOK(result);
				}
				switch (rp.getCategory_id()) {
				case 1:
				case 3:
					ToastUtils.toast("举报成功");
					break;
					
				// Category 2 falls through to 5, so both show the blacklist toast. The what 107
				// message with USER_TICKET is sent only when a handler is set and the host is not
				// VideoPlayActivity.
				case 2:
					//拉黑、屏蔽
				case 5:
					ToastUtils.toast("已加入黑名单");
					// 踢出直播间 
					if(mHandler!=null&&!className.equals(nameVideoPlayActivity)){
						//调用handler 传值
						Message msg = Message.obtain(mHandler);
						Bundle bundle = new Bundle();
						bundle.putString("USER_TICKET", rp.user_ticket);
						msg.setData(bundle);
						msg.what = 107;
						mHandler.sendMessage(msg);
					}
					break;

				default:
					break;
				}
				
			}
			@Override
			public void onFail(RespondInitial result) {
				if(onReportListeners != null){
					onReportListeners.onFail(result);
				}
				// A null result gets no toast. A result with an empty message gets the generic
				// failure text.
				if (result != null) {
					if(!TextUtils.isEmpty(result.getMsg())){
						ToastUtils.toast(result.getMsg());
					}else{
						ToastUtils.toast("操作失败");
					}
				}
			}
		});
		
		
		
	}
	
	
	
	/**
	 * 设置举报信息
	 * @param rp
	 */
	private void sendReport(SetUserReportRP rp) {
		// Overload with no result callback.
		sendReport( rp,null);
	}
	/**
	 * 设置举报信息
	 * @param rp
	 */
	private void sendReport(SetUserReportRP rp,final HttpTaskCallBack onReportListeners) {
		// Video reports use camera_set_camera_report. Unlike sendUserReport, the success toast
		// shows before the caller's callback runs, and the failure toast needs a non-null result.
		MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_report", rp, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				ToastUtils.toast("举报信息提交成功");
				if(onReportListeners != null){
					onReportListeners.onOK(result);
				}
			}
			@Override
			public void onFail(RespondInitial result) {
				if(onReportListeners != null){
					onReportListeners.onFail(result);
				}
				if (result != null) {
					ToastUtils.toast("举报失败");
				}
			}
		});
		
		
		
	}
	/**
	 * 显示没有权限的弹窗
	 * @param activity
	 * @param content
	 */
	public void showNoPermissionDialog(final Activity activity,String content) {
		// One-button notice: the cancel button is hidden, and both the confirm button and the exit
		// icon only dismiss. The dismiss listener is empty, so the activity stays open.
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
		final Dialog dialog = new Dialog(activity, R.style.transparent_p20_style);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

		tv_content.setText(content);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		view.findViewById(R.id.btn_true).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		
		view.findViewById(R.id.iv_exit_dialog).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		
		view.findViewById(R.id.btn_false).setVisibility(View.GONE);

		dialog.show();
		
		
	}
	

	/**
	 * 进度条
	 * @param context
	 * @param showText
	 */
	private void showProgressDialog(Activity context,String showText) {

		// Kept in a local variable, not mDialog, so disMissDialog cannot close it.
		Dialog progressDialog = new Dialog(context, R.style.transparent_style);
		progressDialog.setContentView(R.layout.dialog_progress_loading);
		ImageView iv_loading = (ImageView) progressDialog
				.findViewById(R.id.iv_loading);
		// 加载动画
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.bg_loading_dialog);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// 使用ImageView显示动画
		iv_loading.startAnimation(operatingAnim);

		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.show();
	}


	/**
	 * 背景图片的加载动画
	 * @param context
	 * @param bg_uri	背景图片。
	 */
	public void showGifLoadDialog(final Activity context,String bg_uri) {

		// Full-screen loader the user cannot close: outside touches and back are both disabled
		// below. Only disMissDialog, or a later method that replaces mDialog, ends it. A non-empty
		// bg_uri is passed to LoadingGifLayout as a background image.
		if (context.isFinishing()) {
			return;
		} else {
			disMissDialog();
			WindowManager systemService = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			
			View layout = View.inflate(context, R.layout.dialog_loading_gif, null);
			LoadingGifLayout layout_loadding_main = (LoadingGifLayout)layout.findViewById(R.id.layout_loadding_main);
			
			if (!TextUtils.isEmpty(bg_uri)) {
				layout_loadding_main.showIamgeBg(bg_uri);
			}
			mDialog = new Dialog(context, R.style.transparent_style);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(layout);

			// Width and height are taken from the display in pixels, so the loader covers the
			// whole screen.
			mDialog.getWindow().getAttributes().width = systemService
					.getDefaultDisplay().getWidth();
			mDialog.getWindow().getAttributes().height = systemService
					.getDefaultDisplay().getHeight();
			mDialog.getWindow().setGravity(Gravity.CENTER);
			mDialog.setCanceledOnTouchOutside(false);// 设置点击外部不消失
			mDialog.setCancelable(false);// 设置点击返回不消失
			mDialog.show();
			//去掉dialog的动画
			mDialog.getWindow().setWindowAnimations(0);
		}
	}
	
    /**
     * 小动画加载。
     * @param context
     * @param bg_uri
     * @param resoursId
     */
   public void showGifMyAnimator(final Activity context,String bg_uri,int resoursId) {

		// Same non-cancelable loader as showGifLoadDialog, but sized by its layout instead of the
		// display. It uses MyAnimatorGifLayout, which also receives resoursId.
		if (context.isFinishing()) {
			return;
		} else {
			disMissDialog();
			WindowManager systemService = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			
			View layout = View.inflate(context, R.layout.dialog_myanimator_gif, null);
			MyAnimatorGifLayout layout_loadding_main = (MyAnimatorGifLayout)layout.findViewById(R.id.layout_myanimator_main);
			
			if (!TextUtils.isEmpty(bg_uri)) {
				layout_loadding_main.showIamgeBg(bg_uri);
			}
			if (!TextUtils.isEmpty(resoursId+"")) {
				layout_loadding_main.setResourcesId(resoursId);
			}
			mDialog = new Dialog(context, R.style.transparent_style);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(layout);
			mDialog.getWindow().setGravity(Gravity.CENTER);
			mDialog.setCanceledOnTouchOutside(false);// 设置点击外部不消失
			mDialog.setCancelable(false);// 设置点击返回不消失
			mDialog.show();
			//去掉dialog的动画
			mDialog.getWindow().setWindowAnimations(0);
		}
	}
	//错误弹窗
	public void showErrorAffirmDialog(final Activity activity, String content,int screen_width) {
		
		// Stops a second notice from stacking: while one is showing, further calls return and the
		// first message stays on screen.
		if (dialogError != null && dialogError.isShowing()) {
			return;
		}else{
			
			View view = activity.getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
			dialogError = new Dialog(activity, R.style.transparent_p20_style);
			dialogError.setContentView(view);
			dialogError.getWindow().setGravity(Gravity.CENTER);
			dialogError.getWindow().getAttributes().width = screen_width;
			dialogError.setCanceledOnTouchOutside(true);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

			tv_content.setText(content);
			
			//让最底下的activity销毁
			dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					activity.finish();
				}
			});
			
			// The confirm button, the exit icon, an outside touch and back all end in a dismiss,
			// and each of these runs the listener above, which finishes the activity.
			view.findViewById(R.id.btn_true).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							dialogError.dismiss();
						}
					});
			
			view.findViewById(R.id.iv_exit_dialog).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogError.dismiss();
						}
					});
			
			// Only one button is offered; the cancel button is hidden.
			view.findViewById(R.id.btn_false).setVisibility(View.GONE);

			dialogError.show();
			
		}
	
	}
	
	/**
	 * 图片放大查看
	 * @param context
	 * @param imageView
	 * @param uri
	 */
	public void showBigPhotoPreviewDialog(final Activity context,ImageView imageView,final String uri){
		//实例化对象
		View rootView = View.inflate(context, R.layout.show_photoview_layout, null);
		
		// Shows a full-screen, zoomable copy of imageView that grows out of the thumbnail's
		// position on screen and shrinks back into it when tapped.
		final Dialog photoDialog = new Dialog(context, R.style.transparent_style);
		
		
		photoDialog.setContentView(rootView);
		photoDialog.getWindow().getAttributes().width = context
				.getWindowManager().getDefaultDisplay().getWidth();
		photoDialog.getWindow().getAttributes().height = context
				.getWindowManager().getDefaultDisplay().getHeight();
		//找到对应的控件
		final FrameLayout parent_view = (FrameLayout) rootView.findViewById(R.id.parent_view);
		final View bg_view = rootView.findViewById(R.id.bg_view);
		final PhotoView photo_view = (PhotoView) rootView.findViewById(R.id.photo_view);
		
		photo_view.setScaleType(ScaleType.FIT_START);
		
		Animation showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setDuration(260);
		
		final Animation hideAnimation = new AlphaAnimation(1f, 0f);
		hideAnimation.setDuration(260);
		
		
		// The thumbnail's position and size are captured before anything changes, so the closing
		// animation returns to the same place.
		final Info mInfo = PhotoView.getImageViewInfo(imageView);
		//加载大图
		if(uri!=null){
			// With a uri, the full image loads through ImageUtil. Without one, the thumbnail's own
			// bitmap is reused, which requires its drawable to be a BitmapDrawable for the cast to
			// succeed.
			ImageUtil.displayImage(uri, photo_view);
		}else{
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			photo_view.setImageBitmap(bitmap);
	    }
		parent_view.setVisibility(View.VISIBLE);
		bg_view.setVisibility(View.VISIBLE);
		photo_view.enable();
		// The background fades in over 260 ms while the photo animates out from the thumbnail's
		// bounds.
		bg_view.startAnimation(showAnimation);
		photo_view.animaFrom(mInfo);
		
		photo_view.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap runs two animations together. The background fades out over 260 ms, and
				// when that ends the dialog is dismissed; meanwhile the photo shrinks back to
				// mInfo and then hides its parent.
				bg_view.startAnimation(hideAnimation);
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						bg_view.setVisibility(View.GONE);
						photoDialog.dismiss();
					}
					
				});
				
				photo_view.animaTo(mInfo, new Runnable() {
					
					@Override
					public void run() {
						parent_view.setVisibility(View.GONE);
					}
				});
			}
		});
		//设置无动画
		photoDialog.getWindow().setWindowAnimations(R.style.noAnimation);
		
		photoDialog.show();
	}
}
