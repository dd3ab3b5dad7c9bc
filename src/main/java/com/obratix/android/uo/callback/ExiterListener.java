/*
 * Tells the game how an exit request ended, depending on whether the channel shows its own exit
 * screen.
 */
package com.obratix.android.uo.callback;

public interface ExiterListener {
    /**
     * 渠道的退出界面确认退出
     */
    public void onExit();

    /**
     * 渠道没有退出界面 由游戏自己询问玩家
     */
    public void onNo3rdExiterProvide();
}
