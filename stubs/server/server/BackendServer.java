// Replacement of the app's backend for tests and the start runner (never in the app): HTTP server, routing, request parsing, uploads.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** ApiUrlConstants.REQUEST_SUCCESS of the app; 2000 = token missing or replaced by a later login. */
    public static final int SUCCESS = 200, RELOGIN = 2000, FAIL = 500;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Api { Object call(Req r) throws Fail; }

    static class Fail extends Exception {
        final int code;
        Fail(String message) { this(FAIL, message); }
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A reply that is not the JSON envelope (notify acknowledgement, HTML page). */
    static class Raw { final String type, body; Raw(String type, String body) { this.type = type; this.body = body; } }

    static class Part { String fileName; byte[] data; }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();
        State.User user;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
        List<Part> files(String k) { return files.getOrDefault(k, Collections.emptyList()); }
        Part file(String k) { List<Part> l = files(k); return l.isEmpty() ? null : l.get(0); }
    }

    final State state = new State();
    final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;

    public static BackendServer start() {
        BackendServer b = new BackendServer();
        Users.routes(b.routes, b.state);
        Masters.routes(b.routes, b.state);
        Posts.routes(b.routes, b.state);
        Pay.routes(b.routes, b.state);
        Base.routes(b.routes, b.state);
        try {
            b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            b.http.createContext("/", b::handle);
            b.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            Thread starter = new Thread(b.http::start);   // the dispatcher thread inherits daemon from its starter
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) { throw new RuntimeException(e); }
        return b;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Sends every http:// request of this JVM to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    /** For tests: the user with this mobile (seed anchors included), or null. */
    public State.User user(String mobile) { synchronized (state) { return state.byMobile(mobile); } }

    /** For tests: the gold balance of the user with this mobile. */
    public int gold(String mobile) { synchronized (state) { return state.byMobile(mobile).gold(); } }

    /** The android-version answer (its seed): a test may make it newer. */
    public Map<String, Object> androidVersion() { return state.seed.androidVersion; }

    public static void main(String[] args) throws Exception {
        BackendServer b = start();
        System.out.println("backend on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath().replaceAll("/+", "/");
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            // Every non-GET request to the Upyun host is stored without looking at an
            // Authorization header or a signed policy, unlike Upyun, which refuses uploads not
            // signed for the bucket.
            if (host.equals("v0.api.upyun.com") && !method.equals("GET")) { upyun(ex, method, path, body); return; }
            Api api = routes.get(path);
            if (api == null) {
                byte[] f;
                synchronized (state) { f = state.files.get(path); }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), f);
                return;
            }
            Req r = parse(ex, uri, body);
            Object out;
            synchronized (state) {
                try {
                    if (r.p.containsKey("_token")) {
                        Integer uid = state.tokens.get(r.s("_token"));
                        r.user = uid == null ? null : state.users.get(uid);
                    }
                    if (path.contains("/purview/") && r.user == null) throw new Fail(RELOGIN, "账号已在其他地方登录！");
                    Object data = api.call(r);
                    out = data instanceof Raw ? data : env(SUCCESS, "成功", data);
                } catch (Fail e) {
                    out = env(e.code, e.getMessage(), null);
                }
            }
            if (out instanceof Raw) send(ex, 200, ((Raw) out).type, ((Raw) out).body.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Upyun storage: form upload (POST /bucket, save-key pattern) or direct PUT of the bytes to /bucket/path. */
    private void upyun(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        String stored = path.replaceFirst("^/[^/]+", "");
        if (method.equals("POST")) {
            Req r = parse(ex, ex.getRequestURI(), body);
            Part f = r.file("file");
            if (f == null) { send(ex, 400, "application/json", "{\"code\":400,\"message\":\"no file\"}".getBytes(StandardCharsets.UTF_8)); return; }
            String n = f.fileName == null ? "" : f.fileName;
            // Only the {year}, {mon}, {day}, {random32} and {.suffix} placeholders are expanded
            // here. Upyun also expands others, such as {hour}, {min} or {sec}, and this stub
            // leaves those in the stored path as typed.
            stored = r.s("save-key").replace("{year}", new SimpleDateFormat("yyyy").format(new Date()))
                    .replace("{mon}", new SimpleDateFormat("MM").format(new Date())).replace("{day}", new SimpleDateFormat("dd").format(new Date()))
                    .replace("{random32}", State.random32()).replace("{.suffix}", n.contains(".") ? n.substring(n.lastIndexOf('.')) : "");
            body = f.data;
        }
        synchronized (state) { state.files.put(stored, body); }
        Map<String, Object> res = m("code", 200, "url", stored, "message", "ok");
        send(ex, 200, "application/json", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static Req parse(HttpExchange ex, URI uri, byte[] body) {
        Req r = new Req();
        form(uri.getRawQuery(), r);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (bm.find()) multipart(body, bm.group(1), r);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                Part part = new Part(); part.fileName = fileName; part.data = data;
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(part);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        in.transferTo(o);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static Map<String, Object> env(int code, String message, Object data) {
        return m("code", code, "message", message, "data", data);
    }

    // ---- helpers shared by the areas ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Paging: pageNo is 0-based. */
    static Map<String, Object> page(Req r, List<?> all) {
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10, from = Math.max(0, r.i("pageNo")) * size;
        return m("total", all.size(), "totalPageCount", (all.size() + size - 1) / size,
                "dataList", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void check(boolean bad, String message) throws Fail {
        if (bad) throw new Fail(message);
    }
}
