/*
 * Hosts one WebView that shows the site and adds native handling around it. onCreate inflates the
 * layout and configures the WebView's settings, clients and JavaScript bridge. It then wires the
 * retry button and back handling, and finally picks the first URL: an incoming link on the home
 * host, else the last saved student or LMS page, else the home URL. The page-change callback keeps
 * that saved page in shared preferences. The chrome client sends file picking through an
 * activity-result launcher and shows fullscreen video in a separate container. customVideoView and
 * isLandscapeMode are shared by the insets listener, back handling and the bridge, which read them
 * to choose padding and orientation.
 */
package com.fenlavio.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Button
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fenlavio.app.databinding.ActivityMainBinding
import com.fenlavio.app.utils.DownloadUtils
import com.fenlavio.app.utils.NetworkUtils
import com.fenlavio.app.web.CustomWebChromeClient
import com.fenlavio.app.web.CustomWebViewClient

/**
 * Owns the WebView for its whole life: onResume and onPause forward to it, and onDestroy destroys
 * it before the activity tears down.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Non-null exactly while a fullscreen video view is attached; showFullscreenVideo refuses a
     * second view while it is set.
     */
    private var customVideoView: View? = null
    /**
     * Must be called once when the video is dismissed so the page leaves its fullscreen state.
     */
    private var customVideoCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Time of the last exit toast; starting at 0 means the first back press at the root always
     * shows the toast instead of finishing.
     */
    private var backPressedTime: Long = 0
    /** Set when back leaves a login page for home, so the history behind home is dropped once it shows. */
    private var clearHistoryOnNextPage = false
    /**
     * The pending answer for a page file input; each request gets exactly one onReceiveValue,
     * after which the field is cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // A multiple selection arrives in clipData, which wins even when dataString also holds
            // the first pick, and a single pick in dataString; if neither is present, null is passed.
            val results: Array<Uri>? = if (data?.dataString != null && data.clipData == null) {
                arrayOf(Uri.parse(data.dataString))
            } else if (data?.clipData != null) {
                Array(data.clipData!!.itemCount) { i ->
                    data.clipData!!.getItemAt(i).uri
                }
            } else {
                null
            }
            filePathCallback?.onReceiveValue(results)
        } else {
            // A cancelled chooser still answers with null so the page's file input resets and can
            // be used again.
            filePathCallback?.onReceiveValue(null)
        }
        // Cleared so a later request never reuses an already answered callback.
        filePathCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Handle Edge-to-Edge padding and status bar / notch safe areas
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
            )
            // Either fullscreen video or bridge-set landscape makes content fill edge to edge;
            // because this listener runs only when insets are dispatched, the fullscreen paths
            // also clear padding directly.
            if (!isLandscapeMode && customVideoView == null) {
                // Pad top of the root so content stays below the status bar
                binding.root.setPadding(0, systemBars.top, 0, 0)
            } else {
                binding.root.setPadding(0, 0, 0, 0)
            }
            insets
        }

        // Settings and clients must be in place before loadInitialUrl so they apply to the very
        // first page load.
        setupWebView()
        setupOfflineErrorHandling()
        setupBackNavigation()

        loadInitialUrl()
    }

    private fun setupWebView() {
        val webView = binding.webView
        val settings = webView.settings

        // Hardware-accelerated layer
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Disable over-scroll to remove bouncy pull effects
        webView.overScrollMode = View.OVER_SCROLL_NEVER

        // Core WebView Settings
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            // Slightly enlarged text
            textZoom = 108 
            allowFileAccess = false
            allowContentAccess = false
            // Block mixed content
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // Append app identifier to the user agent string
            userAgentString = "${userAgentString} JagranYouthParliamentApp/1.0"
        }

        // Cookie management
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Lets content from other hosts embedded in the page keep its own cookies in this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        // Add Android Bridge
        webView.addJavascriptInterface(WebAppInterface(), "AndroidBridge")

        // May be null when the layout has neither offline id; the web client receives it as is.
        val errorView = getOfflineErrorView()

        // Setup Clients
        webView.webViewClient = CustomWebViewClient(
            context = this,
            errorView = errorView,
            onUrlChanged = { url ->
                cookieManager.flush()
                if (clearHistoryOnNextPage) {
                    clearHistoryOnNextPage = false
                    webView.clearHistory()
                }
                url?.let {
                    // Cookies are flushed on every page change so a login session is written to
                    // storage even if the process is killed.
                    val prefs = getSharedPreferences("jyp_prefs", Context.MODE_PRIVATE)
                    val uri = Uri.parse(it)
                    // Only the path is examined, never the query; a URL with no path gives an
                    // empty string and changes nothing.
                    val path = uri.path ?: ""
                    
                    // The login check must come first because "/student/login" also contains
                    // "/student/"; e.g. "/student/dashboard" is saved, "/admin/login" clears it,
                    // and "/about" leaves the saved page unchanged.
                    if (path.contains("/student/login") || path.contains("/admin/login")) {
                        prefs.edit().remove("last_active_page").apply()
                    } else if (path.contains("/student/") || path.contains("/lms")) {
                        prefs.edit().putString("last_active_page", it).apply()
                    }
                }
            }
        )
        // Any still-pending callback is answered with null before the new one is stored, so an
        // earlier input is never left waiting; returning true tells the WebView the app will
        // answer the request.
        webView.webChromeClient = CustomWebChromeClient(
            onShowFileChooser = { filePathCallback, fileChooserParams ->
                this.filePathCallback?.onReceiveValue(null)
                this.filePathCallback = filePathCallback

                var intent = fileChooserParams?.createIntent()
                if (intent == null) {
                    // Without an intent from the params, any openable file of any type is offered.
                    intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"
                }
                try {
                    fileChooserLauncher.launch(intent)
                    true
                } catch (e: Exception) {
                    // If launching throws, the callback is dropped, and false reports that no
                    // chooser was shown.
                    this.filePathCallback = null
                    false
                }
            },
            onShowCustomVideo = { view, callback ->
                showFullscreenVideo(view, callback)
            },
            onHideCustomVideo = {
                hideFullscreenVideo()
            }
        )

        // Download Listener
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            val lowerUrl = url.lowercase()
            // Matching is a substring test on the lowercased full URL, checked in order:
            // ".../certificate/module-1.pdf" downloads because "certificate" matches first, while
            // ".../topic/notes.pdf" only shows a toast; anything else also downloads.
            if (lowerUrl.contains("id-card") || 
                lowerUrl.contains("certificate") || 
                lowerUrl.contains("badge") || 
                lowerUrl.contains("receipt")) {
                DownloadUtils.downloadFile(this, url, userAgent, contentDisposition, mimetype)
            } else if (lowerUrl.contains("reading") || 
                       lowerUrl.contains("curriculum") || 
                       lowerUrl.contains("module") || 
                       lowerUrl.contains("topic")) {
                Toast.makeText(this, "Curriculum reading materials are view-only in the app.", Toast.LENGTH_SHORT).show()
            } else {
                DownloadUtils.downloadFile(this, url, userAgent, contentDisposition, mimetype)
            }
        }
    }

    // --- Landscape State ---
    private var isLandscapeMode = false

    // --- Fullscreen Video & Rotation Management ---
    private fun showFullscreenVideo(view: View, callback: WebChromeClient.CustomViewCallback?) {
        // A second fullscreen request while one is showing is refused at once by telling its
        // callback the view is hidden.
        if (customVideoView != null) {
            callback?.onCustomViewHidden()
            return
        }

        customVideoView = view
        customVideoCallback = callback

        // Switch to landscape, following the sensor between both landscape sides
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Read by the insets listener and back handling to keep padding off and route back to
        // hideFullscreenVideo.
        isLandscapeMode = true

        binding.root.setPadding(0, 0, 0, 0)
        binding.fullscreenContainer.addView(view)
        binding.fullscreenContainer.visibility = View.VISIBLE
        // The WebView is only hidden, not detached, so the page keeps its state and playback
        // context.
        binding.webView.visibility = View.GONE

        // Immersive Sticky mode to cover status bar & navigation bar gestures
        try {
            // Sticky immersive mode lets a swipe show the bars briefly before they hide again; if
            // setting the flags throws, the bars simply stay visible.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } catch (e: Exception) {}
    }

    private fun hideFullscreenVideo() {
        // Proceeds when either a video view is attached or the bridge set landscape, so one call
        // also ends bridge-only landscape.
        if (customVideoView == null && !isLandscapeMode) return

        // Force system back to Portrait mode
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        isLandscapeMode = false

        // Re-enable standard system bars UI
        try {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } catch (e: Exception) {}

        // Restore top padding for the status bar
        ViewCompat.getRootWindowInsets(binding.root)?.let { insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.statusBars()
            )
            // Unlike the insets listener, this uses only the status bar inset, without the display
            // cutout.
            binding.root.setPadding(0, systemBars.top, 0, 0)
        }

        if (customVideoView != null) {
            binding.fullscreenContainer.visibility = View.GONE
            binding.fullscreenContainer.removeView(customVideoView)
            customVideoView = null
            // The callback is told only after the view is removed from the container.
            customVideoCallback?.onCustomViewHidden()
            customVideoCallback = null
        }
        binding.webView.visibility = View.VISIBLE
    }

    // --- Offline Error Management ---
    private fun getOfflineErrorView(): View? {
        // Whichever of the two ids the layout has is used; the first found wins.
        return findViewById<View>(R.id.offlineErrorView) ?: findViewById(R.id.llOfflineError)
    }

    private fun setupOfflineErrorHandling() {
        findViewById<Button>(R.id.btnRetry)?.setOnClickListener {
            // Reload happens only when the network check passes; otherwise the offline view stays
            // and a toast repeats the offline title.
            if (NetworkUtils.isNetworkAvailable(this)) {
                hideOfflineView()
                binding.webView.reload()
            } else {
                Toast.makeText(this, getString(R.string.error_offline_title), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showOfflineView() {
        getOfflineErrorView()?.visibility = View.VISIBLE
        binding.webView.visibility = View.GONE
    }

    private fun hideOfflineView() {
        getOfflineErrorView()?.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
    }

    // --- Modern Back Press Features ---
    private fun setupBackNavigation() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Leaving fullscreen comes first, and the page gets an 'exitFullDisplay' event so
                // its own fullscreen UI can reset.
                if (customVideoView != null || isLandscapeMode) {
                    hideFullscreenVideo()
                    binding.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('exitFullDisplay'))", null)
                } else {
                    val currentUrl = binding.webView.url ?: ""
                    val defaultUrl = getString(R.string.default_home_url)

                    // If user is on a login screen, navigate to the home page instead of going back or exiting
                    if (currentUrl.contains("/student/login") || currentUrl.contains("/admin/login") || currentUrl.contains("/login")) {
                        binding.webView.loadUrl(defaultUrl)
                        clearHistoryOnNextPage = true
                    } else {
                        if (binding.webView.canGoBack()) {
                            binding.webView.goBack()
                        } else {
                            // A second press within 2000 ms finishes: toast at t=10000 and a press
                            // at 11500 gives 12000 > 11500, so the activity finishes, while a
                            // press at 12500 shows a new toast and restarts the window.
                            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                                finish()
                            } else {
                                Toast.makeText(this@MainActivity, getString(R.string.exit_prompt), Toast.LENGTH_SHORT).show()
                                backPressedTime = System.currentTimeMillis()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun loadInitialUrl() {
        // When offline at launch nothing is loaded and only the offline view shows.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showOfflineView()
            return
        }

        val prefs = getSharedPreferences("jyp_prefs", Context.MODE_PRIVATE)
        val lastActiveUrl = prefs.getString("last_active_page", null)

        val defaultUrl = getString(R.string.default_home_url)
        // An incoming link is used only if isAppUrl accepts it; otherwise it is ignored as if
        // absent.
        val incomingUrl = intent?.dataString?.takeIf { isAppUrl(it, defaultUrl) }
        // Priority runs incoming link, then saved page, then home URL; with no link and nothing
        // saved, the home URL loads.
        val targetUrl = incomingUrl ?: lastActiveUrl ?: defaultUrl
        binding.webView.loadUrl(targetUrl)
    }

    private fun isAppUrl(url: String, baseUrl: String): Boolean {
        val uri = Uri.parse(url)
        val base = Uri.parse(baseUrl)
        val host = uri.host?.lowercase() ?: return false
        val baseHost = base.host?.lowercase() ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false
        val schemeAllowed = scheme == "https" || scheme == base.scheme?.lowercase()
        return schemeAllowed && (host == baseHost || host.endsWith(".$baseHost"))
    }

    // Native Lifecycle Hooks
    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        // Cookies are written to storage whenever the app goes to the background.
        CookieManager.getInstance().flush()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity
        // still exists.
        binding.webView.destroy()
        super.onDestroy()
    }

    // --- JavaScript Bridge ---
    inner class WebAppInterface {
        @JavascriptInterface
        fun setLandscape() {
            // JavascriptInterface methods run on a WebView background thread, so all view and
            // window changes are posted to the main thread.
            runOnUiThread {
                // Landscape with sensor rotation
                isLandscapeMode = true
                // Only padding, orientation and system bars change; the video container and
                // WebView visibility are untouched.
                binding.root.setPadding(0, 0, 0, 0)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

                try {
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
                } catch (e: Exception) {}
            }
        }

        @JavascriptInterface
        fun setPortrait() {
            runOnUiThread {
                // Restore Portrait Mode
                isLandscapeMode = false
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                try {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                } catch (e: Exception) {}

                ViewCompat.getRootWindowInsets(binding.root)?.let { insets ->
                    val systemBars = insets.getInsets(
                        WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
                    )
                    // Includes the display cutout, matching the insets listener in onCreate.
                    binding.root.setPadding(0, systemBars.top, 0, 0)
                }
            }
        }
    }
}
