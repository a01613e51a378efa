/*
 * Collects the command codes sent to the camera service, each a six-digit numeric String that
 * X6RequestProtocl.httpRequest sets as the request bean's command. Codes are sent and compared as
 * text, and their declaration order does not follow their numeric order.
 */
package com.fenriza.jingchang.me.mycamera.protocl;

/**
 * 命令代码
 */
public class X6CommandCode {

	/**
	 * 登录/注册
	 */
	public static final String LOGIN = "100009";
	/**
	 * Registration code, one above the login code 100009.
	 */
	public static final String REGIST = "100010";

	/**
	 * 画质设置命令
	 */
	public static final String PICQUA_SET = "100011"; // 画质设置命令
	/**
	 * Reads back the picture-quality settings that PICQUA_SET writes.
	 */
	public static final String PICQUA_GET = "100012";
	public static final String CAMERA_SHUTDOWN = "100014";// 关机
	/**
	 * Sleep code; CAMERA_AWAKEN below is the matching wake code.
	 */
	public static final String CAMERA_SLEEP = "100015";
	// 唤醒 用于唤醒X6机器使用
	public static final String CAMERA_AWAKEN = "100016";
	// 重启 用于重启X6机器使用
	public static final String CAMERA_RESTART = "100013";

	/**
	 * 编码格式设置
	 */
	public static final String ENCODE_SET = "100009";
	/**
	 * ENCODE_SET and ENCODE_GET hold the same strings as LOGIN and REGIST, 100009 and 100010, so a
	 * receiver matching on the code alone gets the same value for both pairs.
	 */
	public static final String ENCODE_GET = "100010";
	
	
	/**
	 * 录像命令
	 */
	public static final String CAMERA_START_RECORD = "100017"; // 开始录像
	/**
	 * Consecutive with CAMERA_START_RECORD, 100017 and 100018.
	 */
	public static final String CAMERA_STOP_RECORD = "100018"; // 结束录像
	
	/**
	 * 拍照命令
	 */
	public static final String SNAP_SHOT = "100019";
	/**
	 * 获取摄像头列表
	 */
	public static final String CAMERA_LIST = "100025";
	/**
	 * 获取摄像头状态
	 */
	public static final String CAMERA_STATE = "100026";
	/**
	 * 拍照
	 */
	public static final String LC_MUT_SNAP_SHOT = "100027";

	/**
	 * 录像预览
	 */
	public static final String PREVIEW_CAMERA_MEDIA = "100031";
	/**
	 * 删除摄像头上指定录像/拍照
	 */
	public static final String DELETE_CAMERA_MEDIA = "100032";
	/**
	 * 设备视频配置查询命令
	 */
	public static final String CAMERA_SETTINGS_GET = "100033";
	/**
	 * 设备视频配置设置命令
	 */
	public static final String CAMERA_SETTINGS_SET = "100034";

	/**
	 * 摄像机状态轮询
	 */
	public static final String REGIST_LOOP = "100036";

	/**
	 * 摄像机开始推流
	 */
	public static final String CAMERA_LIVE_START = "100028";

	/**
	 * 摄像机暂停推流
	 */
	public static final String CAMERA_LIVE_PAUSE = "100029";

	/**
	 * 摄像机停止推流
	 */
	public static final String CAMERA_LIVE_STOP = "100030";

	/**
	 * KBS流控 主动设置当前码率
	 */
	public static final String LAN_KBS_REQUEST = "100022";
	/**
	 * KBS流控 停止设置
	 */
	public static final String LAN_KBS_STOP = "100023";
	/**
	 * 流状态查询
	 */
	public static final String PUSH_STATE_QUERY = "100024";
	/**
	 * 视频下载
	 */
	public static final String VIDEO_DOWNLOAD = "100021";
	/**
	 * 视频查询
	 */
	public static final String VIDEO_QUERY = "100020";

}
