/*
 * Lazily created singleton that stores the setting and callback from init, then handles login
 * through PelriTecCore, logout locally, and payment through PelriTecPayActivity. Each outcome goes
 * to that callback as one of the codes listed in IPelriTecCallBack. init must run before login or
 * logout, because both use the stored callback and setting. The logged-in user is kept here so
 * PelriTecCore can put its uid in order requests.
 */
package com.pelritec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

/**
 * SDK 入口：初始化、登录、登出、支付，结果交给 init 时传入的回调
 */
public class PelriTecGameSDK {
    private static PelriTecGameSDK uniqueInstance = null;

    /** 悬浮按钮的窗口参数 */
    public static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    private PelriTecGameSetting setting;
    private IPelriTecCallBack callBack;
    private PelriTecUser user;

    public static PelriTecGameSDK getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PelriTecGameSDK();
        }
        return uniqueInstance;
    }

    public void init(Activity activity, PelriTecGameSetting setting, IPelriTecCallBack callBack) {
        this.setting = setting;
        this.callBack = callBack;
        // init reports success (1) at once, during the call itself, with no server request, so the
        // callback must already be ready to receive it.
        callBack.callBack(1, null);
    }

    /**
     * 游客登录，成功后显示悬浮按钮
     */
    public void login(final Activity activity) {
        PelriTecCore.instance().login(activity, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(final PelriTecResult result, final Bundle info) {
                // PelriTecCore answers on the HTTP worker thread, so the result is posted to the
                // main looper before the service is started and the game is called back.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On success, for example with info uid=42 and token=abc, a user is stored
                        // and code 2 is sent with it. On failure, -2 carries the server message,
                        // which is empty when the reply could not be parsed.
                        if (result.isOK()) {
                            user = new PelriTecUser(info.getString("uid"), info.getString("token"));
                            activity.startService(new Intent(activity, PelriTecFloatService.class));
                            callBack.callBack(2, user);
                        } else {
                            callBack.callBack(-2, result.getMsg());
                        }
                    }
                });
            }
        });
    }

    public void logout(Activity activity) {
        // Logout succeeds only when the setting enables supportLogout: the float service stops,
        // the user is cleared, and 3 is sent. Otherwise -3 is sent and the user stays stored.
        if (setting != null && setting.isSupportLogout()) {
            activity.stopService(new Intent(activity, PelriTecFloatService.class));
            user = null;
            callBack.callBack(3, null);
        } else {
            callBack.callBack(-3, null);
        }
    }

    /**
     * pay only starts PelriTecPayActivity, passing payInfo as the Serializable extra "info". It
     * returns before any payment takes place.
     */
    public void pay(Activity activity, PelriTecPayInfo payInfo) {
        Intent intent = new Intent(activity, PelriTecPayActivity.class);
        intent.putExtra("info", payInfo);
        activity.startActivity(intent);
    }

    public IPelriTecCallBack getCallBack() { return callBack; }
    public PelriTecGameSetting getSetting() { return setting; }
    public PelriTecUser getUser() { return user; }
}
