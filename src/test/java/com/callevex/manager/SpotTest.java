package com.callevex.manager;

import static com.callevex.manager.BannerTest.*;
import static com.hx.game.ttamj.huawei.TestApp.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.main.BaseMain;
import com.callevex.manager.huawei.NativeLoader2;
import com.callevex.manager.huawei.NativeLoader3;
import com.huawei.hms.ads.StandIn;
import com.huawei.hms.ads.nativead.NativeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The spot and its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callevex.manager", "com.xy.utils"})
public class SpotTest {

    /** showSpot shows the interstitial; its first close shows interShowCount (1) more, read that once. */
    @Test
    public void spotShownAndRepeatedOnClose() throws Exception {
        BaseMain main = main(null); // sdkType 0: InterLoader
        SdkManager.getInstance().showSpot();
        idle(0);
        assertTrue(shown(main).contains("Ad hwspot01"));
        closeInterstitial(main);
        assertTrue(shown(main).contains("Ad hwspot01"));
        // The repeat shown by the first close does not start another repeat when it is closed, so
        // two closes leave nothing on screen.
        closeInterstitial(main);
        assertFalse(shown(main).contains("Ad hwspot01"));
        SdkManager.getInstance().showSpot(); // count used up: no repeat
        idle(0);
        // closeInterstitial throws when no interstitial is visible, so this line also proves that
        // the second showSpot put one on screen.
        closeInterstitial(main);
        assertFalse(shown(main).contains("Ad hwspot01"));
        // The expected 3 is the first showSpot's ad, its one repeat and the last showSpot's ad.
        // Polling with waitFor lets the count be reached after this point.
        waitFor(() -> records("spot", "show") == 3);
    }

    /** sdkType 1..5 picks the spot: native (1, 2), native 3 (3), cross (4), reward video then interstitial (5). */
    @Test
    public void sdkTypePicksTheSpot() throws Exception {
        List<String> natives = Arrays.asList("Ad native01", "Ad native02", "Ad native03");
        for (int type = 1; type <= 5; type++) {
            BaseMain main = main(game("sdkType", type));
            SdkManager.getInstance().showSpot();
            idle(0);
            String msg = "sdkType " + type;
            // sdkType 3 lays out through NativeLoader3's ids, and every other type through
            // NativeLoader2's. For types 4 and 5 the title is null, which the next check expects.
            TextView title = (TextView) view(main, type == 3 ? "native_loader3_title" : "native_loader2_title");
            assertEquals(msg, type <= 3, title != null && natives.contains(title.getText().toString()));
            assertEquals(msg, type == 4, view(main, "view_spotscross_lay") != null);
            // Each pass starts a new main(...), and only type 5 goes through the reward video, so
            // reward_show counts once there and zero for every other type.
            assertEquals(msg, type == 5 ? 1 : 0, count("reward_show,unknown"));
            assertEquals(msg, type == 5, shown(main).contains("Ad hwspot01"));
            if (type == 4) view(main, "view_spotscross_dismss").performClick(); // it would scroll without end
        }
    }

    /** A failed spot shows the cross spots when spotcross is on; else the banner, for the first two failures only. */
    @Test
    public void failedSpotFallsBackToCrossOrBanner() throws Exception {
        BaseMain main = main(null);
        // This is set again after each main(...) call, as the second block also does, so every
        // start in the test runs with failing loads.
        StandIn.failCode = 3;
        for (int i = 0; i < 4; i++) {
            SdkManager.getInstance().showSpot();
            // The 600 ms idle gives each failure's fallback time to run before the next try.
            idle(600);
        }
        assertEquals(4, count("spot_request,unknown"));
        // All four tries are requested, but only the first two failures fall back to the banner,
        // so 2 and not 4.
        assertEquals(2, count("banner_request,unknown"));
        // spotcross is not set here, so no cross overlay is expected.
        assertNull(view(main, "view_spotscross_lay"));

        main = main(game("spotcross", 1));
        StandIn.failCode = 3;
        SdkManager.getInstance().showSpot();
        idle(0);
        assertNotNull(view(main, "view_spotscross_lay"));
        // This count reads 0 right after the first block reached 2, so it starts over with this
        // main(...). With spotcross on, no banner is requested.
        assertEquals(0, count("banner_request,unknown"));
    }

