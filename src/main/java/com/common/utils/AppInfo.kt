/*
 * Returns this app's versionName from the package manager, or an empty string when none is set; it
 * needs NotificationHelper.CONTEXT to be assigned.
 */
package com.common.utils

import com.appcore.notify.NotificationHelper

object AppInfo {
    fun getAppVersionName(): String {
        val context = NotificationHelper.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
