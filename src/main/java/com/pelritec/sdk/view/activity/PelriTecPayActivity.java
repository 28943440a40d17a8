/*
 * Lets the player pick how to pay for one order: onCreate reads the order and rebate from the
 * starting intent and fills three text views, and each button click builds a payment for the
 * button's tag and hands it the same order plus a bundle naming the channel. Tags starting with
 * "zfb" go to PelriTecZFB, the rest to PelriTecNOWPAY.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.payment.PelriTecNOWPAY;
import com.pelritec.sdk.payment.PelriTecZFB;
import com.pelritec.sdk.utils.PelriTecResourceUtil;

/**
 * 支付界面：显示商品、价格和返利，四个按钮的 tag 即子渠道（zfb、zfb_qr、weixin、weixin_qr）
 */
public class PelriTecPayActivity extends Activity {
    private PelriTecPayInfo payInfo;
    /**
     * Zero or less means no rebate; it also decides the orderType sent with every payment.
     */
    private int rebate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PelriTecResourceUtil.getLayout(this, "ly_pay"));
        // A start intent without "info" leaves this null and the next line throws.
        payInfo = (PelriTecPayInfo) getIntent().getSerializableExtra("info");
        rebate = getIntent().getIntExtra("rebate", 0);
        setText("ly_pay_goods", getString(PelriTecResourceUtil.getString(this, "ly_pay_goods"), payInfo.getGoodsName(), payInfo.getCount()));
        // Money is kept in the smallest unit, so dividing by 100.0 gives the shown price, e.g. 600
        // becomes 6.0.
        setText("ly_pay_price", getString(PelriTecResourceUtil.getString(this, "ly_pay_price"), payInfo.getMoney() / 100.0));
        // With no rebate the line is blanked rather than hidden.
        setText("ly_pay_rebate", rebate > 0 ? getString(PelriTecResourceUtil.getString(this, "ly_pay_rebate"), rebate) : "");
    }

    private void setText(String id, String text) {
        ((TextView) findViewById(PelriTecResourceUtil.getId(this, id))).setText(text);
    }

    /**
     * 布局中四个支付按钮的 onClick
     */
    public void onPayClick(View v) {
        String childChannel = (String) v.getTag();
        // A fresh payment object per click, so tapping again retries with a new one; a button
        // without a tag throws here.
        IPelriTecPayment payment = childChannel.startsWith("zfb") ? new PelriTecZFB() : new PelriTecNOWPAY();
        Bundle bundle = new Bundle();
        bundle.putString("payChannel", getIntent().getStringExtra("payChannel"));
        bundle.putString("payChannelType", childChannel);
        // "rebate" when this screen was opened with a positive rebate, otherwise "fixed".
        bundle.putString("orderType", rebate > 0 ? "rebate" : "fixed");
        payment.pay(this, payInfo, bundle, PelriTecGameSDK.getInstance().getCallBack());
    }
}
