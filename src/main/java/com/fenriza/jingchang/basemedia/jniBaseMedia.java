/*
 * Joins Java to a native media library. Static native methods pass an XML header string and a
 * header type into the library, and the public static Callback methods receive XML headers of
 * their own. Most callbacks read single elements with xml_parse_element, parse them as numbers and
 * post Messages with fixed what codes to the one Handler stored by SetMessageHandler. State is
 * static and shared across all calls: the context, the video play bin and the display size must be
 * set before the callbacks that use them, and audio goes to a buffer and player pair that
 * OpenSound creates and CloseSound releases.
 */
package com.fenriza.jingchang.basemedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.fenriza.jingchang.avdemo.AudioBuffer;
import com.fenriza.jingchang.avdemo.AudioPlayer;
import com.fenriza.jingchang.avdemo.FPSandRateBean;
import com.fenriza.jingchang.avdemo.VideoPlayBin;
import com.fenriza.jingchang.avdemo.XmlReader;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class jniBaseMedia {
	private static final String LOG_TAG = "NativeCaller";
	static 
	{
		// gnustl_shared is loaded before basemedia, and this block runs once when the class is
		// first used, so every native method below needs both libraries to load.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("basemedia");
	}
	// handler
	private static Handler MsgHandler;
	/**
	 * DeviceSearchCallback dereferences this without a null check, so setmContext must run before
	 * a device search reports back.
	 */
	private static Context mContext;
	public static native long Initialize(String szHeader, int eHeaderType);
	public static native long Uninitialize();

	public static native String GetVersion();

	public static native long Login(String szHeader, int eHeaderType);
	public static native long Logout(String szHeader, int eHeaderType);

	public static native long SetSurface(String szHeader, int eHeaderType, Surface surface);
	public static native long Play(String szHeader, int eHeaderType);
	public static native long Snapshot(String szHeader, int eHeaderType, byte[] pBuffer, int nBufferLength);
	public static native long SetSnapshotCallback(String szHeader, int eHeaderType, int eDataType);
	public static native long VideoControl(String szHeader, int eHeaderType);
	public static native long AudioMixing(String szHeader, int eHeaderType);

	public static native long InputAudioData(String szHeader, int eHeaderType, byte[] pBuffer, int nBufferLength);
	public static native long InputVideoData(String szHeader, int eHeaderType, byte[] pBuffer, int nBufferLength);
	public static native long SetAudioCallback(String szHeader, int eHeaderType, int eDataType);

	public static native long DeviceSearch(String szHeader, int eHeaderType);
	public static native long DeviceSearchClose();
	public static native long SetDeviceSearchCallback(String szHeader, int eHeaderType, int eDataType);
	public static native long SetAlarmCallback(String szHeader, int eHeaderType, int eDataType);
	
	public static native long SetEventCallback(String szHeader, int eHeaderType, int eDataType);
	
	public static native long PublishControl(String szHeader, int eHeaderType);
	public static native long RequireVideo(String szHeader, int eHeaderType);
	
	public static native long PlayControl(String szHeader, int eHeaderType);
	public static native long SetPlayCallback(String szHeader, int eHeaderType, int eDataType);
	
	public static native long SetRecordCallback(String szHeader, int eHeaderType, int eDataType);
	
	public static native long SetBitRateAndFpsCallback(String szHeader, int eHeaderType, int eDataType);
	
	public static  native  long SetAVCEncoderMatchParam(String szHeader,int eHeaderType);
	public static  native  long SetAVCDecoderMatchParam(String szHeader,int eHeaderType);
	
	public static native long InitPAASProtocol( String szHeader ,int eHeaderType);
	
	public static native long SetLiveVideoStartCallback(String szHeader,int eHeaderType,int eDataType);

	
	public static void setmContext(Context context) {
		mContext = context;
	}

	// Event
	public static boolean EventCallback(String szHeader,int eHeaderType,String szParameter,int eType,int nUserData1,int nUserData2){
		int event_code = 0;
		LogUtils.i(LOG_TAG, "EventCallback:szHeader:"+szHeader);
		String event_str = xml_parse_element(szHeader, "event");
		// If the header has no event element, xml_parse_element returns "" and parseInt throws
		// NumberFormatException, which escapes this callback. For example, the text "8" posts an
		// empty message with what 8.
		event_code = Integer.parseInt(event_str);
		if(MsgHandler!=null)
			MsgHandler.sendEmptyMessage(event_code);
		LogUtils.i(LOG_TAG, "EventCallback:event_code:"+event_code);
		return true;
	}
	
	// Alarm
	public static void AlarmCallback(String szHeader,int eDataType,int nUserData1,int nUserData2) {
		String user_id, mac_id, alarm_time, alarm_pic_url;
		int alarm_type;

		user_id = xml_parse_element(szHeader, "user_id");
		mac_id = xml_parse_element(szHeader, "mac_id");
		// parseInt throws here when alarm_type is absent or not a decimal number; the other fields
		// stay as "" when absent.
		alarm_type = Integer.parseInt(xml_parse_element(szHeader, "alarm_type"));
		alarm_time = xml_parse_element(szHeader, "alarm_time");
		alarm_pic_url = xml_parse_element(szHeader, "alarm_pic_url");
	}
	
	public static void DeviceSearchCallback(String szHeader, int eDataType,
			int nUserData1, int nUserData2) {
		LogUtils.i(LOG_TAG,"szHeader:"+szHeader+"length:"+szHeader.length());
		// The raw header is saved before the notify below, so observers woken by the URI read the
		// new value under "camear_info".
		ShareUtil.getInstance().save("camear_info", szHeader);
		Uri uri =  Uri.parse( "content://" + "jingchang_seach_camear_finish");
		mContext.getContentResolver().notifyChange(uri, null);	
	}
	
	// Xml Parse
	private static  int xml_parse_event(String str_xml)
	{
		int iRet=0;
		XmlReader XR = new XmlReader(); 
		try
		{
			XR.setXML(str_xml);
			int eventType = XR.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{ 
				switch (eventType) 
				{ 
				    case XmlPullParser.START_DOCUMENT: 
				    break; 
				    case XmlPullParser.START_TAG: 
					     if("event".equals(XR.getName()))
					     {
					    	 iRet = Integer.parseInt(XR.getNextText());
						     return iRet;
					     }
				     break;
					case XmlPullParser.END_TAG:
					break; 
				} 
				eventType = XR.getNextEvent();
			}
		}catch(Exception e) 
		{ 
			e.printStackTrace();
		}
		return iRet;
		
	}

	/**
	 * Walks the pull parser's events and returns the text of the first start tag whose name equals
	 * sEle, at any depth. Example: "<a><time>12</time></a>" with "time" gives "12". If there is no
	 * match or an exception occurs, it returns "", so callers that parse the result as a number
	 * throw on that value.
	 */
	private static  String xml_parse_element(String str_xml, String sEle){
		String sElementValue = "";
		
		XmlReader XR = new XmlReader(); 
		
		try
		{
			XR.setXML(str_xml);
			int eventType = XR.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{ 
				switch (eventType) 
				{ 
				    case XmlPullParser.START_DOCUMENT: 
				    break; 
				    case XmlPullParser.START_TAG: 
				    	 if(sEle.equals(XR.getName()))
					     {
				    		sElementValue = XR.getNextText();
						    return sElementValue;
					     }
				     break;
					case XmlPullParser.END_TAG:
					break; 
				} 
				eventType = XR.getNextEvent();
			}
		}catch(Exception e) 
		{ 
			e.printStackTrace();
		}
  		
		return sElementValue;
	}
	
	/*Live Video Start Callback*/
	public static void LiveVideoStartCallback(){

		LogUtils.i("mytest", "videostart");
		if(MsgHandler!=null){
			// The what value 1002 is fixed here and has to match what the registered handler tests
			// for.
			MsgHandler.sendEmptyMessage( 1002);
		}
	}
	
	/**
	 * audio_player and audio_buffer are created together by OpenSound and cleared together by
	 * CloseSound, so both are null or both are set.
	 */
	private static AudioPlayer audio_player = null;
	private static AudioBuffer audio_buffer =  null;
	public static void AudioDataCallback(String szHeader,int eDataType, byte[] pBuffer, int nBufferLength,int nUserData1,int nUserData2) {
		System.gc();
		// Empty reports neither open the sound path nor queue data. For any other report, pBuffer
		// is passed to the buffer as a whole.
		if(nBufferLength > 0){
			OpenSound();
			if(audio_buffer != null){
				audio_buffer.addAudioData(pBuffer);
			}
		}
	}

	public static void SnapshotCallback(String szHeader,int eDataType, byte[] pBuffer, int nBufferLength,int nUserData1,int nUserData2) throws IOException {
		File sdDir = Environment.getExternalStorageDirectory();
		  String fileName = "no3.jpg";
		// Each snapshot overwrites the same no3.jpg in the external storage root. The stream is
		// closed in finally, and any IOException is passed to the caller.
		File myPicture = new File(sdDir, fileName);
		FileOutputStream fos = new FileOutputStream(myPicture);
		try {
			fos.write(pBuffer);
			fos.flush();
		} finally {
			fos.close();
		}
	}
	private static VideoPlayBin m_video_play_bin = null;
	public static void SetVideoPlayBin(VideoPlayBin mVideoPlayBin) {
		m_video_play_bin = mVideoPlayBin;
	}
	
	/**
	 * While true, PlayCallback ignores progress reports, so values in the play bin stay unchanged
	 * during a drag.
	 */
	private static boolean m_isdrag = false;
	
	public static void PlayCallback(String szHeader,int eDataType, int nUserData1,int nUserData2) {
		if(!m_isdrag) {
		
			int nPosition = 0;
			String result  = xml_parse_element(szHeader, "position");
			nPosition = Integer.parseInt(result);
			// m_video_play_bin is used without a null check here, so SetVideoPlayBin must run
			// before any progress report arrives while not dragging.
			m_video_play_bin.setPosition(nPosition);	
			
			int duration = Integer.parseInt(xml_parse_element(szHeader, "duration"));
			m_video_play_bin.setDuration(duration);
			int mn_time = Integer.parseInt(xml_parse_element(szHeader, "playTime"));
			m_video_play_bin.setPlayTime(mn_time);
			LogUtils.i(LOG_TAG, "the position:"+m_video_play_bin.getPosition()+" time:"+m_video_play_bin.getPlayTime());	
			Message msg = new Message();
			msg.what = 330;
			msg.arg1 = nPosition;
			// The same bin instance goes out in every message, so a later callback can change its
			// fields before the handler reads an earlier message.
			msg.obj = m_video_play_bin;
			if(MsgHandler!=null)
				MsgHandler.sendMessage(msg);
		}
	}
	
	
	
	
	public static void OpenSound() {
		// Runs only when both objects are null, which makes repeated calls from AudioDataCallback
		// cheap. The buffer is cleared before the player starts, so playback begins from an empty
		// queue.
		if (audio_player == null && audio_buffer == null) {
			audio_buffer = new AudioBuffer();
			audio_player = new AudioPlayer(audio_buffer);
			audio_buffer.ClearAudioAll();
			audio_player.AudioPlayStart();
		}
	}
	public static void CloseSound() {
		if (audio_player != null && audio_buffer != null) {
			// The player is stopped before the buffer is cleared. Nulling both lets the next
			// nonempty audio report build a fresh pair through OpenSound.
			audio_player.AudioPlayStop();
			audio_buffer.ClearAudioAll();
			audio_player = null;
			audio_buffer = null;
		}
	}
	
	 /**
	  * Both are 0 until SetDisplaySize runs, and createScaledBitmap rejects a width or height of
	  * 0, so DrawBitmap needs SetDisplaySize first.
	  */
	 private static int bitMapWidth,bitMapHeight;
	public static void DrawBitmap(byte[] rgb,int Width1,int Higth1 ) //图片绘制函数
	{	

		ByteBuffer buffer = ByteBuffer.wrap(rgb);  
		// RGB_565 uses 2 bytes per pixel, so rgb must hold at least Width1 * Higth1 * 2 bytes (640
		// x 480 needs 614400); copyPixelsFromBuffer throws if the buffer is too small.
		Bitmap bitmap11 = Bitmap.createBitmap(Width1, Higth1, Bitmap.Config.RGB_565); 
		bitmap11.copyPixelsFromBuffer(buffer); 
		
	    bitmap11 = Bitmap.createScaledBitmap(bitmap11, bitMapWidth, bitMapHeight, true);
		
		Message msg = new Message();  
	    Intent intent = new Intent();  
	    Bundle bd = new Bundle(); 
			
	    bd.putParcelable("bitmap", bitmap11); 		   
	    intent.putExtras(bd);  
	    // The scaled bitmap reaches the handler only through the message data Bundle, under the
	    // key "bitmap", with what 110.
	    msg.what = 110;  
	    msg.setData(bd);  	   
	    
	    if(MsgHandler!=null)
			MsgHandler.sendMessage(msg);		
	}
	
	public static void SetMessageHandler(Handler msg_handler){
		MsgHandler = msg_handler;
	}
	
	public static void SetDisplaySize(int Width, int Height)
	{
		bitMapWidth = Width;
		bitMapHeight = Height;
		
	}
	
	public static void setDragTag(boolean drag_tag) {
		m_isdrag = drag_tag;
	}
	
	// record callback function
	public static void RecordCallback(String szHeader,int eDataType, int nUserData1,int nUserData2) {
		int nPosition = 0;
		// The recorded time comes from the "time" element and is sent as arg1 with what 550, and
		// parseInt throws if the element is absent.
		String result  = xml_parse_element(szHeader, "time");
		nPosition = Integer.parseInt(result);
		Message msg = new Message();
		msg.what = 550;
		msg.arg1 = nPosition;
		if(MsgHandler!=null){
			MsgHandler.sendMessage(msg);
		}
		LogUtils.i(LOG_TAG, "therecordtime:"+nPosition);
	}
	
	// bitrate callback
	public static void BitRateAndFpsCallback(String szHeader,int eDataType, int nUserData1,int nUserData2){
		String bitrateVideo = xml_parse_element(szHeader, "realVideoBitRate");
		// The audio bit rate is only logged. The bean gets just the video bit rate and the frame
		// rate, each parsed with parseFloat, which throws on the "" returned for a missing
		// element.
		String bitrateAudio = xml_parse_element(szHeader, "realAudioBitRate");
		String fps = xml_parse_element(szHeader, "realFps");
		LogUtils.i(LOG_TAG, "realVideoBitRate:"+bitrateVideo
				+" realAudioBitRate:"+bitrateAudio+"realFps"+fps);
		FPSandRateBean bean = new FPSandRateBean();
		bean.setRealVideoBitRate(Float.parseFloat(bitrateVideo));
		bean.setRealFPS(Float.parseFloat(fps));
		Message msg = new Message();
		// Receivers of what 660 find the FPSandRateBean in obj.
		msg.what = 660;
		msg.obj = bean;
		if(MsgHandler!=null)
			MsgHandler.sendMessage(msg);
	}
			
};
