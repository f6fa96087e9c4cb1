package com.selrano.unvideoplayer.analytics

import android.content.Context
import android.util.Log
import com.conviva.api.AndroidSystemInterfaceFactory
import com.conviva.api.Client
import com.conviva.api.ClientSettings
import com.conviva.api.ContentMetadata
import com.conviva.api.SystemFactory
import com.conviva.api.SystemSettings
import com.conviva.api.player.PlayerStateManager
import com.conviva.api.system.SystemInterface
import com.google.ads.interactivemedia.v3.api.Ad
import com.selrano.unvideoplayer.interfaces.EditorialVideoItem
import com.selrano.unvideoplayer.interfaces.LiveStreamItem
import com.selrano.unvideoplayer.interfaces.PlaybackItem
import java.util.HashMap

/**
 * Conviva session manager, responsible for sticking to convivas APIs
 *
 */
object ConvivaSessionManager {
  /**
   * Used as the log tag. PLAYER_NAME is the player type reported to Conviva.
   */
  private var PLAYER = "ExoPlayer"
  private const val TEST_GATEWAY_URL  = "https://gateway-test.example/"
  private var PLAYER_NAME = "ExoPlayer"
  private var EXOPLAYER_VERSION = "2.8.4"
  /**
   * Ads and pods are labelled Mid-roll only once mCurrentPlayheadPosition exceeds this. At exactly
   * 120000 they are still Pre-roll.
   */
  private var PLAYHEAD_THRESHOLD = 120000L
  private val TRACKING_NODE_TAGS = mapOf(
    "section" to "category",
    "section_level1" to "channel",
    "video_type" to "contentType",
    "show_name" to "show",
    "content_created_date" to "pubDate"
  )
  private var mClient: Client? = null

  private var mAndroidSystemInterface: SystemInterface? = null
  private var mAndroidSystemFactory: SystemFactory? = null
  private var mClientSettings: ClientSettings? = null
  private var mPlayerStateManager: PlayerStateManager? = null
  private var mConvivaMetaData: ContentMetadata? = null
  private var initialized = false
  /**
   * -1 means no content session. All ad reporting is skipped while it holds this value.
   */
  var mSessionKey = -1
  var mCurrentPlayheadPosition = 0L
  private var mSystemSettings: SystemSettings? = null
  var wasPaused = false
  /**
   * -1 means no ad session is open. adError checks this to decide whether to open one first.
   */
  private var mAdSessionKey = -1
  private var mAdStateManager: PlayerStateManager? = null
  private var mCurrentAd: Ad? = null

  /**
   * create player state manager
   *
   * @return player state manager.
   */
  fun getPlayerStateManager(): PlayerStateManager {
    // Created on first use and then shared by seek and by reattaching content in reportAdEnd.
    if (mPlayerStateManager == null) {
      mPlayerStateManager = PlayerStateManager(mAndroidSystemFactory)
    }

    return (mPlayerStateManager as PlayerStateManager)
  }

  /**
   * Builds the client on the first call; later calls return it unchanged. Non-production clients
   * report to the test gateway with debug logging.
   *
   * @param context             application context.
   * @param mConvivaCustomerKey metadata for conviva.
   * @param prod                environment selection.
   */
  fun initClient(context: Context, mConvivaCustomerKey: String, prod: Boolean): Client? {
    try {
      Log.v("Conviva", "initalized")
      if (!initialized) {
        mAndroidSystemInterface = AndroidSystemInterfaceFactory.build(context)
        val systemSettings = SystemSettings()
        val clientSettings = ClientSettings(mConvivaCustomerKey)
        if (prod) {
          systemSettings.logLevel = SystemSettings.LogLevel.NONE
        } else {
          clientSettings.gatewayUrl = TEST_GATEWAY_URL
          systemSettings.logLevel = SystemSettings.LogLevel.DEBUG
        }
        systemSettings.allowUncaughtExceptions = false
        mSystemSettings = systemSettings
        mClientSettings = clientSettings
        mAndroidSystemFactory = SystemFactory(mAndroidSystemInterface, systemSettings)
        mClient = Client(clientSettings, mAndroidSystemFactory)
        initialized = true
      }
      return mClient
    } catch (e: Exception) {
      Log.e(PLAYER, "Failed to initialize client")
      e.printStackTrace()
    }

    return mClient
  }

