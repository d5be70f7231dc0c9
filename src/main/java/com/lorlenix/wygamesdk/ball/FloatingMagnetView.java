/*
 * Keeps at most one float-ball ImageView for the whole process in a static field, tied to the
 * activity it was added to. showFloatBall reuses the ball for the same activity. For any other
 * activity it removes the old ball and adds a new 48dp view at the left edge, centred vertically.
 * Tapping the ball opens the FloatBallSidebarFrameLayout sidebar on that activity. The remove and
 * hide helpers touch the sidebar only when its isAdded reports true.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorlenix.wygamesdk.common.SdkCommon;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 游戏界面上的悬浮球，点击打开侧边栏 FloatBallSidebarFrameLayout
 */
public class FloatingMagnetView extends ImageView implements View.OnClickListener {
    /**
     * The single shared ball; null before the first showFloatBall and after clearFloatBall.
     */
    private static FloatingMagnetView sFloatBall;
    private final Activity mActivity;

    private FloatingMagnetView(Activity activity) {
        super(activity);
        mActivity = activity;
        // The drawable is looked up by name through Utils.getIdentifier rather than through a
        // generated R constant.
        setImageResource(Utils.getIdentifier("wy_iv_float_whale", "drawable"));
        setOnClickListener(this);
    }

    /**
     * 在 activity 上显示悬浮球（InitUtil.isShowFloatBall 为 false 时不显示）
     */
    public static void showFloatBall(Activity activity) {
        if (!InitUtil.isShowFloatBall) {
            return;
        }
        // A different activity, for example WebGameActivity taking over from the game screen, gets
        // a fresh ball after the one on the old activity is detached.
        if (sFloatBall == null || sFloatBall.mActivity != activity) {
            clearFloatBall();
            sFloatBall = new FloatingMagnetView(activity);
            int size = DeviceUtils.dip2px(48);
            // addContentView layers the ball over the activity's existing content, and the gravity
            // places it at the middle of the left edge.
            activity.addContentView(sFloatBall, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        // Needed when the ball is reused, since hideFloatBall only sets it to GONE.
        sFloatBall.setVisibility(VISIBLE);
    }

    /**
     * 隐藏悬浮球，显示中的侧边栏一起移除
     */
    public static void hideFloatBall() {
        // The sidebar is closed first, so hiding the ball never leaves the sidebar open on its
        // own.
        removeFloatBallSidebar();
        if (sFloatBall != null) {
            sFloatBall.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        FloatBallSidebarFrameLayout.get().showFloatBallDialog(mActivity);
    }

    /**
     * 移除悬浮球和侧边栏
     */
    public static void clearFloatBall() {
        removeFloatBallSidebar();
        if (sFloatBall != null) {
            ((ViewGroup) sFloatBall.getParent()).removeView(sFloatBall);
            sFloatBall = null;
        }
    }

    public static void removeFloatBallSidebar() {
        if (FloatBallSidebarFrameLayout.get().isAdded()) {
            FloatBallSidebarFrameLayout.get().onRemove();
        }
    }

    public static void hideFloatBallSidebar() {
        if (FloatBallSidebarFrameLayout.get().isAdded()) {
            FloatBallSidebarFrameLayout.get().setVisibility(false);
        }
    }

    /**
     * 侧边栏打开 url：已显示时刷新，否则在游戏界面打开
     */
    public static void initFloatBallSidebar(String url) {
        // The url is set on FloatBallSidebarFrameLayout before either branch runs; neither branch
        // takes a url argument.
        FloatBallSidebarFrameLayout.mqttOpenUrl = url;
        if (FloatBallSidebarFrameLayout.get().isAdded()) {
            FloatBallSidebarFrameLayout.get().refreshWebView();
        } else {
            // Opens on SdkCommon.gameActivity, which is the last activity set by WyGame.init or
            // WebGameActivity.
            FloatBallSidebarFrameLayout.get().showFloatBallDialog(SdkCommon.gameActivity);
        }
    }
}
