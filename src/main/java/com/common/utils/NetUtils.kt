package com.common.utils

import android.content.Context
import android.net.ConnectivityManager

/** True when the active network is connected. */
@Suppress("DEPRECATION")
fun Context.isInternetAvailable(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo?.isConnected == true
}
