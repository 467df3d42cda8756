/*
 * Asks the server for a region code in the device's language tag and always reports exactly one
 * result to the listener.
 */
package com.valmelor.global.gamesdk.proguard.session

import android.util.Log
import com.valmelor.global.gamesdk.RegionCodeResultListener
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.model.RegionCode
import com.valmelor.global.gamesdk.proguard.util.LocaleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 查询地区代码。任何失败都回调默认地区，回调在主线程
 */
internal class RegionCodeQuery(private val listener: RegionCodeResultListener) {

    fun query() {
        GlobalScope.launch(Dispatchers.Main) {
            // The catch covers network and HTTP failures, so the listener is called even then.
            val regionCode = try {
                val response = ApiRegistry.getInstance()
                    .queryRegionCode(LocaleUtil.getLocale(ApplicationContextHolder.get()))
                // A success code with null data also falls back to the default.
                response.data.takeIf { response.isSuccess } ?: RegionCode.DEFAULT
            } catch (e: Exception) {
                Log.e("RegionCodeQuery", "查询地区代码失败", e)
                RegionCode.DEFAULT
            }
            // Called on the main thread, after whichever branch produced the code.
            listener.onResult(regionCode)
        }
    }
}
