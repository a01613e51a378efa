/*
 * Wraps the Universal Image Loader singleton with app-wide display settings and adds local bitmap
 * helpers for decoding and blurring. initImageLoader must run once, before any displayImage call,
 * because the shared ImageLoader refuses to display until it has a configuration. initImageLoader
 * also builds defultOptions, which displayImage uses when no options are passed. displayImage
 * turns camera paths, data paths and numeric resource ids into loader URIs before handing them on.
 * decodeBitmap, blur and blurBitmap work on bitmaps directly and do not use the loader.
 */
package com.fenriza.jingchang.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.application.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /**
     * Same singleton that initImageLoader configures, so it can only display once that
     * configuration exists.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 相机图片保存位置
     */
    public static final String sdPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";

    public static final int NO_ROUND = -1;
    /**
     * The radius is in dp and is far larger than a normal image side, so corners come out as round
     * as the image allows.
     */
    public static final int roundMax = 1000;// 最大圆角
    public static final int userHeightImage = 320;

    /**
     * Longest side, in pixels, above which decodeBitmap starts subsampling.
     */
    private static final int imageMaxSize = 1980;// 解码本地图片的最大边长
    private static DisplayImageOptions defultOptions;
    /**
     * Round display with the general placeholder. roundOptions2 below is identical except for its
     * stub image.
     */
    public static DisplayImageOptions roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
            .showStubImage(R.drawable.icon_default) // resource or drawable
            .displayer(new RoundedBitmapDisplayer(ScreenSizeUtil.dp2px(ImageUtil.roundMax))).build();

    public static DisplayImageOptions roundOptions2 = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
            .showStubImage(R.drawable.icon_headphoto) // resource or drawable
            .displayer(new RoundedBitmapDisplayer(ScreenSizeUtil.dp2px(ImageUtil.roundMax))).build();

    /**
     * URI scheme prefixes that the loader reads as a drawable resource id or a local file.
     */
    public static String drawable = "drawable://";
    public static String file = "file://";

    /**
     * Calling it again keeps the first defultOptions but builds a fresh configuration and passes
     * it to init.
     */
    public static void initImageLoader(Context context) {

        if (defultOptions == null) {
            // 使用DisplayImageOption.Builder()创建DisplayImageOptions
            defultOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                    .showStubImage(R.drawable.icon_default) // resource or drawable
                    .build();
        }

        // 使用ImageLoaderConfiguration.Builder创建配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 100, null)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(1024 * 1024 * 2).discCacheSize(50 * 1024 * 1024) // 文件缓存大小50MB
                .discCacheFileCount(1000) // 缓存的文件数量
                .defaultDisplayImageOptions(defultOptions)
                .build();
        // 全局初始化此配置
        ImageLoader.getInstance().init(config);

    }

    /**
     * A round_size of 0 leaves the loader's default displayer in place, so corners stay square;
     * any other value is taken as dp.
     */
    public static DisplayImageOptions initOptions(int onDefultLoad_btm, int round_size) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .showStubImage(onDefultLoad_btm);
        if (round_size != 0) {
            builder.displayer(new RoundedBitmapDisplayer(ScreenSizeUtil.dp2px(round_size)));
        }

        if (onDefultLoad_btm != 0) {
            builder.showStubImage(onDefultLoad_btm);
        }
        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * Same cached RGB_565 settings as initOptions, but with no stub image.
     */
    public static DisplayImageOptions getRoundOptions(int round_size) {
        DisplayImageOptions roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .displayer(new RoundedBitmapDisplayer(ScreenSizeUtil.dp2px(round_size))).build();
        return roundOptions;
    }

    /**
     * 加载图片，options为null时使用默认配置
     */
    public static void displayImage(String uri, ImageView view, DisplayImageOptions options) {

        // A null uri is ignored and the view keeps whatever it already shows.
        if (uri != null) {
            if (uri.startsWith(sdPath)) {
                uri = file + uri;
            } else if (StringUtils.isNumeric(uri)) {
                uri = drawable + uri;
            } else if (uri.startsWith("/data")) {
                uri = file + uri;
            }
            imageLoader.displayImage(uri, view,
                    options == null ? defultOptions : options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage
                                ) {
                            // Forces a redraw once the bitmap arrives; the other callbacks do
                            // nothing.
                            view.invalidate();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    /**
     * 默认加载
     */
    /**
     * Loads an image on the calling (worker) thread and returns it, or null when it can't be had;
     * UIL 1.8.6 has no loadImageSync, so this downloads and decodes it itself.
     */
    public static Bitmap loadImageSync(String uri) {
        try {
            // A malformed URL also arrives as an IOException, so it yields null as well.
            InputStream in = new URL(uri).openStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Uses defultOptions, which is null until initImageLoader has run.
     */
    public static void displayImage(String uri, ImageView view) {

        displayImage(uri, view, null);
    }

    // 加载本地大图，过大时按比例缩小
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, op); // 获取尺寸信息
        // 获取比例大小
        int maxLen = op.outWidth > op.outHeight ? op.outWidth : op.outHeight;
        int be = 0;
        // Integer division: a 4000 px side gives 4/... i.e. 4000/1980 = 2, and 3000 gives 1. A
        // value of 0 or 1 decodes at full size, and the decoder rounds other values down to a
        // power of two, so 6000 gives 3, which acts as 2.
        if (maxLen > imageMaxSize) { // 大图片自动等比例缩放后进行加载
            be = maxLen / imageMaxSize;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            op.inTempStorage = new byte[100 * 1024];
            // RGB_565 uses two bytes per pixel instead of four, with no alpha.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            /* 设置缩放比例 */
            op.inSampleSize = be;
            op.inPurgeable = true;
            op.inInputShareable = true;
            op.inJustDecodeBounds = false;
            // The same Options object is reused, now with inJustDecodeBounds off, so this pass
            // really decodes. Any failure leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(fis, null, op);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static void displayFromSDCard(String path, ImageView iv) {
        String uri = "file://" + path;
        // No options are passed, so the configuration's default options (defultOptions) apply.
        ImageLoader.getInstance().displayImage(uri, iv);
    }

    /**
     * 模糊图片
     */
    public static void blur(Bitmap bkg, ImageView view) {
        float radius = 2;
        // Shrinking by 8 before a radius-2 blur gives a much wider apparent blur for little work.
        // bkg must be at least 8 px on each side, or the overlay would get a zero size, which
        // createBitmap rejects.
        float scaleFactor = 8;

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        int bitmapWidth = bkg.getWidth();
        int bitmapHeight = bkg.getHeight();

        Bitmap overlay = Bitmap.createBitmap((int) (bitmapWidth / scaleFactor),
                (int) (bitmapHeight / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Matrix matrix = new Matrix();
        // The matrix draws bkg scaled by 1/8 so it fills the smaller overlay exactly.
        matrix.postScale(1 / scaleFactor, 1 / scaleFactor);
        canvas.drawBitmap(bkg, matrix, null);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        // The result stays at 1/8 size; the ImageView scales it back up when drawing.
        view.setImageDrawable(new BitmapDrawable(MyApplication.getInstance().getResources(), overlay));
    }

    /**
     * 模糊图片
     */
    public static Bitmap blurBitmap(Bitmap bmp) {
        // Same shrink-then-blur steps as blur, returning the small blurred bitmap instead of
        // setting it on a view.
        float radius = 2;
        float scaleFactor = 8;
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();

        Bitmap overlay = Bitmap.createBitmap((int) (bitmapWidth / scaleFactor),
                (int) (bitmapHeight / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Matrix matrix = new Matrix();
        matrix.postScale(1 / scaleFactor, 1 / scaleFactor);
        canvas.drawBitmap(bmp, matrix, null);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        return overlay;
    }

}
