package com.pelnelio.aishijie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.pelnelio.aishijie.R;

/**
 * 加载等待框（布局 ai_custom_dialog）。可按返回键取消，点外部不关闭。
 */
public class AiCustomProgressDialog extends Dialog {

	public AiCustomProgressDialog(Context context) {
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_custom_dialog);
	}
}
