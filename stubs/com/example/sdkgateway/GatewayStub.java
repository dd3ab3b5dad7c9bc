/*
 * STAND-IN for the SDK gateway, the game's server behind https://sdk-gateway.example/api/..., which
 * cannot be had here. A small HTTPS server on 127.0.0.1 that answers each path ObraTixProxyApi
 * posts to from the request's own form fields. The JVM's proxy setting (https.proxyHost and
 * https.proxyPort) sends the unchanged gateway URLs to the port given to start, which tunnels
 * them (CONNECT) to it. Its certificate for sdk-gateway.example is in the key store that the
 * settings gateway.keyStore and gateway.keyStorePassword name (the build makes it; the JVM's
 * javax.net.ssl.trustStore names the same file). The app's secret key that session.verify
 * checks signs with comes from the setting gateway.secretKey.
 */
package com.example.sdkgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayStub implements HttpHandler {
    private static GatewayStub running;

    private final String secretKey;
    // channel_id/channel_user_id -> user_id
    private final Map<String, String> userIds = new HashMap<>();
    // user_id/channel_token given out by bind.session
    private final Set<String> sessions = new HashSet<>();
    // openid -> balance
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private int nextId = 1;

    private GatewayStub(int port, String secretKey) throws IOException, GeneralSecurityException {
        this.secretKey = secretKey;
        char[] password = System.getProperty("gateway.keyStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("gateway.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/", this);
        server.start();
        tunnel(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), server.getAddress().getPort());
    }

    /** Starts the gateway on this port once; later calls give the running one. */
    public static synchronized GatewayStub start(int port) throws IOException, GeneralSecurityException {
        if (running == null) {
            running = new GatewayStub(port, System.getProperty("gateway.secretKey", ""));
        }
        return running;
    }

    /** Answers each CONNECT on the proxy port and tunnels it to the HTTPS server's port. */
    private static void tunnel(final ServerSocket proxy, final int target) {
        background(() -> {
            while (true) {
                Socket client = proxy.accept();
                InputStream request = client.getInputStream();
                // the CONNECT request ends with a blank line
                for (int b, last = 0; (b = request.read()) >= 0 && (last = last << 8 | b) != 0x0d0a0d0a; ) {
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket server = new Socket("127.0.0.1", target);
                copy(request, server.getOutputStream());
                copy(server.getInputStream(), client.getOutputStream());
            }
        });
    }

    /** Copies in to out until either side closes, then closes both. */
    private static void copy(final InputStream in, final OutputStream out) {
        background(() -> {
            try (in; out) {
                in.transferTo(out);
            }
        });
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void background(final Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // a socket closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The last form received on a path such as /api/client/notify.zone, or null. */
    public synchronized Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer;
        try {
            synchronized (this) {
                lastForms.put(path, form);
                answer = answer(path, form);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> f) throws JSONException {
        JSONObject ok = new JSONObject().put("code", 0);
        String openid = f.get("openid");
        int balance = balances.getOrDefault(openid, 0);
        switch (path) {
            case "/api/client/bind.session": {
                if (isEmpty(f.get("channel_user_id")) || isEmpty(f.get("channel_token"))) {
                    return error(40001, "缺少渠道帐号或token");
                }
                String key = f.get("channel_id") + "/" + f.get("channel_user_id");
                String userId = userIds.get(key);
                if (userId == null) {
                    userId = String.valueOf(100000 + nextId++);
                    userIds.put(key, userId);
                }
                sessions.add(userId + "/" + f.get("channel_token"));
                return ok.put("user_id", userId).put("channel_user_id", f.get("channel_user_id"));
            }
            case "/api/client/add.pay.order": {
                if (isEmpty(f.get("out_trade_no")) || isEmpty(f.get("amount"))) {
                    return error(40002, "缺少订单号或金额");
                }
                String orderNo = "BS" + (nextId++);
                return ok.put("order_no", orderNo)
                        .put("notify_url", "https://sdk-gateway.example/notify/" + orderNo)
                        .put("return_url", "https://sdk-gateway.example/return/" + orderNo);
            }
            case "/api/client/notify.zone":
                return ok;
            case "/api/client/add.tencent.order":
                return ok.put("order_no", "TX" + (nextId++)).put("result", 0);
            case "/api/client/tencent.balance.m":
                return ok.put("result", 0).put("balance", balance);
            case "/api/client/tencent.present.m":
                balance += Integer.parseInt(f.get("presenttimes"));
                balances.put(openid, balance);
                return ok.put("result", 0).put("balance", balance);
            case "/api/client/tencent.pay.m": {
                int amt = Integer.parseInt(f.get("amt"));
                if (amt > balance) {
                    return ok.put("result", 1004).put("balance", balance);
                }
                balances.put(openid, balance - amt);
                return ok.put("result", 0).put("balance", balance - amt);
            }
            case "/api/server/session.verify": {
                Map<String, String> signed = new TreeMap<>(f);
                String sign = signed.remove("sign");
                StringBuilder text = new StringBuilder();
                for (String value : signed.values()) {
                    text.append(value);
                }
                if (sign == null || !sign.equals(md5(text + secretKey))) {
                    return error(40003, "签名错误");
                }
                return ok.put("session_status",
                        sessions.contains(f.get("user_id") + "/" + f.get("channel_token")));
            }
            default:
                return null;
        }
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
