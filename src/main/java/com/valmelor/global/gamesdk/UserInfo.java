/*
 * Immutable snapshot of the logged-in user as handed to the game. Every value is fixed by the
 * constructor and there are no setters. GameSdk.getUserInfo returns it, and AccountCenterActivity
 * reads the id, nickname and binding flags from it.
 */
package com.valmelor.global.gamesdk;

/**
 * <p>登录用户的信息</p>
 */
public final class UserInfo {

    private final String userId;
    private final String nickname;
    private final boolean googleBound;
    private final boolean facebookBound;
    private final int accountType;
    private final String accessToken;

    /**
     * No argument is checked; null strings are stored as given.
     */
    public UserInfo(String userId, String nickname, boolean googleBound, boolean facebookBound,
                    int accountType, String accessToken) {
        this.userId = userId;
        this.nickname = nickname;
        this.googleBound = googleBound;
        this.facebookBound = facebookBound;
        this.accountType = accountType;
        this.accessToken = accessToken;
    }

    /**
     * @return 用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return 用户昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @return 是否已绑定Google
     */
    public boolean isGoogleBound() {
        return googleBound;
    }

    /**
     * @return 是否已绑定Facebook
     */
    public boolean isFacebookBound() {
        return facebookBound;
    }

    /**
     * @return 账号类型
     */
    public int getAccountType() {
        // Passed through as a bare int, with no mapping to names in this class.
        return accountType;
    }

    /**
     * @return 登录凭证
     */
    public String getAccessToken() {
        return accessToken;
    }
}
