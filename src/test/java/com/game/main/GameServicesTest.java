package com.game.main;

import static com.hx.game.ttamj.huawei.TestApp.game;
import static com.hx.game.ttamj.huawei.TestApp.idle;
import static com.hx.game.ttamj.huawei.TestApp.requests;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.startMain;
import static com.hx.game.ttamj.huawei.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.hwid.StandIn;
import com.xy.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    /** Answers the sign-in PayHuawei starts 1 s after BaseMain's start with the stand-in account. */
    static void signIn(BaseMain main) {
        // The 1500 ms idle covers the 1 s delay before PayHuawei starts the sign-in.
        idle(1500);
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, login.requestCode);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        idle(0);
    }

    /** Game-service init -> sign-in -> player openId stored, login reported; buoy follows resume/pause. */
    @Test
    public void signInStoresPlayerAndBuoyFollowsLifecycle() throws Exception {
        seed();
        ActivityController<BaseMain> c = Robolectric.buildActivity(BaseMain.class).setup();
        BaseMain main = c.get();
        signIn(main);
        assertTrue(StandIn.signedIn);
        assertEquals(StandIn.OPEN_ID, SpUtils.getStr(main, "openId"));
        waitFor(() -> requests("/app/login/platformCallBack") == 1);
        c.pause();
        assertFalse(BuoyClient.shown);
        c.resume();
        assertTrue(BuoyClient.shown);
    }

    /** inittype 0: a cancelled or failed sign-in asks again and "重新登录" restarts it; type 1 / old users never ask. */
    @Test
    public void loginRetryPromptFollowsInitType() throws Exception {
        seed();
        BaseMain main = startMain();
        idle(1500);
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled result with null data is the first failure that should bring up the retry
        // prompt.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您没有登录成功，是否重新登录 ?", shadowOf(tips).getMessage().toString());
        // The negative button is the one that starts the sign-in again.
        tips.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, login.requestCode);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent()); // no account in it
        idle(0);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A second, distinct prompt shows that an OK result without an account also counts as a
        // failure.
        assertTrue(again != tips && again.isShowing());
        assertFalse(StandIn.signedIn);

        // initial type 1 turns off both the automatic sign-in and the retry prompt.
        seed(game("initial", "{\"type\":1}"));
        main = startMain();
        idle(1500);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        BaseMain.iPay.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        // A pay action while signed out runs only the game-service init again and starts no
        // sign-in.
        BaseMain.iPay.action(1, null); // not signed in: only the game-service init again
        idle(0);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // The identity check proves that no dialog was created after the earlier one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == again); // no new prompt

        seed();
        // A stored userTag of "old" also suppresses the automatic sign-in.
        SpUtils.put(CmgameApplication.mContext, "userTag", "old");
        main = startMain();
        idle(1500);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** PayHuawei.showCancelAccount: "取消" keeps everything, "确认" clears the data, deletes the user, closes. */
    @Test
    public void cancelAccountClearsDataAndDeletesUser() throws Exception {
        seed();
        BaseMain main = startMain();
        signIn(main);
        PayHuawei pay = (PayHuawei) BaseMain.iPay;
        pay.showCancelAccount();
        // The positive button here is "取消", so nothing may change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(StandIn.OPEN_ID, SpUtils.getStr(main, "openId"));
        assertTrue(StandIn.signedIn);
        assertFalse(main.isFinishing());

        pay.showCancelAccount();
        // The negative button is "确认". It clears openId and loginjson, which then read as "",
        // signs out and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("", SpUtils.getStr(main, "openId"));
        assertEquals("", SpUtils.getStr(main, "loginjson"));
        assertFalse(StandIn.signedIn);
        assertTrue(main.isFinishing());
    }
}
