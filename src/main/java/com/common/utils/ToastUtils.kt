/*
 * Shows toasts with the application context, so callers need no Activity but must run after
 * CONTEXT is set.
 */
package com.common.utils

import android.widget.Toast
import com.appcore.notify.NotificationHelper

object ToastUtils {
    fun showShort(msg: String) = Toast.makeText(NotificationHelper.CONTEXT, msg, Toast.LENGTH_SHORT).show()

    fun showLong(msg: String) = Toast.makeText(NotificationHelper.CONTEXT, msg, Toast.LENGTH_LONG).show()
}
