package com.callevex.manager.huawei;

import android.app.Activity;

import java.util.Collections;

/** The native spot for one id: shown by NativeLoader2 with a list of that id. */
public class NativeLoader {
    private static NativeLoader nativeLoader;
    private Activity activity;

    public NativeLoader(Activity activity) {
        this.activity = activity;
    }

    /** The activity passed in is kept, as in the other loaders; another activity gets a new instance. */
    public static synchronized NativeLoader getInstance(Activity activity) {
        if (nativeLoader == null || nativeLoader.activity != activity) {
            nativeLoader = new NativeLoader(activity);
        }
        return nativeLoader;
    }

    /**
     * The single id is wrapped in a one-element list, and singletonList returns a list that cannot
     * be changed.
     */
    public void load(String id) {
        NativeLoader2.getInstance().setInterstShow(activity, Collections.singletonList(id));
    }

    public void destroy() {
        // Calls destroy on the NativeLoader2 instance shared by every NativeLoader.
        NativeLoader2.getInstance().destroy();
    }
}
