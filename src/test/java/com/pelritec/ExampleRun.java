/*
 * Runs one full session of the example game: init, login, a 6-yuan fixed payment through the
 * Alipay button, an update check from version code 10, and exit, reading each answer with next()
 * so the printed lines come out in order.
 */
package com.pelritec;

import android.content.Intent;

import com.pelritec.game.SGFrameCore;
import com.pelritec.game.SGGameProxy;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (mvn -B test -Dtest=ExampleRun): plays the example game once against
 * the platform stand-in, under Robolectric, and the game prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().login(game, game);
        game.next();
        SGGameProxy.instance().payFixed(game, game.payParam("6"));
        // payFixed is expected to have started the pay screen; its intent is replayed into a real
        // activity.
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        PelriTecPayActivity screen = Robolectric.buildActivity(PelriTecPayActivity.class, payScreen).setup().get();
        screen.getWindow().getDecorView().findViewWithTag("zfb").performClick();
        game.next();
        // "10" is the version code the server compares against.
        SGFrameCore.instance().update("1001", "pelritec", "10", game);
        game.next();
        SGGameProxy.instance().exit(game, game);
        game.next();
    }
}
