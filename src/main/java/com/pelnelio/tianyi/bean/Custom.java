package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户
 */
public class Custom implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String area;
	private String busness;
	private String code;
	private String coordinate_protocol;
	private String goods;
	private String id;
	private String lat;
	private String level;
	private String linkman;
	private String linkmannuk;
	private String lot;
	private String map_type;
	private String name;
	private ArrayList<CustPropertyBean> propertyList;
	private String propertyString;
	private String remark;
	private String reporter_name;
	private String result;
	private String scopeId_;
	private String scopeName_;
	private String type;
	private String visit_remark;
	private String approver;
	private String line;
	private String pattern;
	private String reporter;
	private String time;
	private String zhongji_;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBusness() {
		return busness;
	}

	public void setBusness(String busness) {
		this.busness = busness;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCoordinate_protocol() {
		return coordinate_protocol;
	}

	public void setCoordinate_protocol(String coordinate_protocol) {
		this.coordinate_protocol = coordinate_protocol;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getLinkmannuk() {
		return linkmannuk;
	}

	public void setLinkmannuk(String linkmannuk) {
		this.linkmannuk = linkmannuk;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getMap_type() {
		return map_type;
	}

	public void setMap_type(String map_type) {
		this.map_type = map_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CustPropertyBean> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(ArrayList<CustPropertyBean> propertyList) {
		this.propertyList = propertyList;
	}

	public String getPropertyString() {
		return propertyString;
	}

	public void setPropertyString(String propertyString) {
		this.propertyString = propertyString;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReporter_name() {
		return reporter_name;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getScopeId_() {
		return scopeId_;
	}

	public void setScopeId_(String scopeId_) {
		this.scopeId_ = scopeId_;
	}

	public String getScopeName_() {
		return scopeName_;
	}

	public void setScopeName_(String scopeName_) {
		this.scopeName_ = scopeName_;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVisit_remark() {
		return visit_remark;
	}

	public void setVisit_remark(String visit_remark) {
		this.visit_remark = visit_remark;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setZhongji_(String zhongji_) {
		this.zhongji_ = zhongji_;
	}
}
