/*
 * Declares a Retrofit endpoint that fetches HubData for a content id, plus the two base URLs its
 * root-relative path can be resolved against.
 */
package com.selrano.unvideoplayer.api

import com.selrano.unvideoplayer.models.pojo.HubData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface HubService {


    @GET("/metadata/v1/content/{id}")
    fun getMetadata(@Path("id") id: String): Call<HubData>

    companion object {
        val BASE_URL_QA: String = "https://api.vmh.dev.y.company.example"
        val BASE_URL_PROD: String = "https://api.vmh.company.example"
    }
}
