/*
 * Keeps the Context passed to init in a lazily created singleton and starts the data-reporting
 * center, which uploads at most 10 entries every 30000 ms. SGWriteLogService reads the Context
 * back through getmContext, so nothing is logged to file before init has run.
 */
package com.pelritec.game;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.storage.SGDataCenter;

/**
 * 保存应用 Context，并启动数据上报
 */
public class SGCore {
    private static SGCore uniqueInstance = null;
    private Context mContext;

    public static SGCore instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGCore();
        }
        return uniqueInstance;
    }

    public void init(Context context, Bundle extBundle) {
        mContext = context;
        // A null bundle keeps whatever SGVar.extBundle already holds, which starts as an empty
        // Bundle.
        if (extBundle != null) {
            SGVar.extBundle = extBundle;
        }
        // 每次最多上传10条，每30秒一次
        SGDataCenter.getInstance().init(context, 10, 30000);
    }

    public Context getmContext() {
        return mContext;
    }
}
