/*
 * Syncs a list of RunData into the local table. Entries flagged isDel "1" are deleted both from
 * the database and from the list. Other entries are inserted, or updated while keeping the locally
 * stored lgtSet and section. findRunThemeDao is a single equality query on a caller-chosen column.
 */
package com.zenvalia.app.db;

import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.utils.DBUtils;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RunThemeDao {
	
	public static List<RunData> saveDao(List<RunData> runlist){
		List<RunData> storedList = null;
		try {
			for (int i = 0; i < runlist.size(); i++) {
				if (runlist.get(i).getIsDel().equals("1")) {
					List<RunData> list = DBUtils.getInstence().getDB().selector(RunData.class).where("id", "=", runlist.get(i).getId()).findAll();
					if (list != null){
						DBUtils.getInstence().getDB().delete(RunData.class, WhereBuilder.b("id", "=", runlist.get(i).getId()));
						// Removing an item shifts later items left, so i-- makes the loop revisit
						// the same index. For example, after removing index 2, the old index 3 is
						// examined next.
						runlist.remove(runlist.get(i));
						i--;
					}
				} else {
					runlist.get(i).setId(runlist.get(i).getId());
					List<RunData> list = DBUtils.getInstence().getDB().selector(RunData.class).where("id", "=", runlist.get(i).getId()).findAll();
					if (list == null || list.isEmpty()) {
						DBUtils.getInstence().getDB().save(runlist.get(i));
					} else{
						// The local lgtSet and section replace the incoming values before the
						// update.
						runlist.get(i).setLgtSet(list.get(0).getLgtSet());
						runlist.get(i).setSection(list.get(0).getSection());
						DBUtils.getInstence().getDB().update(runlist.get(i));
					}
					
				}
			}
			// Returns the whole table rather than just runlist, or null if any database call
			// threw.
			storedList = DBUtils.getInstence().getDB().selector(RunData.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return storedList;
	}
	
	public static List<RunData> findRunThemeDao(String name, String value){
		List<RunData> list = null;
		try {
			// name is used as the column name. The result is null on error.
			list = DBUtils.getInstence().getDB().selector(RunData.class).where(name, "=", value).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

}
