package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取授权返回：公钥、企业列表
 */
public class AuthorizeResp implements Serializable {

	private static final long serialVersionUID = 1L;

	// RSA公钥
	private String authorize;
	private ArrayList<CompanyBean> companyList;
	private String imei;
	private String imsi;
	private ResultBean resultBean;

	public String getAuthorize() {
		return authorize;
	}

	public void setAuthorize(String authorize) {
		this.authorize = authorize;
	}

	public ArrayList<CompanyBean> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(ArrayList<CompanyBean> companyList) {
		this.companyList = companyList;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
}
