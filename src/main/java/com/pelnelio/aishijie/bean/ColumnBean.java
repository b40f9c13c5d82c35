/*
 * Describes one column through public fields for its name, link and a single VideoBean, and offers
 * four public string constants naming column kinds.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

public class ColumnBean implements Serializable{
	private static final long serialVersionUID = -1229989370222773610L;
	public static final String TYPE_NEWEST = "newest";
	public static final String TYPE_ORIGINAL = "original";
	public static final String TYPE_MOSTSHARE = "mostshare";
	public static final String TYPE_MOSTVIEW = "mostview";

	public String columnName_;
	public String link_;
	public VideoBean video_;
}
