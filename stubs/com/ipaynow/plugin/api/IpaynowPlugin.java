// Stand-in for the ipaynow payment plugin (a billing service, not rebuilt here). pay answers the
// receiver at once: unpaid (respCode "02", cancelled) unless a test's own call of setPaid(true)
// makes it answer "00".
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static boolean paid = false;
    private Context context;
    private IpaynowLoading loading;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading(context);
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Ignores orderInfo and opens no payment screen, unlike the ipaynow plugin, which starts its
     * own payment activity from the order text.
     */
    public void pay(String orderInfo) {
        if (loading != null) {
            loading.dismiss();
        }
        ResponseParams params = new ResponseParams();
        params.respCode = paid ? "00" : "02";
        params.respMsg = paid ? "" : "用户取消支付";
        receiver.onIpaynowTransResult(params);
    }
}
