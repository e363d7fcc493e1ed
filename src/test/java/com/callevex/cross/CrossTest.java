package com.callevex.cross;

import static com.callevex.manager.BannerTest.*;
import static com.hx.game.ttamj.huawei.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.manager.SdkManager;
import com.game.main.BaseMain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

/** Cross-promotion and the taps' detailType branches. Panels scroll without end after 200 ms: close first. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callevex.manager", "com.xy.utils"})
public class CrossTest {

    /** Cross banner and cross spots (sdkType 4), the exit panel on back, the float panel from the buoy. */
    @Test
    public void panelsShowTheGames() throws Exception {
        // sdkType 4 makes the banner and the spot the cross ones.
        BaseMain main = main(game("sdkType", 4));
        SdkManager.getInstance().showBanner();
        idle(0);
        assertGames(main, "view_bannercross_ry");
        // The banner is closed straight away, before its endless scroll starts.
        SdkManager.getInstance().closeBanner();
        assertNull(view(main, "view_bannercross_lay"));

        SdkManager.getInstance().showSpot();
        idle(0);
        assertGames(main, "view_spotscross_ry");
        view(main, "view_spotscross_dismss").performClick();
        assertNull(view(main, "view_spotscross_lay"));

        // Back shows the exit panel instead of finishing, as checked below.
        main.onBackPressed();
        idle(0);
        assertGames(main, "view_exitcross_ry");
        view(main, "view_exitcross_dismsss").performClick();
        assertNull(view(main, "view_exitcross_lay"));
        assertFalse(main.isFinishing());

        BuoyView buoy = all(main.getWindow().getDecorView(), BuoyView.class).get(0);
        // DOWN and UP at the same point with no move between them make a tap, not a drag.
        buoy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // tap at the left
        buoy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(0);
        assertGames(main, "view_floatcross_ry");
        assertTrue(view(main, "view_floatcross_dismss_left").isShown()); // docked on the buoy's (left) side
        view(main, "view_floatcross_dismss_left").performClick();
        assertFalse(view(main, "view_floatcross_lay").isShown());
    }

    /** Dragged up or down past its parent's edge, the buoy stops at that edge. */
    @Test
    public void buoyDragStopsAtTheEdges() throws Exception {
        BaseMain main = main(null);
        idle(0);
        BuoyView buoy = all(main.getWindow().getDecorView(), BuoyView.class).get(0);
        // This is the largest y that keeps the buoy inside its parent.
        int bottom = ((View) buoy.getParent()).getHeight() - buoy.getHeight();
        // Pressed at y 180, then moved far above and far below, so both clamps are reached.
        buoy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 180, 0));
        buoy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -500, 0));
        assertEquals(0, buoy.getY(), 0);
        buoy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        assertEquals(bottom, buoy.getY(), 0);
    }

    /** A recreated activity (first one finished) gets the float buoy and the banner, spot and exit panels itself. */
    @Test
    public void panelsFollowTheCurrentActivity() throws Exception {
        BaseMain main = main(game("sdkType", 4));
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                main.finish();
                // As in main, a second passes before the new activity starts.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                main = startMain();
            }
            // The new activity gets exactly one buoy of its own.
            assertEquals(1, all(main.getWindow().getDecorView(), BuoyView.class).size());
            SdkManager.getInstance().showBanner();
            idle(0);
            assertNotNull(view(main, "view_bannercross_lay"));
            SdkManager.getInstance().closeBanner();
            SdkManager.getInstance().showSpot();
            idle(0);
            assertNotNull(view(main, "view_spotscross_lay"));
            view(main, "view_spotscross_dismss").performClick();
            main.onBackPressed();
            // There is no idle here: the exit panel must be there as soon as back is pressed.
            assertNotNull(view(main, "view_exitcross_lay"));
            view(main, "view_exitcross_dismsss").performClick();
        }
    }

    /** Without games no panel shows (back then exits at once: ExitTest). */
    @Test
    public void withoutGamesNothingShows() throws Exception {
        // Removing dataPlay leaves the recommend data with no games.
        BaseMain main = main(game("sdkType", 4).andThen(d -> d.optJSONObject("recommendGameData").remove("dataPlay")));
        SdkManager.getInstance().showBanner();
        SdkManager.getInstance().showSpot();
        idle(0);
        assertNull(view(main, "view_bannercross_lay"));
        assertNull(view(main, "view_spotscross_lay"));
    }

    /**
     * Item taps by detailType: 100 opens its link if the app is installed, 200 opens CrossWebActivity, 201
     * opens its link; others launch the installed app, or else open the download link the backend gives and
     * report the extend record. Every tap hides the item's dot and counts a click.
     */
    @Test
    public void itemTapsFollowDetailType() throws Exception {
        BaseMain main = main(game("sdkType", 4));
        String root = backend.url();
        // First round: nothing is installed, so no label shows the installed text.
        tapAllGames(main, 0);
        // Only the game that is not installed and has another detailType asks the backend for a
        // download link.
        waitFor(() -> requests("/app/downloadLink") == 1);
        List<String> opened = new ArrayList<>();
        // The market link opens only after the download-link reply, so the test waits for it.
        waitFor(() -> opened(main, opened).contains("market://details?id=com.example.download"));
        assertTrue(opened.containsAll(Arrays.asList("web " + root + "/page/g2.html", "example://open/g3")));
        // detailType 100 with its app not installed opens nothing.
        assertFalse(opened.contains("example://open/g1"));
        String query = backend.requests("/app/downloadLink").get(0).query.toString();
        String caller = "callerPkgName=" + main.getPackageName();
        // The request names the package, its detailType 300 and the calling app.
        for (String part : new String[] {"pkgName=com.example.download", "detailType=300", caller}) {
            assertTrue(query, query.contains(part));
        }
        waitFor(() -> requests("/app/events/extendRecord") == 1);
        String body = backend.requests("/app/events/extendRecord").get(0).body;
        // The record carries the adid 4, the banner location and the game g4.
        for (String part : new String[] {"\"adid\":\"4\"", "\"location\":\"banner\"", "\"targetUniqueGame\":\"g4\""}) {
            assertTrue(body, body.contains(part));
        }

        // Installed, g1 opens its link and the download game is launched.
        install(main, "com.example.installed");
        install(main, "com.example.download");
        opened.clear();
        tapAllGames(main, 2);
        opened(main, opened);
        assertTrue(opened.containsAll(Arrays.asList("example://open/g1", "web " + root + "/page/g2.html",
                "example://open/g3", "launch com.example.download")));
        // Still one request: an installed app is launched without asking the backend.
        assertEquals(1, requests("/app/downloadLink"));
        // Two rounds of four taps give eight counted clicks.
        assertEquals(8, count("cross_banner_onclick,unknown"));
    }

    /** Shows the cross banner, taps each of the four games once (time passing between taps), closes it. */
    private static void tapAllGames(BaseMain main, int installedApps) {
        SdkManager.getInstance().showBanner();
        idle(0);
        ViewGroup list = (ViewGroup) view(main, "view_bannercross_ry");
        int installed = 0;
        for (int i = 0; i < 4; i++) { // consecutive items: the four games
            View item = list.getChildAt(i);
            TextView label = item.findViewById(id(main, "adapter_viewscross_txt"));
            // Counts the items whose label shows the installed-app text.
            if ("点击打开".contentEquals(label.getText())) installed++;
            // 600 ms between taps clears the 500 ms isFastClick throttle, so no tap is dropped.
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            item.findViewById(id(main, "adapter_viewscross_img")).performClick();
            // The tap must hide the item's red dot.
            assertFalse(item.findViewById(id(main, "adapter_viewscross_state")).isShown());
        }
        assertEquals(installedApps, installed);
        SdkManager.getInstance().closeBanner();
    }

    /** The panel's list holds bound items (the float one fits three), each game untapped (red dot). */
    private static void assertGames(Activity activity, String list) {
        ViewGroup items = (ViewGroup) view(activity, list);
        // At least three items, the most the float panel fits.
        assertTrue(list + " " + items.getChildCount(), items.getChildCount() >= 3);
        for (int i = 0; i < items.getChildCount(); i++) {
            assertTrue(items.getChildAt(i).findViewById(id(activity, "adapter_viewscross_state")).isShown());
        }
    }

    /** Adds the activities started since the last call, as "web link", "launch package" or the data uri. */
    private static List<String> opened(Activity activity, List<String> opened) {
        // getNextStartedActivity removes each intent it returns, so every call reports only the
        // new starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.hasExtra("link")) opened.add("web " + i.getStringExtra("link")); // CrossWebActivity
            else if (i.hasCategory(Intent.CATEGORY_LAUNCHER)) opened.add("launch " + i.getComponent().getPackageName());
            else if (i.getData() != null) opened.add(i.getDataString());
        }
        return opened;
    }

    private static void install(Activity activity, String pkg) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        // A launcher activity lets the game be launched, which the "launch" branch records.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private static int id(Activity activity, String name) {
        return com.callevex.util.Utils.getfindId(activity, name);
    }
}
