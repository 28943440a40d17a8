/*
 * Channel login and logout, reached through SGGameProxyCommon's login and logout.
 */
package com.pelritec.game.interf;

import android.app.Activity;

public interface SGUserManagerInf {
    void login(Activity activity, SGUserListenerInf listener);

    void logout(Activity activity);
}
