package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * Facebook 绑定状态
 */
data class FacebookBindStatus(
    @SerializedName("ifbind")
    var status: Int = 0
) {

    /**
     * 是否已绑定
     */
    val isBound: Boolean
        get() = status == 1

}
