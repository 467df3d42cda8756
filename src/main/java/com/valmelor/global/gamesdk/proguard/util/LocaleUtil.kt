/*
 * Returns the language tag of the user's first preferred locale, which RegionCodeQuery sends to
 * the server.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.content.Context

internal object LocaleUtil {

    /**
     * @return the language tag of the context's first locale, e.g. en-US
     */
    fun getLocale(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()
}
