package com.pelnelio.tianyi.bean;

//巡更查看点跳转状态
public enum JumpStateEnum
{
	/**
	 * Ordinals follow declaration order, so forward_ is 0 and back_ is 1.
	 */
	forward_,  //前进
	back_     //后退
}
