/*
 * Keeps the app's local caches in one SQLite file. It holds contacts, the organisation tree and
 * groups, message templates, notices, GPS and cell locations, goods and sales reports, customer
 * areas and customers, visit state, patrol points, daily-report drafts and push history. A private
 * SQLiteOpenHelper creates every table, and on any version change it drops and recreates them, so
 * an upgrade discards all cached rows. Callers must call open() before any other method, because
 * that is what sets the shared writable handle; close() releases it through the helper. Most
 * tables carry a simulate column stamped from a preference read once per instance, and most reads
 * and deletes filter on it, so two data sets live side by side in the same file. Only some methods
 * synchronize on a static lock; the rest run unguarded on the same handle.
 */
package com.pelnelio.tianyi.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelnelio.tianyi.bean.AttendanceTypeBean;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.bean.ContactGroupBean;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustBusinessScope;
import com.pelnelio.tianyi.bean.CustVisitCountPersonBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.GoodsClass;
import com.pelnelio.tianyi.bean.GoodsInfo;
import com.pelnelio.tianyi.bean.GpsBaseStationLocation;
import com.pelnelio.tianyi.bean.MsgNotice;
import com.pelnelio.tianyi.bean.Notice;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.PatrolPoint;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.SalesRecordBean;
import com.pelnelio.tianyi.bean.ShangBaoStateBean;
import com.pelnelio.tianyi.bean.ShortNumBean;
import com.pelnelio.tianyi.bean.StructLocation;
import com.pelnelio.tianyi.bean.Template;
import com.pelnelio.tianyi.bean.WorkDialyCacheBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.PinYinUtil;
import com.pelnelio.tianyi.utils.StringUtils;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance owns one helper and one writable handle. The simulate value is fixed when the
 * instance is built, so a change to the preference only takes effect in a new instance.
 */
public class DbSources implements Serializable {

	private static final long serialVersionUID = 1878172105550141458L;

	public static final String DATABASE_NAME = "tianyi.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade drops
	 * every table and rebuilds it, so all locally cached rows are lost.
	 */
	static final int DATABASE_VERSION = 24;

	/**
	 * Null until open() runs. Every data method dereferences it directly, so calling one before
	 * open() throws NullPointerException.
	 */
	private SQLiteDatabase sqlDb_;

	/**
	 * Created anew by each open() call. close() closes it, which also closes the handle it
	 * returned from getWritableDatabase.
	 */
	private DataBase db_;

	/**
	 * The data methods and delAllSimulateData use these names. onCreate and onUpgrade spell the
	 * same names as literal SQL, so renaming a table means editing the constant, the CREATE
	 * statement and the DROP statement together.
	 */
	static final String TB_CONTACTS = "contact";

	static final String TB_ORGANIZE = "contact_organize";

	static final String TB_CONTACT_GROUP = "contact_group";

	static final String TB_TEMPLATES = "templates";

	static final String TB_MSG_NOTICE = "msg_notice";

	static final String TB_WORK_NOTICE = "work_notice";

	static final String TB_GPS_LOCATION = "gpslocation";

	static final String TB_PHOTO_TEMPLATE = "photo_templates";

	static final String TB_SALES_SHANGBAO_STATE = "sales_shangbao_state";

	static final String TB_GOODS_CLASS = "goods_class";

	static final String TB_GOODS_INFO = "goods_info";

	static final String TB_REPORT_GOODS_INFO = "report_goods_info";

	static final String TB_LOCATION = "location";

	static final String TB_CUSTOM_AREA = "custom_area";

	static final String TB_BUSSINESS_SCOPE = "bussiness_scope";

	static final String TB_ATTENDANCE_TYPE = "attendance_type";

	static final String TB_CLIENT_MODULE = "client_module";

	static final String TB_IS_HASGROUP = "is_has_group";

	static final String TB_CUST_VISIT_EXTRA_AREA = "cust_visit_extra_area";

	static final String TB_CUSTOMER_INFO = "customer_info";

	static final String TB_SHORT_NUMBER = "short_number";

	static final String TB_RECORD_VISIT_STATE = "record_visit_state";

	static final String TB_PATROL_POINT = "patrol_point";

	static final String TB_WORK_DAILY_CACHE = "work_daily_cache";

	static final String TB_CUST_VISIT_AREA_PERSON = "cust_visit_area_person";
	
	static final String TB_PUSH_HIS = "push_his";

	private Context context_;

	/**
	 * Written into the simulate column of new rows and bound into most where clauses. It is "0"
	 * when the preference is absent.
	 */
	private String simulate_ = "0";

	/**
	 * Opened on the "tianyi_preference" file with mode 0 (private). It is only read in the
	 * constructor.
	 */
	SharedPreferences mSharedPreferences = null;
	
	/**
	 * Static, so it serializes synchronized methods across every DbSources instance in the
	 * process, not just within one. Methods that do not take it can still run at the same time as
	 * those that do.
	 */
	static final Object lock = new Object();

	/**
	 * Does not touch the database; open() must follow. The simulate flag is read here once and
	 * never refreshed.
	 */
	public DbSources(Context context) {
		context_ = context;
		mSharedPreferences = context_.getSharedPreferences(
				"tianyi_preference", 0);
		simulate_ = mSharedPreferences.getString("simulate", "0");
	}

	/**
	 * Schema owner for the single database file: builds all tables on first creation and rebuilds
	 * them on any version change.
	 */
	private static class DataBase extends SQLiteOpenHelper {

