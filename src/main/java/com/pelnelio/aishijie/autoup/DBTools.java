/*
 * Stores download progress in a SQLite table through DBHelper. Each static helper opens a fresh
 * DBHelper, runs one operation and closes it. AutoUpdateManager also keeps one helper open for a
 * whole download. The table is used as a single-row record: delete clears every row, query reads
 * only the first row, and update matches on filesize.
 */
package com.pelnelio.aishijie.autoup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTools {

	public static void insert(Context context, DownloadInfoBean infoBean) {
		DBHelper db = new DBHelper(context);
		db.open();
		db.insert(infoBean);
		db.close();
	}

	public static void delete(Context context) {
		DBHelper db = new DBHelper(context);
		db.open();
		db.delete();
		db.close();
	}

	public static void update(Context context, DownloadInfoBean infoBean) {
		DBHelper db = new DBHelper(context);
		db.open();
		db.update(infoBean);
		db.close();
	}

	/**
	 * Returns null when the table is empty. Columns are read by index 1 to 3 in onCreate's order,
	 * after id at 0.
	 */
	public static DownloadInfoBean query(Context context) {
		DownloadInfoBean downloadInfoBean = null;
		DBHelper db = new DBHelper(context);
		db.open();
		Cursor cursor = db.query();
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				downloadInfoBean = new DownloadInfoBean();
				downloadInfoBean.filesize = cursor.getInt(1);
				downloadInfoBean.complete = cursor.getInt(2);
				downloadInfoBean.versionCode = cursor.getInt(3);
			}
			cursor.close();
		}
		db.close();
		return downloadInfoBean;
	}

	public static final class DBHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "download_info.db";
		private static final int DB_VERSION = 1;
		private SQLiteDatabase sqlDb = null;
		/**
		 * The lock is static, so every DBHelper instance serializes its access to sqlDb across
		 * threads.
		 */
		private static Object lock = new Object();
		private final String TB_DOWNLOAD_INFO = "tb_download_info";

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Call this before insert, delete, update or query, because they use sqlDb directly.
		 */
		public void open() {
			synchronized (lock) {
				// getReadableDatabase normally returns a writable database, which the write
				// methods rely on.
				sqlDb = getReadableDatabase();
			}

		}

		@Override
		public void close() {
			synchronized (lock) {
				if (null != sqlDb) {
					sqlDb.close();
				}
			}
		}

		public void insert(DownloadInfoBean downloadInfoBean) {
			synchronized (lock) {
				ContentValues values = new ContentValues();
				values.put("filesize", downloadInfoBean.filesize);
				values.put("complete", downloadInfoBean.complete);
				values.put("versionCode", downloadInfoBean.versionCode);
				sqlDb.insert(TB_DOWNLOAD_INFO, null, values);
			}
		}

		public void delete() {
			synchronized (lock) {
				sqlDb.delete(TB_DOWNLOAD_INFO, null, null);
			}
		}

		/**
		 * Changes only complete, and only on rows whose filesize equals the bean's; a bean with
		 * another size changes nothing.
		 */
		public void update(DownloadInfoBean downloadInfoBean) {
			synchronized (lock) {
				ContentValues values = new ContentValues();
				values.put("complete", downloadInfoBean.complete);
				sqlDb.update(TB_DOWNLOAD_INFO, values, "filesize=?",
						new String[] { downloadInfoBean.filesize + "" });
			}
		}

		public Cursor query() {
			synchronized (lock) {
				return sqlDb.query(TB_DOWNLOAD_INFO, null, null, null, null,
						null, null);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ");
			sb.append(TB_DOWNLOAD_INFO);
			sb.append("(");
			sb.append("id integer NOT NULL PRIMARY KEY AUTOINCREMENT,");
			sb.append("filesize  integer NOT NULL default 0,");
			sb.append("complete integer NOT NULL default 0,");
			sb.append("versionCode integer NOT NULL default 0");
			sb.append(")");
			db.execSQL(sb.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVerson) {
			onCreate(db);
		}

	}
}
