/*
 * Carries one row of the history table between HistoryBeanSqlUtil and its callers; values are
 * fixed once built.
 */
package com.syvolin.xyziptool.Bean.SQL;

/**
 * 一条解压记录，path为主键
 */
public class HistoryBean {
    /**
     * id has no getter; add leaves it out so SQLite assigns it, and query fills it from the row.
     */
    private Long id;
    private String path;
    private String name;
    private String size;
    private String unZipPath;
    private String time;

    public HistoryBean(Long id, String path, String name, String size, String unZipPath, String time) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.size = size;
        this.unZipPath = unZipPath;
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

    public String getUnZipPath() {
        return unZipPath;
    }

    public String getTime() {
        return time;
    }
}
