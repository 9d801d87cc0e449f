package com.network.api

import com.appcore.notify.NotificationHelper
import com.fh.wallpaper.hualing.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service for the config server at [baseUrl].
 */
class ApiClient(type: Int) {

    fun getService(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        /** The server address: the api_base_url resource until set (tests point it at their own server). */
        var baseUrl: String = ""
            get() = field.ifEmpty { NotificationHelper.CONTEXT.getString(R.string.api_base_url) }
    }
}