  /**
   * Creates the content session from the item's metadata and attaches the player state manager.
   *
   * @param mediaUrl          video url
   * @param mPlayItem         playback item
   * @param mAppVersionNumber application version
   * @param mAppName          application name
   * @param mMVPDProviderName mvpd provider name
   * @param mSyndicator       syndicator
   */
  fun createConvivaSession(
    mediaUrl: String,
    mPlayItem: PlaybackItem?,
    mAppVersionNumber: String,
    mAppName: String,
    mMVPDProviderName: String,
    mSyndicator: String
  ) {
    if (!initialized || mClient == null) {
      Log.e(PLAYER, "Unable to create session since client not initialized")
      return
    }

    try {
      val metaData = ContentMetadata()
      metaData.streamUrl = mediaUrl
      metaData.assetName = mPlayItem?.shareDetails?.title
      metaData.applicationName = mAppName
      val tags = HashMap<String, String>()
      tags["appVersion"] = mAppVersionNumber
      tags["mvpdProvider"] = mMVPDProviderName
      tags["syndicator"] = mSyndicator
      tags["accessType"] = if (mPlayItem?.requiresMVPDAuthentication == true) "Authenticated" else "free"
      if (mPlayItem is LiveStreamItem) {
        metaData.streamType = ContentMetadata.StreamType.LIVE
        mPlayItem.id?.let { tags["contentId"] = it }
      } else {
        metaData.streamType = ContentMetadata.StreamType.VOD
        mPlayItem?.let { metaData.duration = it.durationSecs.toInt() }
        (mPlayItem as? EditorialVideoItem)?.mcpID?.let { tags["contentId"] = it }
      }
      // The tracking node's values, under the tags the React Native player sends them with
      val trackingNode = mPlayItem?.trackingNode
      TRACKING_NODE_TAGS.forEach { (key, tag) -> trackingNode?.get(key)?.let { tags[tag] = it.toString() } }
      metaData.custom = tags
      mConvivaMetaData = metaData

      mSessionKey = mClient!!.createSession(metaData)
      val stateManager = getPlayerStateManager()
      stateManager.setPlayerType(PLAYER_NAME)
      stateManager.setPlayerVersion(EXOPLAYER_VERSION)
      mClient?.attachPlayer(mSessionKey, stateManager)
    } catch (e: Exception) {
      Log.e(PLAYER, "Failed to create session")
      e.printStackTrace()
    }
  }

  /**
   * Cleans up the content session and releases the player state manager.
   */
  fun releasePlayerStateManager() {
    if (mSessionKey != -1) {
      mClient?.cleanupSession(mSessionKey)
      mSessionKey = -1
    }
    mPlayerStateManager?.let { mClient?.releasePlayerStateManager(it) }
    mPlayerStateManager = null
  }

  /**
   * Keeps the playhead position that labels ads Pre-roll or Mid-roll.
   *
   * @param time video progress time.
   */
  fun setVideoProgress(time: Long) {
    mCurrentPlayheadPosition = time
  }

  /**
   * Releases the system factory and the client.
   */
  fun deinitClient() {
    if (!initialized) {
      return
    }
    mAndroidSystemFactory?.release()
    mClient?.release()
    mAndroidSystemFactory = null
    mClient = null
    initialized = false
  }
/**
 * Opens an ad break on the content session and detaches the content player state while ads play.
 * The position sent here is always PREROLL.
 */
fun reportAdStart(){

  if (mSessionKey != -1) {
    mClient?.adStart(mSessionKey, Client.AdStream.SEPARATE, Client.AdPlayer.SEPARATE, Client.AdPosition.PREROLL)

    mClient?.detachPlayer(mSessionKey)
  }
}

