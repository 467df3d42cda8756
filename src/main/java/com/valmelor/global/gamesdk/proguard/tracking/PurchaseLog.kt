/*
 * Builds the trace record for one purchase attempt and turns it into JSON for upload. A
 * PurchaseLog collects identifiers and an ordered list of Actions. Each Action holds a step ID, a
 * result code and message, and a time in seconds. toJson writes them as one object with an actions
 * array. Any Action that fails to serialize is left out rather than failing the whole record.
 */
package com.valmelor.global.gamesdk.proguard.tracking

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList
import java.util.UUID

internal class PurchaseLog {
    /**
     * A random ID is made once per instance, so two logs can be told apart even when their order
     * IDs are the same.
     */
    private val traceId: String = UUID.randomUUID().toString()
    private var cpOrderId: String? = null
    private var orderId: String? = null
    private var skuType: Int = 0
    private val actions: LinkedList<Action> = LinkedList()

    fun addAction(action: Action) {
        actions.add(action)
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun setCpOrderId(cpOrderId: String) {
        this.cpOrderId = cpOrderId
    }

    fun setSkuType(skuType: Int) {
        this.skuType = skuType
    }

    /**
     * Returns null instead of throwing if building the JSON fails. putOpt skips null IDs, so a log
     * with no order ID set has no orderId key. skuType is always written, and it is 0 if it was
     * never set.
     */
    fun toJson(): String? {
        return try {
            val json = JSONObject().apply {
                put("id", traceId)
                putOpt("cpOrderId", cpOrderId)
                putOpt("orderId", orderId)
                putOpt("skuType", skuType)
            }
            val actionArray = JSONArray()
            for (action in actions) {
                val obj = action.toJson()
                if (obj != null) {
                    actionArray.put(obj)
                }
            }
            json.put("actions", actionArray)
            json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    internal data class Action(
        val actionId: Int,
        val result: Result,
        val timestamp: Int = (System.currentTimeMillis() / 1000).toInt(),
    ) {
        fun toJson(): JSONObject? {
            return try {
                JSONObject().apply {
                    put("actionId", actionId)
                    // The description comes from actionName, so an unlisted ID still serializes
                    // with the fallback text.
                    put("actionDesc", actionName(actionId))
                    put("timestamp", timestamp)
                    put("status", result.code)
                    put("message", result.message)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }

        data class Result(
            val code: Int,
            val message: String,
        ) {
            companion object {
                fun success() = Result(0, "success")
            }
        }
    }

    companion object {
        /**
         * These are the step IDs stored as actionId. Any other value gets the fallback description
         * in actionName.
         */
        const val ACTION_CP_PAY: Int = 1
        const val ACTION_CREATE_ORDER: Int = 2
        const val ACTION_GOOGLE_PURCHASE: Int = 3
        const val ACTION_SERVER_VERIFY: Int = 4
        const val ACTION_GOOGLE_CONSUME: Int = 5
        const val ACTION_SERVER_DELIVER: Int = 6

        private fun actionName(actionType: Int): String {
            return when (actionType) {
                ACTION_CP_PAY -> "CP调用支付接口"
                ACTION_CREATE_ORDER -> "新快下单"
                ACTION_GOOGLE_PURCHASE -> "GooglePlay购买结果"
                ACTION_SERVER_VERIFY -> "新快服务端验证购买"
                ACTION_GOOGLE_CONSUME -> "GooglePlay消耗购买"
                ACTION_SERVER_DELIVER -> "通知服务端发货"
                else -> "未知"
            }
        }
    }
}
