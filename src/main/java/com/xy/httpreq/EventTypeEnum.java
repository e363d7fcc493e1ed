package com.xy.httpreq;

/** Device attribution events and the code each sends (AdReqUtils.setCommonEvent). */
public enum EventTypeEnum {
    /**
     * getType returns the code as a string, here "10001".
     */
    CALL_PAY_ORDER("10001");

    private final String type;

    EventTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
