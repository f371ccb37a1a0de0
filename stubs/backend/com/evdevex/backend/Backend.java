/*
 * Every request reaches exchange. It either serves a kept file, renders the protocol page, or
 * strips the path up to "app/" and hands the parsed query and body (form or multipart) to reply.
 * reply looks the name up among the routes that the module classes register through on or open
 * before the server starts. For on routes, the uid must name a user whose token equals the one
 * sent, or the status is 502. Handlers run one at a time under the store's lock. A Refused becomes
 * its status and message inside the envelope, and any other runtime exception becomes an HTTP 500
 * carrying the exception text.
 */
package com.evdevex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Backend replacement (test sources): stands in for the app's one server. A small HTTP server over
 * the JDK's com.sun.net.httpserver and Gson; data in memory ({@link Store}), loaded at start from
 * stubs/backend/seed.json. The path after "app/" names the call; every reply is the envelope
 * {"status":200,"info":"...","data":...}. Files it receives are kept and served back under /files/.
 *
 * Start: {@code Backend.start(port)} (0 = a free port), or main with the port (default 8080).
 */
public class Backend {
    public interface Route {
        Object handle(Req r);
    }

    /** An unread count for publicModule/getAlertNum: the signed-in user and the parent's child id. */
    public interface Counter {
        int count(JsonObject user, String studentId);
    }

    /** A reply with its own message. */
    static class Res {
        final String info;
        final Object data;

        Res(String info, Object data) {
            this.info = info;
            this.data = data;
        }
    }

    /** A refused request: another status and a message. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    static final Gson GSON = new Gson();

    public final Store store;
    private final HttpServer http;
    private final File fileDir;
    private final File seedDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    final Map<String, Counter> counters = new LinkedHashMap<>();

    private Backend(int port, File seed) throws IOException {
        store = new Store(seed);
        seedDir = seed.getAbsoluteFile().getParentFile();
        fileDir = Files.createTempDirectory("backend-files").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::exchange);
        Accounts.register(this);
        Home.register(this);
        Common.register(this);
        Notices.register(this);
        Messages.register(this);
        Attendance.register(this);
        Requests.register(this);
        People.register(this);
        School.register(this);
        Album.register(this);
        More.register(this);
        http.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port, new File(System.getProperty("seed", "stubs/backend/seed.json")));
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend replacement at " + b.address());
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A call that needs uid and token. */
    void on(String path, Route route) {
        routes.put(path, route);
        needsToken.put(path, true);
    }

    /** A call open to anyone. */
    void open(String path, Route route) {
        routes.put(path, route);
        needsToken.put(path, false);
    }

    static Res ok(String info, Object data) {
        return new Res(info, data);
    }

    /** A list reply: {"list":[...]}; nothing found is {} */
    static JsonObject list(Collection<?> rows) {
        JsonObject o = new JsonObject();
        if (!rows.isEmpty()) {
            o.add("list", GSON.toJsonTree(rows));
        }
        return o;
    }

    /** Keeps an uploaded file and answers its address. */
    String keep(String fileName, byte[] bytes) throws IOException {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        File f = File.createTempFile("file", ext, fileDir);
        Files.write(f.toPath(), bytes);
        return address() + "files/" + f.getName();
    }

    /** Keeps a file shipped beside the seed (in files/) and answers its address. */
    String seedFile(String name) throws IOException {
        return keep(name, Files.readAllBytes(new File(seedDir, "files/" + name).toPath()));
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File f = new File(fileDir, new File(path).getName());
                byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                String type = URLConnection.guessContentTypeFromName(f.getName());
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                send(ex, f.isFile() ? 200 : 404, body);
                return;
            }
            if (path.endsWith("appSinglePage/getProtocol")) {
                // the registration terms: a plain HTML page of the seed's protocol with that cid
                JsonObject p = store.byId("protocols", parse(ex).get("cid"));
                String html = p == null ? "" : "<html><head><meta charset=\"utf-8\"><title>" + Store.s(p, "title")
                        + "</title></head><body><h1>" + Store.s(p, "title") + "</h1><p>" + Store.s(p, "content")
                        + "</p></body></html>";
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(ex, p == null ? 404 : 200, html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            int app = path.indexOf("app/");
            String name = (app < 0 ? path : path.substring(app + 4)).replaceAll("^/+|/+$", "");
            send(ex, 200, GSON.toJson(reply(name, parse(ex))).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject reply(String name, Req r) {
        JsonObject env = new JsonObject();
        Route route = routes.get(name);
        try {
            if (route == null) {
                throw new Refused(404, "无此接口: " + name);
            }
            if (needsToken.get(name)) {
                r.user = store.byId("users", r.get("uid"));
                if (r.user == null || r.get("token") == null || !r.get("token").equals(Store.s(r.user, "token"))) {
                    throw new Refused(502, "登录已过期，请重新登录");
                }
            }
            Object out;
            synchronized (store) {
                out = route.handle(r);
            }
            Res res = out instanceof Res ? (Res) out : new Res("成功", out);
            env.addProperty("status", 200);
            env.addProperty("info", res.info);
            env.add("data", res.data == null ? new JsonObject() : res.data instanceof JsonElement
                    ? (JsonElement) res.data : GSON.toJsonTree(res.data));
        } catch (Refused e) {
            System.err.println("backend: " + name + " refused: " + e.getMessage());
            env.addProperty("status", e.status);
            env.addProperty("info", e.getMessage());
            env.add("data", new JsonObject());
        }
        return env;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(this);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(r, query);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(this, r, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Strings of a JSON array, for rows that keep ids. */
    static JsonArray array(Collection<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }
}
