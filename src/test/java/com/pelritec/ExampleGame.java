/*
 * A Robolectric activity playing the game side: launch starts the local PlatformServer once,
 * builds the activity and runs SGGameProxy's init and onCreate with a config, with this one object
 * as every callback. Each answer is printed and queued; tests read them in order with next(),
 * which keeps the main looper running, and read data and updateInfo for the extras of the latest
 * answer.
 */
package com.pelritec;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGMoney;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.server.PlatformServer;

import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * An example game: it starts the SDK as a game does and prints each callback as one line
 * ("init 1000 ", "login 1000 platform=...", ...), which it also queues for whoever plays it.
 */
public class ExampleGame extends Activity implements SGCommonResult, SGUserListenerInf, SGPayCallBackInf,
        SGExitCallbackInf, SGUpdateCallBackInf {
    /**
     * The key the PlatformServer checks signatures against; launching with any other key turns its
     * answers into refusals.
     */
    static final String SIGN_KEY = "game-sign-key";
    /**
     * Order key the server expects in getOrder requests.
     */
    static final String ORDER_KEY = "game-order-key";
    /**
     * Static and started only once, so later launches reuse it and its upload log.
     */
    static PlatformServer server;

    final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
    /**
     * Bundle from the latest onComplete, null after the one-argument form; volatile so a write
     * from any thread is seen by the test thread.
     */
    volatile Bundle data;
    volatile UpdateInfo updateInfo;

    /** Starts the platform stand-in on a free port once, and points the setting pelritec.server at it. */
    static ExampleGame launch(String productId, String signKey, boolean supportLogout) throws Exception {
        if (server == null) {
            server = new PlatformServer(SIGN_KEY, ORDER_KEY, 20);
            // start(0) binds a free port and returns it, which becomes the address in
            // pelritec.server.
            System.setProperty("pelritec.server", "http://127.0.0.1:" + server.start(0));
        }
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        SGGameConfig config = new SGGameConfig();
        config.setProductId(productId);
        config.setSignKey(signKey);
        config.setSupportLogout(supportLogout);
        config.setOrientation(1);
        // Init runs first, then the lifecycle onCreate is forwarded; the init answer lands in
        // lines as "result ...".
        SGGameProxy.instance().initWithConfig(game, config, game);
        SGGameProxy.instance().onCreate(game);
        return game;
    }

    /**
     * Builds a one-item order for "60 gems" priced in yuan, e.g. "6" shows up as 600 on the pay
     * screen.
     */
    SGPayParam payParam(String yuan) {
        SGPayParam param = new SGPayParam();
        param.setItemId("gem60");
        param.setItemName("60 gems");
        param.setItemCount(1);
        param.setMoney(new SGMoney(new BigDecimal(yuan)));
        // nanoTime keeps each order id distinct across calls.
        param.setOrderId("cp-" + System.nanoTime());
        param.setPayCallback(this);
        return param;
    }

    /** The next callback line, waiting for it while the main looper runs. */
    String next() throws Exception {
        // await only returns once the queue was seen non-empty.
        await(() -> !lines.isEmpty());
        return lines.poll();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Gives up after 10 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Running queued main-looper work is what delivers callbacks posted to the main
            // thread; the short sleep lets background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private void print(String line) {
        System.out.println("[game] " + line);
        lines.add(line);
    }

    /**
     * The short form passes null, so data is cleared on each such answer.
     */
    @Override public void onComplete(SGResult result) { onComplete(result, null); }
    @Override public void onComplete(SGResult result, Bundle data) {
        this.data = data;
        print("result " + result.getCode() + " " + result.getMsg());
    }
    @Override public void onLogin(SGResult result) { print("login " + result.getCode() + " " + result.getMsg()); }
    @Override public void onLogout(SGResult result) { print("logout " + result.getCode()); }
    @Override public void onPay(SGResult result) { print("pay " + result.getCode() + " " + result.getMsg()); }
    @Override public void onNo3rdExiterProvide() { print("exit: the game shows its own exit dialog"); }
    @Override public void onResult(UpdateInfo info) {
        updateInfo = info;
        print("update " + info.isUpdate() + " " + info.getCode() + " " + info.getUrl());
    }
}
