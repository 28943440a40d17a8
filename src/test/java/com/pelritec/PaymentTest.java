/*
 * Checks payment through the pay screen: fixed and rebate orders open PelriTecPayActivity, whose
 * zfb button goes to Alipay's PayTask and weixin to IpaynowPlugin, while the QR buttons open
 * ScancodeH5Activity with the order in its HTML. Both payment classes hold a static paid switch,
 * so a click answers a cancel until a test sets it.
 */
package com.pelritec;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.pelritec.game.SGGameProxy;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void unpaid() {
        PayTask.setPaid(false);
        IpaynowPlugin.setPaid(false);
    }

    private static PelriTecPayActivity payScreen(ExampleGame game) {
        // The pay screen is started for a result, so it is taken from that list and rebuilt as a
        // real activity.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PelriTecPayActivity.class, intent).setup().get();
    }

    private static void click(PelriTecPayActivity screen, String childChannel) {
        // Buttons are found by their tag, which is also the child channel passed on.
        screen.getWindow().getDecorView().findViewWithTag(childChannel).performClick();
    }

    @Test
    public void fixedPayOpensThePayScreenAndAlipayAnswersTheGame() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().payFixed(game, game.payParam("6"));
        PelriTecPayActivity screen = payScreen(game);
        // 6 yuan reaches the screen as 600.
        assertEquals(600, ((PelriTecPayInfo) screen.getIntent().getSerializableExtra("info")).getMoney());
        click(screen, "zfb");
        // Unpaid, Alipay answers with its cancel message.
        assertEquals("pay -990000 用户中途取消", game.next());
        PayTask.setPaid(true);
        click(screen, "zfb");
        // A second click on the same screen pays and answers with an empty message.
        assertEquals("pay 1000 ", game.next());
    }

    @Test
    public void unfixedPayAnswersUnknownAtOnce() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().payUnFixed(game, game.payParam("6"));
        // poll instead of next, because payUnFixed is expected to have answered before returning.
        assertEquals("pay -990001 unknown", game.lines.poll());
    }

    @Test
    public void rebatePayShowsTheRebateAndWeChatAnswersTheGame() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        // Paying through the charger with rebate 10 opens the screen with payChannel tencent.
        PELRITECCharger.getInstance().pay(game, game.payParam("6"), 10);
        PelriTecPayActivity screen = payScreen(game);
        assertEquals("tencent", screen.getIntent().getStringExtra("payChannel"));
        TextView rebate = screen.findViewById(PelriTecResourceUtil.getId(screen, "ly_pay_rebate"));
        assertEquals("返利：10", rebate.getText().toString());
        click(screen, "weixin");
        // WeChat's cancel arrives with its own trade-state message.
        assertEquals("pay -990000 交易状态:取消", game.next());
        IpaynowPlugin.setPaid(true);
        click(screen, "weixin");
        assertEquals("pay 1000 ", game.next());

        // Login and logout still answer after a payment.
        SGGameProxy.instance().login(game, game);
        assertTrue(game.next().startsWith("login 1000 "));
        SGGameProxy.instance().logout(game);
        assertEquals("logout 1000", game.next());
    }

    @Test
    public void qrButtonsOpenTheScanPageWithTheOrder() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().payFixed(game, game.payParam("6"));
        PelriTecPayActivity screen = payScreen(game);
        ShadowActivity shadow = shadowOf(screen);

        click(screen, "zfb_qr");
        // The scan page is started after the click returns, so the test waits for it.
        ExampleGame.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult alipay = shadow.getNextStartedActivityForResult();
        // Alipay's scan page is requested with code 1000.
        assertEquals(1000, alipay.requestCode);
        String html = alipay.intent.getStringExtra("payInfo");
        // The order fields appear URL-encoded in the codeUrl: "=" as %3D, "&" as %26 and the space
        // in "60 gems" as "+", e.g. total_fee%3D600.
        assertTrue(html, html.contains(PelriTecConstant.LY_ZFB_QR_URL + "?codeUrl=out_trade_no%3D"));
        assertTrue(html, html.contains("%26total_fee%3D600%26subject%3D60+gems\""));
        ScancodeH5Activity page = Robolectric.buildActivity(ScancodeH5Activity.class, alipay.intent).setup().get();
        // The page title is the Alipay scan text, and the WebView must hold exactly the same HTML.
        assertEquals("支付宝扫码支付", page.getTitle().toString());
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        click(screen, "weixin_qr");
        ExampleGame.await(() -> shadow.peekNextStartedActivityForResult() != null);
        String weixin = shadow.getNextStartedActivityForResult().intent.getStringExtra("payInfo");
        assertTrue(weixin, weixin.contains("/sdk/qrcode?codeUrl=weixin%3A%2F%2Fpay%2F"));
    }

    @Test
    public void aRefusedOrderAnswersTheOrderError() throws Exception {
        // A wrong sign key makes the order request fail, which reaches the game as a pay error
        // with the order-failure message.
        ExampleGame game = ExampleGame.launch("1001", "wrong-key", true);
        game.next();
        SGGameProxy.instance().payFixed(game, game.payParam("6"));
        click(payScreen(game), "zfb");
        assertEquals("pay -990000 订单生成失败，请稍后重试", game.next());
    }
}
