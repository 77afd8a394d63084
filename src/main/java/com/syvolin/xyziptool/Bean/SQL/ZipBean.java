/*
 * Holds one archive found on storage, as stored in the zip table; its constructor takes name
 * before path, the reverse of HistoryBean's.
 */
package com.syvolin.xyziptool.Bean.SQL;

/**
 * 存储中找到的一个压缩文件，path为主键
 */
public class ZipBean {
    private String name;
    private String path;
    private String size;
    private String time;

    public ZipBean(String name, String path, String size, String time) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }
}
