/*
 * Runs a two-step order prompt. showOrderDialog returns early when VideoApplication reports the
 * user as registered or when the saved SmsUtil.delivery_success_ flag is set; otherwise it asks
 * the user to order. Confirming calls order, which asks permission to send an SMS and only then
 * calls SmsUtil.sendInfo. Every cancel button just dismisses its dialog.
 */
package com.pelnelio.aishijie.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.VideoApplication;

public class OrderUtil{
	final static String TAG="OrderUtil";
	
	private static OrderUtil orderUtil_=null;
	public static OrderUtil getInstance(){
		if(orderUtil_==null){
			orderUtil_=new OrderUtil();
		}
		return orderUtil_;
	}
	
	public void showOrderDialog(final Context _context){
		if(VideoApplication.isRegister()){
			LogUtil.showLog(TAG, "is registed on serve");
			return;
		}
		
		// A locally stored delivery flag also blocks the dialog and shows a long toast in its
		// place asking the user to wait while registration syncs.
		if(SettingsUtil.getInstance(_context).getBooleanValue(SmsUtil.delivery_success_)){
			LogUtil.showLog(TAG, "is registed on local");
			Toast.makeText(_context, "注册信息同步中，请稍后！", Toast.LENGTH_LONG).show();
			return;
		}
		
		AlertDialog.Builder _dialog=new AlertDialog.Builder(_context);
		_dialog.setTitle(R.string.order_title);
		_dialog.setMessage(R.string.order_content);
		_dialog.setPositiveButton(R.string.order_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// The first dialog is dismissed before the second is built, so the SMS
				// confirmation is shown on its own.
				order(_context);
			}
		});
		_dialog.setNegativeButton(R.string.order_next, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		_dialog.show();
	}
	
	public void order(final Context _context){
		AlertDialog.Builder _dialog=new AlertDialog.Builder(_context);
		_dialog.setTitle("发送一条短信？");
		_dialog.setPositiveButton("允许", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SmsUtil.getInstance(_context).sendInfo();				
				dialog.dismiss();
			}
		});
		_dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		_dialog.show();
	}
}
