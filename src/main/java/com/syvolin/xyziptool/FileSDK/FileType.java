/*
 * Maps a file category to its comma-separated suffixes and a drawable icon; Floder and Uknow carry
 * empty suffix lists, so only Png lists any suffix.
 */
package com.syvolin.xyziptool.FileSDK;

import com.syvolin.xyziptool.R;

/**
 * 文件类型：后缀列表（逗号分隔）和图标
 */
public enum FileType {
    Floder("", R.drawable.f_folder),
    Png("png,jpg,jpeg,gif,bmp,webp", R.drawable.f_png),
    Uknow("", R.drawable.f_unknow);

    private final String endNames;
    private final int icon;

    FileType(String endNames, int icon) {
        this.endNames = endNames;
        this.icon = icon;
    }

    public String getEndNames() {
        return endNames;
    }

    public int getIcon() {
        return icon;
    }
}
