/*
 * Maps the JSON fields `area_id` and `region` to an id and name; `DEFAULT` provides the shared
 * entry with id "1" and name "Other".
 */
package com.valmelor.global.gamesdk.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 地区代码
 */
data class RegionCode(
    @SerializedName("area_id")
    var id: String,

    @SerializedName("region")
    var value: String
) {

    companion object {

        /**
         * 默认地区代码：其他
         */
        val DEFAULT = RegionCode(
            id = "1",
            value = "Other"
        )

    }

}
