package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 资料的附件（可下载的文件）
 */
public class DownloadFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file_name;
	private String file_url;

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
