/*
 * Holds a static flag that FloatingMagnetView.showFloatBall checks before showing the ball.
 */
package com.lorlenix.wygamesdk.init;

public class InitUtil {
    /**
     * 是否显示悬浮球，玩家选择隐藏后为 false
     */
    public static boolean isShowFloatBall = true;
}
