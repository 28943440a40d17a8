/*
 * Channel payment methods that SGGameProxyCommon passes payFixed and payUnFixed calls to.
 */
package com.pelritec.game.interf;

import android.content.Context;

import com.pelritec.game.model.SGPayParam;

public interface SGChargerInf {
    void payFixed(Context context, SGPayParam sgPayParam);

    void payUnFixed(Context context, SGPayParam sgPayParam);
}
