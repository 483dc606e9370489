package com.zenvalia.app.utils;

import com.lidroid.xutils.DbUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's one database, opened through xUtils3 (x.Ext.init must have run: MyApplication does
 * it). The newer code uses DBUtils.getInstence().getDB() (xUtils3 DbManager); the older code uses
 * the static DBUtils.getDB() (xUtils 2 DbUtils), which works on the same DbManager.
 */
public class DBUtils {

	private static final String DB_NAME = "uhut.db";
	private static final int DB_VERSION = 1;

	private static Instence instence;

	public static synchronized Instence getInstence() {
		if (instence == null) {
			instence = new Instence();
		}
		return instence;
	}

	/** Opens the database at start-up. */
	public static void creatDB() {
		getInstence().getDB();
	}

	/** The same database for the older (xUtils 2) code. */
	public static DbUtils getDB() {
		return DbUtils.create(getInstence().getDB());
	}

	public static class Instence {

		private DbManager db;

		public synchronized DbManager getDB() {
			if (db == null) {
				DbManager.DaoConfig config = new DbManager.DaoConfig()
						.setDbName(DB_NAME)
						.setDbVersion(DB_VERSION)
						.setAllowTransaction(true);
				try {
					db = x.getDb(config);
				} catch (DbException e) {
					throw new IllegalStateException("cannot open " + DB_NAME, e);
				}
			}
			return db;
		}
	}
}
