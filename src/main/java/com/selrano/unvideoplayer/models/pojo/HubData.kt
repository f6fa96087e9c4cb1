/*
 * Describes the nested shape of a video metadata document for Gson: HubData wraps VideoMetadata,
 * which splits into an IPTC section and an fmg section. @Expose marks each field so a Gson
 * instance built to require the annotation still reads it.
 */
package com.selrano.unvideoplayer.models.pojo

import com.google.gson.annotations.Expose
import java.util.Date

class HubData(
    @Expose
    val videoMetadata: HubData.VideoMetadata
) {
    class VideoMetadata(
        @Expose
        val photoVideoMetadataIPTC: HubData.PhotoVideoMetadataIptc,
        @Expose
        val photoVideoMetadata_fmg: HubData.PhotoVideoMetadataFmg)

    /**
     * Every field here is nullable, so callers must check each one before use.
     */
    class PhotoVideoMetadataIptc(
        @Expose
        val title: Title?,
        @Expose
        val fileDuration: Long?,
        @Expose
        val series: Series?,
        @Expose
        val dateReleased: Date?,
        @Expose
        val supplier: Supplier?,
        @Expose
        val publicationEvents: ArrayList<PublicationEvent>?) {
        class Series(
            @Expose
            val name: Name)


        /**
         * Holds only the text under the es key; Series and Supplier both reuse it.
         */
        class Name(
            @Expose
            val es: String )

        class Title(
            @Expose
            val es: String?)

        class Supplier(
            @Expose
            val name: Name)
    }

    /**
     * Unlike the IPTC section, only the ad slot list is nullable here.
     */
    class PhotoVideoMetadataFmg(
        @Expose
        val network: String,
        @Expose
        val tvssDomain: String,
        @Expose
        val videoType: String,
        @Expose
        val authRequired: Boolean,
        @Expose
        val adSlots: ArrayList<HubData.AdSlot>?)

    class PublicationEvent(
        @Expose
        val date: Date?,
        @Expose
        val identifier: String)

    class AdSlot(
        @Expose
        val timeSegment: Long,
        @Expose
        val duration: Int
    )
}
