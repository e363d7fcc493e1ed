package com.hx.game.ttamj.huawei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.main.BaseMain;
import com.game.main.CmgameApplication;
import com.xy.backend.Backend;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Test helpers: the backend stand-in, the seeded config, the app's singletons reset, waiting. */
public final class TestApp {
    /**
     * Created by the first seed and then kept for the whole JVM. Each seed clears its recorded
     * requests.
     */
    public static Backend backend;

    /** The singletons of the app and of the stand-ins, emptied before each test. */
    private static final String[] SINGLETONS = {
            "com.xy.httpreq.HttpjsonUtils", "com.xy.httpreq.AdReqUtils", "com.xy.httpreq.HttpReqUtils",
            "com.callevex.manager.SdkManager", "com.callevex.manager.HuaweiSdk", "com.callevex.manager.HuaweiNatSdk",
            "com.callevex.manager.HuaweiNatSdk2", "com.callevex.manager.HuaweiNatSdk3", "com.callevex.manager.HuaweiCrossSdk",
            "com.callevex.manager.HuaweiRewardSdk", "com.callevex.manager.huawei.BannerLoader",
            "com.callevex.manager.huawei.BannerNatLoader", "com.callevex.manager.huawei.InterLoader",
            "com.callevex.manager.huawei.NativeLoader", "com.callevex.manager.huawei.NativeLoader2",
            "com.callevex.manager.huawei.NativeLoader3", "com.callevex.manager.huawei.SplashNative",
            "com.callevex.manager.huawei.CustomNative", "com.callevex.video.common.VideoADManager",
            "com.callevex.cross.BannerCrossView", "com.callevex.cross.SpotsCrossView", "com.callevex.cross.ExitCrossView",
            "com.callevex.cross.FloatCrossView", "com.callevex.cross.CustemRecyclerView",
            "com.xy.floatview.MenuViewPopupWindow", "com.xy.floatview.FloatUtils", "com.xy.customview.ViewUtils",
            "com.xy.utils.Utils", "com.callevex.protocol.SharedInfoService", "com.util.EventLog",
    };

    private TestApp() {
    }

    /**
     * Resets the app's singletons, starts the backend stand-in once and seeds the cached config the way a
     * run does: AES-encoded in SpUtils "loginjson", "rooturl" pointing at the stand-in. The edit may change
     * the config's data object first. Then the config is loaded as the start loads it.
     */
    public static void seed(Consumer<JSONObject> edit) throws Exception {
        // The singletons are emptied first, so the load below runs in fresh instances instead of
        // ones still holding the previous test's config.
        reset();
        // The data path is relative to the working directory, so the tests must run from the
        // module root.
        if (backend == null) backend = new Backend(new File("stubs/backend/data"));
        // Request counts therefore start at zero after every seed.
        backend.requests.clear();
        config(edit);
    }

    /** The config as a refresh caches it (the edit may change its data object first), then loaded. */
    public static void config(Consumer<JSONObject> edit) throws Exception {
        JSONObject config = new JSONObject(backend.config());
        // getJSONObject throws when the config has no data object. The edit changes that object in
        // place, before it is serialised.
        if (edit != null) edit.accept(config.getJSONObject("data"));
        SpUtils.put(CmgameApplication.mContext, "loginjson", AES.encode(config.toString()));
        // A write time of now marks the cached config as fresh, so gethttp uses it without sending
        // a login request.
        SpUtils.put(CmgameApplication.mContext, "httplasttime", System.currentTimeMillis());
        HttpjsonUtils.getInstance().gethttp();
    }

    public static void seed() throws Exception {
        seed(null);
    }

    /** Sets one gameConfig value of the seeded config. */
    public static Consumer<JSONObject> game(String key, Object value) {
        return data -> {
            try {
                data.getJSONObject("gameConfig").put(key, value);
            } catch (Exception e) {
                // A Consumer cannot throw checked exceptions, so a config without gameConfig fails
                // here as an unchecked exception.
                throw new IllegalStateException(e);
            }
        };
    }

    /** BaseMain started as SplashActivity starts it, with the config seeded. */
    public static BaseMain startMain() {
        // This does not seed the config itself; call seed first.
        return Robolectric.buildActivity(BaseMain.class).setup().get();
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs whatever falls due. idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (background requests call back through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about 5 s of wall time. The sleep lets
        // background threads progress, and idle runs the callbacks they post.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static int requests(String path) {
        return backend.requests(path).size();
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final fields are written; final ones are skipped.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                // A static of the class's own type is nulled, so the next getInstance builds a new
                // object. A long named lastClickTime is set back to 0.
                if (f.getType() == c) f.set(null, null);
                else if (f.getType() == long.class && f.getName().equals("lastClickTime")) f.setLong(null, 0);
            }
        }
        // These three are looked up with getField, so they must stay public. The fields below are
        // private and need setAccessible.
        Class<?> sdk = Class.forName("com.callevex.manager.SdkManager");
        sdk.getField("isFirstInter").setBoolean(null, true);
        sdk.getField("interCout").setInt(null, 0);
        sdk.getField("isshowspot").setBoolean(null, false);
        Field count = Class.forName("com.xy.customview.ViewUtils").getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(null, 0);
        Field dialog = Class.forName("com.xy.floatview.FloatUtils").getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // the stand-ins: fill on, unpaid, signed out, nothing kept
        com.huawei.hms.ads.StandIn.failCode = 0;
        com.huawei.hms.iap.StandIn.paid = false;
        com.huawei.hms.iap.StandIn.failCode = 0;
        com.huawei.hms.support.hwid.StandIn.signedIn = false;
        com.huawei.hms.jos.games.buoy.BuoyClient.shown = false;
        com.umeng.analytics.game.UMGameAgent.events.clear();
        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.calls.clear();
        // The map is cleared in place, so everything holding a reference to it sees it empty.
        Field owned = com.huawei.hms.iap.IapClient.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((java.util.Map<?, ?>) owned.get(null)).clear();
    }

    /** True when the tap asks to end the process: System.exit, turned here into an exception the test catches. */
    public static boolean exits(Runnable tap) {
        // The test JVM must allow a security manager to be installed, or setSecurityManager throws
        // here.
        SecurityManager before = System.getSecurityManager();
        // checkPermission grants everything, so the finally block may install the previous manager
        // again. Only checkExit refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap.run();
            // The tap finished without asking to exit. Exceptions other than SecurityException
            // pass on to the test.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Runs even when the tap throws, so code running after this can exit normally again.
            System.setSecurityManager(before);
        }
    }

    public static <T extends Activity> T activity(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }
}
