/*
 * Reports whether the current resource configuration is landscape. Portrait and undefined
 * orientations both count as not landscape.
 */
package com.callevex.protocol;

import android.content.Context;
import android.content.res.Configuration;

public class UiHelper {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
