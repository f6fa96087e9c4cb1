/*
 * Turns video player callbacks into analytics events for Nielsen, comScore and Firebase through an
 * optional AnalyticsManager, and into milestone and heartbeat events sent back through a
 * VideoPlayerView. loadVideoItem must run first for each item: it stores the item that later calls
 * fall back on, resets the milestone and heartbeat state, and starts the comScore streaming tag.
 * trackVideoEvent routes each incident through trackComScore and trackNielsen and then into
 * trackEvent, which adds the item's metadata before the manager dispatches it.
 * trackVideoContentProgress is driven by the playhead and uses the stored duration, the last
 * milestone reached and a wall-clock timer to decide when percentage and heartbeat events fire.
 */
package com.selrano.unvideoplayer.analytics

import android.util.Log
import com.selrano.analytics.AnalyticsManager
import com.selrano.analytics.VideoModel
import com.selrano.analytics.models.AnalyticsIncident
import com.selrano.analytics.models.Events
import com.selrano.analytics.models.IncidentProperty
import com.selrano.analytics.models.Properties
import com.selrano.analytics.models.events.EventVideoAd
import com.selrano.analytics.models.events.EventVideoPercentage
import com.selrano.unvideoplayer.activities.VideoPlayerView
import com.selrano.unvideoplayer.interfaces.EditorialVideoItem
import com.selrano.unvideoplayer.interfaces.LiveStreamItem
import com.selrano.unvideoplayer.interfaces.PlaybackItem
import com.selrano.unvideoplayer.utils.EventsConstants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * @class VideoAnalyticsManager handles the tracking of internal and external analytics for the video player
 */

class VideoAnalyticsManager(private val analyticsManager: AnalyticsManager?) {

    companion object {
        @Volatile var instance: VideoAnalyticsManager?=null
        private var LIVE_HEARTBEAT_INTERVAL = 300

        fun init(analyticsManager: AnalyticsManager?) {
            instance = VideoAnalyticsManager(analyticsManager)
        }
    }

    /**
     * Filled with 25, 50 and 75 percent incidents on each loadVideoItem and emptied by tearDown.
     */
    private var mVideoPercentageTrack: MutableMap<Int, AnalyticsIncident>?=null
    /**
     * Playhead duration in milliseconds, the same unit as the positions passed to
     * getPercentToReport; null or 0 disables percentage milestones.
     */
    private var mDuration: Long? = null
    /**
     * Last percentage taken from an EventVideoPercentage, reset to 0 by a START event; it decides
     * whether heartbeat clones get the heartbeat property.
     */
    private var mLastReportedPercent: Int = 0
    var mPlayItem: PlaybackItem? = null
    private var mAssetID: String? = null
    private var mUrl: String? = null
    /**
     * Wall-clock moment of the last heartbeat window; null means the next progress call starts a
     * new window.
     */
    private var mLastTimeReported: Date? = null
    private var mIsHeartBeatTime = false
    /**
     * Highest milestone already handled for the current item, so each milestone fires at most once
     * until loadVideoItem resets it.
     */
    private var percentageBefore = 0
    private var shouldResetCounter = false
    private var videoPlayerView: VideoPlayerView?=null

    /**
     * Starts at -1 so that a first playhead of 0 seconds still counts as a change and is reported.
     */
    private var mPreviousReportedPlayhead: Long = -1

    /**
     * setOf keeps insertion order, so milestones are checked from lowest to highest in both
     * getPercentToReport and checkMilestonePrevious.
     */
    private val videoPercentageTrack = setOf(25, 50, 75, 95, 100)
    var play_type = "click to play"


    /**
     * Must be called before progress or event tracking, because those fall back on mPlayItem when
     * no item is passed.
     */
    fun loadVideoItem(playbackItem: PlaybackItem) {

        mPlayItem = playbackItem
        // Clearing the timestamp makes the next progress call open a fresh 30-second heartbeat
        // window for the new item.
        mLastTimeReported = null
        mVideoPercentageTrack = mutableMapOf(
                25 to Events.Video.PERCENT(25),
                50 to Events.Video.PERCENT(50),
                75 to Events.Video.PERCENT(75)
        )
        // start com score tracker
        setUpComScore()

        // Lets the milestones of the new item fire again from the start.
        percentageBefore = 0
    }

