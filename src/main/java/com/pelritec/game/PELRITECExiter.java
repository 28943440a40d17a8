/*
 * Offers no exit dialog of its own: exit always hands control back through onNo3rdExiterProvide,
 * and has3rdExitView reports that none exists.
 */
package com.pelritec.game;

import android.app.Activity;

import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;

/**
 * 没有提供自定义退出式图，默认交给平台游戏自己处理退出游戏逻辑
 * 
 */
public class PELRITECExiter implements SGExiterInf {
	@Override
	public void exit(Activity activity, SGExitCallbackInf callBack) {
		// 没有提供自定义退出提示界面，默认游戏自行处理
		callBack.onNo3rdExiterProvide();
	}

	@Override
	public boolean has3rdExitView(Activity activity) {
		return false;
	}
}
