/*
 * Collects the app's shared constants in one class: storage directory suffixes, string keys for
 * stored and passed values, request and message codes, player, camera and login state codes,
 * bitrate strings and third-party app identifiers. Other classes read them statically. For
 * example, isLogin reads the ISLOGSUSSES flag through ShareUtil, MyApplication's login state
 * starts at LOGIN_STATIC_UNLOGIN, and the user_id and user_token literals in AddFollowAndFriend
 * match USER_ID and USER_TOKEN. Every field except ISLOGINEDBYHAND is static final with a constant
 * value, so Java copies it into each using class at compile time, and a change takes effect only
 * once those classes are recompiled.
 */
package com.fenriza.jingchang.component.control;

/**
 * 常量
 */
public class Constants {



	/**
	 * Because this is a constant false, every if on it is settled at compile time; switching the
	 * player means changing it here and recompiling the classes that test it.
	 */
	public static final boolean IS_WE_PLAYER = false;// 是否是乐视播放器，true-是，false-不是

	public static final int UPDATE_VERSION = 1;

	// 缓存目录
	// /sdcard/jingchang/pic or /sdcard/jingchang/video or
	// /sdcard/jingchang/down

	public static final String FILE_DIR_PIC = "/jingchang/pic/";
	/**
	 * Like FILE_DIR_PIC above, each directory constant starts and ends with a slash, so putting a
	 * storage root in front and a file name behind yields a path such as
	 * /sdcard/jingchang/video/name with no extra separators.
	 */
	public static final String FILE_SMALL_VIDEO = "/jingchang/smallvideo/";
	public static final String FILE_SMALL_VIDEO_COVER = "/jingchang/smallvideocover/";
	public static final String FILE_DIR_VIDEO = "/jingchang/video/";
	public static final String FILE_DIR_DOWN = "/jingchang/down/";
	public static final String FILE_NAME_CAPTURE_TEMP = "capture_temp";

	/** 打开视频页面的请求code */
	public static final int OPENVIDEOFINISH = 10021;
	/** 离开直播间过期时间 */
	public static final int LEAVE_OF_LIVE_OVERTIME = 400;

	/** 从视频详情里面打开的裁剪配音的页面值 */
	public static final int FROM_RECORDDETAILSACTIVITY = 100;

	/** SharedPreferences 文件名称 */
	public static final String SP_NAME = "user_info";

	/** 系统信息数据 */
	public static final int REFRESHCOMPETE = 1;

	/** 广告位，表示首页的广告 */
	public static final String GET_SQUARE_ADLIST_TARGET_HOME = "1";

	/** 广告位，表示广场的广告 */
	public static final String GET_SQUARE_ADLIST_TARGET_PIAZZA = "2";

	/** qq授权分享和支付 */
	public static final String QQAPPID = "YOUR_QQ_APP_ID";
	public static final String QQAPPKEY = "YOUR_QQ_APP_KEY";

	/**
	 * 数据库
	 **/
	public static final String DB_JINGCHANG = "jingchan.db";

	/** 微信分享和支付 */
	public static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXINSECRECT = "YOUR_WEIXIN_APP_SECRET";

	/***** 接口通用返回值 ******/
	public static final String USER_INFO = "image";
	// 头像
	public static final String HEAD_PHOTO = "head_photo";

	// 直播拍照存放的本地路径
	public static final String PHOTO_PATH = "photo_uri";

	// 视频路径
	public static final String VIDEO_PATH = "video_path";

	// 视频录制参数配置
	/** 裁剪后视频的宽度和高度 **/
	public static final float VIDEO_19_9_HEIGHT = 720f;
	/**
	 * Width 404 against height 720 gives a portrait frame whose height is about 1.78 times its
	 * width. LOVESHOOT_MAX_TIME below follows its own note: 2 × 60 × 1000 = 120000 milliseconds,
	 * which is two minutes.
	 */
	public static final float VIDEO_19_9_WIDTH = 404f;
	/** 音视频/图片的 截取时间 **/
	public static final float LOVESHOOT_MAX_TIME = 120000;// 分钟*60*秒*毫秒

	/** * 全局常量 */
	// 首页填充广告位
	public static final String AD_LIST = "Ad";
	// 广场页填充广告位
	public static final String AD_LIST_PIZAA = "ad_list_pizaa";
	/**
	 * This is not the same key as USER_INFO, whose value is image; the two names differ only by an
	 * underscore but map to different strings.
	 */
	public static final String USERINFO = "userInfo";
	/* 广告位列表 */
	public static final String HOT_AD_LIST = "hot_ad_list";
	// 收到的点歌信息的消息个数
	public static final String APPLY_MESSAGE_NUM = "apply_message_num";

	/** 快速登陆标志 */
	public static final String LOGIN_BY_3RD = "login_by_3rd";
	/** 快速登陆类型 */
	public static final String LOGIN_BY_3RD_TYPE = "login_by_3rd_type";

