/*
 * Holds one stored login token row, with uid, token, username and millisecond timestamps, and
 * builds it from a database cursor.
 */
package com.valmelor.global.gamesdk.proguard.account

import android.database.Cursor

// ---------- 数据实体 ----------
data class TokenEntry(
    val uid: String,
    val token: String,
    val username: String,
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * Reads the cursor's current row by column name, so the caller must first position it on a
         * row; the stored create_time and update_time replace the clock defaults.
         */
        fun fromCursor(cursor: Cursor): TokenEntry {
            return TokenEntry(
                uid = cursor.getString(cursor.getColumnIndex("uid")),
                token = cursor.getString(cursor.getColumnIndex("token")),
                username = cursor.getString(cursor.getColumnIndex("username")),
                createTime = cursor.getLong(cursor.getColumnIndex("create_time")),
                updateTime = cursor.getLong(cursor.getColumnIndex("update_time"))
            )
        }
    }
}
