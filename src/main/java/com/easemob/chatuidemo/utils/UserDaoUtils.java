/*
 * Wraps a UserDao that stores friend records keyed by user_ticket, and turns DAO failures into
 * fallback values. getInstance rewrites the static application and DAO fields on every call and
 * returns a fresh wrapper, so all wrappers share whichever DAO was created last. The instance
 * methods read mDao, so getInstance must run before any of them. getUserSave does an
 * insert-or-update per entry, and the lookup, delete, update and clear helpers map an exception to
 * false, an empty list or an empty User.
 */
package com.easemob.chatuidemo.utils;

import android.text.TextUtils;

import com.easemob.chatuidemo.domain.User;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.dao.UserDao;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;

import java.util.ArrayList;
import java.util.List;

public class UserDaoUtils {
	private static UserDao mDao;
	private static MyApplication mMyApplication;
 	/**
 	 * Each call builds a new UserDao from MyApplication.getInstance() and overwrites both static
 	 * fields before returning a new wrapper.
 	 */
 	public static UserDaoUtils getInstance(){
 		mMyApplication = MyApplication.getInstance();
 		mDao = new UserDao(mMyApplication);
 		return new UserDaoUtils();
 	}
 	/**
 	 * Returns a list holding exactly one entry built from the arguments. ProcessHeader runs before
 	 * the entry is added, the same as it does in getUserSave.
 	 */
 	public  List<FriendGroudBean.FriendInfoBean> getFriendBean( String user_ticket,String explain,String image,String nickname,String remark,String sex,String user_id,int rowcount){
 		List<FriendGroudBean.FriendInfoBean> friendInfoBean = new ArrayList<FriendGroudBean.FriendInfoBean>();
 		FriendGroudBean.FriendInfoBean friendInfo = new FriendGroudBean.FriendInfoBean();
 		friendInfo.user_ticket = user_ticket;
 		friendInfo.explain = explain;
 		friendInfo.image = image;
 		friendInfo.nickname = nickname;
 		friendInfo.remark = remark;
 		friendInfo.sex = sex;
 		friendInfo.user_id = user_id;
 		friendInfo.rowcount = rowcount;
 		friendInfo.ProcessHeader();
 		friendInfoBean.add(friendInfo);
 		return friendInfoBean;
 		
 	}
 	/**
 	 * 保存朋友数据
 	 * @param mFriendInfo
 	 */
  	public  void getUserSave(List<FriendGroudBean.FriendInfoBean> mFriendInfo){
		try {
			// A null list or any DAO exception jumps to the catch and stops the loop. Entries
			// already saved or updated before the failure stay stored.
			for(FriendGroudBean.FriendInfoBean friendInfo:mFriendInfo){
				friendInfo.ProcessHeader();
				// Entries with an empty or null ticket or user_id are skipped entirely, so the
				// repeated checks inside never fail.
				if(!TextUtils.isEmpty(friendInfo.user_ticket) && !TextUtils.isEmpty(friendInfo.user_id)){
				// A result of -1 means no row holds this ticket yet. Any other value means it
				// already exists.
				int id =  mDao.finduser_ticket(friendInfo.user_ticket);
 				if(id == -1 && !TextUtils.isEmpty(friendInfo.user_ticket) && !TextUtils.isEmpty(friendInfo.user_id)){
 					mDao.saveUser(friendInfo.user_ticket,friendInfo.explain,friendInfo.image,friendInfo.nickname,friendInfo.remark,friendInfo.sex,friendInfo.user_id,friendInfo.rowcount,friendInfo.Header);
  				}else if(id!=-1 && !TextUtils.isEmpty(friendInfo.user_ticket) && !TextUtils.isEmpty(friendInfo.user_id)){
   					// The update passes no remark, user_id or rowcount, so an existing row keeps
   					// its stored values for those fields.
   					mDao.updateContacts(friendInfo.user_ticket,friendInfo.explain,friendInfo.image,friendInfo.nickname,friendInfo.sex,friendInfo.Header);
   				} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
 	/**
 	 * 获取朋友列表
 	 */
 	public List<User> getUserInfo(){
 		List<User> user ;
 		try {
 	   		user =  mDao.getUser(); 
		
 		} catch (Exception e) {
 			e.printStackTrace();
 			// On failure the caller gets an empty list instead of the exception.
 			user = new ArrayList<User>();
		}  
 		return user;
 	}
 	/**
 	 * 删除好友
 	 * @param user_ticket
 	 */
 	public boolean getUserDelet(String user_ticket){
 		boolean isDelete = false;
 		try {
	 	   isDelete =  mDao.cDelete(user_ticket); 
			
		} catch (Exception e) {
			e.printStackTrace();
 		}  
 		return isDelete;
 	}
 	/**
 	 * 是否存在好友
 	 * @param user_ticket
 	 * @return
 	 */
 	public boolean getExist(String user_ticket){
 		boolean isExist = false;
 		int id = -1;
		try {
			id = mDao.finduser_ticket(user_ticket);
			// Any id of 0 or more counts as found. If the lookup throws, id stays -1 and the
			// method returns false.
			if(id >=0 ){
				isExist= true;
			}else{
				isExist = false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
 		return isExist;
 	}
 	/**
 	 * 更新列表
 	 * @param user_ticket
 	 * @param explain
 	 * @param image
 	 * @param nickname
 	 * @param sex
 	 * @param Header
 	 * @return
 	 */
 	public boolean getUpdateContacts(String user_ticket,String explain,String image,String nickname,String sex,String Header){
 		boolean isUpdate = false;
  		try {
			// The result is whatever the DAO reports. An exception leaves it at false.
			isUpdate = mDao.updateContacts(user_ticket, explain, image, nickname, sex, Header);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
 		return isUpdate;
 	}
 	/**
 	 * 删除所有表数据
 	 * @return
 	 */
 	public boolean getDeletAll(){
 		boolean isDelet = false;
  		try {
			// The result is false both when the DAO reports failure and when it throws.
			isDelet = mDao.deletAll();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
 		return isDelet;
 	}
 	
 	/**
 	 * 根据ticket查找表中的条目
 	 */
 	public User getSingleUser(String user_ticket){
 		User user = null;
		try {
			user = mDao.findUser_by_ticket(user_ticket);
		} 
		catch (Exception e) {
			// Unlike the other helpers, an exception here is not printed. The caller gets a new
			// empty User instead of null, so it cannot tell a failure apart from a real record.
			user = new User();
 		}
  		return user;
 	}
}
