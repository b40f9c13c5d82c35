package com.pelnelio.tianyi.bean;

//位置回传的方式
public enum LocationType 
{
	/**
	 * Ordinals follow declaration order from 0 to 3, so reordering changes ordinal().
	 */
	PASSIVE_CURRENT,  //被动的,上报实时位置
	PASSIVE_LAST,    //被动的，上报最后位置
	ACTIVE_CURRENT,  //主动的，上报实时位置
	ACTIVE_LAST      //主动的，上报最后位置
}
