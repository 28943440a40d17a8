/*
 * Sends login and logout to PelriTecGameSDK. Before starting login it stores the game's listener
 * in a static field, so the result can be reported later. Each new login replaces the stored
 * listener.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.sdk.PelriTecGameSDK;

public class PELRITECUserManagerImpl implements SGUserManagerInf {
    /**
     * PELRITECWrapper 把登录、登出结果交给它
     */
    public static SGUserListenerInf userListener;

    @Override
    public void login(Activity activity, SGUserListenerInf listener) {
        userListener = listener;
        PelriTecGameSDK.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        // Logout leaves userListener as it is, so the listener from the last login stays in place
        // for the logout result.
        PelriTecGameSDK.getInstance().logout(activity);
    }
}
