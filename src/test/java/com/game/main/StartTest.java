/*
 * Checks the app start. SplashActivity creates the gravity engine SDK instance and asks for
 * consent. Agreeing stores the choice, runs the splash ad and starts BaseMain. BaseMain loads the
 * config, creates iPay and begins the sign-in. Refusing consent finishes the splash and leaves the
 * agreement unset.
 */
package com.game.main;

import static com.hx.game.ttamj.huawei.TestApp.idle;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.callevex.manager.huawei.SplashActivity;
import com.callevex.protocol.SharedInfoService;
import com.hx.game.ttamj.huawei.TestApp;
import com.xy.httpreq.HttpjsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launcher -> consent -> splash ad -> BaseMain with config loaded and the SDK parts created. */
    @Test
    public void launcherConsentSplashThenMain() throws Exception {
        seed();
        TestApp.reset(); // the start loads the config itself
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The SDK instance is created when the splash starts, before consent is answered.
        assertNotNull(SplashActivity.gravityEngineSDKInstance);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button agrees, and the stored agreement is checked after the looper runs.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(SharedInfoService.getInstance(splash).getIsAgreeProtocol());
        idle(6000); // splash ad counts down
        assertTrue(splash.isFinishing());
        // The next activity is read from the application's record, because startActivity calls are
        // only recorded and not run.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseMain.class.getName(), next.getComponent().getClassName());

        // BaseMain is built from the recorded intent so that it starts with whatever extras the
        // splash passed.
        BaseMain main = Robolectric.buildActivity(BaseMain.class, next).setup().get();
        assertNotNull(HttpjsonUtils.getInstance().getGameConfig());
        assertNotNull(BaseMain.iPay);
        idle(1500); // PayHuawei starts the Huawei sign-in after 1 s
        assertEquals(1000, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** Refusing consent ends the start. */
    @Test
    public void refusedConsentFinishes() throws Exception {
        seed();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The negative button refuses consent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(splash.isFinishing());
        assertFalse(SharedInfoService.getInstance(splash).getIsAgreeProtocol());
    }
}
