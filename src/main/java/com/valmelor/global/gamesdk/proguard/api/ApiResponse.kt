/*
 * Wraps every server reply as a code, message and data; code 0 means success, and data may still
 * be null, so callers check both before using it.
 */
package com.valmelor.global.gamesdk.proguard.api

import android.util.Log
import com.google.gson.annotations.SerializedName

/**
 * 服务端统一响应
 */
data class ApiResponse<T>(
    @SerializedName("code")
    var code: Int,

    @SerializedName("message")
    var message: String,

    @SerializedName("data")
    var data: T?
) {

    val isSuccess: Boolean
        get() = code == 0

}

/**
 * 打印响应结果
 */
internal fun report(response: ApiResponse<*>) {
    Log.d("ApiResponse", "code=${response.code} , message=${response.message}")
}
