/*
 * Static entry points for the game. Every method forwards to the one shared SdkFacade, so all
 * state lives there and not in this class. The host passes its activity lifecycle through the
 * onActivity methods; UnityHost calls onActivityCreate once, right after creating the game's
 * activity.
 */
package com.valmelor.global.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valmelor.global.gamesdk.proguard.session.SdkFacade;

/**
 * <p>SDK对外接口</p>
 */
public final class GameSdk {

    /**
     * Private so the class is used only through its static methods.
     */
    private GameSdk() {
    }

    private static SdkFacade sdk() {
        // The shared instance is looked up on every call rather than cached here.
        return SdkFacade.getSharedInstance();
    }

    /** 初始化SDK，须在其他接口之前调用 */
    public static void initialize(Context context) {
        sdk().initialize(context);
    }

    /** 注册SDK事件接收者 */
    public static void addEventReceiver(EventReceiver eventReceiver) {
        sdk().addEventReceiver(eventReceiver);
    }

    /** 登录 */
    public static void launchLogin() {
        // Forwards under a different name: launchLogin calls the facade's login.
        sdk().login();
    }

    /** @return 登录用户信息，未登录返回null */
    public static UserInfo getUserInfo() {
        return sdk().getUserInfo();
    }

    /** 切换账号 */
    public static void switchAccount() {
        sdk().switchAccount();
    }

    /** 结束会话（退出游戏） */
    public static void endSession() {
        sdk().endSession();
    }

    /** 打开账号中心 */
    public static void openAccountCenter() {
        sdk().openAccountCenter();
    }

    /** 打开FAQ */
    public static void openFaq() {
        sdk().openFaq();
    }

    /** 打开Messenger客服 */
    public static void openMessenger() {
        sdk().openMessenger();
    }

    /** 上报角色信息 */
    public static void reportRoleInfo(RoleInfo roleInfo) {
        // Forwards to the facade's reportRole.
        sdk().reportRole(roleInfo);
    }

    /** 支付 */
    public static void launchPurchase(PurchaseParams params) {
        sdk().purchase(params);
    }

    /** 分享应用到Facebook */
    public static void shareAppToFacebook(ShareCallback callback) {
        sdk().share(callback);
    }

    /** 事件追踪 */
    public static void trackEvent(String event, Bundle bundle) {
        sdk().trackEvent(event, bundle);
    }

    /** 完成新手引导 */
    public static void refreshSession() {
        sdk().refreshSession();
    }

    /** 查询地区代码 */
    public static void queryRegionCode(RegionCodeResultListener listener) {
        sdk().queryRegionCode(listener);
    }

    public static void onActivityCreate(Activity activity) {
        sdk().onActivityCreate(activity);
    }

    public static void onActivityStart(Activity activity) {
        sdk().onActivityStart(activity);
    }

    public static void onActivityPause(Activity activity) {
        sdk().onActivityPause(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        sdk().onActivityDestroy(activity);
    }

    /** 加载广告 */
    public static void loadAds(Activity activity) {
        sdk().loadAds(activity);
    }

    /** 释放广告 */
    public static void releaseAds() {
        sdk().releaseAds();
    }

    public static boolean isRewardVideoAdReady() {
        return sdk().isRewardReady();
    }

    /** 播放激励视频，获得奖励时回调listener */
    public static void showRewardVideoAd(OnRewardListener listener) {
        // The listener is set before the show starts, so it is already in place when the reward
        // callback fires.
        sdk().setRewardListener(listener);
        sdk().showAd();
    }

    public static boolean isInterstitialAdReady() {
        return sdk().isInterstitialReady();
    }

    public static void loadInterstitialAd() {
        sdk().loadInterstitial();
    }

    public static void showInterstitialAd() {
        sdk().showInterstitial();
    }

    /**
     * Both banner methods take the activity whose content view holds the banner.
     */
    public static void showBannerAd(Activity activity) {
        sdk().showBanner(activity);
    }

    public static void dismissBannerAd(Activity activity) {
        sdk().dismissBanner(activity);
    }
}
