/*
 * Returns the SDK's fixed version name and numeric version code through static getters over
 * compile-time constants.
 */
package com.valmelor.global.gamesdk;

public final class SdkBuild {

    private static final String VERSION_NAME = "2.1.4";

    private static final int VERSION_CODE = 21401;

    private static final String RELEASE_DATE = "2023-6-20";

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

}