    /**
     * sdkType 2: the native ids are split, one for banners and the rest for spots, which take them in turn;
     * a spot shows isspotsdelay ms after it loads; spotbtnMode 1 puts its close on either side, else right.
     */
    @Test
    public void nativeSpotIdsDelayAndCloseSide() throws Exception {
        // The three config changes are chained with andThen. spotbtnMode 0 fixes the close button
        // to the right in every pass below.
        BaseMain main = main(game("sdkType", 2).andThen(game("isspotsdelay", 1000)).andThen(game("spotbtnMode", 0)));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SdkManager.getInstance().showSpot();
            idle(0);
            // Straight after the load nothing is shown, because of the 1000 ms isspotsdelay.
            assertNull(view(main, "native_loader2_lay"));
            idle(1000);
            ids.add(((TextView) view(main, "native_loader2_title")).getText().toString());
            assertEquals("right", closeSide(main));
        }
        // The spot ids repeat with a period of two, so entries 0 and 2, and entries 1 and 3,
        // match, while neighbours differ.
        assertEquals(ids.get(0), ids.get(2));
        assertEquals(ids.get(1), ids.get(3));
        assertNotEquals(ids.get(0), ids.get(1));
        view(main, "native_loader2_close").performClick();
        // One close removes the overlay, so the earlier passes left no second layout behind.
        assertNull(view(main, "native_loader2_lay"));

        main = main(game("sdkType", 2).andThen(game("spotbtnMode", 1)));
        Set<String> sides = new HashSet<>();
        // Thirty shows are made so that both sides appear. A single show would only ever give one
        // side.
        for (int i = 0; i < 30; i++) {
            SdkManager.getInstance().showSpot();
            idle(0);
            sides.add(closeSide(main));
        }
        assertEquals(new HashSet<>(Arrays.asList("left", "right")), sides);
    }

    /** Two native spot loads in flight (NativeLoader2, NativeLoader3): one overlay stays, and its close removes it. */
    @Test
    public void overlappingNativeSpotsLeaveOneOverlay() throws Exception {
        for (int type = 2; type <= 3; type++) {
            BaseMain main = main(game("sdkType", type));
            for (int i = 0; i < 2; i++) {
                // Both calls are made before any idle, so the two loads are in flight together
                // when the looper runs.
                if (type == 2) NativeLoader2.getInstance().setInterstShow(main, Arrays.asList("native01"));
                else NativeLoader3.getInstance().setInterstShow(main, Arrays.asList("native01"));
            }
            idle(0);
            View root = main.getWindow().getDecorView();
            // all(...) gathers every NativeView under the decor. Two loads still leave just one of
            // them.
            assertEquals(1, all(root, NativeView.class).size());
            view(main, "native_loader" + type + "_close").performClick();
            assertTrue(all(root, NativeView.class).isEmpty());
        }
    }

    // Returns "left" or "right" from the close button's RelativeLayout rules, or "" when neither
    // rule is set, which then fails the callers' comparisons.
    private static String closeSide(Activity activity) {
        View close = view(activity, "native_loader2_close");
        int[] rules = ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules();
        // getRules() is indexed by the verb constants, and a non-zero entry means that rule is
        // set.
        return rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 ? "left"
                : rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? "right" : "";
    }

    /** Taps the interstitial stand-in's close control. */
    private static void closeInterstitial(Activity activity) {
        for (TextView t : all(activity.getWindow().getDecorView(), TextView.class)) {
            // String.valueOf turns a null description into "null", so views without one never
            // match. isShown skips close controls that are hidden.
            if ("close".contentEquals(String.valueOf(t.getContentDescription())) && t.isShown()) {
                t.performClick();
                // Idling after the tap lets any follow-up, such as the repeat interstitial, run
                // before the caller checks the screen.
                idle(0);
                return;
            }
        }
        throw new AssertionError("no interstitial on screen");
    }
}
