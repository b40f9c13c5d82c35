/*
 * Carries one agenda item as plain string fields with matching getters and setters, so it can be
 * passed between layers or serialized without conversion. No method validates, parses or links the
 * fields, and every field stays null until its setter is called.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 日程的实体类
 */
public class AgendaBean implements Serializable{

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/***
	 * 代办Id
	  */
	private String agendaId;
	/**
	 * 代办名称
	 */
	private String agendaName;
	/***
	 * 开始时间
	 */
	private String sTime;
	/***
	 * 结束时间
	 */
	private String eTime;
	/**
	 * 循环类型
	 */
	private String loopType;
	/**
	 * 是否重复
	 */
	private String isRepeat;
	/**
	 * 是否预约
	 */
	private String isOrder;
	/**
	 * 线路名称
	 */
	private String lineName;
	/**
	 * 线路客户
	 */
	private String lineCustomer;
	
	/**
	 * 备注
	 */
	private String remark;
	// 日程状态
	private String agendaState;
	
	public String getAgendaId() {
		return agendaId;
	}
	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}
	public String getAgendaName() {
		return agendaName;
	}
	public void setAgendaName(String agendaName) {
		this.agendaName = agendaName;
	}
	/**
	 * The lowercase s after get keeps the property name derived from this accessor as sTime,
	 * matching the field; renaming it getSTime would make bean introspection derive STime instead.
	 */
	public String getsTime() {
		return sTime;
	}
	public void setsTime(String sTime) {
		this.sTime = sTime;
	}
	/**
	 * Same naming rule as getsTime, giving the property name eTime.
	 */
	public String geteTime() {
		return eTime;
	}
	public void seteTime(String eTime) {
		this.eTime = eTime;
	}
	public String getLoopType() {
		return loopType;
	}
	public void setLoopType(String loopType) {
		this.loopType = loopType;
	}
	public String getIsRepeat() {
		return isRepeat;
	}
	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}
	public String getIsOrder() {
		return isOrder;
	}
	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getLineCustomer() {
		return lineCustomer;
	}
	public void setLineCustomer(String lineCustomer) {
		this.lineCustomer = lineCustomer;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAgendaState() {
		return agendaState;
	}
	public void setAgendaState(String agendaState) {
		this.agendaState = agendaState;
	}
	
	
	
}