  /**
   * Undoes reportAdStart in reverse order: the content player state is reattached first, then the
   * ad break is closed.
   */
  fun reportAdEnd(){

    if (mSessionKey != -1) {
      mClient?.attachPlayer(mSessionKey, getPlayerStateManager())

      mClient?.adEnd(mSessionKey)
    }
  }

    /**
     * Opens an ad session carrying only the content metadata and no ad fields, so an error can be
     * reported when no ad ever started.
     */
    fun createEmptyAd() {
    if (!initialized || mClient == null) {
      Log.e(PLAYER, "Unable to start Ad since client not initialized")
      return
    }

    if (mSessionKey == -1) {
      Log.e(PLAYER, "adStart() requires a session")
      return
    }

    mAdStateManager = mClient?.playerStateManager
    mAdStateManager?.setPlayerType(PLAYER_NAME)
    mAdStateManager?.setPlayerVersion(EXOPLAYER_VERSION)

    val adMetaData = ContentMetadata(mConvivaMetaData)


    mAdSessionKey = mClient!!.createAdSession(mSessionKey, adMetaData)
    mClient?.attachPlayer(mAdSessionKey, mAdStateManager)
  }


  /**
   * Ad start notification to report for ads. Create metadata for ad and call client's ad session.
   */
  fun adStart(currentAd: Ad?) {
    if (!initialized || mClient == null) {
      Log.e(PLAYER, "Unable to start Ad since client not initialized")
      return
    }

    if (mSessionKey == -1) {
      Log.e(PLAYER, "adStart() requires a session")
      return
    }
    // A null currentAd or adPodInfo throws at '!!' and is caught below. No ad session is created
    // then, but mCurrentAd has already been replaced.
    try {
      mCurrentAd = currentAd
      val adMetaData = ContentMetadata(mConvivaMetaData)
      adMetaData.assetName = currentAd?.title
      // toInt drops the fraction, so 15.7 becomes 15.
      adMetaData.duration = currentAd!!.duration.toInt()
      adMetaData.custom.put("c3.ad.technology", "Client Side")
      adMetaData.custom.put("c3.ad.id", currentAd.adId)
      adMetaData.custom.put("c3.ad.system", currentAd.adSystem)
      adMetaData.custom.put("c3.ad.advertiser", currentAd.advertiserName)
      adMetaData.custom.put("c3.ad.creativeId", currentAd.creativeAdId)
      adMetaData.custom.put("c3.ad.description", currentAd.description)
      adMetaData.custom.put("c3.ad.sequence", Integer.toString(currentAd.adPodInfo!!.adPosition))
      adMetaData.custom.put("c3.ad.position", "NA")
      adMetaData.custom.put("c3.ad.adManagerName", "Google IMA SDK")
      adMetaData.custom.put("c3.ad.adManagerVersion", "3.8.7")
      adMetaData.custom.put("c3.ad.isSlate", "false")
      // Uses the same key as the "NA" put above; the later put replaces it.
      adMetaData.custom.put("c3.ad.position", if (mCurrentPlayheadPosition > PLAYHEAD_THRESHOLD) "Mid-roll" else "Pre-roll")
      adMetaData.custom.put("c3.ad.mediaFileApiFramework", "NA")
      adMetaData.custom.put("c3.ad.adStitcher", "NA")
      mAdStateManager = mClient?.playerStateManager
      mAdStateManager?.setPlayerType(PLAYER_NAME)
      mAdStateManager?.setPlayerVersion(EXOPLAYER_VERSION)
      // Set to PLAYING before the session is created and attached, so the ad session starts in the
      // playing state.
      mAdStateManager?.playerState = PlayerStateManager.PlayerState.PLAYING
      mAdSessionKey = mClient!!.createAdSession(mSessionKey, adMetaData)
      mClient?.attachPlayer(mAdSessionKey, mAdStateManager)
    } catch (e: Exception) {
      Log.e(PLAYER, "Failed to start Ad")
      e.printStackTrace()
    }

  }

