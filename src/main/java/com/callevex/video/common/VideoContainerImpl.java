/*
 * Abstract base of the reward video containers: subclasses must supply show and destroy, and
 * loadVideoAD does nothing by default.
 */
package com.callevex.video.common;

import android.app.Activity;

/** Base of the reward video containers. */
public abstract class VideoContainerImpl {
    public abstract void show();

    public abstract void show(int type);

    public abstract void destroy();

    /**
     * Does nothing unless a subclass overrides it, and the listener is never called here.
     */
    public void loadVideoAD(Activity activity, VideoADListener videoADListener) {
    }
}
