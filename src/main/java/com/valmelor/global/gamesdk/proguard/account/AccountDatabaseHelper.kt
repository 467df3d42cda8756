package com.valmelor.global.gamesdk.proguard.account

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class AccountDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "xk_account"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist;
         * onCreate is not rerun for them.
         */
        private const val DATABASE_VERSION = 1

        // SQL语句：创建accounts表
        private const val CREATE_ACCOUNTS_TABLE =
            "CREATE TABLE IF NOT EXISTS accounts (_id INTEGER PRIMARY KEY,uid TEXT UNIQUE,username TEXT,email TEXT,password TEXT,create_time INTEGER,update_time INTEGER)"

        // SQL语句：创建user_tickets表
        private const val CREATE_USER_TICKETS_TABLE =
            "CREATE TABLE IF NOT EXISTS user_tickets (_id INTEGER PRIMARY KEY,uid TEXT UNIQUE,token TEXT,username TEXT,create_time INTEGER,update_time INTEGER)"

        // SQL语句：创建messages表
        private const val CREATE_MESSAGES_TABLE =
            "CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY,uid TEXT,message_id TEXT,title TEXT,content TEXT,create_time INTEGER,is_read INTEGER,UNIQUE(uid,message_id))"
    }

    /**
     * Runs only when the database file is first created. uid is UNIQUE in accounts and
     * user_tickets, allowing one row per uid; messages keep one row per uid and message id.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // 创建表
        db.execSQL(CREATE_ACCOUNTS_TABLE)
        db.execSQL(CREATE_USER_TICKETS_TABLE)
        db.execSQL(CREATE_MESSAGES_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // 数据库升级逻辑（如果有需要）
    }
}
