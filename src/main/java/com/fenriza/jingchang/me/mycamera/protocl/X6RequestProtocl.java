/*
 * Builds camera-service requests: each public helper forwards to the full httpRequest, which fills
 * an X6RequestBean and its Parameter with the command, device id, login key and whichever settings
 * the helper supplies, then starts a new X6HttpClientTask on it. Fields a helper does not use are
 * passed as null. Results arrive only through the given callback, on the task's background thread.
 */
package com.fenriza.jingchang.me.mycamera.protocl;

import com.fenriza.jingchang.me.mycamera.bean.request.Parameter;
import com.fenriza.jingchang.me.mycamera.bean.request.X6RequestBean;

/**
 * 各种请求
 */
public class X6RequestProtocl {

	/**
	 * Holds only the most recently started task; each request overwrites it.
	 */
	private static X6HttpClientTask mX6HttpClientTask;

	//请求摄像机的状态
	public static void checkPushStatus(String command, int macid, String Loginkey,
			X6HttpClientTask.X6TaskCallBack callback) {
		// Same as the short httpRequest: only command, device id and login key are set.
		httpRequest(command,macid,Loginkey,callback);
	}

	public static void encodeSet(String command, long macid, String Loginkey, String Channel,
			String Slave, String StreamResolution, String StreamFps,
			String BitRate, String Gop,X6HttpClientTask.X6TaskCallBack callback) {
		// Fills the six encoding fields and leaves the picture, hardware, Wi-Fi, memory and audio
		// fields null.
		httpRequest(command,macid,Loginkey, Channel, Slave, StreamResolution, StreamFps, BitRate, Gop, null, null, null, null, null, null, null,callback);
	}

	public static void encodeGet(String command, int macid, String Loginkey,X6HttpClientTask.X6TaskCallBack callback) {
		httpRequest(command,macid,Loginkey,callback);
	}
	public static void pictureQualitySet(String command, int macid, String Loginkey,
			String Bright, String Contrast, String Hue,String Channel,X6HttpClientTask.X6TaskCallBack callback) {
		// Channel goes first and Bright, Contrast and Hue in the seventh to ninth slots; since
		// every slot is a String, the compiler cannot catch a swap, so this order must match
		// httpRequest's parameter list.
		httpRequest(command,macid,Loginkey,Channel, null, null, null, null, null, Bright, Contrast, Hue, null, null, null, null,callback);
	}

	/**
	 * The int macid widens to long when forwarded to the full overload.
	 */
	public static void httpRequest(String command, int macid,
			String Loginkey, X6HttpClientTask.X6TaskCallBack callback) {
		httpRequest(command, macid, Loginkey, null, null, null, null, null, null, null, null, null, null, null, null, null,callback);
	}



	public static void httpRequest(String command, long macid, String Loginkey,
			String Channel, String Slave, String StreamResolution, String StreamFps,
			String BitRate, String Gop, String Bright, String Contrast,
			String Hue, String hardwareversion, String wifiname,
			String memoeysize,String WithAudio,X6HttpClientTask.X6TaskCallBack callback) {
		X6RequestBean x6RequestBean = new X6RequestBean();
		Parameter parameter = x6RequestBean.getParameter();
		x6RequestBean.setCommand(command);
		parameter.setMacid(macid);
		parameter.setLoginkey(Loginkey);
		parameter.setChannel(Channel);
		parameter.setSlave(Slave);
		parameter.setStreamResolution(StreamResolution);
		parameter.setStreamFps(StreamFps);
		parameter.setBitRate(BitRate);
		parameter.setGop(Gop);

		parameter.setBright(Bright);
		parameter.setContrast(Contrast);
		parameter.setHue(Hue);

		parameter.setHardwareversion(hardwareversion);
		parameter.setWifiname(wifiname);
		parameter.setMemoeysize(memoeysize);
		parameter.setWithAudio(WithAudio);
		// A new task is created per call, since an AsyncTask instance can be executed only once.
		mX6HttpClientTask = new X6HttpClientTask(callback);
		mX6HttpClientTask.execute(x6RequestBean);
		
	}

}
