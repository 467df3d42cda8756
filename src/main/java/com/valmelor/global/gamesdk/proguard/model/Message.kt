package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 消息实体
 */
data class Message(
    @SerializedName("id")
    var id: String,

    @SerializedName("title")
    var title: String,

    @SerializedName("desc")
    var summary: String,

    @SerializedName("message")
    var content: String,

    @SerializedName("createtime")
    var timestamp: Int,

    @SerializedName("isread")
    var readState: Int
) {

    /**
     * 是否已读
     */
    val isRead: Boolean
        get() = readState == 1

}
