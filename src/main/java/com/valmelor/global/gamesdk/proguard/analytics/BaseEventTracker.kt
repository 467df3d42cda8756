/*
 * Gives every AnalyticsListener method an empty body. A tracker subclass overrides only the events
 * it reports, and any call it does not override, initialize included, does nothing.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle

import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo

internal abstract class BaseEventTracker : AnalyticsListener {

    override fun initialize(context: Context) {}

    override fun onRegister() {}

    override fun onLogin(userInfo: UserInfo) {}

    override fun onPurchase(amount: Int, currencyCode: String) {}

    override fun onLevelAchieved(roleInfo: RoleInfo, dayIndex: Int) {}

    override fun onTutorialCompleted() {}

    override fun logEvent(event: String, bundle: Bundle?) {}

}
