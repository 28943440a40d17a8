package com.pelritec;

import android.content.SharedPreferences;

import com.pelritec.game.model.SGVar;
import com.pelritec.game.pelritec.PELRITECCharger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {

    @Test
    public void initTakesTheGamePropertiesAndAnswers1000() throws Exception {
        ExampleGame game = ExampleGame.launch("1001", ExampleGame.SIGN_KEY, true);
        assertEquals("result 1000 ", game.next());
        assertEquals("pelritec|juwanwifi|ad77|child5|2.0.1", SGVar.channel + "|" + SGVar.partner + "|"
                + SGVar.advertiseId + "|" + SGVar.adChannelChildId + "|" + SGVar.version);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("juwanwifi.config", 0);
        assertEquals("ad77/child5", prefs.getString("channelId", "") + "/" + prefs.getString("channelChildId", ""));

        ExampleGame.launch("9999", ExampleGame.SIGN_KEY, true);
        assertEquals("1.5.5 pelritec", SGVar.version + " " + SGVar.channel);
    }
}
