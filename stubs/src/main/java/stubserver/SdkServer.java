// Stand-in for the SDK maker's account and pay server (the game's sign-in and billing service, which
// can't be had here), and for its unique-device-id service. An HTTPS server on loopback with a
// self-signed key (resources server/server.p12; clients trust server/truststore.p12 through the JVM's
// javax.net.ssl.trustStore). It keeps the accounts, tokens, captcha codes and bills it has issued in
// memory and answers each endpoint the client calls with the reply the client reads.
// Start by hand: java -cp stubs/target/classes stubserver.SdkServer [port]   (default 3443)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {

    public static final String STORE_PASSWORD = "stubpass";

    /**
     * One sign-in as the server keeps it: a Fennolor name, a third-party id or a device's guest. The sign-ins
     * bound together share one user id and one linked list.
     */
    public static final class Account {
        public final String openid;
        public final String userid;
        public String token;
        public String name = "";
        public String passwordMd5;
        public String plat = "";
        public String thirdId = "";
        public int usertype;
        public boolean deleteApplied;
        public List<Account> linked = new ArrayList<>();

        Account(String openid, String userid, int usertype) {
            this.openid = openid;
            this.userid = userid;
            this.usertype = usertype;
            linked.add(this);
        }
    }

    /** A bill as the server issued it. */
    public static final class Bill {
        public final String billId;
        public final String openid;
        public final String orderId;
        public final String productId;
        public final String payType;
        public boolean checked;

        Bill(String billId, String openid, String orderId, String productId, String payType) {
            this.billId = billId;
            this.openid = openid;
            this.orderId = orderId;
            this.productId = productId;
            this.payType = payType;
        }
    }

    private final HttpsServer server;
    private final PrivateKey appPrivateKey;
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sigs = new ConcurrentHashMap<>();
    private final Map<String, String> rands = new ConcurrentHashMap<>();
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    private final Map<String, Bill> bills = new ConcurrentHashMap<>();
    private final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    /** QR codes a PC showed: uuid to the openid that signed it in ("" while waiting). */
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    public SdkServer(int port) throws Exception {
        appPrivateKey = loadAppPrivateKey();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = SdkServer.class.getResourceAsStream("/server/server.p12")) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws Exception {
        SdkServer s = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 3443);
        s.start();
        System.out.println("SDK server stand-in on " + s.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    /** The email code the server "sent" last to this address, or null. */
    public String lastEmailCode(String email) {
        return emailCodes.get(email);
    }

    /** A QR code as the PC client shows it, for winLoginStart. */
    public String newQrCode() {
        String uuid = next("q");
        qrCodes.put(uuid, "");
        return baseUrl() + "/v2/win_login?uuid=" + uuid;
    }

    /** The openid that signed in the QR code's uuid, "" while none did, or null. */
    public String qrLogin(String uuid) {
        return qrCodes.get(uuid);
    }

    public Account account(String openid) {
        return accounts.get(openid);
    }

    public Bill bill(String billId) {
        return bills.get(billId);
    }

    /** The bills issued, in no order. */
    public List<Bill> bills() {
        return new ArrayList<>(bills.values());
    }

    /** The paths asked for, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static PrivateKey loadAppPrivateKey() throws Exception {
        try (InputStream in = SdkServer.class.getResourceAsStream("/server/app_private_key.txt")) {
            String text = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
        }
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String body;
        String type = "application/json;charset=UTF-8";
        try {
            if (path.equals("/v2/usercenter/getusercenterjsp")) {
                body = userCenterPage(params);
                type = "text/html;charset=UTF-8";
            } else if (path.equals("/agreement")) {
                body = "<html><body><h1>User agreement</h1><p>The stand-in server's agreement page.</p></body></html>";
                type = "text/html;charset=UTF-8";
            } else {
                body = json(route(path, params));
            }
        } catch (Refused r) {
            Map<String, Object> reply = error(r.code);
            reply.putAll(r.fields);
            body = json(reply);
        } catch (Exception e) {
            body = json(error("10028"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static final class Refused extends RuntimeException {
        final String code;
        /** Fields the refusal carries besides the code, e.g. the account a delete can be cancelled for. */
        final Map<String, Object> fields = new LinkedHashMap<>();

        Refused(String code) {
            super(code);
            this.code = code;
        }
    }

    static Map<String, Object> error(String code) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("retcode", code);
        reply.put("errormsg", "error " + code);
        return reply;
    }

    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("retcode", "0");
        return reply;
    }

    static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused("10028");
        }
        return value;
    }

    void checkSig(Map<String, String> p) {
        if (!sigs.containsKey(need(p, "sig"))) {
            throw new Refused("10038");
        }
    }

    /** The account the openid and token name; 10071 for a token the server did not issue. */
    Account session(Map<String, String> p) {
        checkSig(p);
        Account account = accounts.get(need(p, "openid"));
        if (account == null || !account.token.equals(need(p, "token"))) {
            throw new Refused("10071");
        }
        return account;
    }

    String next(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // ---- crypto ----

    /** RSA with the app's private key over data in blocks of the key's size, less the padding's 11 bytes on encrypting. */
    private byte[] rsa(int mode, byte[] data) throws Exception {
        int block = (((RSAPrivateKey) appPrivateKey).getModulus().bitLength() + 7) / 8 - (mode == Cipher.ENCRYPT_MODE ? 11 : 0);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, appPrivateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** Decrypts what the client encrypted with the app's public key. */
    private String decrypt(String base64) {
        try {
            byte[] data = Base64.getDecoder().decode(base64.replace("\n", "").replace("\r", ""));
            return new String(rsa(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refused("10055");
        }
    }

    /** Encrypts with the app's private key, so that the client can read it with the public key. */
    private String encryptForClient(String text) throws Exception {
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The MD5 hex of the password in a "md5hex|seconds" secret. */
    private String passwordOf(Map<String, String> p) {
        String plain = decrypt(need(p, "passwd"));
        int bar = plain.indexOf('|');
        return bar < 0 ? plain : plain.substring(0, bar);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- replies ----

    private Account newAccount(int usertype, String userid) {
        Account account = new Account(next("o"), userid == null ? next("u") : userid, usertype);
        account.token = next("t");
        accounts.put(account.openid, account);
        return account;
    }

    private Account byName(String name) {
        for (Account account : accounts.values()) {
            if (name.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    private Account byThirdId(String plat, String thirdId) {
        for (Account account : accounts.values()) {
            if (plat.equals(account.plat) && thirdId.equals(account.thirdId)) {
                return account;
            }
        }
        return null;
    }

    /** A new sign-in bound to the user of the one given; a guest's own sign-in gives way to it. */
    private Account bindNew(Account to, int usertype) {
        Account added = newAccount(usertype, to.userid);
        added.linked = to.linked;
        to.linked.add(added);
        if (to.usertype == 1) {
            to.linked.remove(to);
            accounts.remove(to.openid);
        }
        return added;
    }

    /** The client's show type of each sign-in platform (AccountType's *_showtype). */
    private static final Map<String, Integer> PLATFORM_SHOWTYPES = Map.of("wechat", 5, "facebook", 6,
            "googleplay", 7, "vk", 8, "line", 12, "instagram", 13, "twitter", 14, "kakao", 16, "googleplaygames", 17);

    private static int showtype(Account account) {
        if (!account.name.isEmpty()) {
            return account.name.contains("@") ? 3 : 1;
        }
        return account.plat.isEmpty() ? 4 : PLATFORM_SHOWTYPES.getOrDefault(account.plat, 1);
    }

    private static String showname(Account account) {
        if (!account.name.isEmpty()) {
            return account.name;
        }
        return account.plat.isEmpty() ? "Guest" : account.plat;
    }

    private static Map<String, Object> loginReply(Account account) {
        Map<String, Object> reply = ok();
        reply.put("showtype", String.valueOf(showtype(account)));
        reply.put("token", account.token);
        reply.put("openid", account.openid);
        reply.put("usertype", String.valueOf(account.usertype));
        reply.put("showname", showname(account));
        reply.put("userid", account.userid);
        return reply;
    }

    /** The reply of bind and unbind: the sign-in, and each sign-in bound with it in userData's list. */
    private static Map<String, Object> bindReply(Account account) {
        Map<String, Object> reply = loginReply(account);
        List<Object> list = new ArrayList<>();
        for (Account each : account.linked) {
            Map<String, Object> entry = loginReply(each);
            entry.remove("retcode");
            entry.remove("userid");
            list.add(entry);
        }
        Map<String, Object> userData = new LinkedHashMap<>();
        userData.put("list", list);
        reply.put("userData", userData);
        return reply;
    }

    private Map<String, Object> route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/sig": {
                need(p, "appid");
                need(p, "appkey");
                String sig = next("s");
                sigs.put(sig, p.get("appid"));
                Map<String, Object> reply = ok();
                reply.put("sig", sig);
                reply.put("life", "3600");
                return reply;
            }
            case "/api/get_thirdplat_hide": {
                checkSig(p);
                Map<String, Object> reply = ok();
                reply.put("thirdplats", new ArrayList<>());
                reply.put("showThirdplats", new ArrayList<>());
                reply.put("registerType", "all");
                return reply;
            }
            case "/v2/guest_login": {
                checkSig(p);
                String device = need(p, "device_uuid");
                for (Account account : accounts.values()) {
                    if (device.equals(deviceIds.get(account.openid)) && (account.usertype & 1) == 1) {
                        return loginReply(account);
                    }
                }
                Account account = newAccount(1, null);
                deviceIds.put(account.openid, device);
                return loginReply(account);
            }
            case "/v2/login_with_token": {
                Account account = session(p);
                if (account.deleteApplied) {
                    Refused refused = new Refused("10211");
                    refused.fields.put("openid", account.openid);
                    refused.fields.put("token", account.token);
                    throw refused;
                }
                if (p.containsKey("uuid")) {
                    if (!qrCodes.containsKey(p.get("uuid"))) {
                        throw new Refused("10282");
                    }
                    qrCodes.put(p.get("uuid"), account.openid);
                }
                return loginReply(account);
            }
            case "/v2/win_login": {
                checkSig(p);
                if (!qrCodes.containsKey(need(p, "uuid"))) {
                    throw new Refused("10282");
                }
                return ok();
            }
            case "/v2/login_with_passwd": {
                checkSig(p);
                Account account = byName(need(p, "name"));
                if (account == null) {
                    throw new Refused("10011");
                }
                if (!account.passwordMd5.equals(passwordOf(p))) {
                    throw new Refused("10003");
                }
                account.token = next("t");
                return loginReply(account);
            }
            case "/v2/user_register": {
                checkSig(p);
                String name = need(p, "name");
                checkEmailCode(name, "register", p.get("captcha"));
                if (byName(name) != null) {
                    throw new Refused("10009");
                }
                Account account = newAccount(0, null);
                account.name = name;
                account.passwordMd5 = passwordOf(p);
                return ok();
            }
            case "/v2/bind_with_passwd": {
                Account account = session(p);
                Account named = byName(need(p, "name"));
                if (named == null) {
                    throw new Refused("10011");
                }
                if (!named.passwordMd5.equals(passwordOf(p))) {
                    throw new Refused("10003");
                }
                if (named.linked.size() > 1 || account.linked.contains(named)) {
                    throw new Refused("10170");
                }
                boolean guest = account.usertype == 1;
                accounts.remove(named.openid);
                Account bound = bindNew(account, 0);
                bound.name = named.name;
                bound.passwordMd5 = named.passwordMd5;
                return bindReply(guest ? bound : account);
            }
            case "/v2/bind_new_zalmemex_account": {
                Account account = session(p);
                String name = need(p, "name");
                checkEmailCode(name, "register", p.get("captcha"));
                if (byName(name) != null) {
                    throw new Refused("10009");
                }
                boolean guest = account.usertype == 1;
                Account bound = bindNew(account, 0);
                bound.name = name;
                bound.passwordMd5 = passwordOf(p);
                return bindReply(guest ? bound : account);
            }
            case "/v2/third_account_login": {
                checkSig(p);
                String plat = need(p, "third_plat");
                String thirdId = need(p, "third_authcode");
                Account account = byThirdId(plat, thirdId);
                if (account == null) {
                    account = newAccount(0, null);
                    account.plat = plat;
                    account.thirdId = thirdId;
                }
                return loginReply(account);
            }
            case "/v2/bind_third_account": {
                Account account = session(p);
                String plat = need(p, "third_plat");
                String thirdId = need(p, "third_authcode");
                if (byThirdId(plat, thirdId) != null) {
                    throw new Refused("10170");
                }
                for (Account each : account.linked) {
                    if (plat.equals(each.plat)) {
                        throw new Refused("10175");
                    }
                }
                boolean guest = account.usertype == 1;
                Account bound = bindNew(account, 0);
                bound.plat = plat;
                bound.thirdId = thirdId;
                return bindReply(guest ? bound : account);
            }
            case "/v2/unbind_account_in_app":
            case "/account2/unbind_account": {
                // The sign-in to unbind comes as its own openid and token.
                Account account = session(p);
                String plat = p.containsKey("plat") ? p.get("plat") : need(p, "bindtype");
                if (account.linked.size() <= 1) {
                    throw new Refused("10172");
                }
                if (!plat.equals(account.name.isEmpty() ? account.plat : "zalmemex")) {
                    throw new Refused("10112");
                }
                account.linked.remove(account);
                accounts.remove(account.openid);
                return bindReply(account.linked.get(0));
            }
            case "/v2/cancelDeleteApply": {
                Account account = session(p);
                account.deleteApplied = false;
                return ok();
            }
            case "/api/get_rand_for_emailcaptcha": {
                checkSig(p);
                String email = need(p, "email");
                String rand = next("r");
                rands.put(email + "|" + need(p, "operation_name"), rand);
                Map<String, Object> reply = ok();
                reply.put("rand", rand);
                return reply;
            }
            case "/api/get_email_captcha": {
                checkSig(p);
                String email = need(p, "email");
                String operation = need(p, "operation_name");
                String plain = decrypt(need(p, "rand_sign"));
                String rand = rands.remove(email + "|" + operation);
                if (rand == null || !plain.startsWith(rand + "|")) {
                    throw new Refused("10110");
                }
                emailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
                emailCodes.put(email + "|" + operation, emailCodes.get(email));
                return ok();
            }
            case "/api/findpasswd_by_email": {
                checkSig(p);
                String email = need(p, "email");
                checkEmailCode(email, "getbackpasswd", need(p, "emailcaptcha"));
                Account account = byName(email);
                if (account == null) {
                    throw new Refused("10020");
                }
                account.passwordMd5 = passwordOf(p);
                account.token = next("t");
                return ok();
            }
            case "/v2/getUserRegisterAndRequestIpInfo": {
                Account account = session(p);
                Map<String, Object> reply = ok();
                // A loopback request has no place: the machine's own country stands for it.
                reply.put("registerCountryCode", Locale.getDefault().getCountry());
                reply.put("requestCountryCode", Locale.getDefault().getCountry());
                reply.put("userid", account.userid);
                return reply;
            }
            case "/v2/funTapCheckRoleId": {
                session(p);
                need(p, "roleid");
                // The roles are the game server's: any role id given stands.
                Map<String, Object> reply = ok();
                reply.put("validate", "true");
                return reply;
            }
            case "/v2/getUserGeoInfo": {
                session(p);
                String codes = p.getOrDefault("countryCodes", "");
                Map<String, Object> reply = ok();
                reply.put("countryCode", Locale.getDefault().getCountry());
                reply.put("countryCodeValid", String.valueOf(codes.contains(Locale.getDefault().getCountry())));
                return reply;
            }
            case "/uniqueDevice/update": {
                String device = p.get("deviceId");
                Map<String, Object> reply = new LinkedHashMap<>();
                if (device == null || device.isEmpty()) {
                    reply.put("code", "1");
                    reply.put("msg", "deviceId missing");
                    return reply;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("deviceUniqueId", "d" + md5Hex(device).substring(0, 16));
                reply.put("code", "0");
                reply.put("msg", "ok");
                reply.put("requestId", next("q"));
                reply.put("data", data);
                return reply;
            }
            case "/account2/get_googleplay_billid_with_openid":
                return order(p, "googlepay", true);
            case "/account2/check_google_receipt_with_openid":
                return receipt(p);
            default:
                Map<String, Object> channel = StorePayRoutes.route(this, path, p);
                if (channel != null) {
                    return channel;
                }
                throw new Refused("10028");
        }
    }

    /** The user center page: the account's name and a close button for the page's JS bridge. */
    private String userCenterPage(Map<String, String> p) {
        Account account = session(p);
        return "<html><body><p>" + showname(account).replace("<", "&lt;") + "</p>"
                + "<button onclick=\"usercenter.closeUsercenter()\">Close</button></body></html>";
    }

    private void checkEmailCode(String name, String operation, String code) {
        if (!name.contains("@")) {
            return;
        }
        String sent = emailCodes.get(name + "|" + operation);
        if (sent == null || !sent.equals(code)) {
            throw new Refused("10031");
        }
    }

    Map<String, Object> order(Map<String, String> p, String payType, boolean withKey) throws Exception {
        Account account = session(p);
        String productId = need(p, "product_id");
        Bill bill = new Bill(next("b"), account.openid, p.getOrDefault("order_id", ""), productId, payType);
        bills.put(bill.billId, bill);
        Map<String, Object> reply = ok();
        if (withKey) {
            reply.put("encrypted_publickey", encryptForClient(bill.billId + "|" + productId));
        }
        reply.put("bill_id", bill.billId);
        reply.put("order_id", bill.orderId);
        reply.put("product_id", productId);
        reply.put("amount", p.getOrDefault("amount", "0"));
        reply.put("currency", p.getOrDefault("currency", "USD"));
        return reply;
    }

    Map<String, Object> receipt(Map<String, String> p) {
        Account account = session(p);
        Bill bill = bills.get(need(p, "bill_id"));
        if (bill == null || !bill.openid.equals(account.openid)) {
            throw new Refused("10035");
        }
        if (bill.checked) {
            throw new Refused("10044");
        }
        bill.checked = true;
        return ok();
    }

    // ---- JSON ----

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<Object>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
