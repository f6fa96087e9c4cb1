/*
 * Keeps one process-wide Conviva client and one monitoring session in static fields, so every
 * caller shares the same state. initClient must succeed first. createConvivaSession then turns a
 * tracking map into content metadata and custom tags, creates the session, and attaches the shared
 * PlayerStateManager. Player state, seek, bitrate and error reports go through that manager or the
 * stored session key. adStarted and adEnded detach and reattach the player and toggle isAdRunning.
 * That flag mutes player-state reports and makes a rebuilt session announce the last ad again.
 * cleanupConvivaSession and releasePlayerStateManager clear isSessionCreated so a new session can
 * be built.
 */
package com.branolor.tracking.conviva;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;
import com.conviva.playerinterface.CVExoPlayerInterface;
import com.facebook.react.bridge.ReadableMap;
import com.branolor.video.PlayerManagerModule;

import java.util.HashMap;

public class ConvivaSessionManager {
  private static final String TAG = "ConvivaSessionManager";
  private static SystemInterface mAndroidSystemInterface;
  private static SystemFactory mAndroidSystemFactory;
  private static SystemSettings mSystemSettings;
  private static ClientSettings mClientSettings;
  private static Client mClient;

  /**
   * Set only after the client is built, so a failed initClient can be retried.
   */
  private static boolean initialized = false;
  private static boolean isSessionCreated = false;
  private static CVExoPlayerInterface mPlayerInterface;
  private static ContentMetadata mConvivaMetaData;
  private static PlayerStateManager mPlayerStateManager;
  private static String TEST_GATEWAY_URL = "https://tenant-test.testonly.conviva.example";
  private static double mCurrentPlayheadPosition;
  /**
   * -1 means no live session. cleanupConvivaSession resets it to -1, and createConvivaSession
   * replaces it with the key the client returns.
   */
  private static int mSessionKey = -1;
  private static String PLAYER = "JWPlayer";
  private static String PLAYER_VER = "3.7.0";
  /**
   * These two flags make seek reports alternate: repeated starts are dropped until an end arrives,
   * and repeated ends until a start arrives.
   */
  private static boolean isStartSeek;
  private static boolean isEndSeek;
  private static boolean isAdRunning;
  /**
   * Empty until the first ad starts; reportAdForeground replays this value.
   */
  private static String lastAdPosition = "";

  /**
   * After the first success, later calls return the existing client and ignore the new key and
   * production flag. On failure the exception is logged and mClient is returned as it stands,
   * which is null if no client was ever built.
   */
  public static Client initClient(Context context, String customerKey, Boolean isProduction) {
    try {
      Log.v("Conviva", "initalized");
      if (!initialized) {
        /*  create a SystemInterface - this is used to abstract away system calls
         *   that might differ between playback systems */
        mAndroidSystemInterface = AndroidSystemInterfaceFactory.build(context);

       /* create a SystemSettings - this has the settings for the System interface */
        mSystemSettings = new SystemSettings();

        // A null isProduction throws NullPointerException when unboxed in the branch below. That
        // exception is caught by this method's catch block.
        mClientSettings = new ClientSettings(customerKey);
        // Non-production builds report to the test gateway with debug logging
        if (isProduction) {
          mSystemSettings.logLevel = SystemSettings.LogLevel.NONE;
        } else {
          mClientSettings.gatewayUrl = TEST_GATEWAY_URL;
          mSystemSettings.logLevel = SystemSettings.LogLevel.DEBUG;
        }

        /* Don't pass any uncaught exceptions to Conviva backend */
        mSystemSettings.allowUncaughtExceptions = false;


        /* Create an interface to all Conviva system calls with the SystemInterface
         * and SystemSetting objects */
        mAndroidSystemFactory = new SystemFactory(mAndroidSystemInterface, mSystemSettings);

        /* Create a client object as an interface to all Conviva calls, give it a reference to
         * interface to all Conviva system/environment calls (SystemFactory) */
        mClient = new Client(mClientSettings, mAndroidSystemFactory);
        initialized = true;
      }
    } catch (Exception ex) {
      Log.e(TAG, "Failed to initialize Conviva");
      ex.printStackTrace();
    }
    return mClient;
  }

  /**
   * Built from the system factory current at the time, then reused until releasePlayerStateManager
   * clears it.
   */
  public static PlayerStateManager getPlayerStateManager()
  {
    if (null == mPlayerStateManager)
    {
      mPlayerStateManager = new PlayerStateManager(mAndroidSystemFactory);
    }
    return mPlayerStateManager;
  }

