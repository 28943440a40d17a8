/*
 * Turns resource names into ids at run time by asking the app's Resources, searching the host
 * app's own package, so SDK layouts, strings and views must be packaged into that app.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

/**
 * 按名字查资源 id，资源放在应用自己的包里
 */
public class PelriTecResourceUtil {
    public static int getString(Context context, String name) { return getIdentifier(context, name, "string"); }
    public static int getDrawable(Context context, String name) { return getIdentifier(context, name, "drawable"); }
    public static int getLayout(Context context, String name) { return getIdentifier(context, name, "layout"); }
    public static int getId(Context context, String name) { return getIdentifier(context, name, "id"); }

    /**
     * Android returns 0 when no resource of that name and type exists in the package.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
