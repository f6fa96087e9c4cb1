/*
 * Models a livestream response as a list pairing each livestream id with its HLS rendition URL.
 */
package com.selrano.unvideoplayer.models.pojo

import com.google.gson.annotations.Expose

class TvssLivestreamData(
    @Expose
    var data: ArrayList<TvssLivestreamData.Data>) {

    class Data(
        @Expose
        val livestreamId: String,
        @Expose
        val hlsRenditionUrl: String)
}
