// Stand-in for the app's backend (Constants.HOME_URL, "matron/..."), the SMS gateway (codes are printed
// on the console) and WeChat's web API (WeiXinConstants.WEIXIN_URL, "sns/..."). Plain maps and lists,
// seeded from stubs/server/seed.json. For tests and the start only; not compiled into the app.
package com.example.mamizhiyi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qcloud.tim.uikit.ImService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PER_PAGE = 10;
    /** A 1x1 PNG, the picture the seed's avatars and new WeChat users point at ("files/seed.png"). */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool;
    private final File dir;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private JSONObject db;
    private final Map<String, String> codes = new HashMap<>();      // mobile -> last SMS code
    private final Map<String, Integer> tokens = new HashMap<>();    // token -> nanny id
    private final Map<String, String> wxTokens = new HashMap<>();   // WeChat access_token -> openid
    private final Map<String, Boolean> outages = new HashMap<>();   // path -> true: an HTML error page, false: a dropped connection
    private final Map<String, Integer> served = new HashMap<>();    // path -> requests answered since reset
    private final Map<String, String> answers = new HashMap<>();    // path -> a fixed body sent with status 200

    /** Refused request: answered as {code, msg} with a non-200 code. */
    private static class Refused extends RuntimeException {
        final int code;
        Refused(int code, String msg) { super(msg); this.code = code; }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + front.getLocalPort() + "/";
        dir = Files.createTempDirectory("stub-server-files").toFile();
        Files.write(new File(dir, "seed.png").toPath(), Base64.getDecoder().decode(PNG));
        reset();
        http.start();
        pool.execute(this::accept);
    }

    /*
     * The app puts raw text into query strings (wx_login's user={"openid":...}); OkHttp sends '{', '"'
     * and '[' as they are, and the JDK's HttpServer refuses such a request line (java.net.URI). So the
     * public port is this small relay: it percent-encodes what URI refuses in the request line and
     * passes everything else through. Replies carry "Connection: close": one request per connection.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> relay(c));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void relay(Socket c) {
        try (Socket client = c; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int ch; (ch = in.read()) != -1 && ch != '\n'; ) line.append((char) ch);
            String l = line.toString().trim();
            int a = l.indexOf(' '), z = l.lastIndexOf(' ');
            StringBuilder t = new StringBuilder();
            for (int i = a + 1; a > 0 && i < z; i++) {
                char ch = l.charAt(i);
                boolean escape = ch == '%' && i + 2 < z && (l.substring(i + 1, i + 3)).matches("[0-9A-Fa-f]{2}");
                if (escape || ch > 32 && ch < 127 && "\"<>\\^`{|}[]%# ".indexOf(ch) < 0) t.append(ch);
                else t.append(String.format("%%%02X", (int) ch));
            }
            OutputStream out = back.getOutputStream();
            out.write(((a > 0 && z > a ? l.substring(0, a + 1) + t + l.substring(z) : l) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    in.transferTo(out);
                    back.shutdownOutput();
                } catch (IOException gone) {
                    // the other direction ends too
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException gone) {
            // client or server closed the connection
        }
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.url());
        Thread.currentThread().join();
    }

    /** Base URL, ending in "/": the value for the system properties home.url and weixin.url. */
    public String url() { return base; }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed's state: accounts, orders, messages as at start; codes, tokens and the IM service's users, friends and chats forgotten. */
    public synchronized void reset() {
        String seed = System.getProperty("stub.seed", "stubs/server/seed.json");
        try {
            db = JSON.parseObject(new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: " + new File(seed).getAbsolutePath(), e);
        }
        for (JSONObject n : table("nannies")) {
            JSONObject full = newNanny(n.getIntValue("id"), n.getString("nanny_mobile"));
            full.putAll(n);
            full.put("nanny_age", age(full.getLongValue("birthday")));
            n.putAll(full);
        }
        codes.clear(); tokens.clear(); wxTokens.clear(); outages.clear(); served.clear(); answers.clear();
        ImService.getInstance().reset();   // the IM side (friends, messages) of this backend
    }

    // ---------------------------------------------------------------- set-up and checks for tests

    /** The live record of the nanny with this phone (the fields of `details`), or null. */
    public synchronized JSONObject nanny(String mobile) {
        return first("nannies", n -> mobile.equals(n.getString("nanny_mobile")));
    }

    /** The SMS code last sent to this phone, or null. */
    public synchronized String lastCode(String mobile) { return codes.get(mobile); }

    /** A fresh token for this phone's account (made if new), as a login would give. */
    public synchronized String tokenFor(String mobile) { return newToken(account(mobile)); }

    /** The text of the agent's QR code: a URL of this server answering that agent's id. */
    public String agentUrl(int agentId) { return base + "matron/agent/code?agent=" + agentId; }

    /** The live list of records of a table of the seed (interviews, orders, cloud_orders, pushes, ...). */
    @SuppressWarnings("unchecked")
    public synchronized List<JSONObject> table(String name) { return (List<JSONObject>) (List<?>) db.getJSONArray(name); }

    public synchronized JSONObject find(String table, int id) { return first(table, r -> r.getIntValue("id") == id); }

    public synchronized int addInterview(String mobile, int status) {
        return add("interviews", rec("nanny_id", nannyId(mobile), "user_id", 1, "interview_status", status,
                "interview_time", LocalDateTime.now().plusDays(1).withSecond(0).format(TIME).substring(0, 16), "remarks", ""));
    }

    public synchronized int addOrder(String mobile, int serviceStatus, int payStatus) {
        long start = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return add("orders", rec("nanny_id", nannyId(mobile), "user_id", 1, "nanny_order_sn", "SO" + (10000 + nextId("orders")),
                "total_price", "12800.00", "reward", "0.00", "service_start_time", start, "service_end_time", start + 26 * 86400L,
                "pay_status", payStatus, "service_status", serviceStatus));
    }

    public synchronized int addCloudOrder(String mobile, String serviceStatus, int userId) {
        return add("cloud_orders", rec("nanny_id", nannyId(mobile), "user_id", userId, "nanny_order_sn", "YO" + (10000 + nextId("cloud_orders")),
                "start_time", LocalDate.now().toString(), "end_time", LocalDate.now().plusMonths(1).toString(),
                "total_price", "2000.00", "service_status", serviceStatus));
    }

    public synchronized int addPush(String mobile, String title) {
        return add("pushes", rec("nanny_id", nannyId(mobile), "title", title, "content", title, "type", 1, "create_time", now(), "status", 1));
    }

    public synchronized int addSettlement(String mobile, String totalPrice) {
        return add("settlements", rec("nanny_id", nannyId(mobile), "order_id", 0, "total_price", totalPrice, "create_time", now()));
    }

    public synchronized void setBalance(String mobile, String balance) {
        nanny(mobile).put("balance_price", money(new BigDecimal(balance)));
    }

    /** A purchase of a course by an employer (users table). */
    public synchronized int addCourseOrder(int courseId, int userId, String price) {
        return add("course_orders", rec("course_id", courseId, "user_id", userId, "total_price", price, "create_time", now()));
    }

    /** An evaluation of a course by an employer. */
    public synchronized int addEvaluate(int courseId, int userId, int star, String content) {
        return add("evaluates", rec("course_id", courseId, "user_id", userId, "evaluate_star", star,
                "evaluate_content", content, "create_time", now()));
    }

    /** Until reset, each request to this path (e.g. "matron/nanny/details") gets a 502 HTML page, as a failing proxy gives. */
    public synchronized void errorPage(String path) { outages.put(path, true); }

    /** Until reset, each request to this path is read and its connection closed with no reply: a network failure. */
    public synchronized void dropConnections(String path) { outages.put(path, false); }

    /** Until reset, each request to this path gets this body with status 200, e.g. a reply without msg. */
    public synchronized void answer(String path, String body) { answers.put(path, body); }

    /** How many requests to this path were answered (or dropped) since reset. */
    public synchronized int served(String path) { return served.getOrDefault(path, 0); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        if (path.startsWith("files/")) {
            File f = new File(dir, path.substring(6));
            boolean found = path.substring(6).matches("[A-Za-z0-9._-]+") && f.isFile();
            String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg"
                    : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            send(ex, found ? 200 : 404, found ? Files.readAllBytes(f.toPath()) : new byte[0], type);
            return;
        }
        Boolean outage;
        String answer;
        synchronized (this) {
            served.merge(path, 1, Integer::sum);
            outage = outages.get(path);
            answer = answers.get(path);
        }
        if (answer != null) {
            send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            return;
        }
        if (outage != null) {
            if (outage) send(ex, 502, "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
            else ex.close();
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        JSONObject json = null;
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ctype.contains("json") && body.length > 0) {
            try {
                json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                for (String k : json.keySet()) p.put(k, json.getString(k));
            } catch (RuntimeException notJson) {
                json = null;
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Object reply;
        int status = 200;
        synchronized (this) {
            try {
                reply = route(path, p, json, token, ex, body, ctype);
                if (reply == null) { status = 404; reply = fail(404, "接口不存在: " + path); }
            } catch (Refused r) {
                reply = fail(r.code, r.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail(500, "服务器错误: " + e);
            }
        }
        send(ex, status, JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception rawPercent) {
            return s;
        }
    }

    private Object route(String path, Map<String, String> p, JSONObject json, String token, HttpExchange ex, byte[] body, String ctype) {
        switch (path) {
            // --- WeChat web API
            case "sns/oauth2/access_token": {
                // In this stub, any code with at least one letter, digit, '_' or '-' is accepted,
                // as often as it comes, and appid and secret are never checked. WeChat refuses a
                // wrong app or secret and takes each code only once. Here the openid is built from
                // the code, so the same code always gives the same openid.
                String code = p.getOrDefault("code", "").replaceAll("[^A-Za-z0-9_-]", "");
                if (code.isEmpty()) return rec("errcode", 40029, "errmsg", "invalid code");
                String at = "at_" + hex(), openid = "openid_" + code;
                wxTokens.put(at, openid);
                // expires_in says 7200, but the token kept in wxTokens never lapses here; only
                // reset forgets it. WeChat's access token stops working after those seconds.
                return rec("access_token", at, "expires_in", 7200, "refresh_token", "rt_" + hex(), "openid", openid,
                        "scope", "snsapi_userinfo", "unionid", "union_" + openid);
            }
            case "sns/userinfo": {
                String openid = p.getOrDefault("openid", "");
                if (!openid.equals(wxTokens.get(p.get("access_token")))) return rec("errcode", 40001, "errmsg", "invalid credential");
                JSONObject w = first("wechat_users", u -> openid.equals(u.getString("openid")));
                // WeChat answers with the user's own profile. This stub takes the profile from
                // wechat_users, and for an openid it has no record of it invents one: a nickname
                // from the openid's last four characters, sex 0 and the seed picture. Province and
                // city are always empty and country is always CN.
                return rec("openid", openid, "nickname", w != null ? w.getString("nickname") : "微信用户" + tail(openid),
                        "sex", w != null ? w.getIntValue("sex") : 0, "province", "", "city", "", "country", "CN",
                        "headimgurl", w != null ? w.getString("headimgurl") : base + "files/seed.png",
                        "privilege", new JSONArray(), "unionid", "union_" + openid);
            }
            // --- accounts
            case "matron/common/sendCode":
            case "matron/nanny/send": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) throw new Refused(400, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                return ok(null);
            }
            case "matron/auth/login": {
                String mobile = p.getOrDefault("mobile", "");
                checkCode(mobile, p.get("code"));
                JSONObject n = account(mobile);
                return ok(rec("token", newToken(n), "nanny_id", n.getIntValue("id"), "examine_status", n.getIntValue("examine_status")));
            }
            case "matron/auth/wx_login": {
                JSONObject user = json != null && json.containsKey("openid") ? json : parseJson(p.get("user"));
                String openid = user == null ? null : user.getString("openid");
                if (openid == null || openid.isEmpty()) throw new Refused(400, "微信信息错误");
                JSONObject w = first("wechat_users", u -> openid.equals(u.getString("openid")));
                if (w == null) w = find("wechat_users", add("wechat_users", rec("openid", openid, "nickname", user.getString("nickname"),
                        "sex", user.getIntValue("sex"), "headimgurl", user.getString("headimgurl"), "nanny_id", 0)));
                JSONObject n = find("nannies", w.getIntValue("nanny_id"));
                return ok(rec("bind", n != null ? 1 : 2, "user_id", w.getIntValue("id"), "token", n != null ? newToken(n) : ""));
            }
            case "matron/nanny/bindMobile": {
                JSONObject w = wechatUser(p);
                String mobile = p.getOrDefault("mobile", "");
                if (w.getIntValue("nanny_id") != 0) throw new Refused(400, "微信已被绑定");
                checkCode(mobile, p.get("code"));
                JSONObject n = account(mobile);
                if (first("wechat_users", u -> u.getIntValue("nanny_id") == n.getIntValue("id")) != null) throw new Refused(400, "该手机号已绑定其他微信");
                w.put("nanny_id", n.getIntValue("id"));
                n.put("user_id", w.getIntValue("id"));
                return ok(rec("token", newToken(n), "bind", 1, "user_id", w.getIntValue("id")));
            }
            case "matron/common/mobile":
                return ok(rec("mobile", db.getString("mobile")));
            case "matron/agent/code": {
                me(token);
                if (ex.getRequestHeaders().getFirst("AppCodeSign") == null) throw new Refused(403, "二维码签名缺失");
                JSONObject a = byId("agents", p.get("agent"), "代理不存在");
                return ok(rec("nanny_id", a.getString("id"), "name", a.getString("name")));
            }
            // --- regions and option lists
            case "matron/Region/getprovince":
                return ok(regions(0));
            case "matron/Region/getcity":
            case "matron/Region/getarea":
                return ok(regions(intOr(p.get("id"), -1)));
            case "matron/common/geteducation": me(token); return ok(db.getJSONArray("education"));
            case "matron/common/nationlist": me(token); return ok(db.getJSONArray("nations"));
            case "matron/common/getskill": me(token); return ok(db.getJSONArray("skills"));
            case "matron/common/getexpertise": me(token); return ok(db.getJSONArray("expertise"));
            case "matron/common/gettraining": me(token); return ok(db.getJSONArray("training"));
            case "matron/common/cate": me(token); return ok(db.getJSONArray("cate"));
            case "matron/common/requirements": return ok(rec("text", db.getString("requirements")));
            case "matron/common/upload":
                return ok(upload(body, ctype));
            // --- the nanny's record
            case "matron/nanny/details":
                return ok(me(token));
            case "matron/profile/index": {
                JSONObject n = me(token);
                int id = n.getIntValue("id");
                List<JSONObject> stars = mine("orders", id).stream().filter(o -> o.containsKey("evaluate")).collect(Collectors.toList());
                int score = stars.isEmpty() ? 0 : (int) Math.round(stars.stream().mapToInt(o -> o.getJSONObject("evaluate").getIntValue("evaluate_star")).average().orElse(0));
                return ok(rec("nanny_name", n.getString("nanny_name"), "nanny_avatar", n.getString("nanny_avatar"),
                        "talent", mine("courses", id).size(), "contract", mine("orders", id).size(), "visit_num", n.getIntValue("visit_num"),
                        "score", score, "examine_status", n.getIntValue("examine_status"), "nanny_mobile", n.getString("nanny_mobile")));
            }
            case "matron/profile/updateMobile": {
                JSONObject n = me(token);
                String mobile = p.getOrDefault("mobile", ""), newMobile = p.getOrDefault("new_mobile", "");
                if (!mobile.equals(n.getString("nanny_mobile"))) throw new Refused(400, "原手机号不正确");
                if (!newMobile.matches("1\\d{10}")) throw new Refused(400, "新手机号格式不正确");
                if (nanny(newMobile) != null) throw new Refused(400, "该手机号已被使用");
                if (!Objects.equals(codes.get(mobile), p.get("code"))) throw new Refused(400, "原手机号验证码错误");
                checkCode(newMobile, p.get("new_code"));
                codes.remove(mobile);
                n.put("nanny_mobile", newMobile);
                touch(n);
                return ok(null);
            }
            case "matron/nanny/update":
                return ok(update(me(token), p));
            case "matron/nanny/translate": {
                JSONObject n = me(token);
                String price = p.getOrDefault("cloud_price", "").trim();
                if (price.isEmpty()) throw new Refused(400, "请输入月薪");
                amount(price, "月薪格式不正确");
                n.put("cloud_price", price);
                n.put("is_cloud", "1");
                touch(n);
                return ok(null);
            }
            case "matron/nanny/off": {
                JSONObject n = me(token);
                n.put("is_cloud", "0");
                touch(n);
                return ok(null);
            }
            case "matron/nanny/im":
                return ok(rec("userID", me(token).getString("im_id")));
            case "matron/nanny/weChat": {
                int id = me(token).getIntValue("id");
                JSONObject w = first("wechat_users", u -> u.getIntValue("nanny_id") == id);
                return ok(w == null ? "" : w.getString("nickname"));   // the bound WeChat's nickname, "" when none
            }
            case "matron/nanny/weChatEdit": {
                JSONObject n = me(token);
                JSONObject w = wechatUser(p);
                if (w.getIntValue("nanny_id") != 0 && w.getIntValue("nanny_id") != n.getIntValue("id")) throw new Refused(400, "微信已被绑定");
                for (JSONObject u : table("wechat_users")) if (u.getIntValue("nanny_id") == n.getIntValue("id")) u.put("nanny_id", 0);
                w.put("nanny_id", n.getIntValue("id"));
                n.put("user_id", w.getIntValue("id"));
                return ok(null);
            }
            // --- order settings
            case "matron/nanny_setting/details": {
                int id = me(token).getIntValue("id");
                return ok(first("settings", s -> s.getIntValue("nanny_id") == id));
            }
            case "matron/nanny_setting/is_be": {
                int id = me(token).getIntValue("id");
                return ok(rec("is_be", first("settings", s -> s.getIntValue("nanny_id") == id) != null ? 1 : 0));
            }
            case "matron/nanny_setting/add":
            case "matron/nanny_setting/update": {
                int id = me(token).getIntValue("id");
                JSONObject s = first("settings", x -> x.getIntValue("nanny_id") == id);
                if (path.endsWith("update") && (s == null || s.getIntValue("id") != intOr(p.get("id"), -1))) throw new Refused(404, "接单设置不存在");
                if (p.getOrDefault("job_status", "").isEmpty() || p.getOrDefault("job_start_time", "").isEmpty()
                        || p.getOrDefault("job_end_time", "").isEmpty()) throw new Refused(400, "请完善接单设置");
                if (s == null) s = find("settings", add("settings", rec("nanny_id", id)));
                s.putAll(rec("job_status", p.get("job_status"), "free_time", epoch(p.get("free_time")), "job_type", p.getOrDefault("job_type", "0"),
                        "job_start_time", p.get("job_start_time"), "job_end_time", p.get("job_end_time"),
                        "service_area", p.getOrDefault("service_area", ""), "rest", p.getOrDefault("rest", "0")));
                return ok(null);
            }
            // --- interviews and service orders
            case "matron/order/interview": {
                int id = me(token).getIntValue("id");
                return ok(page(mine("interviews", id).stream().map(this::withAddress).collect(Collectors.toList()), p));
            }
            case "matron/order/updateStatus": {
                JSONObject o = own("interviews", me(token), p.get("id"), "面试邀请不存在");
                int to = intOr(p.get("interview_status"), 0);
                if (to != 1 && to != 2) throw new Refused(400, "状态不正确");
                if (o.getIntValue("interview_status") != 5) throw new Refused(400, "该邀请已处理");
                o.put("interview_status", to);
                return ok(null);
            }
            case "matron/order/orderList": {
                int id = me(token).getIntValue("id");
                return ok(page(mine("orders", id).stream().map(this::orderView).collect(Collectors.toList()), p));
            }
            case "matron/order/service": {
                JSONObject o = own("orders", me(token), p.get("id"), "订单不存在");
                if (o.getIntValue("service_status") != 1 || o.getIntValue("pay_status") != 1) throw new Refused(400, "订单不能开始服务");
                if (!"-".equals(p.get("service_start_time"))) o.put("service_start_time", epoch(p.get("service_start_time")));
                if (!"-".equals(p.get("service_end_time"))) o.put("service_end_time", epoch(p.get("service_end_time")));
                o.put("service_status", 2);
                return ok(null);
            }
            case "matron/order/complete": {
                JSONObject o = own("orders", me(token), p.get("order_id"), "订单不存在");
                if (o.getIntValue("service_status") != 2) throw new Refused(400, "订单不在服务中");
                o.put("service_end_time", epoch(p.get("service_end_time")));
                o.put("service_status", 6);   // finished by the nanny, awaiting the employer's confirmation
                return ok(null);
            }
            // --- cloud orders and IM
            case "matron/cloud_order/getlist": {
                int id = me(token).getIntValue("id");
                return ok(page(mine("cloud_orders", id).stream().map(this::withUser).collect(Collectors.toList()), p));
            }
            case "matron/im/check": {
                JSONObject o = own("cloud_orders", me(token), p.get("order_id"), "订单不存在");
                if (!"2".equals(o.getString("service_status"))) throw new Refused(400, "订单不在服务中");
                return ok(null);
            }
            case "matron/im/friendsAdd": {
                JSONObject n = me(token);
                JSONObject u = find("users", own("cloud_orders", n, p.get("order_id"), "订单不存在").getIntValue("user_id"));
                String userIm = "user_" + u.getIntValue("id");
                boolean fresh = !ImService.getInstance().isFriend(n.getString("im_id"), userIm);   // the IM service's REST side
                ImService.getInstance().addFriend(n.getString("im_id"), userIm);
                return ok(rec("ActionStatus", "OK", "ErrorCode", 0, "ErrorInfo", "", "ErrorDisplay", "", "Fail_Account", new JSONArray(),
                        "ResultItem", List.of(rec("To_Account", userIm, "ResultCode", fresh ? 0 : 30001,
                                "ResultInfo", fresh ? "" : "Err_SNS_FriendAdd_Friend_Exist"))));
            }
            case "matron/im/onLineStatus": {
                JSONObject u = find("users", own("cloud_orders", me(token), p.get("order_id"), "订单不存在").getIntValue("user_id"));
                return ok(rec("QueryResult", List.of(rec("To_Account", "user_" + u.getIntValue("id"),
                        "State", u.getBooleanValue("online") ? "Online" : "Offline"))));
            }
            case "matron/live/updateRoom":   // RoomManager: room_id, type ("groupLive")
                me(token);
                return ok(byId("rooms", p.get("room_id"), "直播间不存在").getString("title"));
            // --- messages
            case "matron/push/getlist":
                return ok(page(mine("pushes", me(token).getIntValue("id")), p));
            case "matron/push/read":
                own("pushes", me(token), p.get("id"), "消息不存在").put("status", 0);
                return ok(null);
            // --- courses
            case "matron/talent_course/getList":
                return ok(rows(mine("courses", me(token).getIntValue("id")), p));
            case "matron/talent_course/add":
            case "matron/talent_course/edit": {
                JSONObject n = me(token);
                JSONObject c = path.endsWith("edit") ? own("courses", n, p.get("id"), "课程不存在") : null;
                if (p.getOrDefault("title", "").trim().isEmpty()) throw new Refused(400, "请输入课程标题");
                byId("cate", p.get("cate_id"), "课程分类不存在");
                if (c == null) c = find("courses", add("courses", rec("nanny_id", n.getIntValue("id"), "create_time", now())));
                c.putAll(rec("title", p.get("title"), "describe", p.getOrDefault("describe", ""), "price", p.getOrDefault("price", ""),
                        "type", intOr(p.get("type"), 1), "cate_id", intOr(p.get("cate_id"), 0), "cover", p.getOrDefault("cover", ""),
                        "video", p.getOrDefault("video", ""), "update_time", now()));
                return ok(null);
            }
            case "matron/talent_course/details": {
                JSONObject c = own("courses", me(token), p.get("id"), "课程不存在").clone();
                JSONObject cate = find("cate", c.getIntValue("cate_id"));
                c.put("cate", cate != null ? cate : rec("id", 0, "cate_name", ""));
                return ok(c);
            }
            case "matron/talent_course/order": {
                int course = own("courses", me(token), p.get("id"), "课程不存在").getIntValue("id");
                return ok(rows(table("course_orders").stream().filter(o -> o.getIntValue("course_id") == course)
                        .map(this::withUser).collect(Collectors.toList()), p));
            }
            case "matron/order_evaluate/getEvaluate": {
                JSONObject n = me(token);
                Set<Integer> courses = p.containsKey("id") ? Set.of(own("courses", n, p.get("id"), "课程不存在").getIntValue("id"))
                        : mine("courses", n.getIntValue("id")).stream().map(c -> c.getIntValue("id")).collect(Collectors.toSet());
                return ok(rows(table("evaluates").stream().filter(e -> courses.contains(e.getIntValue("course_id")))
                        .map(this::withUser).collect(Collectors.toList()), p));
            }
            // --- money
            case "matron/Capital/apply": {
                JSONObject n = me(token);
                String price = p.getOrDefault("price", "").trim();
                if (price.isEmpty()) throw new Refused(400, "请输入提现金额");
                BigDecimal amount = amount(price, "提现金额不正确"), balance = new BigDecimal(n.getString("balance_price"));
                if (amount.compareTo(balance) > 0) throw new Refused(400, "余额不足");
                n.put("balance_price", money(balance.subtract(amount)));
                add("withdrawals", rec("nanny_id", n.getIntValue("id"), "withdrawal_amount", money(amount), "status", 0,
                        "status_text", "审核中", "create_time", now()));
                return ok(null);
            }
            case "matron/Capital/withdrawalLog":
                return ok(rows(mine("withdrawals", me(token).getIntValue("id")), p));
            case "matron/Capital/settlement":
                return ok(rows(mine("settlements", me(token).getIntValue("id")), p));
            // --- about us, feedback
            case "matron/About/getList":
                return ok(table("about").stream().map(a -> rec("id", a.getIntValue("id"), "about_name", a.getString("about_name")))
                        .collect(Collectors.toList()));
            case "matron/About/details":
                return ok(byId("about", p.get("id"), "内容不存在"));
            case "matron/Feedback/feedback": {
                JSONObject n = me(token);
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) throw new Refused(400, "请输入反馈内容");
                JSONArray images = json != null && json.get("images") instanceof JSONArray ? json.getJSONArray("images")
                        : p.containsKey("images") ? JSON.parseArray(p.get("images")) : new JSONArray();
                add("feedbacks", rec("nanny_id", n.getIntValue("id"), "title", p.getOrDefault("title", ""), "content", content,
                        "images", images, "create_time", now()));
                return ok(null);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- rules

    private JSONObject update(JSONObject n, Map<String, String> p) {
        JSONObject changes = new JSONObject();
        for (String f : List.of("nanny_education_id", "province", "city", "region", "nanny_agent_id", "is_examination", "is_confirm", "examine_status")) {
            if (p.containsKey(f)) changes.put(f, intOr(p.get(f), Integer.MIN_VALUE));
        }
        if (changes.containsValue(Integer.MIN_VALUE)) throw new Refused(400, "参数错误");
        if (changes.containsKey("examine_status") && changes.getIntValue("examine_status") != 0) throw new Refused(403, "审核状态只能提交为待审核");
        if (changes.containsKey("nanny_agent_id") && find("agents", changes.getIntValue("nanny_agent_id")) == null) throw new Refused(404, "代理不存在");
        for (String f : List.of("nanny_name", "card_sn", "nanny_nation", "nanny_avatar", "card_positive", "card_back", "territory_label",
                "nanny_experience", "skills_label", "training_experience", "personal_video")) {
            if (p.containsKey(f)) changes.put(f, p.get(f));
        }
        if (p.containsKey("birthday")) {
            changes.put("birthday", epoch(p.get("birthday")));
            changes.put("nanny_age", age(changes.getLongValue("birthday")));
        }
        n.putAll(changes);
        n.put("region_area", List.of("province", "city", "region").stream().map(f -> find("regions", n.getIntValue(f)))
                .filter(r -> r != null).map(r -> r.getString("name")).collect(Collectors.joining()));
        touch(n);
        return null;
    }

    private String upload(byte[] body, String ctype) {
        int b = ctype.indexOf("boundary=");
        if (b < 0) throw new Refused(400, "请选择文件");
        byte[] delim = ("--" + ctype.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delim, 0); at >= 0; ) {
            int next = indexOf(body, delim, at + delim.length);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"image\"; filename=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                String original = m.group(1), ext = original.contains(".") ? original.substring(original.lastIndexOf('.') + 1).toLowerCase() : "";
                String name = hex() + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                try {
                    Files.write(new File(dir, name).toPath(), data);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                String url = base + "files/" + name;
                add("uploads", rec("url", url, "original", original, "size", data.length, "create_time", now()));
                return url;
            }
            at = next;
        }
        throw new Refused(400, "请选择文件");
    }

    private JSONObject account(String mobile) {
        JSONObject n = nanny(mobile);
        if (n == null) {
            int id = nextId("nannies");
            n = newNanny(id, mobile);
            table("nannies").add(n);
        }
        return n;
    }

    private JSONObject newNanny(int id, String mobile) {
        JSONObject n = rec("id", id, "nanny_mobile", mobile, "nanny_agent_id", 0, "examine_status", 3, "nanny_name", "", "nanny_avatar", "",
                "nanny_age", 0, "nanny_education_id", 0, "nanny_nation", "", "nanny_experience", "", "nanny_zodiac", "", "nanny_constellation", "",
                "nanny_native_place", "", "nanny_label", "", "nanny_introduce", "", "nanny_exhibition", "", "status", 1, "nanny_type", 0,
                "nanny_services_number", 0, "working_state", 0, "orderprice_scale", 0, "balance_price", "0.00", "freeze_price_order", "0.00",
                "cumulative_price", "0.00", "region_area", "", "skills_label", "", "auxiliary_work_label", "", "territory_label", "",
                "training_experience", "", "birthday", 0L, "province", 0, "city", 0, "region", 0, "card_positive", "", "card_back", "",
                "card_sn", "", "user_id", 0, "is_examination", 0, "is_confirm", 0, "is_cloud", "0", "cloud_price", "", "personal_video", "",
                "im_id", "nanny_" + id, "visit_num", 0, "create_time", now(), "update_time", now());
        return n;
    }

    private void checkCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(mobile))) throw new Refused(400, "验证码错误");
        codes.remove(mobile);
    }

    private String newToken(JSONObject n) {
        String t = hex();
        tokens.put(t, n.getIntValue("id"));
        return t;
    }

    private JSONObject me(String token) {
        Integer id = token == null ? null : tokens.get(token);
        JSONObject n = id == null ? null : find("nannies", id);
        if (n == null) throw new Refused(401, "登录已失效，请重新登录");
        return n;
    }

    private JSONObject wechatUser(Map<String, String> p) {
        return byId("wechat_users", p.get("user_id"), "微信用户不存在");
    }

    private List<JSONObject> regions(int pid) {
        return table("regions").stream().filter(r -> r.getIntValue("pid") == pid)
                .map(r -> rec("id", r.getIntValue("id"), "name", r.getString("name"))).collect(Collectors.toList());
    }

    private JSONObject withUser(JSONObject r) {
        JSONObject v = r.clone();
        JSONObject u = find("users", r.getIntValue("user_id"));
        v.put("user", u == null ? null : rec("id", u.getIntValue("id"), "nickname", u.getString("nickname"), "mobile", u.getString("mobile"),
                "avatar", u.getString("avatar"), "username", u.getString("nickname")));
        return v;
    }

    private JSONObject withAddress(JSONObject r) {
        JSONObject v = r.clone(), u = find("users", r.getIntValue("user_id"));
        if (u != null) v.put("user_address", rec("province_text", u.getString("province_text"), "city_text", u.getString("city_text"),
                "region_text", u.getString("region_text"), "address", u.getString("address"), "contacts", u.getString("nickname"),
                "mobile", u.getString("mobile"), "lat", u.getString("lat"), "lng", u.getString("lng")));
        return v;
    }

    private JSONObject orderView(JSONObject o) {
        JSONObject v = withUser(o), u = find("users", o.getIntValue("user_id"));
        if (u != null) v.put("address", rec("id", o.getIntValue("id"), "nanny_order_id", o.getIntValue("id"),
                "nanny_order_province", u.getIntValue("province"), "nanny_order_city", u.getIntValue("city"), "nanny_order_region", u.getIntValue("region"),
                "nanny_order_address", u.getString("address"), "nanny_order_contacts", u.getString("nickname"), "nanny_order_mobile", u.getString("mobile"),
                "nanny_order_lat", u.getString("lat"), "nanny_order_lng", u.getString("lng"),
                "province_text", u.getString("province_text"), "city_text", u.getString("city_text"), "region_text", u.getString("region_text")));
        JSONObject e = o.getJSONObject("evaluate");
        if (e != null) {
            JSONObject ev = e.clone();
            String images = ev.getString("evaluate_images") == null ? "" : ev.getString("evaluate_images");
            ev.putAll(rec("id", o.getIntValue("id"), "nanny_order_id", o.getIntValue("id"), "nanny_id", o.getIntValue("nanny_id"),
                    "user_id", o.getIntValue("user_id"), "evaluate_images", images, "user", v.get("user"),
                    "evaluate_images_array", images.isEmpty() ? List.of() : List.of(images.split(",")),
                    "avatar", u == null ? "" : u.getString("avatar"), "nickname", u == null ? "" : u.getString("nickname")));
            v.put("evaluate", ev);
        }
        return v;
    }

    // ---------------------------------------------------------------- helpers

    /** The page's block {total, per_page, current_page, last_page, data}, as the present lists read it. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        return rec("total", all.size(), "per_page", "" + PER_PAGE, "current_page", "" + Math.max(1, intOr(p.get("page"), 1)),
                "last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE), "data", rows(all, p));
    }

    /** The rows of page `page` (1-based, 10 a page, newest first); past the end an empty list. */
    private static List<JSONObject> rows(List<JSONObject> all, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>(all);
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        int from = Math.min(rows.size(), (Math.max(1, intOr(p.get("page"), 1)) - 1) * PER_PAGE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PER_PAGE)));
    }

    private List<JSONObject> mine(String table, int nannyId) {
        return table(table).stream().filter(r -> r.getIntValue("nanny_id") == nannyId).collect(Collectors.toList());
    }

    private JSONObject own(String table, JSONObject n, String id, String missing) {
        JSONObject r = byId(table, id, missing);
        if (r.getIntValue("nanny_id") != n.getIntValue("id")) throw new Refused(404, missing);
        return r;
    }

    private JSONObject byId(String table, String id, String missing) {
        JSONObject r = find(table, intOr(id, Integer.MIN_VALUE));
        if (r == null) throw new Refused(404, missing);
        return r;
    }

    private JSONObject first(String table, Predicate<JSONObject> test) {
        return table(table).stream().filter(test).findFirst().orElse(null);
    }

    private int nannyId(String mobile) {
        JSONObject n = nanny(mobile);
        if (n == null) throw new IllegalArgumentException("no account for " + mobile);
        return n.getIntValue("id");
    }

    private int add(String table, JSONObject r) {
        if (!r.containsKey("id")) r.put("id", nextId(table));
        table(table).add(r);
        return r.getIntValue("id");
    }

    private int nextId(String table) {
        return table(table).stream().mapToInt(r -> r.getIntValue("id")).max().orElse(0) + 1;
    }

    private static void touch(JSONObject n) { n.put("update_time", now()); }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" (or epoch seconds) to epoch seconds in this machine's zone; empty = 0. */
    private static long epoch(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        s = s.trim();
        try {
            if (s.matches("\\d{9,}")) return Long.parseLong(s);
            LocalDateTime t = s.length() > 10 ? LocalDateTime.parse(s, TIME) : LocalDate.parse(s).atStartOfDay();
            return t.atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            throw new Refused(400, "日期格式不正确: " + s);
        }
    }

    private static int age(long birthday) {
        if (birthday == 0) return 0;
        return Period.between(Instant.ofEpochSecond(birthday).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears();
    }

    private static BigDecimal amount(String s, String bad) {
        try {
            BigDecimal a = new BigDecimal(s);
            if (a.signum() <= 0) throw new Refused(400, bad);
            return a;
        } catch (NumberFormatException e) {
            throw new Refused(400, bad);
        }
    }

    private static String money(BigDecimal a) { return a.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JSONObject parseJson(String s) {
        try {
            return s == null ? null : JSON.parseObject(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String hex() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String tail(String s) { return s.length() > 4 ? s.substring(s.length() - 4) : s; }

    private static JSONObject ok(Object data) { return rec("code", 200, "msg", "success", "data", data); }

    private static JSONObject fail(int code, String msg) { return rec("code", code, "msg", msg, "data", null); }

    private static JSONObject rec(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
