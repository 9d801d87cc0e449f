package com.belredex.efmltzpax.kprzptx.callback

/**
 * 血糖编辑回调
 */
interface BloodSugarEditListener {
    /**
     * 编辑
     */
    fun edit(status: String)
}
