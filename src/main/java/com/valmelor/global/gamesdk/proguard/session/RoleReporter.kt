/*
 * Sends a role's details to the server as one background request that is not awaited.
 */
package com.valmelor.global.gamesdk.proguard.session

import android.util.Log
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.api.report
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 上报角色信息，失败只打印，不重试
 */
internal class RoleReporter {

    fun report(roleInfo: RoleInfo) {
        // Runs on the default dispatcher, so the caller returns at once.
        GlobalScope.launch {
            try {
                // This call takes an ApiResponse, so it resolves to the api package's logging
                // function, not this method.
                report(
                    ApiRegistry.getInstance().reportRole(
                        roleInfo.behavior.value, roleInfo.id, roleInfo.userId, roleInfo.name,
                        roleInfo.level, roleInfo.vipLevel, roleInfo.serverId, roleInfo.serverName
                    )
                )
            } catch (e: Exception) {
                Log.e("RoleReporter", "上报角色信息失败", e)
            }
        }
    }
}
