/*
 * Stores network traffic records in the flowTable table of the SQLite file Flow.db. Each record
 * holds a phone, an IMSI, up and down flow values, a web type and a time. An instance needs open()
 * before any query or write and close() afterwards, and every statement, across all instances,
 * runs inside the static lock. Daily totals work by matching the Time column against a day prefix:
 * isExist finds that day's rows, getProFlowUp and getProFlowDw read them, and updateData
 * overwrites them.
 */
package com.pelnelio.aishijie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnelio.aishijie.bean.TrafficBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DbTrafficMonit {
	private static final String TABLE_ID = "FlowID";
	private static final String TABLE_PHONE = "Phone";
	private static final String TABLE_IMSI = "Imsi";
	private static final String TABLE_UPF = "UpFlow";
	private static final String TABLE_DPF = "DownFlow";
	private static final String TABLE_WEB = "WebType";
	private static final String TABLE_TIME = "Time";
	private static final String DATABASE_NAME = "Flow.db";
	private static final String TABLE_NAME = "flowTable";
	private static final int DB_VERSION = 1;
	/**
	 * Because this is static, it serialises database access across all DbTrafficMonit instances,
	 * not just within one. open() also holds the instance monitor through synchronized.
	 */
	public static final Object lock = new Object();
	private SQLiteDatabase mSQLiteDatabase = null;
	private Context mContext = null;
	private DatabaseHelper mDatabaseHelper = null;
	/**
	 * The column order here fixes the positions queryTraffic reads: 0 FlowID, 1 Phone, 2 Imsi, 3
	 * UpFlow, 4 DownFlow, 5 WebType, 6 Time.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS flowTable (FlowID INTEGER PRIMARY KEY AUTOINCREMENT,Phone varchar,"
			+ "Imsi varchar,UpFlow Long,DownFlow Long,WebType INTEGER,Time DATETIME)";

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			System.out.println(CREATE_TABLE);
			db.execSQL(CREATE_TABLE);
		}

		/**
		 * Re-running onCreate keeps an existing flowTable and its rows, since CREATE TABLE IF NOT
		 * EXISTS does nothing when the table is already there.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}

	public DbTrafficMonit(Context context) {
		this.mContext = context;
	}

	public synchronized void open() throws SQLException {
		synchronized (lock) {
			mDatabaseHelper = new DatabaseHelper(mContext);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	/**
	 * Closing the helper releases the database opened in open(). Calling this before open() finds
	 * mDatabaseHelper null and throws NullPointerException.
	 */
	public synchronized void close() {
		mDatabaseHelper.close();
	}

	public void insertData(String Phone, String Imsi, long UpFlow,
			long DownFlow, int WebType, Date time) {
		// The time is kept to the minute, and SQLite's datetime() stores it as a full timestamp,
		// so 14:05 is saved as 14:05:00 after the date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String tim = format.format(time);
		String insertData = " INSERT INTO " + TABLE_NAME + " (" + TABLE_PHONE
				+ ", " + TABLE_IMSI + ", " + TABLE_UPF + ", " + TABLE_DPF
				+ "," + TABLE_WEB + "," + TABLE_TIME + " ) values(? ,?,?, ?,?,datetime(?));";
		synchronized (lock) {
			mSQLiteDatabase.execSQL(insertData, new Object[] { Phone, Imsi,
					UpFlow, DownFlow, WebType, tim });
		}

	}

	public void updateData(String Phone, String Imsi, long UpFlow,
			long DownFlow, int WebType, Date time) {
		// Only the day is formatted and matched with LIKE day%, so every row for this phone, IMSI
		// and web type on that day gets the new values. Those values replace the stored flows
		// rather than adding to them.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String tim = format.format(time);

		String insertData = " UPDATE " + TABLE_NAME + " SET " + TABLE_UPF + "=? , "
				+ TABLE_DPF + "=? WHERE " + TABLE_PHONE + "=? and " + TABLE_IMSI
				+ "=? and " + TABLE_WEB + "=? and " + TABLE_TIME + " like ?";
		synchronized (lock) {
			mSQLiteDatabase.execSQL(insertData, new Object[] { UpFlow,
					DownFlow, Phone, Imsi, WebType, tim + "%" });
		}

	}

	/**
	 * Matches rows with the same phone, IMSI and web type whose Time starts with the given day,
	 * and exposes the two flows as upPro and dwPro. The caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor isExist(String Phone, String Imsi, int netType, Date time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String tim = format.format(time);
		Cursor mCursor = null;
		synchronized (lock) {
			mCursor = mSQLiteDatabase.query(TABLE_NAME, new String[] {
					TABLE_UPF + " AS upPro", TABLE_DPF + " AS dwPro" },
					TABLE_PHONE + "=? and " + TABLE_IMSI + "=? and " + TABLE_WEB
							+ "=? and " + TABLE_TIME + " like ?",
					new String[] { Phone, Imsi, String.valueOf(netType), tim + "%" },
					null, null, null, null);
			return mCursor;
		}
	}

	/**
	 * Uses only the first matching row; when there is none, moveToNext fails and 0 is returned.
	 */
	public long getProFlowUp(String Phone, String Imsi, int netType, Date time) {
		Cursor cur = isExist(Phone, Imsi, netType, time);
		long UP = 0;
		if (cur.moveToNext()) {
			int up = cur.getColumnIndex("upPro");
			UP = cur.getLong(up);
		}
		cur.close();
		return UP;
	}

	/**
	 * Same lookup as getProFlowUp, but reads the dwPro alias.
	 */
	public long getProFlowDw(String Phone, String Imsi, int netType, Date time) {
		Cursor cur = isExist(Phone, Imsi, netType, time);
		long UP = 0;
		if (cur.moveToNext()) {
			int up = cur.getColumnIndex("dwPro");
			UP = cur.getLong(up);
		}
		cur.close();
		return UP;
	}

	public Cursor findData() {
		Cursor mCursor = null;
		synchronized (lock) {
			mCursor = mSQLiteDatabase.query(TABLE_NAME, null, null, null, null,
					null, null, null);
			return mCursor;
		}
	}

	/**
	 * Reads every row through findData, skipping WebType at column 5. The list is empty when the
	 * table is empty, and null only if the query returns no cursor.
	 */
	public ArrayList<TrafficBean> queryTraffic(Context context) {
		ArrayList<TrafficBean> classList = null;
		Cursor cursor = findData();
		if (cursor != null) {
			classList = new ArrayList<TrafficBean>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				TrafficBean b = new TrafficBean();
				b.id_ = cursor.getInt(0);
				b.phone_ = cursor.getString(1);
				b.imsi_ = cursor.getString(2);
				b.upFlow_ = cursor.getLong(3);
				b.downFlow_ = cursor.getLong(4);
				b.time_ = cursor.getString(6);
				classList.add(b);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return classList;
	}

	/**
	 * Drops the table itself and creates it again empty. clear() removes all rows but keeps the table.
	 */
	public void deleteAll() {
		synchronized (lock) {
			// Dropping the table also removes its AUTOINCREMENT counter, so FlowID numbering
			// starts over after the table is created again.
			mSQLiteDatabase.execSQL("DROP TABLE " + TABLE_NAME);
			mSQLiteDatabase.execSQL(CREATE_TABLE);
		}

	}

	/**
	 * The int id is joined into the statement text, so this removes at most the one row with that
	 * FlowID.
	 */
	public void delete(int id) {
		synchronized (lock) {
			mSQLiteDatabase.execSQL("delete from " + TABLE_NAME + " where "
					+ TABLE_ID + "=" + id);
		}

	}

	/**
	 * The null where clause removes every row, but the AUTOINCREMENT counter survives, so new
	 * FlowIDs continue past the highest one ever used.
	 */
	public void clear() {
		synchronized (lock) {
			mSQLiteDatabase.delete(TABLE_NAME, null, null);
		}
	}
}
