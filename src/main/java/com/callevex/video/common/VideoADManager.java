/*
 * A singleton that keeps the activity from init and passes reward video calls to one
 * HuaweiVideoContainer, created on first use. init must come before loadVideoAD, since the stored
 * activity is null until then.
 */
package com.callevex.video.common;

import android.app.Activity;

import com.callevex.video.huawei.HuaweiVideoContainer;

/** Passes reward video calls to the Huawei container with the activity given at init. */
public class VideoADManager {
    private static VideoADManager videoADManager;
    private Activity activity;
    private HuaweiVideoContainer container;

    public static VideoADManager getInstance() {
        if (videoADManager == null) {
            videoADManager = new VideoADManager();
        }
        return videoADManager;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    // 延迟创建：容器创建时读取激励视频 id，此时配置已加载
    private HuaweiVideoContainer container() {
        // Once created, the same container serves every later call, including calls after destroy.
        if (container == null) {
            container = new HuaweiVideoContainer();
        }
        return container;
    }

    public void loadVideoAD(VideoADListener videoADListener) {
        container().loadVideoAD(activity, videoADListener);
    }

    public void show(int type) {
        container().show(type);
    }

    /**
     * Calling destroy before any load still creates a container first.
     */
    public void destroy() {
        container().destroy();
    }
}