  public static void releasePlayerStateManager()
  {
    try
    {
      // Clearing isSessionCreated here lets the next createConvivaSession build a new session
      // around a new manager.
      if (mPlayerStateManager != null)
      {
        mPlayerStateManager.release();
        mPlayerStateManager = null;
        isSessionCreated = false;
      }
    }
    catch(Exception e)
    {
      Log.e(TAG,e.getMessage());
    }
  }

  /**
   * Releases the factory, then the client. mClient keeps its reference, but with initialized false
   * every guarded method refuses to run until initClient builds a new client.
   */
  public static void deinitClient()
  {
    if(!initialized)
    {
      return;
    }

    if(mClient == null)
    {
      Log.w("Conviva_PLAYER","Unable to deinit since client has not been initialized");
      return;
    }

    if(mAndroidSystemFactory != null)
    {
      mAndroidSystemFactory.release();
    }

    try
    {
      mClient.release();
    }
    catch(Exception e)
    {
      Log.e("Conviva_PLAYER",e.getMessage());
    }

    mAndroidSystemFactory = null;
    initialized = false;
  }

  public static void createConvivaSession (String manifest, HashMap<String, Object> trackingNode, String appVersion, String channelName, String affiliateName, String syndicator)    {
    if(!initialized || mClient == null) {
      Log.e(PLAYER, "Unable to create session since client not initialized");
      return;
    }

    // Only releasePlayerStateManager, cleanupConvivaSession and a failed creation reset this flag.
    if(isSessionCreated) {
      return;
    }

    try {
      // A successful cleanup resets mSessionKey to -1, which the detach call below then receives.
      if(mSessionKey != -1) {
        // Clean up any previous session
        cleanupConvivaSession();
      }
    }catch(Exception e) {
      Log.e(PLAYER,"Unable to cleanup session: "+e.getMessage());
    }

    try {
      mClient.detachPlayer(mSessionKey);

      mPlayerStateManager = getPlayerStateManager();
      mPlayerInterface = new CVExoPlayerInterface(mPlayerStateManager,PlayerManagerModule.getPlayerInstance());
      // The flag is set before the metadata is parsed. If parsing throws below, the catch clears
      // it again so that a later call can create the session.
      isSessionCreated = true;
      HashMap<String, String> tags = new HashMap<>();
      ContentMetadata contentMetaData = new ContentMetadata();
      contentMetaData.defaultResource = "AKAMAI";
      contentMetaData.streamUrl = manifest;
      contentMetaData.encodedFrameRate = -1;
      // A channelName of "news" gives "news-ANDROID".
      contentMetaData.applicationName = channelName+"-"+"ANDROID";

      tags.put("platformType",channelName) ;
      tags.put("streamProtocol","HLS") ;
      tags.put("syndicator",syndicator);
      tags.put("appVersion", appVersion);
      // Only the String "true" counts as authenticated. A Boolean true does not equal "true", so
      // it is tagged "free".
      if("true".equals(trackingNode.get("MVPDAuthentication"))){
        tags.put("accessType","Authenticated") ;
      }else{
        tags.put("accessType","free");
      }

      // May be null. The live branch checks for null; the VOD branch reads from it directly, so a
      // missing map there throws and the catch resets isSessionCreated.
      HashMap tagsMap = (HashMap)trackingNode.get("trackingNode");

      // The value goes through toString, so "TRUE" also counts as live. A missing key throws
      // NullPointerException.
      Boolean isLive = Boolean.parseBoolean(trackingNode.get("isLivestream").toString());
      String assetTitle = "";
      if(isLive){
        String videoId = trackingNode.get("videoID").toString();
        contentMetaData.streamType = ContentMetadata.StreamType.LIVE;
        tags.put("contentId",videoId);
        // Soccer-match streams first tag "soccer-livestream" and switch the default resource. A
        // video_type entry in the map then overwrites that contentType.
        if(tagsMap != null &&
            tagsMap.containsKey("content_type") &&
            (tagsMap.get("content_type").toString().equals("soccermatch"))){
          tags.put("contentType","soccer-livestream");
          contentMetaData.defaultResource = "NEULION";

          if(tagsMap.containsKey("section")){
            tags.put("category",tagsMap.get("section").toString());
          }
          if(tagsMap.containsKey("section_level1")){
            tags.put("channel",tagsMap.get("section_level1").toString());
          }
          if(tagsMap.containsKey("video_type")){
            tags.put("contentType",tagsMap.get("video_type").toString());
          }
          if(tagsMap.containsKey("title")){
            assetTitle = tagsMap.get("title").toString();
          }
        }else{


          tags.put("category", "24x7");
          tags.put("affiliate", affiliateName);
        }

        // Live streams that are not soccer matches take their asset title from the tracking map's
        // title, when present.
        if(assetTitle.isEmpty() && tagsMap != null && tagsMap.containsKey("title")){
          assetTitle = tagsMap.get("title").toString();
        }
        contentMetaData.assetName = assetTitle;
      }else {
        // VOD needs title, video_type, video_length and content_created_date in the map. Long-form
        // VOD also needs show_name. Any missing key throws and the session is not created.
        String assetTitleLF = tagsMap.get("title").toString();
        String videoType = tagsMap.get("video_type").toString();
        Log.d("Conviva",tagsMap.toString());
        // video_length must be integer text; "120.5" throws NumberFormatException.
        contentMetaData.duration = Integer.parseInt(tagsMap.get("video_length").toString());
        String videoId = trackingNode.get("videoID").toString();
        tags.put("contentId",videoId);
        // videoID "123" and title "Goals" give the asset name "123-Goals".
        contentMetaData.assetName = videoId+"-"+assetTitleLF;


        if(tagsMap.containsKey("section")){
          tags.put("category", tagsMap.get("section").toString());
        }
        if(tagsMap.containsKey("section_level1")){
          tags.put("channel",tagsMap.get("section_level1").toString());
        }
        if(tagsMap.containsKey("video_type")){
          tags.put("contentType",tagsMap.get("video_type").toString());
        }

        if("longform".equals(videoType)){
          tags.put("show",tagsMap.get("show_name").toString());
          tags.put("episodeName",assetTitleLF);
        }
        tags.put("pubDate",tagsMap.get("content_created_date").toString());
        tags.put("affiliate", affiliateName);
        contentMetaData.streamType = ContentMetadata.StreamType.VOD;
      }

      contentMetaData.viewerId = "";
      contentMetaData.custom = tags;
      mConvivaMetaData = contentMetaData;

      Log.d("Conviva","Creating a session");
      // Every later report, ad call and cleanup uses this key.
      mSessionKey = mClient.createSession(contentMetaData);

      Log.d("Conviva","Session created attaching streamer"+mPlayerStateManager);
      mPlayerStateManager.setPlayerType(PLAYER);
      mPlayerStateManager.setPlayerVersion(PLAYER_VER);
      getDeviceData();
      // The player is attached only after its type and version are set on the manager.
      mClient.attachPlayer(mSessionKey, mPlayerStateManager);
      // If an ad was playing when the session was rebuilt, the last ad position is announced
      // again on the new session.
      if(isAdRunning){
        reportAdForeground();
      }
    }catch(Exception e)
    {
      // If the failure comes after createSession, mSessionKey still holds the new key while the
      // flag is cleared.
      isSessionCreated = false;
      Log.e(PLAYER,e.getMessage());
      e.printStackTrace();
    }
  }

