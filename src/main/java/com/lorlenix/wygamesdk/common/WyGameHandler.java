/*
 * Shows and closes the SDK's own screens on SdkCommon.gameActivity. These are a single centred
 * WebView popup kept in a static field, three account dialogs built by AccountStandIn, and calls
 * that close PayActivity, the float ball and the login view. It also holds the game's payment
 * callback between WyGame.pay and PayActivity. initPopup dismisses any earlier popup first, so at
 * most one exists at a time. When an account dialog closes, the float-ball sidebar is made visible
 * again.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.login.AccountStandIn;
import com.lorlenix.wygamesdk.pay.PayActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * SDK 内部页面的显示与关闭
 */
public class WyGameHandler {
    /**
     * 游戏的支付回调
     */
    public static IResult<String> sICallbackPay;
    public static boolean isReturnGame = false;
    /**
     * The open popup, or null once removePopup has run.
     */
    private static PopupWindow sPopupWindow;

    public static void removePayActivity() {
        // Finishes PayActivity through the activity list it joined in onCreate.
        WyActivityManager.getInstance().finishActivity(PayActivity.class);
    }

    public static void hideFloatBall() {
        FloatingMagnetView.hideFloatBall();
    }

    /**
     * 在游戏界面中央弹出网页，宽高为 0 时自适应
     */
    public static void initPopup(Context context, int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn) {
        // Dismissed first so the static field never loses track of a popup that is still visible.
        removePopup(false);
        FrameLayout layout = new FrameLayout(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // isAlpha makes both the page background and the popup background transparent; otherwise
        // both are white.
        webView.setBackgroundColor(isAlpha ? Color.TRANSPARENT : Color.WHITE);
        webView.loadUrl(url);
        layout.addView(webView);
        if (isShowCloseBtn) {
            TextView closeTv = new TextView(context);
            closeTv.setText("关闭");
            closeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePopup(false);
                }
            });
            layout.addView(closeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Only 0 is translated, to WRAP_CONTENT; any other value, for example 600, is used as
        // pixels, so ViewGroup constants such as MATCH_PARENT also pass straight through.
        sPopupWindow = new PopupWindow(layout, width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        sPopupWindow.setBackgroundDrawable(new ColorDrawable(isAlpha ? Color.TRANSPARENT : Color.WHITE));
        // 点击空白区域关闭
        sPopupWindow.setOutsideTouchable(isClickClose);
        // Focus follows isClickClose too: when true, the popup also takes key events such as back;
        // when false, touches outside it reach the game underneath.
        sPopupWindow.setFocusable(isClickClose);
        // Anchored to the game activity's decor view, so SdkCommon.gameActivity must already be
        // set by WyGame.init or WebGameActivity.
        sPopupWindow.showAtLocation(SdkCommon.gameActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing when no popup is open.
     */
    public static void removePopup(boolean isAnimation) {
        if (sPopupWindow != null) {
            sPopupWindow.dismiss();
            sPopupWindow = null;
        }
    }

    public static void showBindMobileFragment() {
        showAccountScreen("绑定手机", true, new AccountStandIn.InputListener() {
            @Override
            public boolean onInput(String phone) {
                // The returned value and the sidebar flag are always the same: true only for a
                // non-empty phone.
                FloatBallSidebarFrameLayout.isShowBingPhoneSuccess = !TextUtils.isEmpty(phone);
                return FloatBallSidebarFrameLayout.isShowBingPhoneSuccess;
            }
        });
    }

    public static void showChangePwdFragment() {
        showAccountScreen("修改密码", true, new AccountStandIn.InputListener() {
            @Override
            public boolean onInput(String password) {
                return !TextUtils.isEmpty(password);
            }
        });
    }

    /**
     * 强制实名（sRealNameCoerce 为 "1"）时不能关闭
     */
    public static void showRealNameFragment() {
        // Any value other than "1", including the initial empty string, leaves the dialog
        // cancelable.
        showAccountScreen("实名认证", !"1".equals(AppConfig.sRealNameCoerce), new AccountStandIn.InputListener() {
            @Override
            public boolean onInput(String name) {
                return !TextUtils.isEmpty(name);
            }
        });
    }

    /**
     * 账号页面关闭后重新显示侧边栏
     */
    private static void showAccountScreen(String title, boolean cancelable, AccountStandIn.InputListener onConfirm) {
        Dialog dialog = AccountStandIn.showDialog(SdkCommon.gameActivity, title, cancelable, onConfirm);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The sidebar is made visible again only if it is still attached; a sidebar
                // removed while the dialog was open is not re-added.
                if (FloatBallSidebarFrameLayout.get().isAdded()) {
                    FloatBallSidebarFrameLayout.get().setVisibility(true);
                }
            }
        });
    }

    public static void removeLoginView() {
        AccountStandIn.removeLogin();
    }
}
