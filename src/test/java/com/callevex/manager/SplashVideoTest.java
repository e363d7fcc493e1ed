package com.callevex.manager;

import static com.callevex.manager.BannerTest.*;
import static com.hx.game.ttamj.huawei.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.callevex.manager.huawei.SplashActivity;
import com.callevex.manager.huawei.SplashNative;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoADManager;
import com.game.main.BaseMain;
import com.huawei.hms.ads.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash ad over the game and the reward video, with their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callevex.manager", "com.xy.utils"})
public class SplashVideoTest {

    /**
     * The game's showSplash opens the splash screen (type 1): the ad counts down 5 s, then the screen
     * closes. With no native id yet it closes at once; the ids a later config brings are used.
     */
    @Test
    public void splashAdCountsDownThenFinishes() throws Exception {
        // Removing nativeid from the huawei ad config leaves the splash nothing to load, so the
        // first splash must finish before any countdown.
        BaseMain main = main(data -> data.optJSONObject("adConfig").optJSONObject("huawei").remove("nativeid"));
        assertTrue(splash(main).isFinishing());
        // A later config brings the native id back. The next splash must read it, not reuse the
        // result of the first one.
        config(null);
        SplashActivity splash = splash(main);
        TextView close = (TextView) view(splash, "native_splash_close");
        assertTrue(close.isShown());
        assertTrue(shown(splash).toString().contains("Ad native0"));
        // One second into the 5 s countdown the label reads 4 s left. After the remaining 4000 ms
        // the screen is finishing.
        idle(1000);
        assertEquals("跳过 4s", close.getText().toString());
        assertFalse(splash.isFinishing());
        idle(4000);
        assertTrue(splash.isFinishing());
        // Finishing also takes the native view out of the layout.
        assertNull(view(splash, "native_splash_view"));
        // The running game opened this splash, so each recorded start is drained and checked.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) { // no second BaseMain
            assertFalse(String.valueOf(next.getComponent()).contains("BaseMain"));
        }
    }

    // Opens the splash the way the game does. showSplash only records a start on main, so the
    // intent is taken from there and the activity is built with it.
    private static SplashActivity splash(BaseMain main) {
        SdkManager.getInstance().showSplash();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** SplashNative without a native id tells its listener to move on at once. */
    @Test
    public void splashNativeWithoutIdMovesOn() throws Exception {
        BaseMain main = main(data -> data.optJSONObject("adConfig").optJSONObject("huawei").remove("nativeid"));
        List<String> got = new ArrayList<>();
        // The callback runs inside load itself: the list is checked with no idle in between.
        SplashNative.getInstance().load(main, () -> got.add("next"));
        assertEquals(Arrays.asList("next"), got);
    }

    /** The splash also ends at once on its close button, on an ad click (reported) and on a failed load. */
    @Test
    public void splashEndsOnCloseClickOrFailure() throws Exception {
        seed();
        for (String way : new String[] {"close", "click", "fail"}) {
            // Only the last round fails. The close and click rounds load normally, which is why
            // failCode is set here rather than before the loop.
            if (way.equals("fail")) StandIn.failCode = 3;
            // Type 1 is the in-game splash, the one showSplash opens.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("type", 1);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            if (way.equals("close")) view(splash, "native_splash_close").performClick();
            if (way.equals("click")) view(splash, "native_splash_btn").performClick();
            assertTrue(way, splash.isFinishing());
        }
        // Only the click is reported as a click. The failed load shows nothing, so the two shows
        // come from the close and click rounds.
        assertEquals(1, count("nativesplash_onclick,unknown"));
        assertEquals(2, count("nativesplash_show,unknown"));
    }

    /** The game loads a reward video, is told it is ready, shows it and gets the reward. */
    @Test
    public void rewardVideoReadyThenRewarded() throws Exception {
        BaseMain main = main(null);
        List<String> got = new ArrayList<>();
        VideoADManager.getInstance().loadVideoAD(listener(got));
        // idle(0) runs the posted work that delivers the ready callback.
        idle(0);
        assertEquals(Arrays.asList("ready"), got);
        VideoADManager.getInstance().show(0);
        idle(0);
        assertEquals(Arrays.asList("ready", "reward"), got);
        assertFalse(shown(main).contains("Ad hwspot01")); // type 0: nothing after the video
        // The reward record arrives asynchronously, so it is polled.
        waitFor(() -> records("reward", "playEnd") == 1);
    }

    /** Shown before any load: nothing. Failed load: no reward; a loaded video is reused; type 1 (HuaweiRewardSdk's splash too) chains an interstitial if isAddInterst. */
    @Test
    public void videoFailureReuseAndType1Interstitial() throws Exception {
        BaseMain main = main(null);
        List<String> got = new ArrayList<>();
        VideoADManager.getInstance().show(0); // before any load: nothing
        StandIn.failCode = 3;
        VideoADManager.getInstance().loadVideoAD(listener(got));
        idle(0);
        // With the failure cleared, the next two loads both report ready. The third reuses the
        // loaded video, so there are two requests: the failed one and one real load.
        StandIn.failCode = 0;
        VideoADManager.getInstance().loadVideoAD(listener(got));
        idle(0);
        VideoADManager.getInstance().loadVideoAD(listener(got));
        idle(0);
        assertEquals(Arrays.asList("noReward", "ready", "ready"), got);
        assertEquals(2, count("reward_request,unknown"));
        // Type 1 chains the interstitial after the reward, with isAddInterst as the default config
        // has it.
        VideoADManager.getInstance().show(1);
        idle(0);
        assertTrue(shown(main).contains("Ad hwspot01"));

        // With isAddInterst false, the reward still arrives but no interstitial follows.
        main = main(game("isAddInterst", false));
        VideoADManager.getInstance().loadVideoAD(listener(got));
        idle(0);
        VideoADManager.getInstance().show(1);
        idle(0);
        assertEquals("reward", got.get(got.size() - 1));
        assertFalse(shown(main).contains("Ad hwspot01"));

        main = main(game("sdkType", 5)); // HuaweiRewardSdk: the game's splash is a video, type 1
        SdkManager.getInstance().showSplash();
        idle(0);
        // Counts start again with each main, and this splash loads the video itself, so there is
        // one request.
        assertEquals(1, count("reward_request,unknown"));
        assertTrue(shown(main).contains("Ad hwspot01"));
    }

    // Records each callback by name, so the tests can compare the order as a list.
    private static VideoADListener listener(final List<String> got) {
        return new VideoADListener() {
            @Override
            public void onReward() { got.add("reward"); }

            @Override
            public void onReady() { got.add("ready"); }

            @Override
            public void onNoReward() { got.add("noReward"); }
        };
    }
}
