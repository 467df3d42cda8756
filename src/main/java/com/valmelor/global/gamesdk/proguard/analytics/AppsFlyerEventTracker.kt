/*
 * Reports game events to AppsFlyer. initialize starts the library with the manifest dev key,
 * registers the attribution listener and tracks a second-day return through PreferenceStore. Every
 * later callback maps one game event to one or more AppsFlyer event names with a value map, using
 * the Context that initialize saved, so initialize must run first. Purchases and level milestones
 * also use PreferenceStore and TimeUtils to pick one-off or first-day events.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.appsflyer.AppsFlyerLib
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.Logger
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader
import com.valmelor.global.gamesdk.proguard.util.PreferenceStore
import com.valmelor.global.gamesdk.proguard.util.TimeUtils

internal class AppsFlyerEventTracker : BaseEventTracker() {

    private lateinit var mContext: Context

    override fun initialize(context: Context) {
        mContext = context
        val tracker = AppsFlyerLib.getInstance()
        tracker.setDebugLog(false)
        tracker.setCollectAndroidID(true)

        val devKey = MetaDataReader.getString(context, DEV_KEY_NAME)
        // A missing or empty AF_DEV_KEY metadata value throws here, before AppsFlyer is
        // initialized or started.
        if (devKey.isNullOrEmpty()) {
            throw IllegalStateException("AF_DEV_KEY参数未配置")
        }
        tracker.init(devKey, AppsFlyerAttributionListener(), context)
        tracker.start(context)

        //次留事件上报
        val firstLaunchTime = PreferenceStore.getLong(FIRST_LAUNCH_TIME_KEY)
        // A stored value of 0 means no time was saved yet. The first initialize records the
        // current time and reports nothing, and every later initialize compares against that time.
        if (firstLaunchTime == 0L) {
            PreferenceStore.putLong(FIRST_LAUNCH_TIME_KEY, System.currentTimeMillis())
        } else {
            val isReportedSecondStay = PreferenceStore.getBoolean(SECOND_STAY_REPORTED_KEY, false)
            if (isReportedSecondStay) return
            val dayGap = TimeUtils.daysBetween(firstLaunchTime, System.currentTimeMillis())
            // Only a gap of exactly 1 reports. If the first launch is day 0, an initialize on day
            // 1 sends af_2ndayopen and sets the flag. A first return on day 2 or later never
            // matches and leaves the flag false, so the check repeats on each later start without
            // reporting.
            if (dayGap == 1) {
                // 次留
                Log.d(TAG, "上报次留事件")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_2ndayopen", null)
                PreferenceStore.putBoolean(SECOND_STAY_REPORTED_KEY, true)
            }
        }

    }

    override fun onRegister() {
        Log.d(TAG, "Report `Register` event.")
        val eventValues = mapOf("af_registration_method" to "Default")
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", eventValues)
    }

    override fun onLogin(userInfo: UserInfo) {
        Log.d(TAG, "Report `Logged` event.")
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", null)
    }

    override fun onPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        // Negative amounts are logged but not reported, while zero still passes.
        if (amount < 0) return
        // first_purchase, with the amount under af_price, is sent on the first accepted purchase,
        // and the stored flag suppresses it afterwards.
        val isFirstPurchase = !PreferenceStore.getFlag(FIRST_PURCHASE_FLAG_KEY)
        if (isFirstPurchase) {
            val eventValues = mapOf(
                "af_price" to amount,
                "af_currency" to currencyCode
            )
            AppsFlyerLib.getInstance().logEvent(mContext, "first_purchase", eventValues)
            PreferenceStore.putBoolean(FIRST_PURCHASE_FLAG_KEY, true)
        }
        // af_purchase is sent for every accepted purchase, including the first, so a first
        // purchase produces two events.
        val eventValues = mapOf(
            "af_revenue" to amount,
            "af_currency" to currencyCode
        )
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValues)
    }

    override fun onTutorialCompleted() {
        Log.d(TAG, "Report `TutorialCompleted` event.")
        val eventValues = mapOf("af_success" to true)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_tutorial_completion", eventValues)
    }

    override fun onLevelAchieved(roleInfo: RoleInfo, dayIndex: Int) {
        val level = roleInfo.level
        Log.d(TAG, "onLevelAchieved: level = ${level}")
        //等级
        val eventValues = mapOf("af_level" to level)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved", eventValues)
        // Only the exact levels 5, 15, 20 and 30 add a milestone event. Nothing is stored, so a
        // repeat call with the same level sends the event again.
        if(level==5){
            Log.d(TAG, "Report `af_lv5` event.")
            AppsFlyerLib.getInstance().logEvent(mContext, "af_lv5", eventValues)
        }else if(level==15){
            Log.d(TAG, "Report `af_lv15` event.")
            AppsFlyerLib.getInstance().logEvent(mContext, "af_lv15", eventValues)
        }else if(level==20){
            Log.d(TAG, "Report `af_lv20` event.")
            AppsFlyerLib.getInstance().logEvent(mContext, "af_lv20", eventValues)
        }else if(level==30){
            Log.d(TAG, "Report `af_lv30` event.")
            AppsFlyerLib.getInstance().logEvent(mContext, "af_lv30", eventValues)
        }
        //当日内的等级
        if (TimeUtils.isFirstDay(dayIndex)) {
            if (level == 35) {
                Log.d(TAG, "Report `af_firstDay_lv35` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_firstDay_lv35", eventValues)
            } else if (level == 40) {
                Log.d(TAG, "Report `af_firstDay_lv40` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_firstDay_lv40", eventValues)
            }
            else if (level == 18) {
                Log.d(TAG, "Report `af_firstDay_lv18` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_firstDay_lv18", eventValues)
            }
            //当日内的关卡
            val campaignLevel = roleInfo.campaignLevel
            val stageEventValues = mapOf("af_param_1" to campaignLevel)
            if (campaignLevel == 40) {
                Log.d(TAG, "Report `af_firstday_stg40` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_firstday_stg40", stageEventValues)
            } else if (campaignLevel == 104) {
                Log.d(TAG, "Report `af_firstday_stg104` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstday_stg104", stageEventValues)
            } else if (campaignLevel == 76) {
                Log.d(TAG, "Report `af_firstday_stg76` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_firstday_stg76", stageEventValues)
            } else if (campaignLevel == 12) {
                Log.d(TAG, "Report `af_firstday_stg12` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_firstday_stg12", stageEventValues)
            }
        }
    }

    override fun logEvent(event: String, bundle: Bundle?) {
        Logger.log("logEvent: $event")
        // A null bundle becomes an empty map rather than null, and every bundle key is copied with
        // its value unchanged.
        val values = if (bundle == null) {
            emptyMap<String, Any?>()
        } else {
            bundle.keySet().associateBy({ it }, { key -> bundle[key] })
        }
        AppsFlyerLib.getInstance().logEvent(mContext, event, values)
    }

    companion object {
        private const val TAG = "AppsFlyer"
        /**
         * This constant is not private because EventStatsManager reads the same metadata key to
         * decide whether to create this tracker.
         */
        const val DEV_KEY_NAME = "AF_DEV_KEY"
        private const val FIRST_PURCHASE_FLAG_KEY = "REPORTED_FIRST_PURCHASE"

        private const val FIRST_LAUNCH_TIME_KEY = "AF_FIRST_LAUNCH_TIME"

        private const val SECOND_STAY_REPORTED_KEY = "AF_REPORTED_SECOND_STAY"
    }

}
