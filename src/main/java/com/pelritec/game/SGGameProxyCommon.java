/*
 * Passes the game's calls on to four replaceable roles: a user manager, a charger, an activity
 * stub and an exiter. The no-argument constructor wires in the pelritec implementations, and any
 * role can be swapped later through its setter. Each forwarding method uses whichever role is set
 * at the time of the call. initCallBack relays the channel's init result to the delegate given to
 * setInitCallBack. getLoginSuccString builds the query string sent after login, from SGVar globals
 * and the channel's login bundle.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.pelritec.PELRITECActivityStubImpl;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.game.pelritec.PELRITECUserManagerImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 各渠道共用的接口实现：游戏的调用都转给当前渠道的四个角色
 */
public class SGGameProxyCommon {
    private SGUserManagerInf userManager;
    private SGChargerInf charger;
    private SGActivityStubInf activityStub;
    private SGExiterInf exiter;
    private SGCommonResult initDelegate;

    /**
     * 默认使用 pelritec 渠道自己的实现
     */
    public SGGameProxyCommon() {
        // Uses a new pelritec user manager, the shared PELRITECCharger instance, a new activity
        // stub and a new exiter.
        this(new PELRITECUserManagerImpl(), PELRITECCharger.getInstance(), new PELRITECActivityStubImpl(), new PELRITECExiter());
    }

    public SGGameProxyCommon(SGUserManagerInf userManager, SGChargerInf charger,
                             SGActivityStubInf activityStub, SGExiterInf exiter) {
        this.userManager = userManager;
        this.charger = charger;
        this.activityStub = activityStub;
        this.exiter = exiter;
    }

    public void setInitCallBack(SGCommonResult delegate) { this.initDelegate = delegate; }
    public void setUserManager(SGUserManagerInf userManager) { this.userManager = userManager; }
    public void setCharger(SGChargerInf charger) { this.charger = charger; }
    public void setActivityStub(SGActivityStubInf activityStub) { this.activityStub = activityStub; }
    public void setExiter(SGExiterInf exiter) { this.exiter = exiter; }

    /**
     * 渠道初始化结果回调给游戏
     */
    public void initCallBack(SGResult result) {
        // With no delegate the result is dropped, so setInitCallBack must be called before the
        // channel reports init.
        if (initDelegate != null) {
            initDelegate.onComplete(result);
        }
    }

    /**
     * 登录成功后交给游戏服务器校验的字符串：platform、game 和渠道返回的各项，均做 URL 编码
     */
    public String getLoginSuccString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        try {
            // platform is SGVar.partner when SGVar.channel is exactly "mengbao"; otherwise it is
            // the channel lowercased with the English locale, so it does not depend on the device
            // locale. For example, channel "PELRITEC" gives platform=pelritec. SGVar.channel and
            // SGVar.productId must be set first, because a null here throws NullPointerException,
            // which is not caught.
            String platform = "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH);
            sb.append("platform=").append(URLEncoder.encode(platform, "UTF-8"));
            sb.append("&game=").append(URLEncoder.encode(SGVar.productId, "UTF-8"));
            // Each bundle entry is appended as &key=value in keySet order, and String.valueOf
            // turns a null value into the text null. For example, uid=42 and token "a b" add
            // &uid=42&token=a+b.
            for (String key : bundle.keySet()) {
                String value = String.valueOf(bundle.get(key));
                sb.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Each method below calls the role that is set at the moment of the call.
     */
    public void onCreate(Activity activity) { activityStub.onCreate(activity); }
    public void login(Activity activity, SGUserListenerInf listener) { userManager.login(activity, listener); }
    public void logout(Activity activity) { userManager.logout(activity); }
    public void payFixed(Context context, SGPayParam sgPayParam) { charger.payFixed(context, sgPayParam); }
    public void payUnFixed(Context context, SGPayParam sgPayParam) { charger.payUnFixed(context, sgPayParam); }
    public void exit(Activity activity, SGExitCallbackInf callBack) { exiter.exit(activity, callBack); }
}
