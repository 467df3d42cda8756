/*
 * Sends each account action to the server as one background request that nobody waits for.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.util.Log
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.api.report
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 账号行为上报，失败只打印，不重试
 */
internal object AccountEventLogger {

    enum class AccountActionType {
        REGISTER,
        SWITCH_ACCOUNT
    }

    fun log(type: AccountActionType) {
        GlobalScope.launch {
            try {
                // The server receives the constant's name, e.g. SWITCH_ACCOUNT, as the action
                // field.
                report(ApiRegistry.getInstance().accountAction(type.name))
            } catch (e: Exception) {
                Log.e("AccountEventLogger", "上报账号行为失败: $type", e)
            }
        }
    }
}
