package com.callevex.d;

/** Result of a UrlFetcher request. */
public interface ResponseCallback {
    void onSuccess(String result);

    /**
     * A failure carries only an int code and no message text.
     */
    void onFailure(int code);
}
