/*
 * Serves as the process-wide Application object: onCreate stores the context, instance and
 * resources in static fields, starts location, fills aboutPhoneInfo with device details,
 * initialises SDKHelper, TLSHelper and IMData, reads the saved device token, sets up image loading
 * and DemoHXSDKHelper, starts the heartbeat service and configures crash reporting. Other code
 * then reaches shared state through static members or getInstance(). isLogin combines a stored
 * flag with DemoHXSDKHelper's login state. The user signature and notification settings go through
 * IMData, while user name, password and logout go through hxSDKHelper. Any instance method that
 * touches imdata needs onCreate to have run first.
 */
package com.fenriza.jingchang.component.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenriza.jingchang.common.entity.AboutPhoneInfo;
import com.fenriza.jingchang.common.util.BaiduLocationUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.Constants;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.service.HeartbeatService;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.friend.com.example.mydemo.SDKHelper;
import com.fenriza.jingchang.friend.com.example.mydemo.TLSHelper;
import com.fenriza.jingchang.friend.com.example.mydemo.data.IMData;

import java.util.ArrayList;
import java.util.Locale;

public class MyApplication extends Application {

	private WebControl webControl;
	/**
	 * applicationContext and myApplication stay null until onCreate assigns them, so getInstance()
	 * returns null to code that runs before the Application is created.
	 */
	public static Context applicationContext;
	private static MyApplication myApplication = null;
	private SharedPreferences sharedPreferences;
	private static long push_time_tag;
	private static String device_token;
	public static Resources resources;
	public static AboutPhoneInfo aboutPhoneInfo;
	/**
	 * Only written inside getCurrent_location, which overwrites it from BaiduLocationUtil on every
	 * call.
	 */
	private static BDLocation current_location;
	private static Typeface tf_lt_35;
	private static Typeface tf_lt_55;
	private static final String TAG = "myTest";
	public static Activity currentActivity = null;
	/**
	 * Kept in memory only: it starts at LOGIN_STATIC_UNLOGIN on each process start, only
	 * setLoginStatic writes it, and isLogin does not read it.
	 */
	private static int loginStatic = Constants.LOGIN_STATIC_UNLOGIN;//登录状态

	public final String PREF_USERNAME = "username";
	public String mLocationResult;
	private SDKHelper helper = new SDKHelper();
	private TLSHelper tlsHelper = new TLSHelper();
	/**
	 * Null until onCreate builds it; getUserSig, setUserSig and every settings getter and setter
	 * dereference it.
	 */
	private IMData imdata = null;
	private String userName = null;
	/**
	 * In-memory copy of the signature, null until setUserSig runs; while it is null, getUserSig
	 * falls back to the value stored in imdata.
	 */
	private String userSig = null;
	public boolean bHostRelaytionShip = true; // ture --- firends, false --- guest
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor = "bd09ll";

	/** 开活动集合, 便于同一类活动的统一管理销毁 */
	public static ArrayList<BaseActivity> all_Activities = new ArrayList<>();
	// hx
	// login user name
	public static  String currentUserNick = "";

	// demo helper
	public static  DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public MyApplication() {

	}

	public static void SetForceLogout() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		sharedPreferences = this.getSharedPreferences(
				"com.fenriza.jingchang", 0);
        // Assigned first, so every later step of onCreate, and any static accessor reached from
        // those steps, sees a non-null context and instance.
        applicationContext = this;
        myApplication = this;
		resources = myApplication.getResources();

		// 启动后台定位服务
		BaiduLocationUtil.getInstance().startLoc();
		getAboutPhone();

		webControl = WebControl.getInstance();

		// isClientStart uses helper, and the signature and settings methods use imdata, so all
		// three must be set up here before those methods are called.
		helper.init(this);
		tlsHelper.init(this);
		imdata = new IMData(this);

		// Read from the "com.fenriza.jingchang" preferences file opened above, not from
		// Constants.SP_NAME. It is null when nothing was ever stored.
		device_token = sharedPreferences.getString("device_token", null);
		ImageUtil.initImageLoader(this);
		hxSDKHelper.onInit(applicationContext);
		// Runs on every process start, because Android creates the Application object once per
		// process.
		startService(new Intent(this, HeartbeatService.class));

