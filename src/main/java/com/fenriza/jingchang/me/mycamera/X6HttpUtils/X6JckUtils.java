/*
 * Sends device requests through MyAsyncTaskUtil.requestSRV, each under a server function name with
 * an X6RequestJckBean that always carries macid and, for some calls, the stored user_id, appid "1"
 * or filetype. Every response is logged; only openLive and getCloseCamera also forward the outcome
 * to the DataListener registered through getData. The one shared instance also holds the QR bitmap
 * size. It draws a QR code for a string into an ImageView. It saves a downloaded image to external
 * storage on a background thread, then adds it to MediaStore and asks for a media scan.
 */
package com.fenriza.jingchang.me.mycamera.X6HttpUtils;

import com.fenriza.jingchang.common.util.ImageUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.me.mycamera.bean.X6RequestJckBean;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/*************************************************************************************************
 * 摄像头功能
 */

public class X6JckUtils {

    private String TAG = X6JckUtils.class.getSimpleName();
    private static X6JckUtils mX6JckUtils;
    /**
     * Width and height of the QR bitmap in pixels, converted from 300 and 400 dp once when the
     * instance is built; createQRImage uses them for the encoder size, the pixel array length and
     * the row stride.
     */
    private int QR_WIDTH = ScreenSizeUtil.dp2px(300);
    private int QR_HEIGHT = ScreenSizeUtil.dp2px(400);
    /**
     * One listener shared by every request: getData replaces it, and callbacks read the field when
     * a response arrives, so an earlier call's response goes to whichever listener is set at that
     * moment.
     */
    private DataListener dataListener;

    private X6JckUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * listener and the QR size are shared by all callers.
     */
    public static X6JckUtils getInstances() {
        if (mX6JckUtils == null) {
            mX6JckUtils = new X6JckUtils();
        }
        return mX6JckUtils;
    }

