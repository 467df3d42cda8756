package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 登录用户信息
 */
data class UserProfile(
    @SerializedName("user_id")
    var userId: String,

    @SerializedName("nickname")
    var nickname: String,

    @SerializedName("token")
    var token: String,

    @SerializedName("account_type")
    var accountType: Int,

    @SerializedName("bindings")
    var bindings: ThirdPartyBindStatus,

    @SerializedName("messenger_id")
    var messengerId: String?,

    @SerializedName("is_new_user")
    var isNewUser: Boolean,

    @SerializedName("level")
    var level: Int
)
