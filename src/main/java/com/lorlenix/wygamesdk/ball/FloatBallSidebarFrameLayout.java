/*
 * Shows a frameless, non-cancelable dialog fragment whose main content is a WebView, and turns the
 * special URLs that page navigates to into native SDK actions. get() hands out one lazily created
 * shared instance, and showFloatBallDialog shows it. onCreateView then inflates an
 * orientation-specific layout, initView sizes the web container and wires clicks, initWebview
 * installs the URL interceptor and a JavaScript bridge, and refreshWebView loads the page. Static
 * flags carry state to and from other SDK classes: the bind-phone pair is consumed in
 * setVisibility, isBackEnable gates the orientation handler, and mqttOpenUrl is a one-shot start
 * page. onRemove dismisses the dialog, clears the shared instance and destroys the WebView.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ApkInfoUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UrlParse;
import com.lorlenix.wygamesdk.utils.UrlTools;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.view.CommonDialog;

/**
 * Implements View.OnClickListener so that one onClick method can dispatch every tap on the panel's
 * controls by view id.
 */
public class FloatBallSidebarFrameLayout extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout mDrawerLayout;
    private LinearLayout mWxLoginProgressLy;
    private LinearLayout mLyFloatBall;
    private ImageView sFloatBallCloseIv;
    private ImageView sFloatBallDisplayIv;
    private LinearLayout mLySharkShow;
    private RelativeLayout mFloatBallCloseLy;
    private ImageView sSharkShowCloseIv;
    private ImageView sFloatBallErrorIv;
    private RelativeLayout floatWebViewLy;
    /**
     * WeChat API handle, created and registered again each time the page asks for a WeChat login.
     */
    private IWXAPI api;
    /**
     * Set when the page opens the bind-phone flow; setVisibility(true) reads it and clears it when
     * the panel is shown again.
     */
    public static boolean isShowBingPhone = false;
    /**
     * Read only in setVisibility; when it and isShowBingPhone are both true, the page is reloaded
     * on reshow.
     */
    public static boolean isShowBingPhoneSuccess = false;


    /**
     * volatile so that the double-checked locking in get() never publishes a half-built instance
     * to another thread.
     */
    private static volatile FloatBallSidebarFrameLayout mInstance = null;
    private WebView webView;
    private ProgressBar mPogressBar;
    /**
     * Set by onReceivedError for main-frame failures and consumed by the next onPageFinished,
     * which resets it to false.
     */
    private boolean isNetError = false;
    /**
     * Set to false when a WeChat login request is sent; while false, an orientation change does
     * not remove the panel.
     */
    public static boolean isBackEnable = true;
    /**
     * One-shot start URL: refreshWebView loads it in place of the configured page and then empties
     * it, so later refreshes use the normal URL.
     */
    public static String mqttOpenUrl = "";
    /**
     * Host activity recorded by showFloatBallDialog; used as the context for the confirmation
     * dialogs created here.
     */
    public Activity mActivity;

    public FloatBallSidebarFrameLayout() {
    }


    /**
     * 获取单例引用
     */
    public static FloatBallSidebarFrameLayout get() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads from both creating one.
        if (mInstance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (mInstance == null) {
                    mInstance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return mInstance;
    }

    /**
     * show
     */
    public void showFloatBallDialog(Activity activity) {
        // Shows mInstance rather than this, so callers should obtain the object through get();
        // after onRemove clears mInstance, get() builds a fresh one.
        if (activity != null) {
            mActivity = activity;
            mInstance.show(activity.getFragmentManager(), "pay");
            // Back presses and outside taps cannot dismiss the dialog; it closes only through the
            // explicit close paths, which route through FloatingMagnetView.
            mInstance.setCancelable(false);
        } else {
            ToastUtils.showLong("个人中心参数异常,检测到空值参数");
            L.e("个人中心参数异常，检测到空值参数");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view =  null;
        // Picks the portrait or the landscape layout resource by the current orientation; initView
        // then looks up the same view ids in either one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(Utils.getIdentifier("wy_activity_float_ball_sidebar_portrait", "layout"), container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(Utils.getIdentifier("wy_activity_float_ball_sidebar", "layout"), container, false);
        }
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Uses a different enter/exit animation style per orientation, applied to the dialog
            // window after it exists.
            getDialog().getWindow().getAttributes().windowAnimations = Utils.getIdentifier("FragmentDialogDownUpAnimation", "style");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getDialog().getWindow().getAttributes().windowAnimations = Utils.getIdentifier("FragmentDialogAnimation", "style");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a transparent theme, so only the inflated layout is visible over the game.
        setStyle(STYLE_NO_FRAME, Utils.getIdentifier("TransparentTheme", "style"));
    }


    private void initView(View view) {
        mDrawerLayout = (RelativeLayout) view.findViewById(Utils.getIdentifier("drawer_layout", "id"));
        mWxLoginProgressLy = (LinearLayout) view.findViewById(Utils.getIdentifier("float_ball_wx_login_progress_ll", "id"));
        mLyFloatBall = (LinearLayout) view.findViewById(Utils.getIdentifier("ly_float_ball", "id"));
        mLySharkShow = (LinearLayout) view.findViewById(Utils.getIdentifier("ly_shark_show", "id"));
        mFloatBallCloseLy = (RelativeLayout) view.findViewById(Utils.getIdentifier("ly_float_ball_close", "id"));
        sFloatBallCloseIv = (ImageView) view.findViewById(Utils.getIdentifier("float_ball_close_iv", "id"));
        sFloatBallDisplayIv = (ImageView) view.findViewById(Utils.getIdentifier("float_ball_display_iv", "id"));
        sSharkShowCloseIv = (ImageView) view.findViewById(Utils.getIdentifier("ly_shark_show_close_iv", "id"));
        sFloatBallErrorIv = (ImageView) view.findViewById(Utils.getIdentifier("float_ball_error_Iv", "id"));
        mPogressBar = (ProgressBar) view.findViewById(Utils.getIdentifier("float_ball_progress", "id"));
        floatWebViewLy = (RelativeLayout) view.findViewById(Utils.getIdentifier("wy_float_web_view_ly", "id"));

        // In landscape the configured size becomes the panel width, while in portrait the same
        // value becomes its height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = floatWebViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            int centerWidth = 0;
            // Size source precedence: AppConfig first, then the saved preference; Integer.parseInt
            // throws on a non-numeric string.
            if (!TextUtils.isEmpty(AppConfig.sFloatH5Width)) {
                centerWidth = Integer.parseInt(AppConfig.sFloatH5Width);
            } else if (!TextUtils.isEmpty(SharedPrefUtils.getInstance().getString("sFloatH5Width"))) {
                centerWidth = Integer.parseInt(SharedPrefUtils.getInstance().getString("sFloatH5Width"));
            }
            // A missing value, or the value "0", falls back to 420 dp; for example "360" gives
            // dip2px(360) pixels.
            if(centerWidth==0){centerWidth = 420;}
            params.width = DeviceUtils.dip2px(centerWidth);
            floatWebViewLy.setLayoutParams(params);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = floatWebViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            int centerWidth = 0;
            if (!TextUtils.isEmpty(AppConfig.sFloatH5Width)) {
                centerWidth = Integer.parseInt(AppConfig.sFloatH5Width);
            } else if (!TextUtils.isEmpty(SharedPrefUtils.getInstance().getString("sFloatH5Width"))) {
                centerWidth = Integer.parseInt(SharedPrefUtils.getInstance().getString("sFloatH5Width"));
            }
            if(centerWidth==0){centerWidth = 420;}
            // Portrait applies the same dp value as the panel height rather than the width.
            params.height = DeviceUtils.dip2px(centerWidth);
            floatWebViewLy.setLayoutParams(params);
        }

        // initWebview must run before refreshWebView, which needs webView to load into.
        initWebview(view);
        refreshWebView();

        // All clickable views share this fragment as listener, and onClick tells them apart by id.
        mWxLoginProgressLy.setOnClickListener(this);
        mLySharkShow.setOnClickListener(this);
        mFloatBallCloseLy.setOnClickListener(this);
        sFloatBallCloseIv.setOnClickListener(this);
        sFloatBallDisplayIv.setOnClickListener(this);
        sSharkShowCloseIv.setOnClickListener(this);
        sFloatBallErrorIv.setOnClickListener(this);
    }

    private void initWebview(View view) {

        webView = (WebView) view.findViewById(Utils.getIdentifier("float_ball_wv", "id"));
        // JavaScript must be on both for the page itself and for the WyGameSdk bridge registered
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        //无缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);  //垂直方向上的滚动条显示
        webView.setHorizontalScrollBarEnabled(true); //水平方向上的滚动条显示
        //    <---------------------------------------- Js交互 start------------------------------------------->
        webView.addJavascriptInterface(new jsInterface(Utils.getContext()), "WyGameSdk");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage lets the page keep localStorage data that HTML5 pages commonly rely on.
        webView.getSettings().setDomStorageEnabled(true); // 设置适应Html5 的一些方法
        webView.requestFocus(View.FOCUS_DOWN);

        //  <---------------------------------------- Js交互 end------------------------------------------->

        webView.setWebViewClient(new WebViewClient() {

            // Checks each navigation against URL patterns from string resources; returning true
            // cancels the navigation after the native action, while unmatched URLs fall through to
            // the default handling.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean sValue = false;
                // Exact match: asks for confirmation and, only on confirm, removes the panel,
                // notifies the logout listener and H5 game, then switches account if auto-switch
                // is on.
                if (url.equals(Utils.getString(Utils.getIdentifier("switch_account_url", "string")))) {                     //webview 切换账号
                    //显示切换账号弹窗
                    CommonDialog sCommonDialog = new CommonDialog(mActivity, true, Utils.getIdentifier("my_dialog", "style"), Utils.getString(Utils.getIdentifier("wy_switch_account_hint", "string")), new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                FloatingMagnetView.removeFloatBallSidebar();
                                if (WyGame.sSwitchAccountListener != null) {
                                    WyGame.sSwitchAccountListener.onLogout();
                                    if (!TextUtils.isEmpty(AppConfig.JumpLink) && AppConfig.isH5Game) {
                                        WebGameActivity.switchAccountNotify();
                                    }
                                }
                                if (WebGameActivity.isAutoSwitchAccount) {
                                    WyGame.switchAccount();
                                }

                            }
                            dialog.dismiss();
                        }
                    });
                    sCommonDialog.setPositiveButton(Utils.getString(Utils.getIdentifier("wy_game_confirm", "string")))
                            .setNegativeButton(Utils.getString(Utils.getIdentifier("wy_game_cancel", "string")))
                            .setTitle(Utils.getString(Utils.getIdentifier("wy_is_switch_account", "string")))
                            .show();
                    sValue = true;
                } else if (url.equals(Utils.getString(Utils.getIdentifier("re_login_url", "string")))) {                   //webview 重新登录
                    // Unlike the switch-account URL, re-login acts at once with no confirmation
                    // dialog.
                    finishActivity();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("bind_phone_url", "string")))) {             //webview 绑定手机号
                    // Flag lets setVisibility reload the page when the panel comes back after the
                    // bind-phone screen.
                    isShowBingPhone = true;
                    // Hides rather than removes the panel, so it can be shown again when the bind
                    // or password screen finishes.
                    FloatingMagnetView.hideFloatBallSidebar();
                    WyGameHandler.showBindMobileFragment();
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("change_password_url", "string")))) {       //webview 修改密码
                    FloatingMagnetView.hideFloatBallSidebar();
                    WyGameHandler.showChangePwdFragment();
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("call_phone_url", "string")))) {            //webview 拨打电话
                    // The number is whatever follows the prefix, so a URL made of the prefix plus
                    // "12345" dials 12345.
                    String phoneNumber = url.substring(Utils.getString(Utils.getIdentifier("call_phone_url", "string")).length());
                    Utils.callPhone(phoneNumber);
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("open_other_url", "string")))) {              //webview 打开网页(浏览器)
                    // The whole URL is decoded before the prefix length is cut off; either way the
                    // remainder is opened in an external browser.
                    String s = Utils.decodeText(url);
                    String downloadUrl = s.substring(Utils.getString(Utils.getIdentifier("open_other_url", "string")).length());
                    if (s.contains(".apk")) {
                        Utils.openUrlToWeb(downloadUrl);
                    } else {
                        Utils.openUrlToWeb(downloadUrl);
                    }
                    sValue = true;
                } else if (url.equals(Utils.getString(Utils.getIdentifier("app_back", "string"))) || url.equals(Utils.getString(Utils.getIdentifier("app_close", "string")))) {      //webview 返回游戏  || 关闭WebView
                    FloatingMagnetView.removeFloatBallSidebar();
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("app_wx_login", "string")))) {               //webview 微信登录
                    // Text after the prefix goes through GzipUtils.getGzipBaseData to yield the
                    // app id; an empty result shows an error toast instead.
                    String wqAppId = url.substring(Utils.getString(Utils.getIdentifier("app_wx_login", "string")).length());
                    AppConfig.wxAppId = GzipUtils.getGzipBaseData(wqAppId);
                    //判断有没有配置wxAppId
                    if (!TextUtils.isEmpty(AppConfig.wxAppId)) {
                        api = WXAPIFactory.createWXAPI(Utils.getContext(), AppConfig.wxAppId, false);
                        api.registerApp(AppConfig.wxAppId);
                        final boolean wxAppInstalled = api.isWXAppInstalled();
                        if (!wxAppInstalled) {
                            ToastUtils.showLong("您的设备未安装微信客户端");
                        } else {
                            // Shows the login progress overlay, makes it ignore taps and blocks
                            // orientation-driven removal until onResume hides the overlay again.
                            mWxLoginProgressLy.setVisibility(View.VISIBLE);
                            mWxLoginProgressLy.setOnClickListener(null);
                            isBackEnable = false;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        }
                    } else {
                        ToastUtils.showLong("微信参数异常");
                    }
                    sValue = true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {          //URL Scheme拉起微信/支付宝
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("wy_copy_text", "string")))) {             //复制文本
                    try {
                        ClipboardManager cm = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        String copyText = url.substring(Utils.getString(Utils.getIdentifier("wy_copy_text", "string")).length());
                        // Only text containing "http" is URL-decoded before copying; other text is
                        // copied exactly as it appears after the prefix.
                        if (copyText.contains("http")) {
                            copyText = Utils.decodeText(copyText);
                        }
                        ClipData mClipData = ClipData.newPlainText("Label", copyText);
                        cm.setPrimaryClip(mClipData);
                        ToastUtils.showShort("复制成功");
                    } catch (Exception e) {
                        L.e("copy text error");
                    }
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("app_wx_share", "string")))) {
                    //调用SDK内微信的分享功能
                    UrlTools.urlResolveToClick(url);
                    sValue = true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {                                        //qq跳转
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    sValue = true;
                } else if (Utils.getString(Utils.getIdentifier("return_game", "string")).endsWith(url)) {               //刷新H5悬浮球页面
                    refreshWebView();
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("wy_click_close_web_view", "string")))) { //打开或关闭弹窗
                    // action=close removes the popup; otherwise width and height are read in dp
                    // (missing means 0), shade_close=1 enables close-on-outside-tap, and the panel
                    // is replaced by the popup only when a url parameter is present.
                    int width = 0, height = 0;
                    Uri uri = Uri.parse(url);
                    String popupUrl = UrlParse.getUriParam(uri, "url");
                    String action = UrlParse.getUriParam(uri, "action");
                    boolean isAlpha = UrlParse.getUriParam(uri, "is_alpha").equals("1");
                    boolean isShowCloseBtn = UrlParse.getUriParam(uri, "close_button").equals("1");
                    boolean isClickClose = false;//点击空白区域是否关闭
                    // The close action returns straight after removePopup; it ignores the size and
                    // url parameters.
                    if (action.equals("close")) {
                        WyGameHandler.removePopup(false);
                    } else {
                        if (!TextUtils.isEmpty(UrlParse.getUriParam(uri, "width"))) {
                            width = DeviceUtils.dip2px(Integer.parseInt(UrlParse.getUriParam(uri, "width")));
                        } else {
                            width = 0;
                        }
                        if (!TextUtils.isEmpty(UrlParse.getUriParam(uri, "height"))) {
                            height = DeviceUtils.dip2px(Integer.parseInt(UrlParse.getUriParam(uri, "height")));
                        } else {
                            height = 0;
                        }

                        if (!TextUtils.isEmpty(UrlParse.getUriParam(uri, "shade_close"))) {
                            isClickClose = UrlParse.getUriParam(uri, "shade_close").equals("1");
                        }
                        if (!TextUtils.isEmpty(popupUrl)) {
                            FloatingMagnetView.removeFloatBallSidebar();
                            WyGameHandler.initPopup(Utils.getContext(), width, height, Utils.decodeText(popupUrl), isClickClose, isAlpha, isShowCloseBtn);
                        }
                    }
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("wy_click_open_center", "string")))) {     //H5打开游戏中心
                    Uri uri = Uri.parse(url);
                    String openUrl = UrlParse.getUriParam(uri, "url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        // The url parameter is decoded and passed to FloatingMagnetView to open
                        // the centre page; without it nothing happens, though the navigation is
                        // still consumed.
                        FloatingMagnetView.initFloatBallSidebar(Utils.decodeText(openUrl));
                    }
                    sValue = true;
                } else if(url.startsWith(Utils.getString(Utils.getIdentifier("wy_click_open_real_name", "string")))){      //Webview 回到实名窗口
                    Uri uri = Uri.parse(url);
                    // The force parameter is stored in AppConfig before the real-name screen is
                    // shown.
                    AppConfig.sRealNameCoerce = UrlParse.getUriParam(uri, "force");
                    WyGameHandler.showRealNameFragment();
                    sValue = true;
                } else if (url.startsWith(Utils.getString(Utils.getIdentifier("wy_click_open_xxbox", "string")))) {
                    Uri uri = Uri.parse(url);
                    String activity = UrlParse.getUriParam(uri, "activity");
                    String packageName = UrlParse.getUriParam(uri, "package_name");
                    // A launch intent is built only when the target package is installed;
                    // otherwise nothing happens and the navigation is still consumed.
                    Intent it = ApkInfoUtils.isApkInstalled(Utils.getContext(), packageName) ? Utils.getContext().getPackageManager().getLaunchIntentForPackage(packageName) : null;
                    if (it != null) {
                        // The target gets an "sdkData" bundle holding the requested activity name,
                        // an isSdkOpen=true marker and this app's package name.
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", activity);
                        bundle.putBoolean("isSdkOpen", true);
                        it.setAction(Intent.ACTION_MAIN);
                        it.addCategory("start");
                        bundle.putString("package_name", Utils.getContext().getPackageName());
                        it.putExtra("sdkData", bundle);
                        startActivity(it);
                    }
                    sValue = true;
                } else {
                    // Unmatched URLs get the default WebViewClient result, so the WebView loads
                    // them itself.
                    sValue = super.shouldOverrideUrlLoading(view, url);
                }
                return sValue;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Progress shows on each page start and is hidden in onPageFinished whether the
                // load failed or not.
                mPogressBar.setVisibility(View.VISIBLE);
            }

            // 页面加载完成的时候
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPogressBar.setVisibility(View.GONE);
                // A main-frame error recorded during the load swaps the WebView for the error
                // image; the flag is reset so the next load starts clean.
                if (!isNetError) {
                    sFloatBallErrorIv.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    isNetError = false;
                    sFloatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count; a failed image or script does not trigger the
                // error view.
                if (request.isForMainFrame()) {
                    isNetError = true;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Ids are resolved at run time through Utils.getIdentifier, so an if-chain is used instead
        // of a switch on constant ids.
        if (v.getId() == Utils.getIdentifier("float_ball_close_iv", "id") || v.getId() == Utils.getIdentifier("ly_float_ball_close", "id")) {

            finishActivity();

        } else if (v.getId() == Utils.getIdentifier("float_ball_display_iv", "id")) {

            hideFloatBallLy();

        } else if (v.getId() == Utils.getIdentifier("ly_shark_show_close_iv", "id")) {

            // Hides the panel and turns the float ball off by clearing InitUtil.isShowFloatBall
            // before hiding it.
            FloatingMagnetView.hideFloatBallSidebar();
            InitUtil.isShowFloatBall = false;
            WyGameHandler.hideFloatBall();

        } else if (v.getId() == Utils.getIdentifier("float_ball_error_Iv", "id")) {

            // Tapping the error image retries the page load.
            refreshWebView();
        }

    }

    /**
     * 隐藏悬浮球
     */

    private void hideFloatBallLy() {
        // The ball layout is hidden before the prompt is shown; cancel makes it visible again,
        // while confirm turns the float ball off.
        mLyFloatBall.setVisibility(View.GONE);
        CommonDialog sCommonDialog = new CommonDialog(mActivity, true, Utils.getIdentifier("my_dialog", "style"), Utils.getString(Utils.getIdentifier("wy_shark_phone_show_float", "string")), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    InitUtil.isShowFloatBall = false;
                    WyGameHandler.hideFloatBall();
                } else {
                    mLyFloatBall.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        sCommonDialog.setPositiveButton(Utils.getString(Utils.getIdentifier("wy_game_confirm", "string")))
                .setNegativeButton(Utils.getString(Utils.getIdentifier("wy_game_cancel", "string")))
                .setTitle(Utils.getString(Utils.getIdentifier("wy_warm_prompt", "string")))
                .show();
    }

    /**
     * 重新加载WebView
     */
    public void refreshWebView() {

        // Source precedence: the one-shot mqttOpenUrl, then AppConfig.sFloatH5Url, then the saved
        // preference; with none available, the error image is shown and nothing loads.
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            webView.loadUrl(mqttOpenUrl);
            mqttOpenUrl = "";
        } else {
            String openUrl = "";
            if (!TextUtils.isEmpty(AppConfig.sFloatH5Url)) {
                openUrl = AppConfig.sFloatH5Url;
            } else if (!TextUtils.isEmpty(SharedPrefUtils.getInstance().getString("sFloatH5Url"))) {
                openUrl = SharedPrefUtils.getInstance().getString("sFloatH5Url");
            } else {
                mPogressBar.setVisibility(View.GONE);
                sFloatBallErrorIv.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                return;
            }
            //拼接URL
            int landscape;
            // landscape=1 when the screen is wider than tall, otherwise 2, so a square screen also
            // reports 2.
            if (DeviceUtils.getScreenWidth() > DeviceUtils.getScreenHeight()) {
                landscape = 1;
            } else {
                landscape = 2;
            }
            // Chooses the joining character by whether a query exists; for example, "center"
            // becomes "center?token=abc&landscape=1" and "center?x=1" becomes
            // "center?x=1&token=abc&landscape=2".
            if (openUrl.contains("?")) {
                openUrl = openUrl + "&token=" + AppConfig.sCurrentToken + "&landscape=" + landscape;
            } else {
                openUrl = openUrl + "?token=" + AppConfig.sCurrentToken + "&landscape=" + landscape;
            }
            webView.loadUrl(openUrl);
        }

    }

    /**
     * 屏幕方向改变时关闭侧边栏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout and panel size are fixed at creation for one orientation, so rotation removes the
        // panel, except while a WeChat login is pending.
        if (isBackEnable) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    /**
     * Bridge object reached from page script as WyGameSdk; its methods run on the WebView's
     * JavaBridge thread, not the UI thread.
     */
    class jsInterface {
        private Context mContext;

        public jsInterface(Context context) {
            this.mContext = context;
        }


        @JavascriptInterface
        public boolean isApkInstall(String packageName) {
            // Lets the page ask whether a package is installed on the device.
            return ApkInfoUtils.isApkInstalled(Utils.getContext(), packageName);
        }

        @JavascriptInterface
        public String getUid() {
            // Returns the current user id held in AppConfig, or whatever value is stored there.
            return AppConfig.sCurrentUid;
        }

        /**
         * WebView支付
         */
        @JavascriptInterface
        public void wyPay(String paymentInfoJs) {
            // Parses the page's JSON into ReqCreateOrderBody and copies its order fields and user
            // id into PaymentInfo; missing parts leave fields unset, and any exception is only
            // printed.
            PaymentInfo paymentInfo;
            try {
                paymentInfo = new PaymentInfo();
                ReqCreateOrderBody reqCreateOrderBody = JsonUtils.jsonToObject(paymentInfoJs, ReqCreateOrderBody.class);
                if (reqCreateOrderBody != null) {
                    if (reqCreateOrderBody.getOrder() != null) {
                        paymentInfo.setServerId(reqCreateOrderBody.getOrder().getServer());
                        paymentInfo.setSubject(reqCreateOrderBody.getOrder().getItem());
                        paymentInfo.setSubjectId(reqCreateOrderBody.getOrder().getItem_id());
                        paymentInfo.setRoleId(reqCreateOrderBody.getOrder().getRole_id());
                        paymentInfo.setRoleLevel(reqCreateOrderBody.getOrder().getRole_level());
                        paymentInfo.setRoleName(reqCreateOrderBody.getOrder().getRole_name());
                        paymentInfo.setCpBillNo(reqCreateOrderBody.getOrder().getCp_order_id());
                        paymentInfo.setOrderAmount(reqCreateOrderBody.getOrder().getAmount());
                        paymentInfo.setExtraInfo(reqCreateOrderBody.getOrder().getCp_extra_info());
                    }
                    if (reqCreateOrderBody.getUser() != null) {
                        paymentInfo.setUid(reqCreateOrderBody.getUser().getId());
                    }
                }
                // Payment runs against the fragment's activity; success shows a toast and removes
                // the panel, while failure only shows a toast.
                WyGame.pay(getActivity(), paymentInfo, new IResult<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ToastUtils.showShort("支付成功");
                        String finalPayCallBack = String.format("javascript:wyPay_Callback('%s')", s);
                        FloatingMagnetView.removeFloatBallSidebar();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        ToastUtils.showShort("支付失败");
                        String finalPayCallBack = String.format("javascript:wyPay_Callback('%s')", failMsg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 关闭悬浮球侧边栏
     */
    private void finishActivity() {
        // Closes the panel through FloatingMagnetView instead of dismissing the dialog directly.
        FloatingMagnetView.removeFloatBallSidebar();
    }

    /**
     * 设置侧边栏的显示状态
     */
    public void setVisibility(boolean isShow) {
        // Showing makes the drawer visible and, after a bind-phone round trip, reloads only when
        // the success flag is set; the bind flag is cleared either way.
        if (isShow) {
            mDrawerLayout.setVisibility(View.VISIBLE);
            if (isShowBingPhone) {
                if (isShowBingPhoneSuccess) {
                    refreshWebView();
                }
                isShowBingPhone = false;
            }

        } else {
            mDrawerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses dismissAllowingStateLoss so dismissal also works after state has been saved, clears the
     * shared instance so get() builds a new one, then destroys this instance's WebView, which
     * cannot be used afterwards.
     */
    public void onRemove() {
        if (mInstance != null) {
            try {
                mInstance.dismissAllowingStateLoss();
                mInstance = null;
            } catch (Exception e) {
                L.e("dismiss e");
            }
        }
        webView.removeAllViews();
        webView.destroy();//销毁该WebView
    }

    @Override
    public void onResume() {
        // Returning to this screen, for example from the WeChat app, hides the login progress
        // overlay shown when the request was sent.
        super.onResume();
        if (mWxLoginProgressLy != null) {
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }


}
