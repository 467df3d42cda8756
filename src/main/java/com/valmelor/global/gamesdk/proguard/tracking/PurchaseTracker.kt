/*
 * Keeps one PurchaseLog per key and sends it to the server. Callers add actions with recordAction,
 * or with recordAndUpload, which also uploads the log. The setters fill in the order ID and SKU
 * type. getSession creates a log on first use and stores the key as its CP order ID.
 */
package com.valmelor.global.gamesdk.proguard.tracking

import android.util.Log
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.api.report
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object PurchaseTracker {
    private const val TAG: String = "PurchaseTracking"

    /**
     * Each entry lives from the first call for its key until its upload coroutine finishes.
     */
    private val sessions: HashMap<String, PurchaseLog> = HashMap()

    fun recordAndUpload(key: String, action: PurchaseLog.Action) {
        getSession(key).addAction(action)
        upload(key)
    }

    fun recordAction(key: String, action: PurchaseLog.Action) {
        getSession(key).addAction(action)
    }

    fun setOrderId(key: String, orderId: String) {
        getSession(key).setOrderId(orderId)
    }

    fun setSkuType(key: String, skuType: Int) {
        getSession(key).setSkuType(skuType)
    }

    // The session is dropped after the upload attempt, whether it succeeded or not.
    private fun upload(key: String) {
        // Returns without uploading if no session exists or its JSON could not be built, and in
        // both cases nothing is removed.
        val session = sessions[key] ?: return
        val json = session.toJson() ?: return

        Log.d(TAG, "log: $json")

        // The JSON is taken before launch, so any action added to this key after that point is
        // removed along with the session and never sent.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = ApiRegistry.PurchaseApiProvider.getService().uploadLog(json)
                report(response)
                sessions.remove(key)
            } catch (e: Exception) {
                e.printStackTrace()
                sessions.remove(key)
            }
        }
    }

    private fun getSession(key: String): PurchaseLog {
        return sessions[key] ?: PurchaseLog().also { log ->
            log.setCpOrderId(key)
            sessions[key] = log
        }
    }
}
