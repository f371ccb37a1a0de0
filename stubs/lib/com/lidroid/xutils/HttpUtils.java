// Stand-in for xUtils 2's HttpUtils: downloads a file with HttpURLConnection on a worker thread and
// reports to a RequestCallBack on the main thread. autoResume and autoRename are accepted but not
// honoured: the target file is always written from the start under the name given.
// When the JVM system property "server" is set (e.g. http://127.0.0.1:8080/), the request goes to
// that address with the URL's own path and query, as the app's HttpSender does.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final long PROGRESS_INTERVAL_NS = 200_000_000L;

    private final int timeoutMillis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Returns nothing, unlike xUtils 2's download, which returns an HttpHandler that can cancel
     * the request; here a started download always ends in onSuccess or onFailure.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) {
        mainHandler.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            try {
                fetch(url, file, callBack);
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (IOException | RuntimeException e) {
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                HttpException error = new HttpException(msg, e);
                mainHandler.post(() -> callBack.onFailure(error, msg));
            }
        }, "HttpUtils-download").start();
    }

    private void fetch(String url, File file, RequestCallBack<File> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(withServer(url)).openConnection();
        try {
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long total = conn.getContentLengthLong();
            long current = 0;
            long lastReport = System.nanoTime();
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.nanoTime();
                    if (now - lastReport >= PROGRESS_INTERVAL_NS) {
                        lastReport = now;
                        postLoading(callBack, total, current);
                    }
                }
            } catch (IOException e) {
                file.delete(); // drop the partial file
                throw e;
            }
            postLoading(callBack, total < 0 ? current : total, current);
        } finally {
            conn.disconnect();
        }
    }

    private void postLoading(RequestCallBack<File> callBack, long total, long current) {
        mainHandler.post(() -> callBack.onLoading(total, current, false));
    }

    /** The URL with its scheme, host and port replaced by the "server" property, when that is set. */
    private static String withServer(String url) throws IOException {
        String server = System.getProperty("server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String file = new URL(url).getFile();
        if (!file.startsWith("/")) {
            file = "/" + file;
        }
        return server.replaceAll("/+$", "") + file;
    }
}
