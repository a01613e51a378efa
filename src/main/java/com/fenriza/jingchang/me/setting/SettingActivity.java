/*
 * Settings screen that links to the quality, manual and agreement screens, shows the saved live
 * quality, checks for an app update on each creation and handles logout. Presses on the version
 * row go through a GestureDetector. A confirmed single tap opens VersionDetailsActivity, while
 * quick repeated presses open a dialog with the app and core versions. The update check parses the
 * server reply into a VersionBin, stores it in new_version and offers it in an update dialog.
 * Logout clears stored user data and returns to LoginActivity whether the chat SDK logout succeeds
 * or fails.
 */
package com.fenriza.jingchang.me.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.utils.UserDaoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CoreVersion;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VersionBin;
import com.fenriza.jingchang.common.util.CoreVersionUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.login.LoginActivity;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_return;
	private TextView tv_title_centre;
	private ShareUtil mShareUtil;
	private TextView tv_current_kpbs;
	private Dialog dialog_version;
	private VersionUitl versionUitl;
	private int screen_width;
	private int screen_height;
	private GestureDetector detector;
	/**
	 * Time of the previous press on the version row, and the count of presses that each came
	 * within 250 ms of the one before. Only gestureListener.onDown updates these.
	 */
	private long last_time;
	private int combo_point;
	private Dialog aboutJCDialog;
	private String userID;

	/**
	 * Counts quick presses on the version row. Example: four presses 200 ms apart after a pause.
	 * The first resets combo_point to 0, and the next three raise it to 1, 2 and 3. At 3 it resets
	 * to 0 and opens the about dialog.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		public boolean onDown(MotionEvent e) {
			boolean flag = false;
			long time = System.currentTimeMillis();
			long time_interval = time - last_time;
			last_time = time;
			if (time_interval > 250) {
				combo_point = 0;
				flag = true;
			} else {
				combo_point++;
				if (combo_point >= 3) {
					combo_point = 0;
					showAboutJCDialog();
				}
			}
			// The flag becomes onTouch's result for the down event, so only a press that follows a
			// pause of more than 250 ms reports the touch as consumed.
			return flag;
		}

		// GestureDetector calls this only once it is sure no second tap follows, so only a lone
		// tap opens VersionDetailsActivity.
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Intent intent = new Intent(SettingActivity.this,
					VersionDetailsActivity.class);
			startActivity(intent);
			return true;
		}
	};

	/**
	 * The detector and screen width must be set before initView and the version dialog use them.
	 * The update check runs on every creation of this screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		mShareUtil = ShareUtil.getInstance();
		userID=mShareUtil.get("USERID");
		versionUitl = VersionUitl.getInstantiation();
		detector = new GestureDetector(SettingActivity.this,gestureListener);
		// The width is later assigned to both dialogs' window width, so they span the screen.
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();
		initView();
		general_check_version();
	}

	/**
	 * Refreshing the quality label here rather than in onCreate picks up a choice just made in
	 * KpbsControlActivity when the user returns.
	 */
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Maps the stored kpbs_control code to a label: a missing value or 800 shows 高清, 1000 shows 超清
	 * and 600 shows 标清. Any other value leaves the text unchanged.
	 */
	private void initData() {
		String currentKpbs = mShareUtil.get("kpbs_control");
		if (currentKpbs == null) {
			tv_current_kpbs.setText("高清");
		} else if (currentKpbs.equals("1000")) {
			tv_current_kpbs.setText("超清");
		} else if (currentKpbs.equals("800")) {
			tv_current_kpbs.setText("高清");
		} else if (currentKpbs.equals("600")) {
			tv_current_kpbs.setText("标清");
		}
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);
		iv_return.setOnClickListener(this);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		tv_title_centre.setText(R.string.app_setting);

		tv_current_kpbs = (TextView) findViewById(R.id.tv_current_kpbs);

		findViewById(R.id.layout_exit).setOnClickListener(this);
		// The version row uses a touch listener rather than a click listener, so gestureListener
		// can tell single taps from rapid presses.
		findViewById(R.id.layout_version_details).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return detector.onTouchEvent(event);
					}
				});
		findViewById(R.id.layout_serve_protocol).setOnClickListener(this);
		findViewById(R.id.layout_kpbs_control).setOnClickListener(this);
		findViewById(R.id.layout_user_manual).setOnClickListener(this);
	}

	/**
	 * Set by general_check_version when a newer release is found. Read when the update dialog is
	 * filled and when its confirm button starts the download.
	 */
	public VersionBin new_version;

	/**
	 * The first call inflates and wires a new dialog. Later calls re-show the stored dialog while
	 * it is hidden and do not refill its texts, so it keeps the version it was first built with.
	 */
	private void showVersionDialog() {
		if (dialog_version != null && !dialog_version.isShowing()) {
			dialog_version.show();
		} else {
			View view = getLayoutInflater().inflate(
					R.layout.dialog_version_update, null);
			dialog_version = new Dialog(SettingActivity.this,
					R.style.transparent_p20_style);
			dialog_version.setContentView(view);
			dialog_version.getWindow().getAttributes().width = screen_width;
			dialog_version.setCanceledOnTouchOutside(true);

			TextView tv_version_name = (TextView) view
					.findViewById(R.id.tv_version_name);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			ImageView iv_exit_dialog = (ImageView) view
					.findViewById(R.id.iv_exit_dialog);
			Button btn_false = (Button) view.findViewById(R.id.btn_false);
			Button btn_true = (Button) view.findViewById(R.id.btn_true);

			if (new_version != null) {
				tv_version_name.setText("当前版本："+ VersionUitl.getPackageInfo().versionName +"\n发现新版本："+ new_version.getVersion_name()+" 是否更新？");
				tv_content.setText("版本说明：\n"+new_version.getExplain());
				tv_date.setText(new_version.getPublish_date());
			}

			iv_exit_dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog_version.dismiss();
				}
			});
			btn_false.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog_version.dismiss();
				}
			});
			btn_true.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog_version.dismiss();
					versionUitl.startDownload(new_version);
				}
			});
			dialog_version.show();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.layout_kpbs_control:
			intent.setClass(SettingActivity.this, KpbsControlActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_user_manual:
			intent.setClass(SettingActivity.this, UserManualActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_serve_protocol:
			intent.setClass(SettingActivity.this, ServeProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_exit:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, then asks UserDaoUtils.getDeletAll(). Only if that returns true
	 * does it log out of the chat SDK. Otherwise it hides the dialog and shows a failure toast.
	 */
	private void logout() {
		DialogUtil.getInstance().showDialog(this,"正在退出...");
		mShareUtil.saveBoolean("logout_stop_loading", false);
		boolean DeletAll=UserDaoUtils.getInstance().getDeletAll();
		if (DeletAll) {
		// Both SDK callbacks run the same cleanup, so the user lands on LoginActivity with cached
		// and stored user info cleared, however the SDK call ends.
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback may arrive off the main thread, so the dialog and activity work is
				// posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.getInstance().disMissDialog();
						finish();
						startActivity(new Intent(SettingActivity.this,LoginActivity.class));
						mShareUtil.cleanInternalCache(getApplicationContext());
						ShareUtil.getInstance().cleanUserInfo();
						new VideoConfigControl().initPaasHeartBeat();
						MobclickAgent.onProfileSignOff();
					}
				});
			}

			@Override			
			public void onProgress(int i, String s) {
			}

			@Override
			public void onError(int i, String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.getInstance().disMissDialog();
						finish();
						startActivity(new Intent(SettingActivity.this,LoginActivity.class));
						mShareUtil.cleanInternalCache(getApplicationContext());
						ShareUtil.getInstance().cleanUserInfo();
						new VideoConfigControl().initPaasHeartBeat();
						MobclickAgent.onProfileSignOff();
					}
				});
			}
		});
		}else {
			DialogUtil.getInstance().disMissDialog();
			ToastUtils.toast("退出登录失败!");
		 }
	}

	/**
	 * 检测版本更新
	 *
	 */
	public void general_check_version() {
		// Sends the general_check_version request with no parameters. On success, the reply's tag
		// string is parsed with Gson into a VersionBin.
		MyAsyncTaskUtil.getInstance().requestSRV("general_check_version", null, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
				Gson gson = new Gson();
				VersionBin versionBean = null;
				// A parse failure is caught and leaves versionBean null, and then the callback
				// does nothing more.
				try {
					versionBean = gson.fromJson(result.getTag(), new TypeToken<VersionBin>() {}.getType());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (versionBean != null) {
					// A newer release with known package info is kept in new_version. It then gets
					// a toast if VersionUitl.DOWNLOADING is set, or the update dialog otherwise.
					// Missing package info gives a plain up-to-date toast, and any other case adds
					// the installed version name to that toast.
					if (VersionUitl.getPackageInfo() != null && VersionUitl.isUpdate(versionBean)) {
						new_version = versionBean;
						if (VersionUitl.DOWNLOADING) {
							ToastUtils.toast("后台已在下载中...");
						} else {
							showVersionDialog();
						}
					} else if (VersionUitl.getPackageInfo() == null) {
						ToastUtils.toast("当前版本已最新");
					} else {
						ToastUtils.toast("当前版本已最新"+ VersionUitl.getPackageInfo().versionName);
					}
				}
			}

			@Override
			public void onFail(RespondInitial result) {
				// Logs the error message, and toasts the server message only when it is non-empty.
				// A null result is ignored.
				if (result != null) {
					LogUtils.e("GetVersionTask", result.getErrorMsg());
					if (!TextUtils.isEmpty(result.getMsg())) {
						ToastUtils.toast(result.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Each clean method empties one app directory through deleteFilesByDirectory. The databases
	 * and shared_prefs paths are built from the fixed /data/data/<package> layout.
	 */
	public void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	public void cleanDatabases(Context context) {
		deleteFilesByDirectory(new File("/data/data/"+ context.getPackageName() + "/databases"));
	}

	public void cleanSharedPreference(Context context) {
		deleteFilesByDirectory(new File("/data/data/"+ context.getPackageName()+ "/shared_prefs"));
	}

	public void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	public void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 清除外部cache下的内容
	 *
	 * @param context 上下文
	 */
	public void cleanExternalCache(Context context) {
		// The external cache is cleared only when storage is mounted. Otherwise the call does
		// nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	public void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/** * 清除本应用所有的数据
	 *
	 * @param context
	 * @param filepath
	 */
	public void cleanApplicationData(Context context, String... filepath) {
		// Runs every clean step in turn, then clears each extra path given. With no extra paths
		// the loop is skipped.
		cleanInternalCache(context);
		cleanExternalCache(context);
		cleanDatabases(context);
		cleanSharedPreference(context);
		cleanFiles(context);
		for (String filePath : filepath) {
			cleanCustomCache(filePath);
		}
	}

	/**
	 * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
	 *
	 * @param directory
	 */
	private void deleteFilesByDirectory(File directory) {
		// Deletes only the direct children and ignores File.delete's result. A non-empty
		// subdirectory stays, since File.delete removes only empty directories. A null, missing or
		// non-directory argument is skipped.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Builds a fresh dialog on each call and replaces the field. It shows the installed version
	 * name and CoreVersionUtil's core version id, and both buttons dismiss it.
	 */
	private void showAboutJCDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_about_jck, null);
		aboutJCDialog = new Dialog(SettingActivity.this, R.style.transparent_p20_style);
		aboutJCDialog.setContentView(view);
		aboutJCDialog.getWindow().setGravity(Gravity.CENTER);
		aboutJCDialog.getWindow().getAttributes().width = screen_width;
		aboutJCDialog.setCanceledOnTouchOutside(true);

		TextView tv_jck_version = (TextView) view.findViewById(R.id.tv_jck_version);
		TextView jck_core_version_name = (TextView) view.findViewById(R.id.jck_core_version_name);

		String versionname = "";
		// If the package lookup throws, the exception is swallowed and the version text stays
		// blank.
		try {
			PackageManager pm = this.getPackageManager();
			String package_name = this.getPackageName();
			PackageInfo pi = pm.getPackageInfo(package_name, 0);
			versionname = pi.versionName;
		} catch (Exception e) {
		}
		tv_jck_version.setText(versionname);
		CoreVersion coreVersion = CoreVersionUtil.getCoreVersion();
		jck_core_version_name.setText(coreVersion.getId());

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				aboutJCDialog.dismiss();
			}
		};
		view.findViewById(R.id.btn_true).setOnClickListener(onClickListener);
		view.findViewById(R.id.iv_exit_dialog).setOnClickListener(onClickListener);
		aboutJCDialog.show();
	}
}
