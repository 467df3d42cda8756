/*
 * Fans each SDK event out to the registered receivers; a receiver registered twice is called
 * twice.
 */
package com.valmelor.global.gamesdk.proguard.session

import com.valmelor.global.gamesdk.EventReceiver
import com.valmelor.global.gamesdk.UserInfo

/**
 * Keeps the registered receivers and hands each SDK event to all of them in registration order.
 */
internal object SdkCore {

    private val receivers = mutableListOf<EventReceiver>()

    fun registerReceiver(receiver: EventReceiver) {
        receivers.add(receiver)
    }

    /**
     * Each notify iterates over a copy, so a receiver that registers another during a callback
     * does not break the loop; the new one gets only later events.
     */
    fun notifyLoginSuccess(userInfo: UserInfo) = receivers.toList().forEach { it.onLoginSuccess(userInfo) }

    fun notifyLoginFailed() = receivers.toList().forEach { it.onLoginFailed() }

    fun notifyLogout() = receivers.toList().forEach { it.onLogout() }

    fun notifySessionEnd() = receivers.toList().forEach { it.onSessionEnd() }

    fun notifyMessage(message: String) = receivers.toList().forEach { it.onMessage(message) }

    fun notifyPaymentSuccess() = receivers.toList().forEach { it.onPaymentSuccess() }
}
