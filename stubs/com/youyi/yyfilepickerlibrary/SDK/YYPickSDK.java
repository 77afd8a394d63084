/* Stand-in for the maker's file picker library (com.youyi.yyfilepickerlibrary): pick one file by extension. */
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YYPickSDK {
    private final Context mContext;

    public interface OnPickListener {
        void result(boolean selectResult, String message, List<String> listFilePath);
    }

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    /** Searches external storage for the extensions; one tap picks one file. */
    public void choseFileList(int max, boolean b, final OnPickListener listener, String... extensions) {
        final List<String> found = new ArrayList<>();
        search(Environment.getExternalStorageDirectory(), extensions, found);
        if (found.isEmpty()) {
            listener.result(false, "没有找到文件", new ArrayList<>());
            return;
        }
        Collections.sort(found);
        String[] names = new String[found.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(found.get(i)).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("选择文件")
                .setItems(names, (dialog, which) -> listener.result(true, "", Collections.singletonList(found.get(which))))
                .setNegativeButton("取消", (dialog, which) -> listener.result(false, "取消选择", new ArrayList<>()))
                .setOnCancelListener(dialog -> listener.result(false, "取消选择", new ArrayList<>()))
                .show();
    }

    private static void search(File dir, String[] extensions, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                search(f, extensions, out);
            } else if (matches(f.getName(), extensions)) {
                out.add(f.getAbsolutePath());
            }
        }
    }

    private static boolean matches(String name, String[] extensions) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (ext.equals(e.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
