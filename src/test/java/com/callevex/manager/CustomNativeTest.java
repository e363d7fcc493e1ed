/*
 * Drives CustomNative through setInterstShow with hand-built layout json. It then reads the ad's
 * FrameLayout params back and checks size and margins against the decor view's size.
 */
package com.callevex.manager;

import static com.callevex.manager.BannerTest.*;
import static com.hx.game.ttamj.huawei.TestApp.idle;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import com.callevex.manager.huawei.CustomNative;
import com.game.main.BaseMain;
import com.huawei.hms.ads.nativead.NativeView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The custom native ad placed by a layout json and its position rule. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callevex.manager", "com.xy.utils"})
public class CustomNativeTest {

    /** The ad sits where the json says (position from the window centre, y up); hide, show, destroy. */
    @Test
    public void customNativePlacedHiddenShownDestroyed() throws Exception {
        BaseMain main = main(null);
        int w = main.getWindow().getDecorView().getWidth(), h = main.getWindow().getDecorView().getHeight();
        // The declared window equals the decor, so nothing scales: x -100 and y 200 from the
        // centre give left w/2-100 and top h/2-200.
        View ad = show(main, layout(w, h, 100, 50, -100, 200, 0));
        assertEquals(Arrays.asList(100, 50, w / 2 - 100, h / 2 - 200), place(ad));
        assertTrue(ad.isShown());
        CustomNative.getInstance().setGONE();
        assertFalse(ad.isShown());
        CustomNative.getInstance().setVISIBLE();
        assertTrue(ad.isShown());
        CustomNative.getInstance().destroy();
        assertNull(view(main, "native_custom_lay"));
    }

    /** Sizes scale by screen / window height; kept on screen, at most half high; adtype 1 hides behind a spot. */
    @Test
    public void positionScaledClampedAndHiddenBehindSpot() throws Exception {
        BaseMain main = main(null);
        int w = main.getWindow().getDecorView().getWidth(), h = main.getWindow().getDecorView().getHeight();
        // A window declared 2h high halves everything: 100x60 becomes 50x30, and the centre point
        // (w/2, h) lands at (w/4, h/2).
        assertEquals(Arrays.asList(50, 30, w / 4, h / 2), place(show(main, layout(w, 2 * h, 100, 60, 0, 0, 0))));
        // An ad twice the screen wide and a full screen high is cut to w by h/2. Offsets (-w, h)
        // from the centre would put it at (-w/2, -h/2), which clamps to (0, 0).
        assertEquals(Arrays.asList(w, h / 2, 0, 0), place(show(main, layout(w, h, 2 * w, h, -w, h, 0))));
        SdkManager.getInstance().showSpot();
        // After showSpot, an adtype 1 ad is built but left GONE.
        View ad = show(main, layout(w, h, 100, 50, 0, 0, 1));
        assertEquals(View.GONE, ad.getVisibility());
        assertFalse(SdkManager.isshowspot);
        assertEquals(1, all(main.getWindow().getDecorView(), NativeView.class).size()); // each show replaces the last
    }

    // idle(0) runs the work the call posted to the main looper before the view is looked up.
    private static View show(BaseMain main, String json) {
        CustomNative.getInstance().setInterstShow(main, json);
        idle(0);
        return view(main, "native_custom_lay");
    }

    // Returns width, height, left and top in that order, the form every assertion above compares
    // against.
    private static List<Integer> place(View ad) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        return Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin);
    }

    // All sizes and offsets go in as json ints; adtype is the field whose value 1 is checked in
    // the spot case.
    private static String layout(int winW, int winH, int w, int h, int x, int y, int adtype) {
        return "{\"winSize\":{\"width\":" + winW + ",\"height\":" + winH + "},\"nowSize\":{\"width\":" + w
                + ",\"height\":" + h + "},\"nowPos\":{\"x\":" + x + ",\"y\":" + y + "},\"adtype\":" + adtype + "}";
    }
}
