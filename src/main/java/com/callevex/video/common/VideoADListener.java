package com.callevex.video.common;

/** Results of a reward video. */
public interface VideoADListener {
    /**
     * onReward and onNoReward are the two outcomes; onReady carries no data.
     */
    void onReward();

    void onReady();

    void onNoReward();
}
