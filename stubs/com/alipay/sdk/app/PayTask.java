// Stand-in for Alipay's PayTask (a billing service, not rebuilt here). It answers in Alipay's
// documented result text: unpaid (6001, cancelled by the user) unless a test's own call of
// setPaid(true) makes it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores showLoading and opens no Alipay screen, unlike Alipay's PayTask, whose pay blocks
     * until the user finishes paying.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
