/*
 * Mutable record of one APK download: total bytes, bytes saved, target version.
 */
package com.pelnelio.aishijie.autoup;

public class DownloadInfoBean {
	public int filesize = 0;
	public int complete = 0;
	public int versionCode = 0;
}
