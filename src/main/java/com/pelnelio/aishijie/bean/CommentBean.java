/*
 * Carries one comment as three public strings: its commentator, its text and its time.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/** 
 * 类功能描述：评论Bean
 */
public class CommentBean extends Bean implements Serializable{
	private static final long serialVersionUID = 1277507605054253202L;
	public String commentator_;
	public String content_;
	public String time_;
}
