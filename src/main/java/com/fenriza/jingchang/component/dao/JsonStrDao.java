/*
 * Keeps one JSON string per tag in a table with data_tag and json_metadata columns, such as those
 * MyDbhelper builds with create_json_table, and uses MyDbhelper's shared instance for both reads
 * and writes. save looks the tag up with get first, then inserts a new row when nothing was found
 * or overwrites the rows carrying that tag, so saving the same tag twice updates instead of adding
 * a row. Both methods are synchronized on the JsonStrDao object, so a save's read and its write
 * don't interleave with another call on that same object.
 */
package com.fenriza.jingchang.component.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenriza.jingchang.common.util.LogUtils;

/**
 * Json字符串存储
 */
public class JsonStrDao {

    public static final String TAG_SINGLETON = "singleton";

    private Context context;

    public JsonStrDao(Context context){
        this.context = context;
    }

    /**
     * 存储
     */
    public synchronized void save(String table_name ,String json_str,String data_tag){

        try {
            String json_metadata = get(table_name, data_tag);
            MyDbhelper dbhelper = MyDbhelper.getInstens(context);
            SQLiteDatabase database = dbhelper.getWritableDatabase();
            ContentValues values =new ContentValues();
            values.put(MyDbhelper.JSON_METADATA, json_str);
            values.put(MyDbhelper.DATA_TAG, data_tag);

            if(json_metadata==null){
                database.insert(table_name, null, values);
            }else {
                database.update(table_name, values, "data_tag = ? ", new String[]{data_tag});
            }
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取
     */
    public synchronized String get(String table_name, String data_tag){

        String json_metadata = null;
        Cursor cursor = null;

        MyDbhelper dbhelper = MyDbhelper.getInstens(context);
        SQLiteDatabase database = dbhelper.getReadableDatabase();

        // Only the first matching row is read; when no row has this tag, null is returned.
        cursor = database.query(table_name, null, "data_tag = ? ", new String[]{data_tag}, null, null, null);
        LogUtils.d("TestChushuhua","初始化了---");
        if(cursor != null){
            if(cursor.moveToNext()){
                json_metadata = cursor.getString(cursor.getColumnIndex(MyDbhelper.JSON_METADATA));
            }
        }
        cursor.close();
        database.close();

        return  json_metadata;
    }
}
