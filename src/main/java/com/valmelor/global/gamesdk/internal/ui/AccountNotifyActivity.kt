/*
 * Shows a notice screen that only its own buttons can close, with a message and either an
 * acknowledge or a re-login action. A static isShowing flag drops further requests: show() sets it
 * right after launching, onCreate sets it again, and onDestroy clears it. The exit button closes
 * the screen and ends the SDK session, and the positive button closes it and, for re-login
 * notices, asks the SDK to switch accounts.
 */
package com.valmelor.global.gamesdk.internal.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valmelor.global.gamesdk.R
import com.valmelor.global.gamesdk.proguard.session.SdkFacade

class AccountNotifyActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here and by show() at launch, cleared in onDestroy. While a notice exists, show()
        // drops further requests instead of queueing them.
        isShowing = true

        setContentView(R.layout.activity_account_notify)
        val notifyMessage = intent.getStringExtra(EXTRA_MESSAGE)
        // Without the extra this defaults to false, giving an acknowledge-only notice.
        val mustReLogin = intent.getBooleanExtra(EXTRA_MUST_RE_LOGIN, false)

        findViewById<TextView>(R.id.notify_message).text = notifyMessage
        findViewById<View>(R.id.exit_game).setOnClickListener {
            finish()
            SdkFacade.getSharedInstance().endSession()
        }
        findViewById<Button>(R.id.positive).apply {
            // The label matches what the click below does: re-login switches accounts, otherwise
            // it only closes.
            setText(if (mustReLogin) R.string.account_relogin else R.string.account_got)
            setOnClickListener {
                finish()
                if (mustReLogin) {
                    SdkFacade.getSharedInstance().switchAccount()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag here lets the next show() launch a new notice.
        isShowing = false
    }

    override fun onBackPressed() {
        // 只有按上面的按钮才会关闭.
    }

    companion object Launcher {

        private const val EXTRA_MESSAGE = "MESSAGE"
        private const val EXTRA_MUST_RE_LOGIN = "MUST_RE_LOGIN"

        var isShowing = false
            private set

        /**
         * The FLAG_ACTIVITY_NEW_TASK flag lets a non-Activity Context, such as the stats
         * service's, start this screen.
         */
        fun show(context: Context, message: String, mustReLogin: Boolean) {
            if (!isShowing) {
                context.startActivity(
                    Intent(context, AccountNotifyActivity::class.java)
                        .putExtra(EXTRA_MESSAGE, message)
                        .putExtra(EXTRA_MUST_RE_LOGIN, mustReLogin)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                // Set at once so a second call made before onCreate runs is dropped.
                isShowing = true
            }
        }
    }

}
