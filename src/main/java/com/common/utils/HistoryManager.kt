/*
 * Wipes the user's stored data in one call. The bill key is the same string as AddBillActivity's
 * KEY, and the record id counter restarts at 0.
 */
package com.common.utils

import com.accountbook.app.monthbill.cache.DataCacheManager
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore

object HistoryManager {

    /**
     * 清除用户记录：血糖记录及其 id 计数、账单缓存。
     */
    fun clearHistory() {
        BloodSugarStore.clearXueTang()
        PrefsUtils.set("xuetang_id", 0)
        DataCacheManager.getInstance().setDataList<Any>("billInfoList", null)
    }
}
