/*
 * Acts as the single entry point that game code calls, and forwards each call to the ad, login,
 * analytics, payment, share and UI parts of the SDK. initialize must run before any other call,
 * because it sets the lateinit context and adsManager that nearly every method reads. The login
 * path runs from login() through LoginManager's callbacks into onLoginSuccess. That method sets
 * the loggedIn flag, starts duration timing, notifies SdkCore and flushes a stored inviter id.
 * switchAccount clears that state and marks accountSwitching, so the next login() opens the login
 * screen instead of calling LoginManager directly.
 */
package com.valmelor.global.gamesdk.proguard.session

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.valmelor.global.gamesdk.EventReceiver
import com.valmelor.global.gamesdk.OnRewardListener
import com.valmelor.global.gamesdk.PurchaseParams
import com.valmelor.global.gamesdk.R
import com.valmelor.global.gamesdk.RegionCodeResultListener
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.ShareCallback
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.internal.stats.DurationStatsService
import com.valmelor.global.gamesdk.internal.ui.FAQActivity
import com.valmelor.global.gamesdk.internal.ui.ShareActivity
import com.valmelor.global.gamesdk.internal.ui.account.AccountCenterActivity
import com.valmelor.global.gamesdk.internal.ui.login.LoginActivity
import com.valmelor.global.gamesdk.internal.ui.payment.PaymentActivity
import com.valmelor.global.gamesdk.proguard.account.UserSession
import com.valmelor.global.gamesdk.proguard.ads.AdsManager
import com.valmelor.global.gamesdk.proguard.analytics.AccountEventLogger
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.config.SdkConfigInitializer
import com.valmelor.global.gamesdk.proguard.login.LoginManager
import com.valmelor.global.gamesdk.proguard.login.LoginManagerImpl
import com.valmelor.global.gamesdk.proguard.model.UserProfile
import com.valmelor.global.gamesdk.proguard.payment.ReportScheduler
import com.valmelor.global.gamesdk.proguard.startup.StartupTask
import com.valmelor.global.gamesdk.proguard.storage.StorageCleaner
import com.valmelor.global.gamesdk.proguard.util.DeviceUtils
import com.valmelor.global.gamesdk.proguard.util.Logger
import com.valmelor.global.gamesdk.proguard.widget.ToastUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so the only instance comes from getSharedInstance in the companion
 * object.
 */
internal class SdkFacade private constructor() {

    /**
     * Set in initialize to the application context; reading it before initialize throws
     * UninitializedPropertyAccessException, and so does reading adsManager.
     */
    private lateinit var context: Context
    private lateinit var adsManager: AdsManager
    private val roleTracker = RoleReporter()

    /**
     * Created on first use by getLoginManager and kept across logouts.
     */
    private var loginManager: LoginManager? = null
    /**
     * Created on the first successful login and reused afterwards; it stays null until then, so
     * endSession and logoutInternal skip it through the safe call.
     */
    private var durationStats: DurationStatsService? = null

    private var loggedIn = false
    /**
     * Set by switchAccount and cleared by onLoginSuccess; while true, login() opens LoginActivity.
     */
    private var accountSwitching = false
    /**
     * Blocks a second LoginManager.login call until one of its two callbacks clears it.
     */
    private var loginInProgress = false

    /**
     * Holds an inviter id passed in while logged out, until the next successful login uses it.
     */
    private var pendingInviterUserId: String? = null
    private var shareCallback: ShareCallback? = null

    fun loadAds(activity: Activity) {
        adsManager.loadAds(activity)
    }

    fun onActivityPause(activity: Activity) {
        adsManager.onActivityPause(activity)
    }

    fun onActivityDestroy(activity: Activity) {
        adsManager.onActivityDestroy(activity)
    }

    /**
     * Returns null when the loggedIn flag is false or when UserSession has no current user;
     * otherwise it builds the same UserInfo fields that onLoginSuccess builds.
     */
    fun getUserInfo(): UserInfo? {
        if (!loggedIn) return null
        val profile = UserSession.getCurrentUser() ?: return null
        return UserInfo(
            profile.userId,
            profile.nickname,
            profile.bindings.googleBindStatus.isBound,
            profile.bindings.facebookBindStatus.isBound,
            profile.accountType,
            profile.token
        )
    }

    fun isInterstitialReady(): Boolean {
        return adsManager.isInterstitialReady()
    }

    fun isRewardReady(): Boolean {
        return adsManager.isRewardReady()
    }

    fun openAccountCenter() {
        if (!checkLoggedIn()) return
        AccountCenterActivity.start(context)
    }

    fun openFaq() {
        FAQActivity.start(context)
    }

    fun login() {
        Logger.log("Launching login.")
        if (loggedIn) {
            Log.w(TAG, "已登录，请勿重复调用登录接口")
            return
        }
        // After switchAccount, the login screen is shown so the user can choose an account;
        // otherwise the stored LoginManager flow runs.
        if (accountSwitching) {
            LoginActivity.start(context)
        } else {
            if (!loginInProgress) {
                loginInProgress = true
                // The first lambda is the failure callback and the second is the success callback;
                // both reset loginInProgress so that login() can be called again.
                getLoginManager().login(
                    {
                        loginInProgress = false
                        SdkCore.notifyLoginFailed()
                    },
                    { profile ->
                        loginInProgress = false
                        onLoginSuccess(profile)
                    }
                )
            } else {
                Log.w(TAG, "Logging in.")
            }
        }
    }

