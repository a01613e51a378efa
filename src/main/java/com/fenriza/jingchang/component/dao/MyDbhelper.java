/*
 * Defines the app's SQLite database file and its tables: a contacts table, three tables holding
 * JSON strings keyed by a data tag, and the localworks table of local videos. onCreate builds all
 * five for a new install, and onUpgrade walks an older schema forward by falling through its
 * switch cases from the stored version. getInstens hands out one shared instance, while the
 * package-private constructor lets other classes in this package make their own.
 */
package com.fenriza.jingchang.component.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenriza.jingchang.common.util.LogUtils;

public class MyDbhelper extends SQLiteOpenHelper {

    private static final String TAG = MyDbhelper.class.getSimpleName();

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the next
     * open; lowering it leads to onDowngrade.
     */
    private static final int DB_VERSION = 7;
    public static final String TABLE_VIDEO_LIST = "video_list";
    public static final String TABLE_SPECIAL_GET_SQUARE_LIST = "special_get_square_list";
    public static final String TABLE_SPECIAL_GET_SQUARE_ADLIST = "special_get_square_adlist";
    public static final String CONTACTSTABLE = "contactstable";

    /**
     * Column names shared by every json table and used in JsonStrDao's queries.
     */
    public static final String DATA_TAG = "data_tag";
    public static final String JSON_METADATA = "json_metadata";
    private static MyDbhelper userDbhelper = null;

    public static MyDbhelper getInstens(Context context){
        // Created on the first call with the first Context given; later calls return that instance
        // whatever context they pass.
        if(userDbhelper==null){
            userDbhelper = new MyDbhelper(context);
        }
        return  userDbhelper;
    }

    MyDbhelper(Context context){
        super(context,"jingchan.db",null,DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.i(TAG, "onCreate---------- db_version = " + DB_VERSION);

        //联系人表
        create_contacts_table(db);
        create_json_table(db, TABLE_VIDEO_LIST);
        create_json_table(db,TABLE_SPECIAL_GET_SQUARE_LIST);
        create_json_table(db, TABLE_SPECIAL_GET_SQUARE_ADLIST);
        //本地缓存表
        create_localVideoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        LogUtils.i(TAG, "onUpgrade oldversion = " + oldversion+ " -----newversion = " + newversion);
        // The cases have no break until the end, so each older version runs every later step: from
        // 1 the localworks table is created, then dropped and recreated, then the version 6 steps
        // run; from 6 only those last steps run.
        switch (oldversion) {
            case 1:
                //本地缓存表
                create_localVideoTable(db);
            case 2:
            case 3:
            case 4:
            case 5:
                //本地缓存表
                db.execSQL("DROP TABLE IF EXISTS localworks");
                create_localVideoTable(db);
            case 6:
                try {
                    db.execSQL("DROP TABLE IF EXISTS contactstable");
                    //联系人
                    create_contacts_table(db);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The three json tables are dropped along with their cached data and recreated
                // empty.
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_VIDEO_LIST);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPECIAL_GET_SQUARE_LIST);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPECIAL_GET_SQUARE_ADLIST);
                create_json_table(db, TABLE_VIDEO_LIST);
                create_json_table(db,TABLE_SPECIAL_GET_SQUARE_LIST);
                create_json_table(db, TABLE_SPECIAL_GET_SQUARE_ADLIST);

                //用户user_id和专区special_id，重新建立的本地缓存表已包含这两列
                try {
                    // An ALTER for a column that already exists throws, and the catch keeps that
                    // from aborting the upgrade; coming from version 6, where localworks was kept,
                    // both columns get added.
                    db.execSQL("alter table localworks add user_id varchar(50);");
                    db.execSQL("alter table localworks add special_id varchar(50);");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldversion, int newversion) {
        LogUtils.i(TAG, "onDowngrade oldversion = " + oldversion+ " -----newversion = " + newversion);
        // SQLiteOpenHelper's default onDowngrade throws, so opening with a lower DB_VERSION than
        // the stored one fails after this log line.
        super.onDowngrade(db, oldversion, newversion);
    }

    private  void create_contacts_table(SQLiteDatabase db){
        String sql_class_table = "create table if not exists "
                + CONTACTSTABLE + "("
                + "_id integer primary key autoincrement,"
                + "user_ticket text,"
                + "explain text,"
                + "image text,"
                + "nickname varchar,"
                + "remark text,"
                + "sex varchar,"
                + "user_id varchar,"
                + "rowcount integer,"
                + "header varchar)";
        db.execSQL(sql_class_table);
    }

    /*通用类型的建表函数*/
    private void create_json_table(SQLiteDatabase db, String table_name){
        // data_tag has no unique constraint; one row per tag is kept only by JsonStrDao.save
        // checking for an existing row first.
        String sql_class_table = "create table if not exists "+table_name+" ("
                +"_id integer primary key, "
                +DATA_TAG+ " text, "
                +JSON_METADATA+" text) " ;
        db.execSQL(sql_class_table);
    }

    /**
     * 本地缓存表
     */
    private void create_localVideoTable(SQLiteDatabase db) {
        // Without "if not exists" this statement fails when localworks is present, which is why
        // the path for versions 2 to 5 drops the table before calling.
        db.execSQL("create table localworks("
                + "local_id integer primary key autoincrement , "
                + "source_camera_id varchar(50), "
                + "video_path varchar(50), "
                + "video_name varchar(50), "
                + "video_explain varchar(100), "
                + "video_duration varchar(50), "
                + "video_address varchar(50), "
                + "permission varchar(50), "
                + "password varchar(50), "
                + "upload_state varchar(50), "
                + "upload_progress varchar(50), "
                + "user_id varchar(50), "
                + "special_id varchar(50), "
                + "videocover_path varchar(50)" + ")");
    }

}
