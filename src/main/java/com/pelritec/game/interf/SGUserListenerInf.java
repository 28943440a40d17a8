/*
 * Receives login and logout results; PELRITECUserManagerImpl stores the one passed to login.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGUserListenerInf {
    void onLogin(SGResult result);

    void onLogout(SGResult result);
}
