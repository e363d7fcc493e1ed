/*
 * Reaches the About dialog through the floating button and checks where each About entry leads.
 * moveView walks the decor tree for the MoveView. about() checks that it is absent at start,
 * advances the clock 8 s, taps it with a touch down and up, and chooses the popup menu's first
 * row, which leaves the dialog in FloatUtils.dialog. The tests read started intents in order from
 * shadowOf(main), run the LogoutDialog's countdown with idle, and use TestApp.exits to catch the
 * process end that the confirm button schedules.
 */
package com.xy.floatview;

import static com.hx.game.ttamj.huawei.TestApp.exits;
import static com.hx.game.ttamj.huawei.TestApp.idle;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callevex.protocol.Agreement;
import com.callevex.util.Utils;
import com.game.main.BaseMain;
import com.huawei.hms.support.hwid.StandIn;
import com.xy.act.FeedBackActivity;
import com.xy.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * Depth-first and preorder: a view is checked before its children, the first MoveView found is
     * returned, and null means the tree has none.
     */
    private static MoveView moveView(View v) {
        if (v instanceof MoveView) return (MoveView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            MoveView found = moveView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The float 8 s after start, tapped, its "关于我们" entry chosen: the About dialog. */
    private static AboutDialog about(BaseMain main) {
        View decor = main.getWindow().getDecorView();
        // The float must not exist yet right after start; the 8 s idle below is what brings it.
        assertNull(moveView(decor));
        idle(8000);
        MoveView float_ = moveView(decor);
        // Down and up land on the same point with the same event time, so no movement comes
        // between them.
        float_.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        float_.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // TestApp.reset clears this singleton on each seed, so the instance belongs to the current
        // run.
        MenuViewPopupWindow menu = MenuViewPopupWindow.getInstance(main);
        assertTrue(menu.isShowing());
        // The first row of the popup's content is the About entry; its second child holds the
        // label.
        ViewGroup item = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals("关于我们", ((TextView) item.getChildAt(1)).getText().toString());
        // Clicking the entry closes the popup and shows the dialog kept in FloatUtils' static
        // field.
        item.performClick();
        assertFalse(menu.isShowing());
        assertTrue(FloatUtils.dialog.isShowing());
        return FloatUtils.dialog;
    }

    private static <T extends View> T view(Dialog d, String id) {
        // Ids are resolved against the dialog's own context.
        return d.findViewById(Utils.getfindId(d.getContext(), id));
    }

    /** Float -> menu -> About: version, feedback, agreement, privacy, cancel account each open their screen. */
    @Test
    public void aboutEntriesOpenTheirScreens() throws Exception {
        seed();
        BaseMain main = startMain();
        AboutDialog about = about(main);
        assertEquals("Versions 1.1.3", ((TextView) view(about, "dialog_about_version")).getText().toString());
        view(about, "dialog_about_feekbace").performClick();
        // getNextStartedActivity takes intents off in start order, so each check reads the intent
        // of the click just before it.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view(about, "dialog_about_party").performClick();
        Intent party = shadowOf(main).getNextStartedActivity();
        assertEquals(Agreement.class.getName(), party.getComponent().getClassName());
        // The type extra tells the agreement (0) from the privacy policy (1); the -1 default would
        // show a missing extra.
        assertEquals(0, party.getIntExtra("type", -1));
        view(about, "dialog_about_privacy").performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        // Cancel account closes About and opens a LogoutDialog instead.
        view(about, "dialog_cancel_account").performClick();
        assertFalse(about.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The account cancellation's LogoutDialog: its texts, a sure button held for 60 s, cancel keeping the account; sure clears the
     * data and deletes the user, and only then the activity finishes and the process ends.
     */
    @Test
    public void logoutDialogCountsDownCancelKeepsSureDeletes() throws Exception {
        seed();
        BaseMain main = startMain();
        // An openId and a signed-in account are set up so that the test can see what is cleared
        // and what is kept.
        SpUtils.put(main, "openId", "player");
        StandIn.signedIn = true;
        AboutDialog about = about(main);
        view(about, "dialog_cancel_account").performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) view(logout, "tv_content1")).getText().toString().contains("道具、关卡和游戏进度"));
        Button sure = view(logout, "btnSure");
        // One second in, the button is disabled and its label still shows a count in the fifties.
        idle(1000);
        assertFalse(sure.isEnabled());
        assertTrue(sure.getText().toString().startsWith("确定(5"));
        // After the full 60 s, the button is enabled and the count is gone.
        idle(60000);
        assertTrue(sure.isEnabled());
        assertEquals("确定", sure.getText().toString());
        // Cancel closes the dialog and leaves the openId, the sign-in and the activity as they
        // were.
        view(logout, "btnCancel").performClick();
        assertFalse(logout.isShowing());
        assertEquals("player", SpUtils.getStr(main, "openId"));
        assertTrue(StandIn.signedIn);
        assertFalse(main.isFinishing());

        // About is shown again, so the second click opens a new LogoutDialog.
        about.show();
        view(about, "dialog_cancel_account").performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        idle(60000);
        // The click itself does not exit but clears the openId at once; the exit comes from a task
        // it posts, which only runs when the looper is idled inside exits below.
        assertFalse(exits(() -> view(again, "btnSure").performClick()));
        assertEquals("", SpUtils.getStr(main, "openId"));
        assertTrue(exits(() -> idle(0)));
        assertFalse(StandIn.signedIn);
        assertTrue(main.isFinishing());
    }

    /** The About dialog of a later activity's float belongs to that activity. */
    @Test
    public void aboutBelongsToTheCurrentActivity() throws Exception {
        seed();
        BaseMain first = startMain();
        // The first activity's dialog is closed and the activity finished before a second BaseMain
        // starts.
        about(first).dismiss();
        first.finish();
        BaseMain main = startMain();
        // The dialog's context wraps the activity, so its base context is compared with the second
        // BaseMain.
        assertSame(main, ((ContextWrapper) about(main).getContext()).getBaseContext());
    }
}
