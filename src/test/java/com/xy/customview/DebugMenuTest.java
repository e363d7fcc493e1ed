/*
 * Drives the hidden debug menu on BaseMain and checks what each entry leaves behind in SpUtils, on
 * the clipboard and in Configure.getIdModel. menu() finds the one content row holding a lone
 * TextView, taps it six times and returns the latest AlertDialog. pick() chooses an entry by
 * position and advances the clock 1 s for the dialog that follows, and yes() confirms and drains
 * the looper. The tests use these positions: 0 switch mode, 1 error mode, 2 params, 3 clear cache,
 * 4 version, 5 ad id switch and 6 scan, which exists only when the menu has seven entries.
 */
package com.xy.customview;

import static com.hx.game.ttamj.huawei.TestApp.game;
import static com.hx.game.ttamj.huawei.TestApp.idle;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.game.main.BaseMain;
import com.xy.httpreq.HttpReqUtils;
import com.xy.utils.SpUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    /** Six taps on the hidden tap target ViewUtils laid over BaseMain's content. */
    private static AlertDialog menu(BaseMain main) {
        // The tap target is a direct child of the activity's content frame, so only that level is
        // searched.
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View row = content.getChildAt(i);
            // The match uses the exact class, so a Button or EditText, both TextView subclasses,
            // never counts as the target.
            if (row instanceof LinearLayout && ((LinearLayout) row).getChildCount() == 1
                    && ((LinearLayout) row).getChildAt(0).getClass() == TextView.class) {
                for (int t = 0; t < 6; t++) ((LinearLayout) row).getChildAt(0).performClick();
            }
        }
        // Returns null if no dialog has been shown at all.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The menu's item chosen; returns the dialog it opens 1 s later. */
    private static AlertDialog pick(BaseMain main, int item) {
        shadowOf(menu(main)).clickOnItem(item);
        // idleFor moves the main looper's clock 1000 ms forward, which runs the delayed task that
        // opens the follow-up dialog.
        idle(1000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void yes(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Zero milliseconds runs the tasks already due, such as the work the confirm button posts.
        idle(0);
    }

    private static String clip(Context c) {
        // Reads the first clip item's text; if nothing was copied, getPrimaryClip returns null and
        // this throws.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Six taps copy the uuid and open the menu; error mode, params, version and clear cache do their work. */
    @Test
    public void debugMenuItems() throws Exception {
        seed();
        BaseMain main = startMain();
        AlertDialog menu = menu(main);
        // Opening the menu also copies the device's unique id.
        assertEquals(HttpReqUtils.getInstance().getUniqueID(main), clip(main));
        assertEquals("当前bundle：20230101", shadowOf(menu).getTitle().toString());
        // Cancelled so that the next pick opens a fresh menu.
        menu.cancel();

        // Entry 1 confirmed: inAudits becomes 3 and BaseMain finishes.
        yes(pick(main, 1));
        assertEquals(3, SpUtils.getInt(main, "inAudits"));
        assertTrue(main.isFinishing());
        AlertDialog params = pick(main, 2);
        // The params entry copies the config JSON and shows that same text as its message.
        assertTrue(clip(main).contains("\"gameConfig\""));
        assertEquals(clip(main), shadowOf(params).getMessage().toString());
        CharSequence[] version = shadowOf(pick(main, 4)).getItems();
        assertTrue(Arrays.asList(version).containsAll(Arrays.asList("版本号：13", "版本名称：1.1.3")));
        // Clear cache sets inAudits back to 0 and empties the cached config.
        pick(main, 3);
        assertEquals(0, SpUtils.getInt(main, "inAudits"));
        assertEquals("", SpUtils.getStr(main, "loginjson"));
    }

    /** inAudits 0 compares versions, 1/2 force, 3 keeps the last; the switch stores the opposite; scan only in audit mode. */
    @Test
    public void auditModeComputedSwitchedAndScan() throws Exception {
        seed();
        BaseMain main = startMain();
        // Six entries and no scan entry, because the app's versionCode equals the config's
        // serverVersion.
        assertEquals(6, shadowOf(menu(main)).getItems().length); // versionCode 13 == serverVersion 13
        // With the server now at 14, the two versions differ, which changes the result when
        // inAudits is 0.
        seed(game("serverVersion", 14));
        // Each pair is a stored inAudits value and the expected entry count, where 7 means audit
        // mode. Traced in order: 0 with versions differing gives 7, 1 forces 6, 3 keeps that 6, 2
        // forces 7, and 3 keeps 7.
        int[][] cases = {{0, 7}, {1, 6}, {3, 6}, {2, 7}, {3, 7}};
        for (int[] c : cases) {
            SpUtils.put(main, "inAudits", c[0]);
            AlertDialog menu = menu(main);
            assertEquals("inAudits " + c[0], c[1], shadowOf(menu).getItems().length);
            menu.cancel();
        }
        SpUtils.put(main, "inAudits", 0);
        // inAudits 0 with differing versions means audit mode, so the switch offers the formal
        // mode and stores 1 when confirmed.
        AlertDialog sw = pick(main, 0);
        assertEquals("是否切换为正式模式", shadowOf(sw).getTitle().toString());
        yes(sw);
        assertEquals(1, SpUtils.getInt(main, "inAudits"));
        sw = pick(main, 0);
        assertEquals("是否切换审核模式", shadowOf(sw).getTitle().toString());
        yes(sw);
        assertEquals(2, SpUtils.getInt(main, "inAudits"));

        // inAudits is 2 here, so the menu has seven entries and position 6 is scan.
        pick(main, 6);
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scan result is fed back as if the scanner answered, and its text is expected on the
        // clipboard.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "code-42"));
        assertEquals("code-42", clip(main));
    }

    /** "显示区域" flips isTest; in test mode Configure.getIdModel gives the fixed test ids with the config's appid. */
    @Test
    public void testAdIdSwitch() throws Exception {
        seed();
        BaseMain main = startMain();
        // isTest is not set yet, so these are the config's real ids.
        AdIdModel real = Configure.getIdModel("huawei");
        assertFalse(real.getBid().startsWith("test"));
        AlertDialog sw = pick(main, 5);
        assertEquals("切换测试广告id", shadowOf(sw).getTitle().toString());
        // Declining leaves isTest at 0.
        sw.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(0, SpUtils.getInt(main, "isTest"));
        yes(pick(main, 5));
        assertEquals(1, SpUtils.getInt(main, "isTest"));
        AdIdModel test = Configure.getIdModel("huawei");
        // In test mode the bid and award id are fixed values, while the appid stays the config's.
        assertEquals("testw6vs28auh3", test.getBid());
        assertEquals("testx9dtjwj8hp", test.getAwardid());
        assertEquals(real.getAppid(), test.getAppid());
        sw = pick(main, 5);
        assertEquals("切换正式广告id", shadowOf(sw).getTitle().toString());
        // Confirming again stores 0, and the ids go back to the config's.
        yes(sw);
        assertFalse(Configure.getIdModel("huawei").getBid().startsWith("test"));
    }
}
