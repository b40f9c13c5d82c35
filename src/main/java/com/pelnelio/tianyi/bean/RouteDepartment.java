/*
 * Parses one department description into a location type and a list of ContactInfo members, then
 * caches the members' names in a parallel array. Both steps run in order inside setDepartmentData,
 * so memberNames always matches the list built by the latest call.
 */
package com.pelnelio.tianyi.bean;

import java.util.ArrayList;

public class RouteDepartment {

	public String name = null;
	public String locationType = "";
	public String[] memberNames = new String[0];
	public ArrayList<ContactInfo> memberList = new ArrayList<ContactInfo>();

	/**
	 * A null argument throws NullPointerException at the split.
	 */
	public void setDepartmentData(String departInfo) {
		parseDepartment(departInfo);
		setNamesArray();
	}

	// 格式(定位类型|姓名$手机号[$GPS定位[$基站定位]]|姓名$手机号...|...)
	private void parseDepartment(String departInfo) {
		ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();
		// For "G|a$1|b$2$y", this gives locationType "G" and two members, and b's GPS value is
		// "y". Input made only of '|' splits to zero parts, which leaves the old values in place.
		String[] tempDepartInfo = departInfo.split("\\|");
		if (tempDepartInfo.length > 0) {
			this.locationType = tempDepartInfo[0];
			for (int i = 1; i < tempDepartInfo.length; i++) {
				String[] tempContact = tempDepartInfo[i].split("\\$");
				ContactInfo contact = new ContactInfo();
				if (tempContact.length > 0) {
					contact.setXingming(tempContact[0]);
					// Each member segment must contain a '$'. A segment like "a" splits to length
					// 1, and reading index 1 throws ArrayIndexOutOfBoundsException.
					contact.setPhone(tempContact[1]);
					if (tempContact.length == 3) {
						contact.setIsGPSLocation(tempContact[2]);
					}
					// Only lengths 3 and 4 set location values. A segment with five or more parts
					// keeps just its name and phone.
					if(tempContact.length==4)
                    {
                        contact.setIsGPSLocation(tempContact[2]);
                        contact.setIsBaseLocation(tempContact[3]);
                    }
					contactList.add(contact);
				}
			}
			memberList = contactList;
		}
	}

	/**
	 * Rebuilds the array at the list's current size, so an empty member list yields an empty
	 * array.
	 */
	private void setNamesArray() {
		memberNames = new String[memberList.size()];
		for (int i = 0; i < memberList.size(); i++) {
			memberNames[i] = memberList.get(i).getXingming();
		}
	}
}
