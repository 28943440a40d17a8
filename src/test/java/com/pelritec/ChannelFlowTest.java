/*
 * Drives the SDK through the example game and checks the channel flow: init fills SGVar from the
 * game's properties and saves channel ids, login answers with the server's token and starts the
 * float service, logout stops it, and the float button opens the user center whose logout button
 * reaches the game. Each test first reads the init line with next() so later lines belong to the
 * call under test.
 */
package com.pelritec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {

    @Test
    public void initTakesTheGamePropertiesAndAnswers1000() throws Exception {
        // A game built for Android 7 or later, where world-readable preferences throw.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        // The init result has an empty message, hence the trailing space.
        assertEquals("result 1000 ", game.next());
        // Product 1001 is expected to resolve to these five SGVar values, joined with "|" for one
        // comparison.
        assertEquals("pelritec|juwanwifi|ad77|child5|2.0.1", SGVar.channel + "|" + SGVar.partner + "|"
                + SGVar.advertiseId + "|" + SGVar.adChannelChildId + "|" + SGVar.version);
        // The ad ids are also saved in the juwanwifi.config preferences, which is where the
        // targetSdkVersion above matters.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("juwanwifi.config", 0);
        assertEquals("ad77/child5", prefs.getString("channelId", "") + "/" + prefs.getString("channelChildId", ""));

        // With product 9999 the same call is expected to give version 1.5.5 and channel pelritec,
        // so the values from 1001 don't stick.
        ExampleGame.launch("9999", ExampleGame.SIGN_KEY, true);
        assertEquals("1.5.5 pelritec", SGVar.version + " " + SGVar.channel);
    }

    @Test
    public void aChannelWithoutClassesKeepsThePelritecRoles() throws Exception {
        ExampleGame game = ExampleGame.launch("1002", ExampleGame.SIGN_KEY, true);
        // Product 1002 names channel abc, yet init and exit still go through the pelritec roles,
        // so exit falls back to the game's own dialog.
        assertEquals("abc", SGVar.channel);
        assertEquals("result 1000 ", game.next());
        SGGameProxy.instance().exit(game, game);
        assertEquals("exit: the game shows its own exit dialog", game.next());
    }

    @Test
    public void loginGivesTheServersTokenAndStartsTheFloatButton() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().login(game, game);
        String login = game.next();
        // The line is passed as the failure text so a mismatch shows the whole message.
        assertTrue(login, login.startsWith("login 1000 platform=pelritec&game=1001&token="));
        // The token ending the login message must be the one the SDK stores for the current user.
        assertTrue(login.endsWith(PelriTecGameSDK.getInstance().getUser().getToken()));
        // Login is expected to start PelriTecFloatService from the game activity.
        assertEquals(PelriTecFloatService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logoutAnswersAfterTheGamesConfig() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().login(game, game);
        game.next();
        SGGameProxy.instance().logout(game);
        assertEquals("logout 1000", game.next());
        // Logout stops that same service.
        assertEquals(PelriTecFloatService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());

        // With supportLogout false the same steps answer -990000 instead.
        game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, false);
        game.next();
        SGGameProxy.instance().login(game, game);
        game.next();
        SGGameProxy.instance().logout(game);
        assertEquals("logout -990000", game.next());
    }

    @Test
    public void floatButtonOpensTheUserCenterWhoseLogoutEndsInOnLogout() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        game.next();
        SGGameProxy.instance().login(game, game);
        game.next();
        // Creating the service directly runs its onCreate, which adds the button to the window
        // manager, found here through Robolectric's shadow.
        PelriTecFloatService service = Robolectric.buildService(PelriTecFloatService.class).create().get();
        WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService("window");
        FloatView floatView = (FloatView) ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(v -> v instanceof FloatView).findFirst().get();
        // The button's image must come from the ly_user_center_selector drawable.
        assertEquals(PelriTecResourceUtil.getDrawable(game, "ly_user_center_selector"),
                shadowOf(floatView.getDrawable()).getCreatedFromResId());

        floatView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The user center is opened with action 1.
        assertEquals(1, intent.getIntExtra("action", 0));
        // setup() runs the full lifecycle, so the uid text is already filled in.
        PelriTecMainActivity center = Robolectric.buildActivity(PelriTecMainActivity.class, intent).setup().get();
        TextView uid = center.findViewById(PelriTecResourceUtil.getId(center, "ly_user_uid"));
        assertEquals("用户ID：" + PelriTecGameSDK.getInstance().getUser().getUid(), uid.getText().toString());
        ((ViewGroup) uid.getParent()).getChildAt(1).performClick();
        // The logout button reaches the game's onLogout, and the screen then finishes.
        assertEquals("logout 1000", game.next());
        assertTrue(center.isFinishing());
    }
}
