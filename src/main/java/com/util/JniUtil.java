package com.util;

import com.callevex.sdk.Configure;
import com.game.main.CmgameApplication;

/** Values the game asks for by key, read from the config. */
public class JniUtil {

    public static String getBundleId(String key) {
        // The key is used as is as a gameConfig key; a missing key gives "".
        return Configure.getString(CmgameApplication.mContext, key);
    }
}
