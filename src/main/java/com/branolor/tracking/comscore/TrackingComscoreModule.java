/*
 * Exposes comScore analytics to React Native JavaScript as the module "TrackingComscore". Page
 * views and hidden events go straight to the static comScore Analytics API. Video playback goes
 * through one reduced-requirements streaming tag. init must run first to register the publisher
 * and start Analytics. Streaming labels live in one shared map:
 * startComScoreStreamingTagLiveStreamStatic replaces it with placeholders,
 * startComScoreStreamingTag overwrites entries from a stream's fields, and playVideoContentPart
 * sends whatever the map holds at that moment. Most bridged methods catch failures and log them to
 * Crashlytics instead of throwing back to JavaScript.
 */
package com.branolor.tracking.comscore;

import android.util.Log;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.comscore.streaming.StreamingAnalytics;
import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class TrackingComscoreModule extends ReactContextBaseJavaModule{
  private ReactApplicationContext reactContext = null;
  /**
   * Created once per module instance; content playback, ad playback and stop all act on this
   * single tag.
   */
  private ReducedRequirementsStreamingAnalytics streamingTag;
  /**
   * Labels sent with each content play. The live-stream method swaps in a new map, but
   * startComScoreStreamingTag updates this map in place, so any key it skips keeps its earlier
   * value.
   */
  private HashMap<String, String> metaData;
  private SimpleDateFormat formatter;
  /**
   * Prefix for view names in trackView. Only setAppName assigns it, and that method is not
   * bridged, so it stays null until Java code sets it.
   */
  private String appName;
  private StreamingAnalytics streamingAnalytics;
  private boolean isPlaying;

  /**
   * Label keys and fixed label values written into metaData. "*null" is what the code stores
   * whenever a stream field is missing.
   */
  public static final String SELRANO_FUSION_MEDIA_GROUP = "Northwind Broadcasting Holdings";
  public static final String SELRANO_DIGITAL = "Contoso Online";
  public static final String C_3 = "c3";
  public static final String C_4 = "c4";
  public static final String C_6 = "c6";
  public static final String FOREIGN_LANGUAGE = "Foreign Language";
  public static final String NS_ST_IA = "ns_st_ia";
  public static final String ONE = "1";
  public static final String ZERO = "0";
  public static final String NS_ST_CE = "ns_st_ce";
  public static final String LONGFORM = "LONGFORM";
  public static final String NS_ST_TI = "ns_st_ti";
  public static final String CLIPLENGHT = "2200000";
  public static final String LIVESTREAM = "LIVESTREAM";
  public static final String NS_ST_CL = "ns_st_cl";
  public static final String NS_ST_CI = "ns_st_ci";
  public static final String NS_ST_GE = "ns_st_ge";
  public static final String STARNULL = "*null";
  public static final String NS_ST_PU = "ns_st_pu";
  public static final String NS_ST_PR = "ns_st_pr";
  public static final String NS_ST_EP = "ns_st_ep";
  public static final String NS_ST_DDT = "ns_st_ddt";
  public static final String NS_ST_TDT = "ns_st_tdt";


  /**
   * metaData starts empty, so a content play before either start method sends no labels.
   */
  public TrackingComscoreModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    this.streamingTag = new ReducedRequirementsStreamingAnalytics();
   this.metaData = new HashMap<String, String>();
    this.formatter = new SimpleDateFormat("yyy-MM-dd");
    this.isPlaying = false;
  }

  /**
   * Registers the publisher (app name, id and secret) as a client, then starts Analytics with the
   * React application context.
   */
  @ReactMethod
  public void init(String comscoreId, String secret, String name) {
    try {
      PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
          .applicationName(name)
          .publisherId(comscoreId)
          .publisherSecret(secret)
          .build();

      Analytics.getConfiguration().addClient(myPublisherConfig);
      Analytics.start(reactContext);
      streamingAnalytics = new StreamingAnalytics();
    } catch(Exception error) {
      error.printStackTrace();
      reportComscoreError(error);
    }
  }

  @ReactMethod
  public void trackView(String url) {
    try{
      // With appName "app" and url "/home/news", the name becomes "app/home/news" and is sent as
      // "app.home.news". With appName unset, Java string concatenation gives "null/home/news".
      String newUrl = getAppName() + url;
      HashMap<String, String> data = new HashMap<String, String>();
      data.put("name", newUrl.replace("/","."));
      Analytics.notifyViewEvent(data);
    } catch (Exception e) {
      e.printStackTrace();
      reportComscoreError(e);
    }
  }

  @ReactMethod
  public void trackEvent(String eventName, String category) {
    try {
      // Category "player" and event "play" give "player.play", sent under the key "event".
      String newEventName = category + "." + eventName;
      HashMap<String, String> data = new HashMap<String, String>();
      data.put("event", newEventName);
      Analytics.notifyHiddenEvent(data);
    } catch (Exception e) {
      e.printStackTrace();
      reportComscoreError(e);
    }
  }

  @ReactMethod
  public void playVideoContentPart(String contentType) {
    try{
      // An unmatched content type is passed on as -1. A null type throws inside getContentType,
      // and that exception is caught below. isPlaying is set only if the call returns normally.
      streamingTag.playVideoContentPart(metaData, getContentType(contentType));
      isPlaying = true;
    } catch (Exception e) {
      e.printStackTrace();
      reportComscoreError(e);
    }
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String name) {
      appName = name;
  }


  /**
   * Builds a fresh map, so nothing from an earlier stream carries over. Every label is "*null"
   * except ns_st_ia = "1", the two fixed c3/c4 values and the genre. This method has no try/catch.
   */
  @ReactMethod
  public void startComScoreStreamingTagLiveStreamStatic() {
    this.metaData = new HashMap<>();
    this.metaData.put(NS_ST_CI, STARNULL);
    this.metaData.put(NS_ST_TI, STARNULL);
    this.metaData.put(NS_ST_PR, STARNULL);
    this.metaData.put(NS_ST_EP, STARNULL);
    this.metaData.put(NS_ST_CL, STARNULL);
    this.metaData.put(NS_ST_PU, STARNULL);
    this.metaData.put(NS_ST_CE, STARNULL);
    this.metaData.put(NS_ST_IA, ONE);
    this.metaData.put(NS_ST_DDT, STARNULL);
    this.metaData.put(NS_ST_TDT, STARNULL);
    this.metaData.put(C_4, SELRANO_DIGITAL);
    this.metaData.put(C_3, SELRANO_FUSION_MEDIA_GROUP);
    this.metaData.put(C_6, STARNULL);
    this.metaData.put(NS_ST_GE, FOREIGN_LANGUAGE);
  }



  @ReactMethod
  public void startComScoreStreamingTag(ReadableMap streamData) {
    try {
      this.metaData.put(NS_ST_CI, streamData.getString("TmsId"));
      String programName = streamData.getString("ProgramName");
      if(programName != null)
        this.metaData.put(NS_ST_PR, programName);
      else
        this.metaData.put(NS_ST_PR, STARNULL);
      String shortTitle = streamData.getString("ShortTitle");
      if(shortTitle != null)
        this.metaData.put(NS_ST_EP, shortTitle);
      else
        this.metaData.put(NS_ST_EP, STARNULL);
      // The double is turned into text as is, so a Duration of 1800 is stored as "1800.0".
      this.metaData.put(NS_ST_CL, String.valueOf(streamData.getDouble("Duration")));
      String source = streamData.getString("Source");
      if(source != null)
        this.metaData.put(NS_ST_PU, source);
      else
        this.metaData.put(NS_ST_PU, STARNULL);
      // Long-form sets ns_st_ce to "1" and copies TmsId into ns_st_ti. If TmsId is null there,
      // ns_st_ti keeps whatever value the map already had.
      if(streamData.getBoolean("isLongform")){
        this.metaData.put(NS_ST_CE, ONE);
        String tmsId = streamData.getString("TmsId");
        if(tmsId != null)
          this.metaData.put(NS_ST_TI, tmsId);
      } else {
        this.metaData.put(NS_ST_CE, ZERO);
        this.metaData.put(NS_ST_TI, STARNULL);
      }
      // This method always sets ns_st_ia to "0", unlike the "1" in the live-stream static labels.
      this.metaData.put(NS_ST_IA, ZERO);
      String dateString = streamData.getString("AirDate");
      if(dateString != null)
        this.metaData.put(NS_ST_DDT, dateString);
      else
        this.metaData.put(NS_ST_DDT, STARNULL);
      String tvAirDateString = streamData.getString("TVAirDate");
      if(tvAirDateString != null)
        this.metaData.put(NS_ST_TDT, tvAirDateString);
      else
        this.metaData.put(NS_ST_TDT, STARNULL);
      this.metaData.put(C_4, SELRANO_DIGITAL);
      this.metaData.put(C_6, STARNULL);
      this.metaData.put(C_3, SELRANO_FUSION_MEDIA_GROUP);
      this.metaData.put(C_6, STARNULL);
      this.metaData.put(NS_ST_GE, FOREIGN_LANGUAGE);
    } catch (Exception error) {
      // An exception partway through leaves every label written before it in the map.
      Log.e("Comscore Error", error.getMessage());
      reportComscoreError(error);
    }

  }

  // Maps the JS content type to the comScore content type code
  private int getContentType(String type) {
    // Switching on a null string throws NullPointerException, which playVideoContentPart catches.
    switch (type) {
      case "short_form":
        return 111;
      case "long_form":
        return 112;
      case "live":
        return 113;
      default:
        return -1;
    }
  }

  @ReactMethod
  public void stop() {
    try{
      // isPlaying is cleared only if the tag's stop call returns normally.
      streamingTag.stop();
      isPlaying = false;
    } catch (Exception e) {
      e.printStackTrace();
      reportComscoreError(e);

    }
  }

  @ReactMethod
  public void playVideoAdvertisement(String adLength, String adPos) {
    try {
      HashMap<String, String> adMetaData = new HashMap<String, String>();
      // Ad metadata holds only the clip length. The content labels in metaData are not sent with
      // ads.
      adMetaData.put(NS_ST_CL, secondsToMilliseconds(adLength));
      streamingTag.playVideoAdvertisement(adMetaData, getAdType(adPos));
      isPlaying = true;
    } catch (Exception e) {
      e.printStackTrace();
      reportComscoreError(e);
    }
  }

  private String secondsToMilliseconds(String adLength) {
    // adLength is seconds as decimal text: "15.5" becomes 15500.0, then "15500". Non-numeric text
    // throws NumberFormatException, which the caller catches.
    double milliseconds = Double.valueOf(adLength) * 1000;
    // The cast truncates toward zero, so 1.5 ms becomes 1. Values above Integer.MAX_VALUE saturate
    // to 2147483647, and NaN becomes 0.
    int i = (int) milliseconds;
    return Integer.toString(i);
  }

  /**
   * Static, so lifecycle code can call it without a module instance. The isInitialized guard makes
   * calls before init do nothing.
   */
  public static void appForeground() {
    if (Analytics.isInitialized()) {
      Analytics.notifyEnterForeground();
    }
  }

  public static void appBackground() {
    if (Analytics.isInitialized()) {
      Analytics.notifyExitForeground();
    }
  }

  /**
   * The name JavaScript uses to reach this module through NativeModules.
   */
  @Override
  public String getName() {
      return "TrackingComscore";
  }

  private void reportComscoreError(Exception error) {
    Crashlytics.logException(error);
  }

  // Maps the ad position to the comScore ad type code
  private int getAdType(String type) {
    // Unlike getContentType, a null position throws inside this try. It is caught here and the
    // method returns -1.
    try {
      switch (type) {
        case "PRE":
          return 211;
        case "MID":
          return 212;
        case "POST":
          return 213;
        default:
          return -1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }
}
