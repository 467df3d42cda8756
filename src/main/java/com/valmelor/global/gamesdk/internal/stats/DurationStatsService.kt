/*
 * Measures how long the app stays in the foreground and reports the elapsed seconds to the server
 * about once a minute from a dedicated worker thread. Process lifecycle events drive it: a pause
 * stops timing and posts one immediate report, and a resume that follows a pause resets the clock
 * and restarts the one-minute chain. run() reports only for a logged-in user with at least 5
 * seconds elapsed, resets the start time only on code 0, opens an account notice for some codes,
 * and reschedules itself unless stopped. release() detaches the observer and ends the thread.
 */
package com.valmelor.global.gamesdk.internal.stats

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.valmelor.global.gamesdk.internal.ui.AccountNotifyActivity
import com.valmelor.global.gamesdk.proguard.account.UserSession
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.api.ApiResponse
import com.valmelor.global.gamesdk.proguard.model.ReportResult

/**
 * 游戏时长统计.
 */
class DurationStatsService(private val context: Context) : Runnable, LifecycleEventObserver {

    /**
     * Started at construction, so every run() executes here and the blocking execute() call stays
     * off the main thread.
     */
    private val workerThread = HandlerThread("DurationStatsService").apply {
        start()
    }
    private val handler = Handler(workerThread.looper)

    @Volatile
    private var stopped = false
    /**
     * Only the lifecycle callback reads or writes this; it keeps the first ON_RESUME, which has no
     * earlier pause, from resetting the clock.
     */
    private var wasBackgrounded = false
    @Volatile
    private var sessionStartMillis = System.currentTimeMillis()

    init {
        ProcessLifecycleOwner.get()
            .lifecycle
            .addObserver(this)
    }

    /**
     * 当前游戏时长（s）.
     */
    private fun elapsedSeconds() =
        ((System.currentTimeMillis() - sessionStartMillis) / 1000).toInt()

    private fun scheduleNext() {
        handler.postDelayed(this, CHECK_INTERVAL_MS)
    }

    private fun resetStartTime() {
        sessionStartMillis = System.currentTimeMillis()
    }

    /**
     * Removes the observer before quitting so no later pause or resume posts to the ended thread.
     */
    fun release() {
        ProcessLifecycleOwner.get()
            .lifecycle
            .removeObserver(this)

        handler.removeCallbacks(this)
        workerThread.quit()
    }

    @Synchronized
    fun startTiming() {
        Log.d(TAG, "start: 游戏时长开始计时")
        stopped = false
        // Removing first keeps repeated calls from leaving two chains that report twice per
        // interval.
        handler.removeCallbacks(this)
        handler.postDelayed(this, CHECK_INTERVAL_MS)
    }

    @Synchronized
    fun stopTiming() {
        Log.d(TAG, "stop: 停止游戏时长计时")
        stopped = true
        handler.removeCallbacks(this)
        // Reports the time up to the pause at once; because stopped is already true, that run does
        // not reschedule.
        handler.post(this) // 立即执行一次
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            Log.d(TAG, "App became foreground.")
            if (wasBackgrounded) {
                Log.d(TAG, "onStateChanged: 恢复时长统计")
                wasBackgrounded = false
                // Starts a fresh interval so time spent in the background is not counted.
                resetStartTime() // 重置开始时间
                startTiming()
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            Log.d(TAG, "App became background.")
            wasBackgrounded = true
            stopTiming()
        }
    }

    override fun run() {
        if (UserSession.getCurrentUser() == null) {
            Log.w(TAG, "Required logged in.")
            return
        }

        // This return, like the one above, also skips the rescheduling below, so the chain ends
        // until startTiming() runs again.
        if (elapsedSeconds() < 5) {
            Log.w(TAG, "总时长小于5s不上报")
            return
        }

        try {
            val response = ApiRegistry.getInstance()
                .reportDuration(seconds = elapsedSeconds())
                .execute()

            // On a non-2xx reply the start time stays, so the next report covers both intervals,
            // e.g. about 120 s after one failure at 60 s.
            if (response.isSuccessful) {
                handleResponse(response.body())
            }
        } catch (e: Exception) {
            Log.e(TAG, "上报游戏时长失败", e)
        }

        // Under the lock, a stopTiming() on the main thread either removes this post or stops it.
        synchronized(this) {
            if (!stopped) {
                scheduleNext()
            }
        }
    }

    private fun handleResponse(response: ApiResponse<ReportResult>?) {
        if (response == null) {
            return
        }

        when (response.code) {
            // 提示并要求重新登录
            1037, 2301, 2302 -> showAccountNotice(response.message, true)

            // 仅提示
            2303 -> showAccountNotice(response.message, false)

            0 -> {
                Log.d(TAG, "上报游戏时长成功")
                // Each successful report therefore covers only the time since the previous
                // success.
                resetStartTime()
            }

            else -> Log.d(TAG, "cannot process.")
        }

    }

    private fun showAccountNotice(message: String, mustReLogin: Boolean) {
        try {
            // A failed launch is logged and swallowed so run() still reaches its rescheduling
            // step.
            AccountNotifyActivity.show(context, message, mustReLogin)
        } catch (e: Exception) {
            Log.e(TAG, "Start AccountNotifyActivity error", e)
        }
    }

    companion object {

        private const val TAG = "DurationStatsService"

        // 1分钟检查一次
        private const val CHECK_INTERVAL_MS = 60 * 1000L
    }

}
