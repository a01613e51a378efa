package com.fenriza.jingchang.avdemo;

import android.os.Build;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Builds the XML commands that VideoConfigControl, BaseVideoPlayerRelativeLayout and X6SeachConfig
 * hand to jniBaseMedia (header type 2). Each command is one root element whose children carry the
 * values as text, for example:
 * &lt;login&gt;&lt;session&gt;12&lt;/session&gt;&lt;mode&gt;toB&lt;/mode&gt;&lt;server&gt;rtmp://...&lt;/server&gt;&lt;/login&gt;.
 * The play and publish commands share one native entry each, so their "action" element says which
 * control is meant.
 */
public class XmlManager {

	/**
	 * The format the app pushes: CorePushVideo reads 44100 Hz mono 16-bit PCM and previews NV21
	 * frames of 640x480.
	 */
	private static final int AUDIO_SAMPLE_RATE = 44100;
	private static final int AUDIO_CHANNELS = 1;
	private static final int AUDIO_BITS = 16;
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;
	private static final String VIDEO_FORMAT = "NV21";

	/**
	 * SDK初始化
	 */
	public static String initialize() {
		return build("initialize",
				"audio_sample_rate", AUDIO_SAMPLE_RATE,
				"audio_channels", AUDIO_CHANNELS,
				"audio_bits", AUDIO_BITS);
	}

	/**
	 * 编码器适配参数: the phone model and system level, so the library can pick its AVC encoder
	 * settings, and the frames it will be given.
	 */
	public static String MatchVideoEncoderParam() {
		return build("encoder",
				"model", Build.MODEL,
				"sdk", Build.VERSION.SDK_INT,
				"width", VIDEO_WIDTH,
				"height", VIDEO_HEIGHT,
				"format", VIDEO_FORMAT);
	}

	/**
	 * paas心跳
	 *
	 * @param interval 心跳间隔(毫秒)
	 */
	public static String PAASInit(String session, int interval, String serverHost, int serverPort) {
		return build("paas",
				"session", session,
				"interval", interval,
				"server_host", serverHost,
				"server_port", serverPort);
	}

	/**
	 * 登录流媒体服务器
	 */
	public static String login(String session, String mode, String server) {
		return build("login",
				"session", session,
				"mode", mode,
				"server", server);
	}

	public static String logout(String session) {
		return build("logout",
				"session", session);
	}

	/**
	 * 视频数据
	 *
	 * @param direction 相机方向(旋转角度)
	 */
	public static String videoData(String userId, int queue, String bitRate, int direction) {
		return build("video_data",
				"user_id", userId,
				"queue", queue,
				"bit_rate", bitRate,
				"direction", direction,
				"width", VIDEO_WIDTH,
				"height", VIDEO_HEIGHT,
				"format", VIDEO_FORMAT);
	}

	/**
	 * 音频数据
	 */
	public static String audioData(String userId, int queue) {
		return build("audio_data",
				"user_id", userId,
				"queue", queue,
				"sample_rate", AUDIO_SAMPLE_RATE,
				"channels", AUDIO_CHANNELS,
				"bits", AUDIO_BITS);
	}

	/**
	 * 开始播放
	 *
	 * @param mode 1直播 0录播
	 */
	public static String play(String session, String url, int playerId, int mode, String cameraId) {
		return build("play",
				"session", session,
				"url", url,
				"player_id", playerId,
				"mode", mode,
				"camera_id", cameraId);
	}

	public static String playPause(String session, int playerId) {
		return build("play_control",
				"session", session,
				"action", "pause",
				"player_id", playerId);
	}

	public static String playStop(String session, int playerId, int mode, String cameraId) {
		return build("play_control",
				"session", session,
				"action", "stop",
				"player_id", playerId,
				"mode", mode,
				"camera_id", cameraId);
	}

	/**
	 * 跳到指定位置
	 */
	public static String ChangePlayPosition(String session, int offsetTime, int playerId) {
		return build("play_control",
				"session", session,
				"action", "seek",
				"player_id", playerId,
				"offset_time", offsetTime);
	}

	public static String ContinuePlay(String session, int playerId) {
		return build("play_control",
				"session", session,
				"action", "continue",
				"player_id", playerId);
	}

	public static String trackPlayModel(String session, int mode) {
		return build("play_control",
				"session", session,
				"action", "track",
				"mode", mode);
	}

	/**
	 * 推流开关
	 */
	public static String pushOnOff(String session, boolean on, String cameraId) {
		return build("publish_control",
				"session", session,
				"action", "push",
				"on", on ? 1 : 0,
				"camera_id", cameraId);
	}

	/**
	 * 录制开关
	 *
	 * @param type 0录视频(videoPath) 1录音频(audioPath)
	 */
	public static String recordOnOff(String session, boolean on, String videoPath, int type, String audioPath) {
		return build("publish_control",
				"session", session,
				"action", "record",
				"on", on ? 1 : 0,
				"type", type,
				"video_path", videoPath,
				"audio_path", audioPath);
	}

	/**
	 * @param pause true暂停录制 false继续录制
	 */
	public static String recordPause(String session, boolean pause) {
		return build("publish_control",
				"session", session,
				"action", "record_pause",
				"pause", pause ? 1 : 0);
	}

	/**
	 * 截图
	 */
	public static String CaptureJpeg(String session, String fileName) {
		return build("snapshot",
				"session", session,
				"file_name", fileName);
	}

	/**
	 * 配音: 视频 inFile 与音频 inAac 合成 outFile
	 */
	public static String AudioMixingXM(String session, boolean on, String inFile, String inAac, String outFile) {
		return build("audio_mixing",
				"session", session,
				"on", on ? 1 : 0,
				"in_file", inFile,
				"in_aac", inAac,
				"out_file", outFile);
	}

	/**
	 * 播放画面
	 */
	public static String surface(String userId, int playerId) {
		return build("surface",
				"user_id", userId,
				"player_id", playerId);
	}

	/**
	 * 设备搜索
	 *
	 * @param serverPort 设备与接入服务器连接的端口
	 */
	public static String DeviceSearch(String userId, int serverPort) {
		return build("device_search",
				"user_id", userId,
				"server_port", serverPort);
	}

	/**
	 * nameValues alternates element names and values; a null value becomes an empty element. The
	 * serializer escapes the text, so URLs and paths may hold any character.
	 */
	private static String build(String root, Object... nameValues) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);
			serializer.startTag(null, root);
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				String name = (String) nameValues[i];
				Object value = nameValues[i + 1];
				serializer.startTag(null, name);
				serializer.text(value == null ? "" : String.valueOf(value));
				serializer.endTag(null, name);
			}
			serializer.endTag(null, root);
			serializer.endDocument();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}
}
