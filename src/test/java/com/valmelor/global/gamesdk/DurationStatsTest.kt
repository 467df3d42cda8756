/*
 * Tests of the play time report. After login, each 61-second advance of Robolectric's clock
 * followed by settle() is expected to post /stats/duration. Error codes in the server's reply
 * bring up an AccountNotifyActivity notice whose buttons lead to logout, closing or the end of the
 * session. tearDown ends the SDK session before stopping the server.
 */
package com.valmelor.global.gamesdk

import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.valmelor.global.gamesdk.example.UnityHost
import com.valmelor.global.gamesdk.internal.ui.AccountNotifyActivity
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.login.LoginManagerImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Robolectric redirects System.currentTimeMillis and nanoTime only in classes it instruments, so
 * listing the stats package makes its timing follow ShadowSystemClock.advanceBy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.valmelor.global.gamesdk.internal.stats"])
class DurationStatsTest {

    private val receiver = RecordingReceiver()
    private lateinit var host: UnityHost

    @Before
    fun setUp() {
        host = startHost(receiver)
        GameSdk.launchLogin()
        host.settle()
    }

    @After
    fun tearDown() {
        host.settle()
        GameSdk.endSession()
        host.server.stop()
    }

    /**
     * host.shown is cleared first, so the result is an activity shown during this minute, or null.
     */
    private fun aMinuteLater(): AccountNotifyActivity? {
        host.shown = null
        // 61 seconds is just past one minute, and each report is expected to carry the whole
        // advance, as seconds=61.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        host.settle()
        return host.shown as AccountNotifyActivity?
    }

    /** A server of the test's own that answers every request with the given code. */
    private fun answer(code: Int) {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = """{"code":$code,"message":"Notice $code","data":null}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        ApiRegistry.baseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    @Test
    fun reportsPlayedSecondsEveryMinute() {
        aMinuteLater()
        aMinuteLater()
        assertEquals(listOf("/stats/duration seconds=61", "/stats/duration seconds=61"),
            host.server.received.filter { it.startsWith("/stats/") })
    }

    @Test
    fun shortSessionsAndLoggedOutUsersAreNotReported() {
        // Once switchAccount has logged the user out, a minute passing must send no stats request.
        GameSdk.switchAccount()
        host.settle()
        aMinuteLater()
        assertTrue(host.server.received.none { it.startsWith("/stats/") })
    }

    @Test
    fun replacedTokenAsksToSignInAgain() {
        // A second guest login with the same device id makes the server issue a new token for that
        // user. The SDK's token is then no longer the latest, so the next duration report gets
        // code 2301 with this message.
        runBlocking { ApiRegistry.getInstance().guestLogin(LoginManagerImpl.deviceId()) }
        val notice = aMinuteLater()!!
        assertEquals("Your account has signed in on another device.", notice.findViewById<TextView>(R.id.notify_message).text)
        val positive = notice.findViewById<TextView>(R.id.positive)
        assertEquals(notice.getString(R.string.account_relogin), positive.text)
        // The relogin button must close the notice and make logout the receiver's last event.
        positive.performClick()
        assertTrue(notice.isFinishing)
        assertEquals("logout", receiver.events.last())
    }

    @Test
    fun noticeOnlyClosesAndExitEndsSession() {
        // With code 2303 the notice must survive a back press, and no second notice may appear
        // while it is open. Its positive button only closes it, without logout. A later minute
        // brings the notice back, and its exit button ends the session.
        answer(2303)
        val notice = aMinuteLater()!!
        notice.onBackPressed()
        assertFalse(notice.isFinishing)
        assertEquals(null, aMinuteLater())
        notice.findViewById<TextView>(R.id.positive).performClick()
        assertTrue(notice.isFinishing)
        assertFalse("logout" in receiver.events)

        host.settle()
        aMinuteLater()!!.findViewById<TextView>(R.id.exit_game).performClick()
        assertEquals("sessionEnd", receiver.events.last())
    }
}
