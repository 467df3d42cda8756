/*
 * Sends each analytics call to every tracker registered during initialize, in registration order.
 * initialize uses manifest metadata to decide which trackers to create, then initializes them.
 * Before initialize runs, or when no key is configured, the list is empty and every event call
 * does nothing.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader

internal object EventStatsManager : AnalyticsListener {

    private const val TAG = "EventStatsManager"

    /**
     * Only initialize fills this list and nothing clears it, so a second initialize adds and
     * initializes another tracker of each configured kind.
     */
    private val listeners = mutableListOf<AnalyticsListener>()

    override fun initialize(context: Context) {
        val devKey = MetaDataReader.getString(context, AppsFlyerEventTracker.DEV_KEY_NAME)
        if (devKey.isNullOrEmpty()) {
            Log.d(TAG, "initialize: AF_DEV_KEY参数未配置，忽略初始化")
        } else {
            // The AppsFlyer tracker is created only when its key is present, so its own initialize
            // does not throw for a missing key.
            listeners.add(AppsFlyerEventTracker())
        }
        val clientToken = MetaDataReader.getString(context, "com.facebook.sdk.ClientToken")
        if (clientToken.isNullOrEmpty()) {
            Log.d(TAG, "initialize: com.facebook.sdk.ClientToken 未配置，忽略初始化")
        } else {
            listeners.add(FacebookEventTracker())
        }
        // Trackers are initialized only after both checks, AppsFlyer first. An exception from one
        // tracker stops the loop before later trackers are initialized.
        for (tracker in listeners) {
            tracker.initialize(context)
        }
    }

    override fun onRegister() {
        for (tracker in listeners) {
            tracker.onRegister()
        }
    }

    override fun onLogin(userInfo: UserInfo) {
        for (tracker in listeners) {
            tracker.onLogin(userInfo)
        }
    }

    override fun onPurchase(amount: Int, currencyCode: String) {
        for (tracker in listeners) {
            tracker.onPurchase(amount, currencyCode)
        }
    }

    override fun onLevelAchieved(roleInfo: RoleInfo, dayIndex: Int) {
        for (tracker in listeners) {
            tracker.onLevelAchieved(roleInfo, dayIndex)
        }
    }

    override fun onTutorialCompleted() {
        for (tracker in listeners) {
            tracker.onTutorialCompleted()
        }
    }

    override fun logEvent(event: String, bundle: Bundle?) {
        for (tracker in listeners) {
            tracker.logEvent(event, bundle)
        }
    }

}
