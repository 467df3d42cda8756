/*
 * A single-method callback given to GameSdk.showRewardVideoAd, which stores it before showing the
 * ad.
 */
package com.valmelor.global.gamesdk;

/**
 * <p>激励视频奖励回调</p>
 */
public interface OnRewardListener {

    void onReward();
}
