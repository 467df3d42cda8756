/*
 * Wraps the SDK's private SharedPreferences file, fetched from the held application context on
 * every access.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.content.SharedPreferences
import com.valmelor.global.gamesdk.proguard.session.ApplicationContextHolder

/**
 * SDK的SharedPreferences，打开于StartupTask
 */
internal object PreferenceStore {

    private const val NAME = "xk_sdk_preferences"

    /**
     * Needs ApplicationContextHolder set first; getSharedPreferences returns the same instance for
     * the same name within a process.
     */
    private val preferences: SharedPreferences
        get() = ApplicationContextHolder.get().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun open() = preferences

    /**
     * A missing key reads as 0 here and as false in getFlag.
     */
    fun getLong(key: String): Long = preferences.getLong(key, 0L)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getFlag(key: String): Boolean = getBoolean(key, false)

    fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * apply writes to disk in the background but updates the in-memory values at once.
     */
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
