/*
 * Builds HTTP requests from the Android client to the server's endpoints and returns each parsed
 * reply as a RespondInitial. Each public method fills a HashMap of query parameters, usually with
 * a fresh guid and, where a user token is stored, that token transformed with the guid. It then
 * passes the map, a class path and a function path to jointUrlPost or jointUrlPost_unToken. Those
 * helpers turn the map into a query string, add device fields, post up to three times and stop at
 * the first reply whose code is 200. jointUrlPost also appends a device token from
 * DeviceRegisterControl, fetching it first when it is empty.
 */
package com.fenriza.jingchang.component.control;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenriza.jingchang.common.entity.AESUtil;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.req_params.ArticlePraiseRP;
import com.fenriza.jingchang.common.entity.req_params.CameraPublishPictureRP;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.FollowAndFriendRP;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.entity.req_params.GetActivityCameraRP;
import com.fenriza.jingchang.common.entity.req_params.GetActivityListRP;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.entity.req_params.GetFollowAndFansRP;
import com.fenriza.jingchang.common.entity.req_params.GetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.GetNearbyLiveRP;
import com.fenriza.jingchang.common.entity.req_params.GetUserCardRP;
import com.fenriza.jingchang.common.entity.req_params.PublishArticleRP;
import com.fenriza.jingchang.common.entity.req_params.SearchVideoInfoRP;
import com.fenriza.jingchang.common.entity.req_params.SetUserReportRP;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.net.NetworkConnectedUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;
import com.fenriza.jingchang.me.mycamera.bean.X6RequestJckBean;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebControl {

    /**
     * The singleton is created by the first static initializer, before connectedUtil, the host
     * strings and the path constants below are assigned. So the constructor may touch only
     * shareUtil and deviceid; reading connectedUtil or WEBSERVICEHOST there would see null.
     */
    private static WebControl webControl = new WebControl();

    /**
     * Has no initializer, so the ShareUtil that the constructor stores while the singleton above
     * is built survives class initialization. Writing "= null" here would overwrite that value
     * after the constructor has run.
     */
    private static ShareUtil shareUtil;
    /**
     * One NetworkConnectedUtil is shared by every request made through both posting helpers.
     */
    private static NetworkConnectedUtil connectedUtil = new NetworkConnectedUtil();
    /**
     * All three hosts read the same system property, jingchang.server. When it is set they share
     * that one base and differ only by the suffixes /jck/api.php/, /res/jsoup.php/ and
     * /jck/pay.php/. When it is unset, each falls back to its own default base. They are public
     * and non-final, and jointUrlPost reads them each time it builds a path, so an assignment made
     * elsewhere affects later requests.
     */
    public static String WEBSERVICEHOST = System.getProperty("jingchang.server", "https://api.service.example") + "/jck/api.php/";
    /**
     * Chosen by jointUrlPost whenever image bytes are passed, whatever the ispay flag says.
     */
    public static String IMAGEUPLOAD = System.getProperty("jingchang.server", "https://apit.media.example") + "/res/jsoup.php/";
    /**
     * Chosen only when ispay is true and no image bytes are passed. The reward, account and index
     * calls near the end of the class pass ispay true.
     */
    public static String PAYSERVICEHOST = System.getProperty("jingchang.server", "https://api.media.example") + "/jck/pay.php/";

    /**
     * Returns the instance built during class loading. There is no lazy creation, so no locking is
     * involved.
     */
    public static WebControl getInstance() {
        return webControl;
    }

    /**
     * Sent as device_sn by device_heartbeat. It is read only once, in the constructor, so a value
     * that becomes available later is not picked up by this singleton.
     */
    private String deviceid;

    private static String WEB_CLASS = "WEB_CLASS";
    private static String WEB_FUNCTION = "WEB_FUNCTION";

    /**
     * Sent only as the category parameter of device_heartbeat. It is separate from the fixed
     * device_category value 2 that both posting helpers add to URLs with parameters.
     */
    public static String category = "Android";

    /**
     * Runs once, during class initialization. At that point shareUtil is still null and deviceid
     * still empty, so both assignments always happen.
     */
    private WebControl() {
        if (shareUtil == null)
            shareUtil = ShareUtil.getInstance();

        if (StringUtils.isEmpty(deviceid))
            deviceid = MyApplication.aboutPhoneInfo.getPhoneImei();
    }

    /**
     * Shorthand for an ordinary request: the path starts at WEBSERVICEHOST and only the URL is
     * posted, with no image bytes.
     */
    private RespondInitial jointUrlPost(String className, String funcName, Map<String, String> params) {
        return jointUrlPost(className, funcName, params, null, false);
    }

    /**
     * Builds one URL and posts it up to three times. The base is IMAGEUPLOAD when bitmapByte is
     * non-null, else PAYSERVICEHOST when ispay is true, else WEBSERVICEHOST. className and
     * funcName are appended as they are, so each carries its own trailing slash. For example,
     * class_user with user_login gives the api.php base, then user/user_login/, then the query
     * string. The result is the last parsed reply, which may carry a code other than 200, or null
     * when no attempt produced any JSON.
     */
    private RespondInitial jointUrlPost(String className, String funcName, Map<String, String> params, byte[] bitmapByte, boolean ispay) {
        RespondInitial respondInitial = null;
        // The buffer is kept across retries, and the loop appends to it, so anything appended
        // inside the loop needs a guard against being added twice.
        StringBuffer path = null;
        if (bitmapByte == null) {
            if (ispay) {
                path = new StringBuffer(PAYSERVICEHOST);
            } else {
                path = new StringBuffer(WEBSERVICEHOST);
            }

        }else {
            path = new StringBuffer(IMAGEUPLOAD);
        }

        path.append(className);
        path.append(funcName);
        // The first entry gets no leading ampersand and later ones do. Keys go in unencoded.
        // Entries appear in HashMap iteration order, not in the order the caller put them.
        if (params != null) {
            path.append("?");
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if (entry.getValue() != null) {
                    try {
                        // URLEncoder turns spaces into plus signs and escapes characters such as
                        // the ampersand and the equals sign, so a value cannot split or end its
                        // own parameter.
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (i == 0) {
                    path.append(entry.getKey() + "=" + value);
                } else {
                    path.append("&" + entry.getKey() + "=" + value);
                }
                i++;
            }

            // The device fields always follow the caller's entries with a leading ampersand. An
            // empty map therefore yields a query that begins with "?&device_category=2".
            // device_category is fixed at 2 for every request.
            String device_category = "2";
            path.append("&device_category=" + device_category);
            String phone_brand = Build.MODEL;
            String device_ver = phone_brand;
            // Uri.encode escapes the model and OS release text. A space in a model name becomes
            // %20 here, where URLEncoder above would give a plus sign.
            path.append("&device_ver=" + Uri.encode(device_ver));
            path.append("&device_os=" + Uri.encode(Build.VERSION.RELEASE));

            // versionCode and versionName of the installed package are sent so the server sees
            // which client build is calling. getPackageInfo is called once for each of the two
            // fields.
            int version_code = VersionUitl.getPackageInfo().versionCode;
            path.append("&version_code=" + version_code);
            String version_name = VersionUitl.getPackageInfo().versionName;
            path.append("&version_name=" + Uri.encode(version_name));

        }

        // Up to three attempts. The counter is raised before the try, so an attempt that is
        // skipped with continue or ends in an exception still counts. Example: if the device token
        // stays empty all three times, the loop ends without any network call and null is
        // returned.
        int i = 0;
        while (i < 3) {
            i++;
            try {

                // Without a device token the request is not sent. getDevice_token is called to
                // obtain one, and if the token is still empty afterwards this attempt is skipped.
                if (StringUtils.isEmpty(DeviceRegisterControl.device_token)) {
                    LogUtils.e("device_token", "postdevice_token == null, request funcName =" + funcName);
                    DeviceRegisterControl.getDevice_token();
                    if (StringUtils.isEmpty(DeviceRegisterControl.device_token))
                        continue;
                }

                // the encrypted device token is added once and reused on retries
                if (!StringUtils.isEmpty(DeviceRegisterControl.device_token) && StringUtils.isEmpty(params.get("token"))) {
                    // The device token is transformed with the guid the caller placed in params,
                    // the same guid used for any user token in this request, so the guid must
                    // already be in the map. Storing the result under "token" is the marker that
                    // keeps later attempts from appending it to the shared path again. A caller
                    // that sets "token" itself therefore suppresses this step.
                    String guid = params.get("guid");
                    String device_token = AESUtil.getAESU_4_original(DeviceRegisterControl.device_token, guid);
                    params.put("token", device_token);
                    try {
                        // The map keeps the raw transformed value, while the URL gets its UTF-8
                        // encoded form.
                        device_token = URLEncoder.encode(device_token, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    path.append("&token=" + device_token);
                }

                // The URL is rebuilt from the buffer on every attempt, so it includes the token
                // once the token has been appended.
                URL url = new URL(path.toString());
                String json = null;
                // Image bytes go through the two-argument post overload. Otherwise only the URL is
                // posted, with every parameter in its query string.
                if (bitmapByte == null) {
                    json = connectedUtil.post(url);
                } else {
                    json = connectedUtil.post(url, bitmapByte);
                }
                // A null or empty body leaves respondInitial as it was, so a reply from an earlier
                // attempt survives. Example: attempt 1 returns code 500, attempt 2 throws, attempt
                // 3 returns an empty body; the method returns the code-500 reply.
                if (json != null && json.length() != 0) {
                    respondInitial = RespondInitial.getInstanceFromJson(json);
                }
            } catch (Exception e) {
                // Exceptions from building the URL, posting or parsing are printed, and the loop
                // moves on to the next attempt.
                e.printStackTrace();
            }

            // Only code 200 ends the loop early. Any other code starts another attempt while
            // attempts remain.
            if (respondInitial != null && respondInitial.getCode() == 200) {
                break;
            }
        }
        return respondInitial;
    }


    /**
     * Uses the same query building and retry loop as jointUrlPost, but always on WEBSERVICEHOST,
     * never with image bytes, with no device token and with no version_code or version_name. It
     * needs no guid in params and accepts a null map, in which case the URL is just the host plus
     * the class and function paths. The version check and the ad endpoints use it.
     */
    private RespondInitial jointUrlPost_unToken(String className, String funcName, Map<String, String> params) {
        RespondInitial respondInitial = null;
        StringBuffer path = null;
        path = new StringBuffer(WEBSERVICEHOST);

        path.append(className);
        path.append(funcName);
        if (params != null) {
            path.append("?");
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if (entry.getValue() != null) {
                    try {
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (i == 0) {
                    path.append(entry.getKey() + "=" + value);
                } else {
                    path.append("&" + entry.getKey() + "=" + value);
                }
                i++;
            }

            // Only the device category, model and OS release are added here, not the version
            // fields that jointUrlPost sends.
            String device_category = "2";
            path.append("&device_category=" + device_category);
            String phone_brand = Build.MODEL;
            String device_ver = phone_brand;
            path.append("&device_ver=" + Uri.encode(device_ver));
            path.append("&device_os=" + Uri.encode(Build.VERSION.RELEASE));

        }

        // Three attempts, stopping at the first reply with code 200. No attempt is skipped here,
        // since no device token is required before posting.
        int i = 0;
        while (i < 3) {
            i++;
            try {

                URL url = new URL(path.toString());
                String json = null;

                json = connectedUtil.post(url);
                if (json != null && json.length() != 0) {
                    respondInitial = RespondInitial.getInstanceFromJson(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (respondInitial != null && respondInitial.getCode() == 200) {
                break;
            }
        }
        return respondInitial;
    }


    /**
     * Passes a null map, so the URL has no query string and no device fields. This is the only
     * request in the class built from a null map.
     */
    public RespondInitial general_check_version() {
        return jointUrlPost_unToken(classGeneral, funcCheck_version, null);
    }

    /**
     * The user token is added only when one is stored. phone_type is fixed at 1.
     */
    public RespondInitial general_get_operation_explain() {
        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        params.put("phone_type", "1");
        return jointUrlPost(classGeneral, funcget_get_operation_explain, params);
    }

    /**
     * user_id goes out in plain form, and the stored user token is transformed with this request's
     * guid. Each is left out when nothing is stored.
     */
    public RespondInitial general_get_music_list() {
        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        String user_id = shareUtil.get("user_id");
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        return jointUrlPost(classGeneral, funcget_music_list, params);
    }

    // general
    private static String classGeneral = "general/";
    /**
     * Non-final statics such as classGeneral and these function paths are assigned in textual
     * order during class initialization, after the singleton at the top is built. So only methods,
     * never the constructor, may read them.
     */
    private static String funcCheck_version = "check_version/";
    private static String funcGet_version_explain = "get_version_explain/";
    private static String funcget_music_list = "get_music_list/";
    private static String funcget_get_operation_explain = "get_operation_explain/";

    // device
    public final static String class_device = "device/";
    /**
     * class_device and func_device_register are public, so code outside this class can build the
     * register path from them. The heartbeat function path stays private.
     */
    public final static String func_device_register = "device_register/";
    private static final String func_device_heartbeat = "device_heartbeat/";

    // user
    private static final String class_user = "user/";
    /**
     * Function paths joined to user/. Each ends in a slash because jointUrlPost appends the
     * query's question mark directly after it.
     */
    private static final String user_login = "user_login/";
    private static final String find_loginpwd = "find_loginpwd/";
    private static final String func_check = "check_user/";
    private static final String send_verifycode = "send_verifycode/";
    private static final String check_verifycode = "check_verifycode/";
    private static final String user_register = "user_register/";
    private static final String get_user_info = "get_user_info/";
    private static final String save_user_info = "save_user_info/";
    private static final String get_user_card = "get_user_card/";
    private static final String set_user_report = "set_user_report/";
    private static final String func_getdubuser = "getdubuser/";
    private static final String func_get_report_list = "get_report_list/";
    private static final String func_set_report_remove = "set_report_remove/";
    private static final String user_search = "user_search/";
    private static final String get_ticket_info = "get_ticket_info/";
    /**
     * These four are declared with the user paths, but get_friends_by_tickets, friends_get_social,
     * friends_operation and friends_set_social_read send them under social/.
     */
    private static final String get_friends_by_tickets = "get_friends_by_tickets/";
    private static final String friends_get_social = "friends_get_social/";
    private static final String friends_operation = "friends_operation/";
    private static final String friends_set_social_read = "friends_set_social_read/";

    // camera
    private final static String class_camera = "camera/";
    /**
     * Function paths mostly joined to camera/. The fans, follow and unfollow paths further down
     * are sent under social/.
     */
    private static final String func_get_camera_list = "get_camera_list/";
    private static final String func_get_camera_channel = "get_camera_channel/";
    private static final String func_get_live_info = "get_live_info/";
    private static final String func_get_camera_detail = "get_camera_detail/";
    private static final String func_get_related_camera = "get_related_camera/";
    private static final String func_get_user_view_camera = "get_user_view_camera/";
    private static final String func_get_user_favorites_camera = "get_user_favorites_camera/";
    private static final String func_get_live_list = "get_live_list/";
    private static final String func_set_camera_report = "set_camera_report/";
    private static final String func_set_picture_info = "set_picture_info/";
    private static final String func_set_camera_favorites = "set_camera_favorites/";
    private static final String func_cancel_camera_favorites = "cancel_camera_favorites/";
    private static final String func_get_camera_discuz = "get_camera_discuz/";
    private static final String func_get_camera_timer = "get_camera_timer/";
    private static final String func_user_enter_live = "user_enter_live/";
    private static final String func_user_cancel_live = "user_cancel_live/";
    private static final String func_get_fans_user = "get_fans_user/";
    private static final String func_get_follow_user = "get_follow_user/";
    private static final String func_user_unfollow = "user_unfollow/";
    private static final String func_user_follow = "user_follow/";
    private static final String func_set_camera_invalid = "set_camera_invalid/";
    private static final String func_set_camera_praise = "set_camera_praise/";
    private static final String func_set_camera_discuz = "set_camera_discuz/";
    private static final String func_get_nearby_live = "get_nearby_live/";
    /**
     * Class path for the device-control requests at the end of the class. The func_class_ paths
     * that follow are joined to it.
     */
    private static final String class_x6 = "xdevice/";
    private static final String func_class_registerDevice = "registerDevice/";
    private static final String func_class_myCameraList = "myCameraList/";
    private static final String func_class_closeCamera = "closeCamera/";
    private static final String func_class_openCamera = "openCamera/";
    private static final String func_class_unbund = "unbund/";
    private static final String func_class_openPush = "openPush/";
    private static final String func_class_closePush = "closePush/";
    private static final String func_class_openLive = "openLive/";
    private static final String func_class_stopCameraLive = "stopCameraLive/";
    private static final String func_class_getImageList = "getImageList/";
    private static final String func_class_viewImage = "viewImage/";
    private static final String func_class_getVideoList = "getVideoList/";
    private static final String func_class_deleteSDFile = "deleteSDFile/";
    private static final String func_class_cameraRestart = "cameraRestart/";
    private static final String func_class_cameraShutDown = "cameraShutDown/";
    private static final String func_class_cameraSleep = "cameraSleep/";
    private static final String func_class_cameraStream = "cameraStream/";
    private static final String func_class_cameraStreamStop = "cameraStreamStop/";
    private static final String func_class_cameraWakeUp = "cameraWakeUp/";
    private static final String func_class_streamStatus = "streamStatus/";
    private static final String func_class_setPictureQuality = "setPictureQuality/";
    private static final String func_class_getPictureQuality = "getPictureQuality/";
    private static final String func_class_setCameraPicture = "setCameraPicture/";
    private static final String func_class_readCameraParam = "readCameraParam/";
    private static final String func_class_longPress = "longPress/";
    private static final String func_class_previewVideo = "previewVideo/";
    private static final String func_class_startRecord = "startRecord/";
    private static final String func_class_stopRecord = "stopRecord/";
    private static final String func_class_getCameraSets = "getCameraSets/";
    private static final String func_class_updateCameraSets = "updateCameraSets/";
    private static final String func_class_setCodeParam = "setCodeParam/";
    private static final String func_class_getCodeParam = "getCodeParam/";
    /**
     * These three are joined to camera/ by camera_set_live_info, camera_set_share_count and
     * camera_delete_camera.
     */
    private static final String func_set_live_info = "set_live_info/";
    private static final String func_set_share_count = "set_share_count/";
    private static final String func_delete_camera = "delete_camera/";


    //special  活动相关
    private static final String class_special = "special/";
    private static final String func_get_activity_list = "get_activity_list/";
    private static final String func_get_activity_camera = "get_activity_camera/";
    private static final String func_get_square_list = "get_square_list/";
    /**
     * The square ad list and getTagRec paths are sent under ad/ through jointUrlPost_unToken, not
     * under special/.
     */
    private static final String func_get_square_adlist = "get_square_adlist/";
    private static final String func_get_spring_festival_camera = "get_spring_festival_camera/";
    private static final String func_get_spring_festival_list = "get_spring_festival_list/";
    private static final String func_get_spring_champion = "get_spring_champion/";
    private static final String func_get_getTagRec = "getTagRec/";

    //直播社交关系相关
    private static final String class_social = "social/";
    private static final String func_friends_article = "friends_article/";
    private static final String func_article_praise = "article_praise/";
    private static final String func_my_article = "my_article/";
    private static final String func_publish_article = "publish_article/";


    //打赏相关
    private static final String class_reward = "reward/";
    /**
     * class_camera_new holds the same text as class_special, so camera_get_camera_list_new posts
     * under special/.
     */
    private static final String class_camera_new = "special/";
    private static final String func_get_camera_list_new = "get_special_channel_list/";
    /**
     * Requests under ad/ go through jointUrlPost_unToken, so they carry no device token.
     */
    private static final String class_ad = "ad/";

    //支付相关
    // 1，支付接口
    private static final String class_pay = "index/";
    /**
     * Index paths for payment, sent with ispay true and therefore on PAYSERVICEHOST.
     */
    private static final String func_class_payissuccess = "payissuccess/";
    private static final String func_class_wechat_app = "wechat_app/";
    private static final String func_class_alipay_app = "alipay_app/";

    // 2,打赏接口
    private static final String func_class_getGoodsList = "getGoodsList/";
    private static final String func_class_send = "send/";

    private static final String func_class_drawingsApply = "drawingsApply/";
    private static final String func_class_drawingsDetail = "drawingsDetail/";
    /**
     * These two lack the trailing slash the other paths have, so the question mark follows the
     * bare function name directly.
     */
    private static final String func_class_exchangeSample = "exchangeSample";
    private static final String func_class_rechargeSample = "rechargeSample";
    private static final String func_class_balance = "balance/";
    private static final String func_class_rechargeList = "rechargeList/";
    private static final String func_class_sentGoodsList = "sentGoodsList/";
    private static final String func_class_receivedGoodsList = "receivedGoodsList/";
    private static final String func_class_drawingsList = "drawingsList/";
    private static final String func_class_drawingsLog = "drawingsLog/";
    private static final String func_class_exchange = "exchange/";
    /**
     * Account paths, also sent with ispay true on PAYSERVICEHOST.
     */
    private static final String class_account = "account/";
    private static final String func_class_isDrawings = "isDrawings/";


    /**
     * Reports status with device_sn set to the deviceid read at construction and category set from
     * the public static field. The guid is needed here only because jointUrlPost uses it for the
     * device token.
     */
    public RespondInitial device_heartbeat(String status) {

        String guid = AESUtil.getGuid();

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("device_sn", deviceid);
        params.put("status", status);
        params.put("guid", guid);
        return jointUrlPost(class_device, func_device_heartbeat, params);
    }

    /**
     * The password goes out only after getAESU_5_original with this request's guid. The phone
     * number goes in plain form. The same guid is sent alongside and is also used for the device
     * token.
     */
    public RespondInitial user_login(User user) {

        String guid = AESUtil.getGuid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("guid", guid);
        params.put("phone", user.getPhone());
        params.put("loginpwd", AESUtil.getAESU_5_original(user.getLoginpwd(), guid));
        return jointUrlPost(class_user, user_login, params);
    }

    /**
     * Treats the new password the same way as user_login, sending it as newpwd together with the
     * verify code from the same User.
     */
    public RespondInitial find_loginpwd(User user) {

        String guid = AESUtil.getGuid();

        Map<String, String> params = new HashMap<String, String>();

        params.put("guid", guid);
        params.put("phone", user.getPhone());
        params.put("newpwd", AESUtil.getAESU_5_original(user.getLoginpwd(), guid));
        params.put("code", user.getVerifycode());
        return jointUrlPost(class_user, find_loginpwd, params);
    }

    /**
     * Sends only guid and phone. No stored user token is read, so it works before any login has
     * stored one.
     */
    public RespondInitial check_user(String phoneNumber) {

        String guid = AESUtil.getGuid();

        Map<String, String> params = new HashMap<String, String>();

        params.put("guid", guid);
        params.put("phone", phoneNumber);
        return jointUrlPost(class_user, func_check, params);
    }

    /**
     * Same parameters as check_user, posted to the send_verifycode function.
     */
    public RespondInitial send_verifycode(String phoneNumber) {

        String guid = AESUtil.getGuid();

        Map<String, String> params = new HashMap<String, String>();

        params.put("guid", guid);
        params.put("phone", phoneNumber);
        return jointUrlPost(class_user, send_verifycode, params);
    }

    /**
     * Phone and code both come from the User bean, in plain form.
     */
    public RespondInitial check_verifycode(User user) {

        String guid = AESUtil.getGuid();

        Map<String, String> params = new HashMap<String, String>();

        params.put("guid", guid);
        params.put("phone", user.getPhone());
        params.put("code", user.getVerifycode());
        return jointUrlPost(class_user, check_verifycode, params);
    }

    /**
     * user_type and sex are turned into text by concatenation with an empty string. The password
     * gets the same getAESU_5_original treatment as at login.
     */
    public RespondInitial register_user(User user) {

        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        params.put("phone", user.getPhone());
        params.put("user_type", user.getUser_type() + "");
        params.put("sex", user.getSex() + "");
        params.put("nickname", user.getNickname());
        params.put("loginpwd", AESUtil.getAESU_5_original(user.getLoginpwd(), guid));
        params.put("code", user.getVerifycode());
        return jointUrlPost(class_user, user_register, params);
    }

    /**
     * Starts from user.toHashMap() and adds guid and login_token. Here login_token is the phone
     * number transformed with the guid, not a stored token. Because put replaces values, any guid
     * or login_token already in the bean's map is overwritten.
     */
    public RespondInitial loginToGetUserInfo(User user) {
        Map<String, String> params = user.toHashMap();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("login_token", AESUtil.getAESU_4_original(user.getPhone(), guid));
        return jointUrlPost(class_user, get_user_info, params);
    }

    /**
     * Same endpoint as loginToGetUserInfo, but identified by the bean's source user token sent as
     * user_token.
     */
    public RespondInitial loginToGetUserInfoByUser_id(User user) {
        Map<String, String> params = user.toHashMap();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        return jointUrlPost(class_user, get_user_info, params);
    }


    /**
     * Third-party login posts to the same user_login path as phone login, with open_type and
     * open_id instead of phone and password. union_id is sent only when the bean's unionid is
     * non-empty.
     */
    public RespondInitial loginToGetUserInfoBy3rdOpenId(User user) {

        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        params.put("open_type", user.getOpen_type());
        params.put("open_id", user.getOpen_id());
        params.put("nickname", user.getNickname());
        params.put("sex", user.getSex() + "");
        params.put("category_id", user.getCategory_id());
        params.put("image", user.getImage());
        if (!TextUtils.isEmpty(user.unionid)){
            params.put("union_id", user.unionid);
        }
        return jointUrlPost(class_user, user_login, params);
    }

    /**
     * The token comes from the bean's getUser_token, not from ShareUtil. It is transformed with
     * the guid and replaces any user_token from toHashMap.
     */
    public RespondInitial user_save_user_info(UserSaveUserInfoRP user) {
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token(), guid));
        return jointUrlPost(class_user, save_user_info, params);
    }

    /**
     * Token handling matches user_save_user_info; only the function path differs.
     */
    public RespondInitial user_get_user_card(GetUserCardRP user) {
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token(), guid));
        return jointUrlPost(class_user, get_user_card, params);
    }

    /**
     * user_id and user_token come from ShareUtil, not from rp. Each is left out when nothing is
     * stored, and each replaces any same-named entry from rp.toHashMap().
     */
    public RespondInitial user_set_user_report(SetUserReportRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_user, set_user_report, params);
    }

    /**
     * Beyond guid, it sends only the stored identity, under the same empty-value rules as
     * user_set_user_report.
     */
    public RespondInitial user_getdubuser() {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_user, func_getdubuser, params);
    }

    /**
     * pi is the caller's page value. ps is fixed at 10 items per page.
     */
    public RespondInitial user_get_report_list(String pi) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("pi", pi);
        params.put("ps", "10");
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_user, func_get_report_list, params);
    }

    /**
     * target_userid is sent in plain form next to the stored identity.
     */
    public RespondInitial user_set_report_remove(String target_userid) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("target_userid", target_userid);
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_user, func_set_report_remove, params);
    }

    /**
     * Expects at least three elements: index 0 is the keyword, index 1 is pi and index 2 is ps. A
     * shorter list throws IndexOutOfBoundsException at get. An empty pi or ps is left out. user_id
     * is read with an empty default, so the key is always present.
     */
    public RespondInitial user_search(ArrayList<String> kwPiPs) {

        String guid = AESUtil.getGuid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(ShareUtil.getInstance().get("user_token"), guid));
        ArrayList<String> para = kwPiPs;
        params.put("kw", para.get(0));
        if (!TextUtils.isEmpty(para.get(1))) {
            params.put("pi", para.get(1));
        }
        if (!TextUtils.isEmpty(para.get(2))) {
            params.put("ps", para.get(2));
        }
        params.put("user_id", shareUtil.getString("user_id", ""));
        return jointUrlPost(class_user, user_search, params);
    }

    /**
     * The stored user token is always transformed and added here, with no emptiness check.
     */
    public RespondInitial camera_set_live_info(CameraSetLiveInfoRP rp) {
        Map<String, String> params = rp.toHashMap();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost(class_camera, func_set_live_info, params);
    }

    /**
     * Takes the same request bean as camera_set_live_info and the same token handling, but posts
     * to delete_camera.
     */
    public RespondInitial camera_delete_camera(CameraSetLiveInfoRP rp) {
        Map<String, String> params = rp.toHashMap();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost(class_camera, func_delete_camera, params);
    }

    /**
     * is_order is sent only when non-empty. is_new is always 1.
     */
    public RespondInitial camera_get_camera_channel(String is_order) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(is_order)) {
            params.put("is_order", is_order);
        }
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        return jointUrlPost(class_camera, func_get_camera_channel, params);
    }

    /**
     * This overload sends only guid, without is_new.
     */
    public RespondInitial camera_get_camera_channel() {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        return jointUrlPost(class_camera, func_get_camera_channel, params);
    }

    /**
     * user_token is added only when rp.getUser_id() is non-empty, and its value comes from
     * ShareUtil, not from rp.
     */
    public RespondInitial camera_get_live_list(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!StringUtils.isEmpty(rp.getUser_id())) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_camera, func_get_live_list, params);
    }

    /**
     * Uses the same token rule as camera_get_camera_list's siblings, plus is_new set to 1 after
     * rp's fields, so it replaces any is_new in rp.
     */
    public RespondInitial camera_get_camera_list(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!StringUtils.isEmpty(rp.getUser_id())) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        return jointUrlPost(class_camera, func_get_camera_list, params);
    }


    /**
     * Same parameters as camera_get_camera_list, but posted to special/get_special_channel_list/.
     */
    public RespondInitial camera_get_camera_list_new(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!StringUtils.isEmpty(rp.getUser_id())) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        return jointUrlPost(class_camera_new, func_get_camera_list_new, params);
    }

    /**
     * Same endpoint and same parameters as camera_get_camera_list. The different order of the puts
     * makes no difference, because the HashMap decides the query order.
     */
    public RespondInitial camera_get_camera_list_FromUser(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        if (!StringUtils.isEmpty(rp.getUser_id())) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_camera, func_get_camera_list, params);
    }


    /**
     * Sends only rp's fields and guid, with no user token.
     */
    public RespondInitial camera_get_related_camera(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        return jointUrlPost(class_camera, func_get_related_camera, params);
    }

    /**
     * Adds the token from ShareUtil only when rp names a user, as the list methods do.
     */
    public RespondInitial camera_get_camera_discuz(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!StringUtils.isEmpty(rp.getUser_id())) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_camera, func_get_camera_discuz, params);
    }

    /**
     * Uses the same user_id-gated token rule, applied to a GetLiveInfoRP.
     */
    public RespondInitial camera_get_camera_detail(GetLiveInfoRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!StringUtils.isEmpty(rp.getUser_id())) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_camera, func_get_camera_detail, params);
    }

    /**
     * The token comes from rp.getUser_token() and is always transformed and added.
     */
    public RespondInitial camera_set_camera_discuz(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_set_camera_discuz, params);
    }

    /**
     * Uses the same parameters and function path as camera_set_camera_comment_praise, so only rp's
     * own fields can tell the two apart on the server.
     */
    public RespondInitial camera_set_camera_praise(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_set_camera_praise, params);
    }

    /**
     * Posts to set_camera_praise, the same function path as camera_set_camera_praise.
     */
    public RespondInitial camera_set_camera_comment_praise(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_set_camera_praise, params);
    }

    /**
     * Token from rp, as in the other CameraSetCFRRP calls.
     */
    public RespondInitial camera_user_enter_live(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_user_enter_live, params);
    }

    /**
     * Mirrors camera_user_enter_live with the cancel function path.
     */
    public RespondInitial camera_user_cancel_live(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_user_cancel_live, params);
    }

    /**
     * Token from rp, posted to get_camera_timer.
     */
    public RespondInitial camera_get_camera_timer(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_get_camera_timer, params);
    }

    /**
     * Uses the same ShareUtil identity rules as user_set_user_report, but posts under camera/.
     */
    public RespondInitial camera_set_camera_report(SetUserReportRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_camera, func_set_camera_report, params);
    }

    /**
     * Uses the ShareUtil identity rules, with the picture fields coming from rp.
     */
    public RespondInitial camera_set_picture_info(CameraPublishPictureRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        return jointUrlPost(class_camera, func_set_picture_info, params);
    }

    /**
     * Token from rp, posted to set_camera_favorites.
     */
    public RespondInitial camera_set_camera_favorites(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_set_camera_favorites, params);
    }

    /**
     * Mirrors camera_set_camera_favorites with the cancel path.
     */
    public RespondInitial camera_cancel_camera_favorites(CameraSetCFRRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_cancel_camera_favorites, params);
    }

    /**
     * Token from rp, always added, and is_new set to 1.
     */
    public RespondInitial camera_get_user_view_camera(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        return jointUrlPost(class_camera, func_get_user_view_camera, params);
    }

    /**
     * Same as camera_get_user_view_camera apart from the function path.
     */
    public RespondInitial camera_get_user_favorites_camera(GetCameraListRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        return jointUrlPost(class_camera, func_get_user_favorites_camera, params);
    }

    /**
     * Sends only rp's fields and guid, with no user token.
     */
    public RespondInitial camera_get_nearby_live(GetNearbyLiveRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        return jointUrlPost(class_camera, func_get_nearby_live, params);
    }

    /**
     * The token is added only when rp carries a non-empty one.
     */
    public RespondInitial camera_get_live_info(GetLiveInfoRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(rp.getUser_token())) {
            params.put("user_token", AESUtil.getAESU_4_original(rp.getUser_token(), guid));
        }
        return jointUrlPost(class_camera, func_get_live_info, params);
    }

    /**
     * Search posts to get_camera_list, with the stored token always added and is_new set to 1.
     * searchInfo must be non-null, since toHashMap is called on it directly.
     */
    public RespondInitial videoInfo_search(SearchVideoInfoRP searchInfo) {
        String guid = AESUtil.getGuid();
        Map<String, String> params = searchInfo.toHashMap();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        //is_new	是否新版本(1表示新版本可以看到"talk"频道)
        params.put("is_new", "1");
        return jointUrlPost(class_camera, func_get_camera_list, params);
    }

    /**
     * Sends camera_id with the stored token, always added.
     */
    public RespondInitial camera_set_camera_invalid(String camera_id) {
        String guid = AESUtil.getGuid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("camera_id", camera_id);
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost(class_camera, func_set_camera_invalid, params);
    }

    /**
     * Here both user_token and user_id pass through getAESU_4_original, while other methods send
     * user_id in plain form. Each is sent only when stored.
     */
    public RespondInitial camera_set_share_count(String camera_id) {
        String guid = AESUtil.getGuid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("camera_id", camera_id);
        params.put("guid", guid);
        if (!TextUtils.isEmpty(shareUtil.get("user_token"))) {
            params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        }
        if (!TextUtils.isEmpty(shareUtil.get("user_id"))) {
            params.put("user_id", AESUtil.getAESU_4_original(shareUtil.get("user_id"), guid));
        }
        return jointUrlPost(class_camera, func_set_share_count, params);
    }

    /**
     * Upload class and function paths. They are joined to IMAGEUPLOAD when bytes are given.
     */
    private static String classImage = "upload/";
    private static String funcImageUpload = "upload_images/";

    /**
     * Non-null bitmapByte switches jointUrlPost to IMAGEUPLOAD and the byte-posting overload. The
     * query still carries guid, the device and version fields and the device token. lastImage is
     * sent only when non-empty.
     */
    public RespondInitial ImageUpload(byte[] bitmapByte, String lastImage) {

        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        if (!TextUtils.isEmpty(lastImage)) {
            params.put("lastImage", lastImage);
        }
        return jointUrlPost(classImage, funcImageUpload, params, bitmapByte, false);
    }

    /**
     * Delegates with lastImage null, so no lastImage parameter is sent.
     */
    public RespondInitial ImageUpload(byte[] bitmapByte) {
        return ImageUpload(bitmapByte, null);
    }

    /**
     * Adds the stored token, always, to fOperation's fields, and posts under social/.
     */
    public RespondInitial friends_operation(FriendsOperation fOperation) {

        String guid = AESUtil.getGuid();
        Map<String, String> params = null;
        if (fOperation != null) {
            params = fOperation.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost(class_social, friends_operation, params);
    }

    // 获取个人主页 的 关注列表
    public RespondInitial func_friends_get_social(GetUserCardRP user) {
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        // user_id from the bean replaces any from toHashMap, and act is fixed to friend. No user
        // token is sent, unlike the FriendsOperation overload of friends_get_social.
        params.put("user_id", user.getUser_id());
        params.put("act", "friend");
        return jointUrlPost(class_social, friends_get_social, params);
    }



    //关注列表和粉丝列表
    public RespondInitial friends_get_social(FriendsOperation fOperation) {

        // Same social path as func_friends_get_social, but identified by the stored token instead
        // of an explicit user_id and act.
        String guid = AESUtil.getGuid();
        Map<String, String> params = null;
        if (fOperation != null) {
            params = fOperation.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost(class_social, friends_get_social, params);
    }

    /**
     * Sends user_id and user_tickets from the RecentEntity under user/.
     */
    public RespondInitial get_ticket_info(RecentEntity userInfo) {

        String guid = AESUtil.getGuid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("guid", guid);
        params.put("user_id", userInfo.getUser_id());
        params.put("user_tickets", userInfo.getUser_ticket());
        return jointUrlPost(class_user, get_ticket_info, params);
    }

    /**
     * Same parameters as get_ticket_info, posted under social/.
     */
    public RespondInitial get_friends_by_tickets(RecentEntity userInfo) {
        String guid = AESUtil.getGuid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("guid", guid);
        params.put("user_id", userInfo.getUser_id());
        params.put("user_tickets", userInfo.getUser_ticket());
        return jointUrlPost(class_social, get_friends_by_tickets, params);
    }

    /**
     * Same token handling as friends_operation.
     */
    public RespondInitial friends_set_social_read(FriendsOperation fOperation) {

        String guid = AESUtil.getGuid();
        Map<String, String> params = null;
        if (fOperation != null) {
            params = fOperation.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost(class_social, friends_set_social_read, params);
    }


    /**
     * Token from the bean's getUser_token, posted to user_follow under social/.
     */
    public RespondInitial social_follow_user(FollowAndFriendRP friend_user) {
        Map<String, String> params = null;
        if (friend_user != null) {
            params = friend_user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(friend_user.getUser_token(), guid));
        return jointUrlPost(class_social, func_user_follow, params);
    }

    /**
     * Mirrors social_follow_user with the unfollow path.
     */
    public RespondInitial social_unfollow_user(FollowAndFriendRP friend_user) {
        Map<String, String> params = null;
        if (friend_user != null) {
            params = friend_user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(friend_user.getUser_token(), guid));
        return jointUrlPost(class_social, func_user_unfollow, params);
    }

    // 新帖发布
    public RespondInitial social_publish_article(PublishArticleRP pub_article) {
        // The token comes from the bean's getUser_token.
        Map<String, String> params = null;
        if (pub_article != null) {
            params = pub_article.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(pub_article.getUser_token(), guid));
        return jointUrlPost(class_social, func_publish_article, params);
    }
    //朋友圈
    public RespondInitial social_friends_article(User user) {
        // The token comes from the User's source token, not from ShareUtil.
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        return jointUrlPost(class_social, func_friends_article, params);
    }

    // 帖子点赞
    public RespondInitial social_article_praise(ArticlePraiseRP user) {
        // Same source-token rule, taken from the ArticlePraiseRP.
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        return jointUrlPost(class_social, func_article_praise, params);
    }
    //我的帖子
    public RespondInitial social_my_article(User user) {
        // Same as social_friends_article apart from the function path.
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        return jointUrlPost(class_social, func_my_article, params);
    }

    /**
     * Token from the bean, posted to get_follow_user under social/.
     */
    public RespondInitial social_get_follow_user(GetFollowAndFansRP user) {
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token(), guid));
        return jointUrlPost(class_social, func_get_follow_user, params);
    }
    /**
     * Mirrors social_get_follow_user for fans.
     */
    public RespondInitial social_get_fans_user(GetFollowAndFansRP user) {
        Map<String, String> params = null;
        if (user != null) {
            params = user.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token(), guid));
        return jointUrlPost(class_social, func_get_fans_user, params);
    }

    // 获取所有对应的hot 或者 notice
    // RP ---> is_notice 空字符串：表示获取全部活动	0：表示获取热门活动内容	1：表示获取公告活动内容

    //活动列表
    public RespondInitial special_get_activity_list(GetActivityListRP rp) {
        // rp must be non-null, since toHashMap is called directly. user_id and user_token come
        // from ShareUtil and are each left out when nothing is stored.
        Map<String, String> params = rp.toHashMap();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        String user_id = shareUtil.get("user_id");
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        return jointUrlPost(class_special, func_get_activity_list, params);
    }

    /**
     * user_token is added only when rp holds a User with a non-empty source token.
     */
    public RespondInitial special_get_activity_camera(GetActivityCameraRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        User user = rp.getUser();
        if (user != null && !TextUtils.isEmpty(user.getUser_token_src())) {
            params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        }
        return jointUrlPost(class_special, func_get_activity_camera, params);
    }


    /**
     * target_category is set to 1 after rp's fields, so it replaces any value from rp. It shares
     * the endpoint with special_get_more_dub_source.
     */
    public RespondInitial special_get_more_dub_video(GetActivityCameraRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("target_category", "1");
        User user = rp.getUser();
        if (user != null && !TextUtils.isEmpty(user.getUser_token_src())) {
            params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        }
        return jointUrlPost(class_special, func_get_activity_camera, params);
    }



    /**
     * Same as special_get_more_dub_video but with target_category 2.
     */
    public RespondInitial special_get_more_dub_source(GetActivityCameraRP rp) {
        Map<String, String> params = null;
        if (rp != null) {
            params = rp.toHashMap();
        } else {
            params = new HashMap<String, String>();
        }
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("target_category", "2");
        User user = rp.getUser();
        if (user != null && !TextUtils.isEmpty(user.getUser_token_src())) {
            params.put("user_token", AESUtil.getAESU_4_original(user.getUser_token_src(), guid));
        }
        return jointUrlPost(class_special, func_get_activity_camera, params);
    }


    /**
     * Sends only guid.
     */
    public RespondInitial special_get_spring_festival_list() {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);

        return jointUrlPost(class_special, func_get_spring_festival_list, params);
    }

    //春节活动作品列表
    public RespondInitial special_get_spring_festival_camera(GetActivityCameraRP rp) {
        // rp must be non-null. Identity comes from ShareUtil under the usual empty-value rules.
        Map<String, String> params = rp.toHashMap();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        String user_id = shareUtil.get("user_id");
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        return jointUrlPost(class_special, func_get_spring_festival_camera, params);
    }

    //获取春节活动冠军列表
    public RespondInitial func_get_spring_champion(String special_id)
    {
        // special_id is sent only when non-empty.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        if (!TextUtils.isEmpty(special_id)){
            params.put("special_id", special_id);
        }
        String user_id = shareUtil.get("user_id");
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        return jointUrlPost(class_special, func_get_spring_champion, params);
    }

    //发现页列表
    public RespondInitial special_get_square_list() {
        // Sends the stored identity and sets is_new to 1.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        String user_id = shareUtil.get("user_id");
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        //is_new	是否新版本(1表示新版本可"自定义频道")  如果is_new=1 则忽略target
        params.put("is_new", "1");
        return jointUrlPost(class_special, func_get_square_list, params);
    }


    /**
     * Goes through jointUrlPost_unToken, so no device token is appended, yet the stored user token
     * is still sent as user_token when present.
     */
    public RespondInitial special_get_square_adlist(String targetAd) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //target=1 发现页 target=2 自定义频道
        params.put("target", targetAd);

        String user_id = shareUtil.get("user_id");
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", shareUtil.get("user_id"));
        }
        String user_token_src = shareUtil.get("user_token");
        if (!TextUtils.isEmpty(user_token_src)) {
            String user_token = AESUtil.getAESU_4_original(user_token_src, guid);
            params.put("user_token", user_token);
        }
        return jointUrlPost_unToken(class_ad, func_get_square_adlist, params);
    }

    /**
     * Sends only guid to ad/getTagRec/ without a device token.
     */
    public RespondInitial func_get_getTagRec() {
        //广告API
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        return jointUrlPost_unToken(class_ad, func_get_getTagRec, params);
    }

    /**
     * This overload adds searchInfo's fields and always adds the stored token.
     */
    public RespondInitial func_get_getTagRec(SearchVideoInfoRP searchInfo) {
        String guid = AESUtil.getGuid();
        Map<String, String> params = searchInfo.toHashMap();
        params.put("guid", guid);
        params.put("user_token", AESUtil.getAESU_4_original(shareUtil.get("user_token"), guid));
        return jointUrlPost_unToken(class_ad, func_get_getTagRec, params);
    }

    /**
     * ispay true sends this to PAYSERVICEHOST. The device token is still appended, because this
     * path still goes through jointUrlPost.
     */
    public RespondInitial class_payissuccess(String trade_sn) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //trade_sn 由服务器返回
        params.put("trade_sn", trade_sn);
        return jointUrlPost(class_pay, func_class_payissuccess, params, null, true);
    }

    /**
     * user_id, money and camera_id are copied from the PayBean fields as they are.
     */
    public RespondInitial class_wechat_app(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();
        //需要返回参数：	trade_sn	this	application_code	time
        // 入参  : user_id		      付款方
        //          money  充值或者打赏金额  unicode 整数  1   2   3    请将数据*100
        //          camera_id  如果需要与某个camera挂钩则必填 ，没有时候填0
        //          拼热度 打赏完毕会增加热度
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("money", pay.money);
        params.put("camera_id", pay.camera_id);
        return jointUrlPost(class_pay, func_class_wechat_app, params, null, true);
    }

    /**
     * Same three fields as class_wechat_app, posted to alipay_app.
     */
    public RespondInitial class_alipay_app(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        //返回参数：	sign
        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        params.put("money", pay.money); //money  充值或者打赏金额
        params.put("user_id", pay.user_id);
        params.put("camera_id", pay.camera_id); //camera_id  如果需要与某个camera挂钩则必填 ，没有时候填0
        return jointUrlPost(class_pay, func_class_alipay_app, params, null, true);
    }

    /**
     * Sends only guid to reward/getGoodsList/ on the pay host.
     */
    public RespondInitial func_class_getGoodsList() {
        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();

        params.put("guid", guid);
        return jointUrlPost(class_reward, func_class_getGoodsList, params, null, true);
    }

    /**
     * sender comes from pay_userid, not from user_id. receiver, goods_id, goods_num and camera_id
     * are passed through.
     */
    public RespondInitial func_class_send(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();

        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //sender 	发送者id
        //receiver 接收者id
        //goods_id 商品id  打赏1次 增加热度2点
        //goods_num 赠送数量
        params.put("goods_id", pay.goods_id);
        params.put("sender", pay.pay_userid);
        params.put("receiver", pay.receiver);
        params.put("goods_num", pay.goods_num);
        params.put("camera_id", pay.camera_id);
        return jointUrlPost(class_reward, func_class_send, params, null, true);
    }

    //提现申请  返回msg是否成功 1 成功
    public RespondInitial func_class_drawingsApply(PayBean pay) {
        // Sends user_id, money, account, account_type and realname from the PayBean to
        // account/drawingsApply/.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("money", pay.money);
        params.put("account", pay.account);
        params.put("account_type", pay.account_type);
        params.put("realname", pay.realname);
        return jointUrlPost(class_account, func_class_drawingsApply, params, null, true);
    }

    //提现结果页面获取结果的 api
    public RespondInitial func_class_drawingsDetail(PayBean pay) {
        // Sends drawings_id and user_id to fetch one withdrawal's result.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("drawings_id", pay.drawings_id);
        params.put("user_id", pay.user_id);
        return jointUrlPost(class_account, func_class_drawingsDetail, params, null, true);
    }

    //提现金额示例
    public RespondInitial func_class_exchangeSample() {
        // Sends only guid. The function path has no trailing slash.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        return jointUrlPost(class_account, func_class_exchangeSample, params, null, true);
    }

    //充值金额示例
    public RespondInitial func_class_rechargeSample() {
        // Same shape as func_class_exchangeSample, for the recharge path.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        return jointUrlPost(class_account, func_class_rechargeSample, params, null, true);
    }

    //余额
    public RespondInitial func_class_balance(PayBean pay) {
        // Sends only user_id besides guid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        return jointUrlPost(class_account, func_class_balance, params, null, true);
    }

    /**
     * Paging values pi and ps come from the PayBean, unlike user_get_report_list, which fixes ps.
     */
    public RespondInitial func_class_rechargeList(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("pi", pay.pi);
        params.put("ps", pay.ps);
        return jointUrlPost(class_account, func_class_rechargeList, params, null, true);
    }

    /**
     * Same user_id and paging fields as func_class_rechargeList.
     */
    public RespondInitial func_class_sentGoodsList(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("pi", pay.pi);
        params.put("ps", pay.ps);
        return jointUrlPost(class_account, func_class_sentGoodsList, params, null, true);
    }

    /**
     * Same fields, for received goods.
     */
    public RespondInitial func_class_receivedGoodsList(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("pi", pay.pi);
        params.put("ps", pay.ps);
        return jointUrlPost(class_account, func_class_receivedGoodsList, params, null, true);
    }

    /**
     * Same fields, for the drawings list.
     */
    public RespondInitial func_class_drawingsList(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("pi", pay.pi);
        params.put("ps", pay.ps);
        return jointUrlPost(class_account, func_class_drawingsList, params, null, true);
    }

    /**
     * Same fields, for the drawings log.
     */
    public RespondInitial func_class_drawingsLog(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("pi", pay.pi);
        params.put("ps", pay.ps);
        return jointUrlPost(class_account, func_class_drawingsLog, params, null, true);
    }

    /**
     * Sends user_id and money to account/exchange/.
     */
    public RespondInitial func_class_exchange(PayBean pay) {
        Map<String, String> params = new HashMap<String, String>();
        //参数说明
        //user_id
        //money 兑换的热度  unicode整数   1个热度兑换1.00元
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        params.put("user_id", pay.user_id);
        params.put("money", pay.money);
        return jointUrlPost(class_account, func_class_exchange, params, null, true);
    }

    //判断用户是否能提现
    public RespondInitial func_class_isDrawings(String user_id) {
        // user_id is the caller's argument, not read from ShareUtil.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        //user_id
        params.put("user_id", user_id);
        return jointUrlPost(class_account, func_class_isDrawings, params, null, true);         //1是可以提现，0是不可以提现
    }

    //X6设备请求
    //包含登陆和摄像头列表
    public RespondInitial func_class_registerDevice(X6RequestJckBean x6RequestJckBean) {
        // Posts macid, userid and appid under xdevice/ on WEBSERVICEHOST, with the device token
        // appended.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_registerDevice, params);
    }

    //包含解绑摄像头
    public RespondInitial func_class_unbund(X6RequestJckBean x6RequestJckBean) {
        // Same three fields as func_class_registerDevice.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_unbund, params);
    }

    // 我的摄像头列表
    public RespondInitial func_class_myCameraList(X6RequestJckBean x6RequestJckBean) {
        // Sends userid and appid without macid, because it lists all of a user's cameras.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_myCameraList, params);
    }

    //  打开推流
    public RespondInitial func_class_openPush(X6RequestJckBean x6RequestJckBean) {
        // Sends macid, userid and appid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_openPush, params);
    }

    //  关闭推流
    public RespondInitial func_class_closePush(X6RequestJckBean x6RequestJckBean) {
        // Same fields as func_class_openPush.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_closePush, params);
    }


    //  打开直播
    public RespondInitial func_class_openLive(X6RequestJckBean x6RequestJckBean) {
        // Same fields as func_class_openPush.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_openLive, params);
    }

    //在线获取摄像头图片列表
    public RespondInitial func_class_getImageList(X6RequestJckBean x6RequestJckBean) {
        // Sends only macid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        return jointUrlPost(class_x6, func_class_getImageList, params);
    }

    //  查看云端图片
    public RespondInitial func_class_viewImage(X6RequestJckBean x6RequestJckBean) {
        // Sends macid and filetype.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("filetype", x6RequestJckBean.filetype);
        return jointUrlPost(class_x6, func_class_viewImage, params);
    }

    //在线获取视频列表
    public RespondInitial func_class_getVideoList(X6RequestJckBean x6RequestJckBean) {
        // Sends macid, filetype, appid and userid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("filetype", x6RequestJckBean.filetype);
        params.put("appid", x6RequestJckBean.appid);
        params.put("userid", x6RequestJckBean.userid);
        return jointUrlPost(class_x6, func_class_getVideoList, params);
    }

    //开机
    public RespondInitial func_class_openCamera(X6RequestJckBean x6RequestJckBean) {
        // Sends only macid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        return jointUrlPost(class_x6, func_class_openCamera, params);
    }

    //关机
    public RespondInitial func_class_closeCamera(X6RequestJckBean x6RequestJckBean) {
        // Sends only macid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        return jointUrlPost(class_x6, func_class_closeCamera, params);
    }

    //开启预览播放
    public RespondInitial func_class_previewVideo(X6RequestJckBean x6RequestJckBean) {
        // Sends only macid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        return jointUrlPost(class_x6, func_class_previewVideo, params);
    }

    //读取摄像头参数
    public RespondInitial func_class_readCameraParam(X6RequestJckBean x6RequestJckBean) {
        // Sends macid, userid and appid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        return jointUrlPost(class_x6, func_class_readCameraParam, params);
    }

    //拍照
    public RespondInitial func_class_longPress(X6RequestJckBean x6RequestJckBean) {
        // CaptureCount is passed through from the bean next to macid, userid and appid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        params.put("CaptureCount", x6RequestJckBean.CaptureCount);
        return jointUrlPost(class_x6, func_class_longPress, params);
    }

    //删除云端图片
    public RespondInitial func_class_deleteSDFile(X6RequestJckBean x6RequestJckBean) {
        // filetype and filename pick the file to delete, in addition to macid, userid and appid.
        Map<String, String> params = new HashMap<String, String>();
        String guid = AESUtil.getGuid();
        params.put("guid", guid);
        //参数说明
        params.put("macid", x6RequestJckBean.macid);
        params.put("userid", x6RequestJckBean.userid);
        params.put("appid", x6RequestJckBean.appid);
        params.put("filetype", x6RequestJckBean.filetype);
        params.put("filename", x6RequestJckBean.filename);
        return jointUrlPost(class_x6, func_class_deleteSDFile, params);
    }


}
