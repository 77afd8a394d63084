/*
 * Writes a bitmap as PNG into internal files storage under the name plus .png, replacing any file
 * with that name.
 */
package com.syvolin.xyziptool.Utils;

import android.graphics.Bitmap;

import com.syvolin.xyziptool.FileSDK.MyApp;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    /**
     * 保存图片到APP的files目录，返回路径，失败时返回null
     */
    public static String saveBitmpToAPPFilePng(Bitmap bitmap, String name) {
        File file = new File(MyApp.getContext().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
