/*
 * Shows a small clickable image in a system overlay window for as long as the service lives.
 * onCreate builds the view and adds it to the window manager, onDestroy removes it, and a tap
 * starts the main activity in a new task. The view and its layout parameters are kept in fields so
 * that onDestroy removes the same view instance that was added.
 */
package com.pelritec.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.FloatView;

/**
 * Keeps a floating button over other apps while the service runs. Tapping it opens
 * PelriTecMainActivity with "action" set to 1.
 */
public class PelriTecFloatService extends Service implements View.OnClickListener{

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowManagerParams = null;
    private FloatView floatView = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    @Override
    public void onDestroy() {
        // Removes the view that createFloatView added during onCreate, which the framework runs
        // before onDestroy.
        windowManager.removeView(floatView);
        super.onDestroy();
    }

    @SuppressLint("RtlHardcoded") 
    private void createFloatView() {
        // 创建浮窗及其坐标参数
        floatView = new FloatView(getApplicationContext());
        floatView.setOnClickListener(this);
        floatView.setImageResource(PelriTecResourceUtil.getDrawable(getApplicationContext(), "ly_user_center_selector"));
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // This is the shared PelriTecGameSDK.windowParams object, not a copy, so the type, flags and
        // position set below change it for every holder.
        windowManagerParams = PelriTecGameSDK.windowParams;
        // Picks the overlay window type by API level: levels 19 through 24 get TYPE_TOAST, while
        // levels below 19 and levels 25 and above get TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // API 19~24 使用 TYPE_TOAST
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST; 
        } else {
            // 其他版本使用 TYPE_PHONE
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        windowManagerParams.format = PixelFormat.RGBA_8888;
        // The window takes no focus, and touches outside the view pass through to the windows
        // beneath, so the app under the overlay keeps keyboard input and touch.
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT|TOP gravity, x=0 and y=0 put the view in the top-left corner of the screen,
        // sized to its content.
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置悬浮窗口位置与长宽数据
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatView, windowManagerParams);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this,PelriTecMainActivity.class);
        // NEW_TASK is required because a service context has no activity task to start into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", 1);
        startActivity(intent);
        
    }
}
