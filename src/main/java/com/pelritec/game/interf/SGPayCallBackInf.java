/*
 * Payment result callback that the game stores in SGPayParam.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGPayCallBackInf {
    void onPay(SGResult result);
}
