/*
 * Pelritec channel stub that initializes PELRITECWrapper with the created Activity when
 * SGGameProxyCommon.onCreate runs.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;

import com.pelritec.game.interf.SGActivityStubInf;

public class PELRITECActivityStubImpl implements SGActivityStubInf {
    @Override
    public void onCreate(Activity activity) {
        PELRITECWrapper.instance().init(activity);
    }
}
