/*
 * Empties the app's cache, files, databases and shared_prefs directories, deleting what they hold
 * but leaving the four directories in place.
 */
package com.xy.utils;

import android.content.Context;

import java.io.File;

/** Deletes the app's local data: cache, files, databases and shared_prefs. */
public class DataCleanManager {

    public static void cleanApplicationData(Context ctx) {
        String dataDir = ctx.getApplicationInfo().dataDir;
        deleteContents(ctx.getCacheDir());
        deleteContents(ctx.getFilesDir());
        deleteContents(new File(dataDir, "databases"));
        deleteContents(new File(dataDir, "shared_prefs"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children go first so a directory is already empty when its own delete runs; failed
            // deletes are ignored.
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
