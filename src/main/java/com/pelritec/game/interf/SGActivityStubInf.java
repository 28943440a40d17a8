/*
 * Lets a channel hook the host Activity's creation; SGGameProxyCommon.onCreate calls it.
 */
package com.pelritec.game.interf;

import android.app.Activity;

public interface SGActivityStubInf {
    void onCreate(Activity activity);
}
