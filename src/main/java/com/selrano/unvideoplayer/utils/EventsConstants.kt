/*
 * Maps named player and ad events to the string keys reported for them. Every field is a nullable,
 * writable String that is filled in by the companion's init block. That block runs on first access
 * to any field, so callers read the assigned key unless some code has reassigned it. Because the
 * type stays String?, callers must still handle null at compile time.
 */
package com.selrano.unvideoplayer.utils

class EventsConstants {

    companion object {
        /**
         * Playback lifecycle keys; a field name need not match its key, for example LOADED sends
         * "video_ready".
         */
        var COMPLETED: String? = null
        var CHANGE_CAPTIONS: String? = null
        var PAUSE: String? = null
        var AdCLICK: String? = null
        var AdCOMPLETED: String? = null
        var START: String? = null
        var AdPAUSE: String? = null
        var AdSTART: String? = null
        var AdEND: String? = null
        var LOADED: String? = null
        var AdError: String? = null
        var ERROR: String? = null
        var HEARTBEAT: String? = null

        var RESUME: String? = null
        var STOP: String? = null
        var AdStop: String? = null
        var RESUMEAD: String? = null
        /**
         * Progress milestones, where each key names its percentage, for example PERCENT25 sends
         * "video_25_percent".
         */
        var PERCENT25: String? = null
        var PERCENT50: String? = null
        var PERCENT75: String? = null
        var PERCENT95: String? = null
        var PERCENT100: String? = null
        var PLAYHEAD: String? = null
        var MVPD_AUTH: String? = null
        var CONVIVA_SESSION: String? = null
        var RELEASE_CONVIVA: String? = null
        /**
         * ON_FULLSCREEN and EXIT_FULLSCREEN send video_click keys, while CLICK_FULLSCREEN and
         * CLICK_EXIT_FULLSCREEN send button_fullscreen keys, so the field name does not predict
         * the prefix.
         */
        var ON_FULLSCREEN: String? = null
        var EXIT_FULLSCREEN: String? = null
        var CLICK_FULLSCREEN: String? = null
        var CLICK_EXIT_FULLSCREEN: String? = null
        var VIDEO_BUFFER: String? = null
        var VIDEO_IDLE: String? = null
        var VIDEO_SEEKED_START: String? = null
        var VIDEO_SEEKED_END: String? = null
        var QUALITYCHANGE: String? = null
        var AD_REQUESTED: String? = null
        var AD_IMPRESION: String? = null
        var ON_VIDEO_LINK_SHARE: String? = null
        var VIDEO_MUTE: String? = null
        var VIDEO_UNMUTE: String? = null

        /**
         * These assignments run once, in order, when the companion initializes. A field added
         * above needs its key assigned here too, or it stays null.
         */
        init {
            COMPLETED = "video_complete"
            CHANGE_CAPTIONS = "captions_changed"
            PAUSE = "video_pause"
            AdCLICK = "video_ad_clicked"
            AdCOMPLETED = "video_ad_complete"
            START = "video_start"
            AdPAUSE = "video_ad_paused"
            AdSTART = "video_ad_start"
            AdEND = "video_ad_end"
            LOADED = "video_ready"
            AdError = "video_ad_error"
            ERROR = "video_error"
            HEARTBEAT = "video_heartbeat"
            RESUME = "video_resume"
            STOP = "video_stop"
            AdStop = "video_ad_stop"
            RESUMEAD = "video_resume_after_ad"
            PERCENT25 = "video_25_percent"
            PERCENT50 = "video_50_percent"
            PERCENT75 = "video_75_percent"
            PERCENT95 = "video_95_percent"
            PERCENT100 = "video_100_percent"
            PLAYHEAD = "video_playhead_position"
            MVPD_AUTH = "mvpd_authentication"
            CONVIVA_SESSION = "create_conviva_session"
            RELEASE_CONVIVA = "release_conviva_session"
            ON_FULLSCREEN = "video_click_fullscreen"
            EXIT_FULLSCREEN = "video_click_exit_fullscreen"
            CLICK_FULLSCREEN = "button_fullscreen_on"
            CLICK_EXIT_FULLSCREEN = "button_fullscreen_off"
            VIDEO_BUFFER = "video_buffer"
            VIDEO_IDLE = "video_idle"
            VIDEO_SEEKED_START = "video_seek_start"
            VIDEO_SEEKED_END = "video_seek_end"
            QUALITYCHANGE = "video_quality_change"
            AD_REQUESTED = "video_ad_requested"
            AD_IMPRESION = "video_ad_impression"
            ON_VIDEO_LINK_SHARE = "video_link_share"
            VIDEO_MUTE = "video_mute"
            VIDEO_UNMUTE = "video_unmute"
        }

    }
}
