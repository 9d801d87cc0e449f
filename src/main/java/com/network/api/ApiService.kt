/*
 * Declares three suspend Retrofit endpoints relative to ApiClient.baseUrl, each returning the
 * ApiResponse wrapper whose data is read only after checking the code.
 */
package com.network.api

import com.data.model.ProtocolItem
import com.model.bean.AppConfigRequest
import com.model.bean.AppConfigValue
import com.model.bean.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The config server's endpoints. */
interface ApiService {
    @GET("api/agreement")
    suspend fun getAgreementConfig(): ApiResponse<List<ProtocolItem>>

    /**
     * The configKey in the request chooses which value comes back; the Gson converter serializes
     * the request body.
     */
    @POST("api/config")
    suspend fun getUpdate(@Body request: AppConfigRequest): ApiResponse<AppConfigValue>

    @POST("api/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResponse<Any>
}
