/*
 * Compares dotted version strings numerically, segment by segment.
 */
package com.common.utils

object VersionChecker {

    /**
     * 新版本号是否高于旧版本号：逐段比较数字，缺的段按 0 算，相等为 false。
     */
    fun isUpdata(old: String, new: String): Boolean {
        val a = old.split(".")
        val b = new.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            // A non-numeric segment counts as 0; "1.2" against "1.10" compares 2 with 10 and gives
            // true, unlike a plain text comparison.
            val o = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val n = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (n != o) return n > o
        }
        return false
    }
}
