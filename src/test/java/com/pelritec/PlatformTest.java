/*
 * Exercises SGFrameCore calls against the local PlatformServer: platform uid files, pay method
 * changes, encryption info, update checks, server ids, orders, event logging, and the data
 * center's upload queue. Tests launched with "wrong-key" check that a refused request still
 * answers the game. started() consumes the init line so next() returns the answer to the call
 * under test.
 */
package com.pelritec;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.pelritec.game.SGFrameCore;
import com.pelritec.game.config.SGConfig;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.model.DCBean;
import com.pelritec.sdk.storage.SGDBDataCenter;
import com.pelritec.sdk.storage.SGDBHelper;
import com.pelritec.sdk.storage.SGDataCenter;
import com.pelritec.sdk.utils.SGUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private static ExampleGame started(String signKey) throws Exception {
        ExampleGame game = ExampleGame.launch("1001", signKey, true);
        game.next();
        return game;
    }

    @Test
    public void platformUidWritesOneLinePerPid() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        // A fresh uid each run so a line left by an earlier run can't satisfy the check.
        String uid = "u" + System.nanoTime();
        // pid is the first 16 hex characters of md5(uid + "_pelritec"), and cid the md5 of pid +
        // "_pelritec"; the file is expected to hold cid.
        String pid = SGUtils.md5(uid + "_pelritec").substring(0, 16);
        String cid = SGUtils.md5(pid + "_pelritec");
        // External storage when mounted, otherwise the app cache directory.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : game.getCacheDir();
        // The file name is the md5 of the literal "cid".
        File file = new File(dir, "pelritec/" + SGUtils.md5("cid") + ".txt");
        SGFrameCore.instance().getPlatformUid(uid);
        // The write happens off the test thread, so the test waits for the line.
        ExampleGame.await(() -> file.exists() && Files.readAllLines(file.toPath()).contains(cid));
        SGFrameCore.instance().getPlatformUid(uid);
        // A second call with the same uid gets half a second to write; the count then shows it
        // added no second line.
        Thread.sleep(500);
        assertEquals(1, Collections.frequency(Files.readAllLines(file.toPath()), cid));
    }

    @Test
    public void changePayMethodAnswersIsOkOrRefusal() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        // The open id is set before changePayMedth, and a success carries isOk "1" in the data
        // bundle.
        SGVar.meUser.setOpenId("open-7");
        SGFrameCore.instance().changePayMedth("u7", "pelritec", "1001", game);
        assertEquals("result 1000 ", game.next());
        assertEquals("1", game.data.getString("isOk"));

        game = started("wrong-key");
        SGFrameCore.instance().changePayMedth("u7", "pelritec", "1001", game);
        // With a wrong sign key the call answers -990000 with an empty message.
        assertEquals("result -990000 ", game.next());
    }

    @Test
    public void encryptionAnswersPlatformAndServer() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        SGFrameCore.instance().encryption(game);
        assertEquals("result 1000 ", game.next());
        // platform is md5("pelritec") and server is the base URL in use.
        assertEquals(SGUtils.md5("pelritec") + " " + SGConfig.BASE_URL, game.data.getString("platform") + " " + game.data.getString("server"));
    }

    @Test
    public void updateComparesVersionCodes() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        SGFrameCore.instance().update("1001", "pelritec", "10", game);
        // Version code 10 against the server's 20 gives an update with the apk URL, and at holds a
        // positive number.
        assertEquals("update true 20 " + SGConfig.BASE_URL + "/download/1001_20.apk", game.next());
        assertTrue(Long.parseLong(game.updateInfo.getAt()) > 0);
        // Asking with 20 itself gives no update but the same code and URL.
        SGFrameCore.instance().update("1001", "pelritec", "20", game);
        assertEquals("update false 20 " + SGConfig.BASE_URL + "/download/1001_20.apk", game.next());

        game = started("wrong-key");
        SGFrameCore.instance().update("1001", "pelritec", "10", game);
        // A refused check still answers, with no code or URL.
        assertEquals("update false null null", game.next());
    }

    @Test
    public void initServerKeepsTheServerId() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        SGFrameCore.instance().initServer(game, "s9", game);
        // initServer keeps the id in SGVar.serverId.
        assertEquals("result 1000 s9", game.next() + SGVar.serverId);
    }

    @Test
    public void getOrderAnswersTheServersNumberOrItsRefusal() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        SGFrameCore.instance().initServer(game, "s1", game);
        game.next();
        // With the right order key the server gives an order id, and channelRet is that id
        // prefixed with "pelritec_".
        SGFrameCore.instance().getOrder(game, "u9", "pelritec", null, "gem60", 600, "ext", ExampleGame.ORDER_KEY, "", game);
        assertEquals("result 1000 success", game.next());
        assertEquals("pelritec_" + game.data.getString("orderId"), game.data.getString("channelRet"));

        SGFrameCore.instance().getOrder(game, "u9", "pelritec", null, "gem60", 600, "ext", "wrong-key", "", game);
        // A wrong order key answers -991018 with the server's message.
        assertEquals("result -991018 order sign error", game.next());
    }

    @Test
    public void logEventReportsRegisterOnceAndTheOrdersCost() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        String uid = "r" + System.nanoTime();
        // Registration is tied to the current uid, so it is set first.
        SGVar.meUser.setUid(uid);
        SGFrameCore.instance().logEvent(game, "reportRegister", null);
        ExampleGame.await(() -> tracked().contains("MOBILEAPP_REGISTER"));
        // Only activateApp and MOBILEAPP_REGISTER are logged, and a flag under md5(uid) records
        // that registration was reported.
        assertEquals("[activateApp, MOBILEAPP_REGISTER]", tracked().toString());
        assertTrue(game.getSharedPreferences("logEventPref", Context.MODE_PRIVATE).getBoolean(SGUtils.md5(uid), false));

        SGFrameCore.instance().getOrder(game, uid, "pelritec", null, "gem60", 600, "ext", ExampleGame.ORDER_KEY, "", game);
        game.next();
        // The cost event takes the order id under "o".
        SGFrameCore.instance().logEvent(game, "reportAmount", Collections.singletonMap("o", game.data.getString("orderId")));
        // Moves the main looper's clock 10 seconds ahead so delayed work runs; the expected amount
        // 600 matches the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ExampleGame.await(() -> tracked().contains("MOBILEAPP_COST 600"));
    }

    private static List<String> tracked() {
        // Tracker events are read back from log messages under the GDTTracker tag.
        return ShadowLog.getLogsForTag("GDTTracker").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void dataCenterRowsStayUntilTheServerTakesThem() throws Exception {
        ExampleGame game = started(ExampleGame.SIGN_KEY);
        Context context = RuntimeEnvironment.getApplication();
        // Keeps the port so the server can be restarted where the SDK already points.
        int port = URI.create(SGConfig.BASE_URL).getPort();
        // With the server down, every upload fails.
        ExampleGame.server.stop();
        try {
            SGDataCenter center = SGDataCenter.getInstance();
            center.logActive(context);
            center.initServer(context);
            center.errLog(context, "boom");
            center.logRoleUpgrade(context, "hero", "3");
            center.logRoleCreate(context);
            // Five calls leave five rows in dcbean.
            assertEquals(5, SGDBDataCenter.queryRecent(new SGDBHelper(context), 10).length);
            center.startPost();
            Thread.sleep(500);
            // A failed post leaves all five rows in place.
            assertEquals(5, SGDBDataCenter.queryRecent(new SGDBHelper(context), 10).length);
        } finally {
            // Restarted in finally so later tests still reach a server.
            ExampleGame.server.start(port);
        }
        // Uploads are counted from here so only this test's rows are read.
        int before = ExampleGame.server.getUploaded().size();
        SGDataCenter.getInstance().startPost();
        // A successful post empties the table.
        ExampleGame.await(() -> SGDBDataCenter.queryRecent(new SGDBHelper(context), 10).length == 0);
        // Rows arrive in insertion order as func=... query strings with their own fields first.
        List<String> rows = ExampleGame.server.getUploaded().subList(before, before + 5);
        assertTrue(rows.get(0), rows.get(0).startsWith("func=logActive&"));
        assertTrue(rows.get(2), rows.get(2).startsWith("func=errLog&exception=boom&"));
        assertTrue(rows.get(3), rows.get(3).startsWith("func=logRoleUpgrade&roleName=hero&level=3&"));

        // A database that can't be opened loses the row but doesn't throw to the game.
        File file = context.getDatabasePath("pelritec_dc.db");
        // Replacing the file with a directory of the same name is how the open is made to fail.
        assertTrue(file.delete() && file.mkdirs());
        // Passes as long as this returns without throwing.
        SGDataCenter.getInstance().errLog(context, "lost");
    }
}