	/** 是否点击注册进入登陆页面的 */
	public static final String IS_REGISTER_LOGIN = "is_register_login";

	/** 重新配音用户人数集合 */
	public static final String DUB_USER_LIST = "dub_user_list";

	/** 当前正在播放第几个视频 */
	public static final String CURRENT_CHAMPION = "current_champion";

	/** 配音传过来的 object */
	public static final String DUBBING_TYPE = "dubbing_type";
	/** 从本地创建视频传过来的 object 对象 */
	public static final String DUBBING_LOCAL = "dubbing_local";
	/** 从网络创建视频传过来的 object 对象 */
	public static final String DUBBING_INTERNET = "dubbing_internet";
	/** 创建视频的本地路径 */
	public static final String DUBBING_LOCAL_PATH = "videoPath";

	/** 是否要登录=main === 可以直接传LoginActivity */
	public static final String IS_NEEDLOGIN_BYREGI = "is_needlogin_byregi";

	/** 是否要Intent到LoginActivity */
	public static final String IS_LOGIN_BYLOGINACTIVITY = "is_login_byloginactivity";

	public static final String IS_PHONE_LOGIN = "login_by_phone";
	// 是否登陆成功的action
	public static final String ISLOGIN_ACTION = "islogin_action";

	/** 第一次使用标示位 */
	public static final String NOTFIRST = "notfirst";

	/** 精彩推荐条目点击后出现的条目列表 */
	public static final String GIFT_LIST = "gift_list";

	/** 视频相关参数 ***** */
	public static final String VIDEOINFO = "videoInfo";

	/** 本地视频地址 ***** */
	public static final String LOCAL_VIDEOINFO = "local_videoInfo";

	public static final String VIDEO_COVER = "videocover";// 本地和网络标识符，覆盖图片的地址
	public static final String VIDEO_FILE = "videofile";

	/** 其他页面进入 我的录制 ***** */
	public static final String RECORDE_LIST = "recorde_list";

	/** 我的签名 ***** */
	public static final String MY_WORDS = "my_words";

	/** 搜索历史记录 ***** */
	public static final String SEACH_HISTORY = "seach_history";

	/** 开关控制 ***** */
	public static final String KPBS_CONTROL = "kpbs_control";
	/** 码率取值 */
	public static final String KPBS_FLOW = "1000";
	/**
	 * These bitrates are strings, so parse them before comparing: string order puts "1000" before
	 * "600" because '1' sorts before '6', while the numbers run 1000 > 800 > 600.
	 */
	public static final String KPBS_HD = "800";
	public static final String KPBS_SD = "600";

	/** X6开关控制 ***** */
	public static final String X6_KPBS_CONTROL = "x6_kpbs_control";

	/** 乐视MACID ***** */
	public static final String X6_MACID = "x6_macid";

	/** 账号类型 0 - jingchang, 1 -qq ***** */
	public static final String ACCOUNT_TYPE = "account_type";
	/**
	 * AddFollowAndFriend reads the stored user name through ShareUtil with this key.
	 */
	public static final String USER_NAME = "user_name";

	public static final String OPEN_ID = "open_id";
	public static final String ACCESSTOKEN = "accesstoken";

	/** 登录账号与密码 */
	public static final String LOGINIMUSERNAME = "login_username";
	public static final String LOGINIMPWD = "login_pwd";

	/** 分享控制（微信朋友圈还是微信） ***** */
	public static final String PARAM_TYPE = "param_type";
	public static final String PARAM_VALUE = "param_value";

	/** 视频征集申请规则 */
	public static final String SPECIAL_ID = "special_id";

	/** 摄像机信息(OnlineUserInfo) 数据 */
	public static final String CAMEAR_INFO = "camear_info";
	/** 摄像机ID */
	public static final String CAMERA_ID = "camera_id";
	public static final String CHANNEL_ID = "channel_id";
	/** 摄像机电量 */
	public static final String ELECTRICITY = "electricity";
	/** 设备app id */
	public static final String APP_ID = "app_id";

	// 分享
	public static final String ACTIVEBIN = "ActiveBin";
	public static final String REFRESHTOKEN = "refreshtoken";
	public static final String USERSAVEUSERINFORP = "userSaveUserInfoRP";

	/** 访问相关参数 */
	public static final String ACCESS_TYPE = "access_type";
	public static final String ACCESS_VIDEO = "access_video";
	public static final String ACCESS_COMMENT = "access_comment";
	public static final String GROUP_VIDEO = "group_video";

