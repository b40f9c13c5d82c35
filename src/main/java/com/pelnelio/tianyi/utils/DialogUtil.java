package com.pelnelio.tianyi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelnelio.tianyi.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 公用对话框
 */
public class DialogUtil {

	/**
	 * 提示对话框。type 0：点“确定”后关闭当前页面（登录页出错时用）；其它值：只关闭对话框。
	 * title 为空时不显示标题。
	 */
	public static void showAlertDialog(final int type, String title, String msg,
			final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setCancelable(type != 0);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type == 0) {
					activity.finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 提示打开 GPS：“确定”进入位置设置（结果以 requestCode 回到 onActivityResult），“取消”关闭对话框
	 */
	public static void showOpenGPSAlertDialog(String msg, final Activity activity,
			final int requestCode) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GpsBaseStationLocationUtil.openGPSSettingWindow(activity, requestCode);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 勾选“当前位置”而 GPS 未开时的提示：“确定”进入位置设置，“取消”（或返回键）取消勾选
	 */
	public static void showOpenGPSCheckBoxAlertDialog(String msg, final Activity activity,
			final int requestCode, final CheckBox checkBox) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GpsBaseStationLocationUtil.openGPSSettingWindow(activity, requestCode);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkBox.setChecked(false);
						dialog.dismiss();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						checkBox.setChecked(false);
					}
				}).create().show();
	}

	/**
	 * 大图查看，点击图片关闭
	 */
	public static void showImageDialog(Context context, String url, FinalBitmap fb) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		ImageView img = (ImageView) dialogView.findViewById(R.id.large_image);
		fb.configLoadfailImage(R.drawable.img_load_fail);
		fb.configLoadingImage(R.drawable.img_load_ing);
		fb.display(img, url);
		dialog.setView(dialogView);
		dialog.show();
		dialogView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
}
