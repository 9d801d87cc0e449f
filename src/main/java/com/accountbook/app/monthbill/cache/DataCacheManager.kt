package com.accountbook.app.monthbill.cache

import com.common.utils.PrefsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Keeps lists as JSON in PrefsUtils, so they survive a restart. */
class DataCacheManager private constructor() {
    @PublishedApi
    internal val gson = Gson()

    /** The list stored under [key] with real [T] elements, or null when nothing is stored. */
    inline fun <reified T> getDataList(key: String): MutableList<T>? {
        val json = PrefsUtils.getString(key)
        if (json.isEmpty()) return null
        return gson.fromJson(json, object : TypeToken<MutableList<T>>() {}.type)
    }

    /** Stores [list] under [key]; null or empty clears it. */
    fun <T> setDataList(key: String, list: List<T>?) {
        PrefsUtils.set(key, if (list.isNullOrEmpty()) "" else gson.toJson(list))
    }

    companion object {
        private val manager by lazy { DataCacheManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