	/** 相机push状态 0-就绪，1-推流，2-拉流，3-结束推流 */
	public static final int PUSH_STATE_READY = 0;
	/**
	 * The push states are consecutive ints from 0 through 3, starting with PUSH_STATE_READY;
	 * PUSH_STATE further down is a string and is not one of these codes.
	 */
	public static final int PUSH_STATE_PUSHING = 1;
	public static final int PUSH_STATE_PAUSE = 2;
	public static final int PUSH_STATE_FINISH = 3;
	/** 乐视播放器播放 状态 0-初始状态，准备开始播放，1-正在播放，2-正在暂停，3-停止播放 */
	public static final int VIDEO_STATE_PREPARE = 0;
	/**
	 * From here the player states run consecutively from 1000 to 1003, set apart from
	 * VIDEO_STATE_PREPARE at 0.
	 */
	public static final int VIDEO_STATE_AUTO_START = 1000;
	public static final int VIDEO_STATE_PLAYING = 1001;
	public static final int VIDEO_STATE_PAUSE = 1002;
	public static final int VIDEO_STATE_STOP = 1003;

	// 相机push状态
	public static final String PUSH_STATE = "push_state";
	public static final int VIDEO_START = 1002;

	/** 自动播放/停止视频 */
	public static final int AUTO_PLAY_VIDEO = 105;
	public static final int AUTO_STOP_VIDEO = 106;

	/**
	 * Device states are the strings "0", "1" and "2", so compare them with equals; == on a string
	 * built elsewhere compares references and can fail even when the text matches.
	 */
	public static final String STATE_DEVICE_OFF_LINE = "0";
	public static final String STATE_DEVICE_ON_LINE = "1";
	public static final String STATE_DEVICE_PUSH_ING = "2";
	public static final int DEFAULT_VIDEO_WIDTH = 480;// 默认视频大小
	/**
	 * The default frame is 480 wide by 640 tall, a 3:4 portrait size.
	 */
	public static final int DEFAULT_VIDEO_HEIGHT = 640;

	/** 动画控制面板 隐藏 定时 **/
	public static final int AUTO_HIDE_CONTROLLER_TIME = 5 * 1000;// 5秒
	/**
	 * The hex literal equals 2; the matching delay, AUTO_HIDE_CONTROLLER_TIME above, is 5 * 1000 =
	 * 5000 milliseconds.
	 */
	public static final int AUTO_HIDE_CONTROLLER = 0x0002;

	public static final int PLAYER_FROM_TYPE_INFO = 0;// 从视频接口信息播放
	public static final int PLAYER_FROM_TYPE_PATH = 1;// 从视频path播放
	public static final String PLAYER_FROM_TYPE = "player_from_type";

	/** 退出登录 Action */
	public static final String LOGOUT_ACTION = "logout_action";
	/** 登录成功 */
	public static final String LOGIN_SUCCESS = "login_success_action";
	/** 用户ID */
	public static final String USER_ID = "user_id";
	/** 目标用户ID */
	public static final String TRGET_USERID = "target_userid";
	/** 用户TOKEN Login时返回 */
	public static final String USER_TOKEN = "user_token";

	/** Wi-Fi名 */
	public static final String WIFI_NAME = "wifi_name";
	/** Wi-Fi密码 */
	public static final String WIFI_PASSWORD = "wifi_password";

	/** 是否离线或发送错误的标志 */
	public static final String IS_OFFNET = "is_offnet";

	/** 收藏标识 */
	public static final String USERCARD_CONTACTS = "user_conracts";
	// 当前聊天标识
	public static final String USERCARD_CHAT = "user_chat";
	// 我的最近联系标识
	public static final String USERCARD_RECENT = "user_recent";
	/** 被拉黑名单标识 */
	public static final String ISBLACKLIST = "isBlacklist";
	/** ticket */
	public static final String USER_TICKET = "user_ticket";
	/** 默认个性签名 */
	public final static String DEFAULT_SIGNATURE = "这个人很懒，什么都没有留下";
	/** 登录会话是否被挤 */
	public static final String IS_SQUEEZE_OUT = "is_squeeze_out";
	/** 登录会话是否为随便看看 */
	public static final String IS_CASUAL_LOOK = "is_casual_look";
	/** 内存 */
	public static final String FREEMEM = "freeMem";
	/** 已设置过缓冲速度和连接摄像机的标识 */
	public static final String SAVE_LOCAL = "save_local";
	/** 存储本地视频播放时长 */
	public static final String LOCAL_VIDEO_DURATION = "local_video_duration";
	/** 栏目ID */
	public static final String COLUMNNAME = "columnName";
	/** 登录成功后从accesstoken登录页面 **/
	public static final String ISLOGSUSSES = "islogsusses";

	// 登录状态...
	public static final int LOGIN_STATIC_UNLOGIN = 0;// 未登录
	/**
	 * The login states are consecutive ints from 0 to 3. MyApplication keeps the current one in a
	 * private static field that starts at LOGIN_STATIC_UNLOGIN and is written only through
	 * setLoginStatic; isLogin does not consult it.
	 */
	public static final int LOGIN_STATIC_LOGINING = 1;// 登录中
	public static final int LOGIN_STATIC_SUCCESS = 2;// 登录成功
	public static final int LOGIN_STATIC_FAIL = 3;// 登录失败

	/** 音频禁止 */
	public static final int AUDIO_FOBBID = 1043;

	//************* hx ********************//
	public static String ISLOGINEDBYHAND="isLogined";
}
