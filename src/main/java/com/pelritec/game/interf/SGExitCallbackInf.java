/*
 * SGExiterInf.exit receives this so it can hand the exit back to the game.
 */
package com.pelritec.game.interf;

/**
 * 渠道没有退出界面时回调游戏，由游戏自己处理退出
 */
public interface SGExitCallbackInf {
    void onNo3rdExiterProvide();
}
