/*
 * Saves login details as strings in the private "tianyi_preference" SharedPreferences. The token
 * and IMSI come from the application object and the rest from UserInfo.
 */
package com.pelnelio.tianyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.bean.UserInfo;

public class SaveLoginData {
	public static void saveLoginData(Context mContext,UserInfo userInfo){
		SharedPreferences sp = mContext.getSharedPreferences("tianyi_preference",  Context.MODE_PRIVATE);
		// Nothing is written for a null userInfo, including the token and IMSI that do not come
		// from it.
		if (userInfo != null) {
			saveFun(sp, "access_token", EsurfingApplication.getApplication().getAccess_token_());
			saveFun(sp, "imsi",EsurfingApplication.getApplication().getImsi_());
			saveFun(sp, "zongji",userInfo.getZongji());
			saveFun(sp, "name",userInfo.getUser_name());
			saveFun(sp, "phone",userInfo.getUser_phone());
		}
	}
	public static void saveFun(SharedPreferences sp, String key, String value){
		// Each key gets its own edit and synchronous commit, so one save makes five separate
		// writes.
		sp.edit().putString(key, value).commit();
	}
}
