package com.pelnelio.aishijie.bean;

/** 
 * 类功能描述：Bean基类
 */
public class Bean{

}
