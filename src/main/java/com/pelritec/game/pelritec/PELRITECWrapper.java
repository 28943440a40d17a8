/*
 * Initializes the PelriTec SDK for an activity and turns its callback codes into results for the
 * rest of the framework. Init outcomes go to SGGameProxy.initCallBack, and login and logout go to
 * the listener held by PELRITECUserManagerImpl. Pay outcomes go to PELRITECCharger.payCallBack.
 * The activity given to init is kept so that a successful payment can also be logged with
 * GDTTracker.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecUser;
import com.qq.e.track.GDTTracker;

public class PELRITECWrapper {

    private static PELRITECWrapper uniqueInstance = null;

    public static PELRITECWrapper instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PELRITECWrapper();
        }
        return uniqueInstance;
    }

    /**
     * Set by init. Until init runs it is null, and the pay-success log to GDTTracker is skipped.
     */
    private Activity act;
    IPelriTecCallBack callBack = new IPelriTecCallBack() {

        @Override
        public void callBack(int what, Object object) {
            switch (what) {
                case -1: // 初始化失败
                    // Init failure uses code -990000 with the SDK's message, or a default text
                    // when none is passed.
                    SGGameProxy.instance().initCallBack(SGResult.withCodeMsg(-990000, object != null ? (String) object : "未知错误"));
                    break;
                case 1: // 初始化成功
                    SGGameProxy.instance().initCallBack(SGResult.withCode(1000));
                    break;
                case 2: // 登录成功
                    System.out.println("SGFramework-PelriTec PELRITECWrapper CB !");
                    // Login passes a PelriTecUser. Only its token goes into the bundle that builds
                    // the login result string.
                    PelriTecUser user = (PelriTecUser) object;
                    Bundle bundle = new Bundle();
                    bundle.putString("token", user.getToken());
                    String resultUrl = SGGameProxy.instance().getLoginSuccString(bundle);
                    PELRITECUserManagerImpl.userListener.onLogin(SGResult.withCodeMsg(1000, resultUrl));
                    break;
                // Success first notifies the pay callback. It then logs the amount only if init
                // has stored an activity and PELRITECCharger.amount is above zero.
                case 4: // 支付成功
                    PELRITECCharger.payCallBack.onPay(SGResult.withCode(1000));
                    if (null != act && PELRITECCharger.amount > 0) {
                        GDTTracker.logEvent(act, "MOBILEAPP_COST", PELRITECCharger.amount);
                        System.out.println("pay report success");
                    }
                    break;
                // Codes -4 and 5 are both treated as payment failure.
                case -4:
                case 5: // 支付失败
                    PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(-990000, object != null ? (String) object : "未知错误"));
                    break;
                case 3: // 登出成功
                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(1000));
                    break;
                case -3: // 登出失败
                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(-990000));
            }
        }

    };

    /**
     * Builds the same setting as PELRITECCharger.pay but without a partner. Any exception while
     * setting up or calling the SDK is reported as an init failure with code -990000 instead of
     * being thrown.
     */
    void init(Activity act) {
        this.act = act;
        try {
            PelriTecGameSetting setting = new PelriTecGameSetting();
            setting.setGameId(SGVar.productId);
            setting.setSignKey(SGVar.signKey);
            setting.setSupportLogout(SGVar.isSupportLogout);
            if (SGVar.orientation == 1) {
                setting.setOrientation(1);
            } else {
                setting.setOrientation(2);
            }
            PelriTecGameSDK.getInstance().init(act, setting, callBack);
        } catch (Exception e) {
            SGGameProxy.instance().initCallBack(SGResult.withCode(-990000));
        }
    }
}
