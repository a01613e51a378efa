/*
 * Shares a video or an activity item through ShareSDK. shareTo and shareToActive fill
 * Platform.ShareParams and call share on the named platform. shareToBefore fills an OnekeyShare
 * and shows it in silent mode for that platform. Each variant attaches a listener that shows a
 * toast on error, completion or cancel. On completion it also sends camera_set_share_count to the
 * server with a camera or special ID. Text is the optional explanation plus a newline, and one
 * share URL fills url, titleUrl and siteUrl.
 */
package com.fenriza.jingchang.common.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

import java.util.HashMap;

public class ShareSDKUtil {
    static private final String TAG = "ShareSDKUtil";

    /**
     * The only variant that checks the platform name and the returned platform. With an empty name
     * or no platform, nothing is shared and no toast appears.
     */
    public static void shareTo(final VideoInfo videoInfo, String platform_name) {
        Platform.ShareParams sp = new Platform.ShareParams(platform_name);
        sp.setShareType(6);
        // Text stays empty when there is no explanation. Otherwise it is the explanation followed
        // by a newline.
        StringBuffer buffer = new StringBuffer();
        if (!StringUtils.isEmpty(videoInfo.getExplain()))
            buffer.append(videoInfo.getExplain() + "\n");
        sp.setText(buffer.toString());
        sp.setTitle(videoInfo.getName());
        // Prefers the video's mini image and falls back to the uploader's image when it is empty.
        if (!TextUtils.isEmpty(videoInfo.getImage_mini())) {
            sp.setImageUrl(videoInfo.getImage_mini());
        } else {
            sp.setImageUrl(videoInfo.getUser().getImage());
        }
        sp.setUrl(videoInfo.getUrl().getShare_url());
        sp.setTitleUrl(videoInfo.getUrl().getShare_url());
        sp.setComment("");
        sp.setSite("");
        sp.setSiteUrl(videoInfo.getUrl().getShare_url());
        Platform platform = null;
        if (!TextUtils.isEmpty(platform_name))
            platform = ShareSDK.getPlatform(platform_name);
        if (null != platform) {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    LogUtils.e(TAG, "shareTo_onError");
                    ToastUtils.toast("分享失败");
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    LogUtils.i(TAG, "shareTo_onComplete");
                    ToastUtils.toast("分享成功");
                    // Sent only after a completed share. The reply is logged on success and
                    // ignored on failure.
                    MyAsyncTaskUtil.getInstance().requestSRV("camera_set_share_count", videoInfo.getCamera_id(),new HttpTaskCallBack() {
                        @Override
                        public void onOK(RespondInitial result) {
                            LogUtils.i(TAG, "camera_set_share_count ------OK");
                        }

                        @Override
                        public void onFail(RespondInitial result) {

                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    LogUtils.e(TAG, "shareTo_onCancel");
                    ToastUtils.toast("分享取消");
                }
            });
            platform.share(sp);
        }
    }
    /**
     * Same steps as shareTo, but it reads ActiveBin fields directly and uses getPlatform's result
     * without shareTo's empty-name and null checks.
     */
    public static void shareToActive(final ActiveBin activeBin, String platform_name) {
        Platform.ShareParams sp = new Platform.ShareParams(platform_name);
        sp.setShareType(6);
        StringBuffer  buffer=new StringBuffer();
        if (!StringUtils.isEmpty(activeBin.getExplain()))
            buffer.append(activeBin.getExplain() + "\n");
        sp.setText(buffer.toString());
        sp.setTitle(activeBin.getName());
        // Prefers image_mini and falls back to the item's main image.
        if(!TextUtils.isEmpty(activeBin.image_mini)){
            sp.setImageUrl(activeBin.image_mini);
        }else {
            sp.setImageUrl(activeBin.getImage());
        }
        sp.setUrl(activeBin.share_url);
        sp.setTitleUrl(activeBin.share_url);
        sp.setComment("");
        sp.setSite("");
        sp.setSiteUrl(activeBin.share_url);
        Platform platform = ShareSDK.getPlatform(platform_name);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(TAG, "shareTo_onError");
                ToastUtils.toast("分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.i(TAG, "shareTo_onComplete");
                ToastUtils.toast("分享成功");
                // Uses the same camera_set_share_count key as the video variants, but sends the
                // special ID instead of a camera ID.
                MyAsyncTaskUtil.getInstance().requestSRV("camera_set_share_count", activeBin.getSpecial_id(),new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        LogUtils.i(TAG, "camera_set_share_count ------OK");
                    }

                    @Override
                    public void onFail(RespondInitial result) {

                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtils.e(TAG, "shareTo_onCancel");
                ToastUtils.toast("分享取消");

            }
        });
        platform.share(sp);
    }
    /**
     * Unlike shareTo, it sets the listener on the Platform object and then lets OnekeyShare
     * perform the share for the same platform name.
     */
    public static void shareToBefore(Context context, final VideoInfo videoInfo, String platform_name, boolean isPrivacy) {
        OnekeyShare sp = new OnekeyShare();
        StringBuffer  buffer=new StringBuffer();
        if(isPrivacy){
            // With isPrivacy set, a password line comes first. For example, password 1234 and
            // explanation hi give "密码:1234\nhi\n".
            buffer.append("密码:" +videoInfo.getPassword()+ "\n");
        }
        if (!StringUtils.isEmpty(videoInfo.getExplain()))
            buffer.append(videoInfo.getExplain() + "\n");
        sp.setText(buffer.toString());
        sp.setTitle(videoInfo.getName());
        // The order is the reverse of shareTo: the uploader's image first, with the mini image as
        // the fallback.
        if(!TextUtils.isEmpty(videoInfo.getUser().getImage())){
            sp.setImageUrl(videoInfo.getUser().getImage());
        }else {
            sp.setImageUrl(videoInfo.getImage_mini());
        }
        sp.setUrl(videoInfo.getUrl().getShare_url());
        sp.setTitleUrl(videoInfo.getUrl().getShare_url());
        sp.setComment("");
        sp.setSite("");
        sp.setSiteUrl(videoInfo.getUrl().getShare_url());
        Platform platform = ShareSDK.getPlatform(platform_name);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(TAG, "shareTo_onError");
                ToastUtils.toast("分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.i(TAG, "shareTo_onComplete");
                ToastUtils.toast("分享成功");
                MyAsyncTaskUtil.getInstance().requestSRV("camera_set_share_count", videoInfo.getCamera_id(),new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        LogUtils.i(TAG, "camera_set_share_count ------OK");
                    }

                    @Override
                    public void onFail(RespondInitial result) {

                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtils.e(TAG, "shareTo_onCancel");
                ToastUtils.toast("分享取消");

            }
        });
        // The platform name and silent mode are set just before show, which starts the share with
        // the given context.
        sp.setPlatform(platform_name);
        sp.setSilent(true);
        sp.show(context);

    }

}
