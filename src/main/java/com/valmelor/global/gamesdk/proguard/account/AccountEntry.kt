/*
 * Holds one accounts-table row as an immutable value and rebuilds it from a query cursor, reading
 * each column by name from the row the cursor is positioned on.
 */
package com.valmelor.global.gamesdk.proguard.account

import android.database.Cursor

/**
 * Both timestamps default to the time of construction when they are not given.
 */
data class AccountEntry(
    val uid: String,
    val username: String,
    val password: String?,
    val email: String?,
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * cursor 中获取 AccountEntry 对象
         */
        fun fromCursor(cursor: Cursor): AccountEntry {
            // The isNull checks turn a SQL NULL password or email into Kotlin null instead of
            // reading it as a string.
            return AccountEntry(
                uid = cursor.getString(cursor.getColumnIndex("uid")),
                username = cursor.getString(cursor.getColumnIndex("username")),
                password = if (!cursor.isNull(cursor.getColumnIndex("password")))
                    cursor.getString(cursor.getColumnIndex("password"))
                else null,
                email = if (!cursor.isNull(cursor.getColumnIndex("email")))
                    cursor.getString(cursor.getColumnIndex("email"))
                else null,
                createTime = cursor.getLong(cursor.getColumnIndex("create_time")),
                updateTime = cursor.getLong(cursor.getColumnIndex("update_time"))
            )
        }
    }
}
