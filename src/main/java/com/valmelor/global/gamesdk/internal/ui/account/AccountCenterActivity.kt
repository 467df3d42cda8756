/*
 * Shows the logged-in user's id, nickname and Google and Facebook binding states from SdkFacade. A
 * button switches accounts and closes the screen. With no logged-in user the screen finishes at
 * once, so no code below ever reads a null user.
 */
package com.valmelor.global.gamesdk.internal.ui.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valmelor.global.gamesdk.R
import com.valmelor.global.gamesdk.proguard.session.SdkFacade

/**
 * 账号中心：用户ID、昵称、绑定状态和切换账号
 */
class AccountCenterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_center)
        val sdk = SdkFacade.getSharedInstance()
        val userInfo = sdk.getUserInfo()
        // The layout is already set, but returning here leaves its text views unfilled as the
        // activity finishes.
        if (userInfo == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.user_id).text = getString(R.string.account_user_id, userInfo.userId)
        findViewById<TextView>(R.id.nickname).text = getString(R.string.account_nickname, userInfo.nickname)
        findViewById<TextView>(R.id.google_bind).text = getString(R.string.account_google, bindState(userInfo.isGoogleBound))
        findViewById<TextView>(R.id.facebook_bind).text = getString(R.string.account_facebook, bindState(userInfo.isFacebookBound))
        // The account switch is started first, then this screen closes, so the user is returned to
        // the game.
        findViewById<View>(R.id.switch_account).setOnClickListener {
            sdk.switchAccount()
            finish()
        }
    }

    /**
     * Returns the bound or unbound label, which is then formatted into the Google or Facebook
     * line.
     */
    private fun bindState(bound: Boolean) = getString(if (bound) R.string.account_bound else R.string.account_unbound)

    companion object Launcher {

        @JvmStatic
        fun start(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
            context.startActivity(Intent(context, AccountCenterActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