    private fun setUpComScore() {
        // Live streams get no streaming tag here; every other item is treated as an
        // EditorialVideoItem so that its mcpID can serve as both video and TMS id.
        if (mPlayItem !is LiveStreamItem) {
            val mcpId = (mPlayItem as EditorialVideoItem).mcpID
            val videoModel = VideoModel(mcpId)
                    .setVideoType("video")
                    .setTmsId(mcpId)
                    .setProgramName(mPlayItem!!.topic)
                    .setAirDate(mPlayItem!!.airDate)
                    .setTVAirDate(mPlayItem!!.tvAirDate)
                    .setShortTitle(mPlayItem!!.shareDetails?.title)
                    .setSource(mPlayItem!!.supplierName)
                    .setDuration(mPlayItem!!.durationSecs.toDouble())
            analyticsManager?.getComscoreProvider()?.startComScoreStreamingTag(videoModel)
        }
    }

    fun tearDown() {
        // A zero duration makes getPercentToReport return null, which stops milestone reporting
        // until setVideoDuration is called again.
        mDuration = 0
        mVideoPercentageTrack?.clear()
    }

    fun setVideoDuration(duration: Long) {
        mDuration = duration
    }

    fun setUrl(url: String?) {
        mUrl = url
    }


    fun setPlayType(playType: String) {
        play_type = playType
    }

    fun setVideoPlayerView(videoPlayer: VideoPlayerView) {
        videoPlayerView = videoPlayer
    }

    /**
     * @param incident to Events.* class
     * If there is a copied item, it is tracked instead of the current item.
     */
    fun trackAdEvent(incident: AnalyticsIncident, copyItem: PlaybackItem? = null) {
        if (copyItem != null) {
            trackComScore(incident, copyItem)
        } else {
            trackComScore(incident)
        }
    }

    /**
     * The explicit item wins over mPlayItem; with neither, a START incident is skipped because
     * there is no video type to pass.
     */
    fun trackComScore(incident: AnalyticsIncident, item: PlaybackItem?=null) {
        val params = when(val currentItem = item ?: mPlayItem) {
            null -> null
            else -> currentItem.videoType
        }
        when (incident.label) {
            Events.Video.START().label -> {
                // comScore plays the content part with the item's video type
                params?.let { analyticsManager?.getComscoreProvider()?.playVideoContentPart(it) }
            }
        }
        // Ad starts are matched by substring, so any label containing "ad_start" qualifies, but
        // only EventVideoAd instances carry the phase and length used here; the first element of
        // phase is passed on.
        if (incident.label.contains("ad_start")) {
            if (incident is EventVideoAd) {
                // comScore plays the ad with its phase and length
                analyticsManager?.getComscoreProvider()?.playVideoAdvertisement(incident.phase[0], incident.length)
            }
        }
    }

    /**
     * Mutates the incident in place, so the properties it adds are carried along when
     * trackVideoEvent later sends the same object.
     */
    fun trackNielsen(incident: AnalyticsIncident, item: PlaybackItem? =null) {
        var currentItem = item ?: mPlayItem

        when (incident.label) {
            Events.Video.PLAYER_LOAD().label -> {
                if (currentItem?.shareDetails?.title != null) {
                    incident.addProperty(IncidentProperty("channelName").setPropertyName(currentItem?.shareDetails?.title))
                }
                incident.addProperty(IncidentProperty("mediaURL").setPropertyName(mUrl))
            }
            Events.Video.START().label -> {
                // START drops any properties the incident already had before the channel and URL
                // are added, so only these and the Nielsen map remain at this stage.
                incident.properties.clear()
                if (currentItem?.shareDetails?.title != null) {
                    incident.addProperty(IncidentProperty("channelName").setPropertyName(currentItem?.shareDetails?.title))
                }
                incident.addProperty(IncidentProperty("mediaURL").setPropertyName(mUrl))
            }
            else -> {
            }
        }
        // Add any Nielsen properties we might have from the currentItem
        if (currentItem?.nielsenObj != null) {
            // Runs for every label, including PLAYER_LOAD and START, after the label-specific
            // properties.
            incident.appendPropertiesFromMap(currentItem?.nielsenObj)
        }
    }

