/*
 * Runs HTTP requests on a pool of three daemon threads and posts each outcome back to the main
 * looper. Every public request method builds a query map and an optional body, then goes through
 * request, which calls fetch on a worker thread. request then posts onSuccess with the body or
 * OnFailure with the exception message. fetch appends the query to the URL, sends any body as
 * UTF-8 JSON and reads the whole answer as UTF-8. The singleton and its pool last for the life of
 * the process.
 */
package com.xy.httpreq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.main.CmgameApplication;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** HTTP requests off the main thread; callbacks come on the main thread. */
public class HttpReqUtils {
    private static HttpReqUtils instance;
    /**
     * At most three requests run at once, and the rest wait in the queue. Daemon threads do not
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpReqUtils");
        t.setDaemon(true);
        return t;
    });
    /**
     * Bound to the main looper, so the callbacks run on the main thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface HttpCallBack {
        void onSuccess(String result);

        void OnFailure(String error);
    }

    /**
     * synchronized so that first calls from a worker thread and from the main thread share one
     * instance.
     */
    public static synchronized HttpReqUtils getInstance() {
        if (instance == null) {
            instance = new HttpReqUtils();
        }
        return instance;
    }

    public void GetReq(String url, Map<String, String> params, HttpCallBack cb) {
        // The params go straight into the URL, and null params add nothing.
        request("GET", url, params, null, cb);
    }

    /** sign: adds nonceStr, time and the device's uniqueId to the query. */
    public void GetReq(String url, Map<String, String> params, boolean sign, HttpCallBack cb) {
        // Copies the map so signing leaves the caller's map unchanged. For example, {"a":"1"} with
        // sign becomes a, nonceStr, time and uniqueId.
        Map<String, String> query = new HashMap<>();
        if (params != null) query.putAll(params);
        if (sign) {
            query.put("nonceStr", SignUtils.getNonceStr());
            query.put("time", "" + SignUtils.getTime());
            query.put("uniqueId", getUniqueID(CmgameApplication.mContext));
        }
        // HashMap iteration order decides the order of the query pairs.
        request("GET", url, query, null, cb);
    }

    public void PostReq(String url, String body, HttpCallBack cb) {
        request("POST", url, null, body, cb);
    }

    public void postEvent(String url, int eventId, int pos, String body, HttpCallBack cb) {
        Map<String, String> query = new HashMap<>();
        // eventId and pos travel in the query, while body carries the JSON payload.
        query.put("eventId", "" + eventId);
        query.put("pos", "" + pos);
        request("POST", url, query, body, cb);
    }

    public void postEvent(String url, String json, String progress, HttpCallBack cb) {
        Map<String, String> query = new HashMap<>();
        query.put("progress", progress);
        request("POST", url, query, json, cb);
    }

    public void postEvent(String url, String body, HttpCallBack cb) {
        // Like PostReq: the body is sent with no query.
        request("POST", url, null, body, cb);
    }

    public void postConsumeOutputEvent(String url, String body, HttpCallBack cb) {
        request("POST", url, null, body, cb);
    }

    /** A random id made once and kept. */
    public String getUniqueID(Context ctx) {
        // Created once and then reused from storage; clearing the app data makes a new id.
        String id = SpUtils.getStr(ctx, "uniqueId");
        if (Utils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtils.put(ctx, "uniqueId", id);
        }
        return id;
    }

    private void request(final String method, final String url, final Map<String, String> query,
                         final String body, final HttpCallBack cb) {
        executor.execute(() -> {
            try {
                final String result = fetch(method, url, query, body);
                handler.post(() -> cb.onSuccess(result));
            } catch (final Exception e) {
                // A null exception message arrives as "null", and a bad status arrives as text
                // such as "HTTP 404".
                handler.post(() -> cb.OnFailure(String.valueOf(e.getMessage())));
            }
        });
    }

    /** Body text of a 2xx answer; throws for any other status. */
    private static String fetch(String method, String url, Map<String, String> query, String body) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        try {
            // 15 second limits for connecting and reading. A timeout throws and so reaches
            // OnFailure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            // With no body, no output stream is opened and no Content-Type is set, so a POST with
            // a null body sends no payload.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request when it has not been sent yet.
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 throws, and the error body is never read.
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // Reads in 4 KB chunks until the end of the stream, then decodes all the bytes at
                // once. A UTF-8 character split across two chunks therefore still decodes
                // correctly.
                int n;
                while ((n = in.read(b)) != -1) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } finally {
            // Being in finally, disconnect runs both after a normal read and after a thrown
            // status.
            conn.disconnect();
        }
    }
}