		public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		/**
		 * Called by SQLiteOpenHelper only when the file has no schema yet, and called directly by
		 * onUpgrade after the drops. Every statement uses IF NOT EXISTS, so rerunning it leaves
		 * existing tables alone.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the local autoincrement key, while id holds the caller's contact id and is
			// written only on insert. phone is required and is the lookup key used by
			// createContact and createGroupContact. sort_num defaults to 1 and drives member
			// ordering.
			db.execSQL("CREATE TABLE IF NOT EXISTS contact("
					+ "_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "id integer ,"
					+ "organizeName varchar,xingming varchar,phone varchar NOT NULL,"
					+ "fixed_phone varchar," + "work_phone varchar,"
					+ "company varchar,email varchar,letter varchar,"
					+ "pinyin varchar," + "groups varchar,"
					+ "job varchar,organizeCode_ integer,locPoperty_ varchar,shortnum varchar,type varchar,sort_num integer default 1,"
					+ "simulate varchar default '0')");
			// This table has no primary key. That code_ stays unique per org_type and simulate is
			// kept only by createSortDepart checking isOrgHas before it inserts. super_coder_
			// links a unit to its parent, with "0" marking a root.
			db.execSQL("CREATE TABLE IF NOT EXISTS contact_organize("
					+ "code_ varchar,zongji_ varchar," + "name_ varchar,"
					+ "super_name_ varchar,super_coder_ varchar,"
					+ "level_ integer,time_ varchar,remark_ varchar,"
					+ "sort_num_ integer,userCount_ integer,isUpload_ integer default '0',isHasGroup_ integer default '0',type_ integer default '0',"
					+ "org_type varchar," + "simulate varchar default '0')");

			// code_ alone is the primary key. One code can therefore have only one row across all
			// org_type and simulate values, and SQLiteDatabase.insert returns -1 instead of
			// throwing when a second would be added.
			db.execSQL("CREATE TABLE IF NOT EXISTS contact_group("
					+ "code_ varchar NOT NULL PRIMARY KEY,zongji_ varchar,"
					+ "name_ varchar,time_ varchar,"
					+ "remark_ varchar,sort_num_ integer,"
					+ "userCount_ integer default '0',simulate varchar default '0',org_type varchar)");
			db.execSQL("CREATE TABLE IF NOT EXISTS templates("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,ttype integer not null,"
					+ "tname varchar NOT NULL,tcontent varchar NOT NULL,"
					+ "simulate varchar default '0')");
			// mid_ is the primary key, and the text columns are NOT NULL. That is why
			// insertMsgNotice replaces null fields with empty strings before inserting.
			db.execSQL("CREATE TABLE IF NOT EXISTS msg_notice("
					+ "mid_ varchar NOT NULL PRIMARY KEY,isReaded_ integer  defualt '0',"
					+ "title_ varchar NOT NULL,admin_ varchar NOT NULL,description_ varchar NOT NULL,update_time_ varchar NOT NULL,"
					+ "simulate varchar default '0')");
			db.execSQL("CREATE TABLE IF NOT EXISTS work_notice("
					+ "mid_ varchar NOT NULL PRIMARY KEY,isReaded_ integer defualt '0',"
					+ "simulate varchar default '0')");
			// No simulate column, so the GPS methods never filter by it and delAllSimulateData
			// leaves these rows alone. Every value is NOT NULL, so a null getter in createGpsLoc
			// makes the insert fail and return -1.
			db.execSQL("CREATE TABLE IF NOT EXISTS gpslocation("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "longitude varchar NOT NULL,latitude varchar NOT NULL,cid varchar NOT NULL,"
					+ "lac varchar NOT NULL,mnc varchar NOT NULL,time varchar NOT NULL)");
			// id_ is the primary key. Counts and lengths are stored as text, and the two flags are
			// stored as fixed text markers rather than 0/1.
			db.execSQL("CREATE TABLE IF NOT EXISTS photo_templates("
					+ "id_  varchar NOT NULL PRIMARY KEY,zongji_ varchar NOT NULL,"
					+ "title_ varchar NOT NULL,type_ varchar NOT NULL,"
					+ "content_ varchar NOT NULL,photo_num_ varchar NOT NULL,"
					+ "video_length_ varchar NOT NULL,isGPS_ varchar NOT NULL,"
					+ "isReplay_ varchar NOT NULL,simulate varchar default '0')");

			// custname can hold several customer names joined by '/'. createGoodsClass builds that
			// form, and findGoodsClass matches it by substring.
			db.execSQL("CREATE TABLE IF NOT EXISTS goods_class("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,super_code varchar,classname varchar,code varchar,custname varchar,simulate varchar default '0')");

			// Rows are only ever appended by createGoodsInfo, with ispost set to "1".
			// updateGoodsInfo later flips ispost to "0" for one goods_id.
			db.execSQL("CREATE TABLE IF NOT EXISTS goods_info("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,goods_id varchar,name varchar,code varchar,unit varchar,unit2 varchar,transform varchar,barcode varchar,standard varchar,"
					+ "category_name varchar,category_code varchar,ispost varchar,custname varchar,classname varchar,num varchar,type varchar,remark varchar,unit_type varchar,simulate varchar default '0',img varchar)");

			// createSalesRecord treats a row as identified by visitId, custId, goodsName,
			// shangbaoType and simulate together. reportType separates the two groups that
			// delSalesGoodsRecordByType(String) deletes.
			db.execSQL("CREATE TABLE IF NOT EXISTS report_goods_info("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,custName varchar NOT NULL,"
					+ "goodsName varchar,shangbaoType varchar,unitType varchar,num varchar,remark varchar,isPost varchar,visitId varchar,unitOne varchar,unitTwo varchar,"
					+ "standard varchar,reportType varchar,className varchar,num2 varchar,simulate varchar default '0',custId varchar)");

			// Stores raw location samples without a simulate column. The autoincrement id gives
			// insertion order, which findLocationInfo uses to read the oldest rows first.
			db.execSQL("CREATE TABLE IF NOT EXISTS location("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,weidu varchar NOT NULL,jingdu varchar NOT NULL,moshi varchar NOT NULL,time varchar NOT NULL,cid varchar NOT NULL,lac varchar NOT NULL,mnc varchar NOT NULL,gpsrun varchar,moni varchar,weizhiInfo varchar)");

			// Holds a state flag per customer and goods pair. updateSalesShangbaoTypeState sets it
			// to '1', and rows are appended without any duplicate check.
			db.execSQL("CREATE TABLE IF NOT EXISTS sales_shangbao_state("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "type varchar,state varchar,custName varchar,goodsName varchar,simulate varchar default '0')");

			// code_ is declared as an autoincrement integer key, but createArea always supplies
			// the code itself. super_coder_ "0" marks a root area.
			db.execSQL("CREATE TABLE IF NOT EXISTS custom_area("
					+ "code_ integer NOT NULL PRIMARY KEY AUTOINCREMENT,zongji_ varchar,"
					+ "name_ varchar,super_name_ varchar,super_coder_ varchar,"
					+ "level_code_ integer,time_ varchar,remark_ varchar,sort_num_ integer,simulate varchar default '0')");

			// No key of any kind, so each createBussinessScope call appends rows; delBusinessScope
			// clears them.
			db.execSQL("CREATE TABLE IF NOT EXISTS bussiness_scope("
					+ "id_ varchar NOT NULL ,name_ varchar NOT NULL,goodIds_ varchar NOT NULL,"
					+ "goodNames_ varchar NOT NULL,zongji_ varchar NOT NULL,simulate varchar default '0')");

			// The three is* flags are written as "1" or "0" by createAttendaceType. startTime_ is
			// text, and findAttendanceType sorts by it textually.
			db.execSQL("CREATE TABLE IF NOT EXISTS attendance_type("
					+ "id_ varchar NOT NULL ,zongji_ varchar NOT NULL,name_ varchar NOT NULL,"
					+ "startTime_ varchar NOT NULL," + "endTime_ varchar NOT NULL,"
					+ "isPhoto_ integer default '0'," + "isGps_ integer default '0' ,isStatistic_ integer default '0',"
							+ "photoRequire_ varchar,"+"isloc varchar,simulate varchar default '0')");

			db.execSQL("CREATE TABLE IF NOT EXISTS client_module("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,name varchar,cust_name varchar,"
					+ "img integer,rule_name varchar,is_show varchar,sort_num integer,simulate varchar default '0')");
			
			// Caches, per organisation code list and org_type, whether groups exist.
			// createIsHasGroup keeps at most one row per codes_, simulate and org_type.
			db.execSQL("CREATE TABLE IF NOT EXISTS is_has_group("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "codes_ varchar,has_group_ integer default 0,simulate varchar default '0',org_type varchar)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS cust_visit_extra_area("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,name varchar,"
					+ "code varchar," + "super_code varchar,"
					+ "sort_num integer,type varchar,simulate varchar default '0',letter varchar)");
			
			// One row per customer per area_code batch. cust_id holds the customer's own id, and
			// letter holds the name's pinyin initials for sorting.
			db.execSQL("CREATE TABLE IF NOT EXISTS customer_info("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,area varchar,"
					+ "name varchar,code varchar," + "address varchar,"
					+ "linkman varchar,linkmannum varchar,"
					+ "level varchar,property varchar,"
					+ "area_code varchar,type varchar," + "remark varchar,"
					+ "goods varchar,lat varchar,lot varchar," + "map_type varchar,"
					+ "cust_id varchar,simulate varchar default '0',letter varchar,busness_scope varchar)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS short_number("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,shortnum varchar," + "phone varchar,"
					+ "simulate varchar default '0')");

			// Marks visit progress per customer and agenda. type separates the two deletion modes
			// in delVisitStateRecord(String, String, String, String).
			db.execSQL("CREATE TABLE IF NOT EXISTS record_visit_state("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "type varchar," + "cust_name varchar,"
					+ "agenda_name varchar," + "cust_id varchar,"
					+ "simulate varchar default '0')");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS patrol_point("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "point_id varchar," + "point_name varchar,"
					+ "simulate varchar default '0')");
			
			// Holds unsent daily-report drafts. Each createWorkDialyCache call adds one row, and
			// delOneWorkDialyCache removes every row of the current simulate set.
			db.execSQL("CREATE TABLE IF NOT EXISTS work_daily_cache("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "stime varchar," + "etime varchar,"
					+ "report_type varchar," + "template_name varchar,"
					+ "template_file varchar," + "content varchar,"
					+ "pic_path varchar," + "attach_name varchar,"
					+ "simulate varchar default '0')");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS cust_visit_area_person("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "phone varchar," 
					+ "name varchar," + "areaname varchar,"
					+ "areacode varchar," 
					+ "simulate varchar default '0')");

			// addTime is stored as epoch milliseconds from System.currentTimeMillis. The column is
			// declared double, which gives it REAL affinity. There is no simulate column, so push
			// history is shared by both data sets.
			db.execSQL("CREATE TABLE IF NOT EXISTS push_his("
					+ "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "pushId varchar," + "title varchar,"
					+ "content varchar,"
					+ "img varchar," 
					+ "pushType varchar,"
					+ "type varchar,"
					+ "addTime double)");
		}

		/**
		 * Ignores oldVersion and newVersion entirely. It drops all 26 tables and calls onCreate,
		 * so any version change, whatever the gap, resets the whole cache.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS contact");
			db.execSQL("DROP TABLE IF EXISTS contact_organize");
			db.execSQL("DROP TABLE IF EXISTS contact_group");
			db.execSQL("DROP TABLE IF EXISTS templates");
			db.execSQL("DROP TABLE IF EXISTS msg_notice");
			db.execSQL("DROP TABLE IF EXISTS work_notice");
			db.execSQL("DROP TABLE IF EXISTS gpslocation");
			db.execSQL("DROP TABLE IF EXISTS photo_templates");
			db.execSQL("DROP TABLE IF EXISTS sales_shangbao_state");
			db.execSQL("DROP TABLE IF EXISTS goods_class");
			db.execSQL("DROP TABLE IF EXISTS goods_info");
			db.execSQL("DROP TABLE IF EXISTS report_goods_info");
			db.execSQL("DROP TABLE IF EXISTS location");
			db.execSQL("DROP TABLE IF EXISTS custom_area");
			db.execSQL("DROP TABLE IF EXISTS bussiness_scope");
			db.execSQL("DROP TABLE IF EXISTS attendance_type");
			db.execSQL("DROP TABLE IF EXISTS client_module");
			db.execSQL("DROP TABLE IF EXISTS is_has_group");
			db.execSQL("DROP TABLE IF EXISTS cust_visit_extra_area");
			db.execSQL("DROP TABLE IF EXISTS customer_info");
			db.execSQL("DROP TABLE IF EXISTS short_number");
			db.execSQL("DROP TABLE IF EXISTS record_visit_state");
			db.execSQL("DROP TABLE IF EXISTS patrol_point");
			db.execSQL("DROP TABLE IF EXISTS work_daily_cache");
			db.execSQL("DROP TABLE IF EXISTS cust_visit_area_person");
			db.execSQL("DROP TABLE IF EXISTS push_his");
			onCreate(db);
		}
	}

	/**
	 * Builds a fresh helper on every call and opens it writable; getWritableDatabase throws an
	 * SQLiteException when the file cannot be opened. It returns this so that construction and
	 * opening can be chained in one expression.
	 */
	public DbSources open() throws SQLException {
		synchronized (lock) {
			db_ = new DataBase(context_, DATABASE_NAME, null, DATABASE_VERSION);
			sqlDb_ = db_.getWritableDatabase();
			
			return this;
		}
	}

	/**
	 * Closes the helper and with it the writable handle. sqlDb_ still references the closed
	 * database afterwards, so open() must run again before any further call.
	 */
	public void close() {
		synchronized (lock) {
			db_.close();
		}
	}

	/**
	 * Upserts contacts keyed by phone, type and simulate inside one transaction held under the
	 * lock. New phones are inserted together with the caller's id. For existing phones, the
	 * incoming organisation code is prefixed to the stored code list. For example, stored "12"
	 * plus incoming "34" becomes "34,12".
	 */
	public void createContact(List<ContactInfo> contacts, String type) {
		synchronized (lock) {
			sqlDb_.beginTransaction();
			for (ContactInfo contact : contacts) {
				ContentValues values = new ContentValues();
				values.put("organizeName", contact.getOrganizeName());
				values.put("xingming", contact.getXingming());
				values.put("phone", contact.getPhone());
				values.put("fixed_phone", contact.getFixed_phone());
				values.put("work_phone", contact.getWork_phone());
				values.put("company", contact.getCompany());
				values.put("email", contact.getEmail());

				// letter holds the name's pinyin initials as produced by PinYinUtil.
				// findDepartMember sorts by it after sort_num.
				values.put("letter", PinYinUtil.getPinYinHeadChar(contact
						.getXingming()));

				values.put("pinyin", contact.getPinyin());
				values.put("groups", contact.getGroups());
				values.put("job", contact.getJob());

				values.put("organizeCode_", contact.getOrganizeCode_());
				values.put("locPoperty_", contact.getLocPoperty_());

				values.put("shortnum", contact.getShortnum());
				values.put("type", type);
				values.put("sort_num", contact.getSort_num());
				values.put("simulate", simulate_);

				// isContactHas takes the same lock this method already holds. Java monitors are
				// reentrant, so the nested synchronized block does not deadlock.
				if (isContactHas(contact.getPhone(), type)) {
					String _tempCode = contact.getOrganizeCode_();

					// Reads the organizeCode_ currently stored for this phone and type, or "" when
					// there is none. When it is empty, the incoming code is kept unchanged.
					String _groupCode = findContactCodes_(contact.getPhone(),
							type);
					if (!StringUtils.isEmpty(_groupCode))
						_tempCode = _tempCode + "," + _groupCode;

					values.put("organizeCode_", _tempCode);

					// The where clause includes type, so contacts synced under one type never
					// overwrite rows of another type that share the phone.
					sqlDb_.update(TB_CONTACTS, values,
							"phone=? and simulate=? and type=? ", new String[] {
									contact.getPhone(), simulate_,type });
				} else {
					// The id is only set on insert, so the update path leaves the stored id
					// unchanged.
					values.put("id", contact.getId());
					sqlDb_.insert(TB_CONTACTS, null, values);
				}
			}

			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}
	}

	/**
	 * Returns an open, unlocked cursor over organizeCode_ for one phone and type. The caller must
	 * close it; findContactCodes_ does so.
	 */
	public Cursor findContactCodes(String phone, String type) {
		return sqlDb_.query(TB_CONTACTS, new String[] { "organizeCode_" },
				" phone= ? and type=? and simulate=? ", new String[] { phone,type,
						simulate_ }, null, null, null);
	}

