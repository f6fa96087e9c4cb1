/*
 * Fills a string map of Comscore streaming metadata, either with fixed placeholders for a live
 * stream or with fields taken from a video, and logs the map to Logcat. Implementers supply the
 * date formatter and the map. No default method does more than write the map and log, so lifecycle
 * calls like enterForeground and stop only log. The live-stream start replaces the map, but the
 * video start writes into the current one, so metaData must be set before it runs.
 */
package com.selrano.analytics

import android.content.Context
import android.util.Log

import com.selrano.analytics.models.MediaModel

import java.text.SimpleDateFormat
import java.util.Date

interface ComscoreProvider {
    var formatter: SimpleDateFormat
    var metaData: HashMap<String, String>

    fun init(context: Context?, customerC2: String, appKey: String, appName: String) {}

    fun startComScoreStreamingTagLiveStreamStatic() {
        // A fresh map drops every key left by an earlier session before the placeholders go in.
        metaData = HashMap()
        metaData[NS_ST_CI] = STARNULL
        metaData[NS_ST_TI] = STARNULL
        metaData[NS_ST_PR] = STARNULL
        metaData[NS_ST_EP] = STARNULL
        metaData[NS_ST_CL] = STARNULL
        metaData[NS_ST_PU] = STARNULL
        metaData[NS_ST_CE] = STARNULL
        // This key is "1" only on this live path; the video path sets it to "0".
        metaData[NS_ST_IA] = ONE
        metaData[NS_ST_DDT] = STARNULL
        metaData[NS_ST_TDT] = STARNULL
        metaData[C_4] = SELRANO_DIGITAL
        metaData[C_6] = STARNULL
        metaData[C_3] = SELRANO_FUSION_MEDIA_GROUP
        metaData[NS_ST_GE] = FOREIGN_LANGUAGE
        Log.d(
            "uni-analytics-comscore",
            "[ComscoreHelper] Calling startComScoreStreamingTag(LiveStream)  --  ${listOf(metaData)}"
        )
    }

    fun startComScoreStreamingTag(video: VideoModel) {
        // No reset happens here, so a date key from an earlier video stays if this video lacks
        // that date.
        metaData[NS_ST_CI] = video.id
        metaData[NS_ST_TI] = video.tmsId ?: STARNULL
        metaData[NS_ST_PR] = video.programName ?: STARNULL
        metaData[NS_ST_EP] = video.shortTitle ?: STARNULL
        metaData[NS_ST_CL] = getDurationStr(video)
        metaData[NS_ST_PU] = video.source ?: STARNULL
        // A null or other type gives "0"; only an exact "LONGFORM" match gives "1".
        metaData[NS_ST_CE] = if (LONGFORM == video.videoType) ONE else ZERO
        metaData[NS_ST_IA] = ZERO
        // Dates are only written when present; missing ones leave the map untouched
        video.airDate?.let { metaData[NS_ST_DDT] = getFormattedDate(it) }
        video.tvAirDate?.let { metaData[NS_ST_TDT] = getFormattedDate(it) }
        metaData[C_4] = SELRANO_DIGITAL
        metaData[C_6] = STARNULL
        metaData[C_3] = SELRANO_FUSION_MEDIA_GROUP
        metaData[NS_ST_GE] = FOREIGN_LANGUAGE
        Log.d(
            "uni-analytics-comscore",
            "[ComscoreHelper] Calling startComScoreStreamingTag(VideoModel)  --  ${listOf(metaData)}"
        )
    }

    /**
     * Logs the map as the last start call left it; metaData is not changed.
     */
    fun startComScoreStreamingTag(liveStream: MediaModel) {
        Log.d(
            "uni-analytics-comscore",
            "[ComscoreHelper] Calling startComScoreStreamingTag(LiveStream) --  ${listOf(metaData)}"
        )
    }

    fun playVideoContentPart(contentType: String) {
        Log.d("uni-analytics-comscore", "[ComscoreHelper] Calling playVideoContentPart() ")
    }

    fun playVideoAdvertisement(adType: String, clipLength: Double) {
    }

    fun enterForeground() {
        Log.d("uni-analytics-comscore", "[ComscoreHelper] Calling enterForeground()")
    }

    fun exitForeground() {
        Log.d("uni-analytics-comscore", "[ComscoreHelper] Calling exitForeground()")
    }

    fun stop() {
        Log.d("uni-analytics-comscore", "[ComscoreHelper] Calling stop() ")
    }

    private fun getDurationStr(video: VideoModel): String {
        // The default covers an unknown duration: "*null" for live streams, otherwise "0".
        var duration: String = if (LIVESTREAM == video.videoType) {
            STARNULL
        } else {
            ZERO
        }
        //Only if duration is available
        if (video.duration != -1.0) {
            duration = secondsToMilliseconds(video.duration)
        }
        return duration
    }

    private fun getFormattedDate(date: Date): String {
        return formatter.format(date)
    }

    /**
     * toInt truncates and saturates, so 1.2345 gives "1234", NaN gives "0", and huge values cap at
     * Int.MAX_VALUE.
     */
    private fun secondsToMilliseconds(clipLength: Double): String =
        (clipLength * 1000).toInt().toString()

    companion object {
        val CLIPLENGHT = "2200000"
        val SELRANO_DIGITAL = "Selrano Digital"
        val SELRANO_FUSION_MEDIA_GROUP =
            "Selrano & Fusion Media Group"
        val FOREIGN_LANGUAGE = "Foreign Language"
        val STARNULL = "*null"
        val NS_ST_CI = "ns_st_ci"
        val NS_ST_TI = "ns_st_ti"
        val NS_ST_PR = "ns_st_pr"
        val NS_ST_EP = "ns_st_ep"
        val NS_ST_CL = "ns_st_cl"
        val NS_ST_PU = "ns_st_pu"
        val NS_ST_CE = "ns_st_ce"
        val NS_ST_IA = "ns_st_ia"
        val NS_ST_DDT = "ns_st_ddt"
        val NS_ST_TDT = "ns_st_tdt"
        val C_4 = "c4"
        val C_6 = "c6"
        val C_3 = "c3"
        val NS_ST_GE = "ns_st_ge"
        val ZERO = "0"
        val ONE = "1"
        val LONGFORM = "LONGFORM"
        val LIVESTREAM = "LIVESTREAM"
    }
}
