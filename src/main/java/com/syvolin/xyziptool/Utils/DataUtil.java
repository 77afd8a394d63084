/*
 * Keeps the first-launch tip flag in a private SharedPreferences file.
 */
package com.syvolin.xyziptool.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：首次启动的协议提示标记
 */
public class DataUtil {
    private static final String SP_NAME = "xyziptool";
    private static final String FISRT_TIP = "fisrt_tip";

    public static boolean getFisrtTip(Context context) {
        // Defaults to true, so the tip counts as pending until setFisrtTip stores false.
        return getSp(context).getBoolean(FISRT_TIP, true);
    }

    public static void setFisrtTip(Context context, boolean value) {
        // apply writes to disk asynchronously.
        getSp(context).edit().putBoolean(FISRT_TIP, value).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
