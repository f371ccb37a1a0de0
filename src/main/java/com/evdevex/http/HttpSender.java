/*
 * Sends a POST with form fields and optional files on a shared thread pool and hands the parsed
 * reply to the listener on the main thread. send() copies params and the added files into ordered
 * maps, marks the sender running, and queues request(). request() writes a URL-encoded or a
 * multipart body, depending on whether any file was added. finish() then clears running, closes
 * any progress dialog and routes the reply by its status. setContext only has an effect after
 * send(), because it does nothing while running is false.
 */
package com.evdevex.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evdevex.until.gsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：参数在send()时复制，请求在子线程中执行，结果在主线程回调。
 * 回复格式 {"status":200,"info":"...","data":...}；status 200 走doSuccess，其他走doFailure。
 * 系统属性 server（如 http://127.0.0.1:8080/）设置后，请求发往该地址，保留URL的路径和参数。
 */
public class HttpSender {
    public enum HttpMode {
        Post
    }

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Posting to the main looper makes listener callbacks and dialog changes run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Used for both connect and read timeouts, in milliseconds, which is 30 seconds.
     */
    private static final int TIMEOUT = 30 * 1000;

    private final String url;
    private final String name;
    private final Map<String, ?> params;
    private final OnHttpResListener listener;
    /**
     * Kept in insertion order; adding a file under the same key again replaces the earlier file.
     */
    private final Map<String, File> files = new LinkedHashMap<>();
    private ProgressDialog dialog;
    /**
     * True from send() until finish() runs on the main thread; setContext only opens a dialog
     * inside that window, and only one per request.
     */
    private boolean running;

    public HttpSender(String url, String name, Map<String, ?> params, OnHttpResListener listener) {
        this.url = url;
        this.name = name;
        this.params = params;
        this.listener = listener;
    }

    public HttpSender(String url, String name, OnHttpResListener listener) {
        this(url, name, null, listener);
    }

    /** 请求进行中时显示进度框；null 不显示 */
    public void setContext(Context context) {
        // No dialog without a context, before send(), after the reply has been handled, or while
        // one is already open.
        if (context == null || !running || dialog != null) {
            return;
        }
        // Skipped so that no dialog is attached to a page that is closing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public void addFile(String key, File file) {
        if (file != null) {
            files.put(key, file);
        }
    }

    /** 多个文件按 key[0]、key[1]... 上传 */
    public void addFiles(String key, List<File> list) {
        if (list == null) {
            return;
        }
        // Indexes follow list order: two files under "img" become img[0] and img[1]. addFile skips
        // a null file but its index is still used, so [a, null, b] gives img[0] and img[2].
        for (int i = 0; i < list.size(); i++) {
            addFile(key + "[" + i + "]", list.get(i));
        }
    }

    public void send() {
        send(HttpMode.Post);
    }

    public void sendPost() {
        send(HttpMode.Post);
    }

