package com.fenriza.jingchang.component.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fenriza.jingchang.common.util.ServiceUtils;
import com.fenriza.jingchang.component.service.UploadService;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalWorksDao {
    /**
     * Observers registered for this URI through the content resolver are told of each delete and
     * update made here.
     */
    private Uri uri = Uri.parse("content://localworks");
    private Context context;
    /**
     * A private helper built per LocalWorksDao with the package-private constructor, separate from
     * MyDbhelper's shared instance.
     */
    private MyDbhelper mHelper;

    public LocalWorksDao(Context context) {
        super();
        this.context = context;
        mHelper = new MyDbhelper(context);
    }

    public void addLocalVideo(LocalWorkVideoInfo localVideo) {
        // local_id isn't put, so SQLite assigns the next autoincrement id; the passed object's own
        // local id is ignored and is not set to the new one.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //插入key-values值
        values.put("source_camera_id", localVideo.getSource_camera_id());
        values.put("video_path", localVideo.getVideo_path());
        values.put("videocover_path", localVideo.getVideocover_path());
        values.put("video_name", localVideo.getVideo_name());
        values.put("video_explain", localVideo.getVideo_explain());
        values.put("video_duration", localVideo.getVideo_duration());
        values.put("video_address", localVideo.getVideo_address());
        values.put("permission", localVideo.getPermission());
        values.put("password", localVideo.getPassword());
        values.put("upload_state", localVideo.getUpload_state());
        values.put("upload_progress", localVideo.getUpload_progress());
        values.put("user_id",localVideo.getUser_id());
        values.put("special_id",localVideo.getSpecial_id());
        //插入数据
        db.insert("localworks", null, values);
        db.close();

    }

    /**
     * 删除本地缓存视频
     */
    public int delLocalVideo(LocalWorkVideoInfo localVideo) {
        // The row is removed first and the files afterwards; the returned count covers rows only,
        // 0 when no row has this local id, and the files are still deleted in that case.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        //删除
        int delCount = db.delete("localworks", "local_id=?", new String[]{localVideo.getLocal_id() + ""});
        //断开连接
        db.close();
        //删除文件
        if (localVideo.getVideoCover() != null) {
            localVideo.getVideoCover().delete();
        }
        if (localVideo.getVideo() != null) {
            localVideo.getVideo().delete();
        }
        context.getContentResolver().notifyChange(uri, null);
        return delCount;

    }

    /**
     * 更新数据
     */
    public int updateLocalVideo(LocalWorkVideoInfo localVideo) {
        // Every column but local_id is overwritten from the object, so all fields should be filled
        // before calling; local_id only selects the row.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("source_camera_id", localVideo.getSource_camera_id());
        values.put("video_path", localVideo.getVideo_path());
        values.put("videocover_path", localVideo.getVideocover_path());
        values.put("video_name", localVideo.getVideo_name());
        values.put("video_explain", localVideo.getVideo_explain());
        values.put("video_duration", localVideo.getVideo_duration());
        values.put("video_address", localVideo.getVideo_address());
        values.put("permission", localVideo.getPermission());
        values.put("password", localVideo.getPassword());
        values.put("upload_state", localVideo.getUpload_state());
        values.put("upload_progress", localVideo.getUpload_progress());
        values.put("user_id",localVideo.getUser_id());
        values.put("special_id",localVideo.getSpecial_id());
        // Returns 1 when the row exists and 0 when the local id matches nothing, since local_id is
        // the primary key.
        int updateCount = db.update("localworks", values, "local_id=?", new String[]{localVideo.getLocal_id() + ""});
        //断开连接
        db.close();
        context.getContentResolver().notifyChange(uri, null);
        return updateCount;

    }

    /**
     * 查询全部数据
     */
    public List<LocalWorkVideoInfo> getAllLocalVideo() {
        // Reads every row with no filter and no ORDER BY; the order of the result comes from the
        // sort at the end.
        List<LocalWorkVideoInfo> localVideos = new ArrayList<LocalWorkVideoInfo>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query("localworks", null, null, null, null, null, null);
        //声明一个封装类的对象
        LocalWorkVideoInfo localVideo;
        //将光标中的数据封装到对象中
        while (cursor.moveToNext()) {
            //实例化一个对象
            localVideo = new LocalWorkVideoInfo();
            //给对象赋值
            localVideo.setLocal_id(cursor.getInt(cursor.getColumnIndex("local_id")));
            localVideo.setSource_camera_id(cursor.getString(cursor.getColumnIndex("source_camera_id")));
            localVideo.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
            localVideo.setVideocover_path(cursor.getString(cursor.getColumnIndex("videocover_path")));
            localVideo.setVideo_name(cursor.getString(cursor.getColumnIndex("video_name")));
            localVideo.setVideo_explain(cursor.getString(cursor.getColumnIndex("video_explain")));
            localVideo.setVideo_duration(cursor.getString(cursor.getColumnIndex("video_duration")));
            localVideo.setVideo_address(cursor.getString(cursor.getColumnIndex("video_address")));
            localVideo.setPermission(cursor.getString(cursor.getColumnIndex("permission")));
            localVideo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            // upload_state and upload_progress are declared varchar in the table but are read as
            // ints here, relying on SQLite's conversion of the stored value.
            localVideo.setUpload_state(cursor.getInt(cursor.getColumnIndex("upload_state")));
            localVideo.setUpload_progress(cursor.getInt(cursor.getColumnIndex("upload_progress")));
            localVideo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            localVideo.setSpecial_id(cursor.getString(cursor.getColumnIndex("special_id")));

            //将封装好的对象添加到集合中
            localVideos.add(localVideo);
        }
        cursor.close();

        //断开连接
        db.close();
        // Sorting uses LocalWorkVideoInfo's own comparison, so the returned order depends on how
        // that class compares; an empty table gives an empty list.
        Collections.sort(localVideos);
        return localVideos;
    }

    /**
     * 通过视频视频路径查询视频
     */
    public LocalWorkVideoInfo findVideoByVideoPath(LocalWorkVideoInfo localVideo) {
        // The passed object is both the key and the result: its fields are overwritten in place
        // from the first row with the same video_path, and it comes back unchanged when no row
        // matches, so a miss shows only as fields such as the local id keeping their old values.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        //查询数据
        String sql = "select * from localworks where video_path=?";
        //获取返回的数据
        Cursor cursor = db.rawQuery(sql, new String[]{localVideo.getVideo_path()});
        //判断是否有数据
        if (cursor != null && cursor.moveToNext()) {
            //给对象赋值
            localVideo.setLocal_id(cursor.getInt(cursor.getColumnIndex("local_id")));
            localVideo.setSource_camera_id(cursor.getString(cursor.getColumnIndex("source_camera_id")));
            localVideo.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
            localVideo.setVideocover_path(cursor.getString(cursor.getColumnIndex("videocover_path")));
            localVideo.setVideo_name(cursor.getString(cursor.getColumnIndex("video_name")));
            localVideo.setVideo_explain(cursor.getString(cursor.getColumnIndex("video_explain")));
            localVideo.setVideo_duration(cursor.getString(cursor.getColumnIndex("video_duration")));
            localVideo.setVideo_address(cursor.getString(cursor.getColumnIndex("video_address")));
            localVideo.setPermission(cursor.getString(cursor.getColumnIndex("permission")));
            localVideo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            localVideo.setUpload_state(cursor.getInt(cursor.getColumnIndex("upload_state")));
            localVideo.setUpload_progress(cursor.getInt(cursor.getColumnIndex("upload_progress")));
            localVideo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            localVideo.setSpecial_id(cursor.getString(cursor.getColumnIndex("special_id")));

        }
        if (cursor != null) {
            cursor.close();
        }

        //断开连接
        db.close();
        return localVideo;

    }

    /**
     * 通过但条数据的ID查询视频
     */
    public LocalWorkVideoInfo findVideoByLocalId(LocalWorkVideoInfo localVideo) {
        // Works like findVideoByVideoPath but keys on local_id, which as the primary key matches
        // at most one row.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        //查询数据
        String sql = "select * from localworks where local_id=?";
        //获取返回的数据
        Cursor cursor = db.rawQuery(sql, new String[]{localVideo.getLocal_id() + ""});
        //判断是否有数据，并移动指针到第一条数据
        if (cursor != null && cursor.moveToNext()) {
            //给对象赋值
            localVideo.setLocal_id(cursor.getInt(cursor.getColumnIndex("local_id")));
            localVideo.setSource_camera_id(cursor.getString(cursor.getColumnIndex("source_camera_id")));
            localVideo.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
            localVideo.setVideocover_path(cursor.getString(cursor.getColumnIndex("videocover_path")));
            localVideo.setVideo_name(cursor.getString(cursor.getColumnIndex("video_name")));
            localVideo.setVideo_explain(cursor.getString(cursor.getColumnIndex("video_explain")));
            localVideo.setVideo_duration(cursor.getString(cursor.getColumnIndex("video_duration")));
            localVideo.setVideo_address(cursor.getString(cursor.getColumnIndex("video_address")));
            localVideo.setPermission(cursor.getString(cursor.getColumnIndex("permission")));
            localVideo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            localVideo.setUpload_state(cursor.getInt(cursor.getColumnIndex("upload_state")));
            localVideo.setUpload_progress(cursor.getInt(cursor.getColumnIndex("upload_progress")));
            localVideo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            localVideo.setSpecial_id(cursor.getString(cursor.getColumnIndex("special_id")));
        }
        if (cursor != null) {
            cursor.close();
        }

        //断开连接
        db.close();
        return localVideo;

    }

    /**
     * 判断上次意外关闭后，是否还有正在等待上传和正在上传的任务。 将等待上传和正在上传的任务设置成新任务。同时删除不存在的视频
     */
    public List<LocalWorkVideoInfo> alertUploadState(List<LocalWorkVideoInfo> localVideos) {
        // Nothing is changed while UploadService is running, as reported by
        // ServiceUtils.isServiceWork; the list is then returned as given.
        if (!ServiceUtils.isServiceWork(context, UploadService.class.getName())) {
            for (int x = 0; x < localVideos.size(); x++) {
                // States 3 and 4 become state 2 with progress 0, and the change is written at once
                // through updateLocalVideo.
                if (localVideos.get(x).getUpload_state() == 4 || localVideos.get(x).getUpload_state() == 3) {
                    LocalWorkVideoInfo videoInfo = localVideos.get(x);
                    videoInfo.setUpload_state(2);
                    videoInfo.setUpload_progress(0);
                    updateLocalVideo(videoInfo);
                }
                // This check runs on every entry, including one just reset above, so a reset
                // record whose video is gone is first updated and then deleted.
                if (localVideos.get(x).getVideo() == null || !localVideos.get(x).getVideo().exists()) {
                    delLocalVideo(localVideos.get(x));
                    // Removing index x shifts the next entry down into x, so x is stepped back to
                    // look at it on the next pass; e.g. for [A, B, C] with B's video missing, B is
                    // deleted at x = 1, x becomes 0, the loop raises it to 1 and C is checked.
                    localVideos.remove(x);
                    x--;
                }
            }
        }
        // The same list object passed in is returned, shortened by the removed entries, so the
        // caller's list is changed as well.
        return localVideos;
    }

}
