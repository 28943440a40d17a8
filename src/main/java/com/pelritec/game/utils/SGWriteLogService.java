/*
 * Appends one timestamped line per call to pelritec_log.txt in the app's cache directory, using
 * the Context stored by SGCore.
 */
package com.pelritec.game.utils;

import android.content.Context;

import com.pelritec.game.SGCore;
import com.pelritec.sdk.utils.SGUtils;

import java.io.File;
import java.io.FileWriter;

/**
 * debug 模式下把日志追加到缓存目录的 pelritec_log.txt
 */
public class SGWriteLogService {
    private static SGWriteLogService uniqueInstance = null;

    public static SGWriteLogService getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGWriteLogService();
        }
        return uniqueInstance;
    }

    /**
     * synchronized stops concurrent calls on this single instance from mixing their lines. Calls
     * made before SGCore.init, or outside debug mode, write nothing.
     */
    public synchronized void writeLog(String log) {
        Context context = SGCore.instance().getmContext();
        if (!SGUtils.isDebug() || context == null) {
            return;
        }
        try {
            // Append mode keeps earlier lines. Any I/O error is printed, and that line is lost.
            FileWriter writer = new FileWriter(new File(context.getCacheDir(), "pelritec_log.txt"), true);
            writer.write(SGUtils.timestamp() + " " + log + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
