/*
 * Extracts every entry of a zip into a folder synchronously, then reports once through
 * UnZipListener whether all entries were written.
 */
package com.syvolin.xyziptool.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtilOld {

    /**
     * 解压zip文件的全部条目（含文件夹）到folderPath
     */
    public static void upZipFile(File zipFile, String folderPath, UnZipListener listener) {
        // Stays false if any step throws; files written before the failure are left in place.
        boolean isOk = false;
        try (ZipFile zf = new ZipFile(zipFile)) {
            File folder = new File(folderPath);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    // Folder entries only create directories, and continue skips the copy.
                    out.mkdirs();
                    continue;
                }
                // A file entry may come without its folder entry, so its parent folders are
                // created first.
                out.getParentFile().mkdirs();
                try (InputStream in = zf.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.result(isOk);
    }

    public interface UnZipListener {
        void result(boolean isOk);
    }
}
