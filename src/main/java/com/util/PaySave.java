package com.util;

import com.game.main.CmgameApplication;
import com.xy.utils.SpUtils;

/** Who pays: the signed-in player's stored openId. */
public class PaySave {

    public static String userInfo() {
        // Read from the stored "openId" value on every call.
        return SpUtils.getStr(CmgameApplication.mContext, "openId");
    }
}