    /**
     * 解绑
     */
    public void unbundX6(String macid) {
        // The request carries macid, the stored user_id (an empty string if none is stored) and
        // appid "1"; the function name given to requestSRV selects the server operation.
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_unbund", x6RequestJckBean,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        LogUtils.d(TAG, "回调成功" + result.toString());
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        // Failure callbacks check result for null before logging, while success
                        // callbacks call toString on it directly.
                        if (result != null) {
                            LogUtils.d(TAG, "回调失败" + result.toString());
                        }
                    }

                });
    }

    /**
     * 注册并绑定
     */
    public void registAndbundX6(String macid) {
        // Same request fields as unbundX6, sent under the register-device function name; the
        // outcome is only logged.
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_registerDevice", x6RequestJckBean,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        LogUtils.d(TAG, "回调成功" + result.toString());
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        if (result != null) {
                            LogUtils.d(TAG, "回调失败" + result.toString());
                        }
                    }

                });
    }

    /**
     * 设置接口回调
     *
     * @param listener
     */
    public void getData(DataListener listener) {
        // Set this before openLive or getCloseCamera; a response that arrives with no listener set
        // is only logged.
        this.dataListener = listener;
    }

    /**
     * 打开直播
     *
     * @param macid
     */
    public void openLive(String macid) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_openLive", x6RequestJckBean,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        LogUtils.d(TAG, "回调成功" + result.toString());
                        // On success the response tag goes to isOk; on failure with a result, the
                        // message goes to isFaile.
                        if (dataListener != null) {
                            dataListener.isOk(result.getTag());
                        }
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        if (result != null) {
                            LogUtils.d(TAG, "回调失败" + result.toString());
                            if (dataListener != null) {
                                dataListener.isFaile(result.getMsg());
                            }
                        }
                    }

                });
    }

    /**
     * 获取摄像头存储的图片列表
     *
     * @param macid
     */
    public void getImageList(String macid) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        // appid is not set here, unlike the bind and live calls, so it stays null in this request.
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_getImageList", x6RequestJckBean,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        LogUtils.d(TAG, "回调成功" + result.toString());
                    }

                    @Override
                    public void onFail(RespondInitial result) {
                        if (result != null) {
                            LogUtils.d(TAG, "回调失败" + result.toString());
                        }
                    }

                });
    }

    /**
     * 查看图片或者视频
     *
     * @param macid
     * @param filetype
     */
    public void getViewImage(String macid, String filetype) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        // filetype is passed to the server as given; the response is only logged.
        x6RequestJckBean.filetype = filetype;
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_viewImage", x6RequestJckBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                LogUtils.d(TAG, "回调成功" + result.toString());
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.toString());
                }
            }

        });
    }

    /**
     * 关闭摄像头
     *
     * @param macid
     */
    public void getCloseCamera(String macid) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        // Sends only macid, leaving userid and appid unset.
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_closeCamera", x6RequestJckBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (dataListener != null) {
                    dataListener.isOk(result.getTag());
                }
                LogUtils.d(TAG, "回调成功" + result.toString());
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    if (dataListener != null) {
                        // This call passes the response tag, not the message, to isFaile.
                        dataListener.isFaile(result.getTag());
                    }
                    LogUtils.d(TAG, "回调失败" + result.toString());
                }
            }

        });
    }

    /**
     * 预览查看视频流
     *
     * @param macid
     */
    public void getPreviewVideo(String macid) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = macid;
        // Sends only macid; the response is logged and not handed to the listener.
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_previewVideo", x6RequestJckBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                LogUtils.d(TAG, "回调成功" + result.toString());
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.toString());
                }
            }

        });
    }


    /***********************************************************
     * 生成二维码图片
     *********************************************************/
    public void createQRImage(String content, ImageView sweepIV) {
        try {
            // 判断URL合法性
            if (content == null || "".equals(content) || content.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The character-set hint makes the encoder treat the content as UTF-8, so non-ASCII
            // text is encoded in that charset.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
                    hints);
            // Row-major buffer: pixel (x, y) sits at y * QR_WIDTH + x, so x = 5, y = 2 lands at
            // index 2 * QR_WIDTH + 5.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 按行逐个像素生成二维码图片
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white, both
                        // full-alpha values for ARGB_8888.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // Offset 0 with stride QR_WIDTH copies the whole buffer into the bitmap row by row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            // The view is updated on the caller's thread, so the method has to be called from the
            // UI thread.
            sweepIV.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // An encoding failure is only printed, and no bitmap is set.
            e.printStackTrace();
        }

    }

    /*********************************************************************************
     * 保存图片到本地相册
     *
     * @param context
     * @param imageUrl
     * @param path
     */
    public void saveImageToGallery(final Context context, final String imageUrl, final String path) {
        // Loading and writing run on ThreadManage's executor, so the method returns before the
        // image is saved.
        ThreadManage.getInstances().execute(new Runnable() {
            @Override
            public void run() {
                // If this returns null, the compress call below throws, and the generic catch
                // returns before anything reaches the gallery.
                Bitmap bitmapc = ImageUtil.loadImageSync(imageUrl);
                // 首先保存图片
                File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
                // The result of mkdir is not checked; if the folder cannot be made, opening the
                // stream throws FileNotFoundException and the task returns.
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The file name is the current time in milliseconds followed by .jpg.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Writes JPEG at quality 100 through the stream that the finally block closes.
                    bitmapc.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Returning here skips the gallery insert and the scan broadcast, so a failed
                    // write is never registered; finally still closes the stream.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // Runs only once the file above has been written.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The scan request names the file just written.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        });
    }

    /**
     * 摄像头回调接口
     */
    public interface DataListener {
        /**
         * Receives the response tag on success.
         */
        void isOk(String mag);

        /**
         * Receives the message for openLive failures and the tag for getCloseCamera failures.
         */
        void isFaile(String msg);
    }

}
