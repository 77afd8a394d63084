/* Stand-in for the maker's view library (com.youyi.yyviewsdklibrary): loading dialog, popup menu, info lists. */
package com.youyi.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

public class YYSDK {
    private static final YYSDK sInstance = new YYSDK();
    private static Context sContext;

    private YYSDK() {
    }

    public static YYSDK getInstance() {
        return sInstance;
    }

    /** Application context given to init(); used by ToastUtil. */
    public static Context getContext() {
        return sContext;
    }

    public void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public BasePopupView showLoading(Context context, String text) {
        Dialog dialog = LoadingDialog.create(context, text);
        dialog.setCancelable(false);
        dialog.show();
        return new BasePopupView(dialog);
    }

    /**
     * Stands for the maker's check of the app's signing key. That key is not part of
     * this project, so the check can never be passed: it always returns false.
     */
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }

    public void showPopup(Context context, final String[] names, int[] icons, View anchor,
            final OnSelectListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < names.length; i++) {
            MenuItem item = menu.add(Menu.NONE, i, i, names[i]);
            if (icons != null) {
                item.setIcon(icons[i]);
            }
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            int index = item.getItemId();
            listener.onSelect(index, names[index]);
            return true;
        });
        popupMenu.show();
    }

    public void jumpShareSDK(Activity activity) {
        showDeclared(activity, "第三方SDK列表");
    }

    public void jumpShareList(Activity activity) {
        showDeclared(activity, "个人信息共享清单");
    }

    private void showDeclared(Activity activity, String title) {
        StringBuilder sb = new StringBuilder("本应用申请的权限：\n");
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String p : info.requestedPermissions) {
                sb.append(p).append('\n');
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always installed
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(sb.toString().trim())
                .setPositiveButton("确定", null)
                .show();
    }
}
