/*
 * Models a video response: a signature plus a list of entries, each holding a rendition URL, a
 * fallback URL, a video id and a provider id.
 */
package com.selrano.unvideoplayer.models.pojo

import com.google.gson.annotations.Expose

class TvssVideoData(
    @Expose
    val signature: String,
    @Expose
    var data: ArrayList<Data>) {

    class Data(
        @Expose
        val renditionUrl: String,
        @Expose
        val fallbackRenditionUrl: String,
        @Expose
        val videoId: String,
        @Expose
        val mcpProviderId: String)
}
