package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    private static PackageUtil instance_ = null;
    private static Context context_ = null;

    private PackageUtil() {
    }

    public static PackageUtil getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new PackageUtil();
        }
        // Assigned on every call, unlike the instance, so a later caller replaces the context for
        // everyone holding the shared instance.
        context_ = context;

        return instance_;
    }

    /**
     * get all can play video application info
     */
    public List<InfoBean> getVideoInfos() {
    	/**get play video application **/
        PackageManager pm = context_.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("video/*");

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        /** store play video application **/
        List<InfoBean> infoList = new ArrayList<InfoBean>();

        for (ResolveInfo rInfo : list) {
            InfoBean bean = new InfoBean();

            bean.label = rInfo.loadLabel(pm).toString();
            bean.icon = rInfo.loadIcon(pm);

            bean.name = (rInfo.activityInfo != null) ? rInfo.activityInfo.name : null;
            bean.packageName = (rInfo.activityInfo != null) ? rInfo.activityInfo.packageName
                    : null;

            /**put application to the first where packagename equal to context's packagename**/
            if (bean.packageName.equalsIgnoreCase(context_.getPackageName())) {
                infoList.add(0, bean);
            } else {
                infoList.add(bean);
            }
        }

        return infoList;
    }

    /**
     * check application whether exist
     */
    public boolean checkApkExist(String packageName) {
        boolean exists = false;

        if (packageName != null && !"".equals(packageName)) {
            try {
                context_.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                exists = true;
            } catch (PackageManager.NameNotFoundException e) {
                // 抛出找不到的异常，说明该程序已经被卸载
                exists = false;
            }
        }

        return exists;
    }

    /**
     * application info object
     */
    public class InfoBean {
        public String label;
        public Drawable icon;
        public String name;
        public String packageName;
    }
}
