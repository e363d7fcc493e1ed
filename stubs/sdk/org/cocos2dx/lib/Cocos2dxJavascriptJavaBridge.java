// Stand-in for the game engine's script bridge: no script runs here, so it keeps and logs each call.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> calls = new ArrayList<>();

    /** Returns 1: the script was taken. */
    public static int evalString(String js) {
        calls.add(js);
        Log.i("Cocos2dxJsBridge", js);
        return 1;
    }
}
