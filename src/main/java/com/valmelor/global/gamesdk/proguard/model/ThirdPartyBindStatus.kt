package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 第三方绑定状态
 */
data class ThirdPartyBindStatus(
    @SerializedName("googleKey")
    var googleBindStatus: GoogleBindStatus,

    @SerializedName("facebookKey")
    var facebookBindStatus: FacebookBindStatus
)
