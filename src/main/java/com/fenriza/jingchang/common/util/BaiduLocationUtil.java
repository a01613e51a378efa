/*
 * Holds one process-wide Baidu LocationClient and keeps the last location it reports. On its first
 * call startLoc creates and configures the client and registers the listener, which stores each
 * non-null result in current_location. Later calls either start the client or, if it is already
 * running, ask it for a fresh fix. getCurrent_location only reads the stored value, so it stays
 * null until the first callback arrives.
 */
package com.fenriza.jingchang.common.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenriza.jingchang.component.application.MyApplication;

/**
 * 百度定位：一个全局的定位客户端，保存最近一次收到的位置
 */
public class BaiduLocationUtil {

	private static final String TAG = "BaiduLocationUtil";
	/** 定位间隔，毫秒 */
	private static final int SCAN_SPAN = 60 * 1000;

	private static BaiduLocationUtil instance = new BaiduLocationUtil();

	private LocationClient locationClient;
	private BDLocation current_location;

	private BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			current_location = location;
			LogUtils.i(TAG, "onReceiveLocation: " + location.getAddrStr());
		}
	};

	private BaiduLocationUtil() {
	}

	public static BaiduLocationUtil getInstance() {
		return instance;
	}

	/**
	 * 开始定位；已经开始时再请求一次位置。须在 MyApplication.onCreate 之后调用
	 */
	public void startLoc() {
		if (locationClient == null) {
			locationClient = new LocationClient(MyApplication.applicationContext);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			// With a 60 000 ms span, the client keeps reporting about once a minute after start
			// instead of only once.
			option.setScanSpan(SCAN_SPAN);
			option.setIsNeedAddress(true);
			option.setOpenGps(true);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(listener);
		}
		if (!locationClient.isStarted()) {
			locationClient.start();
		} else {
			locationClient.requestLocation();
		}
	}

	/**
	 * 最近一次定位结果，还没有定位到时为 null
	 */
	public BDLocation getCurrent_location() {
		return current_location;
	}
}
