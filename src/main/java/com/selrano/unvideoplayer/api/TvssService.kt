/*
 * Declares Retrofit calls that return rendition data: a GET keyed by an mcpids query value for
 * video, and two POSTs with a JSON array body for livestream and MVPD video entitlement checks.
 */
package com.selrano.unvideoplayer.api

import com.google.gson.JsonArray
import com.selrano.unvideoplayer.models.pojo.TvssLivestreamData
import com.selrano.unvideoplayer.models.pojo.TvssVideoData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface TvssService {

    /**
     * Without a leading slash these paths resolve under any path in the base URL, unlike the
     * root-relative paths in the other services.
     */
    @GET("api/v3/video-auth/url-signature-tokens")
    fun getVodRendition(@Query("mcpids") mcpId: String): Call<TvssVideoData>

    @POST("api/v3/livestream-auth/verify-entitlement")
    @Headers("Content-Type: application/json")
    fun getLiveStreamRendition(@Body body: JsonArray): Call<TvssLivestreamData>

    @POST("api/v3/video-auth/verify-entitlement")
    @Headers("Content-Type: application/json")
    fun getMvpdVodRendition(@Body body: JsonArray): Call<TvssVideoData>

    companion object {
        val BASE_URL_QA: String = "https://auth.dev.y.company.example"
        val BASE_URL_PROD: String = "https://auth.company.example"
    }
}
