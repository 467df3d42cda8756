/*
 * Picks token or guest login, runs it on a main-thread coroutine and hands the outcome to exactly
 * one callback; saveUser stores the token that a later login picks up.
 */
package com.valmelor.global.gamesdk.proguard.login

import android.content.Context
import android.util.Log
import com.valmelor.global.gamesdk.proguard.account.TokenEntry
import com.valmelor.global.gamesdk.proguard.account.UserDataStore
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.api.report
import com.valmelor.global.gamesdk.proguard.model.UserProfile
import com.valmelor.global.gamesdk.proguard.util.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Signs in with the stored token when there is one, else as the guest of this device.
 */
internal class LoginManagerImpl(context: Context) : LoginManager {

    private val userDataStore = UserDataStore.obtain(context)

    override fun login(onFail: () -> Unit, onSuccess: (UserProfile) -> Unit) {
        // Main is fine for the network calls because Retrofit's suspend methods do not block the
        // calling thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val storedToken = userDataStore.getToken()
                // Only the one stored token is tried; a refused token fails the login instead of
                // falling back to guest.
                val response = if (storedToken != null) {
                    ApiRegistry.getInstance().tokenLogin(storedToken.token)
                } else {
                    ApiRegistry.getInstance().guestLogin(deviceId())
                }
                report(response)
                val profile = response.data
                // Both a zero code and non-null data are needed for success; for example, code 0
                // with no data calls onFail.
                if (response.isSuccess && profile != null) onSuccess(profile) else onFail()
            } catch (e: Exception) {
                Log.e(TAG, "登录失败", e)
                onFail()
            }
        }
    }

    override fun saveUser(userProfile: UserProfile) {
        // Saving runs in the background and is not awaited, so a login started right after may not
        // yet see the new token.
        GlobalScope.launch {
            userDataStore.insertToken(TokenEntry(userProfile.userId, userProfile.token, userProfile.nickname))
        }
    }

    companion object {

        private const val TAG = "LoginManager"
        private const val DEVICE_ID_KEY = "DEVICE_ID"

        /**
         * The device id is made once and kept in the SDK preferences.
         */
        fun deviceId(): String = PreferenceStore.getString(DEVICE_ID_KEY)
            ?: UUID.randomUUID().toString().also { PreferenceStore.putString(DEVICE_ID_KEY, it) }
    }
}
