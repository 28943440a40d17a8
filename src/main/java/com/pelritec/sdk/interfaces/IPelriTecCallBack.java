/*
 * The single callback through which the SDK reports every event, as a what code plus an
 * event-specific object.
 */
package com.pelritec.sdk.interfaces;

/**
 * SDK 回调：1/-1 初始化，2/-2 登录，3/-3 登出，4/-4 支付
 */
public interface IPelriTecCallBack {
    void callBack(int what, Object object);
}
