/*
 * Stand-in for the platform, fx and demo game servers (a game's servers are not rebuilt): one HTTPS
 * server on 127.0.0.1:443, every *.demo.example name in stubs/hosts points here, all state is in
 * memory. Run: java stubs/StubServer.java <key store .p12> <password>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Requests pass through handle, which reads the path and the form-encoded body, finds the caller
 * in TOKENS by the token header or else a token form field, and picks a JSON answer built by json,
 * or a 404 for an unknown path. An account is made on first login with whatever password is given.
 * Each login or code redemption puts fresh random keys into AUTH_CODES or TOKENS, so routes that
 * need a token find a user only after one of those calls. The oauth route accepts an authorize
 * code only when the MD5 of its fields in fixed order, followed by the game secret, matches sign.
 * A vip_level of 1 or more posted to the log route sets vip, which adds an icon URL to the float
 * config and is reported by the vip route. The bubble-click event clears the red point.
 */
public class StubServer {
    static final Map<String, String> GAME_SECRETS = Map.of("1001", "demo-game-secret");
    static final Map<String, User> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, User> AUTH_CODES = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(10000);

    static class User {
        final String id = String.valueOf(IDS.incrementAndGet());
        final String name;
        final String password;
        volatile boolean vip;
        volatile boolean bubbleClicked;

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }

        String issue(Map<String, User> map) {
            String value = UUID.randomUUID().toString().replace("-", "");
            map.put(value, this);
            return value;
        }

        String platformAccount() {
            return json("authorize_code", issue(AUTH_CODES), "user_id", id, "user_name", name, "access_token", issue(TOKENS));
        }
    }

    record Raw(String json) {
    }

    public static void main(String[] args) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, args[1].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on https://127.0.0.1:443");
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(ex.getRequestHeaders().getFirst("Host") + path + " " + body);
            if (path.equals("/float/icon.png")) {
                reply(ex, "image/png", icon());
                return;
            }
            Map<String, String> form = form(body);
            String header = ex.getRequestHeaders().getFirst("token");
            User user = TOKENS.get(header != null ? header : form.getOrDefault("token", ""));
            String answer = switch (path) {
                case "/user/login" -> login(form.get("account"), form.get("password"));
                case "/user/auth" -> {
                    User byCode = AUTH_CODES.get(form.getOrDefault("auth_code", ""));
                    yield byCode == null ? json("code", 0, "msg", "授权码无效") : json("code", 1, "data", new Raw(byCode.platformAccount()));
                }
                case "/float/config" -> json("code", 1, "data", new Raw(user == null ? "{}" : json(
                        "icon_url", user.vip ? "https://" + ex.getRequestHeaders().getFirst("Host") + "/float/icon.png" : null,
                        "red_point", !user.bubbleClicked, "bubble_text", user.name + "，今日福利已到账",
                        "text_color", "#FFFFFF", "background_color", "#E64A19")));
                case "/float/event" -> {
                    if (user != null && "SDK_FLOAT_BUBBLE_CLICK".equals(form.get("event"))) user.bubbleClicked = true;
                    yield json("code", 1, "data", "ok");
                }
                case "/sdk/log" -> {
                    Matcher vip = Pattern.compile("\"vip_level\":(\\d+)").matcher(form.getOrDefault("data", ""));
                    if (user != null && vip.find() && Integer.parseInt(vip.group(1)) >= 1) user.vip = true;
                    yield json("code", 1, "data", "ok");
                }
                case "/user/vip" -> user == null ? json("ret", 0, "msg", "token无效")
                        : json("ret", 1, "content", new Raw(json("vip", user.vip, "contact", "VIP专属客服 QQ 800000000（" + user.name + "）")));
                case "/pay/order" -> order(user, body);
                case "/api/v1/user/login/oauth/c" -> oauth(form);
                default -> null;
            };
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            reply(ex, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static synchronized String login(String account, String password) {
        if (account == null || password == null) return json("code", 0, "msg", "缺少账号或密码");
        User user = ACCOUNTS.computeIfAbsent(account, a -> new User(a, password));
        if (!user.password.equals(password)) return json("code", 0, "msg", "密码错误");
        return json("code", 1, "data", new Raw(user.platformAccount()));
    }

    static String order(User user, String body) {
        if (user == null) return json("ret", 0, "msg", "token无效");
        Matcher money = Pattern.compile("\"money\":(\\d+)").matcher(body);
        Matcher tradeNo = Pattern.compile("\"cpTradeNo\":\"([^\"]*)\"").matcher(body);
        if (!money.find() || Integer.parseInt(money.group(1)) <= 0) return json("ret", 0, "msg", "金额无效");
        return json("ret", 1, "content", new Raw(json("order_id", "FX" + IDS.incrementAndGet(),
                "cp_trade_no", tradeNo.find() ? tradeNo.group(1) : null, "money", Integer.parseInt(money.group(1)), "paid", false)));
    }

    static String oauth(Map<String, String> f) throws Exception {
        String secret = GAME_SECRETS.get(f.get("xx_game_id"));
        User user = AUTH_CODES.get(f.getOrDefault("authorize_code", ""));
        String signed = "authorize_code=" + f.get("authorize_code") + "&channel_id=" + f.get("channel_id") + "&device_id="
                + f.get("device_id") + "&ip=" + f.get("ip") + "&timestamp=" + f.get("timestamp") + "&xx_game_id=" + f.get("xx_game_id") + secret;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        if (secret == null || !md5.toString().equals(f.get("sign"))) return json("ret", 0, "msg", "签名错误");
        if (user == null) return json("ret", 0, "msg", "授权码无效");
        return json("ret", 1, "msg", "ok", "content", new Raw(json("fx_user_id", "fx" + user.id, "unique_flag", "demo-" + user.id,
                "user_id", user.id, "user_name", user.name, "access_token", user.issue(TOKENS))));
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v == null) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append('"').append(pairs[i]).append("\":");
            if (v instanceof Raw raw) sb.append(raw.json());
            else if (v instanceof String s) sb.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            else sb.append(v);
        }
        return sb.append('}').toString();
    }

    static byte[] icon() throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, new Color(0xFFC107).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
