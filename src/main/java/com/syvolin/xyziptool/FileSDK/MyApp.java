/*
 * Serves as the process-wide Context for static helpers, tracks live activities so exit() can
 * finish them, and scans external storage for archives. initData first deletes zip-table rows
 * whose file is gone, then walks external storage recursively adding each .zip or .rar file, and
 * then reports to the listener. The scan runs on the calling thread, and init() must be called
 * separately to start the two SDKs.
 */
package com.syvolin.xyziptool.FileSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;

import com.syvolin.xyziptool.Bean.SQL.ZipBean;
import com.syvolin.xyziptool.Bean.SQL.ZipBeanSqlUtil;
import com.syvolin.xyziptool.HttpServer.OnBasicLitener;
import com.syvolin.xyziptool.Utils.TimeUtils;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    private static MyApp sInstance;
    private final List<Activity> mActivityList = new ArrayList<>();

    public static MyApp getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance and getContext return null, and so does the context
        // DBHelper.get() would use.
        sInstance = this;
        // 记录打开的界面，exit() 时逐个关闭
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }
        });
    }

    /**
     * 用户同意协议后才初始化各SDK
     */
    public void init() {
        YYSDK.getInstance().init(this);
        YYPerUtils.init(this);
    }

    /**
     * 退出APP：关闭所有界面
     */
    public void exit() {
        // Iterates over a copy because onActivityDestroyed removes entries from the same list.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
    }

    /**
     * 搜索外部存储中的压缩文件（zip、rar）并存入数据库，已不存在的记录删除
     */
    public void initData(OnBasicLitener listener) {
        for (ZipBean bean : ZipBeanSqlUtil.getInstance().searchAll()) {
            if (!new File(bean.getPath()).exists()) {
                ZipBeanSqlUtil.getInstance().delByID(bean.getPath());
            }
        }
        // Rows of files that still exist stay, and add replaces them by path, so a rescan
        // refreshes size and time without duplicates.
        searchFile(Environment.getExternalStorageDirectory());
        // The result is always true with an empty message; an exception during the scan propagates
        // instead of reaching the listener.
        listener.result(true, "");
    }

    private void searchFile(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for folders it cannot read, and these are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                searchFile(file);
            } else {
                String name = file.getName().toLowerCase();
                // Lower-casing makes "A.ZIP" match, while the stored name keeps its original case.
                if (name.endsWith(".zip") || name.endsWith(".rar")) {
                    ZipBeanSqlUtil.getInstance().add(new ZipBean(file.getName(), file.getAbsolutePath(), Formatter.formatFileSize(this, file.length()), TimeUtils.getTime(file.lastModified())));
                }
            }
        }
    }
}
