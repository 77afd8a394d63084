/*
 * Reads and writes the zip table through HistoryBeanSqlUtil's DBHelper, so both tables live in one
 * database file and this class relies on that helper's onCreate.
 */
package com.syvolin.xyziptool.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 压缩文件表：path 为主键，重复的路径只保留一条
 */
public class ZipBeanSqlUtil {
    private static final String TABLE = "zip";
    private static final ZipBeanSqlUtil ourInstance = new ZipBeanSqlUtil();

    public static ZipBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private ZipBeanSqlUtil() {
    }

    public void add(ZipBean bean) {
        ContentValues values = new ContentValues();
        values.put("path", bean.getPath());
        values.put("name", bean.getName());
        values.put("size", bean.getSize());
        values.put("time", bean.getTime());
        // path is the primary key, so re-adding a path replaces its row instead of duplicating it.
        HistoryBeanSqlUtil.DBHelper.get().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<ZipBean> searchAll() {
        List<ZipBean> list = new ArrayList<>();
        // Rows come back sorted by name with SQLite's default binary collation, so upper case
        // sorts before lower case: "B.zip" precedes "a.zip".
        try (Cursor cursor = HistoryBeanSqlUtil.DBHelper.get().getReadableDatabase().query(TABLE, null, null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                list.add(new ZipBean(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("path")),
                        cursor.getString(cursor.getColumnIndexOrThrow("size")),
                        cursor.getString(cursor.getColumnIndexOrThrow("time"))));
            }
        }
        return list;
    }

    public void delByID(String path) {
        // Deleting a path that has no row changes nothing and raises no error.
        HistoryBeanSqlUtil.DBHelper.get().getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }
}
