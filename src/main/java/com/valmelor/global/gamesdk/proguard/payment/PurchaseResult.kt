/*
 * Carries the outcome of a purchase: a status code where 0 means success, a message, and an
 * optional amount and currency code.
 */
package com.valmelor.global.gamesdk.proguard.payment

data class PurchaseResult(
    val code: Int,
    val message: String,
    val amount: Int = 0,
    val currencyCode: String? = null,
) {
    val isSuccess: Boolean
        get() { return code == 0 }

    companion object {
        /**
         * These are shared instances, so success() and networkFailure() return the same object on
         * every call.
         */
        private val SUCCESS: PurchaseResult = PurchaseResult(0, "success")
        private val NETWORK_FAILURE: PurchaseResult = PurchaseResult(-1, "网络请求失败")

        fun success() = SUCCESS

        fun networkFailure() = NETWORK_FAILURE
    }
}
