/*
 * Stores the club home page entity for each user: on save, the nested club list is written to a
 * JSON text column, and on read it is rebuilt from that column, so both methods depend on the same
 * serialized form.
 */
package com.zenvalia.app.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.entity.UhutClubAndMyEntity;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.LogUhut;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.ex.DbException;

/**
 * 群和我数据库
 */
public class GroupAndMyDao {

	/**
	 * 存储、修改社团首页数据
	 */
	public static void saveGroupAndMyDao(UhutClubAndMyEntity entity,String userId){
		try {
			// Writes into the entity that was passed in, so the caller's object is changed.
			entity.setUserId(userId);
			Gson gson = new Gson();
			entity.setClublist(gson.toJson(entity.getList()));
			// saveOrUpdate replaces a row with the same primary key instead of adding a second
			// one.
			DBUtils.getInstence().getDB().saveOrUpdate(entity);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询社团首页数据
	 * @param userId
	 * @return
	 */
	public static UhutClubAndMyEntity findGroupAndMyDao(String userId){
		UhutClubAndMyEntity entity=null;
		try {
			 entity = DBUtils.getInstence().getDB().selector(UhutClubAndMyEntity.class).
					where("userId", "=", userId).findFirst();
			if(entity!=null){
				Gson gson = new Gson();
				Type typess = new TypeToken<ArrayList<UhutClubAndMyEntity.ClubList>>() {
				}.getType();
				// Only the clublist text is stored, so the list field is filled from it here; a
				// missing row or a DbException makes the method return null.
				ArrayList<UhutClubAndMyEntity.ClubList> clubList = gson.fromJson(entity.getClublist(), typess);
				LogUhut.e("社团列表数据", "  "+entity.getClublist());
				entity.setList(clubList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