	/**
	 * Walks every matching row and keeps only the last value read. With no rows, or a null cursor,
	 * it returns "". The cursor is closed on both branches.
	 */
	public String findContactCodes_(String phone, String type) {
		Cursor mCursor = findContactCodes(phone,type);
		String groupCodes_ = "";
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				groupCodes_ = mCursor.getString(0);

				mCursor.moveToNext();
			}
			mCursor.close();
			return groupCodes_;
		} else {
			if (mCursor != null)
				mCursor.close();
			return groupCodes_;
		}
	}

	/**
	 * Removes every contact of the given type in the current simulate set. It returns true only
	 * when at least one row was deleted.
	 */
	public boolean delContact(String type) {
		synchronized (lock) {
			int ret = sqlDb_.delete(TB_CONTACTS, " type=? and simulate=? ",new String[]{type,simulate_});

			return ret > 0;
		}
	}

	/**
	 * Returns null without querying when the code is empty, so callers must check for null. The
	 * match is LIKE '%code%' against the comma-joined organizeCode_ list, which is a substring
	 * test: code 1 also matches a row holding "12".
	 */
	public Cursor findDepartMember(String organizeCode_,String org_type) {
		Cursor cursor = null;
		if (StringUtils.isEmpty(organizeCode_))
			return cursor;

		synchronized (lock) {
			String orgCode = "%" + organizeCode_ + "%";
			String[] args = { orgCode, simulate_,org_type };

			// Sorted by sort_num, then by pinyin initial letter. The returned cursor is read after
			// the lock has been released.
			cursor = sqlDb_.query(TB_CONTACTS, null,
					" organizeCode_ like ? and simulate=? and type=?  ",
					args, null, null, " sort_num, letter ");
		}

		return cursor;
	}

	/**
	 * Upserts organisation units keyed by code_, org_type and simulate in one locked transaction;
	 * a null list is ignored. getSuper_coder_() must not be null, because equals is called on it.
	 * An empty parent code is stored as "0", so that unit is picked up as a root by
	 * findAllGenOrgannize.
	 */
	public void createSortDepart(List<OrganizeBean> departs,String org_type) {
		synchronized (lock) {
			if (departs == null)
				return;
			

			sqlDb_.beginTransaction();
			for (int i = 0; i < departs.size(); i++) {

				ContentValues values = new ContentValues();
				
				LogUtil.showLog(getClass(),"~~~~~~~~~~~~~~org_type~~~~~~~~~~~~~~~~~"+org_type);
				

				values.put("zongji_", departs.get(i).getZongji_());
				values.put("name_", departs.get(i).getName_());
				values.put("super_name_", departs.get(i).getSuper_name_());
				values.put("super_coder_", departs.get(i).getSuper_coder_()
						.equals("")?"0":departs.get(i).getSuper_coder_());
				values.put("level_", departs.get(i).getLevel_());
				values.put("time_", departs.get(i).getTime_());
				values.put("remark_", departs.get(i).getRemark_());
				values.put("sort_num_", departs.get(i).getSort_num_());
				LogUtil.showPrint("总数:"+departs.get(i).getUserCount_());
				values.put("userCount_", departs.get(i).getUserCount_());
				values.put("isUpload_", departs.get(i).getIsUpload_());
				values.put("isHasGroup_", departs.get(i).getIsHasGroup_());
				values.put("type_", departs.get(i).getType_());
				values.put("org_type", org_type);
				values.put("simulate", simulate_);

				// isOrgHas is not synchronized itself, but here it runs while this method holds
				// the lock.
				if (isOrgHas(departs.get(i).getCode_(),org_type)) {
					sqlDb_.update(TB_ORGANIZE, values,
							"code_=? and org_type=? and simulate=? ", new String[] {
									departs.get(i).getCode_(),org_type,simulate_ });
				} else {
					// code_ is only added on insert; on update, the where clause already pins the
					// row's code.
					values.put("code_", departs.get(i).getCode_());

					sqlDb_.insert(TB_ORGANIZE, null, values);
				}
			}

			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}
	}

	/**
	 * True when one or more rows match code, org_type and simulate. The cursor is always closed
	 * before returning.
	 */
	public boolean isOrgHas(String code, String org_type) {
		Cursor cur = sqlDb_.query(TB_ORGANIZE, null,
				"code_=? and org_type=? and simulate=? ",
				new String[] { code,org_type, simulate_ }, null, null, null);
		boolean flag_ = false;
		if (cur != null) {
			if (cur.getCount() > 0)
				flag_ = true;
			else
				flag_ = false;
			cur.close();
		}
		return flag_;
	}

	/**
	 * Same existence test as isOrgHas, but for contacts, and taken under the lock so it can be
	 * called on its own.
	 */
	public boolean isContactHas(String phone, String org_type) {
		synchronized (lock) {
			Cursor cur = sqlDb_.query(TB_CONTACTS, null,
					"phone=? and simulate=? and type=? ",
					new String[] { phone, simulate_,org_type }, null, null, null);
			boolean falg_ = false;
			if (cur != null) {
				if (cur.getCount() > 0)
					falg_ = true;
				else
					falg_ = false;
				cur.close();
			}
			return falg_;
		}
	}

	/**
	 * Writes the given isUpload_ value onto the matching unit. When no row matches, nothing
	 * changes and nothing signals it.
	 */
	public void setOrganizeUploaded(String up, String code, String org_type) {
		synchronized (lock) {
			sqlDb_.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("isUpload_", up);

			sqlDb_.update(TB_ORGANIZE, values,
					"code_=? and simulate=? and org_type=? ",
					new String[] { code, simulate_,org_type });

			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}
	}

	/**
	 * Reads isUpload_ for a code across every org_type in the current simulate set. The cursor is
	 * returned open and is read outside the lock; the caller must close it.
	 */
	public Cursor isOrganizeUpdated(String code) {
		synchronized (lock) {
			Cursor cur = sqlDb_.query(TB_ORGANIZE,
					new String[] { "isUpload_" },
					"code_=? and simulate=? ", new String[] { code,
							simulate_ },null, null, null);

			return cur;
		}
	}
	
	//general organnize
	public Cursor findGenOrgannize(String codes, String org_type) {
		LogUtil.showPrint("codes:"+codes);
		// Exact match on code_, limited to type_ 0. Rows with type_ 1 are the ones findGroups
		// reads.
		synchronized (lock) {
			return sqlDb_.query(TB_ORGANIZE, null, " code_ = ? and type_ =0 and org_type=? and simulate=? ",
					new String[] { codes,org_type, simulate_ }, null,
					null, " sort_num_ asc");
			
		}
	}
	
	
	//find all root of general organnize
	public Cursor findAllGenOrgannize(String org_type) {
		synchronized (lock) {
			// Roots are rows whose super_coder_ is 0, which createSortDepart writes for blank
			// parents. type_ 0 leaves out group rows, and the result is ordered by sort_num_.
			return sqlDb_.query(TB_ORGANIZE, null, " super_coder_ =0 and type_ =0 and org_type=? and simulate=? ",
					new String[] { org_type, simulate_ }, null,
					null, " sort_num_ asc");
			
		}
	}
	
	/**
	 * Like findGenOrgannize, but with no type_ filter, so both units and groups with that code are
	 * returned.
	 */
	public Cursor findOrgannizes(String codes,String org_type) {
		LogUtil.showPrint("codes:"+codes);
		synchronized (lock) {
			return sqlDb_.query(TB_ORGANIZE, null, " code_ = ? and org_type=? and simulate=? ",
					new String[] { codes,org_type, simulate_ }, null,
					null, " sort_num_ asc");
			
		}
	}

	/**
	 * Returns only the direct children of a unit, not deeper descendants, ordered by sort_num_.
	 */
	public Cursor findSubOrganizes(String organnize,String org_type) {
		synchronized (lock) {
			LogUtil.showPrint("查找机构下的子机构="+ organnize);
			return sqlDb_.query(TB_ORGANIZE, null,
					"super_coder_ =? and org_type=? and simulate=? ",
					new String[] { organnize,org_type, simulate_ }, null, null,
					" sort_num_ asc");
			
		}
	}

	/**
	 * Returns true when at least one organisation row exists in the current simulate set, for any
	 * org_type.
	 */
	public boolean isOrgannizesNull() {
		synchronized (lock) {
			Cursor cur = sqlDb_.query(TB_ORGANIZE, null, " simulate=? ",
					new String[] { simulate_ }, null, null, null);
			return hasRows(cur);
			
		}
	}
	
	/**
	 * True when the given code has at least one child unit, across all org_type values. It does
	 * not take the lock.
	 */
	public boolean isOrgannizesNull(String code) {
		Cursor cur = sqlDb_.query(TB_ORGANIZE, null, "super_coder_ =? and simulate=? ",
				new String[] { code,simulate_ }, null, null, null);
		boolean flag_ = false;
		if(cur!=null){
			if(cur.getCount()>0)
				flag_ = true;
			else
				flag_ = false;
			cur.close();
		}
		return flag_;
	}

	/**
	 * True when any contact row exists in the current simulate set.
	 */
	public boolean isContactInfoNull() {
		synchronized (lock) {
			Cursor cur = sqlDb_.query(TB_CONTACTS, null, " simulate=? ",
					new String[] { simulate_ }, null, null, null);
			return hasRows(cur);
			
		}
	}

	/**
	 * org_type "0" clears every organisation row of the simulate set, whatever its type. Any other
	 * value clears all rows whose org_type is not "0". For example, "2" also removes type "1"
	 * rows. A null org_type throws at equals.
	 */
	public boolean delSortDepart(String org_type) {
		synchronized (lock) {
			int ret = 0;
			if(org_type.equals("0")){
				ret = sqlDb_.delete(TB_ORGANIZE, " simulate=? ",
						new String[] {simulate_ });
				
			}else{
				ret = sqlDb_.delete(TB_ORGANIZE, " org_type<>? and simulate=? ",
						new String[] {"0",simulate_ });
			}
			
			return ret > 0;
		}
	}

	/**
	 * Group rows live in the organisation table with type_ 1. This looks one up by its exact code.
	 */
	public Cursor findGroups(String group,String org_type) {
		synchronized (lock) {

			return sqlDb_.query(TB_ORGANIZE, null,
					"code_ = ? and type_ = 1 and org_type=? and simulate=? ", new String[]{group,org_type,simulate_}, null, null,
					null);
		}
	}

	/**
	 * Existence test on contact_group by code, simulate and org_type. The cursor is closed before
	 * returning.
	 */
	public boolean isGroupsHas(String code, String org_type) {
		Cursor cur = sqlDb_.query(TB_CONTACT_GROUP, null,
				"code_=? and simulate=? and org_type=? ",
				new String[] { code, simulate_,org_type }, null, null, null);

		boolean falg_ = false;
		if (cur != null) {
			if (cur.getCount() > 0)
				falg_ = true;
			else
				falg_ = false;
			cur.close();
		}
		return falg_;

	}

	/**
	 * Upserts groups into contact_group keyed by code_, simulate and org_type in one locked
	 * transaction; a null list is ignored. userCount_ is filled from the bean's total user count.
	 */
	public void createGroups(List<ContactGroupBean> groups, String org_type) {
		synchronized (lock) {
			if (groups == null)
				return;
			sqlDb_.beginTransaction();

			for (int i = 0; i < groups.size(); i++) {
				ContentValues values = new ContentValues();

				values.put("zongji_", groups.get(i).getZongji_());
				values.put("code_", groups.get(i).getCode_());
				values.put("name_", groups.get(i).getName_());
				values.put("time_", groups.get(i).getTime_());
				values.put("remark_", groups.get(i).getRemark_());
				values.put("sort_num_", groups.get(i).getSort_num_());
				values.put("userCount_", groups.get(i).getTotal_user_());

				values.put("simulate", simulate_);
				values.put("org_type", org_type);

				if (isGroupsHas(groups.get(i).getCode_(),org_type)) {
					sqlDb_.update(TB_CONTACT_GROUP, values,
							"code_=? and simulate=? and org_type=? ", new String[] {
									groups.get(i).getCode_(), simulate_,org_type });
				} else {
					values.put("code_", groups.get(i).getCode_());
					sqlDb_.insert(TB_CONTACT_GROUP, null, values);
				}

			}
			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}
	}

	/**
	 * Syncs group members under the lock. Phones not yet stored under org_type are inserted with
	 * the full value set and their id. Stored phones instead take an update built from values_,
	 * which matches by phone and simulate only, and so reaches that phone's rows under every type.
	 */
	public void createGroupContact(List<ContactInfo> contacts, String org_type) {
		synchronized (lock) {
			sqlDb_.beginTransaction();
			for (ContactInfo contact : contacts) {
				ContentValues values = new ContentValues();
				values.put("xingming", contact.getXingming());
				values.put("phone", contact.getPhone());
				values.put("fixed_phone", contact.getFixed_phone());
				values.put("work_phone", contact.getWork_phone());
				values.put("company", contact.getCompany());
				values.put("email", contact.getEmail());
				values.put("letter", PinYinUtil.getPinYinHeadChar(contact
						.getXingming()));
				values.put("pinyin", contact.getPinyin());
				values.put("groups", contact.getGroups());
				values.put("job", contact.getJob());

				values.put("organizeCode_", contact.getOrganizeCode_());
				values.put("locPoperty_", contact.getLocPoperty_());

				values.put("shortnum", contact.getShortnum());

				values.put("sort_num", contact.getSort_num());
				values.put("simulate", simulate_);
				values.put("type", org_type);

				if (isContactHas(contact.getPhone(),org_type)) {
					ContentValues values_ = new ContentValues();
					String _temCode = "";
					
					

					// The new groupCode_ is "," followed by the group codes stored for this phone,
					// or "" when none are stored. For example, stored "g1" gives ",g1".
					String _groupCode = findContactGroupCodes_(contact.getPhone());
					LogUtil.showPrint("老_groupCode:"+_groupCode);
					if (!StringUtils.isEmpty(_groupCode))
						_temCode = _temCode + "," + _groupCode;
					values_.put("groupCode_", _temCode);
					
					values_.put("xingming", contact.getXingming());
					values_.put("phone", contact.getPhone());
					values_.put("fixed_phone", contact.getFixed_phone());
					values_.put("work_phone", contact.getWork_phone());
					values_.put("company", contact.getCompany());
					values_.put("email", contact.getEmail());
					// On this path letter comes from the bean as given, while the insert path
					// computes it from the name with PinYinUtil.
					values_.put("letter", contact.getLetter());
					values_.put("pinyin", contact.getPinyin());
					values_.put("groups", contact.getGroups());
					values_.put("job", contact.getJob());

					values_.put("locPoperty_", contact.getLocPoperty_());

					values.put("shortnum", contact.getShortnum());

					values.put("sort_num", contact.getSort_num());
					values.put("simulate", simulate_);
					values.put("type", org_type);
					
					LogUtil.showPrint("更新人:"+contact.getPhone());
					LogUtil.showPrint("更新人的group:"+_temCode);
					int tem_ = sqlDb_.update(TB_CONTACTS, values_,
							"phone= ? and simulate=? ",
							new String[] { contact.getPhone(), simulate_ });
					
					LogUtil.showPrint("更新人成功？:"+tem_);
				} 
				else {
					
					values.put("id", contact.getId());
					sqlDb_.insert(TB_CONTACTS, null, values);
				}
				
				

			}
			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}
	}

	/**
	 * Unlocked query of groupCode_ for a phone across all types. The caller must close the cursor.
	 */
	public Cursor findContactGroupCodes(String phone) {
		return sqlDb_.query(TB_CONTACTS, new String[] { "groupCode_" },
				" phone= ? and simulate=? ", new String[] { phone,
						simulate_ }, null, null, null);
	}
	
	/**
	 * Same last-row-wins walk as findContactCodes_. It yields "" for no rows and always closes the
	 * cursor.
	 */
	public String findContactGroupCodes_(String phone) {
		Cursor mCursor = findContactGroupCodes(phone);
		String groupCodes_ = "";
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				groupCodes_ = mCursor.getString(0);
				
				mCursor.moveToNext();
			}
			mCursor.close();
			return groupCodes_;
		} else {
			if(mCursor!=null)
				mCursor.close();
			return groupCodes_;
		}
	}
	
	/**
	 * Substring match on groupCode_ across every type, so a code also matches any longer code that
	 * contains it. The result is ordered like findDepartMember.
	 */
	public Cursor findGroupMember(String groupCode_) {
		synchronized (lock) {
			String orgCode = "%" + groupCode_ + "%";
			String[] args = { orgCode, simulate_ };

			return sqlDb_.query(TB_CONTACTS, null,
					"groupCode_ like ?  and simulate=? ", args, null,
					null, " sort_num,letter ");
		}
	}

	/**
	 * Returns the number of group rows deleted for this org_type in the current simulate set.
	 */
	public int deleteAllGroup(String org_type) {
		synchronized (lock) {
			return sqlDb_.delete(TB_CONTACT_GROUP,
					" simulate=? and org_type=? ",
					new String[] { simulate_,org_type });
		}

	}

	/**
	 * Only appends rows, with no duplicate check, so running it twice with the same list stores
	 * every template twice. delTemplates clears one type.
	 */
	public void createTemplates(List<Template> templates, int type) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < templates.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("ttype", type);
			values.put("tname", templates.get(i).getName());
			values.put("tcontent", templates.get(i).getContent());
			values.put("simulate", simulate_);
			sqlDb_.insert(TB_TEMPLATES, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * The int type is turned into a string only because selection arguments are strings. ttype is
	 * an integer column, so SQLite still compares the values numerically.
	 */
	public Cursor findTemplates(int type) {
		return sqlDb_.query(TB_TEMPLATES, null, "ttype=? and simulate=? ",
				new String[] { new StringBuilder(String.valueOf(type))
						.toString(), simulate_ }, null, null, null);
	}

	/**
	 * Deletes every template of one type in the current simulate set. Returns true if any row
	 * went.
	 */
	public boolean delTemplates(int type) {
		int ret = sqlDb_
				.delete(TB_TEMPLATES, "ttype=? and simulate=? ",
						new String[] { new StringBuilder(String.valueOf(type))
								.toString(), simulate_ });

		return ret > 0;
	}

	/**
	 * Stores counts as decimal text and each boolean as one of two fixed text markers. A repeated
	 * id_ hits the primary key, and insert then returns -1 and skips that template.
	 */
	public void createPhotoTemplate(List<PhotoTemplate> templates) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < templates.size(); i++) {
			PhotoTemplate _template = templates.get(i);

			ContentValues values = new ContentValues();
			values.put("id_", _template.getId_());
			values.put("zongji_", _template.getZongji_());
			values.put("title_", _template.getTitle_());
			values.put("type_", _template.getType_());
			values.put("content_", _template.getContent_());

			values.put("photo_num_",
					new StringBuilder(String.valueOf(_template.getPhoto_num_()))
							.toString());
			values.put("video_length_", new StringBuilder(String
					.valueOf(_template.getVideo_length_())).toString());// 时长
			values.put("isGPS_", _template.isGPS_() ? "是" : "否");
			values.put("isReplay_", _template.isReplay_() ? "是" : "否");
			values.put("simulate", simulate_);
			sqlDb_.insert(TB_PHOTO_TEMPLATE, null, values);
		}
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Returns every photo template in the current simulate set, unordered; the caller closes the
	 * cursor.
	 */
	public Cursor findPhotoTemplate() {
		return sqlDb_.query(TB_PHOTO_TEMPLATE, null, " simulate=? ",
				new String[] { simulate_ }, null, null, null);
	}

	public boolean delPhotoTemplate() {
		int ret = sqlDb_.delete(TB_PHOTO_TEMPLATE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Upserts notices by mid_. Null text fields become "" to satisfy the NOT NULL columns.
	 * isReaded_ is never put here, so an update leaves a notice's read flag as it was.
	 */
	public void insertMsgNotice(List<MsgNotice> msgNotices) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < msgNotices.size(); i++) {
			ContentValues values = new ContentValues();

			values.put("title_", msgNotices.get(i).getTitle() != null ? msgNotices
					.get(i).getTitle() : "");
			values.put(
					"admin_",
					msgNotices.get(i).getAdmin() != null ? msgNotices.get(i)
							.getAdmin() : "");
			values.put("update_time_", msgNotices.get(i).getUpdate_time() != null ? msgNotices
					.get(i).getUpdate_time() : "");
			values.put("description_", msgNotices.get(i).getDescription() != null ? msgNotices
					.get(i).getDescription() : "");
			values.put("simulate", simulate_);

			if (!isMsgNoticeHas(msgNotices.get(i).getId())) {
				values.put("mid_", msgNotices.get(i).getId() != null ? msgNotices
						.get(i).getId() : "");

				sqlDb_.insert(TB_MSG_NOTICE, null, values);
			} else
				sqlDb_.update(TB_MSG_NOTICE, values, "mid_ = ? and simulate=? ",
						new String[] { msgNotices.get(i).getId(), simulate_ });
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Deletes every message notice of the current simulate set and reports whether any were
	 * removed, exactly like delMsgNotice.
	 */
	public boolean findAllMsgNotice() {
		int ret = sqlDb_.delete(TB_MSG_NOTICE, " simulate=? ",
				new String[] { simulate_ });
		return ret > 0;
	}

	public boolean delMsgNotice() {
		int ret = sqlDb_.delete(TB_MSG_NOTICE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Existence test by mid_ within the current simulate set. The cursor is closed before
	 * returning.
	 */
	public boolean isMsgNoticeHas(String mid) {
		Cursor cur = sqlDb_.query(TB_MSG_NOTICE, null,
				"mid_ = ? and simulate=? ", new String[] { mid, simulate_ },
				null, null, null);

		boolean falg_ = false;
		if (cur != null) {
			if (cur.getCount() > 0)
				falg_ = true;
			else
				falg_ = false;
			cur.close();
		}
		return falg_;
	}

	/**
	 * Sets the read flag to 1. No error is raised when the mid_ is not stored.
	 */
	public void setMsgNoticeReaded(String mid) {
		ContentValues values = new ContentValues();
		values.put("isReaded_", 1);

		sqlDb_.update(TB_MSG_NOTICE, values, "mid_ = ? and simulate=? ",
				new String[] { mid, simulate_ });

	}

	/**
	 * Returns a cursor over isReaded_ for one notice; it holds 1 after setMsgNoticeReaded. The
	 * caller closes it.
	 */
	public Cursor isMsgNoticeReaded(String mid) {
		return sqlDb_.query(TB_MSG_NOTICE, new String[] { "isReaded_" },
				"mid_ = ? and simulate=? ", new String[] { mid, simulate_ },
				null, null, null);
	}

	/**
	 * Only ids are tracked here. For an id already stored, the update rewrites nothing but the
	 * same simulate value, so the read flag survives a resync.
	 */
	public void insertWorkNotice(List<Notice> notices) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < notices.size(); i++) {
			ContentValues values = new ContentValues();

			values.put("simulate", simulate_);

			if (!isWorkNoticeHas(notices.get(i).getId())) {
				values.put("mid_", notices.get(i).getId() != null ? notices
						.get(i).getId() : "");

				sqlDb_.insert(TB_WORK_NOTICE, null, values);
			} else
				sqlDb_.update(TB_WORK_NOTICE, values, "mid_ = ? and simulate=? ",
						new String[] { notices.get(i).getId(), simulate_ });
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	public boolean delWorkNotice() {
		int ret = sqlDb_.delete(TB_WORK_NOTICE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Existence test by mid_ within the current simulate set. The cursor is closed before
	 * returning.
	 */
	public boolean isWorkNoticeHas(String mid) {
		Cursor cur = sqlDb_.query(TB_WORK_NOTICE, null,
				"mid_ = ?  and simulate=? ", new String[] { mid,
						simulate_ }, null, null, null);

		boolean falg_ = false;
		if (cur != null) {
			if (cur.getCount() > 0)
				falg_ = true;
			else
				falg_ = false;
			cur.close();
		}
		return falg_;
	}

	/**
	 * Marks a work notice read by setting isReaded_ to 1.
	 */
	public void setWorkNoticeReaded(String mid) {
		ContentValues values = new ContentValues();
		values.put("isReaded_", 1);

		sqlDb_.update(TB_WORK_NOTICE, values, "mid_ = ? and simulate=? ",
				new String[] { mid, simulate_ });

	}

	/**
	 * Cursor over the read flag of one work notice; the caller must close it.
	 */
	public Cursor isWorkNoticeReaded(String mid) {
		return sqlDb_.query(TB_WORK_NOTICE, new String[] { "isReaded_" },
				"mid_ = ? and simulate=? ", new String[] { mid, simulate_ },
				null, null, null);
	}

	/**
	 * A single insert with no transaction or lock. Because every column is NOT NULL, a null field
	 * makes insert return -1 and store nothing.
	 */
	public void createGpsLoc(GpsBaseStationLocation loc) {
		ContentValues values = new ContentValues();

		values.put("longitude", loc.getLongitude());
		values.put("latitude", loc.getLatitude());
		values.put("time", loc.getStime());
		values.put("cid", loc.getCid());
		values.put("lac", loc.getLac());
		values.put("mnc", loc.getMnc());

		sqlDb_.insert(TB_GPS_LOCATION, null, values);
	}

	/**
	 * Returns all GPS rows sorted by the time text, newest first. The ordering is textual, so it
	 * follows real time only if the stored strings sort that way, such as a fixed-width year-first
	 * format.
	 */
	public Cursor findLastGpsLoc() {
		return sqlDb_
				.query(TB_GPS_LOCATION, null, null, null, null, null, "time desc");
	}

	/**
	 * Removes every GPS row; there is no simulate filter on this table.
	 */
	public boolean delGpsLoc() {
		int ret = sqlDb_.delete(TB_GPS_LOCATION, null, null);

		return ret > 0;
	}

	/**
	 * Appends one state row per bean with no duplicate check, in a single transaction.
	 */
	public void createSalesShangbaoTypeState(ArrayList<ShangBaoStateBean> list) {
		sqlDb_.beginTransaction();
		for (ShangBaoStateBean bean : list) {
			ContentValues values = new ContentValues();

			values.put("type", bean.getSalesType());

			values.put("state", bean.getState());
			values.put("custName", bean.getCustName());
			values.put("goodsName", bean.getGoodsName());
			values.put("simulate", simulate_);

			sqlDb_.insert(TB_SALES_SHANGBAO_STATE, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	public Cursor findShangBaoStateBeanList(String custname, String goodsname) {
		return sqlDb_
				.query(TB_SALES_SHANGBAO_STATE, null,
						"custName=? and goodsName=? and simulate=? ",
						new String[] { custname, goodsname, simulate_ }, null,
						null, null);
	}

	/**
	 * Sets state to '1' on every matching row. The bound values follow the placeholder order:
	 * simulate, then customer, then goods.
	 */
	public void updateSalesShangbaoTypeState(String custname, String goodsname) {
		String sql = "update " + TB_SALES_SHANGBAO_STATE
				+ " set state='1' where simulate=? and custName=? and goodsName=?";

		sqlDb_.execSQL(sql, new Object[] { simulate_, custname, goodsname });
	}

	/**
	 * Deletes every state row for one customer and goods pair in the current simulate set.
	 */
	public boolean delSalesShangbaoTypeState(String custName, String goodsName) {
		int ret = sqlDb_
				.delete(TB_SALES_SHANGBAO_STATE,
						"custName=? and goodsName=? and simulate=? ",
						new String[] { custName, goodsName, simulate_ });

		return ret > 0;
	}

	/**
	 * Empty class and parent codes are stored as "0". When the class name already exists under
	 * this exact customer, "/customer" is appended to the other rows with that class name instead.
	 * For example: inserting X for B, then X for A, gives two rows; a second X for A then turns
	 * B's row into "B/A".
	 */
	public void createGoodsClass(String custName, ArrayList<GoodsClass> data) {
		sqlDb_.beginTransaction();
		for (GoodsClass gc : data) {
			ContentValues values = new ContentValues();

			values.put("classname", gc.getClassname());

			values.put("super_code", gc.getSuper_code().equals("")?"0":gc.getSuper_code());
			values.put("code", gc.getCode().equals("")?"0":gc.getCode());
			values.put("custname", custName);
			values.put("simulate", simulate_);

			// hasRows closes the cursor returned by findGoodsClassIsRepeat, so no cursor stays
			// open inside the loop.
			if (hasRows(findGoodsClassIsRepeat(gc.getClassname(), custName))) {

				String sql = "update " + TB_GOODS_CLASS
						+ " set custname=custname||'/'||?"
						+ " where simulate=? and classname=? and custname<>?";

				sqlDb_.execSQL(sql, new Object[] { custName, simulate_,
						gc.getClassname(), custName });
			} else
				sqlDb_.insert(TB_GOODS_CLASS, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Exact match on both class name and customer name. A combined name such as "B/A" does not
	 * count as A here.
	 */
	public Cursor findGoodsClassIsRepeat(String classname, String custname) {
		return sqlDb_.query(TB_GOODS_CLASS, null,
				"classname=? and custname=? and simulate=? ", new String[] {
						classname, custname, simulate_ }, null, null, null);
	}

	/**
	 * Customer names match by substring, so a row with "B/A" is found for A, as is any name
	 * containing A. Rows are limited to one parent code.
	 */
	public Cursor findGoodsClass(String custname, String super_code) {
		return sqlDb_
				.query(TB_GOODS_CLASS, null,
						"super_code=? and custname like '%'||?||'%' and simulate=? ",
						new String[] { super_code, custname, simulate_ }, null,
						null, null);
	}

	public boolean delGoodsClass() {
		int ret = sqlDb_.delete(TB_GOODS_CLASS, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Always appends. ispost starts at "1", and the per-report fields num, type, remark and
	 * unit_type start empty.
	 */
	public void createGoodsInfo(ArrayList<GoodsInfo> data) {
		sqlDb_.beginTransaction();
		for (GoodsInfo info : data) {
			ContentValues values = new ContentValues();

			values.put("goods_id", info.getId());
			values.put("name", info.getName());
			values.put("code", info.getCode());
			values.put("unit", info.getUnit());
			values.put("unit2", info.getUnit2());
			values.put("transform", info.getTransform());
			values.put("barcode", info.getBarcode());
			values.put("standard", info.getStandard());
			values.put("category_name", info.getCategory_name());
			values.put("category_code", info.getCategory_code());
			values.put("ispost", "1");
			values.put("custname", info.getCustname());
			values.put("classname", info.getClassname());
			values.put("num", "");
			values.put("type", "");
			values.put("remark", "");
			values.put("unit_type", "");
			values.put("simulate", simulate_);
			values.put("img", info.getImgUrl());

			sqlDb_.insert(TB_GOODS_INFO, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Returns the goods of one customer and class in the current simulate set; the limit argument
	 * is null, so there is no row cap.
	 */
	public Cursor findGoodsInfo(String custname, String classname) {
		return sqlDb_.query(TB_GOODS_INFO, null,
				"custname=? and classname=? and simulate=? ", new String[] {
						custname, classname, simulate_ }, null, null, null,
				null);
	}

	public boolean delGoodsInfo() {
		int ret = sqlDb_.delete(TB_GOODS_INFO, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Sets ispost to '0' on every row with this goods_id in the current simulate set, across all
	 * customers and classes.
	 */
	public void updateGoodsInfo(GoodsInfo info) {
		sqlDb_.beginTransaction();
		String sql = "update " + TB_GOODS_INFO + " set ispost='0' where "
				+ "goods_id=? and simulate=?";
		sqlDb_.execSQL(sql, new Object[] { info.getId(), simulate_ });
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Reconciles one report row identified by shangbaoType, custId, goodsName, visitId and
	 * simulate. With no row yet, it inserts only when num or num2 is non-empty, marking isPost
	 * "1". With a row, two empty quantities delete it; otherwise quantities, unit, remark and
	 * isPost are overwritten from the bean. The existence check runs before the transaction starts
	 * and without the lock.
	 */
	public void createSalesRecord(SalesRecordBean bean, String type) {
		Cursor mCursor = hadSalesRecord(bean.getShangbaoType(),
				bean.getCustId(), bean.getGoodsName(), bean.getVisitId());
		boolean flag = false;
		if (mCursor == null || mCursor.getCount() <= 0)
			flag = true;

		if (mCursor != null)
			mCursor.close();

		sqlDb_.beginTransaction();
		if (flag) {
			// Nothing to record when both quantities are empty, so no row is created.
			if (TextUtils.isEmpty(bean.getNum()) && TextUtils.isEmpty(bean.getNum2()))
				;
			else {
				ContentValues values = new ContentValues();
				values.put("custName", bean.getCustName());
				values.put("goodsName", bean.getGoodsName());
				values.put("shangbaoType", bean.getShangbaoType());
				values.put("unitType", bean.getUnitType());
				values.put("num", bean.getNum());
				values.put("remark", bean.getRemark());
				values.put("isPost", "1");
				values.put("visitId", bean.getVisitId());
				values.put("unitOne", bean.getUnitOne());
				values.put("unitTwo", bean.getUnitTwo());
				values.put("reportType", type);
				values.put("className", bean.getClassName());
				values.put("num2", bean.getNum2());
				values.put("simulate", simulate_);
				values.put("custId", bean.getCustId());

				sqlDb_.insert(TB_REPORT_GOODS_INFO, null, values);
			}
		} else {
			String sql = "";
			Object[] args;
			// Clearing both quantities of an existing record removes the row rather than keeping
			// it with blank values.
			if (TextUtils.isEmpty(bean.getNum()) && TextUtils.isEmpty(bean.getNum2())) {
				sql = "delete from " + TB_REPORT_GOODS_INFO + " where "
						+ "simulate=? and visitId=? and "
						+ " shangbaoType=? and custId=? and goodsName=?";
				args = new Object[] { simulate_, bean.getVisitId(),
						bean.getShangbaoType(), bean.getCustId(),
						bean.getGoodsName() };
			} else {
				sql = "update " + TB_REPORT_GOODS_INFO + " set unitType=?"
						+ ",num=?,remark=?,isPost=?,num2=?"
						+ " where " + "simulate=? and visitId=? and "
						+ " shangbaoType=? and custId=? and goodsName=?";
				args = new Object[] { bean.getUnitType(), bean.getNum(),
						bean.getRemark(), bean.getIsPost(), bean.getNum2(),
						simulate_, bean.getVisitId(), bean.getShangbaoType(),
						bean.getCustId(), bean.getGoodsName() };
			}

			sqlDb_.execSQL(sql, args);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * The bound values are listed in where-clause order (visitId, custId, goodsName,
	 * shangbaoType), which differs from the parameter order.
	 */
	public Cursor hadSalesRecord(String shangbaoType, String custId,
			String goodsName, String visitId) {

		return sqlDb_
				.query(TB_REPORT_GOODS_INFO,
						null,
						" visitId=? and custId=? and goodsName=? and shangbaoType=? and simulate=? ",
						new String[] { visitId, custId, goodsName,
								shangbaoType, simulate_ }, null, null, null);
	}

	/**
	 * Returns the report row or rows for one goods item on one visit of one customer.
	 */
	public Cursor findSalesRecord(String custId,
			String goodsName, String visitId) {
		return sqlDb_
				.query(TB_REPORT_GOODS_INFO, null,
						"custId=? and goodsName=? and visitId=? and simulate=? ",
						new String[] { custId, goodsName, visitId, simulate_ },
						null, null, null);
	}

	/**
	 * Returns every report row of one visit for one customer in the current simulate set.
	 */
	public Cursor findSalesRecord(String visitId, String custId) {
		return sqlDb_.query(TB_REPORT_GOODS_INFO, null,
				"visitId=? and simulate=? and custId=?", new String[] {
						visitId, simulate_ , custId}, null, null, null);
	}

	/**
	 * Selects only custId. The caller uses the row count: the number of goods still recorded for
	 * that customer on that visit.
	 */
	public Cursor findSalesRecordCount(String custId, String visitId) {
		return sqlDb_.query(TB_REPORT_GOODS_INFO, new String[] { "custId" },
				"custId=? and visitId=? and simulate=? ", new String[] {
						custId, visitId, simulate_ }, null, null, null);
	}

	/**
	 * Deletes one goods record, then returns a fresh count cursor for the same visit. A getCount
	 * of 0 means nothing is left for it. The caller closes that cursor.
	 */
	public Cursor delSalesGoodsRecord(String custId, String goodsName,
			String visitId) {
		sqlDb_.delete(TB_REPORT_GOODS_INFO,
				"custId=? and goodsName=? and visitId=? and simulate=? ",
				new String[] { custId, goodsName, visitId, simulate_ });

		return findSalesRecordCount(custId, visitId);
	}

	/**
	 * Removes every report row of one visit in the current simulate set.
	 */
	public boolean delSalesGoodsRecord(String visitId) {
		int ret = sqlDb_.delete(TB_REPORT_GOODS_INFO,
				" visitId=? and simulate=? ", new String[] { visitId,
						simulate_ });

		return ret > 0;
	}

	/**
	 * "0" deletes rows whose reportType is '0'; any other value deletes every row whose reportType
	 * is not '0'. A null type throws at equals.
	 */
	public boolean delSalesGoodsRecordByType(String type) {
		int ret = 0;
		if(type.equals("0"))
			ret = sqlDb_.delete(TB_REPORT_GOODS_INFO,
					" reportType='0' and simulate=? ", new String[] { simulate_ });
		
		else
			
			ret = sqlDb_.delete(TB_REPORT_GOODS_INFO,
					" reportType<>'0' and simulate=? ", new String[] { simulate_ });

		return ret > 0;
	}

	public boolean delSalesGoodsRecord() {
		int ret = sqlDb_.delete(TB_REPORT_GOODS_INFO, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Filters by custName, not custId, so it reaches every visit of a customer with that name.
	 */
	public boolean delSalesGoodsRecordByType(String shangbaoType,
			String custName, String goodsName) {
		int ret = sqlDb_.delete(TB_REPORT_GOODS_INFO,
				"shangbaoType=? and custName=? and goodsName=? and simulate=? ",
				new String[] { shangbaoType, custName, goodsName, simulate_ });

		return ret > 0;
	}

	/**
	 * Updates by local row id from getRecordId. num2 is not part of the update and keeps its
	 * stored value.
	 */
	public void updateSalesGoodsRecord(SalesRecordBean bean) {
		sqlDb_.beginTransaction();
		String sql = "update " + TB_REPORT_GOODS_INFO + " set unitType=?"
				+ ",num=?,remark=?,isPost=?"
				+ " where " + "simulate=? and id=?";
		sqlDb_.execSQL(sql, new Object[] { bean.getUnitType(), bean.getNum(),
				bean.getRemark(), bean.getIsPost(), simulate_,
				bean.getRecordId() });
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example on a null value in a NOT
	 * NULL column. The three optional fields default to "" instead of null.
	 */
	public Long createLocation(StructLocation info) {
		ContentValues values = new ContentValues();

		values.put("weidu", info.getLatitude());
		values.put("jingdu", info.getLongitude());
		values.put("moshi", info.getPattern());
		values.put("time", info.getTime());
		values.put("cid", info.getCid());
		values.put("lac", info.getLac());
		values.put("mnc", info.getMnc());

		values.put("gpsrun", info.getRunGps() == null ? "" : info.getRunGps());
		values.put("moni", info.getIsMoNi() == null ? "" : info.getIsMoNi());
		values.put("weizhiInfo",
				info.getCondition() == null ? "" : info.getCondition());

		Long uid = sqlDb_.insert(TB_LOCATION, null, values);
		return uid;
	}

	/**
	 * Reads at most the 50 oldest samples in id order. Ids from this batch are then passed to
	 * delLocationFifty.
	 */
	public Cursor findLocationInfo() {
		return sqlDb_.query(TB_LOCATION, null, null, null, null, null,
				" id asc ", " 50 ");
	}

	/**
	 * ids is a comma list that splitSqlList parses, and each value is bound as its own parameter.
	 * For example, "3,4,'5'" gives three values and "id in (?,?,?)". A null or blank list gives
	 * "in ()", which SQLite accepts and which matches no rows.
	 */
	public void delLocationFifty(String ids) {
		List<String> values = splitSqlList(ids);
		String sql = "delete from " + TB_LOCATION + " where id in ("
				+ placeholders(values.size()) + ")";
		sqlDb_.execSQL(sql, values.toArray());
	}

	/** Whether the query found a row; the cursor is closed. */
	private static boolean hasRows(Cursor cur) {
		// A null cursor counts as no rows and is not closed.
		boolean has = cur != null && cur.getCount() > 0;
		if (cur != null)
			cur.close();
		return has;
	}

	/**
	 * Splits on commas that are outside single quotes. Each quote character flips the quoted
	 * state, so a doubled quote flips it twice and leaves it unchanged. For example, 'a,b',
	 * 'c''d',7 yields a,b then c'd then 7. A null list gives an empty list.
	 */
	private static List<String> splitSqlList(String list) {
		List<String> values = new ArrayList<String>();
		if (list == null)
			return values;
		StringBuilder token = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < list.length(); i++) {
			char ch = list.charAt(i);
			// The quote itself is still appended to the token below; addSqlListValue strips the
			// outer pair later.
			if (ch == '\'')
				quoted = !quoted;
			if (ch == ',' && !quoted) {
				addSqlListValue(values, token.toString());
				token.setLength(0);
			} else
				token.append(ch);
		}
		// Flushes the text after the last separator, which never reaches the comma branch.
		addSqlListValue(values, token.toString());
		return values;
	}

	/**
	 * Trims the token and drops it if blank, so "1,,2" yields two values. A token wrapped in
	 * quotes loses the outer pair and has each inner '' turned into '. A lone ' is one character
	 * long and is kept as it is.
	 */
	private static void addSqlListValue(List<String> values, String token) {
		String value = token.trim();
		if (value.length() == 0)
			return;
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
			value = value.substring(1, value.length() - 1).replace("''", "'");
		values.add(value);
	}

	/**
	 * Builds count comma-separated question marks: 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				marks.append(',');
			marks.append('?');
		}
		return marks.toString();
	}

	/**
	 * Empties the whole location table; it has no simulate column.
	 */
	public boolean delLocationInfo() {
		int ret = sqlDb_.delete(TB_LOCATION, null, null);

		return ret > 0;
	}

	/**
	 * Existence test for one area code in the current simulate set. Not synchronized, so
	 * createArea can call it while holding the lock.
	 */
	public boolean isAreaHas(String code) {
		Cursor cur = sqlDb_.query(TB_CUSTOM_AREA, null,
				"code_=? and simulate=? ", new String[] { code, simulate_ },
				null, null, null);
		boolean falg_ = false;
		if (cur != null) {
			if (cur.getCount() > 0)
				falg_ = true;
			else
				falg_ = false;
			cur.close();
		}
		return falg_;
	}

	/**
	 * Root areas are those whose parent is "0", which createArea writes for a blank parent. They
	 * are ordered by sort_num_.
	 */
	public Cursor findGenArea() {
		synchronized (lock) {

			return sqlDb_.query(TB_CUSTOM_AREA, null,
					"super_coder_=? and simulate=? ", new String[] { "0",
							simulate_ }, null, null, "sort_num_ asc");
		}
	}

	/**
	 * Direct children of one area only, ordered by sort_num_.
	 */
	public Cursor findSubArea(String code) {
		synchronized (lock) {
			LogUtil.showPrint(code);
			return sqlDb_.query(TB_CUSTOM_AREA, null,
					"super_coder_ =? and simulate=? ", new String[] { code,
							simulate_ }, null, null, " sort_num_ asc");
		}
	}

	/**
	 * True when any area row exists in the current simulate set.
	 */
	public boolean isAreaHas() {
		synchronized (lock) {
			Cursor cur = sqlDb_.query(TB_CUSTOM_AREA, null, " simulate=? ",
					new String[] { simulate_ }, null, null, null);
			boolean flag_ = false;
			if (cur != null) {
				if (cur.getCount() > 0)
					flag_ = true;
				else
					flag_ = false;
				cur.close();
			}
			return flag_;
		}
	}

	/**
	 * Upserts areas keyed by code_ and simulate in one locked transaction. As with organisation
	 * units, an empty parent code becomes "0", and getSuper_coder_() must not be null.
	 */
	public void createArea(List<CustAreaBean> areas) {
		synchronized (lock) {
			sqlDb_.beginTransaction();

			for (int i = 0; i < areas.size(); i++) {
				ContentValues values = new ContentValues();

				values.put("zongji_", areas.get(i).getZongji_());
				values.put("name_", areas.get(i).getName_());
				values.put("super_name_", areas.get(i).getSuper_name_());
				values.put("super_coder_", areas.get(i).getSuper_coder_().equals("")?"0":areas.get(i)
						.getSuper_coder_());
				values.put("level_code_", areas.get(i).getLevel_code_());
				values.put("time_", areas.get(i).getTime_());
				values.put("remark_", areas.get(i).getRemark_());
				values.put("sort_num_", areas.get(i).getSort_num_());
				values.put("simulate", simulate_);

				if (isAreaHas(areas.get(i).getCode_())) {
					sqlDb_.update(TB_CUSTOM_AREA, values,
							"code_=? and simulate=? ", new String[] {
									areas.get(i).getCode_(), simulate_ });
				} else {
					values.put("code_", areas.get(i).getCode_());
					sqlDb_.insert(TB_CUSTOM_AREA, null, values);
				}
			}

			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}
	}

	/**
	 * Clears every area of the current simulate set under the lock.
	 */
	public boolean delArea() {
		synchronized (lock) {
			int ret = sqlDb_.delete(TB_CUSTOM_AREA, " simulate=? ",
					new String[] { simulate_ });

			return ret > 0;
		}
	}

	/**
	 * Appends scope rows without a key or duplicate check. Every column is NOT NULL, so a bean
	 * with a null field is skipped because its insert returns -1.
	 */
	public void createBussinessScope(List<CustBusinessScope> scopes_) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < scopes_.size(); i++) {
			ContentValues values = new ContentValues();

			values.put("id_", scopes_.get(i).getId_());
			values.put("name_", scopes_.get(i).getName_());
			values.put("goodIds_", scopes_.get(i).getGoodIds_());

			values.put("zongji_", scopes_.get(i).getZongji_());
			values.put("goodNames_", scopes_.get(i).getGoodNames_());
			values.put("simulate", simulate_);

			sqlDb_.insert(TB_BUSSINESS_SCOPE, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	public Cursor findBusinessScope() {
		return sqlDb_
				.query(TB_BUSSINESS_SCOPE, null, " simulate=? ",
						new String[] { simulate_ }, null, null, null);
	}

	public boolean delBusinessScope() {
		int ret = sqlDb_.delete(TB_BUSSINESS_SCOPE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Each boolean is stored as "1" or "0" text, while photoRequire_ and isloc are copied as
	 * given.
	 */
	public void createAttendaceType(List<AttendanceTypeBean> attendanceTypes) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < attendanceTypes.size(); i++) {
			ContentValues values = new ContentValues();

			values.put("id_", attendanceTypes.get(i).getId_());
			values.put("zongji_", attendanceTypes.get(i).getZongji_());
			values.put("name_", attendanceTypes.get(i).getName_());

			values.put("startTime_", attendanceTypes.get(i).getStartTime_());
			values.put("endTime_", attendanceTypes.get(i).getEndTime_());

			values.put("isPhoto_", attendanceTypes.get(i).isPhoto_() ? "1" : "0");
			values.put("isGps_", attendanceTypes.get(i).isGps_() ? "1" : "0");
			values.put("isStatistic_", attendanceTypes.get(i).isStatistic_() ? "1"
					: "0");
			values.put("photoRequire_", attendanceTypes.get(i).getPhotoRequire_());

			values.put("isloc", attendanceTypes.get(i).getIsLoc());
			
			values.put("simulate", simulate_);

			sqlDb_.insert(TB_ATTENDANCE_TYPE, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	/**
	 * Ordered by startTime_ compared as text.
	 */
	public Cursor findAttendanceType() {
		return sqlDb_.query(TB_ATTENDANCE_TYPE, null, " simulate=? ",
				new String[] { simulate_ }, null, null, " startTime_ asc ");
	}

	public boolean delAttendanceType() {
		int ret = sqlDb_.delete(TB_ATTENDANCE_TYPE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}

	/**
	 * Reads the model's public fields directly. isShow becomes one of two text markers, and
	 * sort_num drives findClientModule's order.
	 */
	public void createClientModule(ArrayList<ClientModel> list) {
		sqlDb_.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();

			values.put("name", list.get(i).name);
			values.put("cust_name", list.get(i).cust_name);
			values.put("img", list.get(i).image);

			values.put("rule_name", list.get(i).ruleModuleName);

			values.put("is_show", list.get(i).isShow ? "是" : "否");

			values.put("sort_num", list.get(i).sortNum);

			values.put("simulate", simulate_);

			sqlDb_.insert(TB_CLIENT_MODULE, null, values);
		}

		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}

	public Cursor findClientModule() {
		return sqlDb_.query(TB_CLIENT_MODULE, null, " simulate=? ",
				new String[] { simulate_ }, null, null, "sort_num asc");
	}

	public boolean delClientModule() {
		int ret = sqlDb_.delete(TB_CLIENT_MODULE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * Existence test on is_has_group for codes, simulate and org_type. The cursor is closed before
	 * returning.
	 */
	public boolean isGroupCodesRecodeHas(final String codes, final String org_type){
		Cursor cur = sqlDb_.query(TB_IS_HASGROUP, null,
				"codes_=? and simulate=? and org_type=? ",
				new String[] { codes, simulate_,org_type }, null, null, null);

		boolean falg_ = false;
		if (cur != null) {
			if (cur.getCount() > 0)
				falg_ = true;
			else
				falg_ = false;
			cur.close();
		}
		return falg_;
	}
	
	/**
	 * Upserts one has-group flag under the lock; null codes are ignored. An existing row gets the
	 * new flag, otherwise a row is inserted, so at most one row exists per key.
	 */
	public void createIsHasGroup(final String codes, final int isHas, String org_type) {
		synchronized (lock) {
			if (codes == null)
				return;
			sqlDb_.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put("codes_", codes);
			values.put("has_group_",isHas);
			values.put("simulate", simulate_);
			values.put("org_type", org_type);

			if(isGroupCodesRecodeHas(codes, org_type)){
				sqlDb_.update(TB_IS_HASGROUP, values,
						"codes_=? and simulate=? and org_type=? ",
						new String[] { codes, simulate_ ,org_type});
			}else{
				values.put("codes_", codes);
				values.put("org_type", org_type);
				sqlDb_.insert(TB_IS_HASGROUP, null, values);
			}
				
			sqlDb_.setTransactionSuccessful();
			sqlDb_.endTransaction();
		}

	}
	
	public boolean delIsHasGroup(String org_type) {
		synchronized (lock) {
			int ret = sqlDb_.delete(TB_IS_HASGROUP, " simulate=? and org_type=? ",
					new String[] { simulate_,org_type });

			return ret > 0;
		}
		
		
	}
	
	/**
	 * Cursor over has_group_ for one code list and org_type; the caller must close it.
	 */
	public Cursor findIsHasGroup(String codes,String org_type){
		return sqlDb_.query(TB_IS_HASGROUP, new String[]{"has_group_"},"codes_= ? and simulate=? and org_type=? ", 
				new String[]{codes,simulate_,org_type}, null, null, null);
	}
	
	//visit area
	public void createCustVisitExtraArea(List<CustAreaBean> list) {
		// Appends every area with no duplicate check. Unlike createArea, the parent code is stored
		// as given, so blank parents are not turned into "0". letter is the name's pinyin
		// initials, used for sorting.
		sqlDb_.beginTransaction();
		for(CustAreaBean bean : list){
			ContentValues values = new ContentValues();
			
			values.put("name", bean.getName_());
			values.put("code", bean.getCode_());
			values.put("super_code", bean.getSuper_coder_());
			values.put("sort_num", bean.getSort_num_());
			values.put("letter", PinYinUtil.getPinYinHeadChar(bean.getName_()));
			values.put("simulate", simulate_);

			sqlDb_.insert(TB_CUST_VISIT_EXTRA_AREA, null, values);
		}
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	/**
	 * Children of one parent code, ordered by sort_num, then by letter.
	 */
	public Cursor findCustVisitExtraArea(String code){
		return sqlDb_.query(TB_CUST_VISIT_EXTRA_AREA, null,"super_code=? and simulate=? ", 
				new String[]{code,simulate_}, null, null, " sort_num,letter ");
	}
	
	public Cursor findCustVisitExtraArea(){
		return sqlDb_.query(TB_CUST_VISIT_EXTRA_AREA, null," simulate=? ", 
				new String[]{simulate_}, null, null, " sort_num,letter ");
	}
	
	/**
	 * Clears every extra area row of the current simulate set.
	 */
	public boolean delCustVisitExtraArea(){
		int ret = sqlDb_.delete(TB_CUST_VISIT_EXTRA_AREA, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	//visit customer info
	public void createCustVisitExtraCustInfo(List<Custom> list, String area_code) {
		// Appends each customer tagged with one caller-given area_code. property is filled from
		// the bean's reporter name and goods from its scope name, and letter holds pinyin initials
		// for findCustVisitExtraCustInfo's ordering.
		sqlDb_.beginTransaction();
		for(Custom bean : list){
			ContentValues values = new ContentValues();
			values.put("area", bean.getArea());
			values.put("name", bean.getName());
			values.put("code", bean.getCode());
			values.put("address", bean.getAddress());
			
			values.put("linkman", bean.getLinkman());
			values.put("linkmannum", bean.getLinkmannuk());
			values.put("level", bean.getLevel());
			values.put("property", bean.getReporter_name());
			
			values.put("type", bean.getType());
			values.put("remark", bean.getRemark());
			values.put("goods", bean.getScopeName_());
			values.put("lat", bean.getLat());
			
			values.put("lot", bean.getLot());
			values.put("area_code", area_code);
			values.put("map_type", bean.getMap_type());
			values.put("cust_id", bean.getId());
			
			values.put("simulate", simulate_);
			values.put("letter", PinYinUtil.getPinYinHeadChar(bean.getName()));
			values.put("busness_scope", bean.getBusness());

			sqlDb_.insert(TB_CUSTOMER_INFO, null, values);
		}
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	/**
	 * Customers of one area code, ordered by pinyin initial letter.
	 */
	public Cursor findCustVisitExtraCustInfo(String area_code){
		return sqlDb_.query(TB_CUSTOMER_INFO, null, "area_code=? and simulate=? ", 
				new String[]{area_code,simulate_}, null, null, " letter ");
	}
	
	/**
	 * cust_id=? 客户id
	 */
	public Cursor findAreaCustomer (String cust_id){
		return sqlDb_.query(TB_CUSTOMER_INFO, null, " cust_id=? and simulate=? ", 
				new String[]{cust_id,simulate_}, null, null, null);
	}
	
	
	/**
	 * Clears every customer row of the current simulate set.
	 */
	public boolean delCustVisitExtraCustInfo(){
		int ret = sqlDb_.delete(TB_CUSTOMER_INFO, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * Appends one short-number mapping per bean, with no duplicate check.
	 */
	public void createShortNum(ArrayList<ShortNumBean> list) {
		sqlDb_.beginTransaction();
		LogUtil.showLog(getClass(),"创建超级短号=createShortNum:"+simulate_);
		for(ShortNumBean bean : list){
			ContentValues values = new ContentValues();
			
			values.put("shortnum", bean.getShort_num());
			values.put("phone", bean.getPhone());
			values.put("simulate", simulate_);
			
			sqlDb_.insert(TB_SHORT_NUMBER, null, values);
		}
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	/**
	 * Returns only the phone column for a short number. More than one row can come back, because
	 * inserts are not deduplicated.
	 */
	public Cursor findShortNumber(String shortNumber){
		return sqlDb_.query(TB_SHORT_NUMBER, new String[]{"phone"}, "shortnum=? and simulate=? ", 
				new String[]{shortNumber,simulate_}, null, null, null);
	}
	
	public Cursor findShortNumber(){
		return sqlDb_.query(TB_SHORT_NUMBER, null, " simulate=? ", 
				new String[]{simulate_}, null, null, null);
	}
	
	public boolean delShortNumber(){
		LogUtil.showLog(getClass(),"删除超级短号=delShortNumber:"+simulate_);
		int ret = sqlDb_.delete(TB_SHORT_NUMBER, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * Reads the keys cust_name, agenda_name and cust_id from the map; an absent key stores null in
	 * that column.
	 */
	public void createVisitStateRecord(Map<String,String> list,String type){
		sqlDb_.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("cust_name", list.get("cust_name"));
		values.put("agenda_name", list.get("agenda_name"));
		values.put("cust_id", list.get("cust_id"));
		values.put("simulate", simulate_);
		
		sqlDb_.insert(TB_RECORD_VISIT_STATE, null, values);
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	public Cursor findVisitStateRecord(String type,String cust_id){
		return sqlDb_.query(TB_RECORD_VISIT_STATE, null, " type=? and cust_id=? and simulate=? ", 
				new String[]{"1",cust_id,simulate_}, null, null, null);
	}
	
	/**
	 * All visit-state rows of one type in the current simulate set.
	 */
	public Cursor findVisitStateRecord(String type){
		return sqlDb_.query(TB_RECORD_VISIT_STATE, null, " type=? and simulate=? ", 
				new String[]{type,simulate_}, null, null, null);
	}
	
	/**
	 * With type "0", the row is deleted by customer name, agenda and customer id, whatever its
	 * type. Otherwise every type "1" row of that customer is deleted, regardless of agenda.
	 */
	public boolean delVisitStateRecord(String type,String cust_name,String agenda_name,String cust_id){
		int ret = 0;
		if(type.equals("0"))
			ret = sqlDb_.delete(TB_RECORD_VISIT_STATE, " cust_name=? and agenda_name=? and cust_id=? and simulate=? ",
					new String[] {cust_name,agenda_name,cust_id, simulate_ });
		
		else
			ret = sqlDb_.delete(TB_RECORD_VISIT_STATE, " type=? and cust_name=? and cust_id=? and simulate=? ",
					new String[] {"1", cust_name,cust_id, simulate_ });
		
		
		return ret > 0;
	}
	
	/**
	 * Parses a comma list of agenda names with splitSqlList. simulate_ is inserted at index 0 so
	 * that the bound values line up with simulate=? coming before the in-list. For example,
	 * 'a','b' binds [simulate, a, b].
	 */
	public void delVisitStateRecord(String list){
		List<String> values = splitSqlList(list);
		String sql = "delete from " + TB_RECORD_VISIT_STATE + " where "
				+ "simulate=? and agenda_name in(" + placeholders(values.size()) + ")";
		values.add(0, simulate_);
			
		sqlDb_.execSQL(sql, values.toArray());
	}
	
	/**
	 * Clears every visit-state row of the current simulate set.
	 */
	public boolean delVisitStateRecord(){
		int ret = sqlDb_.delete(TB_RECORD_VISIT_STATE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * Appends one patrol point per bean with no duplicate check.
	 */
	public void createPatrolPoint(List<PatrolPoint> list){
		sqlDb_.beginTransaction();
		for(PatrolPoint bean : list){
			ContentValues values = new ContentValues();
			values.put("point_id", bean.getId());
			values.put("point_name", bean.getName());
			values.put("simulate", simulate_);
			
			sqlDb_.insert(TB_PATROL_POINT, null, values);
		}
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	public Cursor findPatrolPointList(){
		return sqlDb_.query(TB_PATROL_POINT, null, " simulate=? ", 
				new String[]{simulate_}, null, null, null);
	}
	
	public boolean delPatrolPoint(){
		int ret = sqlDb_.delete(TB_PATROL_POINT, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * Adds one draft row inside its own transaction.
	 */
	public void createWorkDialyCache(WorkDialyCacheBean bean){
		ContentValues values = new ContentValues();
		
		sqlDb_.beginTransaction();
		
		values.put("stime", bean.getStime());
		values.put("etime", bean.getEtime());
		values.put("report_type", bean.getReport_type());
		values.put("template_name", bean.getTemplate_name());
		values.put("template_file", bean.getTemplate_file());
		values.put("content", bean.getContent());
		values.put("pic_path", bean.getPic_path());
		values.put("attach_name", bean.getAttach_name());
		values.put("simulate", simulate_);
		
		sqlDb_.insert(TB_WORK_DAILY_CACHE, null, values);
		
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	/**
	 * Deletes every cached draft of the current simulate set, not a single one.
	 */
	public boolean delOneWorkDialyCache(){
		int ret = sqlDb_.delete(TB_WORK_DAILY_CACHE, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * All cached drafts of the current simulate set, unordered.
	 */
	public Cursor findWorkDialyCache(){
		return sqlDb_.query(TB_WORK_DAILY_CACHE, null, " simulate=? ", 
				new String[]{simulate_}, null, null, null);
	}
	
	/**
	 * Appends one person row per bean, with no duplicate check.
	 */
	public void createCustVisitCountPerson(List<CustVisitCountPersonBean> list) {
		sqlDb_.beginTransaction();
		for(CustVisitCountPersonBean bean : list){
			ContentValues values = new ContentValues();
			
			values.put("phone", bean.getPhone());
			values.put("name", bean.getName());
			values.put("areacode", bean.getAreacode());
			values.put("areaname", bean.getAreaname());
			values.put("simulate", simulate_);

			sqlDb_.insert(TB_CUST_VISIT_AREA_PERSON, null, values);
		}
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	/**
	 * People assigned to one area code in the current simulate set.
	 */
	public Cursor findCustVisitCountPerson(String areacode){
		return sqlDb_.query(TB_CUST_VISIT_AREA_PERSON, null, " areacode=? and simulate=? ", 
				new String[]{areacode,simulate_}, null, null, null);
	}
	
	public boolean delCustVisitCountPerson(){
		int ret = sqlDb_.delete(TB_CUST_VISIT_AREA_PERSON, " simulate=? ",
				new String[] { simulate_ });

		return ret > 0;
	}
	
	/**
	 * Inserts push entries whose pushId is not yet stored, in any pushType or type. The existence
	 * query sees rows inserted earlier in this same transaction, so a pushId repeated within the
	 * list is stored only once.
	 */
	public void createPushHis(List<PushInfoBean> list,String pushType,String type){
		sqlDb_.beginTransaction();
		Cursor c = null;
		for(PushInfoBean bean:list){
			
			c = sqlDb_.query(TB_PUSH_HIS, null," pushId=? ", 
							new String[]{bean.getPushId()},null, null, null);
			
			// hasRows closes c whether or not the pushId exists, so each loop iteration's cursor
			// is released.
			if (hasRows(c))
				continue;

			ContentValues values = new ContentValues();
			values.put("pushId", bean.getPushId());
			values.put("title", bean.getTitle());
			values.put("content", bean.getContent());
			values.put("img", bean.getImg());
			values.put("pushType", pushType);
			values.put("type", type);
			
			// Epoch milliseconds; delPushHis compares against this value to expire old entries.
			values.put("addTime", System.currentTimeMillis());
			
			sqlDb_.insert(TB_PUSH_HIS, null, values);
			
		}
		
		if(c != null)
			c.close();
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
	}
	
	/**
	 * Cursor over all history rows with this pushId; the caller must close it.
	 */
	public Cursor hasPushHis(String pushId){
		return sqlDb_.query(TB_PUSH_HIS, null," pushId=? ",
				   new String[]{pushId},null, null, null);
	}
	
	/**
	 * Every push history row, unordered and unfiltered by simulate.
	 */
	public Cursor findHis(){
		return sqlDb_.query(TB_PUSH_HIS, null,null,null,null, null, null);
	}
	
	public boolean delPushHis(){
		// keep the last 30 days of push history
		long currentTime = System.currentTimeMillis() - 2592000000L;
        synchronized (lock) {
        sqlDb_.beginTransaction();
		// The cutoff is bound as text, but addTime has REAL affinity, so SQLite compares the two
		// numerically. For example, with now = 3,000,000,000,000 the cutoff is 2,997,408,000,000,
		// and earlier rows are removed.
		int ret = sqlDb_.delete(TB_PUSH_HIS, " addTime<? ",
				new String[] { currentTime+"" });
		sqlDb_.setTransactionSuccessful();
		sqlDb_.endTransaction();
		return ret > 0;
			}
	}

	/**
	 * Deletes the rows tagged simulate "1" from 23 tables, whatever this instance's own flag is.
	 * gpslocation, location and push_his have no simulate column and are left alone. There is no
	 * transaction, so each delete commits on its own.
	 */
	public void delAllSimulateData(){
		String whereClause = " simulate=? ";
		String[] whereArgs = {"1"};
		synchronized (lock) {
			sqlDb_.delete(TB_CONTACTS, whereClause, whereArgs);
			sqlDb_.delete(TB_ORGANIZE, whereClause, whereArgs);
			sqlDb_.delete(TB_CONTACT_GROUP, whereClause, whereArgs);
			sqlDb_.delete(TB_TEMPLATES, whereClause, whereArgs);
			sqlDb_.delete(TB_MSG_NOTICE, whereClause, whereArgs);
			sqlDb_.delete(TB_WORK_NOTICE, whereClause, whereArgs);
			sqlDb_.delete(TB_PHOTO_TEMPLATE, whereClause, whereArgs);
			sqlDb_.delete(TB_SALES_SHANGBAO_STATE, whereClause, whereArgs);
			sqlDb_.delete(TB_GOODS_CLASS, whereClause, whereArgs);
			sqlDb_.delete(TB_GOODS_INFO, whereClause, whereArgs);
			sqlDb_.delete(TB_REPORT_GOODS_INFO, whereClause, whereArgs);
			sqlDb_.delete(TB_CUSTOM_AREA, whereClause, whereArgs);
			sqlDb_.delete(TB_BUSSINESS_SCOPE, whereClause, whereArgs);
			sqlDb_.delete(TB_ATTENDANCE_TYPE, whereClause, whereArgs);
			sqlDb_.delete(TB_CLIENT_MODULE, whereClause, whereArgs);
			sqlDb_.delete(TB_IS_HASGROUP, whereClause, whereArgs);
			sqlDb_.delete(TB_CUST_VISIT_EXTRA_AREA, whereClause, whereArgs);
			sqlDb_.delete(TB_CUSTOMER_INFO, whereClause, whereArgs);
			sqlDb_.delete(TB_SHORT_NUMBER, whereClause, whereArgs);
			sqlDb_.delete(TB_RECORD_VISIT_STATE, whereClause, whereArgs);
			sqlDb_.delete(TB_PATROL_POINT, whereClause, whereArgs);
			sqlDb_.delete(TB_WORK_DAILY_CACHE, whereClause, whereArgs);
			sqlDb_.delete(TB_CUST_VISIT_AREA_PERSON, whereClause, whereArgs);
		}
	}
}
