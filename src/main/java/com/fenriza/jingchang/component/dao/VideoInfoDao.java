/*
 * Keeps lists of VideoInfo in the video_list table as Java-serialized blobs, one row per data_tag,
 * using the database from MyDbhelper.getInstens. Each save method serializes the whole list, reads
 * the row back through its matching getter, and then inserts or updates the row for that tag. Each
 * getter queries the tag, deserializes the json_metadata blob, and returns null when no row exists
 * or reading fails. The record list is stored under a private tag, while live lists use a tag
 * supplied by the caller, such as the two public constants.
 */
package com.fenriza.jingchang.component.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenriza.jingchang.common.entity.VideoInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class VideoInfoDao {
    /**
     * Values for the data_tag column; each tag names a single row, so saving under a tag replaces
     * the list stored there before.
     */
    private static final String VIDEO_LIST_RECORD_ID = "1";
    public static final String VIDEO_LIST_LIVE_ID = "2";
    public static final String VIDEO_LIST_NB_LIVE_ID = "3";
    Context context;
    public VideoInfoDao(Context context){
        this.context = context;
    }

    /**
     * Serialization and database errors are printed and swallowed, so a failed save leaves any
     * earlier row as it was and the caller cannot tell.
     */
    public void saveRecord(List<VideoInfo> videoInfos){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(videoInfos);
            oos.flush();
            byte[] buff = bos.toByteArray();
            oos.close();
            bos.close();
            //存进数据库
            MyDbhelper dbhelper = MyDbhelper.getInstens(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("json_metadata", buff);
            cv.put("data_tag", VIDEO_LIST_RECORD_ID);
            // An insert happens only when no list can be read back and an update for the tag
            // matches no rows. A row that exists but cannot be deserialized is therefore
            // overwritten rather than duplicated, and a readable existing row goes straight to the
            // update in the else branch.
            List<VideoInfo> res = getRecord();
            if (res == null && db.update("video_list", cv, "data_tag = ? ", new String[]{VIDEO_LIST_RECORD_ID}) == 0) {//为空，插入
                db.insert("video_list", null, cv);
            } else {//不为空，修改
                db.update("video_list", cv, "data_tag = ? ", new String[]{VIDEO_LIST_RECORD_ID});
            }
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first matching row; the null it returns for a missing or unreadable row is
     * what saveRecord treats as empty.
     */
    public List<VideoInfo> getRecord() {
        List<VideoInfo> videoInfos = null;
        MyDbhelper dbhelper = MyDbhelper.getInstens(context);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.query("video_list", null, "data_tag = ? ", new String[]{VIDEO_LIST_RECORD_ID}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            byte[] buff = cursor.getBlob(cursor.getColumnIndex("json_metadata"));
            ByteArrayInputStream bais = new ByteArrayInputStream(buff);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                videoInfos = (List<VideoInfo>) ois.readObject();
                ois.close();
                bais.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoInfos;
    }

    /**
     * Returns the new row id after an insert, the number of updated rows after an update, and 0 if
     * an exception is caught before writing.
     */
    public long saveLive(List<VideoInfo> videoInfos, String type_id){
        long res = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(videoInfos);
            oos.flush();
            byte[] buff = bos.toByteArray();
            oos.close();
            bos.close();
            //存进数据库
            MyDbhelper dbhelper = MyDbhelper.getInstens(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("json_metadata", buff);
            cv.put("data_tag", type_id);
            // Same insert-or-update decision as saveRecord, keyed by the caller's tag.
            List<VideoInfo> infos = getLive(type_id);
            if(infos == null && db.update("video_list", cv, "data_tag = ? ", new String[]{type_id}) == 0) {//为空，插入
                res = db.insert("video_list", null, cv);
            }else{//不为空，修改
                res = db.update("video_list", cv, "data_tag = ? ", new String[]{type_id});
            }
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    public List<VideoInfo> getLive(String type_id) {
        List<VideoInfo> videoInfos = null;
        MyDbhelper dbhelper = MyDbhelper.getInstens(context);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.query("video_list", null, "data_tag = ? ", new String[]{type_id}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            byte[] buff = cursor.getBlob(cursor.getColumnIndex("json_metadata"));
            ByteArrayInputStream bais = new ByteArrayInputStream(buff);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                videoInfos = (List<VideoInfo>) ois.readObject();
                ois.close();
                bais.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoInfos;
    }

}
