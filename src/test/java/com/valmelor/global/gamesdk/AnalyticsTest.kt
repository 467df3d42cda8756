/*
 * Tests of the events the SDK sends to AppsFlyer and to the Facebook app events logger. Two
 * Robolectric shadows make AppsFlyerLib.getInstance() and AppEventsLogger.newLogger return Mockito
 * mocks that are shared across tests. Each test clears their recorded calls, then writes the
 * manifest keys and the stored first launch time, and starts the host. It then reads the mocks'
 * invocations back as short text lines and compares them in order. The role and invite checks read
 * the paths that host.server received instead.
 */
package com.valmelor.global.gamesdk

import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.valmelor.global.gamesdk.example.UnityHost
import com.valmelor.global.gamesdk.proguard.session.SdkFacade
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.clearInvocations
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Puts a double in front of AppsFlyerLib.getInstance(). */
@Implements(AppsFlyerLib::class)
class ShadowAppsFlyerLib {
    /**
     * The mock lives in the companion so that every getInstance() call hands out the same object,
     * which the test can still inspect after the SDK has used it.
     */
    companion object {
        val double: AppsFlyerLib = mock(AppsFlyerLib::class.java)
        @JvmStatic @Implementation fun getInstance() = double
    }
}

/** Puts a double in front of AppEventsLogger.newLogger(context). */
@Implements(className = "com.facebook.appevents.AppEventsLogger\$Companion")
class ShadowAppEventsLoggerCompanion {
    /**
     * newLogger is declared on AppEventsLogger's Companion class, so the shadow targets that class
     * by name and shadows an instance method; the context argument is ignored.
     */
    @Implementation fun newLogger(context: Context): AppEventsLogger = double
    companion object {
        val double: AppEventsLogger = mock(AppEventsLogger::class.java)
    }
}

