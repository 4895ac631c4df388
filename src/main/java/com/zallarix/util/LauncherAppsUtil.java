/*
 * Returns a comma-separated list of package names of launchable apps. It excludes system apps and
 * the package equal to AppContext's getProcessSuffix value.
 */
package com.zallarix.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app2.AppContext;

import java.util.HashMap;
import java.util.List;

public class LauncherAppsUtil {

    public static String getLauncherAppPackages() {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> ris = pm.queryIntentActivities(i, 0);
        String ignorePackageName = AppContext.getInstance().getProcessSuffix();
        HashMap<String, Boolean> map = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        int len = ris.size();
        for (int index = 0; index < len; index++) {
            ResolveInfo ri = ris.get(index);
            try {
                // The map keeps a package that exposes several launcher activities from appearing
                // more than once.
                if (!ri.activityInfo.packageName.equals(ignorePackageName) && !map.containsKey(ri.activityInfo.packageName)) {
                    final int isSystemApp = ApplicationInfo.FLAG_SYSTEM;
                    PackageInfo packageInfo = pm.getPackageInfo(ri.activityInfo.packageName, 0);
                    // FLAG_SYSTEM is a single bit, so 0 means a non-system app; for example,
                    // packages a, b (system) and a again give "a".
                    if ((packageInfo.applicationInfo.flags & isSystemApp) <= 0) {
                        map.put(ri.activityInfo.packageName, true);
                        if (sb.length() > 0) {
                            sb.append(",").append(ri.activityInfo.packageName);
                        } else {
                            sb.append(ri.activityInfo.packageName);
                        }
                    }
                }
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()){
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
        return sb.toString();
    }
}
