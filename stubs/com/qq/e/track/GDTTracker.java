// Stand-in for the GDT ad tracker (an ad service, not rebuilt here): it only logs each event
// under the tag "GDTTracker".
package com.qq.e.track;

import android.content.Context;
import android.util.Log;

public class GDTTracker {
    public static void activateApp(Context context) {
        Log.i("GDTTracker", "activateApp");
    }

    public static void logEvent(Context context, String event) {
        Log.i("GDTTracker", event);
    }

    public static void logEvent(Context context, String event, int value) {
        Log.i("GDTTracker", event + " " + value);
    }
}
