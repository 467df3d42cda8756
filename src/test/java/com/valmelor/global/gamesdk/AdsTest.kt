/*
 * Robolectric tests of the ad calls reachable through AndroidPlatformChannel and host.call: reward
 * video, interstitial and banner. Each test drives the channel, then runs host.settle() so that ad
 * loads posted to the main looper finish. It then checks Unity's message list, AdNetwork.shown or
 * the activity's content view.
 */
package com.valmelor.global.gamesdk

import android.view.ViewGroup
import android.widget.TextView
import com.unity3d.player.UnityPlayer
import com.valmelor.global.gamesdk.channel.AndroidPlatformChannel
import com.valmelor.global.gamesdk.example.UnityHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.ads.AdNetwork

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private lateinit var host: UnityHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.server.stop()

    @Test
    fun rewardVideoRewardsUnityAndLoadsAgain() {
        assertTrue(AndroidPlatformChannel.isRewardVideoAdReady())
        // Showing spends the reward video. The AdvertisingBack message with tag r1, and the ready
        // state again, are only expected after settle() has run.
        AndroidPlatformChannel.showRewardVideoAd("r1")
        assertFalse(AndroidPlatformChannel.isRewardVideoAdReady())
        host.settle()
        assertEquals(listOf("AdvertisingCallback(Clone).AdvertisingBack(r1)"), UnityPlayer.messages)
        assertTrue(AndroidPlatformChannel.isRewardVideoAdReady())
    }

    @Test
    fun interstitialShowsOnlyWhenLoaded() {
        // Two shows give one entry in AdNetwork.shown. The first show spends the interstitial
        // loaded at start, which is not reloaded by itself, so the second show has nothing to
        // show.
        AndroidPlatformChannel.showInterstitialAd()
        assertFalse(AndroidPlatformChannel.isInterstitialAdReady())
        AndroidPlatformChannel.showInterstitialAd()
        assertEquals(listOf("interstitial"), AdNetwork.shown)
        AndroidPlatformChannel.loadInterstitialAd()
        host.settle()
        assertTrue(AndroidPlatformChannel.isInterstitialAdReady())

        // After releaseAds both ad types must stay unshown, even though an interstitial was loaded
        // just before.
        GameSdk.releaseAds()
        AndroidPlatformChannel.showInterstitialAd()
        AndroidPlatformChannel.showRewardVideoAd("r2")
        assertEquals(listOf("interstitial"), AdNetwork.shown)
        assertFalse(AndroidPlatformChannel.isRewardVideoAdReady())
    }

    @Test
    fun bannerIsAddedToContentAndRemoved() {
        // The banner must be the child added after the existing ones. Both dismissBannerAd and
        // onActivityDestroy must remove it again.
        val content = host.activity.findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        host.call("showBannerAd")
        assertEquals("AD", (content.getChildAt(before) as TextView).text)
        host.call("dismissBannerAd")
        assertEquals(before, content.childCount)
        host.call("showBannerAd")
        GameSdk.onActivityDestroy(host.activity)
        assertEquals(before, content.childCount)
    }
}
