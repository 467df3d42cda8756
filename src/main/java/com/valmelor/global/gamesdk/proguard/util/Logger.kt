/*
 * Writes SDK messages at info level under one fixed tag.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.util.Log

/**
 * SDK日志
 */
internal object Logger {

    private const val TAG = "XK-SDK"

    fun log(message: String) {
        Log.i(TAG, message)
    }
}
