/*
 * Static helpers read and write a local database through DbSources. The data covers contacts,
 * organizations and groups, templates, notices, locations, goods and sales records, customer
 * areas, visit records and push history. Most methods follow the same steps: open a new DbSources,
 * run one call, copy each Cursor row into a bean by fixed column index, close the cursor, then
 * close the connection. Some methods only combine other readers, such as findPageNode,
 * findGoodsInfoChild, findContactsByCodes and the two findPageNodeGroup variants; each inner read
 * opens and closes its own connection. No state is kept between calls, so every call needs a
 * Context. Several readers accept code lists separated by slashes or commas and split them the
 * same way before querying code by code.
 */
package com.pelnelio.tianyi.db;

import android.content.Context;
import android.database.Cursor;

import com.pelnelio.tianyi.bean.AttendanceTypeBean;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.bean.ContactGroupBean;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustBusinessScope;
import com.pelnelio.tianyi.bean.CustVisitCountPersonBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.GoodsClass;
import com.pelnelio.tianyi.bean.GoodsClassChild;
import com.pelnelio.tianyi.bean.GoodsInfo;
import com.pelnelio.tianyi.bean.GpsBaseStationLocation;
import com.pelnelio.tianyi.bean.MsgNotice;
import com.pelnelio.tianyi.bean.Notice;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.bean.PatrolPoint;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.SalesRecordBean;
import com.pelnelio.tianyi.bean.ShangBaoStateBean;
import com.pelnelio.tianyi.bean.ShortNumBean;
import com.pelnelio.tianyi.bean.StructLocation;
import com.pelnelio.tianyi.bean.Template;
import com.pelnelio.tianyi.bean.WorkDialyCacheBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class declares no fields. Every member is static except setWorkNoticeReaded and
 * setMsgNoticeReaded, which can only be called on a DbTools instance.
 */
