/*
 * Login screen with two paths that both end in onLoginSuccess, which hands the profile to
 * SdkFacade and closes the screen. The username and password path calls ApiRegistry's login on a
 * main-dispatcher coroutine and shows the server's message when it fails. The guest path delegates
 * to LoginManagerImpl, with a failure toast and the same success handler.
 */
package com.valmelor.global.gamesdk.internal.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import com.valmelor.global.gamesdk.R
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.login.LoginManagerImpl
import com.valmelor.global.gamesdk.proguard.model.UserProfile
import com.valmelor.global.gamesdk.proguard.session.SdkFacade
import com.valmelor.global.gamesdk.proguard.widget.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 登录界面：账号密码登录（新账号由服务端注册）或游客登录
 */
class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val username = findViewById<EditText>(R.id.login_username)
        val password = findViewById<EditText>(R.id.login_password)
        findViewById<android.view.View>(R.id.login_button).setOnClickListener {
            // Both fields only need to be non-empty, so whitespace counts: a single space passes
            // this check and is sent as is.
            if (username.text.isEmpty() || password.text.isEmpty()) {
                ToastUtils.show(this, R.string.login_empty_field)
            } else {
                login(username.text.toString(), password.text.toString())
            }
        }
        findViewById<android.view.View>(R.id.guest_button).setOnClickListener {
            // The failure handler comes first and the success handler second; ::onLoginSuccess is
            // bound to this activity.
            LoginManagerImpl(this).login({ ToastUtils.show(this, R.string.login_failed) }, ::onLoginSuccess)
        }
    }

    private fun login(username: String, password: String) {
        // On the main dispatcher, the toasts and finish() below run on the UI thread. Because the
        // coroutine is in GlobalScope, it is not cancelled when the activity finishes.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = ApiRegistry.getInstance().login(username, password)
                val profile = response.data
                // Success needs both the success flag and a non-null profile. A success reply
                // without data shows the server message instead.
                if (response.isSuccess && profile != null) {
                    onLoginSuccess(profile)
                } else {
                    Toast.makeText(this@LoginActivity, response.message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception from the request, such as a network failure, ends in the generic
                // failure toast.
                ToastUtils.show(this@LoginActivity, R.string.login_failed)
            }
        }
    }

    private fun onLoginSuccess(profile: UserProfile) {
        SdkFacade.getSharedInstance().onLoginSuccess(profile)
        finish()
    }

    companion object Launcher {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
