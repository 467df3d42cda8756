/*
 * Displays the FAQ web page for the current game and locale in a WebView built in code and placed
 * in a layout container. Back presses, from the hardware key or the title bar button, first step
 * back through the WebView history and only then close the activity. The WebView's pause and
 * resume follow the activity's, and on destroy it is detached and destroyed. start() launches the
 * screen as a new task.
 */
package com.valmelor.global.gamesdk.internal.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.valmelor.global.gamesdk.R
import com.valmelor.global.gamesdk.proguard.game.GameInfo
import com.valmelor.global.gamesdk.proguard.util.DisplayUtil
import com.valmelor.global.gamesdk.proguard.util.LocaleUtil

class FAQActivity : Activity() {

    private lateinit var mWebViewContainer: FrameLayout
    private lateinit var mWebView: WebView

    /**
     * The title bar back button calls this too, so both paths share the history-first behavior.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_faq)

        mWebViewContainer = findViewById(R.id.web_view_container)

        // Created in code rather than in the layout so onDestroy can detach it from the container
        // before destroying it.
        mWebView = WebView(this)
        configureWebView()

        mWebViewContainer.addView(mWebView)

        val titleBar = findViewById<View>(R.id.title_bar)
        // Elevation only takes effect from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setElevation(titleBar, DisplayUtil.dpToPx(2))
        }

        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }

        // The game id and locale fill the two placeholders in order, as the game_id and lang query
        // values.
        val url = FAQ_URL_FORMAT.format(GameInfo.getGameId(this), LocaleUtil.getLocale(this))
        Log.d("FAQActivity", "onCreate: $url")
        mWebView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching first keeps the view hierarchy from holding the WebView once it is destroyed.
        mWebViewContainer.removeAllViews()
        try {
            // Any exception from destroy() is ignored so activity teardown still finishes.
            mWebView.destroy()
        } catch (ignore: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's own processing while the activity is not in the foreground;
        // onResume below restarts it.
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        // Lets page scripts open windows without a user gesture.
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        // Together with useWideViewPort, honors the page's viewport and zooms out so the content
        // fits the screen width.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = false
        settings.setSupportZoom(false)
        // Uses cached responses according to normal HTTP cache rules.
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        settings.defaultTextEncodingName = "UTF-8"

        mWebView.webViewClient = DefaultWebViewClient()
    }

    private class DefaultWebViewClient : WebViewClient() {
        /**
         * Returning false makes the WebView load clicked links itself instead of handing them to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }

    companion object Launcher {

        private const val FAQ_URL_FORMAT = "https://api.gameservice.example/faq?game_id=%s&lang=%s"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, FAQActivity::class.java)
            // Needed when the caller's Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
