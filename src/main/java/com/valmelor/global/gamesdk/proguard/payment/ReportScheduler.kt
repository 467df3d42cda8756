/*
 * Each stage runs through step, which turns exceptions into a network failure and records the
 * outcome under the purchase key; deliver returns at the first unsuccessful stage. start walks the
 * store's unconsumed purchases one after another on the main thread, using each order id as the
 * key.
 */
package com.valmelor.global.gamesdk.proguard.payment

import android.content.Context
import android.util.Log
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.tracking.PurchaseLog
import com.valmelor.global.gamesdk.proguard.tracking.PurchaseTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import stub.billing.BillingStore
import stub.billing.Purchase

/**
 * Finishes paid purchases: server verify, store consume, server deliver. PaymentActivity runs the
 * same steps right after a purchase; start() runs them at login for every paid purchase the store
 * still holds unconsumed.
 */
internal object ReportScheduler {

    private const val TAG = "ReportScheduler"
    /**
     * Result code for a consume that the store reports as unsuccessful.
     */
    private const val CONSUME_FAILED = -2

    fun start(context: Context) {
        Log.d(TAG, "start: ${context.packageName}")
        GlobalScope.launch(Dispatchers.Main) {
            for (purchase in BillingStore.unconsumedPurchases()) {
                // Purchases are awaited in turn, and a failed one still lets the next be tried.
                val result = deliver(purchase.orderId, purchase)
                Log.d(TAG, "Re-deliver ${purchase.orderId}: code=${result.code} , message=${result.message}")
            }
        }
    }

    suspend fun deliver(key: String, purchase: Purchase): PurchaseResult {
        val api = ApiRegistry.PurchaseApiProvider.getService()
        val verified = step(key, PurchaseLog.ACTION_SERVER_VERIFY) {
            val response = api.verify(purchase.orderId, purchase.purchaseToken)
            PurchaseResult(response.code, response.message)
        }
        // A purchase the server does not verify is never consumed or delivered.
        if (!verified.isSuccess) return verified
        val consumed = step(key, PurchaseLog.ACTION_GOOGLE_CONSUME) {
            if (BillingStore.consume(purchase.purchaseToken)) PurchaseResult.success()
            else PurchaseResult(CONSUME_FAILED, "消耗购买失败")
        }
        // Delivery is only asked for after the store has consumed the purchase.
        if (!consumed.isSuccess) return consumed
        return step(key, PurchaseLog.ACTION_SERVER_DELIVER) {
            val response = api.deliver(purchase.orderId, purchase.purchaseToken)
            // A successful reply with data returns that data; any other reply becomes a result
            // built from its code and message.
            response.data.takeIf { response.isSuccess } ?: PurchaseResult(response.code, response.message)
        }
    }

    /**
     * Runs one step of a purchase and records it under [key]. A failed step or the delivery ends
     * the flow, so its record uploads the log.
     */
    suspend fun step(key: String, actionId: Int, block: suspend () -> PurchaseResult): PurchaseResult {
        val result = try {
            block()
        } catch (e: Exception) {
            Log.e(TAG, "Purchase step $actionId failed", e)
            PurchaseResult.networkFailure()
        }
        val action = PurchaseLog.Action(actionId, PurchaseLog.Action.Result(result.code, result.message))
        // A full success gives recordAction for verify and consume, then recordAndUpload for
        // deliver; a consume failure records verify, then uploads with code -2.
        if (!result.isSuccess || actionId == PurchaseLog.ACTION_SERVER_DELIVER) {
            PurchaseTracker.recordAndUpload(key, action)
        } else {
            PurchaseTracker.recordAction(key, action)
        }
        return result
    }
}
