/*
 * Stand-in for the hot-fix loader. Loading a patch dex into the class path belongs to the device
 * runtime: this checks that the patch file is there and readable, and records and logs what it
 * would load.
 */
package com.pritatix.hotfix;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotFix {
    private static final String TAG = "HotFix";

    /** The patch files that would have been loaded, in order. */
    public static final List<String> loaded = new ArrayList<String>();

    private static File sDexDir;

    public static void init(Context context) {
        sDexDir = context.getDir("dex", Context.MODE_PRIVATE);
        Log.i(TAG, "init, optimised dex dir " + sDexDir);
    }

    public static boolean isSavetoLoad(Context context, String dexPath) {
        File file = new File(dexPath);
        return sDexDir != null && file.isFile() && file.canRead();
    }

    public static void applyPatch(Context context, String dexPath) {
        if (!isSavetoLoad(context, dexPath)) {
            Log.w(TAG, "not loaded (missing, unreadable or not initialised): " + dexPath);
            return;
        }
        loaded.add(dexPath);
        Log.i(TAG, "would load " + dexPath);
    }
}
