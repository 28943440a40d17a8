/*
 * Shows the signed-in user's id on the user-center screen and logs out from its button, looking up
 * layout, view and string ids by name through PelriTecResourceUtil.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.utils.PelriTecResourceUtil;

/**
 * 用户中心：由悬浮按钮打开（"action" 为 1），显示当前用户和注销按钮
 */
public class PelriTecMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PelriTecResourceUtil.getLayout(this, "ly_user_center"));
        PelriTecUser user = PelriTecGameSDK.getInstance().getUser();
        TextView uid = (TextView) findViewById(PelriTecResourceUtil.getId(this, "ly_user_uid"));
        // The string resource is a format with one slot for the uid; with no current user the slot
        // gets an empty string instead of throwing.
        uid.setText(getString(PelriTecResourceUtil.getString(this, "ly_user_uid"), user == null ? "" : user.getUid()));
    }

    /**
     * 布局中注销按钮的 onClick
     */
    public void onLogoutClick(View v) {
        // Logout gets this activity as its context, and the screen closes right after; the game
        // learns the result through its own logout callback.
        PelriTecGameSDK.getInstance().logout(this);
        finish();
    }
}