    /**
     * The new incident gets a new HashMap built from the source's properties, so later changes to
     * the source's property map do not reach the copy.
     */
    fun copyIncident(incident: AnalyticsIncident)  : AnalyticsIncident {
        val ev = AnalyticsIncident()
        ev.eventType = incident.eventType
        ev.label = incident.label
        ev.name = incident.name
        ev.appendPropertiesFromMap(HashMap(incident.properties))
        return ev
    }


    fun trackVideoEvent(incident: AnalyticsIncident, time: Long?, isBackgrounded: Boolean = false, item: PlaybackItem?=null) {
        // Cloned before trackComScore and trackNielsen run, so the clone keeps the incident's
        // properties from before the Nielsen step; START, for example, has its properties cleared
        // there.
        val eventClone = copyIncident(incident)

        trackComScore(incident,item)
        trackNielsen(incident,item)

        if (incident is EventVideoPercentage) {
            mLastReportedPercent = incident.percentage
        } else if (eventClone.label == Events.Video.START().label) {
            mLastReportedPercent = 0
        }

        // Evaluate how we need to track this event.
        if (incident.label == Events.Video.STOP().label && !isBackgrounded) {

            trackEvent(incident, time, null, true, true, false, item)
        } else if (eventClone.label == Events.Video.STOP().label && isBackgrounded) {

            // When backgrounded, the stop goes to comScore only, and a separate PAUSE is then
            // built and sent to Nielsen only.
            trackEvent(incident, time, null, false, true, false, item)

            val pauseEvent = Events.Video.PAUSE()
            //video paused go to nielsen
            trackNielsen(pauseEvent)
            trackEvent(pauseEvent, time, null, true, false, false, item)

        } else if (eventClone.label == Events.Video.HEARTBEAT().label) {

            if (mLastReportedPercent < 100) {
                eventClone.addProperty(Properties.Video.HEARTBEAT().setPropertyName( "5"))
            }

            incident.addProperty(Properties.Video.HEARTBEAT().setPropertyName("5"))

            // Heartbeats go to comScore only, and no item is passed, so the metadata always comes
            // from mPlayItem.
            trackEvent(incident, time, null, false, true, false)

        } else if (eventClone.label == Events.Video.STOP_AD().label) {

            // The clone, without the Nielsen additions, goes to Firebase only, while the original
            // goes to Nielsen and comScore.
            trackEvent(eventClone, time, null, false, false, true, item)
            trackEvent(incident, time, null, true, true, false, item)

        } else {
            // PLAYER_LOAD is not dispatched here, although trackNielsen has already added its
            // properties to the incident.
            if (incident.label != Events.Video.PLAYER_LOAD().label) {
                trackEvent(incident, time, null, true, true, false, item)
            }
        }
    }