public class DbTools {
	/**
	 * 获取公司联系人部门或群组下面的联系人
	 * @param mContext
	 * @param organizeCode
	 * @return
	 */
	public static ArrayList<ContactInfo> findDepartMember(Context mContext,String organizeCode,ArrayList<String> banContacts,String org_type){
		ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		// Each call builds its own DbSources from the Context and opens it here. It closes it on
		// every path below, so no connection is held between calls.
		DbSources db = new DbSources(mContext);
		db.open();
		// The literal 无部门 becomes an empty code before the query, and any other code is passed
		// unchanged. organizeCode must not be null, because equals is called on it.
		Cursor mCursor = db.findDepartMember(organizeCode.equals("无部门")?"":organizeCode,org_type);
		// Rows are copied only when the cursor exists and has at least one row. Otherwise the
		// cursor, if any, and the connection are closed and the empty list is returned. Callers
		// therefore always get a list, never null.
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ContactInfo info = new ContactInfo();
				// Column 0 is not read. The fifteen fields come from columns 1 to 15 in this fixed
				// order, so any change to the column layout of the findDepartMember query must be
				// matched here.
				info.setId(mCursor.getString(1));
				info.setOrganizeName(mCursor.getString(2));
				info.setXingming(mCursor.getString(3));
				info.setPhone(mCursor.getString(4));
				info.setFixed_phone(mCursor.getString(5));
				info.setWork_phone(mCursor.getString(6));
				info.setCompany(mCursor.getString(7));
				info.setEmail(mCursor.getString(8));
				info.setLetter(mCursor.getString(9));
				info.setPinyin(mCursor.getString(10));
				info.setGroups(mCursor.getString(11));
				info.setJob(mCursor.getString(12));
				info.setOrganizeCode_(mCursor.getString(13));
				info.setLocPoperty_(mCursor.getString(14));
				info.setShortnum(mCursor.getString(15));
				contactInfoList.add(info);
				mCursor.moveToNext();
			}
			// The cursor is closed before the connection. The ban filter below works only on the
			// in-memory list, so it runs after both are released.
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return contactInfoList;
		}

		// A contact is dropped when its phone equals any entry of banContacts. A null or empty ban
		// list leaves the list as read.
		if(banContacts!=null && banContacts.size()>0){
			// The outer loop walks from the last index down, so remove(i) only shifts entries that
			// were already checked. Example: phones a, b, a with ban list [a] remove index 2, then
			// index 0, leaving [b]. The inner break stops at the first match, because that entry
			// is already gone.
			for(int i=contactInfoList.size()-1;i>=0;i--){
				for(int j=0;j<banContacts.size();j++){
					// The ban entry is the receiver of equals, so a contact with a null phone is
					// compared without error and kept. A null entry inside banContacts would throw
					// NullPointerException here.
					if(banContacts.get(j).equals(contactInfoList.get(i).getPhone())){
						contactInfoList.remove(i);
						break;
					}
				}
			}
		}

		return contactInfoList;
	}

	/**
	 * 获取子机构
	 * @param mContext
	 * @param organnizeCode
	 * @return
	 */
	public static ArrayList<OrganizeBean> findSubOrganizes(Context mContext,String organnizeCode,String org_type){
		ArrayList<OrganizeBean> departList = new ArrayList<OrganizeBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		// Sub-organizations of organnizeCode are read with the 13-column OrganizeBean layout that
		// findGenOrganize, findAllGenCode, findOrganizes and findGenORGGroups also use.
		Cursor mCursor = db.findSubOrganizes(organnizeCode,org_type);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				OrganizeBean bean = new OrganizeBean();
				bean.setCode_(mCursor.getString(0));
				bean.setZongji_(mCursor.getString(1));
				bean.setName_(mCursor.getString(2));
				LogUtil.showPrint("mCursor.getString(2):"+ mCursor.getString(2));
				bean.setSuper_name_(mCursor.getString(3));
				bean.setSuper_coder_(mCursor.getString(4));
				// Columns 5 and 8 to 12 go through Integer.parseInt, so each must hold integer
				// text. A null or non-numeric value throws NumberFormatException out of this
				// method.
				bean.setLevel_(Integer.parseInt(mCursor.getString(5)));
				bean.setTime_(mCursor.getString(6));
				bean.setRemark_(mCursor.getString(7));
				bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
				bean.setUserCount_(Integer.parseInt(mCursor.getString(9)));
				bean.setIsUpload_(Integer.parseInt(mCursor.getString(10)));
				bean.setIsHasGroup_(Integer.parseInt(mCursor.getString(11)));
				bean.setType_(Integer.parseInt(mCursor.getString(12)));
				departList.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return departList;
		}
		return departList;
	}
	/**
	 * 查询子对象节点
	 * @param mContext
	 * @param organnizeCode
	 * @param banContacts
	 * @return
	 */
	public static List<OrganizeContactBean> findPageNode(Context mContext,String organnizeCode,ArrayList<String> banContacts,String org_type){
		List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();
		
		LogUtil.showPrint("organnizeCode:" + organnizeCode);
		
		// Sub-organizations and direct members come from two separate reads. The ban list applies
		// only to the member read.
		List<OrganizeBean> orga_ = DbTools.findSubOrganizes(mContext, organnizeCode,org_type);
		LogUtil.showPrint("findPageNode子机构数:" + orga_.size());
		
		List<ContactInfo> contact_ = DbTools.findDepartMember(mContext, organnizeCode,banContacts,org_type);
		LogUtil.showPrint("findPageNode子机构下直属人数:" + contact_.size());
		
		
		// Organization nodes are appended before contact nodes, so the result lists sub-units
		// first, then people. Each OrganizeContactBean wraps exactly one organization or one
		// contact.
		if(orga_ != null && orga_.size() > 0){
			for(OrganizeBean bean :orga_ ){
				OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
				organizeContactBean_.setOraanize_(bean);
				list.add(organizeContactBean_);
			}
		}
		
		if(contact_ != null && contact_.size() > 0){
			for(ContactInfo bean :contact_ ){
				OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
				organizeContactBean_.setContact_(bean);
				list.add(organizeContactBean_);
			}			
		}
		LogUtil.showPrint("findPageNode个数:" + list.size());
		return list;
	}

	/**
	 * 查询管理范围子机构
	 * @param codes
	 * @return
	 */
	public static ArrayList<OrganizeBean> findGenOrganize(String codes,Context mContext,String userOrgCode,String org_type){
		ArrayList<OrganizeBean> departList = new ArrayList<OrganizeBean>();
		DbSources db = new DbSources(mContext);
		// This connection is opened before the -2 test. On that path it is closed at once, because
		// findAllGenCode opens its own connection.
		db.open();
		// A code list containing the text -2 selects the full scope, read by findAllGenCode with
		// only org_type as filter. The test is a substring match, so any code that merely contains
		// -2 also takes this path.
		if(codes.contains("-2")){
			db.close();
			departList = findAllGenCode(mContext,org_type);
			return departList;
		}
		
		// Slashes are turned into commas, so both act as separators. Only one comma is cut from
		// each end. Example: "/A/B/" becomes "A,B", while "//A" becomes ",A", whose split yields
		// an empty first code that is still queried.
		String s = codes.replace("/", ",");
		if(s!= null && s.endsWith(",")){
			s = s.substring(0,s.length()-1);
		}
		
		if(s != null && s.startsWith(",")){
			s = s.substring(1,s.length());
		}
		
		// String.split drops trailing empty strings but keeps leading and inner ones, so "A,,B"
		// yields three codes, the middle one empty.
		String[] strs = s.split(",");
		// temCode_ collects each code already queried, wrapped in commas, so a lookup for ",A,"
		// matches whole codes only and not a code that merely contains A. Example: for A,B,A the
		// third entry finds ",A," inside ",A,,B," and is skipped, so A's rows are read once.
		String temCode_ = "";
		for(String code_ :strs){
			// 跳过已查询过的机构代码
			if(temCode_.contains("," + code_ + ",")){
				continue;
			}else{
				temCode_ += "," + code_ + ",";
			}
			Cursor mCursor = null;
			if(code_.equals("-1")){
				mCursor = db.findGenOrgannize(code_,org_type);
			}else{
				mCursor  = db.findGenOrgannize(code_,org_type);
			}
			
			// Rows for each code are appended in the order the codes appear. Rows returned by two
			// different codes are not deduplicated.
			if(mCursor != null && mCursor.getCount() > 0){
				LogUtil.showPrint("查到记录：" + code_);
				mCursor.moveToFirst();
				while(!mCursor.isAfterLast()){
					OrganizeBean bean = new OrganizeBean();
					bean.setCode_(mCursor.getString(0));
					bean.setZongji_(mCursor.getString(1));
					bean.setName_(mCursor.getString(2));
					bean.setSuper_name_(mCursor.getString(3));
					bean.setSuper_coder_(mCursor.getString(4));
					bean.setLevel_(Integer.parseInt(mCursor.getString(5)));
					bean.setTime_(mCursor.getString(6));
					bean.setRemark_(mCursor.getString(7));
					bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
					bean.setUserCount_(Integer.parseInt(mCursor.getString(9)));
					bean.setIsUpload_(Integer.parseInt(mCursor.getString(10)));
					bean.setIsHasGroup_(Integer.parseInt(mCursor.getString(11)));
					bean.setType_(Integer.parseInt(mCursor.getString(12)));
					LogUtil.showPrint("sql查出是否有分组:" + bean.getIsHasGroup_());
					LogUtil.showPrint("名称:" + bean.getName_());
					LogUtil.showPrint("名称:" + bean.getCode_());
					departList.add(bean);
					mCursor.moveToNext();
				}
				mCursor.close();
			}else{
				if(mCursor != null){
					mCursor.close();
					LogUtil.showPrint("没有查到记录：" + code_);}
			}
		}
		// One connection serves every code's query and is closed only after the loop. Each cursor
		// is closed inside the loop.
		db.close();
		return departList;
	}
	
	
	/**
	 * 查询所有管理范围
	 * @param mContext
	 * @param org_type
	 * @return
	 */
	public static ArrayList<OrganizeBean> findAllGenCode(Context mContext,String org_type){
		ArrayList<OrganizeBean> departList = new ArrayList<OrganizeBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		// Only org_type filters this read. The row mapping matches findGenOrganize, including the
		// integer parsing of columns 5 and 8 to 12.
		Cursor mCursor  = db.findAllGenOrgannize(org_type);
		if(mCursor != null && mCursor.getCount() > 0){
			LogUtil.showPrint("查到记录：");
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				OrganizeBean bean = new OrganizeBean();
				bean.setCode_(mCursor.getString(0));
				bean.setZongji_(mCursor.getString(1));
				bean.setName_(mCursor.getString(2));
				bean.setSuper_name_(mCursor.getString(3));
				bean.setSuper_coder_(mCursor.getString(4));
				bean.setLevel_(Integer.parseInt(mCursor.getString(5)));
				bean.setTime_(mCursor.getString(6));
				bean.setRemark_(mCursor.getString(7));
				bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
				bean.setUserCount_(Integer.parseInt(mCursor.getString(9)));
				bean.setIsUpload_(Integer.parseInt(mCursor.getString(10)));
				bean.setIsHasGroup_(Integer.parseInt(mCursor.getString(11)));
				bean.setType_(Integer.parseInt(mCursor.getString(12)));
				LogUtil.showPrint("sql查出是否有分组:" + bean.getIsHasGroup_());
				LogUtil.showPrint("名称:" + bean.getName_());
				LogUtil.showPrint("名称:" + bean.getCode_());
				departList.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
		}
		db.close();
		return departList;
	}
	
	/**
	 * 查询所有机构
	 * @param codes
	 * @param mContext
	 * @param org_type
	 * @return
	 */
	public static ArrayList<OrganizeBean> findOrganizes(String codes,Context mContext,String org_type){
		ArrayList<OrganizeBean> departList = new ArrayList<OrganizeBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		// Separators are handled as in findGenOrganize, with no -2 shortcut and no duplicate
		// skipping. A code listed twice therefore adds its rows twice.
		String s = codes.replace("/", ",");
		if(s!= null && s.endsWith(",")){
			s = s.substring(0,s.length()-1);
		}
		
		if(s != null && s.startsWith(",")){
			s = s.substring(1,s.length());
		}
		
		String[] strs = s.split(",");
		for(String code_ :strs){
			// Each code gets its own cursor, closed before the next code is queried. The
			// connection stays open across the loop.
			Cursor mCursor  = db.findOrgannizes(code_,org_type);
			if(mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				while(!mCursor.isAfterLast()){
					OrganizeBean bean = new OrganizeBean();
					bean.setCode_(mCursor.getString(0));
					bean.setZongji_(mCursor.getString(1));
					bean.setName_(mCursor.getString(2));
					bean.setSuper_name_(mCursor.getString(3));
					bean.setSuper_coder_(mCursor.getString(4));
					bean.setLevel_(Integer.parseInt(mCursor.getString(5)));
					bean.setTime_(mCursor.getString(6));
					bean.setRemark_(mCursor.getString(7));
					bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
					bean.setUserCount_(Integer.parseInt(mCursor.getString(9)));
					bean.setIsUpload_(Integer.parseInt(mCursor.getString(10)));
					bean.setIsHasGroup_(Integer.parseInt(mCursor.getString(11)));
					bean.setType_(Integer.parseInt(mCursor.getString(12)));
					LogUtil.showPrint("sql查出是否有分组:" + bean.getIsHasGroup_());
					departList.add(bean);
					mCursor.moveToNext();
				}
				
				mCursor.close();
			}else{
				if(mCursor != null){
					mCursor.close();
				}
			}
		}
		
		db.close();
		return departList;
	}
	
	/**
	 * 删除公司的通讯录信息
	 * @param mContext
	 */
	public static void delContact(Context mContext,String type){
		DbSources db = new DbSources(mContext);
		db.open();
		// The type argument is passed through unchanged and picks which contacts DbSources
		// removes.
		db.delContact(type);
		db.close();
	}
	
	/**
	 * 保存联系人信息
	 * @param mContext
	 * @param contact
	 */
	public static void createCompanyContact(Context mContext,List<ContactInfo> contact,String type){
		// A null or empty contact list returns without opening the database.
		if(contact != null && contact.size() > 0){
			DbSources db = new DbSources(mContext);
			db.open();
			db.createContact(contact,type);
			db.close();
		}
	}
	
	/**
	 * 保存通讯录信息
	 * @param lists
	 */
	public static void createSortDepart(Context mContext,List<OrganizeBean> lists,String org_type){
		DbSources db = new DbSources(mContext);
		db.open();
		// The list is handed over as is, with no null or empty check, unlike createCompanyContact.
		db.createSortDepart(lists,org_type);
		db.close();
	}
	
	/**
	 * 设置机构的上传状态
	 * @param up
	 * @param code
	 * @param mContext
	 */
	public static void setOrganizeUploaded(String up,String code,Context mContext,String org_type){
		DbSources db = new DbSources(mContext);
		db.open();
		db.setOrganizeUploaded(up, code,org_type);
		db.close();
	}
	
	/**
	 * 机构上传状态
	 * @param code
	 * @param mContext
	 * @return true-已上传，false-未上传
	 */
	public static boolean isOrganizeUpdated_(String code,Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor cur = db.isOrganizeUpdated(code);
		// i stays 0 when the cursor is null, which maps to false.
		int i = 0;
		if(cur != null ){
			// Only the first column of the first row is read. Any value above zero means uploaded,
			// and zero or a negative value returns false.
			cur.moveToNext();
			i = cur.getInt(0);
			cur.close();
		}
		db.close();
		LogUtil.showPrint("查询机构更新状态:" + (i<=0?false:true));
		if(i <= 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 删除通讯录中的机构信息
	 */
	public static void delSortDepart(Context mContext,String org_type){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delSortDepart(org_type);
		db.close();
		// Groups of the same org_type are removed afterwards through delGroups. That call opens a
		// second connection once this one is closed, so organizations and groups are cleared in
		// two separate steps.
		delGroups(mContext,org_type);
	}
	
	/**
	 * 查询通信录是否有部门
	 * @param mContext
	 * @return
	 */
	public static boolean isContactInfoNull(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		// The boolean comes straight from DbSources. The javadoc says it reports whether
		// departments exist in the contact book.
		boolean flag_ = db.isContactInfoNull();
		db.close();
		return flag_;
	}
	
	/**
	 * 查询通讯录是否有机构
	 * @param mContext
	 * @return
	 */
	public static boolean isOrgannizesNull(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		boolean flag_ = db.isOrgannizesNull();
		db.close();
		return flag_;
	}
	
	/**
	 * 保存模板信息
	 * @param mContext
	 * @param template
	 */
	public static void createTemplates(Context mContext,List<Template> template,int type){
		DbSources db = new DbSources(mContext);
		db.open();
		// The type value is passed to DbSources with the list. findTemplates and delTemplates take
		// the same type, so a saved set is read and removed by that value.
		db.createTemplates(template,type);
		db.close();
	}
	
	/**
	 * 获取模板列表
	 * @param mContext
	 * @return
	 */
	public static ArrayList<Template> findTemplates(Context mContext,int type){
		ArrayList<Template> templateList = new ArrayList<Template>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findTemplates(type);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				Template template = new Template();
				// Only columns 2 and 3 are read, as name and content. The type used to filter the
				// query is not stored on the bean.
				template.setName(mCursor.getString(2));
				template.setContent(mCursor.getString(3));
				templateList.add(template);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return templateList;
		}
		return templateList;
	}
	
	/**
	 * 删除模板列表
	 * @param mContext
	 */
	public static void delTemplates(Context mContext,int type){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delTemplates(type);
		db.close();
	}
	
	/**
	 * 保存照片模板
	 * @param mContext
	 * @param templates
	 */
	public static void createPhotoTemplates(Context mContext,List<PhotoTemplate> templates){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createPhotoTemplate(templates);
		db.close();
	}
	
	/**
	 * 获取照片模板
	 * @param mContext
	 * @return
	 */
	public static List<PhotoTemplate> findPhotoTemplates(Context mContext){
		List<PhotoTemplate> templateList = new ArrayList<PhotoTemplate>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findPhotoTemplate();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				PhotoTemplate template = new PhotoTemplate();
				template.setId_(mCursor.getString(0));
				template.setZongji_(mCursor.getString(1));
				template.setTitle_(mCursor.getString(2));
				template.setType_(mCursor.getString(3));
				template.setContent_(mCursor.getString(4));
				// Photo count and video length are read as ints from columns 5 and 6. The other
				// fields are read as text.
				template.setPhoto_num_(mCursor.getInt(5));
				template.setVideo_length_(mCursor.getInt(6));
				// The GPS and reply flags are true only when the column text equals 是 exactly, and
				// false for any other text. A null column throws NullPointerException, because
				// equals is called on the value.
				template.setGPS_(mCursor.getString(7).equals("是") ? true : false);
				template.setReplay_(mCursor.getString(8).equals("是")?true:false);
				templateList.add(template);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return templateList;
		}
		return templateList;
	}
	
	/**
	 * 删除照片模板
	 * @param mContext
	 */
	public static void delPhotoTemplates(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delPhotoTemplate();
		db.close();
	}
	
	/**
	 * 插入工作通知
	 * @param mContext
	 * @param notices
	 */
	public static void insertWorkNotice(Context mContext,List<Notice> notices){
		DbSources db = new DbSources(mContext);
		db.open();
		db.insertWorkNotice(notices);
		db.close();
	}
	
	/**
	 * 查询是否已阅读
	 * @param mContext
	 * @param mid
	 * @return true 已读
	 */
	public static boolean isWorkNoticeReaded(Context mContext,String mid){
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.isWorkNoticeReaded(mid);
		// i defaults to 0, so a null or empty result reads as unread.
		int i = 0;
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToNext();
			// Only the first column of the first row counts. A value above zero means read.
			i = mCursor.getInt(0);
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		if(i<=0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 设为已读状态
	 * @param mContext
	 * @param mid
	 */
	public void setWorkNoticeReaded(Context mContext,String mid){
		DbSources db = new DbSources(mContext);
		db.open();
		// It opens a separate connection to mark one notice by mid. Its result is seen by
		// isWorkNoticeReaded only through the database.
		db.setWorkNoticeReaded(mid);
		db.close();
	}
	
	
	public static void insertMsgNotice(Context mContext,List<MsgNotice> notices){
		DbSources db = new DbSources(mContext);
		db.open();
		db.insertMsgNotice(notices);
		db.close();
	}
	
	public static boolean isMsgNoticeReaded(Context mContext,String mid){
		DbSources db = new DbSources(mContext);
		db.open();
		// The message-notice check uses the same rule as isWorkNoticeReaded: default 0, first
		// column of the first row, above zero means read.
		int i = 0;
		Cursor mCursor = db.isMsgNoticeReaded(mid);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToNext();
			i = mCursor.getInt(0);
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		if(i<=0){
			return false;
		}else{
			return true;
		}
	}
	
	public void setMsgNoticeReaded(Context mContext,String mid){
		DbSources db = new DbSources(mContext);
		db.open();
		db.setMsgNoticeReaded(mid);
		db.close();
	}
	
	public static void createGpsLoc(Context mContext,GpsBaseStationLocation loc){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createGpsLoc(loc);
		db.close();
	}
	
	public static GpsBaseStationLocation findLastGpsLoc(Context mContext){
		// info stays null when the cursor is null or empty, so callers must handle a null result.
		GpsBaseStationLocation info = null;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findLastGpsLoc();
		if(mCursor != null && mCursor.getCount() > 0){
			// Only the first row is copied, however many rows the query returns.
			if(mCursor.moveToFirst()){
				info = new GpsBaseStationLocation();
				info.setId(mCursor.getInt(0));
				// Latitude comes from column 2 and longitude from column 1. cid, lac and mnc are
				// read as ints from columns 3 to 5, and the time from column 6.
				info.setLatitude(mCursor.getString(2));
				info.setLongitude(mCursor.getString(1));
				info.setStime(mCursor.getString(6));
				info.setCid(mCursor.getInt(3));
				info.setLac(mCursor.getInt(4));
				info.setMnc(mCursor.getInt(5));
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		return info;
	}
	
	
	public static void delGpsLoc(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delGpsLoc();
		db.close();
	}
	
	public static void createGoodsClass(Context mContext,String custName,ArrayList<GoodsClass> data){
		DbSources db = new DbSources(mContext);
		db.open();
		// The goods classes are stored together with custName. findGoodsClass later filters by
		// that same customer name.
		db.createGoodsClass(custName,data);
		db.close();
	}
	
	public static ArrayList<GoodsClass> findGoodsClass(Context mContext,String cust_name,String super_code){
		ArrayList<GoodsClass> lists = new ArrayList<GoodsClass>();
		DbSources db = new DbSources(mContext);
		db.open();
		LogUtil.showPrint("classname---"+ super_code);
		Cursor mCursor = db.findGoodsClass(cust_name,super_code);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				GoodsClass gc = new GoodsClass();
				// Column 0 is not read. Super code, class name and code come from columns 1 to 3.
				gc.setSuper_code(mCursor.getString(1));
				gc.setClassname(mCursor.getString(2));
				gc.setCode(mCursor.getString(3));
				lists.add(gc);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		return lists;
	}
	
	
	
	public static void delGoodsClass(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delGoodsClass();
		db.close();
	}
	
	
	public static void createGoodsInfo(Context mContext,ArrayList<GoodsInfo> data){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createGoodsInfo(data);
		db.close();
	}
	
	
	
	public static ArrayList<GoodsInfo> findGoodsInfo(Context mContext,String custname,String classname){
		ArrayList<GoodsInfo> lists = new ArrayList<GoodsInfo>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findGoodsInfo(custname, classname);
		LogUtil.showPrint("$$$$$Cursor==="+mCursor.getCount());
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				GoodsInfo info = new GoodsInfo();
				// Columns 1 to 13 are copied as they are, null values included.
				info.setId(mCursor.getString(1));
				info.setName(mCursor.getString(2));
				info.setCode(mCursor.getString(3));
				info.setUnit(mCursor.getString(4));
				info.setUnit2(mCursor.getString(5));
				info.setTransform(mCursor.getString(6));
				info.setBarcode(mCursor.getString(7));
				info.setStandard(mCursor.getString(8));
				info.setCategory_name(mCursor.getString(9));
				info.setCategory_code(mCursor.getString(10));
				info.setIspost(mCursor.getString(11));
				info.setCustname(mCursor.getString(12));
				info.setClassname(mCursor.getString(13));
				// Columns 14 to 17 and 19 turn null into an empty string, so these fields never
				// hold null. Column 18 is not read.
				info.setNum(mCursor.getString(14)!=null?mCursor.getString(14):"");
				info.setType(mCursor.getString(15)!=null?mCursor.getString(15):"");
				info.setRemark(mCursor.getString(16)!=null?mCursor.getString(16):"");
				info.setUnit_type(mCursor.getString(17)!=null?mCursor.getString(17):"");
				info.setImgUrl(mCursor.getString(19)!=null?mCursor.getString(19):"");
				lists.add(info);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		return lists;
	}
	
	
	public static GoodsClassChild findGoodsInfoChild(Context mContext,String custname,String super_code,String class_name){
		GoodsClassChild data = new GoodsClassChild();
		// Two independent reads fill one GoodsClassChild: child classes by super_code, and goods
		// by class_name. Each read has its own connection, and the two parameters are not checked
		// against each other.
		ArrayList<GoodsClass> goodsClassList = DbTools.findGoodsClass(mContext, custname, super_code);
		data.setGoodsClassList(goodsClassList);
		ArrayList<GoodsInfo> goodsInfoList = DbTools.findGoodsInfo(mContext, custname, class_name);
		data.setGoodsInfoList(goodsInfoList);
		return data;
	}
	
	
	public static void delGoodsInfo(Context mContext){
		
		DbSources db = new DbSources(mContext);
		db.open();
		db.delGoodsInfo();
		db.close();
	}
	
	public static void updateGoodsInfo(Context mContext,GoodsInfo info){
		DbSources db = new DbSources(mContext);
		db.open();
		db.updateGoodsInfo(info);
		db.close();
	}
	
	
	public static void createSalesRecord(Context mContext,SalesRecordBean bean,String type){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createSalesRecord(bean,type);
		db.close();
		
	}
	
	
	public static ArrayList<SalesRecordBean> findSalesRecord(Context mContext,String custId,String goodsName,String visitId){
		ArrayList<SalesRecordBean> list = new ArrayList<SalesRecordBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findSalesRecord(custId,goodsName,visitId);
		if(mCursor != null && mCursor.getCount() >0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				SalesRecordBean bean = new SalesRecordBean();
				// Columns 0 to 6 and 8 to 11 map directly, and columns 12 and 15 are not read.
				bean.setRecordId(mCursor.getString(0));
				bean.setCustName(mCursor.getString(1));
				bean.setGoodsName(mCursor.getString(2));
				bean.setShangbaoType(mCursor.getString(3));
				bean.setUnitType(mCursor.getString(4));
				bean.setNum(mCursor.getString(5));
				bean.setRemark(mCursor.getString(6));
				// isPost is set to the text 0 on every record read here, whatever column 7 holds.
				bean.setIsPost("0");
				bean.setVisitId(mCursor.getString(8));
				bean.setUnitOne(mCursor.getString(9));
				bean.setUnitTwo(mCursor.getString(10));
				bean.setStandard(mCursor.getString(11));
				bean.setClassName(mCursor.getString(13));
				// num2 and custId fall back to an empty string when their column is null.
				bean.setNum2(mCursor.getString(14)!= null?mCursor.getString(14):"");
				bean.setCustId(mCursor.getString(16)!= null?mCursor.getString(16):"");
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		
		return list;
	}
	
	public static int findSalesRecordCount(Context mContext,String visitId,String custId){
		int count = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		// This is the same two-argument query as the three-argument findSalesRecord, taking
		// visitId first and custId second. The count therefore equals the size of the list that
		// overload returns.
		Cursor mCursor = db.findSalesRecord(visitId,custId);
		if(mCursor != null && mCursor.getCount() >0){
			// The row count is returned directly without reading any row. It is 0 for a null or
			// empty cursor.
			count = mCursor.getCount();
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		return count;
	}
	/**
	 * Rows are mapped as in the four-argument overload, except that custId is never filled in and
	 * so keeps the bean's default.
	 */
	public static ArrayList<SalesRecordBean> findSalesRecord(Context mContext,String visitId,String custId){
		ArrayList<SalesRecordBean> list = new ArrayList<SalesRecordBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findSalesRecord(visitId,custId);
		if(mCursor != null && mCursor.getCount() >0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				SalesRecordBean bean = new SalesRecordBean();
				bean.setRecordId(mCursor.getString(0));
				bean.setCustName(mCursor.getString(1));
				bean.setGoodsName(mCursor.getString(2));
				bean.setShangbaoType(mCursor.getString(3));
				bean.setUnitType(mCursor.getString(4));
				bean.setNum(mCursor.getString(5));
				bean.setRemark(mCursor.getString(6));
				bean.setIsPost("0");
				bean.setVisitId(mCursor.getString(8));
				bean.setUnitOne(mCursor.getString(9));
				bean.setUnitTwo(mCursor.getString(10));
				bean.setStandard(mCursor.getString(11));
				bean.setClassName(mCursor.getString(13));
				bean.setNum2(mCursor.getString(14)!= null?mCursor.getString(14):"");
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		
		return list;
	}
	
	
	
	public static boolean delSalesGoodsRecord(Context mContext,String custName,String goodsName,String visitId){
		boolean flag = false;
		DbSources db = new DbSources(mContext);
		db.open();
		// The DbSources call returns a cursor here. The result is true only when that cursor
		// exists and holds at least one row, and false otherwise.
		Cursor mCursor = db.delSalesGoodsRecord(custName,goodsName,visitId);
		if(mCursor != null){
			if(mCursor.getCount() > 0){
				flag = true;
			}
			mCursor.close();
		}
		db.close();
		return flag;
	}
	
	
	/**
	 * The remaining delete overloads differ only in the filter they pass on: a visit id, a report
	 * type, no filter, or a type with customer and goods names. Each opens, calls the matching
	 * DbSources method and closes.
	 */
	public static void delSalesGoodsRecord(Context mContext,String visitId ){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delSalesGoodsRecord(visitId);
		db.close();
	}
	
	public static void delSalesGoodsRecordByType(Context mContext,String  type){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delSalesGoodsRecordByType(type);
		db.close();
	}
	
	
	public static void  delSalesGoodsRecord(Context mContext ){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delSalesGoodsRecord();
		db.close();
	}
	
	public static void  delSalesGoodsRecordByType(Context mContext,String shangbaoType,String custName,String goodsName){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delSalesGoodsRecordByType(shangbaoType,custName,goodsName);
		db.close();
	}
	
	
	public static void updateSalesGoodsRecord(Context mContext,SalesRecordBean bean){	
		DbSources db = new DbSources(mContext);
		db.open();
		// The whole bean is passed on. Which columns change, and which row is matched, is decided
		// inside DbSources.updateSalesGoodsRecord.
		db.updateSalesGoodsRecord(bean);
		db.close();
	}
	
	public static void createSalesShangbaoTypeState(Context mContext,ArrayList<ShangBaoStateBean> list){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createSalesShangbaoTypeState(list);
		db.close();
	}
	
	
	public static ArrayList<ShangBaoStateBean> findShangBaoStateBeanList(Context mContext,String custname,String goodsname){
		ArrayList<ShangBaoStateBean> list = new ArrayList<ShangBaoStateBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findShangBaoStateBeanList(custname,goodsname);
		if(mCursor != null && mCursor.getCount() >0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ShangBaoStateBean bean = new ShangBaoStateBean();
				// Columns 0 to 4 map in order to id, sales type, state, customer name and goods
				// name.
				bean.setId(mCursor.getString(0));
				bean.setSalesType(mCursor.getString(1));
				bean.setState(mCursor.getString(2));
				bean.setCustName(mCursor.getString(3));
				bean.setGoodsName(mCursor.getString(4));
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		
		return list;
	}
	
	public static void updateSalesShangbaoTypeState(Context mContext,String custName,String goodsName){
		DbSources db = new DbSources(mContext);
		db.open();
		// Only the customer and goods names identify the state rows to update. The new state value
		// is chosen inside DbSources.
		db.updateSalesShangbaoTypeState(custName,goodsName);
		db.close();
	}
	
	public static void  delSalesShangbaoTypeState(Context mContext,String custName,String goodsName){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delSalesShangbaoTypeState(custName,goodsName);
		db.close();
	}


	/**
	 * gps和基站定位位置信息记录
	 * @param mContext
	 * @param info
	 */
	public static void createLocationInfo(Context mContext,StructLocation info){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createLocation(info);
		db.close();
	}

	/**
	 * 查询gps和基站位置信息
	 * @param mContext
	 */
	public static List<StructLocation> findLocationInfo(Context mContext){
		ArrayList<StructLocation> locationList = new ArrayList<StructLocation>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findLocationInfo();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();

			while(!mCursor.isAfterLast()){
				StructLocation info = new StructLocation();
				// Every column from 0 to 10 is read as a string, including cid, lac and mnc.
				// findLastGpsLoc reads those three as ints from a different table layout.
				info.setId(mCursor.getString(0));
				info.setLatitude(mCursor.getString(1));
				info.setLongitude(mCursor.getString(2));
				info.setPattern(mCursor.getString(3));
				info.setTime(mCursor.getString(4));
				info.setCid(mCursor.getString(5));
				info.setLac(mCursor.getString(6));
				info.setMnc(mCursor.getString(7));
				info.setRunGps(mCursor.getString(8));
				info.setIsMoNi(mCursor.getString(9));
				info.setCondition(mCursor.getString(10));

				locationList.add(info);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return locationList;
		}
		return locationList;
	}


	/**
	 * gps和基站位置信息删除
	 * @param mContext
	 * @param ids
	 */
	public static void delLocationFifty(Context mContext,String ids){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delLocationFifty(ids);
		db.close();
	}


	/**
	 * 删除位置信息
	 * @param mContext
	 */
	public static void delLocation(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delLocationInfo();
		db.close();
	}


	public static ArrayList<CustAreaBean> findSubArea(Context mContext,String areaCode){
		ArrayList<CustAreaBean> departList = new ArrayList<CustAreaBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findSubArea(areaCode);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				CustAreaBean bean = new CustAreaBean();
				bean.setCode_(mCursor.getString(0));
				bean.setZongji_(mCursor.getString(1));
				bean.setName_(mCursor.getString(2));
				LogUtil.showPrint("mCursor.getString(2):"+ mCursor.getString(2));
				bean.setSuper_name_(mCursor.getString(3));
				bean.setSuper_coder_(mCursor.getString(4));
				// Column 5 is kept as a text level code, not parsed. Only column 8 goes through
				// Integer.parseInt, so only that column must hold integer text.
				bean.setLevel_code_(mCursor.getString(5));
				bean.setTime_(mCursor.getString(6));
				bean.setRemark_(mCursor.getString(7));
				bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
				departList.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return departList;
		}
		return departList;
	}

	/**
	 * 查询总顶级管理范围
	 * @param mContext
	 * @return
	 */
	public static ArrayList<CustAreaBean> findGenArea(Context mContext){
		ArrayList<CustAreaBean> departList = new ArrayList<CustAreaBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		// No code is passed, and rows use the same nine-column mapping as findSubArea.
		Cursor mCursor = db.findGenArea();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				CustAreaBean bean = new CustAreaBean();
				bean.setCode_(mCursor.getString(0));
				bean.setZongji_(mCursor.getString(1));
				bean.setName_(mCursor.getString(2));
				LogUtil.showPrint("mCursor.getString(2):"+ mCursor.getString(2));
				bean.setSuper_name_(mCursor.getString(3));
				bean.setSuper_coder_(mCursor.getString(4));
				bean.setLevel_code_(mCursor.getString(5));
				bean.setTime_(mCursor.getString(6));
				bean.setRemark_(mCursor.getString(7));
				bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
				departList.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return departList;
		}
		return departList;
	}

	/**
	 * 删除所有客户管理范围
	 * @param mContext
	 */
	public static void delAllArea(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delArea();
		db.close();
	}

	/**
	 * 查询是否有客户管理范围
	 * @param mContext
	 * @return true-有
	 */
	public static boolean isAreaHas(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		// The boolean comes straight from DbSources. The javadoc says true means at least one
		// customer area is stored.
		boolean flag_ = db.isAreaHas();
		db.close();
		return flag_;
	}

	/**
	 * 保存客户管理范围
	 * @param mContext
	 * @param lists
	 */
	public static void createArea(Context mContext,List<CustAreaBean> lists){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createArea(lists);
		db.close();
	}

	/**
	 * 保存营业范围
	 * @param mContext
	 * @param scopes
	 */
	public static void createBussinessScope(Context mContext,List<CustBusinessScope> scopes){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createBussinessScope(scopes);
		db.close();
	}

	/**
	 * 查询营业范围
	 * @return
	 */
	public static ArrayList<CustBusinessScope> findBussinessScopes(Context mContext){
		ArrayList<CustBusinessScope> scopeList_ = new ArrayList<CustBusinessScope>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findBusinessScope();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				CustBusinessScope _scope = new CustBusinessScope();
				// Columns 0 to 4 map in order to id, name, goods ids, goods names and the zongji
				// field.
				_scope.setId_(mCursor.getString(0));
				_scope.setName_(mCursor.getString(1));
				_scope.setGoodIds_(mCursor.getString(2));
				_scope.setGoodNames_(mCursor.getString(3));
				_scope.setZongji_(mCursor.getString(4));
				scopeList_.add(_scope);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return scopeList_;
		}
		return scopeList_;
	}

	/**
	 * 删除营业范围
	 * @param mContext
	 */
	public static void delBussinessScopes(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delBusinessScope();
		db.close();
	}

	/**
	 * 保存考勤类型
	 * @param mContext
	 * @param types
	 */
	public static void createAttendanceType(Context mContext,List<AttendanceTypeBean> types){
		DbSources db = new DbSources(mContext);
		db.open();
		// The DbSources method name is spelled createAttendaceType; it is called with the list
		// unchanged.
		db.createAttendaceType(types);
		db.close();

	}

	/**
	 * 查询考勤类型
	 * @return
	 */
	public static ArrayList<AttendanceTypeBean> findAttendanceTypes(Context mContext){
		ArrayList<AttendanceTypeBean> typeList_ = new ArrayList<AttendanceTypeBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findAttendanceType();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				AttendanceTypeBean _type = new AttendanceTypeBean();
				_type.setId_(mCursor.getString(0));
				_type.setZongji_(mCursor.getString(1));
				_type.setName_(mCursor.getString(2));
				_type.setStartTime_(mCursor.getString(3));
				_type.setEndTime_(mCursor.getString(4));
				// Columns 5 to 7 are ints, and only the value 1 gives true. 0, 2 or any other
				// value gives false.
				_type.setPhoto_(mCursor.getInt(5)==1?true:false);
				_type.setGps_(mCursor.getInt(6)==1?true:false);
				_type.setStatistic_(mCursor.getInt(7)==1?true:false);
				// A null photo requirement becomes an empty string, while a null column 9 defaults
				// to 否 rather than to an empty string.
				_type.setPhotoRequire_(mCursor.getString(8)!=null?mCursor.getString(8):"");
				_type.setIsLoc(mCursor.getString(9)!=null?mCursor.getString(9):"否");

				typeList_.add(_type);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return typeList_;
		}
		return typeList_;
	}

	/**
	 * 删除考勤类型
	 * @param mContext
	 */
	public static void delAttendanceTypes(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delAttendanceType();
		db.close();
	}


	public static void createClientModule(Context mContext, ArrayList<ClientModel> list){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createClientModule(list);
		db.close();
	}
	
	public static void delClientModule(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delClientModule();
		db.close();
	}

	public static ArrayList<ClientModel> findClientModule(Context mContext){
		ArrayList<ClientModel> list = new ArrayList<ClientModel>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findClientModule();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ClientModel cm = new ClientModel();
				// Fields are assigned directly instead of through setters. Column 0 is not read,
				// and image and sortNum come from int columns 3 and 6.
				cm.name = mCursor.getString(1);
				cm.cust_name = mCursor.getString(2);
				cm.image = mCursor.getInt(3);
				cm.ruleModuleName = mCursor.getString(4);
				// isShow is true only for the exact text 是. A null column throws
				// NullPointerException, because equals is called on the value.
				cm.isShow = mCursor.getString(5).equals("是")?true:false;
				cm.sortNum = mCursor.getInt(6);

				list.add(cm);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return list;
		}
		return list;
	}




	public static ArrayList<ContactInfo> findGroupMember(Context mContext,String groupCode){
		ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findGroupMember(groupCode);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ContactInfo info = new ContactInfo();
				// The fifteen contact fields occupy columns 0 to 14 here, one position lower than
				// in findDepartMember, which starts at column 1.
				info.setId(mCursor.getString(0));
				info.setOrganizeName(mCursor.getString(1));
				info.setXingming(mCursor.getString(2));
				info.setPhone(mCursor.getString(3));
				info.setFixed_phone(mCursor.getString(4));
				info.setWork_phone(mCursor.getString(5));
				info.setCompany(mCursor.getString(6));
				info.setEmail(mCursor.getString(7));
				info.setLetter(mCursor.getString(8));
				info.setPinyin(mCursor.getString(9));
				info.setGroups(mCursor.getString(10));
				info.setJob(mCursor.getString(11));
				info.setOrganizeCode_(mCursor.getString(12));
				info.setLocPoperty_(mCursor.getString(13));
				info.setShortnum(mCursor.getString(14));
				contactInfoList.add(info);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return contactInfoList;
		}
		return contactInfoList;
	}

	public static ArrayList<ContactGroupBean> findGenGroups(String codes,Context mContext,String org_type){
		ArrayList<ContactGroupBean> departList = new ArrayList<ContactGroupBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		// Separators are handled as in findOrganizes. There is no duplicate skipping, so repeated
		// codes add their groups again.
		String s = codes.replace("/", ",");
		if(s!= null && s.endsWith(",")){
			s = s.substring(0,s.length()-1);
		}

		if(s != null && s.startsWith(",")){
			s = s.substring(1,s.length());
		}

		String[] strs = s.split(",");
		for(String code_ :strs){
			Cursor mCursor  = db.findGroups(code_,org_type);
			if(mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				while(!mCursor.isAfterLast()){
					ContactGroupBean bean = new ContactGroupBean();
					// Seven columns fill a ContactGroupBean. Columns 5 and 6 are parsed as ints
					// for sort number and total users and must hold integer text.
					bean.setCode_(mCursor.getString(0));
					bean.setZongji_(mCursor.getString(1));
					bean.setName_(mCursor.getString(2));
					bean.setTime_(mCursor.getString(3));
					bean.setRemark_(mCursor.getString(4));
					bean.setSort_num_(Integer.parseInt(mCursor.getString(5)));
					bean.setTotal_user_(Integer.parseInt(mCursor.getString(6)));
					departList.add(bean);
					mCursor.moveToNext();
				}
				mCursor.close();
			}else{
				if(mCursor != null){
					mCursor.close();
				}
			}
		}

		db.close();
		return departList;
	}

	/**
	 * 删除群组
	 * @param mContext
	 */
	public static void delGroups(Context mContext,String org_type){
		DbSources db = new DbSources(mContext);
		db.open();
		// All groups of the given org_type are removed. delSortDepart calls this after clearing
		// organizations of the same type.
		db.deleteAllGroup(org_type);
		db.close();
	}

	/**
	 * 保存联系人信息
	 * @param mContext
	 * @param contact
	 */
	public static void createGroupContact(Context mContext,List<ContactInfo> contact,String org_type){
		// A null or empty list returns without opening the database.
		if(contact != null && contact.size() > 0){
			DbSources db = new DbSources(mContext);
			db.open();
			db.createGroupContact(contact,org_type);
			db.close();
		}
	}

	/**
	 * 保存群组机构
	 * @param mContext
	 * @param groups
	 * @param org_type
	 */
	public static void createGroups(Context mContext,List<ContactGroupBean> groups,String org_type){
		// Like createGroupContact, nothing is opened when the group list is null or empty.
		if(groups != null && groups.size() > 0){
			DbSources db = new DbSources(mContext);
			db.open();
			db.createGroups(groups,org_type);
			db.close();
		}
	}

	public static ArrayList<OrganizeBean> findGenORGGroups(String codes,Context mContext,String org_type){
		ArrayList<OrganizeBean> departList = new ArrayList<OrganizeBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		String s = codes.replace("/", ",");
		if(s!= null && s.endsWith(",")){
			s = s.substring(0,s.length()-1);
		}

		if(s != null && s.startsWith(",")){
			s = s.substring(1,s.length());
		}

		String[] strs = s.split(",");
		for(String code_ :strs){
			// This is the same findGroups query as in findGenGroups, but each row is read with the
			// 13-column OrganizeBean layout. The result must therefore have at least 13 columns,
			// with integer text in columns 5 and 8 to 12.
			Cursor mCursor  = db.findGroups(code_,org_type);
			if(mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				while(!mCursor.isAfterLast()){
					OrganizeBean bean = new OrganizeBean();
					bean.setCode_(mCursor.getString(0));
					bean.setZongji_(mCursor.getString(1));
					bean.setName_(mCursor.getString(2));
					LogUtil.showPrint("mCursor.getString(2):"+ mCursor.getString(2));
					bean.setSuper_name_(mCursor.getString(3));
					bean.setSuper_coder_(mCursor.getString(4));
					bean.setLevel_(Integer.parseInt(mCursor.getString(5)));
					bean.setTime_(mCursor.getString(6));
					bean.setRemark_(mCursor.getString(7));
					bean.setSort_num_(Integer.parseInt(mCursor.getString(8)));
					bean.setUserCount_(Integer.parseInt(mCursor.getString(9)));
					bean.setIsUpload_(Integer.parseInt(mCursor.getString(10)));
					bean.setIsHasGroup_(Integer.parseInt(mCursor.getString(11)));
					bean.setType_(Integer.parseInt(mCursor.getString(12)));
					departList.add(bean);
					mCursor.moveToNext();
				}

				mCursor.close();
			}else{
				if(mCursor != null)
					mCursor.close();
			}
		}
		db.close();
		return departList;
	}

	/**
	 * 查询子分组列表
	 * @param mContext
	 * @param organnizeCode
	 * @return
	 */
	public static List<OrganizeContactBean> findPageNodeGroup(Context mContext,String organnizeCode,String org_type){
		List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();

		LogUtil.showPrint("organnizeCode:" + organnizeCode);

		// organnizeCode is handed over as a code list, so it may hold several codes separated by
		// slashes or commas. Only organization nodes are produced here and never contacts.
		List<OrganizeBean> orga_ = DbTools.findGenORGGroups(organnizeCode, mContext,org_type);
		LogUtil.showPrint("子机构数:" + orga_.size());


		if(orga_ != null && orga_.size() > 0){
			for(OrganizeBean bean :orga_ ){
				OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
				organizeContactBean_.setOraanize_(bean);
				list.add(organizeContactBean_);
			}
		}

		LogUtil.showPrint("个数:" + list.size());
		return list;
	}


	/**
	 * 查询分组下员工列表
	 * @param mContext
	 * @param organnizeCode
	 * @return
	 */
	public static List<OrganizeContactBean> findPageNodeGroupContacts(Context mContext,String organnizeCode,String org_type){
		List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();

		LogUtil.showPrint("分组code:" + organnizeCode);

		// Members come from findDepartMember with no ban list, so nobody is filtered out. Its
		// mapping of 无部门 to an empty code still applies.
		List<ContactInfo> contact_ = DbTools.findDepartMember(mContext, organnizeCode,null,org_type);

		LogUtil.showPrint("分组下人数:" + contact_.size());


		if(contact_ != null && contact_.size() > 0){
			for(ContactInfo bean :contact_ ){
				OrganizeContactBean organizeContactBean_ = new OrganizeContactBean();
				organizeContactBean_.setContact_(bean);
				list.add(organizeContactBean_);
			}
		}
		LogUtil.showPrint("个数:" + list.size());
		return list;
	}

	/**
	 * 设置机构是否有分组状态
	 * @param codes
	 * @param ishas
	 * @param mContext
	 */
	public static void createIsHasGroup(Context mContext,String codes,boolean ishas,String org_type){
		// true is stored as 1 and false as 0. findIsHasGroup reads any nonzero value back as
		// having groups.
		int tem_ = 0;
		if(ishas){
			tem_ = 1;
		}
		DbSources db = new DbSources(mContext);
		db.open();
		db.createIsHasGroup(codes, tem_,org_type);
		db.close();
	}

	/**
	 * 删除是否有分组状态
	 * @param mContext
	 */
	public static void delIsHasGroup(Context mContext,String org_type){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delIsHasGroup(org_type);
		db.close();
	}

	/**
	 * 查询范围中是否有分组
	 * @param mContext
	 * @param codes
	 * @return  -1机构不存在，2-有分组标记，1-无分组标记
	 */
	public static int  findIsHasGroup(Context mContext,String codes,String org_type){
		// flag_ starts at -1, which is returned when the cursor is null or empty.
		int flag_ = -1;
		int is_ = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		LogUtil.showPrint("查看范围中是否有分组是否有分组code——————:" + codes);
		Cursor mCursor = db.findIsHasGroup(codes,org_type);

		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			// The loop keeps only the last row's value, and earlier rows are overwritten. Example:
			// values 1 then 0 leave is_ at 0 and return 1, while values 0 then 3 leave 3 and
			// return 2.
			while(!mCursor.isAfterLast()){
				// Column 0 goes through Integer.parseInt, so it must hold integer text on every
				// row, not only the last.
				is_ = Integer.parseInt(mCursor.getString(0));
				mCursor.moveToNext();
			}
			if(is_ !=0){
				flag_ = 2;
			}else{
				flag_ = 1;
			}
			mCursor.close();
			db.close();
			LogUtil.showPrint("查看范围中是否有分组是否有分组——————:" + flag_);
			return flag_;
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			LogUtil.showPrint("查看范围中是否有分组是否有分组——————:" + flag_);
			return 	flag_;
		}
	}

	public static ArrayList<ContactInfo> findContactsByCodes(String codes , Context mContext,String org_type){
		ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();

		// Separators are handled as in findOrganizes. No connection is opened in this method
		// itself.
		String s = codes.replace("/", ",");
		if(s!= null && s.endsWith(",")){
			s = s.substring(0,s.length()-1);
		}

		if(s != null && s.startsWith(",")){
			s = s.substring(1,s.length());
		}

		String[] strs = s.split(",");
		for(String code_ :strs){
			// Each code runs its own findDepartMember call with its own connection and no ban
			// list. Contacts are concatenated in code order, so a contact found under two listed
			// codes appears twice.
			List<ContactInfo> contact_ = DbTools.findDepartMember(mContext, code_,null,org_type);

			if(contact_ != null && contact_.size() > 0){
				contactList.addAll(contact_);
			}
		}
		return 	contactList;
	}


	/**
	 * 保存客户拜访额外的区域
	 * @param mContext
	 * @param list
	 */
	public static void createCustVisitExtraArea(Context mContext,List<CustAreaBean> list){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createCustVisitExtraArea(list);
		db.close();
	}

	/**
	 * 查询客户拜访额外区域
	 * @param mContext
	 * @param code
	 * @return
	 */
	public static ArrayList<CustAreaBean> findCustVisitExtraArea(Context mContext,String code){
		ArrayList<CustAreaBean> list = new ArrayList<CustAreaBean>();
		DbSources db  = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findCustVisitExtraArea(code);
		if(mCursor != null && mCursor.getCount() >0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				CustAreaBean bean = new CustAreaBean();
				// Column 0 is not read. Name, code and super code come from columns 1 to 3, and
				// column 4 is read as an int sort number.
				bean.setName_(mCursor.getString(1));
				bean.setCode_(mCursor.getString(2));
				bean.setSuper_coder_(mCursor.getString(3));
				bean.setSort_num_(mCursor.getInt(4));
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return list;
		}
		return list;
	}

	/**
	 * 查询所有客户拜访额外区域
	 * @param mContext
	 * @return
	 */
	public static ArrayList<CustAreaBean> findCustVisitExtraArea(Context mContext){
		ArrayList<CustAreaBean> list = new ArrayList<CustAreaBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		// The rows use the same mapping as the overload that takes a code, but without any area
		// filter.
		Cursor mCursor = db.findCustVisitExtraArea();
		if(mCursor != null && mCursor.getCount() >0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				CustAreaBean bean = new CustAreaBean();
				bean.setName_(mCursor.getString(1));
				bean.setCode_(mCursor.getString(2));
				bean.setSuper_coder_(mCursor.getString(3));
				bean.setSort_num_(mCursor.getInt(4));

				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return list;
		}
		return list;
	}

	/**
	 * 删除客户拜访额外区域
	 * @param mContext
	 */
	public static void delCustVisitExtraArea(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delCustVisitExtraArea();
		db.close();
	}

	/**
	 * 保存客户拜访额外客户信息
	 * @param mContext
	 * @param list
	 * @param area_code
	 */
	public static void createCustVisitExtraCustInfo(Context mContext,List<Custom> list,String area_code){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createCustVisitExtraCustInfo(list,area_code);
		db.close();
	}


	/**
	 * 查询客户拜访额外客户
	 * @param mContext
	 * @param area_code
	 * @return
	 */
	public static ArrayList<Custom> findCustVisitExtraCustInfo(Context mContext,String area_code){
		ArrayList<Custom> list = new ArrayList<Custom>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findCustVisitExtraCustInfo(area_code);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				Custom bean = new Custom();
				bean.setArea(mCursor.getString(1));
				bean.setName(mCursor.getString(2));
				bean.setCode(mCursor.getString(3));
				bean.setAddress(mCursor.getString(4));
				bean.setLinkman(mCursor.getString(5));
				bean.setLinkmannuk(mCursor.getString(6));
				bean.setLevel(mCursor.getString(7));
				bean.setPropertyString(mCursor.getString(8));
				// Column 9 is not read. Columns 10 to 16 fill type, remark, scope name, latitude,
				// longitude, map type and id.
				bean.setType(mCursor.getString(10));
				bean.setRemark(mCursor.getString(11));
				bean.setScopeName_(mCursor.getString(12));
				bean.setLat(mCursor.getString(13));
				bean.setLot(mCursor.getString(14));
				bean.setMap_type(mCursor.getString(15));
				bean.setId(mCursor.getString(16));
				// Business scope is looked up by the column name busness_scope rather than by
				// position. That column must be present in the query result, because
				// getColumnIndex returns -1 for a missing name.
				bean.setBusness(mCursor.getString(mCursor.getColumnIndex("busness_scope")));
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return list;
		}
		return list;
	}


	/**
	 * 查询指定客户
	 * @param mContext
	 * @param cust_name
	 * @return
	 */
	public static Custom findAreaCustomer(Context mContext,String cust_name){
		Custom bean = null;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findAreaCustomer(cust_name);
		// null is returned both for a null cursor and for no rows. Otherwise only the first
		// matching row is mapped.
		if(mCursor != null && mCursor.getCount() >0){
			if(mCursor.moveToFirst()){
				bean = new Custom();
				bean.setArea(mCursor.getString(1));
				bean.setName(mCursor.getString(2));
				bean.setCode(mCursor.getString(3));
				bean.setAddress(mCursor.getString(4));
				bean.setLinkman(mCursor.getString(5));
				bean.setLinkmannuk(mCursor.getString(6));
				bean.setLevel(mCursor.getString(7));
				bean.setPropertyString(mCursor.getString(8));
				// The column layout matches findCustVisitExtraCustInfo, but business scope is not
				// filled in here.
				bean.setType(mCursor.getString(10));
				bean.setRemark(mCursor.getString(11));
				bean.setScopeName_(mCursor.getString(12));
				bean.setLat(mCursor.getString(13));
				bean.setLot(mCursor.getString(14));
				bean.setMap_type(mCursor.getString(15));
				bean.setId(mCursor.getString(16));
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null)
				mCursor.close();
			db.close();
			return null;
		}
		return bean;
	}

	/**
	 * 删除客户拜访额外客户信息
	 * @param mContext
	 */
	public static void delCustVisitExtraCustInfo(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delCustVisitExtraCustInfo();
		db.close();
	}


	/**
	 * 保存短号号码
	 * @param list
	 */
	public static void createShortNum(Context mContext, ArrayList<ShortNumBean> list){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createShortNum(list);
		db.close();
	}


	/**
	 * 查询指定短号
	 * @param shortNumber
	 * @return
	 */
	public static String findShortNumber(Context mContext, String shortNumber){
		String _shortNumber = "";
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findShortNumber(shortNumber);
		if(mCursor != null && mCursor.getCount() >0){
			if(mCursor.moveToFirst()){
				// Column 0 of the first matching row is returned. When the cursor is null or empty
				// the result is an empty string.
				_shortNumber = mCursor.getString(0);
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return "";
		}
		return _shortNumber;
	}


	/**
	 * 查询所有的短号库
	 * @return
	 */
	public static int findShortNumber(Context mContext){
		int num = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findShortNumber();
		if(mCursor != null && mCursor.getCount() >0){
			// Only the number of rows is returned, not the numbers themselves. It is 0 for a null
			// or empty cursor.
			num = mCursor.getCount();
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return 0;
		}
		return num;
	}

	/**
	 * 删除所有的短号库
	 * @param mContext
	 */
	public static void delShortNumber(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delShortNumber();
		db.close();
	}


	/**
	 * 创建拜访记录
	 * @param mContext
	 * @param map
	 * @param type
	 */
	public static void createVisitStateRecord(Context mContext,Map<String,String> map,String type){
		DbSources db = new DbSources(mContext);
		db.open();
		// The existence check always queries with the fixed type 1 and the map's cust_id, whatever
		// type is passed. The caller's type is used only for the insert below.
		Cursor mCursor = db.findVisitStateRecord("1",map.get("cust_id"));
		// The empty branch means a matching row leaves the table untouched. The insert with map
		// and type runs only when the check finds no row.
		if(mCursor != null && mCursor.getCount() > 0){
		}else{
			db.createVisitStateRecord(map,type);
		}
		// The cursor is closed on both paths before the connection.
		if(mCursor != null){
			mCursor.close();
		}
		db.close();
	}


	/**
	 * 查询所有拜访记录
	 * @param mContext
	 * @param type
	 * @return
	 */
	public static ArrayList<Map<String,String>> findVisitStateRecord(Context mContext,String type){
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findVisitStateRecord(type);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				Map<String,String> map = new HashMap<String,String>();
				// Each row becomes a new HashMap with keys cust_name, agenda_name and cust_id,
				// taken from columns 2 to 4. Columns 0 and 1 are not read.
				map.put("cust_name", mCursor.getString(2));
				map.put("agenda_name",mCursor.getString(3));
				map.put("cust_id", mCursor.getString(4));
				list.add(map);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return list;
		}
		return list;
	}

	/**
	 * 删除指定的拜访号记录
	 * @param mContext
	 * @param type
	 * @param cust_name
	 * @param agenda_name
	 * @param cust_id
	 */
	public static void delVisitStateRecord(Context mContext,String type,String cust_name,String agenda_name,String cust_id){
		DbSources db = new DbSources(mContext);
		db.open();
		// All four values are passed to DbSources to pick the rows. The overloads below filter by
		// agenda names only, or remove everything.
		db.delVisitStateRecord(type,cust_name,agenda_name,cust_id);
		db.close();
	}



	/**
	 * 删除指定的拜访号记录
	 * @param mContext
	 * @param agendaNames
	 */
	public static void delVisitStateRecord(Context mContext,String agendaNames){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delVisitStateRecord(agendaNames);
		db.close();
	}



	/**
	 * 删除所有拜访记录
	 * @param mContext
	 */
	public static void delVisitStateRecord(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delVisitStateRecord();
		db.close();
	}

	/**
	 * 保存巡逻点
	 * @param mContext
	 * @param list
	 */
	public static void createPatrolPoint(Context mContext,List<PatrolPoint> list){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createPatrolPoint(list);
		db.close();
	}

	/**
	 * 查询所有巡逻点
	 * @param mContext
	 * @return
	 */
	public static ArrayList<PatrolPoint> findPatrolPointList(Context mContext){
		ArrayList<PatrolPoint> list = new ArrayList<PatrolPoint>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findPatrolPointList();
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				PatrolPoint bean = new PatrolPoint();
				// Column 0 is not read. Id and name come from columns 1 and 2.
				bean.setId(mCursor.getString(1));
				bean.setName(mCursor.getString(2));
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return list;
		}
		return list;
	}


	/**
	 * 删除所有巡逻点
	 * @param mContext
	 */
	public static void delPatrolPoint(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delPatrolPoint();
		db.close();
	}

	/**
	 * 保存日报缓存
	 * @param mContext
	 * @param bean
	 */
	public static void createWorkDialyCache(Context mContext,WorkDialyCacheBean bean){
		DbSources db = new DbSources(mContext);
		db.open();
		db.createWorkDialyCache(bean);
		db.close();
	}

	/**
	 * 删除日报缓存
	 * @param mContext
	 */
	public static void delWorkDialyCache(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		// The call made is delOneWorkDialyCache, even though the javadoc speaks of deleting the
		// cache.
		db.delOneWorkDialyCache();
		db.close();
	}

	/**
	 * 查询日报缓存
	 * @return
	 */
	public static WorkDialyCacheBean findWorkDialyCache(Context mContext){
		WorkDialyCacheBean bean = null;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findWorkDialyCache();
		if(mCursor != null && mCursor.getCount() >0){
			// Only the first row is mapped, from columns 0 to 8. The result stays null when
			// nothing is cached.
			if(mCursor.moveToFirst()){
				bean = new WorkDialyCacheBean();
				bean.setId(mCursor.getString(0));
				bean.setStime(mCursor.getString(1));
				bean.setEtime(mCursor.getString(2));
				bean.setReport_type(mCursor.getString(3));
				bean.setTemplate_name(mCursor.getString(4));
				bean.setTemplate_file(mCursor.getString(5));
				bean.setContent(mCursor.getString(6));
				bean.setPic_path(mCursor.getString(7));
				bean.setAttach_name(mCursor.getString(8));
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
		}
		return bean;
	}


	/*
	 * 客户拜访管理范围负责人
	 */
	/**
	 * 保存负责人
	 * @param mContext
	 * @param list
	 */
	public static void createCustVisitCountPerson(Context mContext,List<CustVisitCountPersonBean> list) {
		DbSources db = new DbSources(mContext);
		db.open();
		db.createCustVisitCountPerson(list);
		db.close();
	}

	/**
	 * 查询负责人
	 * @param mContext
	 * @param areacode
	 * @return
	 */
	public static ArrayList<CustVisitCountPersonBean> findCustVisitCountPerson(Context mContext,String areacode) {
		ArrayList<CustVisitCountPersonBean> list = new ArrayList<CustVisitCountPersonBean>();
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findCustVisitCountPerson(areacode);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				CustVisitCountPersonBean bean = new CustVisitCountPersonBean();
				// Column 0 is not read. Phone, name, area name and area code come from columns 1
				// to 4.
				bean.setPhone(mCursor.getString(1));
				bean.setName(mCursor.getString(2));
				bean.setAreaname(mCursor.getString(3));
				bean.setAreacode(mCursor.getString(4));
				list.add(bean);
				mCursor.moveToNext();
			}
			mCursor.close();
			db.close();
		}else{
			if(mCursor != null){
				mCursor.close();
			}
			db.close();
			return list;
		}
		return list;
	}


	/**
	 * 删除所有负责人
	 * @param mContext
	 */
	public static void delCustVisitCountPerson(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delCustVisitCountPerson();
		db.close();
	}


	/**
	 * 保存推送记录
	 * @param mContext
	 * @param list
	 * @param pushType
	 * @param type
	 */
	public static void createPushHis(Context mContext, List<PushInfoBean> list,String pushType,String type){
		DbSources db = new DbSources(mContext);
		db.open();
		// Both pushType and type are stored with every entry of the list.
		db.createPushHis(list,pushType,type);
		db.close();
	}


	/**
	 * 查询是否有该推送记录
	 * @param mContext
	 * @param pushId
	 * @return
	 */
	public static boolean hasPushHis(Context mContext,String pushId){
		boolean flag = false;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.hasPushHis(pushId);
		// The result is true when the lookup for pushId returns at least one row, and false for a
		// null or empty cursor.
		if(mCursor != null && mCursor.getCount() > 0){
			flag = true;
		}
		if(mCursor != null)
			mCursor.close();
		db.close();
		return flag;
	}


	/**
	 * 查询推送记录条
	 * @param mContext
	 * @return
	 */
	public static int findHis(Context mContext){
		int ret = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.findHis();
		if(mCursor != null ){
			// Any non-null cursor yields its row count, so an empty result simply gives 0. Only a
			// null cursor skips the count.
			ret = mCursor.getCount();

		}
		if(mCursor != null)
			mCursor.close();
		db.close();
		return ret;
	}



	/**
	 * 删除所有推送历史接口
	 * @param mContext
	 */
	public static void delPushHis(Context mContext){
		DbSources db = new DbSources(mContext);
		db.open();
		db.delPushHis();
		db.close();
	}

	//删除离线数据
	public static void delAllSimulateData(Context mContext) {
		DbSources db = new DbSources(mContext);
		db.open();
		// One DbSources call, delAllSimulateData, clears the offline data on a single connection.
		db.delAllSimulateData();
		db.close();
	}

}
