// Stand-in for the SDK's backend server (accounts, tokens, orders, EG-point pay, cash/KYC, ad config,
// log upload): a small HTTPS server on 127.0.0.1 for tests and runs. It answers each endpoint the SDK
// calls, in the JSON shape the SDK's parsers read, computed from the request; all state is in memory.
// The SDK settings must hold SgSafeApi = baseUrl(), SgDataReportUrl = baseUrl() + "log/slot" and
// SgSignKey = the key given to start(). The TLS key comes from the keystore named by -Dstub.keystore.
// Data batches (bisdk/batchpush) come to SgDataUrl = baseUrl() without its last '/'.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server per class loader: start() returns the running one (state kept, sign key replaced), so
 * URLs the SDK reads once at class init (ApiUrls, AdConfig) stay valid. After stop(), the next start()
 * tries the previous port first.
 */
public final class StubServer {
    private static final long TOKEN_TTL_SECONDS = 7L * 24 * 3600;
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static StubServer running;
    private static int lastPort;

    private static final class Account {
        long uid, cpUid;
        String name, password, showName = "";
        int egPoints, newMessages;
        boolean blocked;
        JSONObject kyc;
        final Map<String, byte[]> kycFiles = new HashMap<>();
    }

    private static final class Token {
        String id, device;
        Account account;
        long created, expires;
    }

    private static final class Order {
        String tradeNo, goodsId, channelOrderId, extInfo;
        Account account;
        boolean paid;
    }

    private final HttpsServer http;
    private final ExecutorService pool;
    private final String googleKey;
    private PublicKey verifyKey;
    private final Random random = new Random();
    private int seq;

    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>();       // device -> guest account
    private final Map<String, Account> channelUsers = new HashMap<>(); // "type:channel user" -> account
    private final Map<String, String> relateTypes = new HashMap<>();   // device -> bound login type
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Integer> prices = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();      // e-mail or phone -> code
    private final Set<String> checkedCodes = new HashSet<>();          // e-mails whose code was checked
    private final Set<String> usedPurchases = new HashSet<>();
    private final Map<String, Map<String, String>> cashOrders = new HashMap<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<JSONObject> adverts = new ArrayList<>();
    private final Map<String, List<String>> payTypes = new HashMap<>();
    private final Map<String, JSONArray> banks = new HashMap<>();
    private final Map<String, Long> logSlots = new HashMap<>();
    private final Map<String, byte[]> logs = new LinkedHashMap<>();
    private final List<Object[]> requests = new ArrayList<>();      // {path, params}
    private final List<JSONArray> batches = new ArrayList<>();      // messages of each data batch
    private boolean audit;
    private boolean refuseNextPurchase;
    private String notice = "";
    private String adErrorMessage = "";
    private JSONObject adConfig = new JSONObject();
    private JSONObject adSourceConfig = new JSONObject();

    public static synchronized StubServer start(String signKey) {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        running.setSignKey(signKey);
        return running;
    }

