/*
 * Holds one context for the whole process; get before set throws
 * UninitializedPropertyAccessException, and a second set replaces the first.
 */
package com.valmelor.global.gamesdk.proguard.session

import android.content.Context

/**
 * The application context kept by SdkFacade.initialize() for code that has no context of its own.
 */
internal object ApplicationContextHolder {

    private lateinit var context: Context

    fun set(context: Context) {
        this.context = context
    }

    fun get(): Context = context
}
