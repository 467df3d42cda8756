/*
 * One row of the messages table. isRead is stored as 1 or 0 and reads back true only for 1.
 * createTime defaults to the current time in milliseconds when a new entry is built without it.
 */
package com.valmelor.global.gamesdk.proguard.account

import android.database.Cursor

data class MessageEntry(
    val uid: String,
    val messageId: String,
    val title: String,
    val content: String,
    val isRead: Boolean = false,
    val createTime: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * The cursor must already be on a row of the messages table.
         */
        fun fromCursor(cursor: Cursor): MessageEntry {
            return MessageEntry(
                uid = cursor.getString(cursor.getColumnIndex("uid")),
                messageId = cursor.getString(cursor.getColumnIndex("message_id")),
                title = cursor.getString(cursor.getColumnIndex("title")),
                content = cursor.getString(cursor.getColumnIndex("content")),
                isRead = cursor.getInt(cursor.getColumnIndex("is_read")) == 1,
                createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
            )
        }
    }
}
