/*
 * Holds one listed file for display: its path, name, type, and its size and time as strings.
 * Values are fixed at construction because only getters exist, and the FileType supplies the icon
 * through getIcon.
 */
package com.syvolin.xyziptool.Bean;

import com.syvolin.xyziptool.FileSDK.FileType;

public class FileBean {
    private String path;
    private String name;
    private String size;
    private FileType fileType;
    private String time;

    public FileBean(String path, String name, String size, FileType fileType, String time) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.fileType = fileType;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getTime() {
        return time;
    }
}
