/*
 * Stand-in for the app's backend, which can't be had: api.php (WebControl's className/funcName
 * calls and DeviceRegisterControl's device_register), the image upload (jsoup.php), pay.php, the
 * heartbeat host, the camera CGI host and the UFile bucket, all answered by one HTTP server on
 * this machine. Its store is kept in memory; what no screen of the app creates (ads, channels,
 * activities, the spring-festival dialect contests, music, goods, exchange samples, version info,
 * the interest signs) is seeded from stubs/backend-seed.json (system
 * property backend.seed names another), and the seed's pictures and sounds are served from the
 * backend-files/ folder beside it.
 * No payment is ever confirmed: recharge orders stay unpaid.
 * Every answer is RespondInitial's JSON: code, msg, errorMsg, res, func, time and tag, the tag
 * holding the JSON text that the caller parses.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {

    /** Functions the app calls without the device token (jointUrlPost_unToken, the register). */
    private static final List<String> NO_TOKEN = Arrays.asList("general/check_version",
            "ad/get_square_adlist", "ad/getTagRec", "device/device_register");
    /** The camera fields a publish call may set. */
    private static final String[] CAMERA_FIELDS = {"name", "explain", "image", "channel_id", "special_id",
            "source_id", "permission", "password", "group_id", "address", "address_json", "longitude",
            "latitude", "duration", "play_url"};
    private static final String[] CAMERA_OUT = {"camera_id", "category_id", "status", "name", "explain",
            "image", "channel_id", "special_id", "source_id", "permission", "group_id", "address",
            "time_add", "start_time", "end_time", "heart_count", "share_count", "view_count", "display_type"};
    private static final String[] USER_OUT = {"user_id", "nickname", "image", "sex", "explain", "tag",
            "user_ticket", "user_type", "address", "time_add"};

    /** AESUtil's SERVER_APPKEY and SERVER_IV. */
    private static final String APP_KEY = "YOUR_SERVER_APPKEY";
    private static final String APP_IV = "YOUR_SERVER_IV";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;
    private JsonObject seed;
    private String rsaKey;
    private int seq = 10000;

    private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> cameras = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> discuzs = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> articles = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> gifts = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> drawings = new ArrayList<Map<String, String>>();
    /** Relations between a user and someone or something: {kind, from, to, time}, oldest first. */
    private final List<String[]> rels = new ArrayList<String[]>();
    /** device token -> device id */
    private final Map<String, String> devices = new HashMap<String, String>();
    /** phone -> verify code */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** path -> bytes: the seed's files, uploaded images and UFile objects */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** UFile multipart upload id -> its blocks by part number */
    private final Map<String, Map<Integer, byte[]>> uploads = new HashMap<String, Map<Integer, byte[]>>();

    /** A refused call: its code and message go back to the app. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b);
        b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
        b.load();
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[backend] listening on " + b.base);
    }

    private void load() throws IOException {
        String dir = System.getProperty("backend.seed", "stubs/backend-seed.json");
        String text = new String(Files.readAllBytes(new File(dir).toPath()), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{server}", base)).getAsJsonObject();
        File[] list = new File(new File(dir).getParentFile(), "backend-files").listFiles();
        if (list != null) {
            for (File f : list) {
                files.put("/files/" + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsaKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            if (query != null && path.startsWith("/ufile/") && !"GET".equals(method)) {
                send(ex, 200, "application/json", multipart(ex, path, query, body));
            } else if ("PUT".equals(method) && path.startsWith("/ufile/")) {
                files.put(path, body);
                send(ex, 200, "application/json", "{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && files.containsKey(path)) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path));
            } else if (path.endsWith(".cgi")) {
                send(ex, 200, "application/json", cgi(new String(body, StandardCharsets.UTF_8)));
            } else {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("x-www-form-urlencoded")) {
                    p.putAll(params(new String(body, StandardCharsets.UTF_8)));
                }
                String[] seg = path.split("/");
                String fn = "/".equals(path) ? "heartbeat" : seg.length < 2 ? path
                        : seg[seg.length - 2] + "/" + seg[seg.length - 1];
                if ("general/get_version_explain".equals(fn)) {
                    send(ex, 200, "text/html; charset=utf-8", versionPage());
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer(fn, p, body));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * UFileSDK's multipart upload of /ufile/<bucket>/<key>: POST ?uploads starts it, PUT
     * ?uploadId=&partNumber= stores a block (answering its ETag), POST ?uploadId=&newKey= joins the
     * blocks in part order into <newKey> beside <key> (the body: their ETags joined by ","),
     * DELETE ?uploadId= drops them.
     */
    private byte[] multipart(HttpExchange ex, String path, String query, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String[] seg = path.split("/");
        if ("POST".equals(method) && "uploads".equals(query)) {
            String id = hex(16);
            uploads.put(id, new TreeMap<Integer, byte[]>());
            return gson.toJson(obj("UploadId", id, "BlkSize", "4194304", "Bucket", seg[2],
                    "Key", URLDecoder.decode(seg[3], "UTF-8"))).getBytes(StandardCharsets.UTF_8);
        }
        Map<String, String> q = params(query);
        Map<Integer, byte[]> parts = uploads.get(v(q, "uploadId"));
        if (parts == null) {
            throw new Fail(404, "没有这个分片上传");
        }
        if ("PUT".equals(method)) {
            int n = Integer.parseInt(v(q, "partNumber"));
            parts.put(n, body);
            ex.getResponseHeaders().set("ETag", Integer.toHexString(Arrays.hashCode(body)));
            return ("{\"PartNumber\":" + n + "}").getBytes(StandardCharsets.UTF_8);
        } else if ("POST".equals(method)) {
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            StringBuilder etags = new StringBuilder();
            for (byte[] b : parts.values()) {
                joined.write(b, 0, b.length);
                etags.append(etags.length() > 0 ? "," : "").append(Integer.toHexString(Arrays.hashCode(b)));
            }
            if (!etags.toString().equals(new String(body, StandardCharsets.UTF_8))) {
                throw new Fail(400, "ETag 不符");
            }
            String key = v(q, "newKey");
            files.put(path.substring(0, path.lastIndexOf('/') + 1)
                    + URLEncoder.encode(key, "UTF-8").replace("+", "%20"), joined.toByteArray());
            uploads.remove(q.get("uploadId"));
            return gson.toJson(obj("Bucket", seg[2], "Key", key, "FileSize", String.valueOf(joined.size())))
                    .getBytes(StandardCharsets.UTF_8);
        }
        uploads.remove(q.get("uploadId"));
        return "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
    }

    private byte[] answer(String fn, Map<String, String> p, byte[] body) {
        int code = 200;
        String msg = "成功";
        String tag = "";
        try {
            Object r;
            if ("heartbeat".equals(fn)) {
                r = heartbeat(p);
            } else {
                if (!NO_TOKEN.contains(fn)) {
                    String t = open4(p.get("token"), p.get("guid"));
                    if (t == null || !devices.containsKey(t)) {
                        throw new Fail(401, "设备未注册");
                    }
                }
                r = call(fn, p, body);
            }
            tag = r instanceof String ? (String) r : gson.toJson(r);
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        }
        JsonObject o = new JsonObject();
        o.addProperty("res", code == 200);
        o.addProperty("func", fn);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("errorMsg", code == 200 ? "" : msg);
        o.addProperty("tag", tag);
        o.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private Object call(String fn, Map<String, String> p, byte[] body) {
        String cls = fn.substring(0, fn.indexOf('/') + 1);
        String func = fn.substring(cls.length());
        if ("general/".equals(cls)) {
            return general(func);
        } else if ("device/".equals(cls) && "device_register".equals(func)) {
            return deviceRegister(p);
        } else if ("user/".equals(cls)) {
            return user(func, p);
        } else if ("camera/".equals(cls)) {
            return camera(func, p);
        } else if ("special/".equals(cls) || "ad/".equals(cls)) {
            return special(func, p);
        } else if ("social/".equals(cls)) {
            return social(func, p);
        } else if ("xdevice/".equals(cls)) {
            return xdevice(func, p);
        } else if ("upload/upload_images".equals(fn)) {
            return upload(p, body);
        } else if ("index/".equals(cls) || "reward/".equals(cls) || "account/".equals(cls)) {
            return pay(func, p);
        }
        throw new Fail(404, "没有这个接口: " + fn);
    }

    // ------------------------------------------------------------------ general, device

    private Object general(String func) {
        if ("check_version".equals(func)) {
            return seed.get("version");
        } else if ("get_operation_explain".equals(func)) {
            return obj("operation_url", seed.get("operation_url").getAsString());
        } else if ("get_music_list".equals(func)) {
            return seed.get("music");
        }
        throw new Fail(404, "没有这个接口: " + func);
    }

    /** The version notes page VersionDetailsActivity shows: the seed's version, its notes and date. */
    private byte[] versionPage() {
        JsonObject v = seed.getAsJsonObject("version");
        return ("<html><body><h3>" + v.get("version_name").getAsString() + "</h3><p>"
                + v.get("explain").getAsString() + "</p><p>" + v.get("publish_date").getAsString()
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private Object deviceRegister(Map<String, String> p) {
        String mac = v(p, "device_mac");
        if (!mac.equals(open4(p.get("device_sn"), p.get("guid")))) {
            throw new Fail(300, "设备校验失败");
        }
        String token = null;
        for (Map.Entry<String, String> e : devices.entrySet()) {
            if (e.getValue().equals(mac)) {
                token = e.getKey();
            }
        }
        if (token == null) {
            token = hex(16);
            devices.put(token, mac);
        }
        return obj("token", token);
    }

    private Object heartbeat(Map<String, String> p) {
        if (!devices.containsKey(v(p, "token"))) {
            throw new Fail(401, "设备未注册");
        }
        Map<String, String> u = find(users, "user_id", p.get("user_id"));
        if (u != null) {
            u.put("online", v(p, "status"));
        }
        long last = num(p.get("lasttime"), 0);
        return obj("distance", String.valueOf(last > 0 ? System.currentTimeMillis() / 1000 - last : 0));
    }

    // ------------------------------------------------------------------ user

    private Object user(String func, Map<String, String> p) {
        String phone = v(p, "phone");
        if ("check_user".equals(func)) {
            if (find(users, "phone", phone) != null) {
                throw new Fail(304, "该手机号已注册");
            }
            return "";
        } else if ("send_verifycode".equals(func)) {
            if (phone.isEmpty()) {
                throw new Fail(300, "手机号不能为空");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[backend] verify code for " + phone + ": " + code);
            return "";
        } else if ("check_verifycode".equals(func)) {
            if (!v(p, "code").equals(codes.get(phone))) {
                throw new Fail(300, "验证码错误");
            }
            return "";
        } else if ("user_register".equals(func)) {
            if (find(users, "phone", phone) != null) {
                throw new Fail(304, "该手机号已注册");
            }
            String pwd = password(p.get("loginpwd"));
            useCode(phone, v(p, "code"));
            Map<String, String> u = newUser(v(p, "nickname"), v(p, "sex"));
            u.put("phone", phone);
            u.put("loginpwd", pwd);
            u.put("user_type", v(p, "user_type"));
            return self(u);
        } else if ("find_loginpwd".equals(func)) {
            Map<String, String> u = find(users, "phone", phone);
            if (u == null) {
                throw new Fail(300, "该用户未注册");
            }
            String pwd = password(p.get("newpwd"));
            useCode(phone, v(p, "code"));
            u.put("loginpwd", pwd);
            return "";
        } else if ("user_login".equals(func)) {
            if (!v(p, "open_id").isEmpty()) {
                Map<String, String> u = null;
                for (Map<String, String> x : users) {
                    if (v(p, "open_id").equals(x.get("open_id")) && v(p, "open_type").equals(x.get("open_type"))) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = newUser(v(p, "nickname"), v(p, "sex"));
                    u.put("open_id", v(p, "open_id"));
                    u.put("open_type", v(p, "open_type"));
                    u.put("image", v(p, "image"));
                }
                return self(u);
            }
            Map<String, String> u = find(users, "phone", phone);
            if (u == null || !u.get("loginpwd").equals(open5(p.get("loginpwd")))) {
                throw new Fail(300, "手机号或密码错误");
            }
            return self(u);
        } else if ("get_user_info".equals(func)) {
            if (p.containsKey("login_token")) {
                Map<String, String> u = find(users, "phone", phone);
                boolean ok = u != null && phone.equals(open4(p.get("login_token"), p.get("guid")))
                        && (p.containsKey("loginpwd") ? u.get("loginpwd").equals(p.get("loginpwd"))
                        : v(p, "tls").equals(u.get("user_ticket")));
                if (!ok) {
                    throw new Fail(300, "手机号或密码错误");
                }
                return self(u);
            }
            return self(tokenUser(p));
        } else if ("save_user_info".equals(func)) {
            Map<String, String> u = tokenUser(p);
            for (String k : new String[]{"nickname", "sex", "explain", "tag", "image", "address", "address_json"}) {
                if (p.containsKey(k)) {
                    u.put(k, p.get(k));
                }
            }
            return self(u);
        } else if ("get_user_card".equals(func)) {
            Map<String, String> t = find(users, "user_id", p.containsKey("target_userid") ? p.get("target_userid") : p.get("target_user_id"));
            if (t == null) {
                throw new Fail(300, "用户不存在");
            }
            return card(t, me(p));
        } else if ("set_user_report".equals(func)) {
            Map<String, String> u = need(p);
            report(u, p);
            if ("5".equals(p.get("category_id"))) {
                link("black", u.get("user_id"), v(p, "target_user_id"));
            } else if ("2".equals(p.get("category_id"))) {
                link("hide", u.get("user_id"), v(p, "camera_id"));
            }
            return "";
        } else if ("get_report_list".equals(func)) {
            Map<String, String> u = need(p);
            return page(cards(rels("black", u.get("user_id"), null), 2, u), p);
        } else if ("set_report_remove".equals(func)) {
            unlink("black", need(p).get("user_id"), v(p, "target_userid"));
            return "";
        } else if ("getdubuser".equals(func)) {
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (Map<String, String> u : users) {
                for (Map<String, String> c : cameras) {
                    if (c.get("user_id").equals(u.get("user_id")) && !v(c, "source_id").isEmpty()) {
                        list.add(card(u, me(p)));
                        break;
                    }
                }
            }
            return page(list, p);
        } else if ("user_search".equals(func)) {
            Map<String, String> viewer = me(p);
            String kw = v(p, "kw");
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (Map<String, String> u : users) {
                if (u != viewer && !kw.isEmpty() && (v(u, "nickname").contains(kw)
                        || kw.equals(u.get("user_id")) || kw.equals(u.get("phone")))) {
                    list.add(card(u, viewer));
                }
            }
            return page(list, p);
        } else if ("get_ticket_info".equals(func)) {
            return page(byTickets(p), p);
        }
        throw new Fail(404, "没有这个接口: user/" + func);
    }

    private Map<String, String> newUser(String nickname, String sex) {
        Map<String, String> u = rec("user_id", id(), "nickname", nickname, "sex", sex.isEmpty() ? "1" : sex,
                "user_token", hex(16), "time_add", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
                "money1", "0.00", "money2", "0.00", "image", base + "/files/head.png");
        u.put("user_ticket", "jc" + u.get("user_id"));
        users.add(u);
        return u;
    }

    private String password(String encrypted) {
        String pwd = open5(encrypted);
        if (pwd == null || pwd.isEmpty()) {
            throw new Fail(300, "密码不能为空");
        }
        return pwd;
    }

    private void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Fail(300, "验证码错误");
        }
        codes.remove(phone);
    }

    /** The user a call acts for: the one whose token it carries, else its plain user_id. */
    private Map<String, String> me(Map<String, String> p) {
        Map<String, String> u = tokenUser(p, false);
        return u != null ? u : find(users, "user_id", p.get("user_id"));
    }

    /** The user whose token (AES4, or as stored) the call carries; refused without one. */
    private Map<String, String> tokenUser(Map<String, String> p) {
        return tokenUser(p, true);
    }

    private Map<String, String> tokenUser(Map<String, String> p, boolean need) {
        Map<String, String> u = find(users, "user_token", open4(p.get("user_token"), p.get("guid")));
        if (u == null) {
            u = find(users, "user_token", p.get("user_token"));
        }
        if (u == null && need) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return u;
    }

    private Map<String, String> need(Map<String, String> p) {
        Map<String, String> u = me(p);
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    private void report(Map<String, String> u, Map<String, String> p) {
        Map<String, String> r = rec("user_id", u == null ? "" : u.get("user_id"), "time", now());
        for (String k : new String[]{"category_id", "target_user_id", "camera_id", "special_id", "content"}) {
            r.put(k, v(p, k));
        }
        reports.add(r);
    }

    /** What the app keeps of its own user: the card with phone, tokens and ticket. */
    private JsonObject self(Map<String, String> u) {
        JsonObject o = card(u, u);
        o.addProperty("phone", u.get("phone"));
        o.addProperty("user_token", u.get("user_token"));
        o.addProperty("username", u.get("nickname"));
        return o;
    }

    /** A user as another user (viewer, may be null) sees it. */
    private JsonObject card(Map<String, String> u, Map<String, String> viewer) {
        String uid = u.get("user_id");
        String vid = viewer == null ? "" : viewer.get("user_id");
        JsonObject o = json(u, USER_OUT);
        addJson(o, "address_json", u.get("address_json"));
        o.addProperty("fans_count", String.valueOf(count("follow", null, uid)));
        o.addProperty("follow_count", String.valueOf(count("follow", uid, null)));
        int live = 0;
        int replay = 0;
        long heart = 0;
        int enjoy = 0;
        for (Map<String, String> c : cameras) {
            if (uid.equals(c.get("user_id"))) {
                live++;
                replay += "2".equals(c.get("category_id")) ? 1 : 0;
                heart += num(c.get("heart_count"), 0);
                enjoy += count("praise", null, c.get("camera_id"));
            }
        }
        o.addProperty("live_count", String.valueOf(live));
        o.addProperty("replay_count", String.valueOf(replay));
        o.addProperty("heart_count", String.valueOf(heart));
        o.addProperty("enjoy_count", enjoy);
        o.addProperty("isfollow", has("follow", vid, uid) ? "1" : "2");
        o.addProperty("isfriend", has("friend", vid, uid) ? "1" : has("apply", vid, uid) ? "3" : "2");
        o.addProperty("remark", "");
        return o;
    }

    /** Cards of the users at position `end` (1 = from, 2 = to) of the relations. */
    private List<JsonElement> cards(List<String[]> list, int end, Map<String, String> viewer) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (String[] r : list) {
            Map<String, String> u = find(users, "user_id", r[end]);
            if (u != null) {
                out.add(card(u, viewer));
            }
        }
        return out;
    }

    /** Users named by the comma-separated user_tickets, or else the friends of user_id. */
    private List<JsonElement> byTickets(Map<String, String> p) {
        Map<String, String> owner = find(users, "user_id", p.get("user_id"));
        if (v(p, "user_tickets").isEmpty()) {
            return owner == null ? new ArrayList<JsonElement>() : cards(rels("friend", owner.get("user_id"), null), 2, owner);
        }
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (String t : v(p, "user_tickets").split(",")) {
            Map<String, String> u = find(users, "user_ticket", t.trim());
            if (u != null) {
                out.add(card(u, owner));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ social

    private Object social(String func, Map<String, String> p) {
        if ("user_follow".equals(func) || "user_unfollow".equals(func)) {
            String uid = need(p).get("user_id");
            String target = v(p, "target_userid");
            if (find(users, "user_id", target) == null || target.equals(uid)) {
                throw new Fail(300, "不能关注该用户");
            }
            if ("user_follow".equals(func)) {
                link("follow", uid, target);
            } else {
                unlink("follow", uid, target);
            }
            return "";
        } else if ("get_follow_user".equals(func) || "get_fans_user".equals(func)) {
            Map<String, String> viewer = me(p);
            String owner = !v(p, "target_userid").isEmpty() ? p.get("target_userid") : need(p).get("user_id");
            boolean fans = "get_fans_user".equals(func);
            return page(cards(rels("follow", fans ? null : owner, fans ? owner : null), fans ? 1 : 2, viewer), p);
        } else if ("friends_operation".equals(func)) {
            String uid = need(p).get("user_id");
            String target = v(p, "target_userid");
            String act = v(p, "act");
            if (find(users, "user_id", target) == null || target.equals(uid)) {
                throw new Fail(300, "用户不存在");
            } else if ("apply".equals(act)) {
                if (has("friend", uid, target)) {
                    throw new Fail(300, "已是好友");
                }
                link("apply", uid, target);
            } else if ("agree".equals(act)) {
                if (!has("apply", target, uid)) {
                    throw new Fail(300, "没有该好友申请");
                }
                link("friend", uid, target);
                link("friend", target, uid);
            } else if ("del".equals(act)) {
                unlink("apply", uid, target);
                unlink("apply", target, uid);
                unlink("friend", uid, target);
                unlink("friend", target, uid);
            } else {
                throw new Fail(300, "未知操作");
            }
            return "";
        } else if ("friends_get_social".equals(func)) {
            if ("apply".equals(p.get("act"))) {
                Map<String, String> u = need(p);
                List<JsonElement> list = new ArrayList<JsonElement>();
                for (String[] r : rels("apply", null, u.get("user_id"))) {
                    Map<String, String> from = find(users, "user_id", r[1]);
                    if (from != null) {
                        JsonObject o = card(from, u);
                        o.addProperty("isFriends", has("friend", u.get("user_id"), r[1]));
                        o.addProperty("time_add", date(Long.parseLong(r[3]), "yyyy-MM-dd HH:mm"));
                        list.add(o);
                    }
                }
                return page(list, p);
            }
            String owner = !v(p, "target_userid").isEmpty() ? p.get("target_userid") : v(p, "user_id");
            return page(cards(rels("friend", owner, null), 2, me(p)), p);
        } else if ("get_friends_by_tickets".equals(func)) {
            return page(byTickets(p), p);
        } else if ("publish_article".equals(func)) {
            Map<String, String> u = need(p);
            if (v(p, "content").isEmpty() && v(p, "images").isEmpty() && v(p, "play_url").isEmpty()) {
                throw new Fail(300, "内容不能为空");
            }
            articles.add(rec("article_id", id(), "user_id", u.get("user_id"), "content", v(p, "content"),
                    "images", v(p, "images"), "play_url", v(p, "play_url"),
                    "time_add", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
            return "";
        } else if ("friends_article".equals(func) || "my_article".equals(func)) {
            Map<String, String> u = need(p);
            List<String> authors = new ArrayList<String>();
            authors.add(u.get("user_id"));
            if ("friends_article".equals(func)) {
                for (String[] r : rels("friend", u.get("user_id"), null)) {
                    authors.add(r[2]);
                }
                for (String[] r : rels("follow", u.get("user_id"), null)) {
                    authors.add(r[2]);
                }
            }
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (int i = articles.size() - 1; i >= 0; i--) {
                Map<String, String> a = articles.get(i);
                if (authors.contains(a.get("user_id"))) {
                    JsonObject o = json(a, "article_id", "content", "images", "play_url", "time_add");
                    o.add("user", card(find(users, "user_id", a.get("user_id")), u));
                    o.addProperty("praise_count", count("apraise", null, a.get("article_id")));
                    o.addProperty("is_praise", has("apraise", u.get("user_id"), a.get("article_id")) ? 1 : 0);
                    JsonObject d = new JsonObject();
                    d.addProperty("discuz_count", 0);
                    d.add("discuz_list", new JsonArray());
                    o.add("discuzs", d);
                    list.add(o);
                }
            }
            return page(list, p);
        } else if ("article_praise".equals(func)) {
            Map<String, String> u = need(p);
            if (find(articles, "article_id", p.get("article_id")) == null) {
                throw new Fail(300, "文章不存在");
            }
            link("apraise", u.get("user_id"), p.get("article_id"));
            return "";
        }
        throw new Fail(404, "没有这个接口: social/" + func);
    }

    // ------------------------------------------------------------------ camera

    private Object camera(String func, Map<String, String> p) {
        Map<String, String> viewer = me(p);
        String vid = viewer == null ? "" : viewer.get("user_id");
        if ("get_camera_channel".equals(func)) {
            List<JsonElement> list = list(seed.getAsJsonArray("channels"));
            if ("3".equals(p.get("is_order"))) {
                // the hot list's channel row starts with "all" (channel 0), the one it shows first
                list.add(0, obj("channel_id", "0", "name", "全部", "image", base + "/files/channel.png",
                        "image_c", base + "/files/channel_c.png"));
            }
            return page(list, p);
        } else if ("get_camera_list".equals(func)) {
            String target = v(p, "target_userid");
            String channel = v(p, "channel_id");
            String kw = v(p, "kw");
            // the Hot and Attention lists open their items unasked: others' password-protected videos stay out
            // (a Piazza column's page also sends hot_pic, with its param_type, and asks for the password)
            boolean unasked = "follow_pic".equals(p.get("type"))
                    || "hot_pic".equals(p.get("type")) && v(p, "param_type").isEmpty();
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : visible(viewer)) {
                Map<String, String> owner = find(users, "user_id", c.get("user_id"));
                if ((target.isEmpty() || target.equals(c.get("user_id")))
                        && !(unasked && "2".equals(c.get("permission")) && !vid.equals(c.get("user_id")))
                        && (channel.isEmpty() || "0".equals(channel) || channel.equals(c.get("channel_id")))
                        && (!"follow_pic".equals(p.get("type")) || has("follow", vid, c.get("user_id")))
                        && (kw.isEmpty() || v(c, "name").contains(kw) || v(c, "explain").contains(kw)
                        || v(owner, "nickname").contains(kw))) {
                    list.add(c);
                }
            }
            if ("hot_pic".equals(p.get("type"))) {
                hot(list);
            }
            return page(videos(list, viewer), p);
        } else if ("get_live_list".equals(func) || "get_nearby_live".equals(func)) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : visible(viewer)) {
                if ("1".equals(c.get("category_id")) && "2".equals(c.get("status"))) {
                    list.add(c);
                }
            }
            if ("get_live_list".equals(func)) {
                return page(videos(list, viewer), p);
            }
            final double lat = dbl(p.get("latitude"));
            final double lng = dbl(p.get("longitude"));
            List<JsonElement> near = new ArrayList<JsonElement>();
            for (Map<String, String> c : list) {
                if (dbl(c.get("latitude")) != 0 || dbl(c.get("longitude")) != 0) {
                    JsonObject o = video(c, viewer, false);
                    o.addProperty("distance", String.format("%.2f", km(lat, lng, dbl(c.get("latitude")), dbl(c.get("longitude")))));
                    near.add(o);
                }
            }
            Collections.sort(near, new Comparator<JsonElement>() {
                public int compare(JsonElement a, JsonElement b) {
                    return Double.compare(dbl(a.getAsJsonObject().get("distance").getAsString()),
                            dbl(b.getAsJsonObject().get("distance").getAsString()));
                }
            });
            return page(near, p);
        } else if ("set_live_info".equals(func) || "set_picture_info".equals(func)) {
            Map<String, String> u = need(p);
            Map<String, String> c;
            if (!v(p, "camera_id").isEmpty()) {
                c = mine(u, p);
            } else {
                boolean picture = "set_picture_info".equals(func);
                boolean record = !v(p, "play_url").isEmpty();
                c = rec("camera_id", id(), "user_id", u.get("user_id"),
                        "category_id", picture ? "3" : record ? "2" : "1", "status", picture || record ? "3" : "1",
                        "name", "", "explain", "", "permission", "1", "time_add", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
                        "heart_count", "0", "share_count", "0", "view_count", "0");
                cameras.add(c);
            }
            for (String k : CAMERA_FIELDS) {
                if (p.containsKey(k)) {
                    c.put(k, p.get(k));
                }
            }
            if (p.containsKey("address_str")) {
                c.put("address", p.get("address_str"));
            }
            // a private camera given no password gets a room code of four digits; an open one has none
            if ("2".equals(c.get("permission")) && v(c, "password").isEmpty()) {
                c.put("password", String.format("%04d", random.nextInt(10000)));
            } else if ("1".equals(c.get("permission"))) {
                c.put("password", "");
            }
            if ("1".equals(c.get("category_id")) && "2".equals(p.get("status"))) {
                c.put("status", "2");
                c.put("start_time", now());
            } else if ("1".equals(c.get("category_id")) && "3".equals(p.get("status"))) {
                c.put("status", "3");
                c.put("category_id", "2");
                c.put("end_time", now());
            }
            return video(c, u, true);
        } else if ("delete_camera".equals(func)) {
            Map<String, String> c = mine(need(p), p);
            cameras.remove(c);
            for (Iterator<Map<String, String>> it = discuzs.iterator(); it.hasNext(); ) {
                if (c.get("camera_id").equals(it.next().get("camera_id"))) {
                    it.remove();
                }
            }
            for (Iterator<String[]> it = rels.iterator(); it.hasNext(); ) {
                if (c.get("camera_id").equals(it.next()[2])) {
                    it.remove();
                }
            }
            return "";
        }
        Map<String, String> c = find(cameras, "camera_id", p.get("camera_id"));
        if ("get_user_view_camera".equals(func) || "get_user_favorites_camera".equals(func)) {
            boolean history = "get_user_view_camera".equals(func);
            String owner = history || v(p, "target_userid").isEmpty() ? need(p).get("user_id") : p.get("target_userid");
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (String[] r : rels(history ? "view" : "favorite", owner, null)) {
                Map<String, String> x = find(cameras, "camera_id", r[2]);
                if (x != null && visible(viewer).contains(x)) {
                    JsonObject o = video(x, viewer, false);
                    o.addProperty("operation_date", date(Long.parseLong(r[3]), "yyyy-MM-dd"));
                    o.addProperty("operation_time", date(Long.parseLong(r[3]), "HH:mm"));
                    list.add(o);
                }
            }
            return page(list, p);
        } else if ("set_camera_praise".equals(func) && !v(p, "discuz_id").isEmpty()) {
            Map<String, String> u = need(p);
            if (find(discuzs, "discuz_id", p.get("discuz_id")) == null) {
                throw new Fail(300, "评论不存在");
            }
            link("cpraise", u.get("user_id"), p.get("discuz_id"));
            return "";
        } else if ("set_share_count".equals(func) && c == null) {
            return "";
        } else if (c == null || !visible(viewer).contains(c)) {
            throw new Fail(300, "视频不存在");
        }
        String cid = c.get("camera_id");
        if ("get_camera_detail".equals(func)) {
            boolean open = true;
            if ("2".equals(c.get("permission")) && !vid.equals(c.get("user_id"))) {
                open = !v(p, "password").isEmpty();
                if (open && !v(p, "password").equals(c.get("password"))) {
                    throw new Fail(400, "密码错误");
                }
            }
            if (open) {
                add(c, "view_count", 1);
                if (viewer != null) {
                    link("view", vid, cid);
                }
            }
            return video(c, viewer, open);
        } else if ("get_related_camera".equals(func)) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> x : visible(viewer)) {
                if (x != c && v(x, "channel_id").equals(v(c, "channel_id"))) {
                    list.add(x);
                }
            }
            hot(list);
            return page(videos(list.subList(0, Math.min(10, list.size())), viewer), p);
        } else if ("get_camera_discuz".equals(func) || "get_camera_timer".equals(func)) {
            boolean timer = "get_camera_timer".equals(func);
            long after = num(p.get("discuz_id"), 0);
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (Map<String, String> d : discuzs) {
                if (cid.equals(d.get("camera_id")) && (!timer || Long.parseLong(d.get("discuz_id")) > after)) {
                    JsonObject o = json(d, "discuz_id", "content", "time_add", "p_id");
                    o.add("user", card(find(users, "user_id", d.get("user_id")), viewer));
                    o.addProperty("praise_count", String.valueOf(count("cpraise", null, d.get("discuz_id"))));
                    o.addProperty("is_praise", has("cpraise", vid, d.get("discuz_id")) ? "1" : "2");
                    list.add(timer ? list.size() : 0, o);
                }
            }
            if (!timer) {
                return page(list, p);
            }
            JsonObject o = new JsonObject();
            o.add("camera", video(c, viewer, true));
            o.add("discuz", gson.toJsonTree(list));
            return o;
        } else if ("set_camera_discuz".equals(func)) {
            Map<String, String> u = need(p);
            if (v(p, "content").trim().isEmpty()) {
                throw new Fail(300, "评论不能为空");
            }
            discuzs.add(rec("discuz_id", id(), "camera_id", cid, "user_id", u.get("user_id"),
                    "content", p.get("content"), "p_id", v(p, "p_id"),
                    "time_add", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
            return "";
        } else if ("set_camera_praise".equals(func)) {
            String uid = need(p).get("user_id");
            if ("2".equals(p.get("status"))) {
                unlink("praise", uid, cid);
            } else if ("1".equals(c.get("category_id")) && v(p, "status").isEmpty() && v(p, "type").isEmpty()) {
                add(c, "heart_count", num(p.get("count"), 1));
            } else {
                link("praise", uid, cid);
            }
            return "";
        } else if ("set_camera_favorites".equals(func)) {
            link("favorite", need(p).get("user_id"), cid);
            return "";
        } else if ("cancel_camera_favorites".equals(func)) {
            unlink("favorite", need(p).get("user_id"), cid);
            return "";
        } else if ("user_enter_live".equals(func)) {
            if (viewer != null) {
                link("watch", vid, cid);
            }
            return video(c, viewer, true);
        } else if ("user_cancel_live".equals(func)) {
            unlink("watch", vid, cid);
            return "";
        } else if ("set_camera_report".equals(func) || "set_camera_invalid".equals(func)) {
            report(viewer, p);
            if ("set_camera_invalid".equals(func)) {
                reports.get(reports.size() - 1).put("category_id", "invalid");
            }
            return "";
        } else if ("set_share_count".equals(func)) {
            add(c, "share_count", 1);
            return "";
        }
        throw new Fail(404, "没有这个接口: camera/" + func);
    }

    /** The camera named by camera_id, which u must own. */
    private Map<String, String> mine(Map<String, String> u, Map<String, String> p) {
        Map<String, String> c = find(cameras, "camera_id", p.get("camera_id"));
        if (c == null || !c.get("user_id").equals(u.get("user_id"))) {
            throw new Fail(300, "视频不存在或不属于你");
        }
        return c;
    }

    /** The cameras the viewer may see, newest first. */
    private List<Map<String, String>> visible(Map<String, String> viewer) {
        String vid = viewer == null ? "" : viewer.get("user_id");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = cameras.size() - 1; i >= 0; i--) {
            Map<String, String> c = cameras.get(i);
            if (vid.equals(c.get("user_id")) || !("3".equals(c.get("permission")) || "4".equals(c.get("permission"))
                    || "1".equals(c.get("category_id")) && !"2".equals(c.get("status"))
                    || has("black", vid, c.get("user_id")) || has("hide", vid, c.get("camera_id")))) {
                list.add(c);
            }
        }
        return list;
    }

    private void hot(List<Map<String, String>> list) {
        Collections.sort(list, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(heat(b), heat(a));
            }
        });
    }

    private long heat(Map<String, String> c) {
        return num(c.get("view_count"), 0) + num(c.get("heart_count"), 0) + num(c.get("share_count"), 0)
                + count("praise", null, c.get("camera_id"));
    }

    private List<JsonElement> videos(List<Map<String, String>> list, Map<String, String> viewer) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (Map<String, String> c : list) {
            out.add(video(c, viewer, false));
        }
        return out;
    }

    /**
     * A camera (live, recorded video or picture) as the viewer sees it. Its play address is left
     * out for a password-protected one unless the viewer owns it or gave the password (open).
     */
    private JsonObject video(Map<String, String> c, Map<String, String> viewer, boolean open) {
        String cid = c.get("camera_id");
        String vid = viewer == null ? "" : viewer.get("user_id");
        boolean own = vid.equals(c.get("user_id"));
        JsonObject o = json(c, CAMERA_OUT);
        o.addProperty("image", v(c, "image")); // "" while no cover is set: the lists read it unchecked
        o.add("address_json", address(c.get("address_json")));
        o.addProperty("time_long", v(c, "duration"));
        JsonObject channel = seeded("channels", "channel_id", v(c, "channel_id"));
        if (channel != null) {
            o.add("channel_name", channel.get("name"));
        }
        if (own) {
            o.addProperty("password", v(c, "password"));
        }
        o.addProperty("enjoy_count", count("praise", null, cid));
        o.addProperty("praise_count", count("praise", null, cid));
        o.addProperty("favorites_count", count("favorite", null, cid));
        o.addProperty("discuz_count", count(discuzs, "camera_id", cid));
        o.addProperty("user_count", count("watch", null, cid));
        o.addProperty("is_praise", has("praise", vid, cid) ? 1 : 2);
        o.addProperty("is_favorite", has("favorite", vid, cid) ? 1 : 2);
        o.add("user", card(find(users, "user_id", c.get("user_id")), viewer));
        JsonObject url = new JsonObject();
        String live = "rtmp://127.0.0.1/live/" + cid;
        if (own) {
            url.addProperty("push_url", live);
        }
        if (open || own || !"2".equals(c.get("permission"))) {
            String play = c.containsKey("play_url") ? c.get("play_url") : live;
            url.addProperty("play_url", play);
            url.addProperty("share_url", play);
            url.add("live_url", obj("rtmp", live));
        }
        o.add("url", url);
        return o;
    }

    // ------------------------------------------------------------------ special, ad

    private Object special(String func, Map<String, String> p) {
        Map<String, String> viewer = me(p);
        if ("get_square_adlist".equals(func)) {
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (JsonElement a : seed.getAsJsonArray("ads")) {
                if (a.getAsJsonObject().get("target").getAsString().equals(p.get("target"))) {
                    list.add(a);
                }
            }
            return page(list, p);
        } else if ("get_activity_list".equals(func) || "get_spring_festival_list".equals(func)) {
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (JsonElement a : seed.getAsJsonArray("get_activity_list".equals(func) ? "activities" : "localisms")) {
                list.add(activity(a.getAsJsonObject(), viewer));
            }
            return page(list, p);
        } else if ("get_square_list".equals(func)) {
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (JsonElement a : seed.getAsJsonArray("activities")) {
                List<Map<String, String>> cams = bySpecial(a.getAsJsonObject().get("special_id").getAsString(), viewer);
                // the square lays each column out as two rows of two videos
                if (cams.size() >= 4) {
                    JsonObject col = new JsonObject();
                    col.add("channel_id", a.getAsJsonObject().get("special_id"));
                    col.add("name", a.getAsJsonObject().get("name"));
                    col.addProperty("param_type", "special_id");
                    col.add("param_value", a.getAsJsonObject().get("special_id"));
                    col.add("camera", gson.toJsonTree(videos(cams.subList(0, 4), viewer)));
                    list.add(col);
                }
            }
            return page(list, p);
        } else if ("getTagRec".equals(func)) {
            List<Map<String, String>> cams = visible(viewer);
            hot(cams);
            JsonObject o = page(videos(cams.subList(0, Math.min(10, cams.size())), viewer), p);
            o.addProperty("rowcount", cams.size());
            o.add("recword", seed.get("signs"));
            return o;
        }
        String sid = !v(p, "special_id").isEmpty() ? p.get("special_id") : v(p, "channel_id");
        List<Map<String, String>> cams = bySpecial(sid, viewer);
        if ("get_special_channel_list".equals(func)) {
            hot(cams);
            return page(videos(cams, viewer), p);
        } else if ("get_spring_festival_camera".equals(func)) {
            hot(cams);
            int ranking = 0;
            for (int i = cams.size() - 1; i >= 0; i--) {
                if (viewer != null && viewer.get("user_id").equals(cams.get(i).get("user_id"))) {
                    ranking = i + 1;
                }
            }
            JsonObject o = page(videos(cams, viewer), p);
            o.addProperty("ranking", ranking);
            return o;
        } else if ("get_activity_camera".equals(func)) {
            JsonObject a = seeded("activities", "special_id", sid);
            if (a == null) {
                throw new Fail(300, "活动不存在");
            }
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : cams) {
                if (!"1".equals(p.get("target_category")) && !"2".equals(p.get("target_category"))
                        || "1".equals(p.get("target_category")) != v(c, "source_id").isEmpty()) {
                    list.add(c);
                }
            }
            JsonObject o = page(videos(list, viewer), p);
            o.add("activity_detail", activity(a, viewer));
            return o;
        }
        throw new Fail(404, "没有这个接口: special/" + func);
    }

    private List<Map<String, String>> bySpecial(String sid, Map<String, String> viewer) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : visible(viewer)) {
            if (sid.equals(c.get("special_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** An activity with its counts taken from the cameras that joined it. */
    private JsonObject activity(JsonObject a, Map<String, String> viewer) {
        JsonObject o = a.deepCopy();
        List<Map<String, String>> cams = bySpecial(a.get("special_id").getAsString(), viewer);
        List<String> joined = new ArrayList<String>();
        long views = 0;
        long praise = 0;
        for (Map<String, String> c : cams) {
            if (!joined.contains(c.get("user_id"))) {
                joined.add(c.get("user_id"));
            }
            views += num(c.get("view_count"), 0);
            praise += count("praise", null, c.get("camera_id"));
        }
        o.addProperty("content_count", cams.size());
        o.addProperty("user_count", joined.size());
        o.addProperty("view_count", views);
        o.addProperty("praise_count", praise);
        o.addProperty("status", System.currentTimeMillis() > a.get("time_end").getAsLong() ? 3 : 1);
        return o;
    }

    // ------------------------------------------------------------------ upload

    private Object upload(Map<String, String> p, byte[] body) {
        if (body.length == 0) {
            throw new Fail(300, "图片为空");
        }
        String ext = body.length > 3 && (body[0] & 0xff) == 0x89 && body[1] == 'P' ? ".png" : ".jpg";
        String path = "/files/img" + id() + ext;
        files.put(path, body);
        String last = v(p, "lastImage");
        if (last.startsWith(base + "/files/img")) {
            files.remove(last.substring(base.length()));
        }
        return obj("image", base + path, "image_src", base + path);
    }

    // ------------------------------------------------------------------ pay.php

    private Object pay(String func, Map<String, String> p) {
        if ("getGoodsList".equals(func)) {
            return seed.get("goods");
        } else if ("exchangeSample".equals(func)) {
            return seed.get("exchange");
        } else if ("payissuccess".equals(func)) {
            if (find(trades, "trade_sn", p.get("trade_sn")) == null) {
                throw new Fail(300, "订单不存在");
            }
            return obj("status", "0", "msg", "未支付");
        } else if ("send".equals(func)) {
            Map<String, String> from = find(users, "user_id", p.get("sender"));
            Map<String, String> to = find(users, "user_id", p.get("receiver"));
            JsonObject goods = seeded("goods", "goods_id", v(p, "goods_id"));
            long n = num(p.get("goods_num"), 0);
            if (from == null || to == null || goods == null || n <= 0) {
                throw new Fail(300, "赠送失败");
            }
            BigDecimal cost = new BigDecimal(goods.get("price").getAsString()).multiply(BigDecimal.valueOf(n));
            if (new BigDecimal(from.get("money1")).compareTo(cost) < 0) {
                throw new Fail(300, "余额不足");
            }
            money(from, "money1", cost.negate());
            money(to, "money2", cost);
            Map<String, String> c = find(cameras, "camera_id", p.get("camera_id"));
            if (c != null) {
                add(c, "heart_count", 2 * n);
            }
            gifts.add(rec("sender", from.get("user_id"), "receiver", to.get("user_id"), "goods_id", p.get("goods_id"),
                    "goods_num", String.valueOf(n), "money", cost.setScale(2).toPlainString(), "time", now()));
            return obj("goods_num", String.valueOf(n), "goods_unit", goods.get("unit").getAsString(),
                    "goods_name", goods.get("name").getAsString());
        }
        Map<String, String> u = find(users, "user_id", p.get("user_id"));
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        String uid = u.get("user_id");
        if ("wechat_app".equals(func) || "alipay_app".equals(func)) {
            BigDecimal m = amount(p.get("money"));
            String sn = "T" + id() + System.currentTimeMillis();
            boolean wechat = "wechat_app".equals(func);
            trades.add(rec("trade_sn", sn, "user_id", uid, "money", m.toPlainString(), "camera_id", v(p, "camera_id"),
                    "title", wechat ? "微信充值" : "支付宝充值", "time", now()));
            if (wechat) {
                return obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "backend", "prepayid", sn, "noncestr", hex(8),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                        "sign", hex(16), "out_trade_no", sn);
            }
            return obj("body", "充值", "subject", "充值", "total_fee", m.toPlainString(), "partner", "backend",
                    "seller_id", "backend", "notify_url", base + "/jck/pay.php/index/notify", "key", rsaKey,
                    "out_trade_no", sn);
        } else if ("balance".equals(func)) {
            return obj("money1", u.get("money1"), "money2", u.get("money2"));
        } else if ("rechargeList".equals(func)) {
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (int i = trades.size() - 1; i >= 0; i--) {
                Map<String, String> t = trades.get(i);
                if (uid.equals(t.get("user_id"))) {
                    JsonObject o = json(t, "title", "money", "trade_sn");
                    o.addProperty("status", t.containsKey("trade_sn") ? "未支付" : "完成");
                    o.addProperty("add_timespan", t.get("time"));
                    list.add(o);
                }
            }
            return page(list, p);
        } else if ("sentGoodsList".equals(func) || "receivedGoodsList".equals(func)) {
            boolean sent = "sentGoodsList".equals(func);
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (int i = gifts.size() - 1; i >= 0; i--) {
                Map<String, String> g = gifts.get(i);
                if (uid.equals(g.get(sent ? "sender" : "receiver"))) {
                    Map<String, String> other = find(users, "user_id", g.get(sent ? "receiver" : "sender"));
                    JsonObject goods = seeded("goods", "goods_id", g.get("goods_id"));
                    list.add(obj("goods_id", g.get("goods_id"), "goods_num", g.get("goods_num"), "money", g.get("money"),
                            "title", (sent ? "送给" : "收到") + v(other, "nickname") + " " + g.get("goods_num")
                            + goods.get("unit").getAsString() + goods.get("name").getAsString(),
                            "user_id", v(other, "user_id"), "user_name", v(other, "nickname"),
                            "user_image", v(other, "image"), "image", goods.get("image_display").getAsString(),
                            "status", "完成", "add_timespan", g.get("time")));
                }
            }
            return page(list, p);
        } else if ("drawingsList".equals(func) || "drawingsLog".equals(func)) {
            List<JsonElement> list = new ArrayList<JsonElement>();
            for (int i = drawings.size() - 1; i >= 0; i--) {
                Map<String, String> d = drawings.get(i);
                if (uid.equals(d.get("user_id"))) {
                    JsonObject o = json(d, "drawings_id", "money", "account", "account_type", "realname");
                    o.addProperty("title", "alipay".equals(d.get("account_type")) ? "提现到支付宝" : "提现到微信");
                    o.addProperty("status", "申请中");
                    o.addProperty("apply_timespan", d.get("time"));
                    if ("drawingsLog".equals(func)) {
                        // the balance's log marks its withdrawals, which open their details by trade_code
                        o.addProperty("mark", "drawings");
                        o.addProperty("trade_code", d.get("drawings_id"));
                    }
                    list.add(o);
                }
            }
            return page(list, p);
        } else if ("drawingsDetail".equals(func)) {
            Map<String, String> d = find(drawings, "drawings_id", p.get("drawings_id"));
            if (d == null || !uid.equals(d.get("user_id"))) {
                throw new Fail(300, "提现记录不存在");
            }
            return obj("money", d.get("money"), "account_type", d.get("account_type"), "status", "0",
                    "apply_time", date(Long.parseLong(d.get("time")), "yyyy-MM-dd HH:mm"), "check_time", "",
                    "finish_time", "");
        } else if ("exchange".equals(func)) {
            BigDecimal m = amount(p.get("money"));
            if (new BigDecimal(u.get("money2")).compareTo(m) < 0) {
                throw new Fail(300, "热度不足");
            }
            money(u, "money2", m.negate());
            money(u, "money1", m);
            trades.add(rec("user_id", uid, "money", m.toPlainString(), "title", "热度兑换", "time", now()));
            return "";
        } else if ("isDrawings".equals(func)) {
            if (new BigDecimal(u.get("money2")).signum() <= 0) {
                throw new Fail(300, "余额不足，无法提现");
            }
            return "1";
        } else if ("drawingsApply".equals(func)) {
            BigDecimal m = amount(p.get("money"));
            if (new BigDecimal(u.get("money2")).compareTo(m) < 0) {
                throw new Fail(300, "余额不足");
            }
            if (v(p, "account").isEmpty()) {
                throw new Fail(300, "请填写收款账号");
            }
            money(u, "money2", m.negate());
            Map<String, String> d = rec("drawings_id", id(), "user_id", uid, "money", m.toPlainString(),
                    "account", p.get("account"), "account_type", v(p, "account_type"), "realname", v(p, "realname"),
                    "time", now());
            drawings.add(d);
            return d.get("drawings_id");
        }
        throw new Fail(404, "没有这个接口: " + func);
    }

    private BigDecimal amount(String s) {
        try {
            BigDecimal m = new BigDecimal(s.trim());
            if (m.signum() > 0) {
                return m.setScale(2, RoundingMode.DOWN);
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Fail(300, "金额不正确");
    }

    private void money(Map<String, String> u, String key, BigDecimal delta) {
        u.put(key, new BigDecimal(u.get(key)).add(delta).setScale(2).toPlainString());
    }

    // ------------------------------------------------------------------ cameras of other machines

    private Object xdevice(String func, Map<String, String> p) {
        String mac = v(p, "macid");
        if ("registerDevice".equals(func) || "unbund".equals(func)) {
            if (find(users, "user_id", p.get("userid")) == null || mac.isEmpty()) {
                throw new Fail(300, "绑定失败");
            }
            if ("registerDevice".equals(func)) {
                link("x6", p.get("userid"), mac);
            } else {
                unlink("x6", p.get("userid"), mac);
            }
            return "";
        } else if ("myCameraList".equals(func)) {
            JsonArray a = new JsonArray();
            for (String[] r : rels("x6", v(p, "userid"), null)) {
                a.add(obj("macid", r[2], "status", "1"));
            }
            return a;
        } else if ("getVideoList".equals(func) || "getImageList".equals(func)) {
            // the camera's files: the photos its shutter took (file type 0); it records no videos (1)
            JsonArray a = new JsonArray();
            for (String[] r : "1".equals(p.get("filetype")) ? new ArrayList<String[]>() : rels("x6photo", mac, null)) {
                a.add(obj("FileName", r[2], "FileTypeMask", "0", "FileSize", "1",
                        "FileCreateTime", date(Long.parseLong(r[3]), "yyyy-MM-dd HH:mm:ss"), "RecordDuration", "0"));
            }
            return a;
        } else if ("longPress".equals(func)) {
            for (long i = Math.max(1, num(p.get("CaptureCount"), 1)); i > 0; i--) {
                rels.add(new String[]{"x6photo", mac, "IMG_" + id() + ".jpg", now()});
            }
        }
        if ("openPush".equals(func) || "openLive".equals(func) || "previewVideo".equals(func)) {
            return obj("macid", mac, "status", "1", "rtmpurl", "rtmp://127.0.0.1/x6/" + mac,
                    "hlsurl", base + "/x6/" + mac + ".m3u8");
        } else if ("readCameraParam".equals(func)) {
            return obj("macid", mac, "status", "1", "electricity", "100", "freeMem", "1024", "totalMem", "8192");
        }
        return obj("macid", mac, "status", "1");
    }

    /** The camera CGI: the command comes back done, with the parameters it was given. */
    private byte[] cgi(String body) {
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        JsonObject o = new JsonObject();
        o.add("command", req.get("command"));
        o.addProperty("result", "0");
        o.add("parameter", req.has("parameter") ? req.get("parameter") : new JsonObject());
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ the app's ciphers

    /** AESUtil.getAESU_4_original's text, "original+timestamp;guid": the original, if guid matches. */
    private String open4(String s, String guid) {
        String text = decrypt(s, false);
        if (text == null || guid == null || !text.endsWith(";" + guid) || text.indexOf('+') < 0) {
            return null;
        }
        return text.substring(0, text.indexOf('+'));
    }

    /** AESUtil.getAESU_5_original's text: the original. */
    private String open5(String s) {
        return decrypt(s, true);
    }

    /**
     * Undoes AESHelper.encrypt (AES/ECB) or, withIv, EncryptionUtils.encryptString (AES/CBC): the
     * key and the IV are the MD5 digests of AESUtil's SERVER_APPKEY and SERVER_IV, the text Base64.
     */
    private static String decrypt(String s, boolean withIv) {
        try {
            Cipher c = Cipher.getInstance(withIv ? "AES/CBC/PKCS5Padding" : "AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(md5(APP_KEY), "AES");
            if (withIv) {
                c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(md5(APP_IV)));
            } else {
                c.init(Cipher.DECRYPT_MODE, key);
            }
            return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ store helpers

    private boolean has(String kind, String a, String b) {
        return count(kind, a, b) > 0;
    }

    private int count(String kind, String a, String b) {
        return rels(kind, a, b).size();
    }

    /** The relations of a kind from a to b (null for any), newest first. */
    private List<String[]> rels(String kind, String a, String b) {
        List<String[]> out = new ArrayList<String[]>();
        for (int i = rels.size() - 1; i >= 0; i--) {
            String[] r = rels.get(i);
            if (r[0].equals(kind) && (a == null || a.equals(r[1])) && (b == null || b.equals(r[2]))) {
                out.add(r);
            }
        }
        return out;
    }

    private void link(String kind, String a, String b) {
        unlink(kind, a, b);
        rels.add(new String[]{kind, a, b, now()});
    }

    private void unlink(String kind, String a, String b) {
        rels.removeAll(rels(kind, a, b));
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    private static int count(List<Map<String, String>> list, String key, String value) {
        int n = 0;
        for (Map<String, String> m : list) {
            n += value.equals(m.get(key)) ? 1 : 0;
        }
        return n;
    }

    private static void add(Map<String, String> m, String key, long n) {
        m.put(key, String.valueOf(num(m.get(key), 0) + n));
    }

    private static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ JSON helpers

    /** A list's page: the total as rowcount, and page pi (from 1) of ps items as source. */
    private static JsonObject page(List<JsonElement> items, Map<String, String> p) {
        int ps = (int) num(p.get("ps"), 0);
        int pi = (int) num(p.get("pi"), 1);
        if (ps <= 0) {
            ps = Math.max(items.size(), 1);
            pi = 1;
        }
        JsonArray a = new JsonArray();
        for (int i = (pi - 1) * ps; i >= 0 && i < Math.min(items.size(), pi * ps); i++) {
            a.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("rowcount", items.size());
        o.add("source", a);
        return o;
    }

    private static List<JsonElement> list(JsonArray a) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement e : a) {
            out.add(e);
        }
        return out;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The seed's entry of the named list whose key has the value, or null. */
    private JsonObject seeded(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject json(Map<String, String> m, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (m.get(k) != null) {
                o.addProperty(k, m.get(k));
            }
        }
        return o;
    }

    /** A camera's address_json: always an object, its parts "" where unknown (the lists read it unchecked). */
    private static JsonObject address(String text) {
        JsonObject a = obj("province", "", "city", "", "district", "", "street", "", "street_number", "");
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                a.add(e.getKey(), e.getValue());
            }
        } catch (RuntimeException e) {
            // no address stored, or not an object: the empty parts stay
        }
        return a;
    }

    private static void addJson(JsonObject o, String key, String text) {
        try {
            if (text != null && !text.isEmpty()) {
                o.add(key, JsonParser.parseString(text));
            }
        } catch (RuntimeException e) {
            o.addProperty(key, text);
        }
    }

    private static String v(Map<String, String> m, String key) {
        String s = m == null ? null : m.get(key);
        return s == null ? "" : s;
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<String, String>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    String value = kv.substring(eq + 1);
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (Exception e) {
                        // kept as sent
                    }
                    p.put(kv.substring(0, eq), value);
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