/**
 * Robolectric only applies shadows to classes it instruments, so the AppsFlyer and Facebook app
 * events packages must be listed for the two shadows to take effect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowAppsFlyerLib::class, ShadowAppEventsLoggerCompanion::class],
    instrumentedPackages = ["com.appsflyer", "com.facebook.appevents"]
)
class AnalyticsTest {

    private lateinit var host: UnityHost
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The mocks outlive each test, so their recorded calls are reset before each one.
     * clearInvocations resets only the recorded calls, not any stubbing.
     */
    @Before
    fun clearDoubles() = clearInvocations(ShadowAppsFlyerLib.double, ShadowAppEventsLoggerCompanion.double)

    /**
     * With keys false the package metadata is left untouched, so no AppsFlyer dev key or Facebook
     * id is set; firstLaunch defaults to 0.
     */
    private fun start(keys: Boolean = true, firstLaunch: Long = 0L) {
        if (keys) {
            // The keys are written into the application metadata through Robolectric's shadow
            // package manager before the host starts.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
                putString("AF_DEV_KEY", "dev-key")
                putString("com.facebook.sdk.ApplicationId", "1234")
                putString("com.facebook.sdk.ClientToken", "client-token")
            }
        }
        // commit() writes synchronously, so the first launch time is stored before startHost()
        // runs.
        app.getSharedPreferences("xk_sdk_preferences", Context.MODE_PRIVATE).edit().putLong("AF_FIRST_LAUNCH_TIME", firstLaunch).commit()
        host = startHost()
    }

    @After
    fun tearDown() = host.server.stop()

    private fun login() {
        GameSdk.launchLogin()
        host.settle()
    }

    /** The events each double received: AppsFlyer's logEvent names, the Facebook logger's calls. */
    private fun appsFlyer() = mockingDetails(ShadowAppsFlyerLib.double).invocations
        .filter { it.method.name == "logEvent" }.map { "${it.arguments[1]} ${it.arguments[2] ?: ""}".trim() }

    /**
     * appsFlyer() keeps only logEvent calls, as the event name plus its values map; a null map
     * leaves just the name, as in af_login. Here every call on the logger is kept, as the method
     * name and first argument, e.g. logPurchase 600.
     */
    private fun facebook() = mockingDetails(ShadowAppEventsLoggerCompanion.double).invocations
        .map { "${it.method.name} ${it.arguments[0]}" }

    /**
     * Builds a fully filled role in which only behavior, level and id vary; an empty id is used to
     * check the required fields.
     */
    private fun role(behavior: RoleInfo.Behavior, level: Int, id: String = "7") = RoleInfo.Build(behavior)
        .setId(id).setUserId("u1").setName("p7").setServerId("1").setServerName("S1").setLevel(level).build()

    @Test
    fun noKeyNoTracker() {
        // Without the dev key the AppsFlyer mock must get no call at all, not even init, and the
        // logger no call either, even after a login.
        start(keys = false)
        login()
        assertTrue(mockingDetails(ShadowAppsFlyerLib.double).invocations.isEmpty())
        assertTrue(facebook().isEmpty())
    }

    @Test
    fun loginPurchaseTutorialAndCustomEvents() {
        start()
        GameSdk.refreshSession()
        login()
        GameSdk.refreshSession()
        val sdk = SdkFacade.getSharedInstance()
        // The refreshSession calls before and after login must add no events. Of the three
        // currency reports, 600 USD is the first and also gets first_purchase, -1 is dropped, and
        // the null currency is reported as HKD.
        sdk.reportCurrency(600, "USD")
        sdk.reportCurrency(-1, "USD")
        sdk.reportCurrency(60, null)
        GameSdk.trackEvent("tap", Bundle().apply { putString("button", "play") })
        // Facebook must get an fb_ counterpart of each standard event and one logPurchase per
        // accepted report, but nothing for first_purchase; the custom tap event carries its bundle
        // as {button=play}.
        assertEquals(listOf(
            "af_complete_registration {af_registration_method=Default}", "af_login",
            "af_tutorial_completion {af_success=true}",
            "first_purchase {af_price=600, af_currency=USD}", "af_purchase {af_revenue=600, af_currency=USD}",
            "af_purchase {af_revenue=60, af_currency=HKD}", "tap {button=play}"), appsFlyer())
        assertEquals(listOf("logEvent fb_mobile_complete_registration", "logEvent fb_login",
            "logEvent fb_mobile_tutorial_completion", "logPurchase 600", "logPurchase 60", "logEvent tap"), facebook())
    }

    @Test
    fun levelEventsAndRoleReports() {
        start()
        // Both an empty id and a role with only an id set must throw IllegalArgumentException.
        val missing = listOf(role(RoleInfo.Behavior.LEVEL_UP, 5, id = ""), RoleInfo.Build(RoleInfo.Behavior.LEVEL_UP).setId("7").build())
        missing.forEach { assertTrue(runCatching { GameSdk.reportRoleInfo(it) }.exceptionOrNull() is IllegalArgumentException) }
        // A valid LEVEL_UP report before login gives af_level_achieved and af_lv5. After login,
        // ENTER_GAME at 15 gives no level event, while CREATE_ROLE at 18 gives af_level_achieved
        // and af_firstDay_lv18.
        GameSdk.reportRoleInfo(role(RoleInfo.Behavior.LEVEL_UP, 5))
        login()
        GameSdk.reportRoleInfo(role(RoleInfo.Behavior.ENTER_GAME, 15))
        GameSdk.reportRoleInfo(role(RoleInfo.Behavior.CREATE_ROLE, 18))
        host.settle()
        assertEquals(listOf("af_level_achieved {af_level=5}", "af_lv5 {af_level=5}", "af_level_achieved {af_level=18}",
            "af_firstDay_lv18 {af_level=18}"), appsFlyer().filter { "level" in it })
        // Three valid reports were made, but only two may reach /role/report.
        assertEquals(2, host.server.received.count { it.startsWith("/role/report") })
    }

    @Test
    fun dayTwoEventIsSentOnce() {
        // Each start writes a first launch time one day (86,400,000 ms) back. clearDoubles ran
        // only once, so both starts' events add up, and the single expected entry means the second
        // start sends nothing.
        start(firstLaunch = System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
        start(firstLaunch = System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
        assertEquals(listOf("af_2ndayopen"), appsFlyer())
    }

    @Test
    fun inviterFromFirstLaunchIsCheckedAtLogin() {
        start()
        // The conversion listener is the second argument of the one init call on the AppsFlyer
        // mock; the test calls it directly.
        val listener = mockingDetails(ShadowAppsFlyerLib.double).invocations
            .single { it.method.name == "init" }.arguments[1] as AppsFlyerConversionListener
        // First-launch data names inviter u9, and no invite check may be sent before login. After
        // login, data with is_first_launch false naming u8 must be ignored, leaving one check, for
        // u9.
        listener.onConversionDataSuccess(mapOf("is_first_launch" to true, "inviter_user_id" to "u9"))
        host.settle()
        assertTrue(host.server.received.none { it.startsWith("/invite/") })
        login()
        listener.onConversionDataSuccess(mapOf("is_first_launch" to false, "inviter_user_id" to "u8"))
        host.settle()
        assertEquals(listOf("/invite/check inviter_user_id=u9"), host.server.received.filter { it.startsWith("/invite/") })
    }
}
