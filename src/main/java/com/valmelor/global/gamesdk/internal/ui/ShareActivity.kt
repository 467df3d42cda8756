/*
 * Sends text to the Facebook app and waits for that app's result. onCreate builds an ACTION_SEND
 * plain-text intent aimed at that package, with the store link followed by this app's package
 * name. finishWith hands success or failure to SdkFacade exactly once and then closes this
 * activity.
 */
package com.valmelor.global.gamesdk.internal.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valmelor.global.gamesdk.proguard.session.SdkFacade

/**
 * Sends the app's store link to the Facebook app and hands its result to SdkFacade.onShareResult.
 */
class ShareActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For an app whose package is a.b.c, the shared text is the store link with a.b.c appended
        // as the id.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage(FACEBOOK_PACKAGE)
            .putExtra(Intent.EXTRA_TEXT, STORE_LINK + packageName)
        try {
            startActivityForResult(intent, REQUEST_SHARE)
        } catch (e: ActivityNotFoundException) {
            finishWith(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SHARE) {
            // Only RESULT_OK counts as success; a cancel or any other code is reported as failure.
            finishWith(resultCode == RESULT_OK)
        }
    }

    private fun finishWith(success: Boolean) {
        SdkFacade.getSharedInstance().onShareResult(success)
        finish()
    }

    companion object Launcher {

        private const val REQUEST_SHARE = 1
        private const val FACEBOOK_PACKAGE = "com.facebook.katana"
        private const val STORE_LINK = "https://play.google.com/store/apps/details?id="

        @JvmStatic
        fun start(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start
            // this screen.
            context.startActivity(Intent(context, ShareActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
