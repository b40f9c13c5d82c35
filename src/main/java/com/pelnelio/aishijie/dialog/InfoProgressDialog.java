package com.pelnelio.aishijie.dialog;

import android.content.Context;

/**
 * 网页加载时的等待框，与 AiCustomProgressDialog 相同的样式
 */
public class InfoProgressDialog extends AiCustomProgressDialog {

	public InfoProgressDialog(Context context) {
		super(context);
	}
}