    public void send(HttpMode mode) {
        // Fields are copied now, so later changes to params do not reach a queued request; null
        // values are dropped.
        final Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object v = e.getValue();
                if (v != null) {
                    // Collections and arrays are sent as JSON text, so a list of 1 and 2 becomes
                    // "[1,2]"; any other value goes through String.valueOf, so 5 becomes "5".
                    fields.put(e.getKey(), v instanceof Collection || v.getClass().isArray()
                            ? gsonUtil.getInstance().toJson(v) : String.valueOf(v));
                }
            }
        }
        // Files are copied too, so addFile after send() only affects the next send.
        final Map<String, File> parts = new LinkedHashMap<>(files);
        // Set before the task is queued, so a setContext call right after send() sees the request
        // as running.
        running = true;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = request(fields, parts);
                } catch (IOException e) {
                    finish(null, e.toString());
                    return;
                }
                finish(reply, null);
            }
        });
    }

    private void finish(final String reply, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a later setContext no longer opens a dialog for this request.
                running = false;
                if (dialog != null) {
                    try {
                        // dismiss can throw when the page that owned the dialog is gone; that is
                        // ignored, and the reference is dropped either way.
                        dialog.dismiss();
                    } catch (RuntimeException ignored) {
                        // 页面已关闭
                    }
                    dialog = null;
                }
                // Without a listener, the reply is discarded once the dialog is closed.
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.serveError(error, name);
                    return;
                }
                JsonObject obj;
                try {
                    // A reply that is not a JSON object, such as an HTML page or a bare "ok", goes
                    // to serveError together with the raw text.
                    obj = JsonParser.parseString(reply).getAsJsonObject();
                } catch (RuntimeException e) {
                    listener.serveError("无法解析的回复: " + reply, name);
                    return;
                }
                // A missing status counts as 0 and so fails; info is "" when it is missing or
                // null.
                int status = obj.has("status") ? obj.get("status").getAsInt() : 0;
                String info = obj.has("info") && !obj.get("info").isJsonNull() ? obj.get("info").getAsString() : "";
                String data = dataText(obj.get("data"));
                // Only 200 counts as success: {"status":401,"info":"x","data":null} calls
                // doFailure with data "{}", info "x" and status 401.
                if (status == 200) {
                    listener.doSuccess(data, name, info, status);
                } else {
                    listener.doFailure(data, name, info, status);
                }
            }
        });
    }

    /** data 的原文；空或缺少时为 "{}" */
    private static String dataText(JsonElement data) {
        // Null, an empty string and an empty array all become "{}", so listeners always get
        // non-empty text. A primitive is unwrapped, so "data":"abc" gives abc and "data":5 gives
        // 5. Objects and non-empty arrays keep their JSON text.
        if (data == null || data.isJsonNull()) {
            return "{}";
        }
        if (data.isJsonPrimitive()) {
            String s = data.getAsString();
            return s.isEmpty() ? "{}" : s;
        }
        if (data.isJsonArray() && data.getAsJsonArray().size() == 0) {
            return "{}";
        }
        return data.toString();
    }

    /** 系统属性 server 设置时，换成该地址 */
    public static String target(String url) {
        String server = System.getProperty("server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        // A url without "://", or without a slash after the host, gives an empty rest, so the
        // request goes to the server root.
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = path < 0 ? "" : url.substring(path + 1);
        return (server.endsWith("/") ? server : server + "/") + rest;
    }

    private String request(Map<String, String> fields, Map<String, File> parts) throws IOException {
        // The property is read on every request, so changing it affects later sends.
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            conn.setDoOutput(true);
            // Without files the body is URL-encoded; with any file, the whole request, fields
            // included, is sent as multipart.
            if (parts.isEmpty()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(encode(fields).getBytes("UTF-8"));
                }
            } else {
                // A new boundary is made for each request from the current time; the same string
                // separates and ends every part below.
                String boundary = "----juyan" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                    writeMultipart(out, boundary, fields, parts);
                }
            }
            // Statuses of 400 and above become an IOException such as "HTTP 500", so an error body
            // is never read or parsed.
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                return read(in);
            }
        } finally {
            // Runs on every path, exceptions included, after the streams above are closed.
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are both encoded as UTF-8 and joined with &, in the order of params:
            // name "a b" and id 1 give name=a+b&id=1.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(DataOutputStream out, String boundary, Map<String, String> fields,
                                       Map<String, File> parts) throws IOException {
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Each text field becomes its own part, with its own header and a CRLF after the
            // value.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(e.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : parts.entrySet()) {
            File f = e.getValue();
            // The type is guessed from the file name, so .jpg gives image/jpeg; unknown extensions
            // are sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(f.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                    + f.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\n\r\n").getBytes("UTF-8"));
            // The file is copied in 8 KB chunks, so it is never held in memory whole.
            try (InputStream in = new FileInputStream(f)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary with two trailing dashes ends the body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        // Decoding happens once at the end, so a multi-byte character split across two chunks
        // stays intact.
        return bos.toString("UTF-8");
    }
}
