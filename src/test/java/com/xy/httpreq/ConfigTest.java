/*
 * Checks how HttpjsonUtils.gethttp chooses between the cached config in SpUtils "loginjson", a new
 * request and the built-in default HttpjsonUtils.jsonstr, and what Configure then answers. Each
 * test writes the SpUtils keys it needs ("httplasttime", "inAudits", "loginjson") and then calls
 * restart, which acts like a cold start. requested() takes the stored "uniqueId" as the sign that
 * a request was built. loginDataAES shows whether the default was stored.
 */
package com.xy.httpreq;

import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.game.main.CmgameApplication;
import com.hx.game.ttamj.huawei.TestApp;
import com.xy.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context ctx = CmgameApplication.mContext;

    /** The start's gethttp over the cached config, then fresh HttpjsonUtils. */
    private static void restart() throws Exception {
        // reset nulls HttpjsonUtils' static instance, so getInstance builds a new one that reads
        // SpUtils afresh.
        TestApp.reset();
        HttpjsonUtils.getInstance().gethttp();
    }

    private static long hoursAgo(int h) {
        // The long literal keeps the product in long: for h = 2, 2 * 3,600,000 = 7,200,000 ms.
        return System.currentTimeMillis() - h * 3600_000L;
    }

    private String kept(String key) {
        return SpUtils.getStr(ctx, key);
    }

    /** A signed login request stores the device's uniqueId when it is built: no id, no request. */
    private boolean requested() {
        // An empty uniqueId means no request was built.
        return !kept("uniqueId").isEmpty();
    }

    /** A fresh cached config is used without a request; Configure and HttpjsonUtils answer from it. */
    @Test
    public void cachedConfigAnswers() throws Exception {
        seed(TestApp.game("interShowCount", 4));
        restart();
        // seed has just stamped httplasttime, so the cache is fresh and nothing is requested.
        assertFalse(requested());
        assertEquals(TestApp.backend.url(), Configure.getString(ctx, "rooturl"));
        assertEquals(4, Configure.getInt(ctx, "interShowCount"));
        assertTrue(Configure.isOpen(ctx, "isFloat"));
        assertFalse(Configure.isOpen(ctx, "bannercross"));
        assertTrue(HttpjsonUtils.getInstance().getBoolean("ad_track_log"));
        assertTrue(Configure.isCross() && Configure.isCrossBanner() && Configure.isCroosFloat());
        assertEquals(3, Configure.isSuperh("bnrate"));
        assertEquals(3, Configure.getAscribeto("ckcount"));
        assertEquals(4, HttpjsonUtils.getInstance().getDataPlay().length());
        assertEquals("100000001", Configure.getIdModel("huawei").getAppid());
        assertEquals("banner01", Configure.getIdModel("huawei").getBid());
        // missing keys
        assertEquals(-1, Configure.getInt(ctx, "nothing"));
        assertEquals("", Configure.getString(ctx, "nothing"));
        assertEquals(0, Configure.getAscribeto("nothing"));
    }

    /** Cache interval "sp": stale -> request (fails here: the cache stays in use, no default); audit mode 3 -> none. */
    @Test
    public void refreshAfterInterval() throws Exception {
        seed();
        String cache = kept("loginjson");

        // One hour ago plus 5 s is 3595 s old, under the 3600 s interval, so the cache is used and
        // the stamp is left alone (checked to within 100 ms).
        SpUtils.put(ctx, "httplasttime", hoursAgo(1) + 5000); // within sp 3600 s
        restart();
        assertFalse(requested());
        assertEquals(hoursAgo(1) + 5000, (long) SpUtils.getKey(ctx, "httplasttime", 0L), 100);

        // 3605 s old is stale, but inAudits 3 still stops the request. The stamp is renewed to
        // now, httpislogin becomes false and no default is stored.
        SpUtils.put(ctx, "httplasttime", hoursAgo(1) - 5000);
        SpUtils.put(ctx, "inAudits", 3);
        restart();
        assertFalse(requested());
        assertEquals(System.currentTimeMillis(), (long) SpUtils.getKey(ctx, "httplasttime", 0L), 1000);
        assertFalse((boolean) SpUtils.getKey(ctx, "httpislogin", true));
        assertEquals("", kept("loginDataAES"));

        // Two hours old with inAudits 0 is stale and not blocked, so a request is built and the
        // stamp renewed.
        SpUtils.put(ctx, "httplasttime", hoursAgo(2));
        SpUtils.put(ctx, "inAudits", 0);
        restart();
        assertTrue(requested());
        assertEquals(System.currentTimeMillis(), (long) SpUtils.getKey(ctx, "httplasttime", 0L), 1000);
        // HttpReqUtils keeps its pool in a private field; once every submitted task has completed,
        // the failure has been handled and its callback posted.
        Field executor = HttpReqUtils.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(HttpReqUtils.getInstance());
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount()); // failed, its callback posted
        // Runs that posted callback on the main looper before the checks below.
        TestApp.idle(0);
        // After the failed refresh, no default is stored and the cached config stays in use,
        // unchanged.
        assertEquals("", kept("loginDataAES"));
        assertEquals(TestApp.backend.url(), Configure.getString(ctx, "rooturl"));
        assertEquals(cache, kept("loginjson"));
    }

    /** No cache -> request, failing -> default; no cache in audit mode 3 or a broken cache -> default, no request. */
    @Test
    public void fallbacksWithoutUsableCache() throws Exception {
        // Without seed, nothing is cached, so the start has to request.
        TestApp.reset();
        HttpjsonUtils.getInstance().gethttp();
        assertTrue(requested());
        // The request fails, and the default is stored once the callback has run.
        waitFor(() -> HttpjsonUtils.jsonstr.equals(kept("loginDataAES")));
        // The default is not written back as a cached config.
        assertEquals("", kept("loginjson"));

        SpUtils.clear(ctx);
        // An empty cache under inAudits 3 gives the default at once, with no request.
        SpUtils.put(ctx, "inAudits", 3);
        restart();
        assertEquals(HttpjsonUtils.jsonstr, kept("loginDataAES"));
        assertFalse(requested());

        SpUtils.clear(ctx);
        // A cached value that does not decode is treated as no cache: default, no request and no
        // stamp (0 is the read's fallback).
        SpUtils.put(ctx, "loginjson", "0BAD");
        restart();
        assertEquals(HttpjsonUtils.jsonstr, kept("loginDataAES"));
        assertFalse(requested());
        assertEquals(0L, SpUtils.getKey(ctx, "httplasttime", 0L));
    }

    /** Test mode (SpUtils "isTest" 1) swaps in the test ad ids, keeping the appid. */
    @Test
    public void testIdSwitch() throws Exception {
        seed();
        // isTest is read on each getIdModel call, so setting it back to 0 below brings the real
        // spot id back.
        SpUtils.put(ctx, "isTest", 1);
        AdIdModel ids = Configure.getIdModel("huawei");
        assertEquals("100000001", ids.getAppid());
        assertEquals("testw6vs28auh3", ids.getBid());
        assertTrue(ids.getNativeid().startsWith("test"));
        // In test mode the spot id is empty.
        assertEquals("", ids.getHuaweispoid());
        SpUtils.put(ctx, "isTest", 0);
        assertEquals("hwspot01", Configure.getIdModel("huawei").getHuaweispoid());
    }
}
