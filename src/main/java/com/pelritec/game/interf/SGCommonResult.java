/*
 * Callback for an operation's result, with or without an extra Bundle of data.
 */
package com.pelritec.game.interf;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;

public interface SGCommonResult {
    void onComplete(SGResult result);

    void onComplete(SGResult result, Bundle data);
}
