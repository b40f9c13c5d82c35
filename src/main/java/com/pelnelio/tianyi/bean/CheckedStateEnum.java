package com.pelnelio.tianyi.bean;

/**
 * Declaration order sets ordinal(), so reordering the constants changes ordinals and compareTo
 * results.
 */
public enum CheckedStateEnum {
	noChecked_,// 没有被选中
	halfChecked_,// 一半被选中
	allChecked_
	// 全部被选中
}
