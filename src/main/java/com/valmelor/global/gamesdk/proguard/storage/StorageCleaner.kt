/*
 * Removes the stored tokens, blocking the calling thread until the store has cleared them.
 */
package com.valmelor.global.gamesdk.proguard.storage

import android.content.Context
import com.valmelor.global.gamesdk.proguard.account.UserDataStore
import kotlinx.coroutines.runBlocking

/**
 * 清除保存的登录凭证，切换账号后的登录不会再静默登录旧账号
 */
internal object StorageCleaner {

    fun clear(context: Context) {
        runBlocking { UserDataStore.obtain(context).clearTokens() }
    }
}
