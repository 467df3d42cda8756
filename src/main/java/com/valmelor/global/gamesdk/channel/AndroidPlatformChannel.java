/*
 * Bridges Unity game code and the game SDK on Android. Unity-facing static methods parse JSON or
 * forward calls to GameSdk, posting most SDK calls to the main thread through one shared Handler;
 * results go back to Unity through UnityPlayer.UnitySendMessage to the AdvertisingCallback(Clone)
 * object. Reward video, banners, store review and vibration go through the singleton sInstance, so
 * getInstance(activity) must run first or those static methods do nothing. Creating the singleton
 * also registers the SDK event receiver that routes login and payment success.
 */
package com.valmelor.global.gamesdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.valmelor.global.gamesdk.EventReceiver;
import com.valmelor.global.gamesdk.GameSdk;
import com.valmelor.global.gamesdk.PurchaseParams;
import com.valmelor.global.gamesdk.RoleInfo;
import com.valmelor.global.gamesdk.ShareCallback;
import com.valmelor.global.gamesdk.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused,FieldCanBeLocal")
public class AndroidPlatformChannel {

    private final Activity mActivity;
    private final Vibrator mVibrator;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * Unity calls from.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String TAG = "AndroidPlatformChannel";
    private static AndroidPlatformChannel sInstance;

