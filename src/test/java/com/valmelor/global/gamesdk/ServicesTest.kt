/*
 * Tests of the SDK's service screens and device calls: FAQ page, Messenger chat, Facebook share,
 * region lookup, vibration and in-app review. host.started lists the intents started and
 * host.shown the SDK activity that came up; login() clears host.started so that only later intents
 * count. Robolectric's checkActivities(true) makes starting an intent that no activity resolves
 * fail. The tests use this for the case where Messenger or Facebook is not installed.
 */
package com.valmelor.global.gamesdk

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.webkit.WebView
import android.widget.FrameLayout
import com.valmelor.global.gamesdk.channel.AndroidPlatformChannel
import com.valmelor.global.gamesdk.example.UnityHost
import com.valmelor.global.gamesdk.internal.ui.FAQActivity
import com.valmelor.global.gamesdk.internal.ui.ShareActivity
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.model.RegionCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    private lateinit var host: UnityHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.server.stop()

    private fun login() {
        GameSdk.launchLogin()
        host.settle()
        host.started.clear()
    }

    @Test
    fun faqLoadsGamePageAndBackGoesThroughHistory() {
        GameSdk.openFaq()
        host.settle()
        val faq = host.shown as FAQActivity
        // The page is loaded into a WebView that must be the first child of web_view_container,
        // with game_id 1001 and lang en-US in the query.
        val webView = faq.findViewById<FrameLayout>(R.id.web_view_container).getChildAt(0) as WebView
        assertEquals("https://api.gameservice.example/faq?game_id=1001&lang=en-US", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).pushEntryToHistory("https://api.gameservice.example/faq")
        shadowOf(webView).pushEntryToHistory("https://api.gameservice.example/faq/answer")
        val back = faq.findViewById<android.view.View>(R.id.back)
        // With two history entries pushed, the first back press must go back in the WebView and
        // keep the activity open. The second, with no history left to go back to, finishes it.
        back.performClick()
        assertFalse(faq.isFinishing)
        back.performClick()
        assertTrue(faq.isFinishing)
    }

    @Test
    fun messengerOpensUserChatOrAsksToInstall() {
        login()
        GameSdk.openMessenger()
        host.settle()
        // Messenger is opened with an fb-messenger URI to the login's messenger_id, msg_ followed
        // by the user id. When nothing can take the intent, a toast asks the user to install
        // Messenger.
        assertEquals("fb-messenger://user/msg_${GameSdk.getUserInfo()!!.userId}", host.started.single().dataString)
        shadowOf(host.app).checkActivities(true)
        GameSdk.openMessenger()
        assertEquals(host.app.getString(R.string.floater_hint_install_messenger), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareReportsFacebookResult() {
        val results = mutableListOf<Boolean>()
        val callback = object : ShareCallback {
            override fun onShareSuccess() { results.add(true) }
            override fun onShareFailed() { results.add(false) }
        }
        // Before login a share starts nothing and calls neither callback method. After login each
        // share starts an intent for com.facebook.katana: RESULT_OK then counts as success and
        // RESULT_CANCELED as failure. With no app to take the intent the share fails too, so the
        // results are true, false, false.
        GameSdk.shareAppToFacebook(callback)
        host.settle()
        assertTrue(host.started.isEmpty())
        login()
        for (resultCode in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            GameSdk.shareAppToFacebook(callback)
            host.settle()
            val send = host.started.last()
            assertEquals("com.facebook.katana", send.`package`)
            shadowOf(host.shown as ShareActivity).receiveResult(send, resultCode, null)
        }
        shadowOf(host.app).checkActivities(true)
        GameSdk.shareAppToFacebook(callback)
        host.settle()
        assertEquals(listOf(true, false, false), results)
    }

    @Test
    fun regionCodeComesFromServerOrDefaults() {
        val answers = mutableListOf<RegionCode>()
        GameSdk.queryRegionCode { answers.add(it) }
        host.settle()
        // The first lookup is answered by the server. The server is then stopped and baseUrl
        // pointed at it, so the second request fails and the answer falls back to
        // RegionCode.DEFAULT, whose value is Other.
        host.server.stop()
        ApiRegistry.baseUrl = host.server.baseUrl
        GameSdk.queryRegionCode { answers.add(it) }
        host.settle()
        assertEquals(listOf("US", "Other"), answers.map { it.value })
        assertEquals(RegionCode.DEFAULT, answers.last())
    }

    @Test
    fun vibrateAndInAppReview() {
        // The duration in milliseconds is checked through Robolectric's shadow Vibrator. The
        // in-app review must start a market details intent for this package and show no SDK
        // activity.
        AndroidPlatformChannel.vibrate(200)
        val vibrator = host.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertEquals(200L, shadowOf(vibrator).milliseconds)
        host.call("openInAppReview")
        assertEquals("market://details?id=com.valmelor.global.gamesdk", host.started.single().dataString)
        assertNull(host.shown)
    }
}
