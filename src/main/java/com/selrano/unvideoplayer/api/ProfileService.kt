/*
 * Declares a Retrofit call that fetches ProfileData by id; PROFILE_URL repeats the same path
 * template as a constant.
 */
package com.selrano.unvideoplayer.api

import com.selrano.unvideoplayer.models.pojo.ProfileData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ProfileService {

    @GET("/profiles/v1/profile/{id}")
    fun getProfile(@Path(value = "id") id: String): Call<ProfileData>

    companion object {
        const val PROFILE_URL: String = "/profiles/v1/profile/{id}"
    }
}