  public static void cleanupConvivaSession()
  {
    if(!initialized || mClient == null)
    {
      Log.w(TAG,"Unable to clean session since client not initialized");
      return;
    }

    if(mSessionKey != -1 )
    {
      Log.d(TAG,"cleanup session: "+mSessionKey);
      try
      {
        // The flag is cleared before the library call, so it ends up false and the key ends up -1
        // even if cleanup throws.
        isSessionCreated = false;
        mClient.cleanupSession(mSessionKey);
      }
      catch(Exception e)
      {
        Log.e(TAG,e.getMessage());
        e.printStackTrace();
      }
      mSessionKey = -1;
    }
  }

  public static void reportError(String message, boolean isFatal)
  {
    if(!initialized || mClient == null)
    {
      Log.e(PLAYER,"Unable to report error since client not initialized");
      return;
    }

    // Without a session, mSessionKey is -1 and the error is sent with that key.
    Client.ErrorSeverity severity = isFatal ? Client.ErrorSeverity.FATAL : Client.ErrorSeverity.WARNING;
    try
    {
      mClient.reportError(mSessionKey, message, severity);

    }
    catch(Exception e){
      Log.e(PLAYER,e.getMessage());
      e.printStackTrace();
    }
  }

  public static void reportPlayerState (String state)
  {
    try
    {
      // Reports are ignored while an ad runs, as are null and unrecognised states. Only
      // ConvivaException is caught here; other runtime exceptions reach the caller.
      if(state != null && !isAdRunning) {
        switch (state) {
          case "CONVIVA_PAUSED":
            ConvivaSessionManager.getPlayerStateManager().setPlayerState(PlayerStateManager.PlayerState.PAUSED);
            break;
          case "CONVIVA_PLAYING":
            ConvivaSessionManager.getPlayerStateManager().setPlayerState(PlayerStateManager.PlayerState.PLAYING);
            break;
          case "CONVIVA_BUFFERING":
            ConvivaSessionManager.getPlayerStateManager().setPlayerState(PlayerStateManager.PlayerState.BUFFERING);
            break;
          case "CONVIVA_STOPPED":
            ConvivaSessionManager.getPlayerStateManager().setPlayerState(PlayerStateManager.PlayerState.STOPPED);
            break;
        }
      }
    }
    catch (ConvivaException e)
    {
      e.printStackTrace();
    }
  }

