/*
 * Hosts the H5 game in a full-screen WebView with JavaScript and DOM storage enabled, loading
 * AppConfig.JumpLink. On create it registers itself as SdkCommon.gameActivity and then calls
 * WyGame.login, so the sign-in dialog and float ball attach to this screen instead of the native
 * one. A static instance lets switchAccountNotify call into the page's JavaScript.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.common.SdkCommon;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * H5 游戏页，打开 AppConfig.JumpLink；它是玩家看到的界面，登录和悬浮球显示在它上面
 */
public class WebGameActivity extends Activity {
    /**
     * 切换账号时是否自动打开登录
     */
    public static boolean isAutoSwitchAccount = true;
    /**
     * The most recently created instance; onDestroy clears it only if it still points to the
     * activity being destroyed.
     */
    private static WebGameActivity sInstance;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(AppConfig.JumpLink);
        sInstance = this;
        WyActivityManager.getInstance().addActivity(this);
        // Must come before login, which shows its dialog on SdkCommon.gameActivity.
        SdkCommon.gameActivity = this;
        WyGame.login();
    }

    /**
     * 通知 H5 游戏页面账号正在切换
     */
    public static void switchAccountNotify() {
        if (sInstance != null) {
            // Runs the page's own switchAccountNotify function; with no live instance, nothing
            // happens.
            sInstance.mWebView.loadUrl("javascript:switchAccountNotify()");
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced sInstance, so it is cleared only while it
        // still points here.
        if (sInstance == this) {
            sInstance = null;
        }
        WyActivityManager.getInstance().removeActivity(this);
        mWebView.destroy();
        super.onDestroy();
    }
}
