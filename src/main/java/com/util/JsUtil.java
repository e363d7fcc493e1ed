package com.util;

/** Which engine script bridge the app is built with: 2 for com.cocos.lib, else 1 (org.cocos2dx.lib). */
public class JsUtil {

    public static int islib() {
        try {
            // Checked on every call; the result is not cached.
            Class.forName("com.cocos.lib.CocosJavascriptJavaBridge");
            return 2;
        } catch (ClassNotFoundException e) {
            return 1;
        }
    }
}
