/*
 * A singleton that passes integer event codes to AdReqUtils.onEvent, with constants for the pay,
 * interstitial and reward steps. This class sends the code on every call and keeps no record of
 * earlier sends.
 */
package com.util;

import com.xy.httpreq.AdReqUtils;

/** Numbered "first time today" events, sent through AdReqUtils.onEvent. */
public class EventLog {
    /**
     * The codes 1001 to 1009 come in threes, for pay, interstitial and reward: pay, success, fail,
     * then request, show, click twice.
     */
    public static final int GAMEMAIN_FIRST_PAY_CODE = 1001;
    public static final int GAMEMAIN_FIRST_PAY_SUCCESS_CODE = 1002;
    public static final int GAMEMAIN_FIRST_PAY_FAIL_CODE = 1003;
    public static final int GAMEMAIN_FIRST_REQUEST_INTER_CODE = 1004;
    public static final int GAMEMAIN_FIRST_SHOW_INTER_CODE = 1005;
    public static final int GAMEMAIN_FIRST_CLICK_INTER_CODE = 1006;
    public static final int GAMEMAIN_FIRST_REQUEST_REWARD_CODE = 1007;
    public static final int GAMEMAIN_FIRST_SHOW_REWARD_CODE = 1008;
    public static final int GAMEMAIN_FIRST_CLICK_REWARD_CODE = 1009;

    private static EventLog instance;

    public static EventLog getInstance() {
        if (instance == null) {
            instance = new EventLog();
        }
        return instance;
    }

    public void onEvent(int code) {
        AdReqUtils.getInstance().onEvent(code);
    }
}