    /**
     * Appends properties to the caller's event object itself, then hands it to the manager with
     * the three destination flags.
     */
    private fun trackEvent(event: AnalyticsIncident, time: Long?, error: String?, useNielsen: Boolean, useComscore: Boolean, useFirebase: Boolean, item: PlaybackItem?=null) {
        val currentItem = item ?: mPlayItem
        currentItem?.let {
            val videoItem = if (currentItem is LiveStreamItem) currentItem else null
            // Any item that is not a LiveStreamItem is cast to EditorialVideoItem; live items
            // therefore have no air dates or article title.
            val editorialVideoItem = if (currentItem !is LiveStreamItem) currentItem as EditorialVideoItem else null
            val airDate = currentItem.let { curr ->
                if (currentItem !is LiveStreamItem) {
                    editorialVideoItem?.airDate
                } else {
                    null
                }
            }

                //Additional tracking node's Properties.
                if (currentItem.trackingNode != null) {
                    event.appendPropertiesFromMap(currentItem.trackingNode)
                }

                event.addProperty(Properties.Video.PLAY_TYPE().setPropertyName( play_type))
                event.addProperty(Properties.Video.TYPE().setPropertyName(currentItem.analyticsVideoType))
                // The id comes from the stream id for live items and from mcpID for editorial
                // ones.
                event.addProperty(Properties.Video.ID().setPropertyName(if (currentItem is LiveStreamItem) videoItem?.id else editorialVideoItem?.mcpID))
                event.addProperty(Properties.Video.PLAYER_NAME().setPropertyName("Exo"))
                event.addProperty(Properties.Video.HAS_ADS().setPropertyName(if (currentItem.hasAds) "1" else "0"))
                event.addProperty(Properties.Video.CONTENT_SOURCE().setPropertyName(if (currentItem is LiveStreamItem) "JWP" else "MCP"))
                event.addProperty(Properties.Video.MVPD_AUTH_REQUIRED().setPropertyName(if (currentItem.analyticsRequiresMVPDAuthentication) ("true") else "false"))
                event.addProperty(Properties.Global.TITLE().setPropertyName(currentItem.shareDetails?.title))
                if(currentItem is EditorialVideoItem) {
                    event.addProperty(Properties.Video.VIDEO_TITLE().setPropertyName(currentItem.articleTitle))
                }

                airDate?.let { date ->
                    val df = SimpleDateFormat("yyyyMMdd HH:mm:ss")
                    event.addProperty(Properties.Global.AIRDATE().setPropertyName(df.format(date)))
                }
                editorialVideoItem?.tvAirDate?.let {
                    val df = SimpleDateFormat("yyyyMMdd HH:mm:ss")
                    event.addProperty(Properties.Global.TVAIRDATE().setPropertyName(df.format(it)))
                }
        }

        currentItem?.durationSecs?.let {
            event.addProperty(Properties.Video.LENGTH_SECOND().setPropertyName(currentItem.durationSecs.toString()))
        }

        // time arrives in milliseconds and is reported in whole seconds, truncated, so 65999
        // becomes 65.
        if (time != null) event.addProperty(Properties.Video.TIME_WATCHED().setPropertyName( (time / 1000).toString()))
        if (error != null) event.addProperty(Properties.Video.ERROR_MESSAGE().setPropertyName(error))
        if (mUrl != null) event.addProperty(Properties.Video.PERMALINK().setPropertyName(mUrl))
        analyticsManager?.trackEventWith(event, useNielsen, useComscore, useFirebase)
    }

    /**
     * Returns a milestone only during the one second right after the playhead passes it. With a
     * duration of 100000 ms and a playhead of 25500, played is 25 and the value one second earlier
     * is 24, so 25 is returned if percentageBefore is below it. At 26500 the earlier value is
     * already 25, so nothing is returned.
     */
    private fun getPercentToReport( currentPlayheadPosition: Long) : Int? {

        // Return null if duration is missing since we can't calculate percentage without it.
        if (mDuration == null || mDuration==0L) {
            return null
        }

        val playedPercentage = (currentPlayheadPosition * 100L / mDuration!!).toInt()
        // Uses the position one second earlier; for playheads under 1000 ms this value is
        // negative.
        val newPlayedPercentage = ((currentPlayheadPosition - 1000) * 100L / mDuration!!).toInt()

        // Loop over the videoPercentageTrack set and return the value that we need to send to analytics.
        videoPercentageTrack.forEach { trackPercentage ->

            if (trackPercentage > newPlayedPercentage &&
                    trackPercentage <= playedPercentage &&
                    trackPercentage > percentageBefore) {
                return trackPercentage
            }
        }


        return null
    }

    fun setShouldResetCounter(shouldResetCounter: Boolean) {
        this.shouldResetCounter = shouldResetCounter
    }

