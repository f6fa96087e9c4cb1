/*
 * Runs each library's caller-side API once inside one Robolectric test and prints what each part
 * returns or sends. Video analytics come first: a printing provider is registered with
 * AnalyticsManager, VideoAnalyticsManager is built on it, and an item is loaded and played through
 * a player view. Next, the web view screen is built from its intent and read back. Then pay-TV
 * sign-in reads a local MVPD profile file, waits until it is ready, signs in and asks for a token.
 * Last, the React Native package's modules are created and called the way JavaScript would call
 * them, and a Conviva session is opened.
 */
import android.webkit.WebView
import com.branolor.MapReadableMap
import com.branolor.tracking.TrackingPackage
import com.branolor.tracking.comscore.TrackingComscoreModule
import com.comscore.Analytics
import com.facebook.react.bridge.ReactApplicationContext
import com.selrano.analytics.AnalyticsManager
import com.selrano.analytics.AnalyticsProvider
import com.selrano.drainProviders
import com.selrano.idleMainUntil
import com.selrano.unadobepass.R
import com.selrano.unadobepass.adobepass.ui.SelranoWebviewActivity
import com.selrano.unadobepass.interfaces.AuthorizationTokenCallback
import com.selrano.unvideoplayer.activities.VideoPlayerView
import com.selrano.unvideoplayer.analytics.VideoAnalyticsManager
import com.selrano.unvideoplayer.auth.AdobePassManager
import com.selrano.unvideoplayer.interfaces.EditorialVideoItem
import com.selrano.unvideoplayer.interfaces.ShareDetails
import com.selrano.unvideoplayer.utils.EventsConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.branolor.tracking.conviva.ConvivaSessionManager as ReactNativeConviva

/**
 * The README's example: the callers' and the host's part of each library, run under Robolectric,
 * Android's host here (`mvn -B test -Pexample`). It prints what came back or was sent.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
  /**
   * Robolectric's application object, shared by the player view, the web view screen, the sign-in
   * manager and the React context.
   */
  private val context = RuntimeEnvironment.getApplication()

  @Test
  fun run() {
    // com.selrano.analytics and com.selrano.unvideoplayer: a video's progress through the player's view
    val analytics = AnalyticsManager.get().addAnalyticsProvider(object : AnalyticsProvider {
      override val providerName = "Nielsen"
      // toSortedMap orders the params by key, so the printed line stays the same whatever order
      // the incoming map uses.
      override fun trackEvent(event: String, params: Map<String, Any>) = println("analytics: Nielsen got $event ${params.toSortedMap()}")
    })
    VideoAnalyticsManager.init(analytics)
    // The `!!` turns a missing instance after init into an immediate NullPointerException rather
    // than a later one.
    val video = VideoAnalyticsManager.instance!!
    val view = VideoPlayerView(context)
    video.setVideoPlayerView(view)
    val item = EditorialVideoItem().apply {
      mcpID = "mcp-1"
      articleTitle = "Evening news"
      shareDetails = ShareDetails("Evening news", "https://example.test/news")
      durationSecs = 60
    }
    video.loadVideoItem(item)
    video.setVideoDuration(60_000)
    view.sendVideoEvent(EventsConstants.START!!, item)
    // Against the 60_000 duration set above, a position of 15_500 is 25.8 percent of the way
    // through.
    video.trackVideoContentProgress(15_500)
    drainProviders()

    // com.selrano.unadobepass: the web view screen
    val screen = Robolectric.buildActivity(SelranoWebviewActivity::class.java,
      SelranoWebviewActivity.generateIntent(context, "https://example.test/faq", "FAQ")).setup().get()
    // The title comes from the support action bar and prints null if there is none; lastLoadedUrl
    // is the URL the WebView was last asked to load.
    println("web view: '${screen.supportActionBar?.title}' loads ${shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")

    // Pay-TV sign-in on the MVPD profile file
    val signIn = AdobePassManager(context, File("src/example/mvpds.json").toURI().toString(), "example-key", "Example")
    signIn.initMvpd()
    // login and the reads below are only reached once isReady holds.
    idleMainUntil { signIn.isReady }
    signIn.login()
    println("sign-in: ${signIn.providerName} (id ${signIn.providerID}, hash ${signIn.providerHash}), authorized ${signIn.isAuthorized}")
    // Exactly one of the two callback methods prints, carrying either the token or the failure for
    // the resource.
    signIn.authorizeResource("selrano", null, object : AuthorizationTokenCallback {
      override fun onTokenReceived(resourceId: String, token: String) = println("sign-in: token for $resourceId: $token")
      override fun onTokenFailure(resourceId: String, error: Exception) = println("sign-in: no token for $resourceId: $error")
    })

    // com.branolor.tracking: the React Native host creates the modules, then JavaScript calls them
    val modules = TrackingPackage().createNativeModules(ReactApplicationContext(context))
    println("react native: modules ${modules.map { it.name }}")
    // single throws unless exactly one module carries this name.
    val comscore = modules.single { it.name == "TrackingComscore" } as TrackingComscoreModule
    comscore.init("publisher-1", "secret", "Example")
    comscore.setAppName("Example")
    comscore.trackView("/news/today")
    // TVAirDate is null, so the module is handed one key with no value next to the filled ones.
    comscore.startComScoreStreamingTag(MapReadableMap(mapOf("TmsId" to "tms-1", "ProgramName" to "News", "ShortTitle" to "Today",
      "Duration" to 60.0, "Source" to "Selrano", "isLongform" to false, "AirDate" to "2024-01-02", "TVAirDate" to null)))
    comscore.playVideoContentPart("short_form")
    println("comScore: started ${Analytics.isInitialized()}, view events ${Analytics.getViewEvents()}")

    val client = ReactNativeConviva.initClient(context, "customer-key", false)
    ReactNativeConviva.createConvivaSession("https://example.test/live.m3u8", hashMapOf("isLivestream" to "true", "videoID" to "live-1",
      "trackingNode" to hashMapOf("title" to "Channel 24x7")), "1.0", "Example", "Affiliate", "partner")
    // Each session prints its key, its asset name and its custom metadata.
    client.sessions.forEach { (key, session) -> println("conviva: session $key ${session.metadata.assetName} ${session.metadata.custom}") }
  }
}
