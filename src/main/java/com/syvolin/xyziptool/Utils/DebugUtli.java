/*
 * Masks FLAG_DEBUGGABLE out of the application flags; any nonzero result means a debuggable build.
 */
package com.syvolin.xyziptool.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {

    /**
     * 是否为调试版本（清单中 debuggable）
     */
    public static boolean isDebugVersion(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
