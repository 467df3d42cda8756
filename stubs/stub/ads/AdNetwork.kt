// Stand-in for the ad network's SDK: every ad loads at once (its callback posted to the main thread,
// as a real network answers), a shown ad closes at once, a reward video grants its reward, and a
// banner is a plain coloured view with the word "AD".
package stub.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView

object AdNetwork {

    /** Every ad shown so far, e.g. "interstitial" or "reward", for the example and tests. */
    val shown: MutableList<String> = mutableListOf()

    private val main = Handler(Looper.getMainLooper())

    fun loadInterstitial(onLoaded: (InterstitialAd) -> Unit) {
        main.post { onLoaded(InterstitialAd()) }
    }

    fun loadRewardVideo(onLoaded: (RewardVideoAd) -> Unit) {
        main.post { onLoaded(RewardVideoAd()) }
    }

    fun createBanner(context: Context): View = TextView(context).apply {
        text = "AD"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9))
    }
}

class InterstitialAd {

    fun show(activity: Activity, onClosed: () -> Unit) {
        AdNetwork.shown.add("interstitial")
        onClosed()
    }
}

class RewardVideoAd {

    fun show(activity: Activity, onReward: () -> Unit, onClosed: () -> Unit) {
        AdNetwork.shown.add("reward")
        onReward()
        onClosed()
    }
}
