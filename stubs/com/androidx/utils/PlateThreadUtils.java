// Stand-in for the maker's ad/analytics SDK (not rebuilt here): main-thread runner.
package com.androidx.utils;

import android.os.Handler;
import android.os.Looper;

public class PlateThreadUtils {
    /** Runs now on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
