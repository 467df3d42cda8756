/*
 * Robolectric tests of the account flows, driven through GameSdk against the host's test server,
 * that check the events the receiver records, the tokens in UserDataStore and the request paths
 * the server received. Each test starts a fresh host in setUp and stops its server in tearDown.
 */
package com.valmelor.global.gamesdk

import android.widget.EditText
import android.widget.TextView
import com.valmelor.global.gamesdk.example.UnityHost
import com.valmelor.global.gamesdk.internal.ui.account.AccountCenterActivity
import com.valmelor.global.gamesdk.internal.ui.login.LoginActivity
import com.valmelor.global.gamesdk.proguard.account.MessageEntry
import com.valmelor.global.gamesdk.proguard.account.TokenEntry
import com.valmelor.global.gamesdk.proguard.account.UserDataStore
import com.valmelor.global.gamesdk.proguard.login.LoginManagerImpl
import com.valmelor.global.gamesdk.proguard.model.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val receiver = RecordingReceiver()
    private lateinit var host: UnityHost
    /**
     * A getter, so each use obtains the store for the current host's app.
     */
    private val store get() = UserDataStore.obtain(host.app)

    @Before
    fun setUp() {
        host = startHost(receiver)
    }

    @After
    fun tearDown() = host.server.stop()

    /**
     * Returns the user GameSdk holds after the login attempt, or null if there is none.
     */
    private fun login(): UserInfo? {
        GameSdk.launchLogin()
        host.settle()
        return GameSdk.getUserInfo()
    }

    /**
     * Request lines are matched by prefix, so /user/ counts every login endpoint.
     */
    private fun requests(prefix: String) = host.server.received.filter { it.startsWith(prefix) }

    @Test
    fun silentLoginStoresTokenThenSignsInWithIt() {
        val user = login()!!
        assertEquals(listOf("login ${user.userId}"), receiver.events)
        assertEquals(user.accessToken, runBlocking { store.getToken() }!!.token)
        // The second login sends no /user/ request, so the count stays at one.
        login()
        assertEquals(1, requests("/user/").size)

        var profile: UserProfile? = null
        LoginManagerImpl(host.app).login({}, { profile = it })
        host.settle()
        assertEquals(user.userId, profile!!.userId)
        // The first login was therefore a guest login; only the direct call used the stored token.
        assertEquals(1, requests("/user/token_login").size)
    }

    @Test
    fun refusedTokenFailsLogin() {
        // A token the server refuses makes login fail outright rather than falling back to guest.
        runBlocking { store.insertToken(TokenEntry("1", "replaced", "someone")) }
        assertNull(login())
        assertEquals(listOf("loginFailed"), receiver.events)
    }

    @Test
    fun switchAccountClearsTokensAndOpensLoginScreen() {
        login()
        GameSdk.switchAccount()
        host.settle()
        assertNull(runBlocking { store.getToken() })
        assertNull(GameSdk.getUserInfo())
        assertEquals(1, requests("/account/action action=SWITCH_ACCOUNT").size)
        // With no token stored, login opens the login screen instead of signing in silently.
        login()
        val screen = host.shown as LoginActivity
        val button = screen.findViewById<TextView>(R.id.login_button)

        button.performClick()
        host.settle()
        assertEquals(screen.getString(R.string.login_empty_field), ShadowToast.getTextOfLatestToast())
        // Empty fields are rejected on the device, so no request reaches /user/login.
        assertEquals(0, requests("/user/login").size)

        screen.findViewById<EditText>(R.id.login_username).setText("alice")
        screen.findViewById<EditText>(R.id.login_password).setText("secret")
        button.performClick()
        host.settle()
        assertTrue(screen.isFinishing)
        assertEquals("alice", GameSdk.getUserInfo()!!.nickname)
        // The count covers every REGISTER report since the test began, not only this sign-in.
        assertEquals(2, requests("/account/action action=REGISTER").size)

        GameSdk.switchAccount()
        login()
        val again = host.shown as LoginActivity
        again.findViewById<EditText>(R.id.login_username).setText("alice")
        again.findViewById<EditText>(R.id.login_password).setText("wrong")
        again.findViewById<TextView>(R.id.login_button).performClick()
        host.settle()
        // The server's message is shown as the toast, and the user stays signed out.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertNull(GameSdk.getUserInfo())

        again.findViewById<TextView>(R.id.guest_button).performClick()
        host.settle()
        assertTrue(again.isFinishing)
        // Three logins in all: the first one, alice, and the guest sign-in.
        assertEquals(3, receiver.events.count { it.startsWith("login ") })
    }

    @Test
    fun accountCenterShowsUserAndSwitches() {
        GameSdk.openAccountCenter()
        host.settle()
        // Before any login the account center opens no screen.
        assertNull(host.shown)
        val user = login()!!
        GameSdk.openAccountCenter()
        host.settle()
        val screen = host.shown as AccountCenterActivity
        assertEquals("User ID: ${user.userId}", screen.findViewById<TextView>(R.id.user_id).text)
        assertEquals("Google: not bound", screen.findViewById<TextView>(R.id.google_bind).text)
        screen.findViewById<TextView>(R.id.switch_account).performClick()
        GameSdk.endSession()
        // Switching from the account center logs out, and endSession adds sessionEnd after it.
        assertEquals(listOf("login ${user.userId}", "logout", "sessionEnd"), receiver.events)
    }

    @Test
    fun messagesAreKeptAndMarkedRead() = runBlocking {
        store.insertMessage(MessageEntry("u1", "m1", "Hello", "Welcome"))
        // The same message id under another user is a separate entry, so marking u1's copy read
        // leaves u2's unread.
        store.insertMessage(MessageEntry("u2", "m1", "Hi", "Other user"))
        store.markMessageRead("u1", "m1")
        val read = store.getMessages().associate { it.uid to it.isRead }
        assertEquals(mapOf("u1" to true, "u2" to false), read)
    }
}
