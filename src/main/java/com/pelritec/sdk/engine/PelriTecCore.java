/*
 * Builds signed form requests for the SDK server's login and order endpoints. Each method puts its
 * fields into a JSON object, and post sends that as data together with sign, the md5 of data
 * followed by the game's signKey. The reply is parsed by SGFrameDataJson, and only the keys the
 * caller names are copied into the result Bundle. Both methods read the setting from
 * PelriTecGameSDK, so its init must have run first, or getSetting returns null and the call
 * throws.
 */
package com.pelritec.sdk.engine;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.SGFrameDataJson;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 服务器请求：data 为 JSON，sign = md5(data + signKey)；结果在请求线程回调
 */
public class PelriTecCore {
    private static PelriTecCore uniqueInstance = null;

    public static PelriTecCore instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PelriTecCore();
        }
        return uniqueInstance;
    }

    /**
     * 游客登录，成功时 info 带 uid 和 token
     */
    public void login(Context context, PelriTecDelegate.CommonResult result) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("game", PelriTecGameSDK.getInstance().getSetting().getGameId());
            jo.put("deviceId", SGDeviceUtils.getOpenUDID(context));
            jo.put("timestamp", SGUtils.timestamp());
            // After login, the caller reads uid and token from the returned Bundle.
            post(PelriTecConstant.LY_LOGIN_URL, jo, result, "uid", "token");
        } catch (JSONException e) {
            // A JSONException is reported at once on the caller's thread with code -1 and an empty
            // Bundle. The normal path instead answers later on the HTTP worker thread.
            result.onComplete(new PelriTecResult(-1, e.getMessage()), new Bundle());
        }
    }

    /**
     * 下单，成功时 info 带 orderId 和 payParam（含 poststr、tn 的 JSON 串）
     */
    public void getOrder(String payChannel, String childChannel, String orderType, PelriTecPayInfo payInfo,
                         PelriTecDelegate.CommonResult result) {
        try {
            PelriTecUser user = PelriTecGameSDK.getInstance().getUser();
            JSONObject jo = new JSONObject();
            jo.put("game", PelriTecGameSDK.getInstance().getSetting().getGameId());
            // Before any login, uid is sent as an empty string rather than left out.
            jo.put("uid", user == null ? "" : user.getUid());
            jo.put("payChannel", payChannel);
            jo.put("payChannelType", childChannel);
            jo.put("orderType", orderType);
            jo.put("goodsId", payInfo.getGoodsId());
            jo.put("goodsName", payInfo.getGoodsName());
            jo.put("count", payInfo.getCount());
            // money is PelriTecPayInfo's int in fen; for example, 6 yuan is sent as 600.
            jo.put("money", payInfo.getMoney());
            jo.put("cpOrderId", payInfo.getOrderId());
            jo.put("callbackUrl", payInfo.getCallbackUrl());
            jo.put("callbackInfo", payInfo.getCallbackInfo());
            jo.put("timestamp", SGUtils.timestamp());
            post(PelriTecConstant.LY_ORDER_URL, jo, result, "orderId", "payParam");
        } catch (JSONException e) {
            result.onComplete(new PelriTecResult(-1, e.getMessage()), new Bundle());
        }
    }

    private void post(String url, JSONObject jo, final PelriTecDelegate.CommonResult result, final String... keys) {
        // The exact string that is hashed is the one sent. For example, data {"game":"g1"} with
        // signKey k is signed as md5 of {"game":"g1"}k.
        String data = jo.toString();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("sign", SGUtils.md5(data + PelriTecGameSDK.getInstance().getSetting().getSignKey()));
        new SGHttpClient().postAsync(url, bundle, new SGHttpRequestDelegate() {
            @Override
            public void onComplete(SGResponseJson response) {
                SGFrameDataJson json = new SGFrameDataJson().init(response.bodyString(), true);
                Bundle info = new Bundle();
                // The requested keys are copied only when code is 1000; on failure or an
                // unparseable body, info stays empty. A key missing from data becomes an empty
                // string, and a nested object such as payParam becomes its JSON text.
                if (json.isOK()) {
                    for (String key : keys) {
                        info.putString(key, json.getString(key));
                    }
                }
                // This runs on SGHttpClient's worker thread, so a receiver that touches UI must
                // switch threads, as PelriTecGameSDK.login does.
                result.onComplete(new PelriTecResult(json.getResult().getCode(), json.getResult().getMsg()), info);
            }
        });
    }
}
