/*
 * ImageView subclass used as the floating user-center button, with no behavior of its own.
 */
package com.pelritec.sdk.weight;

import android.content.Context;
import android.widget.ImageView;

/**
 * 悬浮按钮
 */
public class FloatView extends ImageView {
    public FloatView(Context context) {
        super(context);
    }
}
