package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 遗失的账号信息
 */
data class MissedAccount(
    @SerializedName("username")
    var username: String
)
