/*
 * Integer codes 0 to 4 for the work modules. As plain ints rather than an enum, they do not
 * restrict a variable to these five values.
 */
package com.pelnelio.tianyi.bean;

public class Type {
	public static final int ATTENDANCE = 0; // 考勤类型
	public static final int CUSTOMVISIT = 1; // 客户拜访
	public static final int PHOTOREPORT = 2; // 照片工单
	public static final int WORKDAILY = 3; // 工作日报
	public static final int PATROLMANGER = 4; // 巡检管理

}
