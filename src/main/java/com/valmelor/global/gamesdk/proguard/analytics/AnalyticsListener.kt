/*
 * Declares the events an analytics tracker receives; initialize must run first, since an
 * implementation such as FacebookEventTracker creates its logger there and the other calls use it.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle

import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo

/**
 * The SDK events that an analytics tracker reports.
 */
internal interface AnalyticsListener {

    fun initialize(context: Context)

    fun onRegister()

    fun onLogin(userInfo: UserInfo)

    fun onPurchase(amount: Int, currencyCode: String)

    fun onLevelAchieved(roleInfo: RoleInfo, dayIndex: Int)

    fun onTutorialCompleted()

    fun logEvent(event: String, bundle: Bundle?)
}
