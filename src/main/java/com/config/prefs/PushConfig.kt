/*
 * Exposes one shared instance whose push switch reads and writes PrefsUtils.
 */
package com.config.prefs

import com.common.utils.PrefsUtils

/**
 * 推送开关，未改动前为开。存的是"push_off"，其缺省值 false 即表示开。
 */
class PushConfig private constructor() {

    /**
     * Each get and set goes to preferences directly; the object caches nothing.
     */
    var push: Boolean
        get() = !PrefsUtils.getBoolean("push_off")
        set(value) = PrefsUtils.set("push_off", !value)

    companion object {
        private val instance = PushConfig()

        fun getInstance(): PushConfig = instance
    }
}
