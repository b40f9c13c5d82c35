/*
 * A shared instance recolors a TextView's whole current text by wrapping it in a SpannableString
 * with one foreground color span; a null view is ignored.
 */
package com.pelnelio.aishijie.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class FontColorUtil {
	private static FontColorUtil instance_=null;
	private SpannableString mSpannableString=null;
	private CharSequence mCharSequence=null;
	private FontColorUtil(){};
	
	public static FontColorUtil getInstance(){
		if(instance_==null){
			instance_=new FontColorUtil();
		}
		return instance_;
	}
	
	public void changeTextViewColor(TextView tv,int color){
		if(tv!=null){
			mCharSequence=tv.getText();
			mSpannableString=new SpannableString(mCharSequence);
			// The span runs from 0 to the current text length, so text set on the view afterwards
			// is not colored.
			mSpannableString.setSpan(new ForegroundColorSpan(color), 0, mCharSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			tv.setText(mSpannableString);
		}
	}
}