    private StubServer() throws Exception {
        String store = System.getProperty("stub.keystore");
        if (store == null) throw new IllegalStateException("system property stub.keystore is not set");
        char[] pw = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(store), pw), pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
        } catch (BindException e) {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        http = server;
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        lastPort = http.getAddress().getPort();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        googleKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded());
        System.out.println("[server] listening on " + baseUrl());
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** The base64 PKCS#8 RSA private key the SDK signs with (SgSignKey); null or "" turns sign checks off. */
    private synchronized void setSignKey(String signKey) {
        if (signKey == null || signKey.isEmpty()) {
            verifyKey = null;
            return;
        }
        try {
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(signKey)));
            verifyKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        } catch (Exception e) {
            throw new IllegalArgumentException("sign key is not a base64 PKCS#8 RSA private key", e);
        }
    }

    // ------------------------------------------------------------------ seeding / inspection

    /** Adds (or resets the password of) an account; pwd is compared as the SDK sends it (mostly md5 hex). */
    public synchronized long addAccount(String email, String pwd) {
        Account a = byName.get(email);
        if (a == null) a = newAccount(email, pwd);
        a.password = pwd;
        return a.uid;
    }

    /** The uid of the account a live token belongs to, or null. */
    public synchronized Long tokenUid(String token) {
        Token t = tokens.get(token);
        return t == null || t.expires < System.currentTimeMillis() / 1000 ? null : t.account.uid;
    }

    public synchronized long cpUid(long uid) {
        return accounts.get(uid).cpUid;
    }

    /** Forgets the device's guest account and bound login type, as uout/test/device/reset does. */
    public synchronized void forgetDevice(String device) {
        guests.remove(device);
        relateTypes.remove(device);
    }

    /** From now on the server refuses the account's login (uout/info/get) with 1005, user blacklisted. */
    public synchronized void blockAccount(long uid) {
        accounts.get(uid).blocked = true;
    }

    /** The next store purchase verify (pchannel/order/channel_pay) is refused with 5000. */
    public synchronized void refuseNextPurchase() {
        refuseNextPurchase = true;
    }

    public synchronized void setEgPoints(long uid, int points) {
        accounts.get(uid).egPoints = points;
    }

    public synchronized int egPoints(long uid) {
        return accounts.get(uid).egPoints;
    }

    public synchronized void setNewMessages(long uid, int count) {
        accounts.get(uid).newMessages = count;
    }

    /** Price of a goods id in EG points (the price endpoints send it as money: points / 100). */
    public synchronized void setPrice(String goodsId, int price) {
        prices.put(goodsId, price);
    }

    /** The last code sent to an e-mail (auth/send_code) or phone (kyc/send/code). */
    public synchronized String lastCaptcha(String emailOrPhone) {
        return captchas.get(emailOrPhone);
    }

    /** Params of the last request whose path (no leading '/') starts with pathPrefix, or null. */
    public synchronized Map<String, String> lastRequest(String pathPrefix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (((String) requests.get(i)[0]).startsWith(pathPrefix)) {
                @SuppressWarnings("unchecked") Map<String, String> p = (Map<String, String>) requests.get(i)[1];
                return p;
            }
        }
        return null;
    }

    /** Server config sent by pout/info/param/confirm (e.g. thirdpay, is_show_bind, bind_times). */
    public synchronized void setParam(String key, String value) {
        config.put(key, value);
    }

    public synchronized void setAudit(boolean audit) {
        this.audit = audit;
    }

    public synchronized void setNotice(String notice) {
        this.notice = notice;
    }

    public synchronized void addAdvert(String id, String url) {
        adverts.add(obj("id", id, "url", url));
    }

    public synchronized void addPayType(String countryCode, String payType) {
        payTypes.computeIfAbsent(countryCode, k -> new ArrayList<>()).add(payType);
    }

    public synchronized void addBank(String countryCode, String bank, String bankCode) {
        banks.computeIfAbsent(countryCode, k -> new JSONArray()).put(obj("bank", bank, "bankCode", bankCode));
    }

    /** adConfigJson: {"screen":{"1":"0","2":"9"},"excitation":{...},"banner":{...}}. */
    public synchronized void setAdConfig(String errorMessage, String adConfigJson) throws Exception {
        adErrorMessage = errorMessage;
        adConfig = new JSONObject(adConfigJson);
    }

    /** json: {"banner":{"source":..,"account":{"APPID":..},"adIdConfig":{..}},"excitation":..,"screen":..}. */
    public synchronized void setAdSourceConfig(String json) throws Exception {
        adSourceConfig = new JSONObject(json);
    }

    /** Uploaded log files by slot id (the batchDataId of the slot request). */
    public synchronized Map<String, byte[]> uploadedLogs() {
        return new LinkedHashMap<>(logs);
    }

    /** The messages of each data batch (bisdk/batchpush) received, in order. */
    public synchronized List<JSONArray> batches() {
        return new ArrayList<>(batches);
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Object reply;
        int status = 200;
        try {
            if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, p, files);
            } else if (type.startsWith("application/json")) {
                JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (String k : keys(o)) p.put(k, o.optString(k));
            } else if (!path.startsWith("log/upload/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            System.out.println("[server] " + ex.getRequestMethod() + " /" + path + " " + p
                    + (files.isEmpty() ? "" : " files=" + files.keySet()));
            if (path.startsWith("log/upload/") && files.isEmpty()) {
                files.put("file", "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))
                        && body.length > 1 && body[0] == 0x1f && body[1] == (byte) 0x8b
                        ? new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body);
            }
            synchronized (this) {
                requests.add(new Object[]{path, p});
                reply = p.containsKey("sign") && !signOk(p) ? error(-3, "sign error") : route(path, p, files);
            }
            if (reply == null) {
                status = 404;
                reply = error(404, "no such path or slot: /" + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.out.println("[server]   -> " + status + " " + (reply instanceof byte[] ? out.length + " bytes" : reply));
    }

    /** Same rule as app.util.common.SignUtils: keys sorted, empty values skipped, k=v joined by '&', SHA1WithRSA. */
    private boolean signOk(Map<String, String> p) {
        if (verifyKey == null) return true;
        List<String> names = new ArrayList<>(p.keySet());
        names.remove("sign");
        Collections.sort(names);
        StringBuilder content = new StringBuilder();
        for (String k : names) {
            if (p.get(k).isEmpty()) continue;
            if (content.length() > 0) content.append('&');
            content.append(k).append('=').append(p.get(k));
        }
        try {
            Signature s = Signature.getInstance("SHA1WithRSA");
            s.initVerify(verifyKey);
            s.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getMimeDecoder().decode(p.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ endpoints

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        Account a;
        String dev = first(p, "device_id", "android_id", "deviceId");
        switch (path) {
            case "uout/auth/android/device": // guest login: one guest account per device
                a = guests.get(dev);
                boolean fresh = a == null;
                if (fresh) {
                    a = newAccount(null, null);
                    if (!dev.isEmpty()) guests.put(dev, a);
                }
                return ok(obj("access_token", tokenJson(newToken(a, dev), fresh, p)));
            case "uout/auth/android_id/gene":
                return ok(obj("android_id", UUID.randomUUID().toString()));
            case "uout/auth/email":
                a = byName.get(p.get("email"));
                if (a == null) return error(1001, "no such user");
                if (!a.password.equals(p.get("password"))) return error(1002, "wrong password");
                return ok(obj("access_token", tokenJson(newToken(a, dev), false, p)));
            case "uout/auth/regist":
                if (empty(p.get("email")) || empty(p.get("password"))) return error(-1, "email and password required");
                if (byName.containsKey(p.get("email"))) return error(1006, "account exists");
                a = newAccount(p.get("email"), p.get("password"));
                return ok(obj("access_token", tokenJson(newToken(a, dev), true, p)));
            case "uout/auth/logout":
                tokens.remove(p.get("access_token"));
                return ok(null);
            case "uout/auth/send_code": // the code is printed, so that a player of the start can type it
                if (!byName.containsKey(p.get("email"))) return error(1001, "no such user");
                captchas.put(p.get("email"), String.format("%06d", random.nextInt(1000000)));
                System.out.println("[server]   code for " + p.get("email") + ": " + captchas.get(p.get("email")));
                return ok(null);
            case "uout/auth/check_code": // a right code lets the account reset its password once
                if (empty(p.get("code")) || !p.get("code").equals(captchas.get(p.get("email")))) return error(3004, "wrong captcha");
                checkedCodes.add(p.get("email"));
                return ok(null);
            case "uout/auth/reset_pw": // the SDK sends the account name as uid
                a = byName.get(p.get("uid"));
                if (a == null) return error(1001, "no such user");
                if (empty(p.get("new_pw"))) return error(-1, "new_pw required");
                if (!checkedCodes.remove(p.get("uid"))) return error(3004, "no checked code for this account");
                a.password = p.get("new_pw");
                return ok(obj("uid", a.uid));
            case "uout/info/get":
                a = session(p);
                if (a != null && a.blocked) return error(1005, "user blacklisted");
                return a == null ? error(-4, "token invalid") : ok(obj("userinfo", userInfo(a, p.get("access_token"))));
            case "uout/info/new_relate_type":
                String relate = relateTypes.get(dev);
                return relate == null ? error(1004, "device has no bound account") : ok(obj("relate_type", relate));
            case "uout/new_relate/email":
                a = accounts.get(parseLong(p.get("uid")));
                return a == null ? error(1001, "no such user") : bindName(a, p.get("email"), p.get("password"), p.get("auth_type"), dev);
            case "gameusersdk/user/regist_bind":
                a = session(p);
                return a == null ? error(-4, "token invalid") : bindName(a, p.get("username"), p.get("password"), null, dev);
            case "gameusersdk/user/login":
                a = byName.get(p.get("login_name"));
                if (a == null) return error(1001, "no such user");
                if (!a.password.equals(p.get("password")) && !a.password.equals(p.get("old_password"))) {
                    return error(1002, "wrong password");
                }
                return ok(obj("userinfo", userInfo(a, newToken(a, dev).id)));
            case "uchannel/auth/login": // channel login; an unknown channel user is bound to the device's guest
                String type = p.get("app_type"), user = p.get("user_data");
                if (empty(user)) return error(1001, "no channel user (user_data)");
                a = channelUsers.get(type + ":" + user);
                boolean created = false;
                if (a == null) {
                    a = guests.get(dev);
                    if (a == null) {
                        a = newAccount(null, null);
                        created = true;
                    }
                    channelUsers.put(type + ":" + user, a);
                }
                if (a.showName.isEmpty()) a.showName = nz(p.get("name"));
                if (!dev.isEmpty()) relateTypes.put(dev, type);
                return ok(obj("accesstoken", tokenJson(newToken(a, dev), created, p),
                        "userinfo", obj("uid", a.uid, "cpUid", a.cpUid, "showName", a.showName)));
            case "uout/info/audit_status":
                return ok(obj("audit", String.valueOf(audit)));
            case "uout/other/getNoticeInfo":
                return ok(obj("noticeInfo", notice));
            case "uout/other/getFaqNewMessageNumber":
                a = session(p);
                return a == null ? error(-4, "token invalid") : ok(obj("new_message_number", String.valueOf(a.newMessages)));
            case "uout/ad/get":
                return ok(obj("ads", new JSONArray(adverts)));
            case "uout/test/device/reset":
                guests.remove(dev);
                relateTypes.remove(dev);
                return ok(null);
            case "pout/info/param/confirm":
                JSONArray pairs = new JSONArray();
                for (Map.Entry<String, String> e : config.entrySet()) {
                    pairs.put(obj("paramKey", e.getKey(), "paramValue", URLEncoder.encode(e.getValue(), "UTF-8")));
                }
                return ok(obj("paramInfoList", pairs));
            case "pout/info/good/price":
                Integer price = prices.get(p.get("good_id"));
                return price == null ? error(2002, "unknown goods") : ok(obj("price", money(price)));
            case "pout/info/sg_pay/pre_data":
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                price = prices.get(p.get("good_id"));
                return price == null ? error(2002, "unknown goods")
                        : ok(obj("price", money(price), "sgPoint", String.valueOf(a.egPoints)));
            case "pout/p_order/purchase_order/sg_pay": // pay an SDK order with EG points
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                Order order = orders.get(p.get("order_id"));
                if (order == null || order.account != a || order.paid) return error(2003, "no such unpaid order");
                price = prices.get(order.goodsId);
                if (price == null) return error(2002, "unknown goods");
                if (a.egPoints < price) return error(2004, "not enough EG points");
                a.egPoints -= price;
                order.paid = true;
                return ok(obj("orderId", order.tradeNo, "sgPoint", String.valueOf(a.egPoints)));
            case "pchannel/order/create":
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                if (empty(p.get("goods_id"))) return error(2002, "goods_id required");
                order = new Order();
                order.tradeNo = "SG" + System.currentTimeMillis() + (++seq);
                order.goodsId = p.get("goods_id");
                order.account = a;
                order.extInfo = nz(p.get("channel_ext_info"));
                orders.put(order.tradeNo, order);
                return ok(obj("orderInfo", obj("code", "0", "msg", "ok", "channelUid", String.valueOf(a.uid),
                        "tradeNo", order.tradeNo, "channelTradeNo", "", "extInfo", order.extInfo)));
            case "pcash/cash/client/getPayData":
                JSONArray list = new JSONArray();
                for (String t : payTypes.getOrDefault(p.get("countryCode"), Collections.emptyList())) {
                    list.put(obj("countryCode", p.get("countryCode"), "payType", t));
                }
                return okData(obj("payTypeList", list, "specialList", banks.getOrDefault(p.get("countryCode"), new JSONArray())));
            case "pcash/cash/client/kyc/send/code":
                if (session(p) == null) return error(-4, "token invalid");
                if (empty(p.get("phone"))) return error(-1, "phone required");
                captchas.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                return okData(null);
            case "pcash/cash/client/kyc/query":
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                return a.kyc == null ? error(4001, "no KYC record") : okData(a.kyc);
            case "pcash/cash/client/kyc/create":
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                if (a.kyc != null) return error(4002, "KYC record exists");
                if (empty(p.get("code")) || !p.get("code").equals(captchas.get(p.get("phone")))) {
                    return error(3004, "wrong captcha");
                }
                a.kyc = obj("appId", nz(p.get("appId")), "uid", String.valueOf(a.uid), "status", 0,
                        "createTime", System.currentTimeMillis());
                for (String k : new String[]{"cardId", "cardName", "birthday", "sex", "phone", "region", "countryCode", "nationCode", "cardFront", "cardBack"}) {
                    a.kyc.put(k, nz(p.get(k)));
                }
                storeKycFiles(a, files);
                return okData(null);
            case "pcash/cash/client/kyc/update":
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                if (a.kyc == null) return error(4001, "no KYC record");
                for (String k : new String[]{"cardId", "cardName"}) {
                    if (!empty(p.get(k))) a.kyc.put(k, p.get(k));
                }
                storeKycFiles(a, files);
                a.kyc.put("status", 0);
                a.kyc.put("updateTime", System.currentTimeMillis());
                return okData(null);
            case "pcash/cash/client/applyPayment": // cash order; needs a KYC record
                a = session(p);
                if (a == null) return error(-4, "token invalid");
                if (a.kyc == null) return error(4001, "no KYC record");
                if (empty(p.get("tradeNo")) || cashOrders.containsKey(p.get("tradeNo"))) return error(2003, "tradeNo missing or used");
                try {
                    if (Double.parseDouble(p.get("amount")) <= 0) return error(-1, "amount must be positive");
                } catch (RuntimeException e) {
                    return error(-1, "amount is not a number");
                }
                cashOrders.put(p.get("tradeNo"), p);
                return okData(obj("tradeNo", p.get("tradeNo")));
            case "uout/ad/getAdConfig":
                return ok(obj("appId", nz(p.get("app_id")), "errorMessage", adErrorMessage, "adConfig", adConfig));
            case "uout/ad/getAdSourceConfig":
                return ok(obj("adSourceConfigData", adSourceConfig));
            case "log/slot": // log upload slot; the file goes to log/upload/<batchDataId>
                String slot = empty(p.get("batchDataId")) ? UUID.randomUUID().toString() : p.get("batchDataId");
                long expires = System.currentTimeMillis() / 1000 + 600;
                logSlots.put(slot, expires);
                return obj("message", "OK", "uploadLogs", obj("url", baseUrl() + "log/upload/" + slot, "method", "POST",
                        "compression", "GZIP", "expires", expires, "headers", new JSONObject()));
            case "bisdk/batchpush": // data events: {"head":{..},"content":[{"msgType":..},..]}
                JSONArray content = new JSONArray(nz(p.get("content")));
                List<String> types = new ArrayList<>();
                for (int i = 0; i < content.length(); i++) types.add(content.getJSONObject(i).optString("msgType"));
                batches.add(content);
                System.out.println("[server]   batch " + types);
                return obj("code", 0, "reason", "ok");
            default:
                break;
        }
        String[] seg = path.split("/");
        if (path.startsWith("uchannel/relate/bind/")) { // bind facebook/google/line user to the uid
            a = accounts.get(parseLong(p.get("uid")));
            if (a == null) return error(1001, "no such user");
            String type = empty(p.get("auth_type")) ? seg[seg.length - 2] : p.get("auth_type");
            String user = first(p, "facebook_id", "google_user_id", "authToken");
            if (user.isEmpty()) return error(-1, "no channel user id");
            Account owner = channelUsers.get(type + ":" + user);
            if (owner != null && owner != a) return error(1003, "channel user bound to another account");
            channelUsers.put(type + ":" + user, a);
            if (a.showName.isEmpty()) a.showName = first(p, "nickname", "google_nickname");
            if (!dev.isEmpty()) relateTypes.put(dev, type);
            return ok(obj("uid", a.uid));
        }
        if (path.startsWith("uchannel/get-channel-param/")) {
            return obj("code", 0, "reason", "ok", "data", obj("key", googleKey));
        }
        if (path.startsWith("pchannel/order/channel_pay/")) { // store purchase verify (Google: signed_data, Bazaar: purchase_token)
            String orderId = nz(p.get("order_id")), token = nz(p.get("purchase_token"));
            if (p.containsKey("signed_data")) {
                JSONObject data;
                try {
                    data = new JSONObject(p.get("signed_data"));
                } catch (Exception e) {
                    return error(5000, "signed_data is not JSON");
                }
                token = data.optString("purchaseToken", token);
                if (!orderId.equals(data.optString("orderId", orderId)) || data.optInt("purchaseState", 0) != 0) {
                    return error(5000, "purchase does not match or is not purchased");
                }
            }
            if (orderId.isEmpty() || token.isEmpty()) return error(5000, "order_id or purchase token missing");
            if (refuseNextPurchase) {
                refuseNextPurchase = false;
                return error(5000, "purchase refused");
            }
            if (!usedPurchases.add(token)) return error(5000, "purchase already used");
            return ok(obj("orderId", orderId));
        }
        if (path.startsWith("pchannel/all_powerful/") && path.endsWith("/saveChannelOrderId")) {
            Order order = orders.get(p.get("orderId"));
            if (order == null) return error(2003, "no such order");
            order.channelOrderId = p.get("channelOrderId");
            order.extInfo = nz(p.get("extInfo"));
            return ok(null);
        }
        if (path.startsWith("log/upload/")) {
            Long expires = logSlots.remove(seg[seg.length - 1]);
            if (expires == null || expires < System.currentTimeMillis() / 1000) return null;
            logs.put(seg[seg.length - 1], files.values().iterator().next());
            return obj("message", "OK");
        }
        if (path.startsWith("kyc/") && seg.length == 3) { // KYC card images: kyc/<uid>/<cardFront|cardBack>
            a = accounts.get(parseLong(seg[1]));
            return a == null ? null : a.kycFiles.get(seg[2]);
        }
        return null;
    }

    // ------------------------------------------------------------------ model helpers

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.uid = 10000000L + (++seq);
        a.cpUid = 20000000L + seq;
        a.name = name;
        a.password = password;
        if (name != null) {
            a.showName = name;
            byName.put(name, a);
        }
        accounts.put(a.uid, a);
        return a;
    }

    private Token newToken(Account a, String device) {
        Token t = new Token();
        t.id = UUID.randomUUID().toString().replace("-", "");
        t.account = a;
        t.device = device;
        t.created = System.currentTimeMillis() / 1000;
        t.expires = t.created + TOKEN_TTL_SECONDS;
        tokens.put(t.id, t);
        return t;
    }

    /** The account of a live token (access_token or accessToken); a uid sent with it must be that account's. */
    private Account session(Map<String, String> p) {
        Token t = tokens.get(first(p, "access_token", "accessToken"));
        if (t == null || t.expires < System.currentTimeMillis() / 1000) return null;
        String uid = p.get("uid");
        return empty(uid) || uid.equals(String.valueOf(t.account.uid)) ? t.account : null;
    }

    private JSONObject bindName(Account a, String name, String password, String authType, String dev) {
        if (empty(name) || empty(password)) return error(-1, "account and password required");
        if (a.name != null) return error(1003, "account already bound");
        if (byName.containsKey(name)) return error(1006, "account exists");
        a.name = name;
        a.password = password;
        a.showName = name;
        byName.put(name, a);
        if (!empty(authType) && !dev.isEmpty()) relateTypes.put(dev, authType);
        return ok(obj("uid", a.uid));
    }

    private void storeKycFiles(Account a, Map<String, byte[]> files) throws Exception {
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            a.kycFiles.put(f.getKey(), f.getValue());
            a.kyc.put(f.getKey(), baseUrl() + "kyc/" + a.uid + "/" + f.getKey());
        }
    }

    private static JSONObject tokenJson(Token t, boolean newUser, Map<String, String> p) {
        return obj("id", t.id, "uid", t.account.uid, "deviceId", t.device, "createTime", t.created,
                "expireTime", t.expires, "newUser", newUser, "appId", (int) parseLong(p.get("app_id")));
    }

    private static JSONObject userInfo(Account a, String token) {
        String bound = a.name != null ? "1" : "0";
        return obj("uid", a.uid, "cpUid", a.cpUid, "shortUid", String.valueOf(a.cpUid), "showName", a.showName,
                "username", nz(a.name), "accessToken", token, "isBindEmail", bound, "isBindEgAccount", bound, "isBindPhone", "0");
    }

    // ------------------------------------------------------------------ small utilities

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject ok(JSONObject result) {
        return obj("code", 0, "reason", "ok", "result", result);
    }

    private static JSONObject okData(JSONObject data) {
        return obj("code", 0, "reason", "ok", "data", data == null ? new JSONObject() : data);
    }

    private static JSONObject error(int code, String reason) {
        return obj("code", code, "reason", reason, "message", reason);
    }

    private static List<String> keys(JSONObject o) {
        List<String> k = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) k.add(it.next());
        return k;
    }

    /** A goods price as the SDK reads it: the unit price in money, of which 1 is 100 EG points. */
    private static String money(int points) {
        return java.math.BigDecimal.valueOf(points).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String first(Map<String, String> p, String... names) {
        for (String n : names) if (!empty(p.get(n))) return p.get(n);
        return "";
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parseForm(String form, Map<String, String> p) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2]; // a leading CRLF lets the first delimiter match too
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) break;
            start += 2;
            int end = indexOf(data, delim, start);
            int split = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || split < 0 || split > end) break;
            String head = new String(data, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, split + 4, end);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (FILE.matcher(head).find()) files.put(name.group(1), content);
                else p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = end;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
