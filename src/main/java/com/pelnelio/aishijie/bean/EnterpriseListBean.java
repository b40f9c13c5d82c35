/*
 * Holds one page of vendors plus the link for the next page.
 */
package com.pelnelio.aishijie.bean;

import java.util.List;

/**
 * 类功能描述：返回的厂商列表信息
 */
public class EnterpriseListBean extends Bean {
	public List<EnterpriseBean> list_ = null; // 厂商列表
	public String link_ = null; // 用于下一页访问链接
}
