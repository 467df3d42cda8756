/*
 * Builds a single descriptive line from the device build fields and the app's package info, giving
 * null when the package info cannot be read.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.os.Build

internal object DeviceUtils {

    /**
     * @return one line of device model, OS version and app version, or null when it cannot be read
     */
    fun getDeviceInfo(context: Context): String? {
        return try {
            // Flags 0 asks for the basic package info, which holds the version name and code.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            "model=${Build.MANUFACTURER} ${Build.MODEL}, android=${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT}), " +
                "app=${packageInfo.versionName} (${packageInfo.longVersionCode})"
        } catch (e: Exception) {
            null
        }
    }
}
