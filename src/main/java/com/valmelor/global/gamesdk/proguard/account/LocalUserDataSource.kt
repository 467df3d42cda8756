/*
 * SQLite-backed UserDataSource over two tables, user_tickets and messages, opened through
 * AccountDatabaseHelper. Every method runs inside withContext(Dispatchers.IO), so disk work never
 * runs on the caller's thread. Write methods end in Unit so that withContext returns Unit,
 * matching the interface. Both inserts use CONFLICT_REPLACE, which overwrites a conflicting row
 * instead of failing.
 */
package com.valmelor.global.gamesdk.proguard.account

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SQLite实现，所有值都以参数传入
 */
class LocalUserDataSource(private val helper: AccountDatabaseHelper) : UserDataSource {

    override suspend fun insertToken(token: TokenEntry) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("uid", token.uid)
            put("token", token.token)
            put("username", token.username)
            put("create_time", token.createTime)
            put("update_time", token.updateTime)
        }
        // uid is UNIQUE, so a second insert for the same uid replaces its row.
        helper.writableDatabase.insertWithOnConflict("user_tickets", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        Unit
    }

    override suspend fun updateToken(uid: String, token: String) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("token", token)
            put("update_time", System.currentTimeMillis())
        }
        // Only the row with this uid changes; an unknown uid updates nothing and raises no error.
        // Setting update_time to now makes this token the one getToken returns next.
        helper.writableDatabase.update("user_tickets", values, "uid = ?", arrayOf(uid))
        Unit
    }

    override suspend fun getToken(): TokenEntry? = withContext(Dispatchers.IO) {
        // Rows are ordered newest update_time first and limited to one. With rows updated at 100
        // and 200, the row at 200 is returned; an empty table gives null. use closes the cursor
        // either way.
        helper.readableDatabase.query("user_tickets", null, null, null, null, null, "update_time DESC", "1")
            .use { if (it.moveToFirst()) TokenEntry.fromCursor(it) else null }
    }

    override suspend fun clearTokens() = withContext(Dispatchers.IO) {
        // A null where clause deletes every row, so the tokens of all users are removed.
        helper.writableDatabase.delete("user_tickets", null, null)
        Unit
    }

    override suspend fun insertMessage(message: MessageEntry) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("uid", message.uid)
            put("message_id", message.messageId)
            put("title", message.title)
            put("content", message.content)
            put("is_read", if (message.isRead) 1 else 0)
            put("create_time", message.createTime)
        }
        helper.writableDatabase.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        Unit
    }

    override suspend fun getMessages(): List<MessageEntry> = withContext(Dispatchers.IO) {
        // Rows are ordered newest create_time first. The cursor starts before the first row, so
        // moveToNext reads every row, and the sequence ends at the first false; an empty table
        // gives an empty list.
        helper.readableDatabase.query("messages", null, null, null, null, null, "create_time DESC")
            .use { cursor -> generateSequence { if (cursor.moveToNext()) MessageEntry.fromCursor(cursor) else null }.toList() }
    }

    override suspend fun markMessageRead(uid: String, messageId: String) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply { put("is_read", 1) }
        // A message is matched by both uid and message id; with no match, nothing changes.
        helper.writableDatabase.update("messages", values, "uid = ? AND message_id = ?", arrayOf(uid, messageId))
        Unit
    }
}
