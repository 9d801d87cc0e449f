package com.prisanex.app.web

import android.app.Activity
import android.content.Intent
import com.common.utils.PrefsUtils

object WebLauncher {

    /**
     * Opens [WebActivity]. Type 1 takes [urlOrKey] as the address; any other type reads the
     * address stored in PrefsUtils under that key.
     */
    fun showWeb(activity: Activity, urlOrKey: String, title: String, type: Int = 0) {
        val url = if (type == 1) urlOrKey else PrefsUtils.getString(urlOrKey)
        activity.startActivity(
            Intent(activity, WebActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
        )
    }
}
