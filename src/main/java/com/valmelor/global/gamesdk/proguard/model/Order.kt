package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 订单信息
 */
data class Order(
    @SerializedName("good_id")
    var productId: String,

    @SerializedName("trade_sn")
    var orderId: String,

    @SerializedName("pay_id")
    var payMethod: Int,

    @SerializedName("pm_url")
    var payLink: String
)
