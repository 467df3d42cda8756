/*
 * Suspend-function storage contract for login tokens and user messages. LocalUserDataSource
 * implements it on SQLite, and there getToken gives null when no token is stored.
 */
package com.valmelor.global.gamesdk.proguard.account

/**
 * 用户数据（登录凭证、消息）的读写接口
 */
interface UserDataSource {

    suspend fun insertToken(token: TokenEntry)

    suspend fun updateToken(uid: String, token: String)

    suspend fun getToken(): TokenEntry?

    suspend fun clearTokens()

    suspend fun insertMessage(message: MessageEntry)

    suspend fun getMessages(): List<MessageEntry>

    suspend fun markMessageRead(uid: String, messageId: String)
}
