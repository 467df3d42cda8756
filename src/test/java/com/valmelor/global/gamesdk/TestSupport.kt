/*
 * Shared set-up for the SDK tests. RecordingReceiver keeps the SDK's callbacks as text lines that
 * tests compare in order, and startHost resets every piece of static state the tests read before
 * starting the example UnityHost. Each test class calls startHost in @Before and stops host.server
 * afterwards.
 */
package com.valmelor.global.gamesdk

import com.unity3d.player.UnityPlayer
import com.valmelor.global.gamesdk.channel.AndroidPlatformChannel
import com.valmelor.global.gamesdk.example.UnityHost
import com.valmelor.global.gamesdk.proguard.account.UserDataStore
import com.valmelor.global.gamesdk.proguard.account.UserSession
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager
import com.valmelor.global.gamesdk.proguard.session.SdkCore
import com.valmelor.global.gamesdk.proguard.session.SdkFacade
import stub.ads.AdNetwork
import stub.billing.BillingStore

/** Records every SDK event as a line, e.g. "login 10001", "message <text>". */
class RecordingReceiver : EventReceiver {
    val events = mutableListOf<String>()
    override fun onLoginSuccess(userInfo: UserInfo) { events.add("login ${userInfo.userId}") }
    override fun onLoginFailed() { events.add("loginFailed") }
    override fun onLogout() { events.add("logout") }
    override fun onSessionEnd() { events.add("sessionEnd") }
    override fun onMessage(message: String) { events.add("message $message") }
    override fun onPaymentSuccess() { events.add("payment") }
}

/**
 * Robolectric keeps static state between tests: this drops the SDK's singletons, then starts the
 * example host as the program joins it, with a receiver registered.
 */
fun startHost(receiver: RecordingReceiver = RecordingReceiver()): UnityHost {
    // The field names must match the declared private static fields exactly, or getDeclaredField
    // throws NoSuchFieldException.
    for ((type, field) in listOf(SdkFacade::class.java to "instance", AndroidPlatformChannel::class.java to "sInstance", UserDataStore::class.java to "instance")) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    // Registered receivers and listeners are cleared, or those from earlier tests would still be
    // called with this test's events; a field not holding a MutableList fails the cast.
    for ((type, field) in listOf(SdkCore::class.java to "receivers", EventStatsManager::class.java to "listeners")) {
        (type.getDeclaredField(field).apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }
    UserSession.setCurrentUser(null)
    // Purchases left unconsumed by an earlier test are consumed, so that PaymentTest's checks of
    // unconsumedPurchases() start from an empty list.
    BillingStore.unconsumedPurchases().forEach { BillingStore.consume(it.purchaseToken) }
    AdNetwork.shown.clear()
    UnityPlayer.messages.clear()
    // The receiver is added only after start(), so events raised during start-up are not recorded.
    return UnityHost().start().also { GameSdk.addEventReceiver(receiver) }
}