  public static void reportSeekStart(String seekTime)
  {
    try
    {
      // getPlayerStateManager creates a manager if none exists. The seek time is truncated to
      // whole units: "12.7" becomes 12.
      if(ConvivaSessionManager.getPlayerStateManager() != null && !isStartSeek){
        ConvivaSessionManager.getPlayerStateManager().setPlayerSeekStart(Double.valueOf(seekTime).intValue());
        isStartSeek = true;
        isEndSeek = false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void reportSeekEnd()
  {
    try{
      if(ConvivaSessionManager.getPlayerStateManager() != null && !isEndSeek) {
        ConvivaSessionManager.getPlayerStateManager().setPlayerSeekEnd();
        isEndSeek = true;
        isStartSeek = false;
      }
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }


  public static void reportbitRate(ReadableMap convivaData){
    try{
      if(ConvivaSessionManager.getPlayerStateManager() != null) {
        // Both values must be integer text. If the bitrate is set and the frame rate then fails to
        // parse, the bitrate stays set and the exception is printed.
        ConvivaSessionManager.getPlayerStateManager().setBitrateKbps(Integer.valueOf(convivaData.getString("bitRate")));
        ConvivaSessionManager.getPlayerStateManager().setRenderedFrameRate(Integer.valueOf(convivaData.getString("averageFramerate")));
      }
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  public static void adStarted(String adPosition)
  {
    if(adPosition != null) {
      // Strings other than PRE, MID and POST leave the position null, and it is passed to adStart
      // that way.
      Client.AdPosition position = null;
      try {
        switch (adPosition) {
          case "PRE":
            position = Client.AdPosition.PREROLL;
            break;
          case "MID":
            position = Client.AdPosition.MIDROLL;
            break;
          case "POST":
            position = Client.AdPosition.POSTROLL;
            break;
        }

        // The order is adStart, then isAdRunning and lastAdPosition are recorded, then the player
        // is detached. If mClient is null, the call throws and neither flag changes.
        mClient.adStart(mSessionKey, Client.AdStream.SEPARATE, Client.AdPlayer.SEPARATE, position);
        isAdRunning = true;
        lastAdPosition = adPosition;
        mClient.detachPlayer(mSessionKey);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void adEnded()
  {
    try
    {
      // The player is reattached before adEnd. If either call throws, isAdRunning stays true and
      // player-state reports stay muted.
      mClient.attachPlayer(mSessionKey, mPlayerStateManager);
      mClient.adEnd(mSessionKey);
      isAdRunning = false;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  public static void getDeviceData(){
    if(mPlayerStateManager!=null){
      HashMap deviceMetaData = new HashMap<>();
      deviceMetaData.put("deviceModel", Build.MODEL);
      deviceMetaData.put("deviceHardwareType", Build.HARDWARE);
      deviceMetaData.put("manufacturer",  Build.MANUFACTURER);
      deviceMetaData.put("marketingName", Build.BRAND);
    }
  }

  /**
   * Used when a session is rebuilt mid-ad. Before any ad has started, the position is "" and maps
   * to a null ad position.
   */
  public static void reportAdForeground () {
    adStarted(lastAdPosition);
  }
}
