/*
 * Records a player's name, package name and an integer use count.
 */
package com.pelnelio.aishijie.bean;

public class PlayerBean {
	public String name;
	public String packagename;
	public int useNum;
}
