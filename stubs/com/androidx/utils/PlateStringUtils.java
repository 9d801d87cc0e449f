// Stand-in for the maker's ad/analytics SDK (not rebuilt here): string resources by id.
package com.androidx.utils;

import com.appcore.notify.NotificationHelper;

public class PlateStringUtils {
    public static String getString(int resId) {
        return NotificationHelper.CONTEXT.getString(resId);
    }
}
