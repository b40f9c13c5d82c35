package com.pelnelio.tianyi.utils;

import android.content.Context;
import android.database.Cursor;

import com.pelnelio.tianyi.bean.CheckedStateEnum;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.bean.OrganizeContactBeanList;
import com.pelnelio.tianyi.db.DbSources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通讯录机构/人员选择的整理
 */
public class ContactUtil {

	/**
	 * 机构列表转为页面行（每行一个机构）
	 */
	public static List<OrganizeContactBean> getOrganizeContactBeanList(List<OrganizeBean> organizes) {
		List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();
		if (organizes != null) {
			for (OrganizeBean bean : organizes) {
				OrganizeContactBean row = new OrganizeContactBean();
				row.setOraanize_(bean);
				list.add(row);
			}
		}
		return list;
	}

	/**
	 * 人员列表转为页面行（每行一个人员）
	 */
	public static List<OrganizeContactBean> getOrganizeContactBeanLists(List<ContactInfo> contacts) {
		List<OrganizeContactBean> list = new ArrayList<OrganizeContactBean>();
		if (contacts != null) {
			for (ContactInfo bean : contacts) {
				OrganizeContactBean row = new OrganizeContactBean();
				row.setContact_(bean);
				list.add(row);
			}
		}
		return list;
	}

	/**
	 * 已保存的选择中选中的部分：选中的人员，以及全选或半选的机构。两个列表都不为 null。
	 */
	public static OrganizeContactBeanList getAllChecked(OrganizeContactBeanList all) {
		OrganizeContactBeanList checked = new OrganizeContactBeanList();
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		List<OrganizeBean> organizes = new ArrayList<OrganizeBean>();
		if (all != null) {
			checked.setResult_(all.getResult_());
			if (all.getContacts() != null) {
				for (ContactInfo c : all.getContacts()) {
					if (c != null && c.isSelected()) {
						contacts.add(c);
					}
				}
			}
			if (all.getOraanizes() != null) {
				for (OrganizeBean o : all.getOraanizes()) {
					if (o != null && o.getCheckedState_() != null
							&& o.getCheckedState_() != CheckedStateEnum.noChecked_) {
						organizes.add(o);
					}
				}
			}
		}
		checked.setContacts(contacts);
		checked.setOraanizes(organizes);
		return checked;
	}

	/**
	 * 最终要单独提交的人员：选中的人员中，去掉所属机构/分组（或其上级）已全选的（这些随机构提交），
	 * 同一手机号只留一个。
	 */
	public static List<ContactInfo> getFinnalContact_(List<ContactInfo> contacts, List<OrganizeBean> organizes) {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		if (contacts == null) {
			return list;
		}
		Map<String, OrganizeBean> orgMap = toCodeMap(organizes);
		Set<String> phones = new HashSet<String>();
		for (ContactInfo c : contacts) {
			if (c == null || !c.isSelected()) {
				continue;
			}
			if (isContactCovered(c, orgMap)) {
				continue;
			}
			if (c.getPhone() != null && !phones.add(c.getPhone())) {
				continue;
			}
			list.add(c);
		}
		return list;
	}

	/**
	 * 最终要提交的机构/分组：全选的机构中，去掉上级也已全选的（由上级代表）。
	 */
	public static List<OrganizeBean> getFinnalOrgs_(List<OrganizeBean> organizes) {
		List<OrganizeBean> list = new ArrayList<OrganizeBean>();
		if (organizes == null) {
			return list;
		}
		Map<String, OrganizeBean> orgMap = toCodeMap(organizes);
		Set<String> codes = new HashSet<String>();
		for (OrganizeBean o : organizes) {
			if (o == null || o.getCheckedState_() != CheckedStateEnum.allChecked_) {
				continue;
			}
			if (hasAllCheckedSuper(o, orgMap)) {
				continue;
			}
			if (!codes.add(String.valueOf(o.getCode_()))) {
				continue;
			}
			list.add(o);
		}
		return list;
	}

	/**
	 * 选中总人数：最终机构/分组的人数之和，加上单独选中的人员数
	 */
	public static int getAllCheckedPeopleNum(OrganizeContactBeanList checked) {
		if (checked == null) {
			return 0;
		}
		int num = 0;
		for (OrganizeBean o : getFinnalOrgs_(checked.getOraanizes())) {
			num += o.getUserCount_();
		}
		num += getFinnalContact_(checked.getContacts(), checked.getOraanizes()).size();
		return num;
	}

	/**
	 * 把逗号分隔的编码分为机构编码和分组编码（分组是本地机构表中 type_=1 的记录，org_type 为 type），
	 * 返回 "org" 与 "group" 两项，均为逗号分隔，没有时为 ""。
	 */
	public static Map<String, String> divisOrgAndGroup(String codes, Context context, String type) {
		StringBuilder org = new StringBuilder();
		StringBuilder group = new StringBuilder();
		if (codes != null && codes.length() > 0) {
			DbSources db = new DbSources(context);
			db.open();
			try {
				for (String code : codes.split(",")) {
					code = code.trim();
					if (code.length() == 0) {
						continue;
					}
					StringBuilder target = isGroup(db, code, type) ? group : org;
					if (target.length() > 0) {
						target.append(",");
					}
					target.append(code);
				}
			} finally {
				db.close();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("org", org.toString());
		map.put("group", group.toString());
		return map;
	}

	private static boolean isGroup(DbSources db, String code, String type) {
		Cursor cursor = db.findGroups(code, type);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	private static Map<String, OrganizeBean> toCodeMap(List<OrganizeBean> organizes) {
		Map<String, OrganizeBean> map = new HashMap<String, OrganizeBean>();
		if (organizes != null) {
			for (OrganizeBean o : organizes) {
				if (o != null && o.getCode_() != null) {
					map.put(o.getCode_(), o);
				}
			}
		}
		return map;
	}

	/** 人员的任一机构/分组编码（organizeCode_ 逗号分隔）本身或其上级已全选 */
	private static boolean isContactCovered(ContactInfo c, Map<String, OrganizeBean> orgMap) {
		String codes = c.getOrganizeCode_();
		if (codes == null) {
			return false;
		}
		for (String code : codes.split(",")) {
			OrganizeBean o = orgMap.get(code.trim());
			if (o != null && (o.getCheckedState_() == CheckedStateEnum.allChecked_
					|| hasAllCheckedSuper(o, orgMap))) {
				return true;
			}
		}
		return false;
	}

	/** 沿 super_coder_ 在列表内向上查找，是否有全选的上级 */
	private static boolean hasAllCheckedSuper(OrganizeBean o, Map<String, OrganizeBean> orgMap) {
		Set<String> seen = new HashSet<String>();
		seen.add(String.valueOf(o.getCode_()));
		String superCode = o.getSuper_coder_();
		while (superCode != null && seen.add(superCode)) {
			OrganizeBean parent = orgMap.get(superCode);
			if (parent == null) {
				return false;
			}
			if (parent.getCheckedState_() == CheckedStateEnum.allChecked_) {
				return true;
			}
			superCode = parent.getSuper_coder_();
		}
		return false;
	}
}
