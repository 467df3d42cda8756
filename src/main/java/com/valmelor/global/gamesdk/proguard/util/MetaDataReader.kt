/*
 * Looks up a value in the app's manifest meta-data and returns it as text.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 读取应用的meta-data
 */
internal object MetaDataReader {

    /**
     * @return the value of the app's meta-data entry, or null when the entry is absent
     */
    fun getString(context: Context, name: String): String? {
        return try {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(name)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
