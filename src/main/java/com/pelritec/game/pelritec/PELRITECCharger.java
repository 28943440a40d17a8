/*
 * Routes payments to the PelriTec SDK. payFixed copies an SGPayParam into a PelriTecPayInfo and
 * calls the SDK's pay. pay instead re-initializes the SDK with this class's callback and then
 * opens PelriTecPayActivity with the order and a rebate. The callback turns SDK result codes into
 * SGResult values for the caller's pay callback and hands login and logout codes on to
 * PELRITECWrapper. Pay state lives in static fields that PELRITECWrapper also reads, so both
 * callbacks report to the same payCallBack.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.game.SGChargerCommon;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PELRITECCharger extends SGChargerCommon {
    private static PELRITECCharger uniqueInstance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static PELRITECCharger getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new PELRITECCharger();
        return uniqueInstance;
    }

    /**
     * Static and shared with PELRITECWrapper's callback. Each pay call overwrites it, so only the
     * latest request's callback receives a result.
     */
    public static SGPayCallBackInf payCallBack;

    IPelriTecCallBack callBack = new IPelriTecCallBack() {
        @Override
        public void callBack(int what, Object object) {
            // Codes 4 and -4 are handled here, login and logout codes go on to PELRITECWrapper's
            // callback, and any other code is ignored.
            switch (what) {
                case 4: // 支付成功
                    payCallBack.onPay(SGResult.withCode(1000));
                    break;
                case -4: // 支付失败
                    // A failure carries the SDK's message when it passes one, otherwise a fixed
                    // default text. Failures use code -990000 and success uses 1000.
                    payCallBack.onPay(SGResult.withCodeMsg(-990000, object != null ? (String) object : "未知错误"));
                    break;
                case 2: // 登录成功
                case 3: // 登出成功
                case -3: // 登出失败
                    PELRITECWrapper.instance().callBack.callBack(what, object);
                    break;

                default:

            }
        }

    };


    /**
     * Unlike pay, this neither re-initializes the SDK nor passes callbackInfo. The money is the
     * value from valueOfRMBFen narrowed to int. The context must be an Activity, otherwise the
     * cast throws ClassCastException.
     */
    @Override
    public void payFixed(Context context, SGPayParam sgPayParam) {
        payCallBack = sgPayParam.getPayCallback();
        PelriTecPayInfo payInfo = new PelriTecPayInfo();
        payInfo.setGoodsId(sgPayParam.getItemId());
        payInfo.setGoodsName(sgPayParam.getItemName());
        payInfo.setCount(sgPayParam.getItemCount());
        payInfo.setMoney(sgPayParam.getMoney().valueOfRMBFen().intValue());
        payInfo.setOrderId(sgPayParam.getOrderId());
        payInfo.setCallbackUrl(sgPayParam.getCallbackUrl());
        PelriTecGameSDK.getInstance().pay((Activity) context, payInfo);
    }

    /**
     * Variable-amount payments are not sent to the SDK. The caller's callback, if one is set, gets
     * SGResult.unknown right away.
     */
    @Override
    public void payUnFixed(Context context, SGPayParam sgPayParam) {
        if (sgPayParam.getPayCallback() != null) {
            sgPayParam.getPayCallback().onPay(SGResult.unknown);
        }
    }

    /**
     * PELRITECWrapper reports this to GDTTracker only when it is above zero. Nothing in this class
     * sets it.
     */
    public static int amount;

    /**
     * Re-initializes the SDK on every call with a setting built from SGVar plus the fixed partner
     * "linnyouyyb". It registers this class's callback, so the payment result reaches payCallBack.
     * It then starts the pay screen with payChannel "tencent" and a bundle holding the order under
     * "info" and the rebate.
     */
    public void pay(Context context, SGPayParam sgPayParam, int rebate) {
        payCallBack = sgPayParam.getPayCallback();
        PelriTecPayInfo payInfo = new PelriTecPayInfo();
        payInfo.setGoodsId(sgPayParam.getItemId());
        payInfo.setGoodsName(sgPayParam.getItemName());
        payInfo.setCount(sgPayParam.getItemCount());
        payInfo.setMoney(sgPayParam.getMoney().valueOfRMBFen().intValue());
        payInfo.setOrderId(sgPayParam.getOrderId());
        payInfo.setCallbackUrl(sgPayParam.getCallbackUrl());
        payInfo.setCallbackInfo(sgPayParam.getCallbackInfo());

        PelriTecGameSetting setting = new PelriTecGameSetting();
        setting.setGameId(SGVar.productId);
        setting.setSignKey(SGVar.signKey);
        setting.setPartner("linnyouyyb");
        setting.setSupportLogout(SGVar.isSupportLogout);
        // Orientation 1 is passed through unchanged; any other value, e.g. 0, becomes 2.
        if (SGVar.orientation == 1) {
            setting.setOrientation(1);
        } else {
            setting.setOrientation(2);
        }
        PelriTecGameSDK.getInstance().init((Activity) context, setting, callBack);
        Intent intent = new Intent(context, PelriTecPayActivity.class);
        intent.putExtra("payChannel", "tencent");
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", payInfo);
        bundle.putInt("rebate", rebate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
