package com.pelnelio.tianyi.utils;

import com.pelnelio.aishijie.utils.FileUtil;
import com.pelnelio.tianyi.bean.ImageBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 文件工具。存储卡、剩余空间与建目录沿用视频模块的 aishijie.utils.FileUtil。
 */
public class FileUtils {

	/**
	 * 存储卡是否挂载
	 */
	public static boolean isSDCardExist() {
		return FileUtil.isSDExist();
	}

	public static boolean isSDExist() {
		return FileUtil.isSDExist();
	}

	/**
	 * 存储卡剩余空间是否不少于 sizeMb MB
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		return FileUtil.isAvaiableSpace(sizeMb);
	}

	public static void createDir(String path) {
		FileUtil.createDir(path);
	}

	public static boolean isExistFile(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 删除文件，不存在时不做处理
	 */
	public static void deleteToFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists() && !file.delete()) {
			LogUtil.showPrint("删除文件失败:" + path);
		}
	}

	/**
	 * 文件字节数，不存在时为 0
	 */
	public static int fileSize(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		return (int) file.length();
	}

	/**
	 * 下载地址是否可用（请求返回 200）
	 */
	public static boolean judge(String url) {
		HttpURLConnection connection = null;
		try {
			// 只编码空格、控制字符、非 ASCII 字符与URL里不允许的字符
			URL u = new URL(encodeUnsafe(url));
			connection = (HttpURLConnection) u.openConnection();
			return connection.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static String encodeUnsafe(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += ch.length();
			if (cp == ' ') {
				sb.append("%20");
			} else if (cp < 0x20 || cp > 0x7e || "\"<>[\\]^`{|}".indexOf(cp) >= 0
					|| cp == '%' && !url.substring(i, Math.min(i + 2, url.length())).matches("[0-9A-Fa-f]{2}")) {
				sb.append(URLEncoder.encode(ch, "UTF-8"));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * 图片路径转为选图列表，跳过不存在的文件
	 */
	public static ArrayList<ImageBean> getPicturesPath(ArrayList<String> paths) {
		ArrayList<ImageBean> list = new ArrayList<ImageBean>();
		if (paths == null) {
			return list;
		}
		for (String path : paths) {
			if (isExistFile(path)) {
				ImageBean bean = new ImageBean();
				bean.pathName = path;
				list.add(bean);
			}
		}
		return list;
	}
}
