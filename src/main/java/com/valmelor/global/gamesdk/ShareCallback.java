/*
 * A callback given to GameSdk.shareAppToFacebook; one of its two methods reports the outcome.
 */
package com.valmelor.global.gamesdk;

/**
 * <p>分享结果回调</p>
 */
public interface ShareCallback {

    void onShareSuccess();

    void onShareFailed();
}
