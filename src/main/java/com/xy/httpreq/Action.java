package com.xy.httpreq;

/** Type and action names of AdReqUtils.setEventsOther(Action, Action). */
public enum Action {
    /**
     * The constant names are the names used, so renaming one changes them.
     */
    gameEvent, start, success, fail
}
