/*
 * Records one points exchange: when it happened, which item was taken and how many points it cost,
 * all as strings.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/**
 * 类功能描述：积分兑换bean
 */
public class ScoreExchangeBean extends Bean implements Serializable {
	private static final long serialVersionUID = -479192429995034947L;
	public String exchangeTime_; // 兑换时间
	public String exchangeItem_; // 兑换物品
	public String exchangeScore_; // 兑换积分
}
