/*
 * Each upload call sends one file as an HTTP PUT through a shared OkHttp client, with ProgressBody
 * streaming the body from disk. Progress, success and failure all return through the same
 * UploadCallback, and each is posted to the main looper from OkHttp's threads. A reply that is not
 * successful counts as a failure, the same as a network error.
 */
package com.jalvatro.dogtraining.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvatro.dogtraining.data.bean.SocialPrepublishBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Puts picked files into the store that the prepublish reply names (endpoint + bucket + "/" +
 * name), each under the name the server chose for it. Uploads run in parallel; every callback
 * comes on the main thread, so callers may count completions without locking.
 */
public class OssUploader {

    /**
     * Static, so every uploader shares one client and its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocialPrepublishBean.AliyunBean store;

    public OssUploader(Context context, SocialPrepublishBean.AliyunBean store) {
        this.store = store;
    }

    public void upload(String name, String path, UploadCallback callback) {
        File file = new File(path);
        // The parts are joined with nothing between endpoint and bucket, so endpoint E, bucket B
        // and name N give E + B + "/" + N.
        String url = store.getEndpoint() + store.getBucket() + "/" + name;
        Request request = new Request.Builder().url(url).put(new ProgressBody(file, callback)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                // The body is never read, so the response is closed here to release its connection
                // before the result is posted.
                response.close();
                mainHandler.post(ok ? callback::complete : callback::onFailure);
            }
        });
    }

    /**
     * The file as the request body, reporting each whole percent sent.
     */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final UploadCallback callback;

        ProgressBody(File file, UploadCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // With a 20000-byte file and 8192-byte reads, the percent goes 40, 81, 100, and a
            // value equal to the last one is not posted again. An empty file never enters the
            // loop, so a zero total is never divided by.
            long total = file.length();
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // The callback is posted rather than called directly, so onProgress runs
                        // on the main thread and not on OkHttp's writing thread.
                        mainHandler.post(() -> callback.onProgress(percent));
                    }
                }
            }
        }
    }

    public interface UploadCallback {
        void onFailure();

        void onProgress(int percent);

        void complete();
    }
}
