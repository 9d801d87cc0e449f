/*
 * Reads a string from the meta-data of this app's manifest application entry.
 */
package com.common.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /** The manifest's meta-data "CHANNEL", "" when absent. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the entry has no meta-data, and getString returns null for a
        // non-string value, so both cases give "".
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
