/*
 * Opens the SDK preferences at startup, which needs ApplicationContextHolder set already, and logs
 * the package name.
 */
package com.valmelor.global.gamesdk.proguard.startup

import android.content.Context
import com.valmelor.global.gamesdk.proguard.util.Logger
import com.valmelor.global.gamesdk.proguard.util.PreferenceStore

/**
 * 启动任务：打开SDK的SharedPreferences，供随后初始化的统计使用
 */
internal class StartupTask(private val context: Context) {

    fun run() {
        PreferenceStore.open()
        Logger.log("Startup task finished for ${context.packageName}")
    }
}
