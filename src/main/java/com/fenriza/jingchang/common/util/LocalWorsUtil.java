/*
 * Lists every file in the local video directory as a LocalWorkVideoInfo and gives each one a cover
 * image. For each video it extracts a mini thumbnail, writes it into the cover directory and
 * records that path. This happens on the calling thread on every call, so it costs time in
 * proportion to the number of videos. The list is then sorted by the natural ordering of
 * LocalWorkVideoInfo.
 */
package com.fenriza.jingchang.common.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalWorsUtil {

    public static List<LocalWorkVideoInfo> getLocalWorks() {
        List<LocalWorkVideoInfo> localWorks = new ArrayList<LocalWorkVideoInfo>();
        List<File> localVideos = FileUtil.listFile(FileUtil.getLocalVideoDir().getAbsolutePath());
        List<File> coverFiles = FileUtil.listFile(FileUtil.getCoverDir().getAbsolutePath());
        for (File file : localVideos) {
            LocalWorkVideoInfo videoInfo = new LocalWorkVideoInfo();
            videoInfo.setVideo_path(file.getAbsolutePath());
            // When no thumbnail can be made, the info keeps no cover path, but the video is still
            // listed.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // The cover is named after the video file without its extension plus ".jpg", so
                // each call overwrites the previous cover for that video.
                File coverFile = saveBitmap(bitmap, FileUtil.getCoverDir() + "/"
                        + FileUtil.getFileNameNoFormat(file.getAbsolutePath()) + ".jpg");
                videoInfo.setVideocover_path(coverFile.getAbsolutePath());
            }
            localWorks.add(videoInfo);
        }
        // Needs LocalWorkVideoInfo to be Comparable, or sort throws ClassCastException.
        Collections.sort(localWorks);
        return localWorks;
    }

    /**
     * Always writes PNG data, whatever the file extension, and PNG ignores the quality value. The
     * File is returned even when the write failed or there is no bitmap.
     */
    public static File saveBitmap(Bitmap bm, String fileName) {
        File f = new File(fileName);
        if (bm == null) {
            return f;
        }
        FileOutputStream out = null;
        try {
            // Creates or truncates the file. A failure here or in compress is only logged and can
            // leave an empty or partial file.
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }
}
