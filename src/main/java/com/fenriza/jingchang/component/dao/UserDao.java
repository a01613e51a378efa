/*
 * Reads and writes contact records in contactstable, looked up and changed by user_ticket, and
 * maps them to User objects or, for paged lists, to FriendGroudBean.FriendInfoBean. Each method
 * opens a database from its own MyDbhelper, runs one statement and closes it before returning.
 * Writes report success as a boolean taken from the row count or insert result, and lookups fall
 * back to -1 or an empty User when nothing matches.
 */
package com.fenriza.jingchang.component.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    private Context context;
    /**
     * Helper built per UserDao, separate from MyDbhelper's shared instance.
     */
    MyDbhelper mHelper;

    public UserDao(Context context) {
        super();
        this.context = context;
        mHelper = new MyDbhelper(context);
    }

    /**
     * 插入用户信息
     */
    public boolean saveUser(String user_ticket, String explain, String image, String nickname, String remark, String sex, String user_id, int rowcount,String header) {
        // Each call inserts a new row, so saving a ticket twice leaves two rows; the result is
        // false only when insert returns -1 on error.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //插入key-values值
        values.put("user_ticket", user_ticket);
        values.put("explain", explain);
        values.put("image", image);
        values.put("nickname", nickname);
        values.put("remark", remark);
        values.put("sex", sex);
        values.put("user_id", user_id);
        values.put("rowcount", rowcount);
        values.put("header",header);
        //插入数据
        long insert = db.insert("contactstable", null, values);
        //断开连接
        db.close();
        return (insert != -1);
    }

    /**
     * 查询联系人
     */
    public List<User> getUser() {
        List<User> list = new ArrayList<User>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Columns are read by position below, so this select list and the getString/getInt indexes
        // must stay in the same order.
        String sql = "select user_ticket,explain,image,nickname,remark,sex,user_id,rowcount,header from contactstable";
        String[] args = null;
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String user_ticket = cursor.getString(0);
                String explain = cursor.getString(1);
                String image = cursor.getString(2);
                String nickname = cursor.getString(3);
                String remark = cursor.getString(4);
                String sex = cursor.getString(5);
                String user_id = cursor.getString(6);
                int rowcount = cursor.getInt(7);
                String header = cursor.getString(8);
                User beans = new User();
                beans.setExplain(explain);
                // image is copied into the avatar field and user_ticket into the username field.
                beans.setAvatar(image);
                beans.setNickname(nickname);
                beans.setSex(sex);
                beans.setUsername(user_ticket);
                beans.setUser_id(user_id);
                beans.setHeader(header);
                list.add(beans);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (db != null) {
            db.close();
        }
        return list;
    }

    /**
     * 判断联系人是否存入
     */
    public int finduser_ticket(String user_ticket) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Returns the user_id of the first row with this ticket read as an int, or -1 when no row
        // has it, so -1 signals the contact isn't stored yet.
        String sql = "select user_id from contactstable where user_ticket=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_ticket});
        int type = -1;
        if (cursor != null) {

            if (cursor.moveToNext()) {
                type = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (db != null) {
            db.close();
        }
        return type;
    }

    /**
     * 通过user_ticket查询用户的信息
     */
    public User findUser_by_ticket(String user_ticket) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select explain,image,nickname,remark,sex,user_id,rowcount,header from contactstable where user_ticket=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_ticket});
        // A User is always returned: with no matching row none of its setters are called, so
        // callers check its fields rather than testing for null.
        User beans = new User();
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String explain = cursor.getString(0);
                String image = cursor.getString(1);
                String nickname = cursor.getString(2);
                String remark = cursor.getString(3);
                String sex = cursor.getString(4);
                String user_id = cursor.getString(5);
                int rowcount = cursor.getInt(6);
                String header = cursor.getString(7);
                beans.setExplain(explain);
                beans.setAvatar(image);
                beans.setNickname(nickname);
                beans.setSex(sex);
                // The username comes from the argument rather than the row, which matched on it
                // anyway.
                beans.setUsername(user_ticket);
                beans.setUser_id(user_id);
                beans.setHeader(header);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        if (db != null) {
            db.close();
        }
        return beans;
    }

    /**
     * Removes every row with this ticket and returns true when at least one went.
     */
    public boolean cDelete(String user_ticket) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String whereClause = "user_ticket=?";
        String[] whereArgs = {user_ticket};
        int delete = db.delete("contactstable", whereClause, whereArgs);
        db.close();
        return (delete > 0);
    }

    /**
     * 更新联系人信息
     */
    public boolean updateContacts(String user_ticket, String explain, String image, String nickname, String sex,String header) {
        // Only these six columns change; remark, user_id and rowcount keep their stored values,
        // every row sharing the ticket is updated, and false comes back when no row matches.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_ticket", user_ticket);
        values.put("explain", explain);
        values.put("image", image);
        values.put("nickname", nickname);
        values.put("sex", sex);
        values.put("header", header);
        String whereClause = "user_ticket=?";
        String[] whereArgs = {user_ticket};
        int update = db.update("contactstable", values, whereClause, whereArgs);
        db.close();
        return (update > 0);
    }


    /**
     * 分批次查询数据
     */
    public List<FriendGroudBean.FriendInfoBean> findPart(int pageSize, int index) {
        List<FriendGroudBean.FriendInfoBean> list = new ArrayList<FriendGroudBean.FriendInfoBean>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The numbers are joined into the SQL text, and index counts rows to skip, not pages:
        // pageSize 20 with index 40 returns up to 20 rows starting at the 41st, in the order
        // SQLite reads them since there is no ORDER BY.
        String sql = "select user_ticket,explain,image,nickname,remark,sex,user_id,rowcount,header from contactstable limit "+pageSize+" offset "+index;
        String[] args = null ;
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String user_ticket = cursor.getString(0);
                String explain = cursor.getString(1);
                String image = cursor.getString(2);
                String nickname = cursor.getString(3);
                String remark = cursor.getString(4);
                String sex = cursor.getString(5);
                String user_id = cursor.getString(6);
                int rowcount = cursor.getInt(7);
                String header = cursor.getString(8);
                FriendGroudBean.FriendInfoBean beans = new FriendGroudBean.FriendInfoBean();
                // Fields are assigned directly on the bean, and here remark and rowcount are
                // carried over as well.
                beans.explain = explain;
                beans.image = image;
                beans.nickname = nickname;
                beans.remark = remark;
                beans.sex = sex;
                beans.user_ticket = user_ticket;
                beans.user_id = user_id;
                beans.rowcount = rowcount;
                list.add(beans);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (db != null) {
            db.close();
        }
        return list;
    }

    /**
     * 删除全部数据
     */
    public boolean deletAll() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null where clause deletes every row and returns how many; since that count is never
        // negative, the result is true whenever the delete returns normally, even on an empty
        // table.
        int removeAll = db.delete("contactstable",null,null);
        db.close();
        return removeAll>=0;
    }
}
