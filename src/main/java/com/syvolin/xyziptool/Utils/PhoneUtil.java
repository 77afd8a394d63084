/*
 * Reads the app's own versionName through the package manager and returns an empty string if the
 * lookup throws.
 */
package com.syvolin.xyziptool.Utils;

import android.content.Context;

import com.syvolin.xyziptool.FileSDK.MyApp;

public class PhoneUtil {

    /**
     * 获取当前APP版本名称
     */
    public static String getAPPVersion() {
        try {
            Context context = MyApp.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