    fun trackVideoContentProgress(time: Long, shouldOnlyReportHeartbeat: Boolean = true) {

        val progressSeconds = TimeUnit.MILLISECONDS.toSeconds(time)

        // Milestones apply only to editorial items and only when the caller asks for them; the
        // heartbeat part below runs either way.
        if (mPlayItem is EditorialVideoItem && shouldOnlyReportHeartbeat) {
            val percentToReport = getPercentToReport(time)
            when (percentToReport) {
                // 25 has no lower milestone, so unlike the other cases it skips
                // checkMilestonePrevious.
                25 -> {
                    if (percentageBefore < 25) {
                        videoPlayerView?.sendVideoEvent(EventsConstants.PERCENT25.toString(),mPlayItem)
                    }
                }
                50 -> {
                    if (percentageBefore < 50) {
                        videoPlayerView?.sendVideoEvent(EventsConstants.PERCENT50.toString(),mPlayItem)
                        // Sends the event for the reached milestone first, then any skipped lower
                        // ones; checkMilestonePrevious moves percentageBefore up as it goes.
                        checkMilestonePrevious(50)
                    }
                }
                75 -> {
                    if (percentageBefore < 75) {
                        videoPlayerView?.sendVideoEvent(EventsConstants.PERCENT75.toString(),mPlayItem)
                        checkMilestonePrevious(75)
                    }
                }
                95 -> {
                    if (percentageBefore < 95) {
                        videoPlayerView?.sendVideoEvent(EventsConstants.PERCENT95.toString(),mPlayItem)
                        checkMilestonePrevious(95)
                    }
                }
            }


            // store recently reported percentage
            percentToReport?.let {
                // A returned 100 matches no case above but still moves percentageBefore, which
                // blocks every later milestone for this item.
                percentageBefore = it
            }
        }

        when {
            // The first call after loadVideoItem, or after setShouldResetCounter(true), only
            // starts the 30-second window and sends nothing.
            mLastTimeReported == null || shouldResetCounter -> {
                mLastTimeReported = Date()
                shouldResetCounter = false
            }
            else -> {
                val timeNow = Date()
                // The heartbeat runs on wall-clock time rather than playhead time, so seeks do not
                // change it.
                val diffInSec = TimeUnit.MILLISECONDS.toSeconds(timeNow.time - mLastTimeReported!!.time)
                when (diffInSec >= 30) {
                    true -> {
                        mIsHeartBeatTime = true
                        mLastTimeReported = timeNow
                    }
                    else -> {

                    }
                }
            }
        }

        // If 30s or more have passed since we last reported, report again.
        if (progressSeconds > 0 && mIsHeartBeatTime) {

            videoPlayerView?.sendVideoEvent(EventsConstants.HEARTBEAT.toString(), mPlayItem, false, null, "", 0L, 30)

            mIsHeartBeatTime = false
        }
    }


    /**
     * Sends every milestone strictly between percentageBefore and currentValue. With
     * percentageBefore 0 and currentValue 75, the 25 and 50 events are sent in that order, and
     * percentageBefore ends at 50.
     */
    fun checkMilestonePrevious(currentValue: Int) {


        videoPercentageTrack.forEach { trackPercentage ->

            // If our video track percentage is less than the current milestone.
            if(percentageBefore<currentValue) {
                // If the percentage Before is less that the trackPercentage and the trackPercentage is less than the current milestone value.
                // Send event with a value of the current trackPercentage since its between what has happened and what is happening now.
                if (percentageBefore < trackPercentage && trackPercentage < currentValue) {
                        videoPlayerView?.sendVideoEvent("video_" + trackPercentage + "_percent",mPlayItem)
                    percentageBefore = trackPercentage
                }
            }
        }


    }

    /**
     * Reports at most once per whole second. For example, 1200 and 1800 ms both give position 1,
     * so only the first sends an event.
     */
    fun trackPlayheadPosition (time: Long) {

        val position = time / 1000
        if (position != this.mPreviousReportedPlayhead) {
             mPreviousReportedPlayhead = position
            val playheadEvent = Events.Video.PLAYHEAD_POSTION()
            playheadEvent.addProperty(Properties.Video.TYPE().setPropertyName(mPlayItem?.videoType))
            playheadEvent.addProperty(Properties.Video.TIME_WATCHED().setPropertyName(position.toString()))

            // Sends the playhead in whole seconds through the player view.
            videoPlayerView?.sendVideoEvent(EventsConstants.PLAYHEAD.toString(), mPlayItem, false, null, "", position)
       }
    }

    /**
     * Sends the provider and step as an MVPD authentication event through trackAny, apart from the
     * video item metadata.
     */
    fun trackMvpd(provider: String, step: String) {
        val event = Events.Mvpd.AUTHENTICATION()
        event.addProperty(Properties.Mvpd.PROVIDER().setPropertyName(provider))
        event.addProperty(Properties.Mvpd.STEP().setPropertyName(step))
        analyticsManager?.trackAny(event)
    }


    fun isLivestream(): Boolean{
        return try{
            mPlayItem is LiveStreamItem
        }catch (e: Exception){
            Log.e("parseError",e.message)
            false
        }

    }

}
