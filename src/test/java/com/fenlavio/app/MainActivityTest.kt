/*
 * Drives MainActivity under Robolectric and checks its WebView wiring from the outside. Each test
 * launches with setup(), then feeds events into the installed CustomWebViewClient,
 * CustomWebChromeClient, download listener and JavaScript bridge through the WebView's shadow. It
 * then asserts on shadow state such as the last loaded URL, started intents, toasts and requested
 * orientation. Network state is set through the ConnectivityManager shadow and starts online
 * before every test. The saved-page checks read the preferences the activity writes, so a later
 * launch in the same test sees what an earlier page change stored.
 */
package com.fenlavio.app

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fenlavio.app.web.CustomWebChromeClient
import com.fenlavio.app.web.CustomWebViewClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Read from resources, so the tests follow whatever default_home_url holds rather than a fixed
     * address.
     */
    private val homeUrl = context.getString(R.string.default_home_url)

    /**
     * Runs before each test, so every test starts online unless it calls setOnline(false) itself.
     */
    @Before
    fun online() = setOnline(true)

    /**
     * Replaces the capabilities of the shadow's active network, so a network still exists but
     * lacks NET_CAPABILITY_INTERNET when offline, the case where NetworkUtils.isNetworkAvailable
     * returns false; a call after launch only affects the activity's next check, as the Retry test
     * relies on.
     */
    private fun setOnline(online: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the first page load and the
     * WebView's onResume have already happened when this returns.
     */
    private fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun MainActivity.webView() = findViewById<WebView>(R.id.webView)!!
    private fun MainActivity.offlineView() = findViewById<View>(R.id.offlineErrorView)!!
    /**
     * The clients are read back from the WebView shadow and cast, so these throw
     * ClassCastException if the activity installs other client types.
     */
    private fun MainActivity.chromeClient() = shadowOf(webView()).webChromeClient as CustomWebChromeClient
    private fun MainActivity.webClient() = shadowOf(webView()).webViewClient as CustomWebViewClient
    /**
     * Fetches the object registered under the name that page JavaScript calls.
     */
    private fun MainActivity.bridge() = shadowOf(webView()).getJavascriptInterface("AndroidBridge") as MainActivity.WebAppInterface
    /**
     * The WebView's direct parent, treated as the padded root by the inset and landscape tests.
     */
    private fun MainActivity.root() = webView().parent as View
    /**
     * Goes through OnBackPressedDispatcher, so it reaches the callback the activity registered
     * there.
     */
    private fun MainActivity.back() = onBackPressedDispatcher.onBackPressed()
    /**
     * Reads the saved page straight from the activity's private preferences, and null means
     * nothing is saved or the entry was removed.
     */
    private fun savedPage() = context.getSharedPreferences("jyp_prefs", Context.MODE_PRIVATE).getString("last_active_page", null)

    /**
     * mainFrame picks the branch of onReceivedError the request takes; the other fields are fixed
     * to an ordinary gesture-driven GET.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Records every value and every hide, so tests can assert that a callback was answered exactly
     * once and with what; one class serves as both the file-chooser ValueCallback and the
     * fullscreen CustomViewCallback.
     */
    private class Callback<T> : ValueCallback<T>, WebChromeClient.CustomViewCallback {
        val values = mutableListOf<T?>()
        var hidden = 0
        override fun onReceiveValue(value: T?) { values += value }
        override fun onCustomViewHidden() { hidden++ }
    }

    @Test
    fun startSetsUpWebViewLoadsHomeAndFollowsLifecycle() {
        val controller = launch()
        val webView = controller.get().webView()
        // With no intent data and nothing saved, the first load is the home URL.
        assertEquals(homeUrl, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        // Only the suffix is checked, so the WebView's default user agent before it may vary.
        assertTrue(webView.settings.userAgentString.endsWith(" JagranYouthParliamentApp/1.0"))
        assertTrue(shadowOf(webView).downloadListener != null)
        assertTrue(shadowOf(webView).getJavascriptInterface("AndroidBridge") is MainActivity.WebAppInterface)
        assertTrue(shadowOf(webView).wasOnResumeCalled())
        // The activity forwards pause and destroy to the WebView; stop() comes before destroy() as
        // the activity lifecycle requires.
        controller.pause()
        assertTrue(shadowOf(webView).wasOnPauseCalled())
        controller.stop().destroy()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun firstPagePrefersLinkOnHomeHostThenSavedPage() {
        // commit() writes synchronously, so the saved page is in place before the launches below
        // read it.
        context.getSharedPreferences("jyp_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_active_page", "${homeUrl}student/dashboard").commit()
        val link = "https://lms.example.com/course/1"
        // The test expects this link to count as on the home host, so it wins over the saved page;
        // the next link's host does not, so that launch falls back to the saved dashboard page.
        val linked = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()
        assertEquals(link, shadowOf(linked.webView()).lastLoadedUrl)
        val foreign = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://evil-example.com/x"))).get()
        assertEquals("${homeUrl}student/dashboard", shadowOf(foreign.webView()).lastLoadedUrl)
    }

    @Test
    fun offlineShowsPanelAndRetryReloadsOnlyWhenOnline() {
        setOnline(false)
        val activity = launch().get()
        assertEquals(View.VISIBLE, activity.offlineView().visibility)
        assertEquals(View.GONE, activity.webView().visibility)
        // Offline, no URL is loaded at all.
        assertNull(shadowOf(activity.webView()).lastLoadedUrl)

        // Retry while still offline leaves the panel up and only shows a toast carrying the
        // offline title text.
        activity.findViewById<View>(R.id.btnRetry)!!.performClick()
        assertEquals(context.getString(R.string.error_offline_title), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.offlineView().visibility)

        setOnline(true)
        activity.findViewById<View>(R.id.btnRetry)!!.performClick()
        assertEquals(View.GONE, activity.offlineView().visibility)
        assertEquals(View.VISIBLE, activity.webView().visibility)
        // Once online, Retry reloads the WebView instead of loading a URL again, so
        // reloadInvocations is 1.
        assertEquals(1, shadowOf(activity.webView()).reloadInvocations)
    }

    @Test
    fun pageChangesSaveAndClearTheLastPage() {
        val activity = launch().get()
        val client = activity.webClient()
        // The client passes each URL to the activity; the dashboard URL is saved but the about
        // page does not replace it, so only some paths are kept.
        client.doUpdateVisitedHistory(activity.webView(), "${homeUrl}student/dashboard", false)
        client.doUpdateVisitedHistory(activity.webView(), "${homeUrl}about", false)
        assertEquals("${homeUrl}student/dashboard", savedPage())
        // A fresh launch with no intent data opens the saved page instead of home.
        assertEquals("${homeUrl}student/dashboard", shadowOf(launch().get().webView()).lastLoadedUrl)
        // Reaching the login page removes the saved entry instead of storing it.
        client.doUpdateVisitedHistory(activity.webView(), "${homeUrl}student/login", false)
        assertNull(savedPage())
    }

    @Test
    fun mainFrameErrorShowsOfflinePanel() {
        val activity = launch().get()
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A subresource error (mainFrame false) leaves the page showing; only the main-frame error
        // below swaps in the panel, as CustomWebViewClient.onReceivedError checks isForMainFrame.
        activity.webClient().onReceivedError(activity.webView(), request("${homeUrl}logo.png", false), error)
        assertEquals(View.GONE, activity.offlineView().visibility)
        activity.webClient().onReceivedError(activity.webView(), request(homeUrl), error)
        assertEquals(View.VISIBLE, activity.offlineView().visibility)
        assertEquals(View.GONE, activity.webView().visibility)
    }

    @Test
    fun otherSchemesGoToAndroidAndWebPagesStay() {
        val activity = launch().get()
        // false lets the WebView load an http(s) URL itself; true means the client handled the
        // link by starting a VIEW intent, read back from the shadow.
        assertFalse(activity.webClient().shouldOverrideUrlLoading(activity.webView(), request("${homeUrl}lms")))
        assertTrue(activity.webClient().shouldOverrideUrlLoading(activity.webView(), request("tel:123")))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("tel:123"), started.data)
    }

    @Test
    fun backLeavesLoginThenGoesBackThenExitsOnSecondPress() {
        val activity = launch().get()
        val webView = activity.webView()
        shadowOf(webView).pushEntryToHistory(homeUrl)
        shadowOf(webView).pushEntryToHistory("${homeUrl}student/login")
        // With login on top, Back loads home as a new page instead of calling goBack, so
        // lastLoadedUrl is home.
        activity.back()
        assertEquals(homeUrl, shadowOf(webView).lastLoadedUrl)

        // Home commits on top of login; that page change drops the history behind it.
        shadowOf(webView).pushEntryToHistory(homeUrl)
        activity.webClient().doUpdateVisitedHistory(webView, homeUrl, false)
        shadowOf(webView).pushEntryToHistory(homeUrl)
        shadowOf(webView).pushEntryToHistory("${homeUrl}student/dashboard")
        // With dashboard on top of home, Back steps back in WebView history, counted as one
        // goBack.
        activity.back()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        // With no history left, the first Back only shows the exit prompt toast and the next one
        // finishes the activity.
        activity.back()
        assertEquals(context.getString(R.string.exit_prompt), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fileChooserAnswersOnePickManyPicksOrNull() {
        val activity = launch().get()
        val chooser = activity.chromeClient()
        val first = Callback<Array<Uri>>()
        // true tells the WebView that the activity took the request.
        assertTrue(chooser.onShowFileChooser(activity.webView(), first, null))
        val second = Callback<Array<Uri>>()
        // Opening a second chooser while the first is pending answers the first with null, so that
        // page callback is not left waiting.
        chooser.onShowFileChooser(activity.webView(), second, null)
        assertEquals(listOf(null), first.values)

        val a = Uri.parse("content://files/a")
        val b = Uri.parse("content://files/b")
        // The activity launched ACTION_GET_CONTENT for a result; the same request intent is reused
        // to deliver each result below.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // A single pick comes back in Intent.data and reaches the page as a one-element array.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(a))
        assertArrayEquals(arrayOf(a), second.values.single())

        val multiple = Callback<Array<Uri>>()
        chooser.onShowFileChooser(activity.webView(), multiple, null)
        // Multiple picks arrive as ClipData items and come back in clip order, a then b.
        val clip = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertArrayEquals(arrayOf(a, b), multiple.values.single())

        val cancelled = Callback<Array<Uri>>()
        chooser.onShowFileChooser(activity.webView(), cancelled, null)
        // A cancelled result with no data intent answers null, which the WebView reads as no file
        // chosen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null), cancelled.values)
    }

    @Test
    fun fullscreenVideoShowsRefusesSecondAndHides() {
        val activity = launch().get()
        val container = activity.findViewById<FrameLayout>(R.id.fullscreenContainer)!!
        val video = View(activity)
        val shown = Callback<Unit>()
        activity.chromeClient().onShowCustomView(video, shown)
        assertEquals(video, container.getChildAt(0))
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(View.GONE, activity.webView().visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)

        val refused = Callback<Unit>()
        // A second show while one is active is refused by calling onCustomViewHidden on its
        // callback at once, leaving the first view as the only child.
        activity.chromeClient().onShowCustomView(View(activity), refused)
        assertEquals(1, refused.hidden)
        assertEquals(1, container.childCount)

        // Hiding restores portrait, empties and hides the container, shows the WebView again and
        // tells the first callback exactly once.
        activity.chromeClient().onHideCustomView()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
        assertEquals(View.VISIBLE, activity.webView().visibility)
        assertEquals(1, shown.hidden)
    }

    @Test
    fun downloadsSendFilesToDownloadManagerButNotReadings() {
        val activity = launch().get()
        val listener = shadowOf(activity.webView()).downloadListener
        val downloadManager = context.getSystemService(DownloadManager::class.java)!!
        val manager = shadowOf(downloadManager)
        val url = "${homeUrl}certificate/module-1.pdf"
        // The arguments are url, userAgent, contentDisposition, mimetype and contentLength;
        // URLUtil.guessFileName takes the name from the Content-Disposition header, so the title
        // is cert.pdf, not module-1.pdf.
        listener.onDownloadStart(url, "UA", "attachment; filename=\"cert.pdf\"", "application/pdf", 10)
        assertEquals(1, manager.requestCount)
        // The shadow DownloadManager is queried for the row just enqueued, and its id gives back
        // the request DownloadUtils built.
        val queued = downloadManager.query(DownloadManager.Query()).apply { moveToFirst() }
        val request = shadowOf(manager.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))))
        assertEquals(Uri.parse(url), request.uri)
        assertEquals("cert.pdf", request.title)
        assertTrue(request.requestHeaders.any { it.first == "User-Agent" && it.second == "UA" })
        assertEquals(context.getString(R.string.download_starting), ShadowToast.getTextOfLatestToast())

        // A PDF under a topic path is refused: the request count stays at 1, and a view-only toast
        // shows instead.
        listener.onDownloadStart("${homeUrl}topic/notes.pdf", "UA", "", "application/pdf", 10)
        assertEquals(1, manager.requestCount)
        assertEquals("Curriculum reading materials are view-only in the app.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bridgeTurnsLandscapeAndBackLeavesIt() {
        val activity = launch().get()
        // The top padding is set first so the test can see landscape clear it to 0.
        activity.root().setPadding(0, 48, 0, 0)
        activity.bridge().setLandscape()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(0, activity.root().paddingTop)
        // Back in landscape returns to portrait and runs page JavaScript that names
        // exitFullDisplay, instead of navigating.
        activity.back()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(shadowOf(activity.webView()).lastEvaluatedJavascript.contains("exitFullDisplay"))
        activity.bridge().setLandscape()
        // setPortrait called from the page also leaves landscape.
        activity.bridge().setPortrait()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun insetsPadTheRootUnlessLandscape() {
        val activity = launch().get()
        val root = activity.root()
        // The same 48-pixel status-bar inset is dispatched twice: in portrait the root's top
        // padding becomes 48, and after setLandscape it stays 0.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 48, 0, 0)).build()
        ViewCompat.dispatchApplyWindowInsets(root, insets)
        assertEquals(48, root.paddingTop)
        activity.bridge().setLandscape()
        ViewCompat.dispatchApplyWindowInsets(root, insets)
        assertEquals(0, root.paddingTop)
    }
}
