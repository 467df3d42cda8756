/*
 * Reads the game id that ApiRegistry sends as the X-Game-Id header on every request.
 */
package com.valmelor.global.gamesdk.proguard.game

import android.content.Context
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader

internal object GameInfo {

    private const val GAME_ID_NAME = "GAME_ID"

    /**
     * @return the game id from the app's meta-data, or null when it is not configured
     */
    fun getGameId(context: Context): String? = MetaDataReader.getString(context, GAME_ID_NAME)
}
