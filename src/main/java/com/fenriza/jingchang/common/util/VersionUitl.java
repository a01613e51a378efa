/*
 * Checks whether a server-described version is newer than the installed app, downloads the new APK
 * on a background thread, shows its progress in a custom notification and opens the system
 * installer when the download ends. One shared instance holds the download state. startDownload
 * sets target_version and the static DOWNLOADING flag, the worker thread counts bytes into
 * currentFileSize, and a Timer posts that count every 500 ms to the handler, which redraws the
 * notification. The handler also takes the finish and error messages, stops the timer, removes the
 * notification and resets DOWNLOADING. An APK goes to the installer only if its package name and
 * signing set match the running app.
 */
package com.fenriza.jingchang.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VersionBin;
import com.fenriza.jingchang.component.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class VersionUitl {
    /**
     * Message codes for handler. The worker thread and the timer post them, so notification, timer
     * and install work runs on the handler's own thread.
     */
    private static final int DOWNLOAD_UPDATE = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_ERROR = 3;
    private static final int INIT_NOTIFICATION = 4;

    /**
     * Set true when a download starts and reset to false by the handler on finish or error;
     * startDownload does nothing while it is true.
     */
    public static boolean DOWNLOADING = false;

    private static VersionUitl versionUitl;
    /**
     * Internal files directory, used for the download only when sdCardPath is null.
     */
    private String InternalDirPath;
    /**
     * Loaded by the constructor or lazily by getPackageInfo; isUpdate reads this field directly
     * rather than through getPackageInfo.
     */
    private static PackageInfo packageInfo;

    private String file_name = "jingchang.apk";
    private String sdCardPath;
    private String file_path;

    /**
     * Expected APK length from Content-Length, or -1 when the server sends none; it also serves as
     * the progress bar maximum.
     */
    private int file_size = 0;
    /**
     * Bytes written so far; the worker thread increments it and the timer thread reads it for each
     * progress tick.
     */
    private int currentFileSize = 0;
    /**
     * Used both as the notification id and as the PendingIntent request code, so update and cancel
     * calls target the same notification.
     */
    private int Notification_ID = 201512;

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews contentView;
    private Timer timer;
    private TimerTask timerTask;

    private VersionBin target_version;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static VersionUitl getInstantiation() {
        if (versionUitl == null) {
            versionUitl = new VersionUitl();
        }
        return versionUitl;
    }

    /**
     * Caches the running app's package info; on an exception the stack trace is printed and
     * packageInfo keeps its previous value.
     */
    private VersionUitl() {
        try {
            packageInfo = MyApplication.getInstance().getPackageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = MyApplication.getInstance().getPackageInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * Compares the first three dot-separated numeric parts of the offered version name with the
     * installed versionName, most significant first, and returns true only if the offered one is
     * higher. Parts after the third are ignored. A name with fewer than three parts, or a
     * non-numeric part, throws from the parsing below to the caller.
     */
    public static boolean isUpdate(VersionBin versionBean) {
        boolean isUpate = false;
        String new_ver = versionBean.getVersion_name();
        String old_ver = packageInfo.versionName;
        // The dot is escaped because split takes a regular expression, where a bare dot matches
        // any character.
        String[] new_vers = new_ver.split("\\.");
        String[] old_vers = old_ver.split("\\.");
        int[] new_ = new int[3];
        int[] old_ = new int[3];
        new_[0] = Integer.parseInt(new_vers[0]);
        new_[1] = Integer.parseInt(new_vers[1]);
        new_[2] = Integer.parseInt(new_vers[2]);
        old_[0] = Integer.parseInt(old_vers[0]);
        old_[1] = Integer.parseInt(old_vers[1]);
        old_[2] = Integer.parseInt(old_vers[2]);

        // Example: installed 1.2.9, offered 1.3.0 gives major equal, minor 2 < 3, so true;
        // installed 1.3.0, offered 1.2.9 gives false, and equal versions also give false.
        try {
            if (old_[0] == new_[0]) {
                if (old_[1] == new_[1]) {
                    if (old_[2] < new_[2]) {
                        isUpate = true;
                    }
                } else if (old_[1] < new_[1]) {
                    isUpate = true;
                }
            } else if (old_[0] < new_[0]) {
                isUpate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpate;
    }

    /**
     * Returns at once while a download is running. Otherwise it looks for an APK left by an
     * earlier download at the same path the worker thread writes to. If that file parses as a
     * package with the requested versionCode and passes the signature check, it is installed
     * immediately with no download. If not, the file is deleted and a new download thread starts.
     */
    public void startDownload(VersionBin versionBean) {
        if (!DOWNLOADING) {
            sdCardPath = FileUtil.getExternalStorageDirectory(MyApplication.getInstance());
            InternalDirPath = FileUtil.getInternalFileDirectory(MyApplication.getInstance());
            File file = null;
            // External storage is preferred whenever its path is known; the worker thread makes
            // the same choice, so both look at the same file.
            if (sdCardPath != null) {
                file = new File(sdCardPath + "/jingchang/down/" + file_name);
            } else {
                file = new File(InternalDirPath + "/jingchang/down/" + file_name);
            }
            if (file.exists()) {
                PackageManager pm = MyApplication.getInstance().getPackageManager();
                // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
                // such as a partly written download; that case also deletes the file.
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    if (info.versionCode == versionBean.getVersion_code() && hasSameSignature(file)) {
                        openAndInstallApk(file.getAbsolutePath());
                        return;
                    } else {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
            }
            // target_version must be set before the thread starts, because both the thread and
            // initNotification read it.
            target_version = versionBean;
            DOWNLOADING = true;
            new downloadApkThread().start();
        }
    }

    /**
     * Runs the download off the calling thread. It asks the handler to build the notification,
     * then makes one request only to read Content-Length into file_size, then a second request
     * whose body is streamed to disk in 1 KB chunks while currentFileSize counts bytes. It ends by
     * posting DOWNLOAD_FINISH or DOWNLOAD_ERROR, which the handler uses to reset DOWNLOADING and
     * stop the timer.
     */
    private class downloadApkThread extends Thread {
        public void run() {
            DOWNLOADING = true;
            // The notification is built by the handler, not here, and building it also starts the
            // progress timer.
            handler.sendEmptyMessage(INIT_NOTIFICATION);
            // Reset so that a repeated download counts progress from zero; the seek below also
            // relies on this being 0.
            currentFileSize = 0;
            try {
                URL mURL = new URL(target_version.getUrl());
                HttpURLConnection http = (HttpURLConnection) mURL.openConnection();
                http.setConnectTimeout(5 * 1000);
                http.setRequestMethod("GET");
                // If this request fails, file_size keeps whatever value it had before, which is 0
                // on the first download.
                file_size = http.getContentLength();
                http.disconnect();

            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // External directory when available, otherwise internal; both branches write to the
            // fixed file_name and post the same finish or error message.
            if (sdCardPath != null) {
                File dir = new File(sdCardPath + "/jingchang/down/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file_path = dir.getAbsolutePath() + "/" + file_name;
                File savedFile = new File(file_path);
                try {

                    URL mURL = new URL(target_version.getUrl());
                    HttpURLConnection http = (HttpURLConnection) mURL.openConnection();
                    http.setConnectTimeout(5 * 1000);
                    http.setRequestMethod("GET");
                    http.setRequestProperty("Range", "bytes=" + 0 + "-");
                    http.disconnect();
                    InputStream is = http.getInputStream();

                    RandomAccessFile fos = null;
                    try {
                        fos = new RandomAccessFile(savedFile, "rw");
                        // When the length is known, the file is pre-sized to it; otherwise it
                        // grows as chunks are written.
                        if (file_size > 0) {
                            fos.setLength(file_size);
                        }
                        // currentFileSize is 0 here, so writing starts at the beginning of the
                        // file and overwrites any older content.
                        fos.seek(currentFileSize);
                        byte[] buf = new byte[1024];

                        int len = -1;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            currentFileSize += len;
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        is.close();
                    }
                    // Posted only after both streams are closed, so the installer opens a
                    // complete, closed file.
                    handler.sendEmptyMessage(DOWNLOAD_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The handler deletes the partial file on error, so the next startDownload
                    // does not find it.
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                }
            } else {
                File dir = new File(InternalDirPath + "/jingchang/down/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file_path = dir.getAbsolutePath() + "/" + file_name;
                File savedFile = new File(file_path);
                try {

                    URL mURL = new URL(target_version.getUrl());
                    HttpURLConnection http = (HttpURLConnection) mURL.openConnection();
                    http.setConnectTimeout(5 * 1000);
                    http.setRequestMethod("GET");
                    http.setRequestProperty("Range", "bytes=" + 0 + "-");
                    // In this branch file_size is taken again from the download response,
                    // replacing the value from the first request.
                    file_size = http.getContentLength();
                    InputStream is = http.getInputStream();

                    FileOutputStream fos = null;
                    try {
                        byte[] buf = new byte[1024];

                        int len = -1;
                        // Writes to file_path, replacing any bytes already in this file.
                        fos = new FileOutputStream(savedFile);
                        // Makes the file readable by every user, not only the owner, so another
                        // app can read it from internal storage, such as the installer opened with
                        // a file Uri.
                        savedFile.setReadable(true, false);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            currentFileSize += len;
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        is.close();
                    }
                    handler.sendEmptyMessage(DOWNLOAD_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                }
            }
        }
    }

    /**
     * Builds the progress notification from a custom layout with the icon, the target version
     * name, a progress bar and a "0%" label, posts it, then starts the timer. FLAG_AUTO_CANCEL
     * removes it when tapped. The PendingIntent wraps an empty Intent, and FLAG_CANCEL_CURRENT
     * replaces any earlier PendingIntent with the same request code.
     */
    @SuppressWarnings("deprecation")
    private void initNotification() {
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "";
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.version_update_notification);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.tv_version_name, "经常直播更新: " + target_version.getVersion_name());
        contentView.setProgressBar(R.id.progress_bar, 0, 0, false);
        contentView.setTextViewText(R.id.tv_progress, "0%");

        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), Notification_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;

        notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(MyApplication.getInstance().NOTIFICATION_SERVICE);
        notificationManager.notify(Notification_ID, notification);
        initTimer();
    }

    /**
     * Cancels any timer left from a previous download, then starts one that posts DOWNLOAD_UPDATE
     * after 10 ms and every 500 ms after that, with the current byte count in arg1. The timer
     * thread only reads the count and sends the message; the handler redraws the notification.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage(DOWNLOAD_UPDATE);
                msg.arg1 = currentFileSize;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 10, 500);
    }

    /**
     * Sets the bar to progress out of max and the label to a percentage from NumberUtil. For
     * example, 512000 of 1024000 bytes draws the bar half full.
     */
    private void updateProgress(int progress, int max) {
        contentView.setProgressBar(R.id.progress_bar, max, progress, false);
        contentView.setTextViewText(R.id.tv_progress, NumberUtil.FormetDoubleString(NumberUtil.getRate(progress, max)) + "%");
        // The notification is posted again under the same id, because RemoteViews changes only
        // appear once the notification is re-posted.
        notification.contentView = contentView;
        notificationManager.notify(Notification_ID, notification);
    }

    /**
     * Opens the system install screen for the APK at path only if the file exists, is a non-empty
     * regular file and passes hasSameSignature; otherwise it does nothing. FLAG_ACTIVITY_NEW_TASK
     * is required because the activity is started from the application context, not from an
     * Activity.
     */
    public void openAndInstallApk(String path) {
        File file = new File(path);
        if (null != file && file.length() > 0 && file.exists() && file.isFile() && hasSameSignature(file)) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(installIntent);
        }
    }

    /**
     * Returns true only if the archive parses, declares the same package name as the running app,
     * and its set of signing certificates equals the installed app's set. A missing or empty
     * signature list on either side, or a failed package lookup, gives false.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        String packageName = MyApplication.getInstance().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (own == null || own.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, but an archive with any extra or
            // different certificate gives false.
            return new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives all four message codes on the thread that created the singleton, so notification
     * updates, timer shutdown and the install run one at a time there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_UPDATE:
                    updateProgress(msg.arg1, file_size);
                    break;
                case DOWNLOAD_FINISH:
                    // The timer is stopped before the notification is removed so that no new ticks
                    // are scheduled to re-post it.
                    if (timer != null) {
                        timer.cancel();
                        timerTask.cancel();
                    }
                    notificationManager.cancel(Notification_ID);
                    // Reset before the install is started, so a later startDownload can run again
                    // even if the install is declined.
                    DOWNLOADING = false;
                    openAndInstallApk(file_path);
                    break;
                case DOWNLOAD_ERROR:
                    if (timer != null) {
                        timer.cancel();
                        timerTask.cancel();
                    }
                    notificationManager.cancel(Notification_ID);
                    DOWNLOADING = false;
                    // The partial file is deleted so that startDownload does not try to reuse it
                    // later.
                    File file = new File(file_path);
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
                case INIT_NOTIFICATION:
                    initNotification();
                    break;
            }
        }
    };
}
