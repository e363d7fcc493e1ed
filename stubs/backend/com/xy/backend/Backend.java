// Stand-in for the project's backend (AdReqUtils' /app and /api endpoints, the login config, the cross
// panels' images): a small HTTP server on 127.0.0.1 for runs and tests, working from the request and
// from the config and goods files in its data folder.
package com.xy.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.utils.AES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class Backend {
    /** One request as it reached the server; body AES-decoded where the app encodes it. */
    public static class Req {
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Req(String path, Map<String, String> query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    /** Orders by orderSn, as createLocalOrder made them and later calls updated them. */
    public final Map<String, JSONObject> orders = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private final AtomicLong orderNumber = new AtomicLong(System.currentTimeMillis() / 1000);
    private final File data;
    private final HttpServer server;

    public Backend(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The login config of the data folder, its "{root}" pointing at this server. */
    public String config() throws IOException {
        return read("config.json").replace("{root}", url());
    }

    public List<Req> requests(String path) {
        List<Req> list = new ArrayList<>();
        synchronized (requests) {
            for (Req r : requests) if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (path.startsWith("/app/payment/")) body = AES.decode(body);
        requests.add(new Req(path, query, body));
        try {
            if (path.startsWith("/img/")) {
                File f = new File(data, path.substring(1));
                send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            send(ex, 200, answer(path, query, body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String path, Map<String, String> query, String body) throws Exception {
        switch (path) {
            case "/app/login/login/v5":
                return AES.encode(config());
            case "/app/downloadLink":
                return AES.encode(new JSONObject().put("code", 200)
                        .put("msg", "market://details?id=" + query.get("pkgName")).toString());
            case "/api/goods/getGameGoodsByAId": {
                JSONObject goods = new JSONObject(read("goods.json")).optJSONObject(String.valueOf(query.get("actionId")));
                if (goods == null) return ok(404, null);
                return ok(200, AES.encode(goods.toString()));
            }
            case "/app/payment/createLocalOrder": {
                JSONObject order = new JSONObject(body);
                String orderSn = "SN" + orderNumber.incrementAndGet();
                order.put("orderSn", orderSn).put("status", 0);
                orders.put(orderSn, order);
                return ok(200, AES.encode(new JSONObject().put("orderSn", orderSn).toString()));
            }
            case "/app/payment/queryOrderInfo": {
                JSONObject order = orders.get(query.get("orderSn"));
                return order == null ? ok(404, null) : ok(200, AES.encode(order.toString()));
            }
            case "/app/payment/upAppOrderStatus":
            case "/app/payment/bindThreeOrder": {
                JSONObject change = new JSONObject(body);
                JSONObject order = orders.get(change.optString("orderSn"));
                if (order == null) return ok(404, null);
                if (change.has("status")) order.put("status", change.getInt("status"));
                if (change.has("threeId")) order.put("threeId", change.getString("threeId"));
                return ok(200, null);
            }
            default:
                return ok(path.startsWith("/app/") ? 200 : 404, null);
        }
    }

    private static String ok(int code, String data) throws Exception {
        JSONObject o = new JSONObject().put("code", code);
        if (data != null) o.put("data", data);
        return o.toString();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
