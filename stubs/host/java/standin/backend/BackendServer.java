/*
 * Stand-in for the app's back end, which can't be had here: one server on 127.0.0.1 that answers
 * every endpoint the app calls on port 5002 (api.service, api.backend, api.translator, service,
 * prod.translate; the speech hosts go to standin.speech.SpeechService), the config and activation hosts on 443 (config.partner.example, api.example),
 * and the object storage hosts on plain http 80 (bucket = host name, key = path). State is in
 * memory. Tests seed what the server holds (products, releases, devices, pages) through the public
 * fields and methods below, read the login codes it issued, and mark orders paid; nothing the app
 * can reach pays an order. The device-activation endpoint always refuses (status 3). On port 80 it also answers
 * the phone's address lookup (pv.sohu.com/cityjson) with the caller's own address.
 * Start: BackendServer.start(keystore) or main; stop: stop().
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.speech.SpeechService;

public class BackendServer {

    /** The header that carries the token a login issued (LoginResult.result.authorization). */
    public static final String TOKEN_HEADER = "Authorization";
    /** The bucket of users' objects: avatars, record audio, language tips, firmware. */
    public static final String USER_BUCKET = "p.s3.translator.example";
    /** The bucket the app uploads diagnostic logs to. */
    public static final String LOG_BUCKET = "uploads.service.example";
    /** The key the app decrypts the app config with (BluetoothScanPresenter). */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final long DAY = 24L * 60 * 60 * 1000;
    static final long CODE_LIFETIME = 5 * 60 * 1000;

    /** A language pack on sale; day is its length in days, price is in fen. */
    public record Product(int id, String lang, String region, int price, double day, int type, String info) {
    }

    /** A release of the app; downloadUrl is where the update is fetched. */
    public record AppRelease(String type, String release, String downloadUrl, boolean mustUpgrade) {
    }

    /** A device release: resource and firmware versions of one manufacturer and project. */
    public record DeviceRelease(String manufacturer, String project, String resource, String firmware) {
        String latest() {
            return resource + "-" + firmware;
        }
    }

    /** The factory data of a device: region ("zh-cn", "zh-tw" ...) and features (1 = record pen). */
    public record Device(String region, int features) {
    }

    /** A language promotion: title and msg of its feed row, image and audio keys in USER_BUCKET. */
    public record Promotion(String title, String msg, String image, String audio) {
    }

    // What the server holds; tests and the start command fill these.
    public final List<Product> products = new CopyOnWriteArrayList<>();
    /** lang -> {content, image key} of the page that introduces its packs. */
    public final Map<String, String[]> introductions = new ConcurrentHashMap<>();
    public final List<AppRelease> appReleases = new CopyOnWriteArrayList<>();
    public final List<DeviceRelease> deviceReleases = new CopyOnWriteArrayList<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    public final Map<String, Promotion> promotions = new ConcurrentHashMap<>();
    /** lang -> help topics, each {title, url}. */
    public final Map<String, List<String[]>> help = new ConcurrentHashMap<>();
    /** phone brand (lower case) -> autostart instructions page. */
    public final Map<String, String> autostartPages = new ConcurrentHashMap<>();
    public volatile String afterSalesPage = "https://mall.partner.example/aftersales";
    public volatile String walletPage = "https://mall.partner.example/wallet";
    /** The app config JSON (AppConfigBean) that v1/api/app/config sends encrypted. */
    public volatile String appConfig;
    /** The config JSON (NewAppConfig) of config.partner.example. */
    public volatile String newAppConfig = "{\"disabled\": true}";
    /** The WeChat Pay app id and merchant key the pay requests are made and signed with. */
    public volatile String wxAppId = "YOUR_WX_APP_ID";
    public volatile String wxMerchantKey = "stand-in-merchant-key";

    // State the app's calls build up.
    private final Map<String, Map<String, byte[]>> objects = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final TreeMap<Long, Order> orders = new TreeMap<>();
    private final Map<String, List<JsonObject>> shares = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /** The speech service's hosts are served on the same listener. */
    private final SpeechService speech = new SpeechService();
    private long nextOrderId = 1000;
    private int nextUser = 1;

    static class User {
        String id, phone, name, region, bindCode, image = "", userConfig;
        final Set<String> closedTips = new TreeSet<>();
        final TreeMap<Long, JsonObject> records = new TreeMap<>();
        final List<Usage> usage = new ArrayList<>();
    }

    /** Audio time (ms) used at a moment, counted against a language. */
    record Usage(long at, long time, String lang) {
    }

    static class Order {
        long id, paidAt;
        boolean paid;
        String userId, system, sn, prepayId;
        Product product;
        int num;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A body sent as it is, not in the {status, result} envelope. */
    record Raw(byte[] body, String contentType) {
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    class Req {
        String method, host, path, contentType, caller;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object[]> parts = new HashMap<>();
        JsonObject json;
        byte[] body;

        String param(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            if (v == null && parts.containsKey(name)) v = new String((byte[]) parts.get(name)[1], StandardCharsets.UTF_8);
            return v;
        }

        String required(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + name);
            return v;
        }

        User user() {
            User u = tokens.get(headers.getOrDefault(TOKEN_HEADER.toLowerCase(), ""));
            if (u == null) throw new Fail(401, "登录已失效，请重新登录");
            return u;
        }
    }

    public BackendServer() {
        appReleases.add(new AppRelease("android", "1.2.7", "", false));
        Path asset = Path.of("src/main/assets/app_config.json");
        try {
            appConfig = Files.exists(asset) ? Files.readString(asset) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        routes();
    }

    // ------------------------------------------------------------------ test-side calls

    /** The login code last issued to this phone (as the app sends it, e.g. "+8613800000000"). */
    public synchronized String issuedCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** An auth code for this WeChat account, as WeChat hands it to the app after the user agrees. */
    public String issueWechatCode(String openId) {
        String code = "wx" + hex(8);
        wechatCodes.put(code, openId);
        return code;
    }

    /** Marks an order paid: only a test's own call does this. */
    public synchronized void markPaid(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
    }

    /** The id of the order created last, or 0. */
    public synchronized long lastOrderId() {
        return orders.isEmpty() ? 0 : orders.lastKey();
    }

    /** The user the device with this SN was last bound to, or null. */
    public synchronized String boundUser(String sn) {
        return bindings.get(sn);
    }

    /** The user config JSON that this user's app last sent, or null. */
    public synchronized String userConfig(String userId) {
        for (User u : users.values()) {
            if (u.id.equals(userId)) return u.userConfig;
        }
        return null;
    }

    /** What the app reported, in order, of one kind: "event", "log" or "speech-unknown". */
    public synchronized List<Map<String, String>> received(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : received) {
            if (kind.equals(m.get("kind"))) list.add(m);
        }
        return list;
    }

    public void putObject(String bucket, String key, byte[] data) {
        objects.computeIfAbsent(bucket, b -> new ConcurrentHashMap<>()).put(key, data);
    }

    public byte[] getObject(String bucket, String key) {
        return objects.getOrDefault(bucket, Map.of()).get(key);
    }

    /** Holds a device release and stores its two files in USER_BUCKET. */
    public void publishDeviceRelease(DeviceRelease release, byte[] resourceFile, byte[] firmwareFile) {
        putObject(USER_BUCKET, fileKey(release, release.resource()), resourceFile);
        putObject(USER_BUCKET, fileKey(release, release.firmware()), firmwareFile);
        deviceReleases.add(0, release);
    }

    // ------------------------------------------------------------------ start, stop

    /** Starts the server on 127.0.0.1 ports 5002 and 443 (TLS with this PKCS12 keystore) and 80. */
    public static BackendServer start(String keystore) throws Exception {
        BackendServer server = new BackendServer();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[]{5002, 443, 80}) {
            HttpServer http = port == 80 ? HttpServer.create() : HttpsServer.create();
            if (http instanceof HttpsServer https) https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http.bind(new InetSocketAddress("127.0.0.1", port), 50);
            http.createContext("/", server::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            server.servers.add(http);
        }
        return server;
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
    }

    /** Runs the stand-in until the process ends; the argument is the keystore (default target/tls/server.p12). */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : System.getProperty("stand-in.tls.keystore", "target/tls/server.p12"));
        System.out.println("back-end stand-in listening on 127.0.0.1:5002, :443, :80");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    private void serve(HttpExchange ex) throws IOException {
        if (SpeechService.serves(ex)) {
            speech.handle(ex);
            return;
        }
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = parse(ex);
            Object result;
            Handler h = routes.get(r.method + " " + r.host + r.path);
            if (ex.getLocalAddress().getPort() == 80 && h == null) {
                result = storage(r);
            } else {
                if (h == null) throw new Fail(404, "not found: " + r.method + " " + r.host + r.path);
                synchronized (this) {
                    result = h.handle(r);
                }
            }
            if (result instanceof Raw raw) {
                out = raw.body();
                type = raw.contentType();
            } else {
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("status", 200);
                env.put("message", "success");
                env.put("timestamp", System.currentTimeMillis());
                env.put("result", result);
                out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = gson.toJson(Map.of("status", f.code, "message", f.getMessage(), "timestamp", System.currentTimeMillis()))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (NumberFormatException | com.google.gson.JsonParseException | IllegalStateException e) {
            code = 400;
            out = gson.toJson(Map.of("status", 400, "message", "参数错误 " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = gson.toJson(Map.of("status", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.caller = ex.getRemoteAddress().getAddress().getHostAddress();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        // The raw target: the app asks for "//v1/..." too, which URI would read as an authority.
        String[] target = ex.getRequestURI().toString().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/");
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        if (target.length > 1) decodeForm(target[1].replace("+", "%2B"), r.query);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        r.contentType = r.headers.getOrDefault("content-type", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, r.form);
        } else if (r.contentType.startsWith("application/json") && r.body.length > 0) {
            r.json = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (r.contentType.startsWith("multipart/form-data")) {
            String delimiter = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String[] sections = body.split(java.util.regex.Pattern.quote(delimiter));
            for (String section : sections) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = section.substring(0, split);
                String data = section.substring(split + 4, section.length() - 2);
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                String file = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                r.parts.put(name, new Object[]{file, data.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return r;
    }

    private static void decodeForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Object storage: http://bucket/key, GET and PUT. */
    private Object storage(Req r) {
        // Requests reach this object storage without any authentication or signature check in this
        // stub, unlike Amazon S3, which rejects unsigned requests to a private bucket.
        String key = r.path.substring(1);
        if (r.method.equals("PUT")) {
            putObject(r.host, key, r.body);
            // A PUT here answers 200 with an empty body and no ETag header in this stub, unlike
            // Amazon S3, whose PutObject response carries the stored object's ETag.
            return new Raw(new byte[0], "text/plain");
        }
        // Every method but PUT is served as a GET in this stub, so a DELETE returns the object and
        // leaves it stored, unlike Amazon S3, where DELETE removes the object.
        byte[] data = getObject(r.host, key);
        // A missing key gives a 404 whose body is this server's JSON error object with the message
        // "NoSuchKey bucket/key" in this stub, unlike Amazon S3, which answers an XML Error
        // document with the code NoSuchKey.
        if (data == null) throw new Fail(404, "NoSuchKey " + r.host + "/" + key);
        return new Raw(data, key.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
    }

    private void on(String method, String host, String path, Handler h) {
        routes.put(method + " " + host + path, h);
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        String service = "api.service.example", backend = "api.backend.example";
        String translator = "api.translator.example";

        // login
        on("POST", service, "/v1/api/sms/login", this::sendCode);
        on("POST", service, "/v1/api/user/login", this::login);

        // config, versions, help
        on("GET", service, "/v1/api/app/config", r -> {
            if (appConfig == null) throw new Fail(404, "没有应用配置");
            return desEncrypt(appConfig);
        });
        on("POST", "config.partner.example", "/device/1/api/conf", r -> {
            if (r.json == null || !r.json.has("sn") || !r.json.has("uid")) throw new Fail(400, "缺少参数 sn/uid");
            return new Raw(newAppConfig.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
        on("GET", service, "/v1/api/release/app/check/upgrade", this::checkAppUpgrade);
        on("GET", translator, "/v1/api/release/app", this::supportedDeviceReleases);
        on("GET", translator, "/v1/api/release/device", this::deviceRelease);
        on("GET", "service.example", "/v1/api/app/help", r -> {
            List<Map<String, String>> topics = new ArrayList<>();
            for (String[] t : help.getOrDefault(r.required("lang"), List.of())) {
                topics.add(Map.of("title", t[0], "url", t[1]));
            }
            return topics;
        });
        on("GET", backend, "/v1/api/app/mobile/autostart", r -> {
            String page = autostartPages.get(r.required("mobiletype").toLowerCase());
            if (page == null) throw new Fail(404, "没有该机型的设置说明");
            return page + (page.contains("?") ? "&" : "?") + "lang=" + r.required("lang");
        });

        // the device
        on("POST", "api.example", "/device/1/api/active", r -> {
            r.required("params");
            // status 3: this device may not translate (the app's locked page)
            return Map.of("status", 3, "remain_time", 0);
        });
        // the phone's public address, as the address lookup sees the caller
        on("GET", "pv.sohu.com", "/cityjson", r -> new Raw(("var returnCitySN = {\"cip\": \"" + r.caller + "\"};")
                .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        on("GET", backend, "/v1/api/device/region/ex", r -> {
            String sn = r.required("sn");
            Device d = devices.get(sn);
            if (d == null) throw new Fail(404, "设备不存在");
            return Map.of("sn", sn, "region", d.region(), "features", d.features(),
                    "timeStamp", String.valueOf(System.currentTimeMillis()));
        });
        on("POST", backend, "/v1/api/device/use/bind", r -> {
            User u = r.user();
            bindings.put(r.required("sn"), u.id);
            return null;
        });
        on("POST", backend, "/v1/api/user/info", r -> {
            r.user().userConfig = r.required("userconfig");
            return null;
        });
        on("POST", backend, "/v1/api/device/use/time/add", this::addUsage);
        on("POST", "prod.translate.example", "/v1/api/device/event", r -> report("event", null, r.form));

        // translation records
        on("GET", backend, "/v1/api/translate/result", this::pageRecords);
        on("POST", backend, "/v1/api/translate/result", this::uploadRecord);
        on("POST", backend, "/v1/api/translate/result/speech/unkown", r -> {
            User u = r.user();
            Map<String, String> fields = new HashMap<>();
            fields.put("info", r.required("info"));
            fields.put("createtime", r.required("createtime"));
            if (r.parts.containsKey("src")) fields.put("src", storeAudio(u, r, "src"));
            return report("speech-unknown", u, fields);
        });
        on("POST", backend, "/v1/api/translate/result/delete", r -> {
            User u = r.user();
            for (long t : times(r.required("createtime"))) u.records.remove(t);
            return null;
        });
        on("POST", backend, "/v1/api/share", r -> {
            User u = r.user();
            List<JsonObject> picked = new ArrayList<>();
            for (long t : times(r.required("createtime"))) {
                if (!u.records.containsKey(t)) throw new Fail(404, "记录不存在");
                picked.add(u.records.get(t));
            }
            String id = hex(8);
            shares.put(id, picked);
            return "https://" + backend + ":5002/share?id=" + id;
        });
        on("GET", backend, "/share", r -> {
            List<JsonObject> shared = shares.get(r.required("id"));
            if (shared == null) throw new Fail(404, "分享不存在");
            return new Raw(gson.toJson(shared).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });

        // language packs and orders
        on("GET", backend, "/v1/api/purchase/lang/overdue", r -> entitlements(r.user()));
        on("GET", backend, "/v1/api/promote/tips/all", this::promotions);
        on("POST", backend, "/v1/api/promote/lang/package/tips/close", r -> {
            r.user().closedTips.add(r.required("lang"));
            return null;
        });
        on("GET", service, "/v1/api/product/lang", this::productsOf);
        on("GET", service, "/v1/api/product/id", r -> {
            Product p = product(r.required("product"));
            return p == null ? null : String.valueOf(p.id());
        });
        on("POST", service, "/v1/api/purchase/order/create", this::createOrder);
        on("POST", service, "/v1/api/purchase/order/pay", this::checkOrder);

        // the user's pages, avatar and logs
        on("GET", service, "/v1/api/user/cmcm/token", r -> partnerPage(r.user(), afterSalesPage));
        on("GET", service, "/v1/api/user/cmcm/split", r -> partnerPage(r.user(), walletPage));
        on("PUT", service, "/v1/api/user/image", r -> {
            User u = r.user();
            Object[] part = r.parts.get("image");
            if (part == null) throw new Fail(400, "缺少参数 image");
            String key = u.id + "/img/" + System.currentTimeMillis() + ".jpeg";
            putObject(USER_BUCKET, key, (byte[]) part[1]);
            u.image = key;
            return key;
        });
        on("POST", service, "/v1/api/upload/log/app", r -> {
            User u = r.user();
            for (JsonElement name : new JsonParser().parse(r.required("path")).getAsJsonArray()) {
                if (getObject(LOG_BUCKET, name.getAsString()) == null) throw new Fail(400, "日志文件未上传 " + name.getAsString());
            }
            return report("log", u, r.form);
        });
    }

    private Object report(String kind, User u, Map<String, String> fields) {
        Map<String, String> m = new HashMap<>(fields);
        m.put("kind", kind);
        if (u != null) m.put("user", u.id);
        received.add(m);
        return null;
    }

    private Object sendCode(Req r) {
        String phone = r.required("phone");
        String way = r.required("way");
        if (!phone.matches("\\+861\\d{10}|\\+886\\d{8,10}")) throw new Fail(400, "手机号格式不正确");
        if (!way.equals("text") && !way.equals("audio")) throw new Fail(400, "不支持的验证方式");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME)});
        return null;
    }

    private Object login(Req r) {
        String type = r.required("type");
        String id = r.param("id");
        User u;
        switch (type) {
            case "1" -> {
                String[] issued = smsCodes.get(r.required("id"));
                String code = r.required("code");
                if (issued == null || Long.parseLong(issued[1]) < System.currentTimeMillis()) {
                    throw new Fail(400, "验证码已失效，请重新获取");
                }
                if (!issued[0].equals(code)) throw new Fail(400, "验证码错误");
                smsCodes.remove(id);
                u = account("phone:" + id, id, id);
            }
            case "2" -> {
                String code = r.required("id").replaceFirst("^\\+886|^\\+86", "");
                String openId = wechatCodes.remove(code);
                if (openId == null) throw new Fail(400, "微信授权失败，请重试");
                u = account("wechat:" + openId, "", "微信用户");
            }
            case "10" -> u = account("guest:" + nextUser, "", "游客");
            default -> throw new Fail(400, "不支持的登录方式");
        }
        u.region = r.param("region");
        String token = hex(16);
        tokens.put(token, u);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("authorization", token);
        result.put("userId", u.id);
        result.put("phone", u.phone);
        result.put("userName", u.name);
        result.put("bucket", USER_BUCKET);
        result.put("image", u.image);
        result.put("deviceBindCode", u.bindCode);
        return result;
    }

    private User account(String key, String phone, String name) {
        return users.computeIfAbsent(key, k -> {
            User u = new User();
            u.id = String.valueOf(100000 + nextUser++);
            u.phone = phone;
            u.name = name;
            u.bindCode = hex(16);
            return u;
        });
    }

    private Object checkAppUpgrade(Req r) {
        String type = r.required("type");
        String current = r.required("release");
        AppRelease latest = null;
        boolean must = false;
        for (AppRelease a : appReleases) {
            if (!a.type().equals(type)) continue;
            if (latest == null || compareVersions(a.release(), latest.release()) > 0) latest = a;
            if (a.mustUpgrade() && compareVersions(a.release(), current) > 0) must = true;
        }
        if (latest == null) throw new Fail(404, "没有该平台的版本");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("release", latest.release());
        result.put("downloadUrl", latest.downloadUrl());
        result.put("mustUpgrade", must);
        return result;
    }

    private Object supportedDeviceReleases(Req r) {
        String manufacturer = r.required("manufacturer");
        String project = r.param("project");
        List<Map<String, String>> supported = new ArrayList<>();
        for (DeviceRelease d : deviceReleases) {
            if (d.manufacturer().equals(manufacturer) && d.project().equals(project)) {
                supported.add(Map.of("manufacturer", manufacturer, "project", project, "latest", d.latest()));
            }
        }
        return Map.of("appSupportRelease", supported);
    }

    private Object deviceRelease(Req r) {
        for (DeviceRelease d : deviceReleases) {
            if (d.manufacturer().equals(r.required("manufacturer")) && d.project().equals(r.required("project"))
                    && d.latest().equals(r.required("release"))) {
                return Map.of("bucket", USER_BUCKET,
                        "firmware", Map.of("release", d.firmware(), "file", fileKey(d, d.firmware())),
                        "resource", Map.of("release", d.resource(), "file", fileKey(d, d.resource())));
            }
        }
        throw new Fail(404, "没有该设备版本");
    }

    private static String fileKey(DeviceRelease d, String version) {
        return d.manufacturer() + "_" + d.project() + "_" + version + ".bin";
    }

    private Object pageRecords(Req r) {
        User u = r.user();
        long before = Long.parseLong(r.required("createtime"));
        int size = Integer.parseInt(r.required("pagesize"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject rec : u.records.headMap(before, false).descendingMap().values()) {
            if (page.size() == size) break;
            page.add(rec);
        }
        return Map.of("count", page.size(), "data", page);
    }

    private Object uploadRecord(Req r) {
        User u = r.user();
        long time = Long.parseLong(r.required("createtime"));
        JsonObject rec = new JsonObject();
        rec.addProperty("create_time", time);
        rec.addProperty("info", r.required("info"));
        rec.addProperty("user_id", u.id);
        rec.addProperty("bucket", USER_BUCKET);
        JsonObject old = u.records.get(time);
        for (String side : new String[]{"src", "dest"}) {
            if (r.parts.containsKey(side)) rec.addProperty(side, storeAudio(u, r, side));
            else if (old != null && old.has(side)) rec.add(side, old.get(side));
        }
        u.records.put(time, rec);
        return rec;
    }

    private String storeAudio(User u, Req r, String side) {
        String key = u.id + "/" + r.required("createtime") + "." + side;
        putObject(USER_BUCKET, key, (byte[]) r.parts.get(side)[1]);
        return key;
    }

    private static List<Long> times(String list) {
        List<Long> out = new ArrayList<>();
        for (String t : list.split(",")) {
            if (!t.isBlank()) out.add(Long.parseLong(t.trim()));
        }
        return out;
    }

    private Object addUsage(Req r) {
        User u = r.user();
        r.required("sn");
        long time = Long.parseLong(r.required("time"));
        String lang = currentLanguage(u);
        long now = System.currentTimeMillis();
        u.usage.add(new Usage(now, time, lang));
        List<Map<String, Object>> overdue = entitlements(u);
        boolean canUse = soldLanguages().contains(lang) ? remain(u, lang, now) > 0 : true;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("canUse", canUse);
        result.put("overdue", overdue);
        return result;
    }

    /** The target language of the user config the app last sent, or "" before any. */
    private static String currentLanguage(User u) {
        if (u.userConfig == null) return "";
        JsonObject config = new JsonParser().parse(u.userConfig).getAsJsonObject();
        JsonElement userConfig = config.get("userConfig");
        if (userConfig == null || !userConfig.getAsJsonObject().has("toLanguage")) return "";
        return userConfig.getAsJsonObject().get("toLanguage").getAsString();
    }

    private Set<String> soldLanguages() {
        Set<String> langs = new TreeSet<>();
        for (Product p : products) langs.add(p.lang());
        return langs;
    }

    /** Per language on sale: the expiry that the paid orders reach and the time left of it. */
    private List<Map<String, Object>> entitlements(User u) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String lang : soldLanguages()) {
            long remain = remain(u, lang, now);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("lang", lang);
            e.put("overdue", expiry(u, lang)[0]);
            e.put("remain", remain);
            e.put("canUse", remain > 0 ? 1 : 0);
            e.put("experience", 0);
            e.put("closePromoteTip", u.closedTips.contains(lang));
            list.add(e);
        }
        return list;
    }

    /**
     * {expiry, granted time, first payment} of the paid orders of this language: each order adds
     * its days, from its payment or from the expiry before it, whichever is later.
     */
    private long[] expiry(User u, String lang) {
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(u.id) && o.product.lang().equals(lang)) paid.add(o);
        }
        paid.sort(Comparator.comparingLong(o -> o.paidAt));
        long expiry = 0, granted = 0;
        for (Order o : paid) {
            long length = (long) (o.product.day() * DAY) * o.num;
            expiry = Math.max(expiry, o.paidAt) + length;
            granted += length;
        }
        return new long[]{expiry, granted, paid.isEmpty() ? 0 : paid.get(0).paidAt};
    }

    /** The time left: until the expiry, and no more than the granted time less what was used since. */
    private long remain(User u, String lang, long now) {
        long[] e = expiry(u, lang);
        if (e[0] == 0) return 0;
        long used = 0;
        for (Usage use : u.usage) {
            if (use.lang().equals(lang) && use.at() >= e[2]) used += use.time();
        }
        return Math.max(0, Math.min(e[0] - now, e[1] - used));
    }

    private Object promotions(Req r) {
        User u = r.user();
        long now = System.currentTimeMillis();
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Promotion> e : new TreeMap<>(promotions).entrySet()) {
            String lang = e.getKey();
            if (u.closedTips.contains(lang) || remain(u, lang, now) > 0) continue;
            Promotion p = e.getValue();
            list.add(Map.of("lang", lang, "word", gson.toJson(Map.of("title", p.title(), "msg", p.msg())),
                    "image", p.image(), "audio", p.audio()));
        }
        return Map.of("langPromote", list);
    }

    private Object productsOf(Req r) {
        String lang = r.required("lang");
        String region = r.param("region");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : products) {
            if (!p.lang().equals(lang) || (p.region() != null && !p.region().equals(region))) continue;
            list.add(Map.of("id", p.id(), "price", p.price(),
                    "info", gson.toJson(Map.of("day", p.day(), "type", p.type(), "info", p.info()))));
        }
        if (list.isEmpty()) throw new Fail(404, "该语种没有在售的语言包");
        String[] intro = introductions.getOrDefault(lang, new String[]{"", ""});
        return Map.of("introduction", Map.of("content", intro[0], "image", intro[1]), "products", list);
    }

    private Product product(String id) {
        for (Product p : products) {
            if (String.valueOf(p.id()).equals(id)) return p;
        }
        return null;
    }

    private Object createOrder(Req r) throws Exception {
        User u = r.user();
        if (r.json == null) throw new Fail(400, "缺少订单内容");
        JsonArray items = new JsonParser().parse(r.json.get("products").getAsString()).getAsJsonArray();
        if (items.size() != 1) throw new Fail(400, "一次只能购买一个语言包");
        JsonObject item = items.get(0).getAsJsonObject();
        Product p = product(item.get("product").getAsString());
        if (p == null) throw new Fail(404, "商品已下架");
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = u.id;
        o.product = p;
        o.num = item.has("num") ? item.get("num").getAsInt() : 1;
        o.system = r.json.get("system").getAsString();
        o.sn = r.json.has("sn") && !r.json.get("sn").isJsonNull() ? r.json.get("sn").getAsString() : null;
        orders.put(o.id, o);
        if (p.price() == 0) {
            // a free (experience) pack: nothing to pay, its time starts now; the app knows it by order id 0
            o.paid = true;
            o.paidAt = System.currentTimeMillis();
            return Map.of("orderId", 0);
        }
        o.prepayId = "wx" + hex(14);
        Map<String, Object> pay = new TreeMap<>();
        pay.put("appid", wxAppId);
        pay.put("noncestr", hex(16));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", "1900000109");
        pay.put("prepayid", o.prepayId);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        signed.append("key=").append(wxMerchantKey);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderId", o.id);
        result.put("appid", pay.get("appid"));
        result.put("partnerId", pay.get("partnerid"));
        result.put("prepayId", o.prepayId);
        result.put("packageName", pay.get("package"));
        result.put("nonceStr", pay.get("noncestr"));
        result.put("timestamp", pay.get("timestamp"));
        result.put("sign", md5(signed.toString()).toUpperCase());
        return result;
    }

    private Object checkOrder(Req r) {
        User u = r.user();
        if (r.json == null || !r.json.has("orderId")) throw new Fail(400, "缺少参数 orderId");
        Order o = orders.get(r.json.get("orderId").getAsLong());
        if (o == null || !o.userId.equals(u.id)) throw new Fail(404, "订单不存在");
        if (!o.paid) throw new Fail(402, "订单未支付");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("payStatus", 1);
        result.put("message", "支付成功");
        result.put("overdue", entitlements(u));
        return result;
    }

    /** The partner's page for this user, with a token of its own. */
    private String partnerPage(User u, String page) {
        return page + "?user=" + u.id + "&token=" + hex(16);
    }

    // ------------------------------------------------------------------ helpers

    private String desEncrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Compares dotted versions by number: 1.2.10 is above 1.2.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
