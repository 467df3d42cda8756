/*
 * Receives AppsFlyer conversion and attribution callbacks and logs each one. From successful
 * conversion data, it passes an inviter user id to the SDK facade, but only on the first launch.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.util.Log

import com.appsflyer.AppsFlyerConversionListener

import com.valmelor.global.gamesdk.proguard.session.SdkFacade

internal class AppsFlyerAttributionListener : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(attrs: Map<String, Any>) {
        Log.d(TAG, "onConversionDataSuccess: $attrs")
        // Only payloads that carry inviter_user_id are inspected. In those, is_first_launch must
        // be a Boolean, because the hard cast throws otherwise.
        if (attrs.containsKey("inviter_user_id")) {
            val isFirstLaunch = attrs["is_first_launch"] as Boolean
            val inviterUserId = attrs["inviter_user_id"] as String?
            Log.d(TAG, "isFirstLaunch=$isFirstLaunch , inviterUserId=$inviterUserId")
            if (isFirstLaunch && !inviterUserId.isNullOrEmpty()) {
                SdkFacade.getSharedInstance().setInviterUserId(inviterUserId)
            }
        }
    }

    override fun onConversionDataFail(error: String) {
        Log.e(TAG, "onConversionDataFail: $error")
    }

    override fun onAppOpenAttribution(attrs: MutableMap<String, String>) {
        Log.d(TAG, "onAppOpenAttribution: $attrs")
    }

    override fun onAttributionFailure(error: String) {
        Log.e(TAG, "onAttributionFailure: $error")
    }

    companion object {
        private const val TAG = "AppsFlyer"
    }

}
