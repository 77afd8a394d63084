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
    private static final int MAX_DEPTH = 12;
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

    /** Searches external storage for the extensions; one tap picks one file (max caps the count). */
    public void choseFileList(int max, boolean b, final OnPickListener listener, String... extensions) {
        final List<String> found = new ArrayList<>();
        search(Environment.getExternalStorageDirectory(), extensions, found, 0);
        if (found.isEmpty() || max <= 0) {
            listener.result(false, "没有找到文件", new ArrayList<>());
            return;
        }
        Collections.sort(found);
        String[] names = new String[found.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(found.get(i)).getName();
        }
        final boolean[] done = {false};
        new AlertDialog.Builder(mContext)
                .setTitle("选择文件")
                .setItems(names, (dialog, which) -> {
                    if (!done[0]) {
                        done[0] = true;
                        List<String> picked = new ArrayList<>();
                        picked.add(found.get(which));
                        listener.result(true, "", picked);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (!done[0]) {
                        done[0] = true;
                        listener.result(false, "取消选择", new ArrayList<>());
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (!done[0]) {
                        done[0] = true;
                        listener.result(false, "取消选择", new ArrayList<>());
                    }
                })
                .show();
    }

    private static void search(File dir, String[] extensions, List<String> out, int depth) {
        File[] files = dir == null || depth > MAX_DEPTH ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                search(f, extensions, out, depth + 1);
            } else if (matches(f.getName(), extensions)) {
                out.add(f.getAbsolutePath());
            }
        }
    }

    private static boolean matches(String name, String[] extensions) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || extensions == null) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (e != null && ext.equals(e.replaceFirst("^\\.", "").toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
