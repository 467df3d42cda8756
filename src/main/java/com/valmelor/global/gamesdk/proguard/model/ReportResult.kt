package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 游戏时长上报结果
 */
data class ReportResult(
    @SerializedName("duration")
    var duration: Int
)