		initBugly();
	}

	/**
	 * 判断用户是否登录
	 * @return
	 * @descripiton: 本地保存的登录成功标志为真，或环信已登录，则视为已登录
	 */
	public boolean isLogin() {
		// Either check alone is enough: a stored flag of false with DemoHXSDKHelper logged in
		// still gives true, and the flag defaults to false when it was never stored.
		return ShareUtil.getInstance().getBoolean(
				Constants.ISLOGSUSSES, false)
				||DemoHXSDKHelper.getInstance().isLogined();
	}

	public static int getLoginStatic() {
		return loginStatic;
	}
	public static  void setLoginStatic(int loginStatic) {
		MyApplication.loginStatic = loginStatic;
	}

	/**判断用户是否登录了,并弹出提示信息
	 * @descripiton:
	 * @param context
	 * @return
	 */
	public boolean isShowLoginHint(Activity context) {
		// A return of true means the user is not logged in and the dialog was shown; false means
		// the user is logged in and nothing is shown.
		if (!isLogin()) {
			DialogUtil.getInstance().showUnLoginDialog(context);//统一提示语
			return true;
		}

		return false;
	}

	public void getAboutPhone() {
		AboutPhoneInfo i = new AboutPhoneInfo();
		// 取出deviceid
		TelephonyManager mTm = (TelephonyManager) getApplicationContext()
				.getSystemService(TELEPHONY_SERVICE);
		// Each of these getters may return null, for instance when there is no SIM, and the value
		// is stored exactly as returned.
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		String iccid = mTm.getSimSerialNumber();// ICCID(integrated circuit card
												// identity)是集成电路卡识别码（固化在手机SIM卡中）。
		String mtype = android.os.Build.MODEL; // 手机型号
		String mBRAND = Build.BRAND;
		String numer = mTm.getLine1Number();
		i.setBrand(mBRAND);
		i.setPhoneNumber(numer);
		i.setModeNumber(mtype);
		i.setLanguage(Locale.getDefault().getLanguage());
		i.setPhoneVersion(android.os.Build.VERSION.RELEASE);
		i.setPhoneImei(imei);
		i.setPhoneImsi(imsi);
		i.setPhoneIccid(iccid);
		// If the package lookup fails, the uid stays unset and only a stack trace is printed; the
		// object is still published below.
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					getPackageName(), PackageManager.GET_ACTIVITIES);
			int uid = applicationInfo.uid;
			i.setUid(uid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Every call replaces the static object with a freshly filled one.
		aboutPhoneInfo = i;

	}

	public static MyApplication getInstance() {
		return myApplication;
	}

	public PackageInfo getPackageInfo() throws Exception {
		// PackageManager类中包含各种用于获取package包信息的方法
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前类中继承而来的，表示当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				this.getPackageName(), 0);
		// 含有android应用程序里的所有内容的信息
		return packInfo;
	}

	/**
	 * 初始化 bugly
	 * @descripiton:
	 */
	private void initBugly(){
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);//策略
			CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
			strategy.setAppChannel("myChannel");  //App的发布渠道
			try {
				// If the package lookup throws, the version is left unset and the remaining
				// strategy settings still run.
				strategy.setAppVersion(getPackageInfo().versionName); //App的版本
			} catch (Exception e) {
				e.printStackTrace();
			}
			strategy.setAppPackageName(this.getPackageName());  //App的包名
			strategy.setAppReportDelay(0);   //改为0立即发送
	}
	/** 设置推送标识 */
	public static void setPushTag(long time_tag) {
		push_time_tag = time_tag;
	}

	/** 获取推送标识 */
	public static long getPushTag() {
		return push_time_tag;
	}

	/**
	 * 获取当前位置信息
	 */
	public static BDLocation getCurrent_location() {
		current_location = BaiduLocationUtil.getInstance().getCurrent_location();
		return current_location;
	}


	public boolean isClientStart() {
		return helper.getClientStarted();
	}

	public String getUserSig() {
		// After a process restart userSig is null, so the value persisted in imdata is returned
		// until setUserSig runs again.
		if (userSig == null) {
			return imdata.getPassword();
		} else {
			return userSig;
		}
	}

	public void setUserSig(String userSig) {
		// The value is persisted before it is cached, so it survives a restart through imdata.
		imdata.setPassword(userSig);
		this.userSig = userSig;
	}

	public boolean getSettingNotification() {
		return imdata.getSettingNotification();
	}

	public void setSettingNotification(boolean bFlag) {
		imdata.setSettingNotification(bFlag);
	}

	public boolean getSettingSound() {
		return imdata.getSettingSound();
	}

	public void setSettingSound(boolean bFlag) {
		imdata.setSettingSound(bFlag);
	}

	public boolean getSettingVibrate() {
		return imdata.getSettingVibrate();
	}

	public void setSettingVibrate(boolean bFlag) {
		imdata.setSettingVibrate(bFlag);
	}

	public String getUserName() {
		// The name and password live in hxSDKHelper, not in the userName field of this class.
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username){
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd){
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(boolean isGCM,final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM,emCallBack);
	}
}
