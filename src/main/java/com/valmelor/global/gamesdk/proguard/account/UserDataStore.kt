/*
 * Gives the whole process one shared account data store. `obtain` builds it lazily and wraps a
 * local database-backed source. Every `UserDataSource` call is forwarded to that source unchanged,
 * so behaviour on empty or failing data is the local source's.
 */
package com.valmelor.global.gamesdk.proguard.account

import android.content.Context

/**
 * 用户数据存储入口（单例）
 * 封装了 LocalUserDataSource，对外提供统一的数据操作接口
 */
class UserDataStore private constructor(context: Context) : UserDataSource {

    /**
     * Created once per store, so every caller of `obtain` shares this one `AccountDatabaseHelper`.
     */
    private val dataSource: UserDataSource = LocalUserDataSource(AccountDatabaseHelper(context))

    companion object {

        private var instance: UserDataStore? = null

        // Double-checked locking: the outer check skips the lock once the store exists, and the
        // inner check stops two threads that both saw null from building two stores. Calls after
        // the first ignore their `context` argument.
        fun obtain(context: Context): UserDataStore {
            if (instance == null) {
                synchronized(UserDataStore::class.java) {
                    if (instance == null) {
                        instance = UserDataStore(context)
                    }
                }
            }
            return instance!!
        }
    }

    // ================= UserDataSource 实现（全部委托给 dataSource） =================

    override suspend fun updateToken(uid: String, token: String) {
        dataSource.updateToken(uid, token)
    }

    override suspend fun getToken(): TokenEntry? = dataSource.getToken()

    override suspend fun clearTokens() {
        dataSource.clearTokens()
    }

    override suspend fun getMessages(): List<MessageEntry> = dataSource.getMessages()

    override suspend fun insertMessage(message: MessageEntry) {
        dataSource.insertMessage(message)
    }

    override suspend fun markMessageRead(uid: String, messageId: String) {
        dataSource.markMessageRead(uid, messageId)
    }

    override suspend fun insertToken(token: TokenEntry) {
        dataSource.insertToken(token)
    }
}
