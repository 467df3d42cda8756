/*
 * Runs one purchase in a fixed order, keyed by the CP order id: the CP pay record, then creating
 * the server order, then the store purchase, then ReportScheduler.deliver. Each of the first three
 * goes through ReportScheduler.step, and the first failing result is returned so later steps are
 * skipped. onCreate rebuilds the params from the intent bundle. On success it reports the
 * currency; otherwise it logs the message. It finishes either way.
 */
package com.valmelor.global.gamesdk.internal.ui.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valmelor.global.gamesdk.PurchaseParams
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.model.Order
import com.valmelor.global.gamesdk.proguard.payment.PurchaseResult
import com.valmelor.global.gamesdk.proguard.payment.ReportScheduler
import com.valmelor.global.gamesdk.proguard.payment.toBundle
import com.valmelor.global.gamesdk.proguard.payment.toPurchaseParams
import com.valmelor.global.gamesdk.proguard.session.SdkFacade
import com.valmelor.global.gamesdk.proguard.tracking.PurchaseLog
import com.valmelor.global.gamesdk.proguard.tracking.PurchaseTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import stub.billing.BillingStore
import stub.billing.Purchase

/**
 * Runs one purchase: CP pay, server order, store purchase, then ReportScheduler's verify, consume
 * and deliver. Every step is logged under the CP order id.
 */
class PaymentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means this activity must be started with the bundle that PaymentActivity.start
        // puts in; without it, onCreate throws.
        val params = intent.getBundleExtra(EXTRA_PARAMS)!!.toPurchaseParams()
        GlobalScope.launch(Dispatchers.Main) {
            val result = pay(params)
            val sdk = SdkFacade.getSharedInstance()
            if (result.isSuccess) {
                sdk.reportCurrency(result.amount, result.currencyCode)
            } else {
                sdk.logMessage(result.message)
            }
            finish()
        }
    }

    private suspend fun pay(params: PurchaseParams): PurchaseResult {
        // The CP order id is the key for every step and tracker entry, and it is also sent to
        // createOrder.
        val key = params.orderId
        // This step always succeeds; it exists so the purchase log has the CP pay action before
        // anything else.
        ReportScheduler.step(key, PurchaseLog.ACTION_CP_PAY) { PurchaseResult.success() }

        // order is assigned inside the step's lambda and read after it, which carries the server
        // reply out of the step.
        var order: Order? = null
        val created = ReportScheduler.step(key, PurchaseLog.ACTION_CREATE_ORDER) {
            val response = ApiRegistry.PurchaseApiProvider.getService().createOrder(
                params.productId, key, params.roleId, params.serverId, params.skuType.value, params.payload
            )
            order = response.data
            // A success reply with no order is treated as failure and keeps the reply's code and
            // message.
            if (response.isSuccess && order != null) PurchaseResult.success() else PurchaseResult(response.code, response.message)
        }
        if (!created.isSuccess) return created
        // This line is reached only when created succeeded, which required a non-null order.
        val orderId = order!!.orderId
        PurchaseTracker.setOrderId(key, orderId)
        PurchaseTracker.setSkuType(key, params.skuType.value)

        var purchase: Purchase? = null
        val paid = ReportScheduler.step(key, PurchaseLog.ACTION_GOOGLE_PURCHASE) {
            purchase = BillingStore.purchase(params.productId, orderId)
            // A null purchase becomes a failure with code PURCHASE_CANCELED (1).
            if (purchase != null) PurchaseResult.success() else PurchaseResult(PURCHASE_CANCELED, "支付未完成")
        }
        if (!paid.isSuccess) return paid
        // deliver's result becomes the purchase result; purchase is non-null because paid
        // succeeded.
        return ReportScheduler.deliver(key, purchase!!)
    }

    companion object {

        private const val EXTRA_PARAMS = "PARAMS"
        private const val PURCHASE_CANCELED = 1

        @JvmStatic
        fun start(context: Context, params: PurchaseParams) {
            context.startActivity(
                Intent(context, PaymentActivity::class.java)
                    .putExtra(EXTRA_PARAMS, params.toBundle())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