    /**
     * Creates the instance on the first call only; later calls ignore their activity argument and
     * return the instance holding the first one.
     */
    public static AndroidPlatformChannel getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new AndroidPlatformChannel(activity);
        }
        return sInstance;
    }

    private AndroidPlatformChannel(Activity activity) {
        mActivity = activity;
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Added once, when the singleton is created; only login success and payment success are
        // acted on, and the other events are ignored.
        GameSdk.addEventReceiver(new EventReceiver() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                handleLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onSessionEnd() {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onPaymentSuccess() {
                handlePaySuccess();
            }
        });
    }

    //Sdk里面登陆的回调
    public void handleLoginSuccess(UserInfo userInfo) {
        String userId =userInfo.getUserId();
        String accessToken = userInfo.getAccessToken();
        Log.d(TAG, "SDK登录回调111111111111111");
        // Sends the user id and access token as one comma-joined string, e.g. u1 and t9 become
        // u1,t9, to the UserLogBallBack method.
        UnityPlayer.UnitySendMessage("AdvertisingCallback(Clone)", "UserLogBallBack",userId+","+accessToken);
    }
    
    //广告回调
    public void giveReward(String routerId) {
        // Runs as the reward-video callback set in playRewardVideoAd; routerId is the same value
        // Unity passed to showRewardVideoAd, returned unchanged to AdvertisingBack.
        Log.e(TAG,"\u6fc0\u52b1\u56de\u8c03\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        UnityPlayer.UnitySendMessage("AdvertisingCallback(Clone)", "AdvertisingBack", routerId);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isRewardVideoAdReady() {
        return GameSdk.isRewardVideoAdReady();
    }

    public static void showRewardVideoAd(String routerId) {
        if (sInstance != null) {
            sInstance.playRewardVideoAd(routerId);
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isInterstitialAdReady() {
        return GameSdk.isInterstitialAdReady();
    }

    public static void loadInterstitialAd() {
        Log.d(TAG,"加载插屏");
        GameSdk.loadInterstitialAd();
    }

    public static void showInterstitialAd() {
        Log.d(TAG,"播放插屏");
        GameSdk.showInterstitialAd();
    }

    public static void showBannerAd() {
        if (sInstance != null) {
            sInstance.showBannerAdInternal();
        }
    }

    public static void dismissBannerAd() {
        if (sInstance != null) {
            sInstance.dismissBannerAdInternal();
        }
    }

    public static void share() {
        // Posted to the main thread; the share result is only logged, and Unity gets no callback
        // either way.
        MAIN_HANDLER.post(() -> GameSdk.shareAppToFacebook(new ShareCallback() {
            @Override
            public void onShareSuccess() {
                Log.d(TAG, "onShareSuccess: 分享成功");
            }

            @Override
            public void onShareFailed() {
                Log.d(TAG, "onShareFailed: 分享失败");
            }
        }));
    }


    public static void login() {
        Log.d(TAG, "调用sdk登录2");
        // The login result arrives through the receiver registered in the constructor: success
        // ends in handleLoginSuccess, while failure reaches onLoginFailed, which does nothing.
        MAIN_HANDLER.post(GameSdk::launchLogin);
    }

    public static void openInAppReview() {
        if (sInstance != null) {
            sInstance.launchInAppReview();
        }
    }

    public static void vibrate(int duration) {
        if (sInstance != null) {
            sInstance.vibrateInternal(duration);
        }
    }

    public static void reportRoleInfo(String roleInfoJson) {

        try {
            JSONObject jsonObject = new JSONObject(roleInfoJson);
            // Always reports ENTER_GAME. The name is user_id with a p prefix (user_id 42 gives
            // p42); server, VIP, currency, campaign and city values are fixed. A missing key
            // throws JSONException, caught below; a non-numeric role_level or created_time throws
            // NumberFormatException, which that catch does not cover.
            RoleInfo roleInfo = new RoleInfo.Build(RoleInfo.Behavior.ENTER_GAME)
                    .setUserId(jsonObject.getString("channel_userid"))
                    .setId(jsonObject.getString("user_id"))
                    .setName("p" + jsonObject.getString("user_id"))
                    .setLevel(Integer.parseInt(jsonObject.getString("role_level")))
                    .setServerId("1")
                    .setServerName("1区")
                    .setVipLevel(1)
                    .setVirtualCurrencyAmount(1)
                    .setCampaignLevel(1)
                    .setCityLevel(1)
                    .setCreatedTime(Integer.parseInt(jsonObject.getString("created_time")))
                    .build();
            // The RoleInfo is built on the calling thread; only the SDK report is posted to the
            // main thread.
            MAIN_HANDLER.post(() -> GameSdk.reportRoleInfo(roleInfo));
        } catch (JSONException e) {

            // A parse failure is only printed; nothing is reported and Unity is not told.
            e.printStackTrace();
        }
    }

    public static void paying(String purchaseParams) {
        try {
            JSONObject purchaseParamsJson = new JSONObject(purchaseParams);
            PurchaseParams params = new PurchaseParams.Build(
                    //商品ID
                    "商品ID")
                    .setSkuType(PurchaseParams.SkuType.INAPP)
                    //订单ID
                    .setOrderId("订单ID")
                    .setProductName("商品名称")
                    .setRoleId("角色ID")
                    .setServerId("服务器ID")
                    .setServerName("服务器名称")
                    .setPayload("自定义消息，没有可不传")
                    .build();
            MAIN_HANDLER.post(() -> GameSdk.launchPurchase(params));
        } catch (JSONException e) {
            Log.e(TAG, "paying: 支付参数获取失败");
        }
    }

    public void handlePayFailed(String reason) {

    }

    /**
     * 支付成功回调
     */
    public void handlePaySuccess() {

    }

    private void playRewardVideoAd(String routerId) {
        // Unlike the banner methods, this SDK call is made directly on the calling thread, not
        // posted to the main handler.
        GameSdk.showRewardVideoAd(() -> giveReward(routerId));
    }

    private void showBannerAdInternal() {
        MAIN_HANDLER.post(() -> GameSdk.showBannerAd(mActivity));
    }

    private void dismissBannerAdInternal() {
        MAIN_HANDLER.post(() -> GameSdk.dismissBannerAd(mActivity));
    }

    private void vibrateInternal(int duration) {
        // Vibrator.vibrate takes milliseconds; the int duration is widened to long.
        mVibrator.vibrate(duration);
    }

    private void launchInAppReview() {
        // Opens the store listing for this app's package through a market: URI; if no app handles
        // it, startActivity throws ActivityNotFoundException, which is not caught here.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
