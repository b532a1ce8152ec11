/*
 * Stand-in for the app's remote server, for tests and the start command. It keeps in memory what
 * the app sends (users, clans, comments, trees, memorials, orders, uploads...) and answers in the
 * shapes the client parses: form POSTs to /api/mobile/<service>.asmx/<method> answered as ASP.NET
 * XML wrapping a JSON string, multipart uploads answered as plain JSON, uploaded files served back
 * at the url answered, and the .aspx pages that screens open in WebViews made from stored data.
 * Read-only reference data (regions, surnames, articles, products...) comes from data.json beside
 * this class. Written from the client's code only.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs the JDK HttpServer on 127.0.0.1. Construction loads data.json into ref and lets Account,
 * Clans and Others add their API methods through on(), all before the server starts taking
 * requests. serve puts the query string and the body (form or multipart) into one Req, then picks
 * a handler from the path: .asmx methods, uploads, feedback, stored files, generated placeholder
 * images for /static/ paths, and Pages for the remaining .aspx and .html paths. Every handler that
 * reads or changes stored state runs inside synchronized(this), as do lastCode and publishVersion,
 * so tables, users, codes and ids change one request at a time. A RuntimeException in any handler
 * is answered with status 500 and the exception text.
 */
public class StubServer {

    /** One API method: gets the request, answers the JSON object to send. */
    interface Method {
        JSONObject call(Req q);
    }

    /** The fields of one request (form or multipart), "" for a missing field. */
    static class Req {
        final Map<String, String> f = new HashMap<>();
        String fileName;
        byte[] file;

        String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v.trim();
        }

        int n(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String user() {
            return s("user_name");
        }
    }

    private final HttpServer http;
    private final Map<String, Method> methods = new HashMap<>();
    final JSONObject ref;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    private StubServer(int port) throws IOException {
        ref = JSON.parseObject(new String(readAll(StubServer.class.getResourceAsStream("data.json")),
                StandardCharsets.UTF_8));
        Account.register(this);
        Clans.register(this);
        Others.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone, as a person would read it off the phone. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a new app version, as the maker would on the real server. */
    public synchronized void publishVersion(String version) {
        ref.getJSONObject("version").put("new_version", version);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.baseUrl());
    }

    // ---- registration and storage helpers used by the method groups ----

    void on(String name, Method m) {
        methods.put(name, m);
    }

