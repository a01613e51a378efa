/*
 * Decides how to open a camera, recording or picture item. Pictures open directly. Other items are
 * first looked up on the server with the stored user id, the token and an optional password. The
 * permission in the reply then chooses among a no-permission dialog, the password screen, a result
 * handed back to the caller, or the live or recorded player. A loading dialog appears only when no
 * password is passed, and a static handler dismisses the shared dialog, mostly one second after
 * the next screen starts. openVideoNoPermission skips the server check and chooses the screen from
 * the category alone.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetLiveInfoRP;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.video.picture.PhotoDetailsActivity;
import com.fenriza.jingchang.video.play.CheckPasswordActivity;
import com.fenriza.jingchang.video.play.VideoPlayActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;

import org.json.JSONObject;

public class VideoPermissionUtil {
    /**
     * Message code that asks handler to dismiss the shared DialogUtil dialog.
     */
    private static final int CANCLE_DIALOG = 100;

    /**
     * Callers post CANCLE_DIALOG with a one-second delay; removeMessages withdraws a pending one
     * before it is posted again.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CANCLE_DIALOG:
                    DialogUtil.getInstance().disMissDialog();
                    break;

            }
        }
    };

    /**
     * @param activity
     * @param videoInfo (category_id： 视频分类id 1、摄像机 2、视频 3、图片)
     * @return 始终返回true
     */
    public static boolean openVideo(final Activity activity, VideoInfo videoInfo) {
        // Passes no password and no callback, so the user sees the result only through dialogs,
        // screens and toasts.
        openVideo(activity, videoInfo, null, null);
        return true;
    }

    /**
     * @param activity
     * @param mVideoInfo (category_id： 视频分类id 1、摄像机 2、视频 3、图片)
     * @param password 为空时显示加载框，需要密码时打开密码校验页面
     * @param callback 可为空
     */
    public static void openVideo(final Activity activity, final VideoInfo mVideoInfo, final String password, final CheckVideoPwdCallback callback) {
        // Category 3, a picture, skips the server lookup and permission check, and any open dialog
        // is dismissed right after the screen starts.
        if (mVideoInfo.getCategory_id() == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, PhotoDetailsActivity.class);
            intent.putExtra("videoInfo", mVideoInfo);
            activity.startActivity(intent);

            DialogUtil.getInstance().disMissDialog();
        } else {
            // The loading dialog shows the owner's image when the item has a user. It appears only
            // when no password is passed, and both response callbacks dismiss it under the same
            // condition.
            if (TextUtils.isEmpty(password)) {
                if (mVideoInfo.getUser() != null) {
                    DialogUtil.getInstance().showGifLoadDialog(activity, mVideoInfo.getUser().getImage());
                } else {
                    DialogUtil.getInstance().showGifLoadDialog(activity, null);
                }
            }
            final String user_id = ShareUtil.getInstance().get("user_id");
            final String user_token_src = ShareUtil.getInstance().get("user_token");

            // The lookup sends the item's camera id, the stored user id and token, and the
            // password, which may be null.
            GetLiveInfoRP rp = new GetLiveInfoRP(mVideoInfo.getCamera_id(), user_id, user_token_src, password);
            HttpTaskCallBack httpTaskCallBack = new HttpTaskCallBack() {

                @Override
                public void onOK(RespondInitial result) {
                    // The dialog is dismissed one second later, not at once; the permission
                    // branches below may withdraw and re-post this message.
                    if (TextUtils.isEmpty(password)) {
                        handler.sendEmptyMessageDelayed(CANCLE_DIALOG, 1000);
                    }
                    // If the activity is gone or finishing, nothing else happens, not even the
                    // callback.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    Gson gson = new Gson();
                    VideoInfo videoInfo = null;
                    try {
                        // Parsing with JSONObject first makes malformed JSON throw before Gson
                        // runs, so videoInfo stays null and the else branch below reports
                        // onPwdWrong.
                        JSONObject json = new JSONObject(result.getTag());
                        videoInfo = gson.fromJson(result.getTag(), VideoInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (videoInfo != null) {
                        // Permission "4" means no access. "2" requires a password unless the
                        // requester owns the video; a missing user counts as not the owner. Any
                        // other value opens directly.
                        if ("4".equals(videoInfo.getPermission())) {
                            DialogUtil.getInstance().showNoPermissionDialog(activity, "您无权限观看此视频。");
                            if (callback != null) {
                                callback.onFail(null);
                            }
                        } else if ("2".equals(videoInfo.getPermission()) && (videoInfo.getUser() == null || !videoInfo.getUser().getUser_id().equals(user_id))) {
                            if (TextUtils.isEmpty(password)) {
                                // 如果没有密码，打开密码校验页面
                                handler.removeMessages(CANCLE_DIALOG);
                                Intent intent = new Intent(activity, CheckPasswordActivity.class);
                                intent.putExtra("videoInfo", mVideoInfo);
                                activity.startActivity(intent);
                                handler.sendEmptyMessageDelayed(CANCLE_DIALOG, 1000);
                            } else {
                                // 如果有密码，检测视频地址是否为空
                                if (callback != null) {
                                    // A non-empty play_url is taken as the sign that the password
                                    // was accepted; an empty or missing one is reported as a wrong
                                    // password.
                                    if (videoInfo.getUrl() != null && !TextUtils.isEmpty(videoInfo.getUrl().getPlay_url())) {
                                        callback.onOK(videoInfo);
                                    } else {
                                        callback.onPwdWrong();
                                    }
                                }
                            }
                        } else {
                            // Owners of a password-protected item, and every other permission
                            // value, reach this branch; the player opens and the callback also
                            // gets the fetched info.
                            openVideoForType(activity, videoInfo);
                            if (callback != null) {
                                callback.onOK(videoInfo);
                            }
                        }
                    } else {
                        // A reply that gives no VideoInfo is reported as a wrong password, not as
                        // a failure.
                        if (callback != null) {
                            callback.onPwdWrong();
                        }
                    }
                }

                @Override
                public void onFail(RespondInitial result) {
                    // On failure the dialog is dismissed at once, with no delay.
                    if (TextUtils.isEmpty(password)) {
                        DialogUtil.getInstance().disMissDialog();
                    }
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Without a callback the server message is shown as a toast. With one, code
                    // 400 is reported as a wrong password and any other failure is forwarded
                    // as-is.
                    if (callback == null) {
                        if (result != null) {
                            ToastUtils.toast(result.getMsg());
                        }
                    } else {
                        if (result != null && 400 == result.getCode()) {
                            callback.onPwdWrong();
                        } else {
                            callback.onFail(result);
                        }
                    }
                }
            };
            boolean isSend = MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_detail", rp, httpTaskCallBack);
            // A false return from requestSRV reaches the caller as a failure with a null result.
            if (!isSend) {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        }
    }

    /**
     * Category 2 opens the recording details screen and any other category opens the live player;
     * the dialog is dismissed one second after launch.
     */
    public static void openVideoForType(final Activity activity, VideoInfo videoInfo) {
        Intent intent;
        if (videoInfo.getCategory_id() == 2) {// 录像
            intent = new Intent(activity, RecordDetailsActivity.class);
            intent.putExtra("videoInfo", videoInfo);
        } else {// 直播
            intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra("videoInfo", videoInfo);
        }
        activity.startActivity(intent);
        handler.sendEmptyMessageDelayed(CANCLE_DIALOG, 1000);
    }

    /**
     * 不检查权限直接打开
     *
     * @param activity
     * @param mVideoInfo
     */
    public static void openVideoNoPermission(final Activity activity, final VideoInfo mVideoInfo) {
        // Opens the screen for categories 1, 2 and 3 without any server lookup, provided the
        // network is connected. Any other category shows an error toast, dismisses the dialog and
        // starts nothing.
        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
            ToastUtils.toast("网络连接已断开,请检查网络");
        } else {
            Intent intent = new Intent();
            switch (mVideoInfo.getCategory_id()) {
                case 1://摄像机
                    intent.setClass(activity, VideoPlayActivity.class);
                    break;
                case 2://视频
                    intent.setClass(activity, RecordDetailsActivity.class);
                    break;
                case 3://图片
                    intent.setClass(activity, PhotoDetailsActivity.class);
                    break;
                default:
                    ToastUtils.showToast("视频或图片类型出错");
                    DialogUtil.getInstance().disMissDialog();
                    return;
            }
            intent.putExtra("videoInfo", mVideoInfo);
            activity.startActivity(intent);

            DialogUtil.getInstance().disMissDialog();
        }
    }
}
