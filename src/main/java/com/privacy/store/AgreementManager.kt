package com.privacy.store

import com.common.utils.PrefsUtils

/** Whether the user agreed to the user agreement and privacy policy. */
object AgreementManager {
    private const val KEY = "isAgree"

    fun saveAgreement(agree: Boolean) {
        PrefsUtils.set(KEY, agree)
    }

    fun isAgree(): Boolean = PrefsUtils.getBoolean(KEY)
}