    List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(table)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject first(String table, Predicate<JSONObject> p) {
        for (JSONObject o : rows(table)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** First row whose key equals the value, compared as strings. */
    JSONObject byKey(String table, String key, Object value) {
        return first(table, o -> String.valueOf(value).equals(o.getString(key)));
    }

    List<JSONObject> refList(String key) {
        return ref.getJSONArray(key).toJavaList(JSONObject.class);
    }

    JSONObject refByKey(String list, String key, Object value) {
        for (JSONObject o : refList(list)) {
            if (String.valueOf(value).equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    int newId() {
        return nextId++;
    }

    JSONObject user(String userName) {
        return users.get(userName);
    }

    void putCode(String phone, String code) {
        smsCodes.put(phone, code);
    }

    String code(String phone) {
        return smsCodes.get(phone);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- reply helpers ----

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("data", data);
        return o;
    }

    /** A reply with only a code and a message (toasted unless the code is a raw one). */
    static JSONObject msg(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    static JSONObject fail(String message) {
        return msg(1001, message);
    }

    static JSONObject status(Object status) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        return o;
    }

    static JSONObject status(Object status, String message) {
        JSONObject o = status(status);
        o.put("message", message);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    /** The 1-based page number, whichever way the client spells its key. */
    static int pageIndex(Req q) {
        for (String k : new String[]{"page_index", "page_Index", "pageIndex"}) {
            if (q.n(k) > 0) {
                return q.n(k);
            }
        }
        return 1;
    }

    /** {table: the requested page of rows, count: all rows}; size from pagesize or the default. */
    static JSONObject page(Req q, List<JSONObject> all, int defaultSize) {
        int size = q.n("pagesize") > 0 ? q.n("pagesize") : defaultSize;
        int from = Math.min(all.size(), (pageIndex(q) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("table", new ArrayList<>(all.subList(from, to)), "count", all.size());
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    /** The client's unpadded dates ("2024-3-7 9:5") as the server's "2024/03/07 09:05:00". */
    static String date(String s) {
        Matcher m = DATE.matcher(s == null ? "" : s.trim());
        if (!m.matches()) {
            return s == null ? "" : s.trim();
        }
        String d = String.format("%s/%02d/%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)));
        if (m.group(4) == null) {
            return d;
        }
        return d + String.format(" %02d:%02d:%02d", Integer.parseInt(m.group(4)),
                Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    /** Names or ids joined by any of , ; | or spaces. */
    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split("[,;|\\s]+")) {
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req q = new Req();
            parseForm(q, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(q, body, type);
            } else {
                parseForm(q, new String(body, StandardCharsets.UTF_8));
            }
            Matcher m = Pattern.compile("/api/mobile/\\w+\\.asmx/(\\w+)").matcher(path);
            if (m.matches()) {
                Method method = methods.get(m.group(1));
                JSONObject reply;
                synchronized (this) {
                    reply = method == null ? fail("未知接口：" + m.group(1)) : method.call(q);
                }
                send(ex, 200, "text/xml; charset=utf-8", xml(json(reply)));
            } else if (path.endsWith("/upload_file.aspx") || path.endsWith("/upload_file_surname.aspx")) {
                JSONObject reply;
                synchronized (this) {
                    reply = upload(q, path.endsWith("_surname.aspx"));
                }
                send(ex, 200, "application/json; charset=utf-8", json(reply));
            } else if (path.endsWith("/fankuisv.aspx")) {
                JSONObject reply;
                synchronized (this) {
                    reply = feedback(q);
                }
                send(ex, 200, "text/xml; charset=utf-8", xml(json(reply)));
            } else if (files.containsKey(path.substring(1))) {
                send(ex, 200, contentType(path), files.get(path.substring(1)));
            } else if (path.startsWith("/static/")) {
                send(ex, 200, "image/png", placeholder(path));
            } else if (path.endsWith(".aspx") || path.endsWith(".html")) {
                String html;
                synchronized (this) {
                    html = Pages.page(this, path.substring(path.lastIndexOf('/') + 1), q);
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html);
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** JSON text; a row that appears twice (e.g. a ranking's ctable) is written out twice. */
    static String json(JSONObject o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** The ASP.NET .asmx envelope around a JSON string. */
    static String xml(String json) {
        String esc = json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
                + esc + "</string>";
    }

    private JSONObject upload(Req q, boolean avatar) {
        if (q.file == null) {
            return fail("没有收到文件");
        }
        String name = q.fileName == null ? "" : q.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg";
        String url = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + newId() + ext;
        files.put(url, q.file);
        if (avatar && user(q.user()) != null) {
            user(q.user()).put("avatar", url);
        }
        return obj("status", 1, "url", url);
    }

    private JSONObject feedback(Req q) {
        String info = q.s("info");
        if (info.length() < 10 || info.length() > 200) {
            return obj("status", "0", "msg", "请输入您的意见(10-200字)之间");
        }
        rows("feedback").add(obj("id", newId(), "username", q.s("username"), "info", info,
                "add_time", now()));
        return obj("status", "1", "msg", "感谢您的反馈");
    }

    private static void parseForm(Req q, String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(Req q, byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return;
        }
        // Latin-1 keeps one char per byte, so file bytes survive the string split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(bm.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                q.fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
                q.file = bytes;
            } else if (name.find()) {
                q.f.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    /** A plain colored square for the reference data's images (static/...). */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
