/*
 * Starts the given activity class from a context through a plain explicit intent.
 */
package com.syvolin.xyziptool.Activity;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void skipActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
