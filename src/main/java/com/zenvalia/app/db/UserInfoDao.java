/*
 * Static helpers store UhutUserInfo rows keyed by userId in the local database and supply them to
 * RongIM. saveUserInfoDao keeps the stored follow counters and saves the row. For userId "0" it
 * also writes a bundled icon to a file. It then registers a RongIM provider that reads users back
 * through findUserInfoDao at lookup time. The find methods rebuild the medalIds and msgPic lists
 * from JSON strings held in the medalIdsSize and msgPics fields. Database errors are printed and
 * swallowed, and the find methods then return null.
 */
package com.zenvalia.app.db;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class UserInfoDao {
	
	/**
	 * 保存userinfo信息
	 */
	public static void saveUserInfoDao(UhutUserInfo userInfo, String userId){
		try {
			 final UhutUserInfo uu  = DBUtils.getInstence().getDB().selector(UhutUserInfo.class).where("userId", "=", userId).findFirst();
			 // Follow counts always come from the stored row, or are 0 for a new user, so the
			 // incoming counts are discarded.
			 if(uu == null){
				 userInfo.setFollowedNumber(0);
				 userInfo.setFollowNumber(0);
			 }else {
				 userInfo.setFollowedNumber(uu.getFollowedNumber());
				 userInfo.setFollowNumber(uu.getFollowNumber());
			}
			 userInfo.setUserId(userId);
			DBUtils.getInstence().getDB().saveOrUpdate(userInfo);
			// The icon written here is the file that the provider below returns as the picture for
			// userId "0".
			if(userId.equals("0")){
				LogUhut.e("图片地址", userInfo.getPicture()+"");
				Drawable drawable = MyApplication.getContext().getResources().getDrawable(R.drawable.icon_tongzhi_group);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bmp = bd.getBitmap();
				saveMyBitmap(bmp);
			}
			// The provider is registered again on every save. Each lookup queries the database at
			// that moment and returns null for unknown ids. Id "0" maps to a local file URI, and
			// other ids map to Utils.getSpliceURL of the stored picture.
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
				@Override
				public UserInfo getUserInfo(String userId) {
					UhutUserInfo u = findUserInfoDao(userId);
					if (u == null) {
						return null;
					}
					return new UserInfo(userId, u.getNickName(), Uri.parse(userId.equals("0") ? "file://"+RunConstant.PHOTOSPATH+"icon_tongzhi_group.jpg" : Utils.getSpliceURL(u.getPicture())));
				}
			}, true);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 保存userinfo信息 集合
	 */
	public static void saveAllUserInfoDao(List<UhutUserInfo> userInfos){
		try {
			// The whole list goes to the database in one call, without the counter merge or
			// provider setup done above.
			DBUtils.getInstence().getDB().saveOrUpdate(userInfos);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 用Id查询userinfo信息
	 */
	public static UhutUserInfo findUserInfoDao(String userId){
		UhutUserInfo userInfo = null;
		try {
			 userInfo = DBUtils.getInstence().getDB().selector(UhutUserInfo.class).where("userId", "=", userId).findFirst();
			 if(userInfo != null){
					Gson gson = new Gson();
					// Gson returns null for a null JSON string, so rows without stored medals or
					// pictures get null lists.
					Type typess = new TypeToken<ArrayList<UhutUserInfo.MedalIds>>(){}.getType();
					ArrayList<UhutUserInfo.MedalIds> medalIds = gson.fromJson(userInfo.getMedalIdsSize(), typess);
					userInfo.setMedalIds(medalIds);
					Type types = new TypeToken<ArrayList<UhutUserInfo.MsgPic>>(){}.getType();
					ArrayList<UhutUserInfo.MsgPic> MsgPic = gson.fromJson(userInfo.getMsgPics(), types);
					userInfo.setMsgPic(MsgPic);
				}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userInfo;
		
	}
	
	/**
	 * 列出userinfo信息
	*/
	public static List<UhutUserInfo> findAllUserInfoDao(){
		List<UhutUserInfo> userInfos = null;
		try {
			 userInfos  = DBUtils.getInstence().getDB().findAll(UhutUserInfo.class);
				if(userInfos != null){
					// Each row gets the same JSON decoding as findUserInfoDao.
					for (UhutUserInfo userInfo : userInfos) {
						Gson gson = new Gson();
						Type typess = new TypeToken<ArrayList<UhutUserInfo.MedalIds>>(){}.getType();
						ArrayList<UhutUserInfo.MedalIds> medalIds = gson.fromJson(userInfo.getMedalIdsSize(), typess);
						userInfo.setMedalIds(medalIds);
						Type types = new TypeToken<ArrayList<UhutUserInfo.MsgPic>>(){}.getType();
						ArrayList<UhutUserInfo.MsgPic> MsgPic = gson.fromJson(userInfo.getMsgPics(), types);
						userInfo.setMsgPic(MsgPic);
					}
				}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userInfos;
	}
	
	/**
	 * 删除指定userinfo信息
	*/
	public static void delUserInfoDao(UhutUserInfo userInfo){
		try {
			// Removes the row matching the entity's id.
			DBUtils.getInstence().getDB().delete(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always writes to the same file name as JPEG at quality 100, replacing any earlier file.
	 * mkdirs creates any missing parent directories too. Errors from compression are ignored.
	 */
	public static void saveMyBitmap(Bitmap mBitmap) {
		File temp = new File(RunConstant.PHOTOSPATH);
		if(!temp.exists()){
			temp.mkdirs();
		}
		File f = new File(RunConstant.PHOTOSPATH+"icon_tongzhi_group.jpg");
		FileOutputStream fOut = null;
		try {
			// If the file cannot be opened, the method returns without writing anything.
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		// A null bitmap still leaves the file opened and truncated, so it ends up empty.
		if (mBitmap != null) {
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			} catch (Exception e) {
			}
		}
		try {
			// flush and close are tried separately, so a failed flush does not skip the close.
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
