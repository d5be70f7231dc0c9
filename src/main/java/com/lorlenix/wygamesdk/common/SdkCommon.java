/*
 * Holds the game activity that SDK screens attach to, plus a release helper that clears the float
 * ball, its sidebar and any open popup.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;

public class SdkCommon {
    /**
     * 调用 WyGame.init 的游戏 Activity
     */
    public static Activity gameActivity;

    /**
     * 移除 SDK 显示的悬浮球、侧边栏和弹窗
     */
    public static void release() {
        FloatingMagnetView.clearFloatBall();
        WyGameHandler.removePopup(false);
    }
}
