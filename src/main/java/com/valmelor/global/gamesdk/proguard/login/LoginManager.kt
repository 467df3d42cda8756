/*
 * Declares silent login and saving of the signed-in user, which LoginManagerImpl implements with
 * the stored token.
 */
package com.valmelor.global.gamesdk.proguard.login

import com.valmelor.global.gamesdk.proguard.model.UserProfile

/**
 * 静默登录与登录凭证保存
 */
internal interface LoginManager {

    /**
     * Exactly one of the two callbacks is called, on the main thread.
     */
    fun login(onFail: () -> Unit, onSuccess: (UserProfile) -> Unit)

    fun saveUser(userProfile: UserProfile)
}