    fun openMessenger() {
        if (!checkLoggedIn()) {
            return
        }
        // Returns silently if there is no current user or it has no messenger id.
        val profile = UserSession.getCurrentUser() ?: return
        val messengerId = profile.messengerId
        if (messengerId.isNullOrEmpty()) return
        val uri = Uri.parse("fb-messenger://user/" + messengerId)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Needed because context is the application context, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // If no installed app handles the deep link, startActivity throws, and the user sees a
            // hint to install the messenger app instead.
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.show(context,R.string.floater_hint_install_messenger)
        }
    }

    fun showAd() {
        adsManager.showAd()
    }

    fun loadInterstitial() = adsManager.loadInterstitial()

    fun showInterstitial() = adsManager.showInterstitial()

    fun showBanner(activity: Activity) = adsManager.showBanner(activity)

    fun dismissBanner(activity: Activity) = adsManager.dismissBanner(activity)

    /**
     * Stops duration tracking only if a login has created durationStats, then tells SdkCore
     * receivers that the session ended.
     */
    fun endSession() {
        durationStats?.release()
        SdkCore.notifySessionEnd()
    }

    fun refreshSession() {
        if (checkLoggedIn()) {
            // Runs only when logged in; when logged out, checkLoggedIn just logs a warning.
            EventStatsManager.onTutorialCompleted()
        }
    }

    fun releaseAds() {
        adsManager.release()
    }

    fun switchAccount() {
        Logger.log("切换账号")
        // The flag is set before logoutInternal, so the next login() call opens the login screen.
        accountSwitching = true
        logoutInternal()
        AccountEventLogger.log(AccountEventLogger.AccountActionType.SWITCH_ACCOUNT)
    }

    /**
     * Stops timing, clears the loggedIn flag, notifies receivers and clears stored data;
     * loginManager and durationStats are kept for the next login.
     */
    private fun logoutInternal() {
        durationStats?.stopTiming()
        loggedIn = false
        SdkCore.notifyLogout()
        StorageCleaner.clear(context)
    }

    private fun getLoginManager(): LoginManager {
        if (loginManager == null)
            // Uses the context from initialize, so this must not run before initialize.
            loginManager = LoginManagerImpl(context)
        return loginManager!!
    }

    fun logMessage(message: String) {
        SdkCore.notifyMessage(message)
    }

    fun onActivityStart(activity: Activity) {
        adsManager.onActivityStart(activity)
    }

    /**
     * Logs a warning when logged out and returns the flag, so callers can return early.
     */
    private fun checkLoggedIn(): Boolean {
        if (!loggedIn) {
            Log.w(TAG, "未登录，请先调用登录接口")
        }
        return loggedIn
    }

    fun initialize(context: Context) {
        Logger.log("initialize SDK")
        // An Application is used as-is; any other context is replaced by its application context,
        // with the given context as the fallback when that is null.
        this.context = (context as? Application) ?: context.applicationContext ?: context
        // Published before the startup task and managers run, so they can reach the context
        // through the holder.
        ApplicationContextHolder.set(this.context)

        val deviceInfo = DeviceUtils.getDeviceInfo(context)
        if (deviceInfo != null) {
            Logger.log(deviceInfo)
        }

        // 执行启动任务
        StartupTask(this.context).run()

        // 创建广告管理器
        adsManager = AdsManager()

        EventStatsManager.initialize(this.context)

        // 初始化Config配置
        SdkConfigInitializer.init(context)

        Logger.log("SDK initialize finish.")
    }

    private fun checkInviteValid(inviterUserId: String) {
        Log.d(TAG, "Check invite valid. inviterUserId=$inviterUserId")
        // Fire-and-forget: the result of checkInvite is not used, and any exception is only
        // printed.
        GlobalScope.launch {
            try {
                ApiRegistry.PurchaseApiProvider.getService().checkInvite(inviterUserId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun addEventReceiver(eventReceiver: EventReceiver) {
        SdkCore.registerReceiver(eventReceiver)
    }

    fun onLoginSuccess(userProfile: UserProfile) {
        // Flags are updated first, so the login-gated methods work for receivers notified below.
        loggedIn = true
        accountSwitching = false

        UserSession.setCurrentUser(userProfile)

        val userInfo = UserInfo(
            userProfile.userId,
            userProfile.nickname,
            userProfile.bindings.googleBindStatus.isBound,
            userProfile.bindings.facebookBindStatus.isBound,
            userProfile.accountType,
            userProfile.token
        )

        // 开始统计登录用户时长
        if (durationStats == null) {
            durationStats = DurationStatsService(context)
        }
        durationStats?.startTiming()

        // 通知登录成功
        SdkCore.notifyLoginSuccess(userInfo)

        getLoginManager().saveUser(userProfile)

        // Register events are logged only for new users, and always before the login event.
        if (userProfile.isNewUser) {
            EventStatsManager.onRegister()
            AccountEventLogger.log(AccountEventLogger.AccountActionType.REGISTER)
        }
        EventStatsManager.onLogin(userInfo)

        // 校验邀请码
        val inviterUserId = pendingInviterUserId
        if (!inviterUserId.isNullOrEmpty()) {
            // Cleared before the check, so a stored inviter id is sent only once.
            pendingInviterUserId = null
            checkInviteValid(inviterUserId)
        }

        // 初始化上报
        ReportScheduler.start(context)
    }

    /**
     * 创建订单
     */
    fun purchase(params: PurchaseParams) {
        // Each required field is checked in order and the first empty one throws; the checks run
        // before the login check, so bad params throw even when logged out.
        if (params.productId.isNullOrEmpty()) {
            throw IllegalArgumentException("PurchaseParams#productId is null or empty.")
        }
        if (params.productName.isNullOrEmpty()) {
            throw IllegalArgumentException("PurchaseParams#productName is null or empty.")
        }
        if (params.orderId.isNullOrEmpty()) {
            throw IllegalArgumentException("PurchaseParams#orderId is null or empty.")
        }
        if (params.roleId.isNullOrEmpty()) {
            throw IllegalArgumentException("PurchaseParams#roleId is null or empty.")
        }
        if (params.serverId.isNullOrEmpty()) {
            throw IllegalArgumentException("PurchaseParams#serverId is null or empty.")
        }
        if (params.serverName.isNullOrEmpty()) {
            throw IllegalArgumentException("PurchaseParams#serverName is null or empty.")
        }
        if (!checkLoggedIn()) {
            return
        }
        PaymentActivity.start(context, params)
    }

    /**
     * 更新角色信息
     */
    fun reportRole(roleInfo: RoleInfo) {
        if (roleInfo.id.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#id is null or empty.")
        }
        if (roleInfo.userId.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#userId is null or empty.")
        }
        if (roleInfo.name.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#name is null or empty.")
        }
        if (roleInfo.serverId.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#serverId is null or empty.")
        }
        if (roleInfo.serverName.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#serverName is null or empty.")
        }
        // Only the role report needs a login; the level event below is sent either way.
        if (loggedIn) {
            roleTracker.report(roleInfo)
        }
        if (roleInfo.behavior == RoleInfo.Behavior.CREATE_ROLE || roleInfo.behavior == RoleInfo.Behavior.LEVEL_UP) {
            val profile = UserSession.getCurrentUser()
            // With no current user the level is 0; for example, a LEVEL_UP report while logged out
            // sends onLevelAchieved(roleInfo, 0).
            val level = profile?.level ?: 0
            EventStatsManager.onLevelAchieved(roleInfo, level)
        }
    }

    /**
     * 事件追踪
     */
    fun trackEvent(event: String, bundle: Bundle?) {
        EventStatsManager.logEvent(event, bundle)
    }

    /**
     * 打开分享
     */
    fun share(callback: ShareCallback) {
        if (!checkLoggedIn()) {
            return
        }
        shareCallback = callback
        ShareActivity.start(context)
    }

    /**
     * 获取分享结果回调
     */
    fun onShareResult(success: Boolean) {
        // Does nothing if share() was never called, because the callback is only stored there.
        shareCallback?.let {
            if (success) {
                it.onShareSuccess()
            } else {
                it.onShareFailed()
            }
        }
    }

    fun setRewardListener(listener: OnRewardListener) {
        adsManager.setRewardListener(listener)
    }

    fun onActivityCreate(activity: Activity) {
        adsManager.onActivityCreate(activity)
    }

    fun queryRegionCode(listener: RegionCodeResultListener) {
        // Each call makes a new RegionCodeQuery for that listener.
        RegionCodeQuery(listener).query()
    }

    /**
     * 邀请码
     */
    fun setInviterUserId(inviterUserId: String) {
        Log.d(TAG, "Check invite valid. inviterUserId=$inviterUserId")
        // While logged out, only the latest id is kept, since each call overwrites the stored one;
        // for example, calling with "a" and then "b" before login checks only "b".
        if (loggedIn) {
            checkInviteValid(inviterUserId)
        } else {
            pendingInviterUserId = inviterUserId
        }
    }

    fun reportCurrency(value: Int, currency: String?) {
        SdkCore.notifyPaymentSuccess()
        // A null currency falls back to "HKD"; for example, reportCurrency(100, null) becomes
        // onPurchase(100, "HKD").
        EventStatsManager.onPurchase(value, currency ?: "HKD")
    }

    companion object {

        private const val TAG = "XK-SDK"

        private var instance: SdkFacade? = null

        /**
         * 创建对象
         */
        @JvmStatic
        fun getSharedInstance(): SdkFacade {
            // Double-checked: the lock is taken only while instance is null, and the second check
            // stops two threads from each creating an instance.
            if (instance == null) {
                synchronized(SdkFacade::class.java) {
                    if (instance == null) {
                        instance = SdkFacade()
                    }
                }
            }
            return instance!!
        }
    }

}
