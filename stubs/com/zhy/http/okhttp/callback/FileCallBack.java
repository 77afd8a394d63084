/* Stand-in for the maker's okhttputils library (com.zhy.http.okhttp): download callback. */
package com.zhy.http.okhttp.callback;

import java.io.File;

import okhttp3.Call;

public abstract class FileCallBack {
    private final String mDestDir;
    private final String mDestName;

    public FileCallBack(String destDir, String destName) {
        mDestDir = destDir;
        mDestName = destName;
    }

    public String getDestDir() {
        return mDestDir;
    }

    public String getDestName() {
        return mDestName;
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);

    /**
     * Never called in this stub, unlike okhttputils, which reports download progress through it.
     */
    public void inProgress(float progress, long total) {
    }
}
