/*
 * A single-method callback given to GameSdk.queryRegionCode, which receives the resulting
 * RegionCode.
 */
package com.valmelor.global.gamesdk;

import com.valmelor.global.gamesdk.proguard.model.RegionCode;

/**
 * <p>地区代码查询结果回调，在主线程回调</p>
 */
public interface RegionCodeResultListener {

    void onResult(RegionCode regionCode);
}
