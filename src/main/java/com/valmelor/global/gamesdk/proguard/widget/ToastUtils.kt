/*
 * Shows a short toast from a string resource; call it on the main thread.
 */
package com.valmelor.global.gamesdk.proguard.widget

import android.content.Context
import android.widget.Toast

internal object ToastUtils {

    fun show(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
