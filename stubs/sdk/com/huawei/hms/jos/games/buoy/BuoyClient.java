// Stand-in for the HMS BuoyClient: keeps whether the app's one float window is shown.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    public static boolean shown;

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }
}
