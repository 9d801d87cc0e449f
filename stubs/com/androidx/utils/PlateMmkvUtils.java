// Stand-in for the maker's ad/analytics SDK (not rebuilt here): its stored flags, in a preferences file.
package com.androidx.utils;

import android.content.Context;

import com.appcore.notify.NotificationHelper;

public class PlateMmkvUtils {
    public static boolean getBoolean(String key) {
        return NotificationHelper.CONTEXT.getSharedPreferences("plate_mmkv", Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
