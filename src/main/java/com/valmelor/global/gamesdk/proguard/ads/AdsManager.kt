/*
 * Lifecycle calls keep the ad activity current: create loads both ad kinds and records the
 * activity, start records the activity, and destroying that same activity removes the banner and
 * forgets both. Showing an ad empties its slot first, so the ready checks stay false until the
 * reload after closing fills the slot again.
 */
package com.valmelor.global.gamesdk.proguard.ads

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valmelor.global.gamesdk.OnRewardListener
import stub.ads.AdNetwork
import stub.ads.InterstitialAd
import stub.ads.RewardVideoAd

/**
 * Keeps the current activity, one loaded interstitial and one loaded reward video, and the banner
 * shown in the activity's content. A shown ad is loaded again once it closes.
 */
internal class AdsManager {

    private var activity: Activity? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardVideoAd: RewardVideoAd? = null
    private var rewardListener: OnRewardListener? = null
    private var banner: View? = null

    fun onActivityCreate(activity: Activity) = loadAds(activity)

    fun onActivityStart(activity: Activity) {
        this.activity = activity
    }

    fun onActivityPause(activity: Activity) {
        Log.d(TAG, "onActivityPause: ${activity.localClassName}")
    }

    fun onActivityDestroy(activity: Activity) {
        // This is an identity check: destroying any other activity leaves the kept one and its
        // banner alone.
        if (this.activity === activity) {
            banner?.let { (it.parent as? ViewGroup)?.removeView(it) }
            banner = null
            this.activity = null
        }
    }

    fun loadAds(activity: Activity) {
        this.activity = activity
        loadInterstitial()
        loadRewardVideo()
    }

    fun loadInterstitial() {
        // The slot fills only when the network's callback runs, so isInterstitialReady stays false
        // until then.
        AdNetwork.loadInterstitial { interstitialAd = it }
    }

    private fun loadRewardVideo() {
        AdNetwork.loadRewardVideo { rewardVideoAd = it }
    }

    fun isInterstitialReady(): Boolean = interstitialAd != null

    fun isRewardReady(): Boolean = rewardVideoAd != null

    fun setRewardListener(listener: OnRewardListener) {
        rewardListener = listener
    }

    /**
     * Shows the reward video; nothing is shown when none is loaded or no activity is kept.
     */
    fun showAd() {
        val ad = rewardVideoAd ?: run { Log.w(TAG, "Reward video is not ready."); return }
        val activity = activity ?: run { Log.w(TAG, "No activity to show the reward video."); return }
        // The slot is cleared before showing so the same ad cannot be shown twice.
        rewardVideoAd = null
        // rewardListener is read when the reward arrives, not now, so a listener set or released
        // during the show decides who is told.
        ad.show(activity, { rewardListener?.onReward() }, { loadRewardVideo() })
    }

    fun showInterstitial() {
        val ad = interstitialAd ?: run { Log.w(TAG, "Interstitial is not ready."); return }
        val activity = activity ?: run { Log.w(TAG, "No activity to show the interstitial."); return }
        interstitialAd = null
        ad.show(activity) { loadInterstitial() }
    }

    fun showBanner(activity: Activity) {
        // Only one banner can exist at a time. A second call while one exists does nothing, even
        // for a different activity.
        if (banner != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        banner = AdNetwork.createBanner(activity).also {
            // The banner is added to the content frame at full width, 150 pixels high, and pinned
            // to the bottom.
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BANNER_HEIGHT, Gravity.BOTTOM))
        }
    }

    fun dismissBanner(activity: Activity) {
        banner?.let { activity.findViewById<ViewGroup>(android.R.id.content).removeView(it) }
        // The reference is cleared even when there was no banner, so showBanner can add a new one
        // afterwards.
        banner = null
    }

    /**
     * Drops the reward listener and the loaded ads.
     */
    fun release() {
        // The activity and any shown banner are kept; only the listener and the loaded ads are
        // dropped.
        rewardListener = null
        interstitialAd = null
        rewardVideoAd = null
    }

    companion object {
        private const val TAG = "AdsManager"
        private const val BANNER_HEIGHT = 150
    }
}