  /**
   * Ad end notification to report with ad events.
   */
  fun adEnd() {
    if (!initialized || mClient == null) {
      Log.e(PLAYER, "Unable to stop Ad since client not initialized")
      return
    }

    // Both the content session and the ad session must be open.
    if (mSessionKey == -1 || mAdSessionKey == -1) {
      Log.e(PLAYER, "adEnd() requires a session")
      return
    }

    try {

      // Stop the ad player state and clean up the ad session
      if (mAdStateManager != null) {
        mAdStateManager?.playerState = PlayerStateManager.PlayerState.STOPPED
        mClient?.releasePlayerStateManager(mAdStateManager)
      }

      if (mAdSessionKey != -2) {
        mClient?.cleanupSession(mAdSessionKey)
        // Reset so that a later adError opens a fresh ad session.
        mAdSessionKey = -1
      }
    } catch (e: Exception) {
      Log.e(PLAYER, "Failed to end Ad")
      e.printStackTrace()
    }

  }

  /**
   * ad paused status send to conviva
   */
  fun adPaused() {
    mAdStateManager?.playerState = PlayerStateManager.PlayerState.PAUSED
  }

  /**
   * ad resumed state send to conviva
   */
  fun adResumed() {
    mAdStateManager?.playerState = PlayerStateManager.PlayerState.PLAYING

  }

  /**
   * error event send to conviva.
   *
   * @param errorMsg
   */
  fun adError(errorMsg: String) {
    Log.v("Ad Error", "conviva session manager")

    // With no ad session open, an ad break and an empty ad session are opened first, so the error
    // has a session to be reported against.
    val opensAdBreak = mAdSessionKey == -1
    if (opensAdBreak) {
      reportAdStart()
      createEmptyAd()
    }

    mClient?.reportError(mAdSessionKey, errorMsg, Client.ErrorSeverity.FATAL)

    // reportAdEnd closes only the ad break opened here and reattaches content reporting; an ad
    // break already open is closed by adBreakEnd. adEnd then stops and cleans up the ad session
    // and resets mAdSessionKey to -1.
    if (opensAdBreak) {
      reportAdEnd()
    }

    adEnd()
  }

  /**
   * Seek event
   *
   * @param newpos Newly selected position
   */
  fun seek(newpos: Int) {
    try {
      if (getPlayerStateManager() != null)
        getPlayerStateManager().setPlayerSeekStart(newpos)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * The ad is stored even when nothing is sent, so adBreakEnd can use it later. Nothing is
   * reported while wasPaused is set.
   */
  fun adBreakStart(currentAd: Ad?) {
    this.mCurrentAd = currentAd
    if (mSessionKey != -1 && currentAd != null && !wasPaused) {
      reportAdStart()

      val adPodInfo = currentAd.adPodInfo

      val attributes = HashMap<String, Any>()
      attributes.put("podDuration", adPodInfo!!.maxDuration)
      attributes.put("podPosition", if (mCurrentPlayheadPosition > PLAYHEAD_THRESHOLD) "Mid-roll" else "Pre-roll")
      // The index is shifted up by one, so 0 is sent as 1.
      attributes.put("podIndex", adPodInfo.podIndex + 1)
      if (mClient != null) {
        mClient?.sendCustomEvent(mSessionKey, "Conviva.PodStart", attributes)
      }
    }
  }

  /**
   * reportAdEnd runs under the same conditions under which adBreakStart ran reportAdStart, which
   * keeps the two calls paired.
   */
  fun adBreakEnd() {
    if (mSessionKey != -1) {
      if (mCurrentAd != null && !wasPaused) {
        val adPodInfo = mCurrentAd!!.adPodInfo
        val attributes = HashMap<String, Any>()
        attributes.put("podPosition", if (mCurrentPlayheadPosition > PLAYHEAD_THRESHOLD) "Mid-roll" else "Pre-roll")
        attributes.put("podIndex", adPodInfo!!.podIndex + 1)
        if (mClient != null) {
          mClient?.sendCustomEvent(mSessionKey, "Conviva.PodEnd", attributes)
        }
        reportAdEnd()
      }
    }
  }
}
