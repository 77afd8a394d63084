/* Stand-in for the maker's okhttputils library (com.zhy.http.okhttp): a GET that downloads to a file. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mUrl);
        }
    }

    public static class RequestCall {
        private final String mUrl;

        RequestCall(String url) {
            mUrl = url;
        }

        public void execute(final FileCallBack callback) {
            final Request request;
            try {
                request = new Request.Builder().url(mUrl).build();
            } catch (RuntimeException e) {
                sMainHandler.post(() -> callback.onError(null, e));
                return;
            }
            sClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sMainHandler.post(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("请求失败，响应码: " + response.code());
                        }
                        final File file = save(response.body(), callback);
                        sMainHandler.post(() -> callback.onResponse(file));
                    } catch (Exception e) {
                        sMainHandler.post(() -> callback.onError(call, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        /**
         * Unlike okhttputils, whose FileCallBack creates the destination folder when it is missing
         * and reports inProgress as the bytes arrive, this stub writes into the folder as given
         * and never reports progress.
         */
        private static File save(ResponseBody body, FileCallBack callback) throws IOException {
            File file = new File(callback.getDestDir(), callback.getDestName());
            boolean ok = false;
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(body.source());
                ok = true;
            } finally {
                if (!ok) {
                    file.delete();
                }
            }
            return file;
        }
    }
}
