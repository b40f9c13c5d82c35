/*
 * Shows the play_logo layout in a dialog; each of the three constructors hands its arguments to
 * Dialog and then sets that same content view.
 */
package com.pelnelio.aishijie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelnelio.aishijie.R;

public class PlayLogoDialog extends Dialog {

	public PlayLogoDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.play_logo);
	}

	/**
	 * Dialog itself handles the cancel flag and the listener.
	 */
	public PlayLogoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.setContentView(R.layout.play_logo);

	}

	public PlayLogoDialog(Context context) {
		super(context);
		this.setContentView(R.layout.play_logo);
	}
}
