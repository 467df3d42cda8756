/*
 * Chooses the server address at startup; assigning ApiRegistry.baseUrl also drops any services
 * built earlier, so calls after init go to the configured address.
 */
package com.valmelor.global.gamesdk.proguard.config

import android.content.Context
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader

/**
 * 读取配置：服务端地址来自meta-data API_BASE_URL，未配置时使用默认地址
 */
internal object SdkConfigInitializer {

    private const val API_BASE_URL_NAME = "API_BASE_URL"
    const val DEFAULT_API_BASE_URL = "https://api.gameservice.example/"

    fun init(context: Context) {
        ApiRegistry.baseUrl = MetaDataReader.getString(context, API_BASE_URL_NAME) ?: DEFAULT_API_BASE_URL
    }
}
