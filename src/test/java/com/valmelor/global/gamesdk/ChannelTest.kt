/*
 * Tests of the Unity-facing channel. host.call takes a method name, optionally followed by a JSON
 * argument, and the tests check the message sent back through UnityPlayer and the paths
 * host.server received.
 */
package com.valmelor.global.gamesdk

import com.unity3d.player.UnityPlayer
import com.valmelor.global.gamesdk.example.UnityHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelTest {

    private lateinit var host: UnityHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.server.stop()

    @Test
    fun loginSendsUserIdAndTokenToUnity() {
        host.call("login")
        val user = GameSdk.getUserInfo()
        // The login reaches Unity as UserLogBallBack on AdvertisingCallback(Clone), with the user
        // id and access token joined by a comma.
        assertEquals(listOf("AdvertisingCallback(Clone).UserLogBallBack(${user.userId},${user.accessToken})"), UnityPlayer.messages)
        assertTrue(host.server.received.any { it.startsWith("/user/guest_login") })
    }

    @Test
    fun roleInfoReachesServerAndBadJsonIsCaught() {
        host.call("login")
        host.call("""reportRoleInfo {"channel_userid":"u1","user_id":"7","role_level":"3","created_time":"1700000000"}""")
        // This report lacks user_id: it must not reach the server, and host.call must not throw.
        // In the first report, user_id becomes role_id and channel_userid becomes user_id, while
        // role_name, vip_level and the server fields carry values absent from its JSON.
        host.call("""reportRoleInfo {"channel_userid":"u1","role_level":"3"}""")
        val reports = host.server.received.filter { it.startsWith("/role/report") }
        assertEquals(listOf("/role/report behavior=1&role_id=7&user_id=u1&role_name=p7&level=3&vip_level=1&server_id=1&server_name=1区"), reports)
    }
}
