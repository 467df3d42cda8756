/*
 * Maps each SDK event to a Facebook App Events call through one logger created in initialize;
 * every other method uses that logger, so initialize must come first.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import java.math.BigDecimal
import java.util.Currency

/**
 * Sends the SDK events as Facebook App Events. The app id and client token come from the app's
 * meta-data.
 */
internal class FacebookEventTracker : BaseEventTracker() {

    /**
     * Set by initialize; any event before it throws UninitializedPropertyAccessException.
     */
    private lateinit var logger: AppEventsLogger

    override fun initialize(context: Context) {
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(context)
        logger = AppEventsLogger.newLogger(context)
    }

    override fun onRegister() {
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
    }

    override fun onLogin(userInfo: UserInfo) {
        // Login has no standard event name here, so it goes out under the custom name fb_login,
        // and the user info is not sent.
        logger.logEvent(EVENT_LOGIN)
    }

    override fun onPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        // Negative amounts are logged but not sent; zero is still sent as a purchase.
        if (amount < 0) return
        // Currency.getInstance throws IllegalArgumentException for a code it does not recognise.
        logger.logPurchase(BigDecimal(amount), Currency.getInstance(currencyCode))
    }

    override fun onTutorialCompleted() {
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL)
    }

    override fun onLevelAchieved(roleInfo: RoleInfo, dayIndex: Int) {
        // Only the role's level is sent, as text; dayIndex is not used.
        val params = Bundle().apply { putString(AppEventsConstants.EVENT_PARAM_LEVEL, roleInfo.level.toString()) }
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params)
    }

    override fun logEvent(event: String, bundle: Bundle?) {
        logger.logEvent(event, bundle)
    }

    companion object {
        private const val TAG = "FacebookEventTracker"
        private const val EVENT_LOGIN = "fb_login"
    }
}
