/*
 * Converts dp to pixels with the system density, e.g. 16 dp at 2.0 gives 32.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.content.res.Resources

internal object DisplayUtil {

    fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
}
