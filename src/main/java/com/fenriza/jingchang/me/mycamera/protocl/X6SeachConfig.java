/*
 * Wraps native jniBaseMedia calls for finding cameras: hand over a context, start a search built
 * from the user id and server port, register the callback by name, and close the search.
 */
package com.fenriza.jingchang.me.mycamera.protocl;

import android.content.Context;

import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;

/**
 * 这里都是获取SD库层面的操作
 *
 */
public class X6SeachConfig {

	public void setSeachContext(Context mContext){
		jniBaseMedia.setmContext(mContext);
	}
	/**
	 * 搜索摄像头
	 * @param userid
	 * @param serverPort 设备与接入服务器连接的端口
	 */
	public void seachCamear(String userid,int serverPort){
		jniBaseMedia.DeviceSearch(XmlManager.DeviceSearch(userid,serverPort),2);  //设备搜索
		jniBaseMedia.SetDeviceSearchCallback("DeviceSearchCallback", 0, 0);
	}
	public void closeSeach(){
		jniBaseMedia.DeviceSearchClose();
	}

}
