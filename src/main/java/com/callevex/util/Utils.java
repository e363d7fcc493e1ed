/*
 * Turns resource names into ids with Resources.getIdentifier in the app's own package, and each
 * wrapper fixes the resource type. A name with no match gives 0, so callers must check for 0
 * before using the id.
 */
package com.callevex.util;

import android.content.Context;

/** Resource ids looked up by name in the app package. */
public class Utils {

    public static int getId(Context ctx, String type, String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutId(Context ctx, String name) {
        return getId(ctx, "layout", name);
    }

    public static int getfindId(Context ctx, String name) {
        return getId(ctx, "id", name);
    }

    public static int getStringId(Context ctx, String name) {
        return getId(ctx, "string", name);
    }
}
