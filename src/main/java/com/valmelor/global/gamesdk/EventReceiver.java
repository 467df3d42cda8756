package com.valmelor.global.gamesdk;

/**
 * <p>SDK事件接收者，通过GameSdk.addEventReceiver注册</p>
 */
public interface EventReceiver {

    /** 登录成功 */
    void onLoginSuccess(UserInfo userInfo);

    /** 登录失败 */
    void onLoginFailed();

    /** 退出登录（切换账号） */
    void onLogout();

    /** 会话结束（退出游戏） */
    void onSessionEnd();

    /** SDK消息，比如支付失败原因 */
    void onMessage(String message);

    /** 支付成功 */
    void onPaymentSuccess();
}
