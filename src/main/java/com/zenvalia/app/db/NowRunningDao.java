/*
 * Keeps one in-progress run record, the row whose id is 0, in the local xUtils database so that an
 * interrupted run can be resumed. saveNowDb reads that row through findHuifu and either inserts a
 * fresh record or merges the stored fields into the incoming one before updating it. runningGo
 * reports the state of that row. delNowDb removes the row and clears the "isRunningNow" preference
 * flag. All methods share the one DbManager that is taken from DBUtils when the singleton is
 * built.
 */
package com.zenvalia.app.db;

import android.annotation.SuppressLint;

import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.utils.RunRequestLocation;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

/** 
 * 本地数据库操作
 */
@SuppressLint("SimpleDateFormat") 
public class NowRunningDao {	
	/**
	 * Shared instance, created lazily by getInstance; the field is public and can be reassigned
	 * from outside.
	 */
	public static NowRunningDao nowData = null;
	/**
	 * Fetched once in the constructor and used by every method here.
	 */
	public DbManager db;
	public NowRunningDao(){
			db = DBUtils.getInstence().getDB();
	}
	
	/**
	 * Description: 获取一个DB的对象实例
	 * @return
	 */
	public static synchronized NowRunningDao getInstance(){
		// The instance is built on the first call only; every later call returns the same object.
		if(nowData == null){
			synchronized (RunRequestLocation.class) {
				if(nowData == null){
					nowData = new NowRunningDao();
				}
			}
		}
		return nowData;
	}
	
	/**
	 * 运动中保存数据库
	 * @param t
	 */
	public void saveNowDb(NowSaveEntityRunning_DBdates t){
		// Whether a stored row exists decides between insert and update.
		NowSaveEntityRunning_DBdates saved = findHuifu();
		try {
			// With no stored row, t is inserted with the current time as its start. If a row
			// exists but its start time is null, neither branch runs and nothing is written.
			if(saved == null){
				Date date = new Date(System.currentTimeMillis()); 
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				t.setNowSaveId(0);
				t.setStartDateTime(sdf.format(date));
	        	db.save(t);
			}else if(saved.getStartDateTime() != null){
				// stopType always comes from the stored row. gameId, styleSection and account keep
				// t's value unless it is 0 or null; for example, t's gameId 0 with a stored 7
				// becomes 7, while t's 5 stays 5.
				t.setStopType(saved.getStopType());
				if(saved.getGameName() != null){
					t.setGameName(saved.getGameName());
				}
				if(t.getGameId() == 0){
					t.setGameId(saved.getGameId());
				}
				if(t.getStyleSection() == null){
					t.setStyleSection(saved.getStyleSection());
				}
				if(t.getAccount() == 0){
					
					t.setAccount(saved.getAccount());
				}
				// Stored section, speed, end time and step count override t whenever they are
				// non-empty or non-zero, so earlier values win over incoming ones.
				if(saved.getSection() != null&& ! saved.getSection().equals("")){
					t.setSection(saved.getSection());
				}
				if(saved.getAllspeed() != null && ! saved.getAllspeed().equals("")){
					t.setAllspeed(saved.getAllspeed());
				}
				if(saved.getEndTime() != 0){
					t.setEndTime(saved.getEndTime());
				}
				if(saved.getStepCount() != 0){				
					t.setStepCount(saved.getStepCount());
				}
				// The best split times are copied from the stored row unconditionally, replacing
				// whatever t carried.
				t.setMax3kmTime(saved.getMax3kmTime());
				t.setMax5kmTime(saved.getMax5kmTime());
				t.setMax21kmTime(saved.getMax21kmTime());
				t.setMax42kmTime(saved.getMax42kmTime());
				
				// Id 0 is the key that findHuifu and delNowDb rely on.
				t.setNowSaveId(0);
				// Keeps the start time of the first save instead of the time of this call.
				t.setStartDateTime(saved.getStartDateTime());
				
				db.update(t);
			}
		}catch (DbException e) {
			// Failures are only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
	/**
	 * 修改数据
	 * @param t
	 * @param whereBuilder
	 * @param params
	 */
	public void upDateNowDb(NowSaveEntityRunning_DBdates t,WhereBuilder whereBuilder,String... params){
		try {
			TableEntity<NowSaveEntityRunning_DBdates> table = db.getTable(NowSaveEntityRunning_DBdates.class);
			List<KeyValue> pairs = new ArrayList<KeyValue>();
			for (ColumnEntity column : table.getColumnMap().values()) {
				// The id column is skipped, so the key is never rewritten.
				if (column.isId()) {
					continue;
				}
				// An empty or null params selects every non-id column. Otherwise only the named
				// columns are used; for example, params {"section"} yields one pair.
				if (params == null || params.length == 0 || Arrays.asList(params).contains(column.getName())) {
					pairs.add(new KeyValue(column.getName(), column.getColumnValue(t)));
				}
			}
			// The pairs are applied to every row that matches whereBuilder.
			db.update(NowSaveEntityRunning_DBdates.class, whereBuilder, pairs.toArray(new KeyValue[pairs.size()]));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改数据
	 * @param t
	 * @param params
	 */
	public void upDateNowDb(NowSaveEntityRunning_DBdates t,String... params){
		try {
			// Passes t and the column names straight through to DbManager.update.
			db.update(t, params);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 恢复数据
	 * @return
	 */
	public NowSaveEntityRunning_DBdates findHuifu(){
		NowSaveEntityRunning_DBdates saved = null;
		try {
			 // Returns null when no row has id 0 or when the query fails.
			 saved = db.selector(NowSaveEntityRunning_DBdates.class)
					 .where("nowSaveId", "=", "0")
					 .findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return saved;
	}
	/**
	 * 删除数据库
	 */
	public void delNowDb(){ 
		try {
			// The preference flag is cleared only if the delete did not throw.
			db.deleteById(NowSaveEntityRunning_DBdates.class, 0);
			UserInfoSpHelper.putBoolean("isRunningNow", false);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 1: 无保存数据, 2: 有保存数据且 stopType 不为 3, 3: stopType 为 3
	 */
	public int runningGo(){
		NowSaveEntityRunning_DBdates dates = findHuifu();
		// For example, a stored row with stopType 3 gives 3, and a row with stopType 1 gives 2.
		int r = 1;
		if(dates == null){
			r = 1;
		}else{
			if(dates.getStopType() == 3){
				r = 3;
			}else {		
				r = 2;
			}
		}
		return r;
	}
}
