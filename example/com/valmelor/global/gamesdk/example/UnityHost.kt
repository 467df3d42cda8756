/*
 * Drives the SDK the way a Unity game would, inside a Robolectric test. start() writes
 * API_BASE_URL and GAME_ID into the app's manifest metadata, initializes the SDK and creates a
 * plain Activity to act as the game. call() maps one text command onto an AndroidPlatformChannel
 * method, then settle() pumps the main looper until work goes quiet, building each SDK activity
 * that was started so its screen actually runs. report() returns the collected UnityPlayer
 * messages and started intents and then clears them. start() must run before call() or report().
 */
package com.valmelor.global.gamesdk.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.startup.InitializationProvider
import com.unity3d.player.UnityPlayer
import com.valmelor.global.gamesdk.GameSdk
import com.valmelor.global.gamesdk.channel.AndroidPlatformChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.server.GameServer

/**
 * Plays the Unity engine's part under Robolectric: starts the game-server stand-in, points the
 * SDK's API_BASE_URL setting at it, sets the game's GAME_ID, initializes the SDK and hands it
 * the game's activity.
 */
class UnityHost {

    /**
     * The server starts as soon as the host is constructed. Its baseUrl is what start() writes
     * into the metadata, and UnityHostExample stops it at the end.
     */
    val server = GameServer().start()
    val app = RuntimeEnvironment.getApplication()
    lateinit var activity: Activity
    /** The SDK activity shown last, and every activity started since the last report. */
    var shown: Activity? = null
    /**
     * Holds intents for other packages and component-less intents too; only those under
     * com.valmelor. are also built into activities.
     */
    val started = mutableListOf<Intent>()
    /**
     * Controllers of SDK activities built by settle(). They are kept so that finishing ones can be
     * driven through pause, stop and destroy, then dropped once destroyed.
     */
    private val controllers = mutableListOf<ActivityController<Activity>>()

    fun start(): UnityHost {
        // The metadata is written first so it is already present when the SDK is initialized
        // below.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        info.metaData = (info.metaData ?: Bundle()).apply { putString("API_BASE_URL", server.baseUrl); putString("GAME_ID", "1001") }
        // Runs androidx.startup's provider, and with it the registered initializers, as app
        // startup would, before GameSdk.initialize.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        GameSdk.initialize(app)
        // setup() takes the activity through create, start and resume, like a launched game
        // activity.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameSdk.onActivityCreate(activity)
        // The returned instance is discarded; only making this call with the game's activity
        // matters here.
        AndroidPlatformChannel.getInstance(activity)
        // Lets the work started by initialization finish before the first call runs.
        settle()
        return this
    }

    /** Runs one line of the calls file: a channel method's name, then its argument if it takes one. */
    fun call(line: String) {
        // Splits at the first space. For "vibrate 300", name is "vibrate" and argument is "300".
        // For "login", which has no space, argument falls back to "". A bare "vibrate" would
        // therefore make "".toInt() throw NumberFormatException.
        val name = line.substringBefore(' ')
        val argument = line.substringAfter(' ', "")
        when (name) {
            "login" -> AndroidPlatformChannel.login()
            "reportRoleInfo" -> AndroidPlatformChannel.reportRoleInfo(argument)
            "paying" -> AndroidPlatformChannel.paying(argument)
            "share" -> AndroidPlatformChannel.share()
            "showRewardVideoAd" -> AndroidPlatformChannel.showRewardVideoAd(argument)
            "isRewardVideoAdReady" -> println("isRewardVideoAdReady: " + AndroidPlatformChannel.isRewardVideoAdReady())
            "isInterstitialAdReady" -> println("isInterstitialAdReady: " + AndroidPlatformChannel.isInterstitialAdReady())
            "loadInterstitialAd" -> AndroidPlatformChannel.loadInterstitialAd()
            "showInterstitialAd" -> AndroidPlatformChannel.showInterstitialAd()
            "showBannerAd" -> AndroidPlatformChannel.showBannerAd()
            "dismissBannerAd" -> AndroidPlatformChannel.dismissBannerAd()
            "vibrate" -> AndroidPlatformChannel.vibrate(argument.toInt())
            "openInAppReview" -> AndroidPlatformChannel.openInAppReview()
            else -> println("unknown call: $line")
        }
        // Settling after every call means network replies and any SDK screen the call opened are
        // done before the caller prints the report.
        settle()
    }

    /**
     * Idles the main looper until it and the background work (network, database) stay idle.
     * An SDK activity that was started is created and shown, and one that finished is destroyed,
     * as Android would.
     */
    fun settle() {
        // quiet counts consecutive rounds with an idle looper and no busy worker. Ten in a row end
        // the loop, each round sleeping 20 ms, so a settle lasts at least about 200 ms.
        var quiet = 0
        while (quiet < 10) {
            // Runs every main-looper task that is due now.
            shadowOf(Looper.getMainLooper()).idle()
            // Background threads are not driven by the paused looper, so they need real time to
            // make progress between checks.
            Thread.sleep(20)
            quiet = if (shadowOf(Looper.getMainLooper()).isIdle && !backgroundBusy()) quiet + 1 else 0
            // Takes at most one started intent per round. With none, the round ends here without
            // resetting quiet.
            val intent = shadowOf(app).nextStartedActivity ?: continue
            val name = intent.component?.className
            started.add(intent)
            // Intents without a component, or for other packages, are only recorded.
            if (name != null && name.startsWith("com.valmelor.")) {
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
                controllers.add(controller)
                shown = controller.get()
                // A new screen restarts the quiet count, since its onCreate may have started more
                // work.
                quiet = 0
            }
        }
        // Teardown happens only after the loop: activities that called finish() go through pause,
        // stop and destroy, and destroy makes isDestroyed true so the next line drops them.
        controllers.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        controllers.removeAll { it.get().isDestroyed }
    }

    /** True while a coroutine worker or an OkHttp call is still running, e.g. on a slow first request. */
    private fun backgroundBusy() = Thread.getAllStackTraces().keys.any {
        // Threads are matched by name prefix. Dispatchers.IO shares the DefaultDispatcher-worker
        // threads, so database work counts too. A parked or waiting thread is not RUNNABLE and is
        // ignored.
        it.state == Thread.State.RUNNABLE && (it.name.startsWith("DefaultDispatcher-worker") || it.name.startsWith("OkHttp http"))
    }

    /** Unity messages and activities started since the last report. */
    fun report(): String {
        // The string is built before clearing, so it holds everything gathered since the last
        // report.
        val report = "unity: ${UnityPlayer.messages}, started: ${started.map { it.component?.className ?: it.toString() }}"
        // Clearing both lists makes the next report cover only the next call.
        UnityPlayer.messages.clear()
        started.clear()
        return report
    }
}
