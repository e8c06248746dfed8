// Stand-in of the hospital backend (for tests and the start runner): HTTP server, dispatch, static files and test hooks.
package com.dallavan.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hospital server stand-in: POST {base}/api/{url} answers the app's envelope, GET serves the APK, news pages and images.
 * All state is in memory; the hospital catalogue comes from catalogue.json beside this class.
 */
public final class BackendServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Api.Handler> routes = new HashMap<String, Api.Handler>();

    private BackendServer(int port) throws IOException {
        store = new Store(loadCatalogue());
        JSONObject known = store.cat.getJSONObject("knownUser");
        addUser(known.getString("mobile"), known.getString("password"), known.getString("realname"), known.getString("idcard"));
        AccountApi.register(routes);
        MeApi.register(routes);
        AppointApi.register(routes);
        PayApi.register(routes);
        InfoApi.register(routes);
        HealthApi.register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9080;
        BackendServer s = start(port);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- test hooks

    /** The last SMS code made for the mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.sms.get(mobile);
        }
    }

    /** What the version endpoint reports from now on (type 2 = forced update). */
    public void setLatestVersion(int versionCode, int type, String des) {
        synchronized (store) {
            store.versionCode = versionCode;
            store.versionType = type;
            store.versionDes = des;
        }
    }

    /** Marks an invoice paid (also one made later under this number) and applies it. */
    public void markPaid(String invoiceNumber) {
        synchronized (store) {
            store.paidMarks.add(invoiceNumber);
            JSONObject inv = store.invoices.get(invoiceNumber);
            if (inv != null) {
                store.settle(inv, "");
            }
        }
    }

    /** The invoice number of the last pay budget made (or reused), or null. */
    public String lastInvoiceNumber() {
        synchronized (store) {
            return store.lastInvoice;
        }
    }

    /** Runs the action while the stand-in holds back its answers (they wait for its store), as a remote server's would come later. */
    public <T> T whileHoldingAnswers(java.util.concurrent.Callable<T> action) throws Exception {
        synchronized (store) {
            return action.call();
        }
    }

    /** Seeds a user (identity card type 1; sex and birth date read from an 18-digit number); returns its id. */
    public String addUser(String mobile, String password, String realname, String idcard) {
        synchronized (store) {
            if (store.userByMobile(mobile) != null) {
                throw new IllegalArgumentException("mobile already registered: " + mobile);
            }
            JSONObject u = store.newUser(mobile, password);
            u.put("realname", realname == null ? "" : realname);
            u.put("idcard", idcard == null ? "" : idcard);
            if (idcard != null && idcard.length() == 18) {
                u.put("cardtype", "1");
                u.put("birthdate", Api.parseTime(idcard.substring(6, 14)));
                u.put("sexcode", (idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2);
            }
            return u.getString("id");
        }
    }

    /** Opens a hospital archive record with one 就诊卡 for a person; returns the new card number. */
    public String addPatient(String name, String idcard) {
        synchronized (store) {
            String number = "00020" + store.nextSeq();
            JSONObject card = Api.obj("type", "2", "number", number, "nature", "01", "natureDes", "自费");
            com.alibaba.fastjson.JSONArray cards = new com.alibaba.fastjson.JSONArray();
            cards.add(card);
            store.patients.add(Api.obj("patientCode", "P" + number, "patientName", name, "idcardType", "1", "idcard", idcard,
                    "patientSex", "", "patientBirthday", "", "patientMobile", "", "hospitalNumber", "", "patientType", "1", "cards", cards));
            return number;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static JSONObject loadCatalogue() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            String path = System.getProperty("dallavan.catalogue", "stubs/host/com/dallavan/stub/backend/catalogue.json");
            File f = new File(path);
            if (!f.isFile()) {
                throw new IOException("catalogue.json not on the class path beside BackendServer, nor at " + f.getAbsolutePath());
            }
            in = new FileInputStream(f);
        }
        try {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else {
                statics(ex, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String url) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Api.parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, ct, files);
        } else {
            Api.parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        String out;
        synchronized (store) {
            out = call(url, p, files);
        }
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private String call(String url, Map<String, String> p, Map<String, byte[]> files) {
        Api.Handler h = routes.get(url);
        if (h == null) {
            for (Map.Entry<String, Api.Handler> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && url.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            return Api.error(404, "接口不存在：" + url);
        }
        // The app asks for the hospital's detail under a key it leaves blank, so that request names
        // no hospital; the hospital's public detail answers it, with a session or without.
        boolean publicDetail = url.equals("auth/hos/detail");
        if (!Api.checkSign(p)) {
            return Api.error(-2, "签名错误");
        }
        Api.Req r = new Api.Req(url, p, files, store, this);
        try {
            store.tick();
            if (!publicDetail && (url.startsWith("auth/") || url.startsWith("upload/"))) {
                JSONObject s = store.sessions.get(r.str("token"));
                JSONObject u = s == null ? null : store.users.get(s.getString("uid"));
                boolean snOk = s != null && (!r.has("sn") || s.getString("sn").equals(r.str("sn")));
                if (u == null || u.getBooleanValue("cancelled") || !snOk) {
                    return Api.error(-6, "登录已失效，请重新登录");
                }
                r.user = u;
                r.token = r.str("token");
                if (r.has("uid") && !r.str("uid").equals(u.getString("id"))) {
                    throw Api.fail("用户信息不一致");
                }
            }
            Object res = h.handle(r);
            return Api.envelope(res instanceof Api.Reply ? (Api.Reply) res : Api.ok(res));
        } catch (Api.Fail f) {
            return Api.error(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return Api.error(500, "服务器繁忙，请稍后再试");
        }
    }

    /** Keeps each file part (name → bytes); the app sends its form params in the query string. */
    private static void parseMultipart(byte[] body, String ct, Map<String, byte[]> files) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf(delim, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String headers = part.substring(0, sep);
                String content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    String name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                    files.put(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                            content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            pos = next;
        }
    }

    private void statics(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        Api.parseForm(ex.getRequestURI().getRawQuery(), q);
        if (path.startsWith("/download/") && path.endsWith(".apk")) {
            int v;
            synchronized (store) {
                v = store.versionCode;
            }
            sendRange(ex, apk(v));
        } else if (path.startsWith("/static/img/")) {
            send(ex, 200, "image/png", PNG);
        } else if (path.startsWith("/static/header/")) {
            byte[] b;
            synchronized (store) {
                b = store.avatars.get(path.substring("/static/header/".length()));
            }
            send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
        } else if (path.equals("/static/protocol.html")) {
            html(ex, "用户协议", "<p>欢迎使用" + store.hospital.getString("title")
                    + "掌上医院。注册即表示您同意本院按照相关法律法规处理您的个人信息，仅用于预约挂号、缴费、报告查询等医疗服务。</p>");
        } else if (path.startsWith("/view/newdetail/")) {
            String page = null;
            synchronized (store) {
                JSONObject n = InfoApi.news(store, path.substring("/view/newdetail/".length()));
                if (n != null) {
                    store.newsCount.put(n.getInteger("id"), store.newsCount.get(n.getInteger("id")) + 1);
                    page = n.getString("content");
                }
            }
            if (page == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                html(ex, "资讯详情", page);
            }
        } else if (path.equals("/view/checkAppoint")) {
            String content;
            synchronized (store) {
                content = MeApi.checkAppointPage(store, q.get("icCard"));
            }
            html(ex, "检查预约", content);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Deterministic bytes standing for the APK of a version (a zip signature, then noise). */
    private static byte[] apk(int versionCode) {
        byte[] b = new byte[128 * 1024 + versionCode];
        new Random(versionCode).nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        b[2] = 3;
        b[3] = 4;
        return b;
    }

    private static void sendRange(HttpExchange ex, byte[] all) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            String[] se = range.trim().substring(6).split("-", -1);
            long from = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
            long to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Long.parseLong(se[1].trim()), all.length - 1) : all.length - 1;
            if (from >= all.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            ex.sendResponseHeaders(206, to - from + 1);
            OutputStream os = ex.getResponseBody();
            os.write(all, (int) from, (int) (to - from + 1));
            os.close();
            return;
        }
        ex.sendResponseHeaders(200, all.length);
        OutputStream os = ex.getResponseBody();
        os.write(all);
        os.close();
    }

    private static void html(HttpExchange ex, String title, String content) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + content + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** The whole stream (the stand-ins' and tests' request bodies). */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }
}
