/*
 * Holds the one current UserProfile in memory, with null meaning no user. @Volatile makes a value
 * set on one thread visible to reads on other threads.
 */
package com.valmelor.global.gamesdk.proguard.account

import com.valmelor.global.gamesdk.proguard.model.UserProfile

/**
 * 当前登录用户
 */
internal object UserSession {

    @Volatile
    private var currentUser: UserProfile? = null

    fun getCurrentUser(): UserProfile? = currentUser

    fun setCurrentUser(userProfile: UserProfile?) {
        currentUser = userProfile
    }
}
