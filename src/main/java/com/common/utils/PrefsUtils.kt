/*
 * Provides a typed wrapper over one private SharedPreferences file, which it opens through
 * NotificationHelper.CONTEXT on every access.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.appcore.notify.NotificationHelper

/** The app's one preferences file; unset keys read as false, "" and 0. */
object PrefsUtils {
    private const val FILE = "app_prefs"

    /**
     * This is a getter, not a stored field, so the object can load before CONTEXT is set; only
     * each call needs CONTEXT.
     */
    private val prefs: SharedPreferences
        get() = NotificationHelper.CONTEXT.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * apply writes to disk asynchronously, and a read straight after the call already sees the new
     * value from memory.
     */
    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun getInt(key: String): Int = prefs.getInt(key, 0)
}
