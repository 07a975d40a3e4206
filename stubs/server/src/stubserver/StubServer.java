// Stand-in for every server the app calls: its REST API, the photo store, the web pages its
// WebViews open, the chat REST API, the sonic calibration service (all over HTTP on one port) and
// the SMSP push server (TCP, see Push). One in-memory data set, seeded from stubs/server/seed.json;
// every answer is computed from that data and from what clients sent before.
//
// Start in-process: StubServer s = StubServer.start(18080, 18081); ... s.stop();
// Start as a process: java -cp <classes>:<gson.jar> stubserver.StubServer [httpPort [pushPort]]
// Settings (system properties): stubserver.http.port, stubserver.push.port, stubserver.seed (path of
// the seed file, default stubs/server/seed.json), stubserver.web (folder of the web pages, default
// stubs/server/web), stubserver.tick.ms (how often due schedule reminders are pushed, default 1000).
//
// The SMS gateway is this server's log: "[stubserver] SMS to=<mobile> code=<6 digits> ttl=<s>s".
// Control calls for runs and tests (HTTP, no auth; bodies are JSON):
//   GET  /_control/sms?account=<mobile>   -> {"account","code"}: the code last sent
//   POST /_control/push {"user_id"|"token", "kind", "data"}  -> pushes a notice {"kind","data"}
//   POST /_control/invitations {"user_id", "salon_id", "sender_id", "coupon_kind_ids", "start_time", "end_time"}
//   POST /_control/settle {"reservation_id"} or {"user_id", "salon_id", "worker_id", "service_ids", "product_ids"}
//   POST /_control/chat {"from": <brand communicate_id>, "user_id", "text"}
//   POST /_control/tick -> pushes the schedule reminders that are due now
// Entering a salon (POST /users/{u}/ibeacon/notify, status 2) opens a shake and pushes shake_notice.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final int DEFAULT_PUSH_PORT = 18081;

    static final SecureRandom RANDOM = new SecureRandom();

    final Db db;
    final Push push;
    private final File webDir;
    private final HttpServer http;
    private final ExecutorService httpPool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private final List<Route> routes = new ArrayList<>();
    final Api api;

    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String regex, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** An error answer: the status, and the {"error":{"code","msg"}} body the app reads. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request as the handlers see it. */
    static final class Req {
        String method;
        String path;
        Headers headers;
        Map<String, String> query;
        byte[] body;
        Matcher m;
        long uid;
        JsonObject user;

        long p(int group) {
            return Long.parseLong(m.group(group));
        }

        String q(String key) {
            return query.get(key);
        }

        long ql(String key, long def) {
            String v = query.get(key);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() throws ApiError {
            String t = text().trim();
            if (t.isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException e) {
                throw new ApiError(400, 4000001, "请求格式错误");
            }
        }

        JsonObject obj() throws ApiError {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            return parseQuery(text());
        }

        /** This server as the client reached it, e.g. "http://127.0.0.1:18080". */
        String base() {
            String host = headers.getFirst("Host");
            return "http://" + (host == null ? "127.0.0.1" : host);
        }
    }

    private StubServer(int httpPort, int pushPort, InputStream seed, File webDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        this.db = new Db(seed);
        this.webDir = webDir;
        this.push = new Push(this, pushPort);
        this.api = new Api(this);
        api.routes();
        otherRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(httpPool);
        http.start();
        push.start();
        long tick = Long.getLong("stubserver.tick.ms", 1000L);
        ticker.scheduleWithFixedDelay(() -> {
            synchronized (db) {
                api.remindDueSchedules();
            }
        }, tick, tick, TimeUnit.MILLISECONDS);
        log("http on 127.0.0.1:" + httpPort() + ", push on 127.0.0.1:" + pushPort());
    }

    /** Starts on the ports the system properties name, else 18080 and 18081. */
    public static StubServer start() throws IOException {
        return start(Integer.getInteger("stubserver.http.port", DEFAULT_HTTP_PORT),
                Integer.getInteger("stubserver.push.port", DEFAULT_PUSH_PORT));
    }

    /** Starts on the given ports (0 picks a free one) with the seed and pages found as the settings say. */
    public static StubServer start(int httpPort, int pushPort) throws IOException {
        String seedPath = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        File webDir = new File(System.getProperty("stubserver.web", "stubs/server/web"));
        File seedFile = new File(seedPath);
        InputStream seed = seedFile.isFile() ? new FileInputStream(seedFile)
                : StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (seed == null) {
            throw new IOException("seed file not found: " + seedFile.getAbsolutePath());
        }
        try {
            return new StubServer(httpPort, pushPort, seed, webDir);
        } finally {
            seed.close();
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int pushPort() {
        return push.port();
    }

    /** The SMS code last sent to an account, as the SMS gateway log shows it; null if none. */
    public String lastSmsCode(String account) {
        synchronized (db) {
            JsonObject c = db.first("sms_codes", o -> account.equals(Db.s(o, "account")));
            return c == null ? null : Db.s(c, "code");
        }
    }

    /** The MAC address the user's device last uploaded; null if none. */
    public String uploadedMac(long userId) {
        synchronized (db) {
            JsonObject u = db.get("users", userId);
            return u == null ? null : Db.s(u, "mac");
        }
    }

    public void stop() {
        ticker.shutdownNow();
        http.stop(0);
        httpPool.shutdownNow();
        push.stop();
        log("stopped");
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.http.port", DEFAULT_HTTP_PORT);
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.push.port", DEFAULT_PUSH_PORT);
        final StubServer s = start(httpPort, pushPort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
        System.out.flush();
    }

    void route(String method, String regex, boolean auth, Handler h) {
        routes.add(new Route(method, regex, auth, h));
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.headers = ex.getRequestHeaders();
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.body = readAll(ex.getRequestBody());
            Object answer;
            try {
                answer = dispatch(r);
            } catch (ApiError e) {
                answer = e;
            }
            if (answer instanceof ApiError) {
                ApiError e = (ApiError) answer;
                JsonObject body = Db.o("error", Db.o("code", e.code, "msg", e.getMessage()));
                send(ex, e.status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                send(ex, raw.status, raw.type, raw.body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
            log(r.method + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) throws ApiError {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            r.m = m;
            synchronized (db) {
                if (route.auth) {
                    authorize(r);
                }
                return route.handler.handle(r);
            }
        }
        throw pathKnown ? new ApiError(405, 405001, "方法不支持") : new ApiError(404, 404000, "接口不存在");
    }

    /** Reads "Authorization: <type> <token>"; a /users/{id}/ path must be the token's own user. */
    private void authorize(Req r) throws ApiError {
        String header = r.headers.getFirst("Authorization");
        String token = header == null ? "" : header.substring(header.indexOf(' ') + 1).trim();
        JsonObject session = api.session(token);
        if (session == null) {
            throw new ApiError(401, 401001, "登录已失效，请重新登录");
        }
        r.uid = Db.l(session, "user_id");
        r.user = db.get("users", r.uid);
        Matcher m = Pattern.compile("^/users/(\\d+)(/.*)?$").matcher(r.path);
        if (m.matches() && Long.parseLong(m.group(1)) != r.uid) {
            throw new ApiError(403, 403001, "无权访问其他用户的数据");
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---- photos, web pages, chat, sonic calibration, control calls ----

    private void otherRoutes() {
        route("POST", "/photos", true, this::uploadPhoto);
        route("GET", "/photos/([A-Za-z0-9-]+)((?:_\\d+)*)\\.jpg", false, this::photo);
        route("GET", "/backend/cwebapp/[^/]+/view/([A-Za-z0-9_.-]+)", false, this::page);
        route("GET", "/download/([A-Za-z0-9_.-]+)", false, r -> api.download(r.m.group(1)));
        route("GET", "/user/message", false, r -> chatCall(r, false));
        route("POST", "/user/message", false, r -> chatCall(r, true));
        route("GET", "/get_mobile_training_data.php", false, this::trainingData);
        route("POST", "/add_mobile_setting.php", false, this::addSetting);
        route("GET", "/_control/sms", false, r -> {
            String code = lastSmsCode(r.q("account") == null ? "" : r.q("account"));
            if (code == null) {
                throw new ApiError(404, 404001, "no code sent to this account");
            }
            return Db.o("account", r.q("account"), "code", code);
        });
        route("POST", "/_control/push", false, r -> {
            JsonObject b = r.obj();
            long uid = api.userOf(b);
            return Db.o("user_id", uid, "delivered", push.notify(uid, Db.s(b, "kind"), b.get("data")));
        });
        route("POST", "/_control/chat", false, r -> api.chatFromPeer(r.obj()));
        route("POST", "/_control/invitations", false, r -> api.createInvitation(r.obj()));
        route("POST", "/_control/settle", false, r -> api.settle(r.obj()));
        route("POST", "/_control/tick", false, r -> Db.o("reminded", api.remindDueSchedules()));
    }

    /** Takes the multipart part "upfile" and keeps its bytes under a new photo id. */
    private Object uploadPhoto(Req r) throws ApiError {
        String type = r.headers.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiError(400, 4000002, "需要 multipart 上传");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"upfile\"")) {
                continue;
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String id = "u" + Long.toHexString(System.nanoTime()) + Integer.toHexString(RANDOM.nextInt(0xfff));
            db.photos.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
            return Db.o("id", id);
        }
        throw new ApiError(400, 4000003, "缺少 upfile");
    }

    /** GET /photos/{id}.jpg and /photos/{id}_{size}.jpg: the stored image, scaled to the last size asked. */
    private Object photo(Req r) throws ApiError {
        String id = r.m.group(1);
        String sizes = r.m.group(2);
        int size = sizes.isEmpty() ? 0 : Integer.parseInt(sizes.substring(sizes.lastIndexOf('_') + 1));
        try {
            BufferedImage img;
            byte[] stored = db.photos.get(id);
            if (stored != null) {
                img = ImageIO.read(new ByteArrayInputStream(stored));
                if (img == null) {
                    return new Raw(200, "application/octet-stream", stored);
                }
            } else {
                JsonObject seeded = db.first("photos", o -> id.equals(Db.s(o, "id")));
                if (seeded == null) {
                    throw new ApiError(404, 404002, "图片不存在");
                }
                img = drawn(seeded);
            }
            if (size > 0 && size < img.getWidth()) {
                int h = Math.max(1, img.getHeight() * size / img.getWidth());
                BufferedImage scaled = new BufferedImage(size, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = scaled.createGraphics();
                g.drawImage(img.getScaledInstance(size, h, Image.SCALE_SMOOTH), 0, 0, null);
                g.dispose();
                img = scaled;
            } else if (img.getType() != BufferedImage.TYPE_INT_RGB) {
                BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = rgb.createGraphics();
                g.drawImage(img, 0, 0, Color.WHITE, null);
                g.dispose();
                img = rgb;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return new Raw(200, "image/jpeg", out.toByteArray());
        } catch (IOException e) {
            throw new ApiError(500, 500001, String.valueOf(e));
        }
    }

    /** A seeded photo: its colour over its size, with a lighter band to tell the pictures apart. */
    private static BufferedImage drawn(JsonObject spec) {
        int w = (int) Math.max(1, Db.l(spec, "width"));
        int h = (int) Math.max(1, Db.l(spec, "height"));
        Color c = Color.decode(Db.s(spec, "color"));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillRect(0, h * 2 / 3, w, h / 6);
        g.dispose();
        return img;
    }

    /** The web pages: files of stubs/server/web, by name. */
    private Object page(Req r) throws ApiError {
        File f = new File(webDir, r.m.group(1));
        if (!f.isFile()) {
            throw new ApiError(404, 404003, "页面不存在");
        }
        String name = f.getName();
        String type = name.endsWith(".js") ? "application/javascript; charset=utf-8"
                : name.endsWith(".css") ? "text/css; charset=utf-8" : "text/html; charset=utf-8";
        try {
            return new Raw(200, type, Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new ApiError(500, 500002, String.valueOf(e));
        }
    }

    /** The chat REST API: X-AUTH token, and {"meta":{"code","message"},"data"} answers; 10000 is success. */
    private Object chatCall(Req r, boolean post) {
        JsonObject session = api.session(r.headers.getFirst("X-AUTH"));
        if (session == null) {
            return Db.o("meta", Db.o("code", 10401, "message", "未登录"), "data", JsonNull.INSTANCE);
        }
        long uid = Db.l(session, "user_id");
        JsonElement data;
        try {
            data = post ? api.chatPost(uid, r.obj()) : api.chatList(uid, r.ql("limit", 20), r.ql("since", 0), r.ql("until", 0));
        } catch (ApiError e) {
            return Db.o("meta", Db.o("code", e.code, "message", e.getMessage()), "data", JsonNull.INSTANCE);
        }
        return Db.o("meta", Db.o("code", 10000, "message", "ok"), "data", data);
    }

    /** Sonic calibration: the settings stored for a device model. */
    private Object trainingData(Req r) {
        String device = r.q("device_name");
        JsonObject row = device == null ? null : db.first("sonic_settings", o -> device.equals(Db.s(o, "device_name")));
        if (row == null) {
            return Db.o("result", "NOT_FOUND", "settings", new JsonObject());
        }
        return Db.o("result", "SUCCESS", "settings", row.getAsJsonObject("settings"));
    }

    /** Sonic calibration upload: db_adj1..db_adj18 and min_signal_db, all numbers, for one device model. */
    private Object addSetting(Req r) {
        Map<String, String> f = r.form();
        String device = f.get("device_name");
        if (device == null || device.trim().isEmpty()) {
            return Db.o("result", "FAIL", "msg", "device_name missing");
        }
        JsonObject settings = new JsonObject();
        Map<String, String> keys = new LinkedHashMap<>();
        for (int i = 1; i <= 18; i++) {
            keys.put("db_adj" + i, f.get("db_adj" + i));
        }
        keys.put("min_signal_db", f.get("min_signal_db"));
        for (Map.Entry<String, String> e : keys.entrySet()) {
            try {
                settings.addProperty(e.getKey(), Double.toString(Double.parseDouble(e.getValue())));
            } catch (RuntimeException ex) {
                return Db.o("result", "FAIL", "msg", e.getKey() + " is not a number");
            }
        }
        db.all("sonic_settings").removeIf(o -> device.equals(Db.s(o, "device_name")));
        db.all("sonic_settings").add(Db.o("device_name", device, "brand_name", f.get("brand_name"),
                "os_name", f.get("os_name"), "os_version", f.get("os_version"), "udid", f.get("udid"), "settings", settings));
        return Db.o("result", "SUCCESS");
    }
}
