package com.callevex.manager;

import static com.hx.game.ttamj.huawei.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callevex.manager.huawei.BannerLoader;
import com.game.main.BaseMain;
import com.huawei.hms.ads.StandIn;
import com.huawei.hms.ads.banner.BannerView;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.backend.Backend;
import com.xy.utils.SpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The banner and its rules. Instrumented, the ads' 500 ms throttles read Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callevex.manager", "com.xy.utils"})
public class BannerTest {

    /** The game's showBanner puts the configured banner at the bottom; closeBanner takes it off. */
    @Test
    public void bannerShownThenClosed() throws Exception {
        BaseMain main = main(null); // sdkType 0: HuaweiSdk -> BannerLoader
        SdkManager.getInstance().showBanner();
        idle(0);
        assertTrue(shown(main).contains("Ad banner01"));
        // The show record reaches the backend asynchronously, so the test waits for it.
        waitFor(() -> records("banner", "show") == 1);
        SdkManager.getInstance().closeBanner();
        // closeBanner removes the view rather than hiding it.
        assertTrue(all(main.getWindow().getDecorView(), BannerView.class).isEmpty());
    }

    /** sdkType 0..5 picks the banner: system banner, native banner (1-3), cross banner (4), system banner (5). */
    @Test
    public void sdkTypePicksTheBanner() throws Exception {
        for (int type = 0; type <= 5; type++) {
            BaseMain main = main(game("sdkType", type));
            SdkManager.getInstance().showBanner();
            idle(0);
            String msg = "sdkType " + type;
            // Exactly one kind per sdkType: banner01 for 0 and 5, natbanner01 for 1 to 3, the
            // cross layout for 4.
            assertEquals(msg, type == 0 || type == 5, shown(main).contains("Ad banner01"));
            assertEquals(msg, type >= 1 && type <= 3, shown(main).contains("Ad natbanner01"));
            assertEquals(msg, type == 4, view(main, "view_bannercross_lay") != null);
            SdkManager.getInstance().closeBanner(); // a cross banner would scroll without end
        }
    }

    /** A failed load shows the cross banner when bannercross is on; else it retries, three failures at most. */
    @Test
    public void failedBannerFallsBackToCrossOrRetriesThreeTimes() throws Exception {
        for (int type : new int[] {0, 1}) { // BannerLoader, BannerNatLoader
            BaseMain main = main(game("sdkType", type));
            // Every load in this run fails with code 3.
            StandIn.failCode = 3;
            SdkManager.getInstance().showBanner();
            // Twelve steps of 600 ms leave room for more than three tries, so the count must stop
            // at three by rule.
            for (int i = 0; i < 12; i++) later();
            assertEquals("sdkType " + type, 3, count((type == 0 ? "" : "native") + "banner_request,unknown"));
            assertNull(view(main, "view_bannercross_lay"));
        }
        // last: the cross banner scrolls without end after 200 ms
        BaseMain main = main(game("bannercross", 1));
        StandIn.failCode = 3;
        SdkManager.getInstance().showBanner();
        idle(0);
        assertNotNull(view(main, "view_bannercross_lay"));
        assertTrue(all(main.getWindow().getDecorView(), BannerView.class).isEmpty());
    }

    /** In landscape: the system banner loads again every refTime s; a container that is no RelativeLayout gets it too. */
    @Test
    public void systemBannerRefreshesAndFitsAnyContainer() throws Exception {
        // The landscape qualifier applies to the activity started next.
        RuntimeEnvironment.setQualifiers("+land");
        BaseMain main = main(null); // refTime 30
        SdkManager.getInstance().showBanner();
        idle(0);
        // 30 s later comes one refresh, so two requests in all.
        idle(30_000);
        assertEquals(2, count("banner_request,unknown"));
        assertTrue(shown(main).contains("Ad banner01"));

        // Moves past the throttle before loading again directly.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FrameLayout box = new FrameLayout(main);
        // A FrameLayout container must still receive the banner.
        BannerLoader.getInstance(main).load(box, "banner01");
        assertEquals(1, box.getChildCount());
    }

    /** The native banner refreshes every refTime s; every bnrate-th show is taller, bnCount times a day. */
    @Test
    public void nativeBannerRefreshesAndGrowsEveryBnrateShow() throws Exception {
        BaseMain main = main(game("sdkType", 1)); // superh: bnrate 3, bnCount 2, bannerh 20
        SdkManager.getInstance().showBanner();
        idle(0);
        List<Integer> heights = new ArrayList<>();
        for (int show = 1; show <= 9; show++) {
            View banner = view(main, "native_banner_lay");
            heights.add(banner.getLayoutParams().height);
            // 31 s is just past one refTime of 30 s, so each step is one refresh.
            idle(31_000);
            assertNotSame(banner, view(main, "native_banner_lay"));
        }
        int h = heights.get(0);
        // Shows 3 and 6 are taller. Show 9 is not, because the day's bnCount of 2 is used up.
        assertEquals(Arrays.asList(h, h, h + 20, h, h, h + 20, h, h, h), heights);
        // The day's count of tall shows is kept under "bnbanner".
        assertEquals(2, SpUtils.getInt(main, "bnbanner"));
        // The first load plus nine refreshes make ten requests.
        assertEquals(10, count("nativebanner_request,unknown"));
    }

    /** The native banner's close hides it until the next refresh; a failed refresh shows the last ad again. */
    @Test
    public void nativeBannerCloseAndFailedRefresh() throws Exception {
        BaseMain main = main(game("sdkType", 1));
        SdkManager.getInstance().showBanner();
        idle(0);
        view(main, "native_banner_close").performClick();
        assertFalse(shown(main).contains("Ad natbanner01"));
        StandIn.failCode = 3;
        // The refresh fails, yet the last ad shows again even though it was closed.
        idle(31_000);
        assertTrue(shown(main).contains("Ad natbanner01"));
        // A failed refresh still counts as a request, two in all.
        assertEquals(2, count("nativebanner_request,unknown"));
    }

    // helpers of the ad tests

    /** BaseMain on a seeded config; throttles cleared and, as on a device, a second on the clock first. */
    public static BaseMain main(Consumer<JSONObject> edit) throws Exception {
        seed(edit);
        // Moves the clock past the 500 ms throttles that the previous test's calls set.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Field last = com.xy.utils.Utils.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        // -1 is the "no call accepted yet" value, so the first tap of a test is never rejected.
        last.setLong(null, -1);
        return startMain();
    }

    /** 600 ms pass (past the throttles), then the next task due runs: one ad callback at a time. */
    public static void later() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // A next time of 0 means nothing is scheduled. Only a task already due runs, so each call
        // fires at most one callback.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        if (next > 0 && next <= SystemClock.uptimeMillis()) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(com.callevex.util.Utils.getfindId(activity, id));
    }

    /** Texts of the TextViews on screen. */
    public static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView t : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown()) texts.add(t.getText().toString());
        }
        return texts;
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        // Depth first, a parent before its children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Umeng events kept by the stand-in (setRecord sends "type_action,location"). */
    public static int count(String event) {
        // Each event is the string "type_action,location". A frequency of 0 means none was sent.
        return Collections.frequency(UMGameAgent.events, event);
    }

    /** Ad records the backend got with this type and action. */
    public static int records(String type, String action) {
        int n = 0;
        for (Backend.Req r : backend.requests("/app/events/adRecord")) {
            // Matches the JSON text, so the body must write "type":"…" without spaces.
            if (r.body.contains("\"type\":\"" + type + "\"") && r.body.contains("\"action\":\"" + action + "\"")) n++;
        }
        return n;
    }
}
