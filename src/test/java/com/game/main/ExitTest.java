/*
 * Checks the back key in BaseMain. When the config has cross games, the key shows the
 * ExitCrossView overlay, whose cancel keeps the game open and whose sure button exits. When the
 * dataPlay list is empty, the app exits at once. exits(...) wraps the action that should end the
 * process, and find resolves view id names at runtime, returning null once the overlay is gone.
 */
package com.game.main;

import static com.hx.game.ttamj.huawei.TestApp.exits;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.startMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.callevex.util.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * The id name becomes a resource id through Utils.getfindId. findViewById then gives null when
     * that view is not attached, and the tests use this as "overlay removed".
     */
    private static View find(BaseMain main, String id) {
        return main.findViewById(Utils.getfindId(main, id));
    }

    /** Back key -> ExitCrossView overlay; its cancel keeps the game, its sure button exits through IPay: finish, then the process ends. */
    @Test
    public void backKeyShowsOverlayThenExits() throws Exception {
        seed();
        BaseMain main = startMain();
        main.onBackPressed();
        assertNotNull(find(main, "view_exitcross_ry"));
        find(main, "view_exitcross_dismsss").performClick();
        assertNull(find(main, "view_exitcross_sure"));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The click runs inside exits(...), which must report true for the exit path.
        assertTrue(exits(() -> find(main, "view_exitcross_sure").performClick()));
        assertNull(find(main, "view_exitcross_sure"));
        assertTrue(main.isFinishing());
    }

    /** With no cross games in the config the back key exits at once. */
    @Test
    public void noCrossDataExitsAtOnce() throws Exception {
        seed(data -> {
            try {
                // An empty dataPlay array leaves no cross games to show.
                data.getJSONObject("recommendGameData").put("dataPlay", new JSONArray());
            } catch (Exception e) {
                // put throws a checked JSONException, which the lambda cannot declare, so it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        BaseMain main = startMain();
        assertTrue(exits(main::onBackPressed));
        assertNull(find(main, "view_exitcross_sure"));
        assertTrue(main.isFinishing());
    }
}
