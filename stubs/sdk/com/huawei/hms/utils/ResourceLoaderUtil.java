// Stand-in for the HMS ResourceLoaderUtil: the stand-ins load no HMS resources, so the context is not needed.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
