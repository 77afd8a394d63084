/* Stand-in for the maker's permission library (com.youyi.yypermissionlibrary): storage, camera and overlay permissions. */
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {
    private static final int REQUEST_CODE = 0x59;
    private static final String[] SD_PERMS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMS = {Manifest.permission.CAMERA};
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void sdThree(Context context, String reason, OnPerListener listener) {
        check(context, SD_PERMS, reason, listener);
    }

    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        check(context, CAMERA_PERMS, reason, listener);
    }

    public static boolean hasSD() {
        return sContext != null && granted(sContext, SD_PERMS);
    }

    public static boolean hasOp() {
        return sContext != null && Settings.canDrawOverlays(sContext);
    }

    public static void openOp() {
        if (sContext == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + sContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    private static void check(Context context, String[] perms, String reason, OnPerListener listener) {
        if (granted(context, perms)) {
            listener.result(true, "");
            return;
        }
        // A headless fragment asks, so the answer comes with the activity's permission result
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        AskFragment ask = new AskFragment();
        ask.mListener = listener;
        ask.mReason = reason;
        manager.beginTransaction().add(ask, null).commit();
        manager.executePendingTransactions();
        ask.requestPermissions(perms, REQUEST_CODE);
    }

    private static boolean granted(Context context, String[] perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class AskFragment extends Fragment {
        private OnPerListener mListener;
        private String mReason;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean ok = grantResults.length > 0;
            for (int result : grantResults) {
                ok &= result == PackageManager.PERMISSION_GRANTED;
            }
            mListener.result(ok, ok ? "" : mReason);
        }
    }
}
