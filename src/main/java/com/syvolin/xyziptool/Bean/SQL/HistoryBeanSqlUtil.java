/*
 * Stores extraction history in the history table of a shared SQLite file and reads it back, newest
 * first. Every method goes through DBHelper.get(), which opens the database lazily from MyApp's
 * context, so MyApp.onCreate must have run first. The nested DBHelper also creates the zip table
 * that ZipBeanSqlUtil uses.
 */
package com.syvolin.xyziptool.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvolin.xyziptool.FileSDK.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 解压历史表：path 唯一，同一路径再次添加时替换旧记录
 */
public class HistoryBeanSqlUtil {
    private static final String TABLE = "history";
    private static final HistoryBeanSqlUtil ourInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private HistoryBeanSqlUtil() {
    }

    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("path", bean.getPath());
        values.put("name", bean.getName());
        values.put("size", bean.getSize());
        values.put("unZipPath", bean.getUnZipPath());
        values.put("time", bean.getTime());
        // path is UNIQUE, so CONFLICT_REPLACE deletes any row with the same path and inserts a new
        // one. Its new AUTOINCREMENT id puts a re-added path first in query order.
        DBHelper.get().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<HistoryBean> searchAll() {
        return query(null, null);
    }

    public HistoryBean searchByID(String path) {
        List<HistoryBean> list = query("path = ?", new String[]{path});
        // path is unique, so the list holds zero or one row; an unknown path gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    public void delByID(String path) {
        DBHelper.get().getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }

    private List<HistoryBean> query(String selection, String[] args) {
        List<HistoryBean> list = new ArrayList<>();
        // id DESC lists the latest inserted rows first; try-with-resources closes the cursor even
        // when a column lookup throws.
        try (Cursor cursor = DBHelper.get().getReadableDatabase().query(TABLE, null, selection, args, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                list.add(new HistoryBean(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("path")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("size")),
                        cursor.getString(cursor.getColumnIndexOrThrow("unZipPath")),
                        cursor.getString(cursor.getColumnIndexOrThrow("time"))));
            }
        }
        return list;
    }

    /**
     * 解压历史和压缩文件列表共用的数据库
     */
    static class DBHelper extends SQLiteOpenHelper {
        private static DBHelper sHelper;

        static synchronized DBHelper get() {
            if (sHelper == null) {
                // Synchronized lazy creation gives one helper per process, which both table
                // classes share.
                sHelper = new DBHelper(MyApp.getContext());
            }
            return sHelper;
        }

        private DBHelper(Context context) {
            super(context, "xyziptool.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only for a new database file, so changing these statements leaves
            // existing databases as they are unless the version and onUpgrade change too.
            db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, name TEXT, size TEXT, unZipPath TEXT, time TEXT)");
            db.execSQL("CREATE TABLE zip (path TEXT PRIMARY KEY, name TEXT, size TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
