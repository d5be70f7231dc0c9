/*
 * Robolectric tests for the float ball sidebar. Each test starts a game signed in as player1, then
 * taps the float ball, the last child of the content view, to open the sidebar. It then drives the
 * sidebar's WebView by feeding URLs straight into the WebViewClient's shouldOverrideUrlLoading.
 * The results are checked through dialogs, started intents, toasts, popups and AppConfig state.
 * The switch-account listener records each call in calls, so tests can count sign-outs.
 */
package com.lorlenix.wygamesdk.ball;

import static com.lorlenix.wygamesdk.SdkTestSupport.idle;
import static com.lorlenix.wygamesdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.pay.PayActivity;
import com.lorlenix.wygamesdk.server.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    /**
     * Events are kept in order and asserted through toString, for example [logout, logout].
     */
    private final List<String> calls = new ArrayList<>();
    private Activity game;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Every test starts from reset SDK state, signed in as player1.
        game = startGame("player1");
        // Each switch-account callback appends logout, so the number of entries counts how often
        // the SDK signed out.
        WyGame.sSwitchAccountListener = () -> calls.add("logout");
    }

    private void openSidebar() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The float ball is expected to be the last view added to the content frame; clicking it
        // opens the sidebar.
        content.getChildAt(content.getChildCount() - 1).performClick();
        idle();
        // The sidebar's WebView is cached so that open can reach its client.
        webView = sidebarView("float_ball_wv");
    }

    private <T extends View> T sidebarView(String id) {
        // Views are found by resource name inside the sidebar fragment's view, the same way the
        // SDK looks up its own ids.
        return FloatBallSidebarFrameLayout.get().getView().findViewById(Utils.getIdentifier(id, "id"));
    }

    private String link(String name) {
        // Sidebar link URLs are string resources, so tests build them by name instead of
        // hard-coding them.
        return Utils.getString(Utils.getIdentifier(name, "string"));
    }

    private boolean open(String url) {
        // The client is called directly, as the WebView would call it on navigation. The return
        // value says whether the client handled the URL itself.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    private String pageUrl() {
        // This is the page URL the sidebar is expected to load: the float H5 URL with the current
        // token and landscape=2 appended.
        return AppConfig.sFloatH5Url + "?token=" + AppConfig.sCurrentToken + "&landscape=2";
    }

    private Intent nextStarted() {
        // Pops the next intent started on the application, or null when none is left; each call
        // consumes one.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into the dialog's EditText and presses the positive button, as a user would in the
     * sign-in or phone dialogs.
     */
    private void confirm(AlertDialog dialog, String input) {
        ((EditText) shadowOf(dialog).getView()).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * After startGame, the uid is player1 and the token is non-empty. The sidebar must then load
     * the page URL carrying that token.
     */
    @Test
    public void initSignsInShowsBallAndTapOpensSidebarOnPageWithToken() {
        assertEquals("player1", AppConfig.sCurrentUid);
        assertFalse(AppConfig.sCurrentToken.isEmpty());
        openSidebar();
        assertTrue(FloatBallSidebarFrameLayout.get().isAdded());
        assertEquals(pageUrl(), shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The close icon only removes the sidebar. The close in the shake hint also hides the ball,
     * leaving the last content child GONE, and clears InitUtil.isShowFloatBall.
     */
    @Test
    public void closeIconRemovesSidebarAndShakeHintCloseHidesBallWithIt() {
        openSidebar();
        sidebarView("float_ball_close_iv").performClick();
        idle();
        assertFalse(FloatBallSidebarFrameLayout.get().isAdded());

        openSidebar();
        sidebarView("ly_shark_show_close_iv").performClick();
        idle();
        assertFalse(FloatBallSidebarFrameLayout.get().isAdded());
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        assertFalse(InitUtil.isShowFloatBall);
    }

    /**
     * Hiding the ball asks first. Cancel keeps the ball visible and the flag true. Sure removes
     * the sidebar and clears the flag, without finishing the game activity.
     */
    @Test
    public void hideBallButtonAsksThenHidesOnlyTheBall() {
        openSidebar();
        sidebarView("float_ball_display_iv").performClick();
        ShadowDialog.getLatestDialog().findViewById(Utils.getIdentifier("wy_common_dialog_cancel", "id")).performClick();
        idle();
        assertEquals(View.VISIBLE, sidebarView("ly_float_ball").getVisibility());
        assertTrue(InitUtil.isShowFloatBall);

        sidebarView("float_ball_display_iv").performClick();
        ShadowDialog.getLatestDialog().findViewById(Utils.getIdentifier("wy_common_dialog_sure", "id")).performClick();
        idle();
        assertFalse(game.isFinishing());
        assertFalse(FloatBallSidebarFrameLayout.get().isAdded());
        assertFalse(InitUtil.isShowFloatBall);
    }

    @Test
    public void withoutPageUrlErrorIconShowsAndTapRetries() {
        // The page URL is saved so it can be restored for the retry.
        String url = AppConfig.sFloatH5Url;
        AppConfig.sFloatH5Url = "";
        // The wy_game_sdk preferences are cleared too, so the test starts with no stored values.
        game.getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        openSidebar();
        assertEquals(View.VISIBLE, sidebarView("float_ball_error_Iv").getVisibility());
        // With no URL, the WebView never loads anything.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        AppConfig.sFloatH5Url = url;
        // The assertion follows the click with no idle, so the retry must load at once with the
        // restored URL.
        sidebarView("float_ball_error_Iv").performClick();
        assertEquals(pageUrl(), shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * A failed subresource must not hide the page. Only a main-frame error leaves the WebView GONE
     * and the error icon VISIBLE once onPageFinished runs.
     */
    @Test
    public void onlyAFailedPageShowsErrorIcon() {
        openSidebar();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, request(false), null);
        client.onPageFinished(webView, pageUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, sidebarView("float_ball_error_Iv").getVisibility());

        // The main-frame failure is a name-resolution error, reported with WebView's host lookup
        // error code.
        client.onReceivedError(webView, request(true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        client.onPageFinished(webView, pageUrl());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, sidebarView("float_ball_error_Iv").getVisibility());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // A minimal request: the main frame points at the page URL, anything else at a logo under
        // the server URL, and the remaining fields are fixed.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(mainFrame ? AppConfig.sFloatH5Url : AppConfig.sServerUrl + "/logo.png");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Runs switch account, re-login, phone binding and real-name links in sequence on one
     * signed-in game.
     */
    @Test
    public void accountLinks() {
        openSidebar();
        // The switch link is handled by the client and asks for confirmation. Sure signs out once,
        // clears the uid and closes the sidebar, after which the sign-in dialog takes player2.
        assertTrue(open(link("switch_account_url")));
        ShadowDialog.getLatestDialog().findViewById(Utils.getIdentifier("wy_common_dialog_sure", "id")).performClick();
        idle();
        assertEquals("[logout]", calls.toString());
        assertFalse(FloatBallSidebarFrameLayout.get().isAdded());
        assertEquals("", AppConfig.sCurrentUid);
        confirm(latestAlert(), "player2");
        assertEquals("player2", AppConfig.sCurrentUid);

        openSidebar();
        // Re-login signs out without a confirmation dialog, adding a second logout before player3
        // signs in.
        open(link("re_login_url"));
        assertEquals("[logout, logout]", calls.toString());
        assertEquals("", AppConfig.sCurrentUid);
        confirm(latestAlert(), "player3");

        openSidebar();
        open(link("bind_phone_url"));
        // While the phone dialog is open the drawer is hidden. Confirming a number marks binding
        // as successful, shows the drawer again and reloads the page.
        assertEquals(View.GONE, sidebarView("drawer_layout").getVisibility());
        // The token changes before confirming, so the reload is checked against the current token
        // through pageUrl.
        AppConfig.sCurrentToken = "refreshed";
        confirm(latestAlert(), "13800000000");
        assertTrue(FloatBallSidebarFrameLayout.isShowBingPhoneSuccess);
        assertEquals(View.VISIBLE, sidebarView("drawer_layout").getVisibility());
        assertEquals(pageUrl(), shadowOf(webView).getLastLoadedUrl());

        // With force=1 the real-name dialog cannot be dismissed: the back key leaves it showing,
        // and its negative button is GONE.
        open(link("wy_click_open_real_name") + "?force=1");
        Dialog realName = latestAlert();
        realName.onBackPressed();
        assertTrue(realName.isShowing());
        assertEquals(View.GONE, latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * Covers links that leave the SDK: the dialer, the browser, the clipboard, another installed
     * app and a payment client scheme.
     */
    @Test
    public void outsideLinks() {
        openSidebar();
        // The number follows the call link directly and becomes a tel: URI for ACTION_DIAL.
        open(link("call_phone_url") + "10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The target URL is percent-encoded in the link and must arrive decoded in the browser
        // intent.
        open(link("open_other_url") + "https%3A%2F%2Fexample.com%2Fa%3Fb%3D1");
        assertEquals("https://example.com/a?b=1", nextStarted().getDataString());

        open(link("wy_copy_text") + "WY2026");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WY2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        PackageInfo box = new PackageInfo();
        box.packageName = "com.example.box";
        shadowOf(game.getPackageManager()).installPackage(box);
        // A link to an installed package is reported as handled, yet no started intent is
        // recorded.
        assertTrue(open(link("wy_click_open_xxbox") + "?package_name=com.example.box&activity=Main"));
        assertNull(nextStarted());

        // checkActivities(true) makes startActivity fail for intents that no activity resolves, so
        // the weixin: link reaches the install-check toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(open("weixin://wap/pay?prepayid=1"));
        assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Covers links that change windows: opening a centre URL in the sidebar and returning, a popup
     * web window, closing it with action=close, and app_back closing the sidebar.
     */
    @Test
    public void windowLinks() {
        openSidebar();
        String centre = AppConfig.sServerUrl + "/center?tab=game";
        open(link("wy_click_open_center") + "?url=" + centre);
        assertEquals(centre, shadowOf(webView).getLastLoadedUrl());
        open(link("return_game"));
        assertEquals(pageUrl(), shadowOf(webView).getLastLoadedUrl());

        // width=300 gives a popup DeviceUtils.dip2px(300) wide with wrap-content height, and
        // shade_close=1 comes with an outside-touchable popup. Opening it also removes the
        // sidebar.
        open(link("wy_click_close_web_view") + "?url=https%3A%2F%2Fexample.com%2F&width=300&close_button=1&shade_close=1");
        assertFalse(FloatBallSidebarFrameLayout.get().isAdded());
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(DeviceUtils.dip2px(300), popup.getWidth());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, popup.getHeight());
        assertTrue(popup.isOutsideTouchable());
        open(link("wy_click_close_web_view") + "?action=close");
        assertFalse(popup.isShowing());

        openSidebar();
        open(link("app_back"));
        assertFalse(FloatBallSidebarFrameLayout.get().isAdded());
    }

    /**
     * The link's tail is built by GameServerStandIn.pack. Handling it must set AppConfig.wxAppId
     * to wx0123, and then the WeChat install check shows its toast.
     */
    @Test
    public void weChatLoginWithoutWeChatInstalled() {
        openSidebar();
        assertTrue(open(link("app_wx_login") + GameServerStandIn.pack("wx0123")));
        assertEquals("wx0123", AppConfig.wxAppId);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsBridgeGivesUidAndStartsPay() {
        openSidebar();
        // The page's JavaScript reaches the SDK through an interface registered under the name
        // WyGameSdk.
        FloatBallSidebarFrameLayout.jsInterface bridge = (FloatBallSidebarFrameLayout.jsInterface) shadowOf(webView).getJavascriptInterface("WyGameSdk");
        assertEquals("player1", bridge.getUid());

        // The JSON carries order and user objects. wyPay must turn amount, role_id and the user id
        // into a PaymentInfo passed to PayActivity under the paymentInfo extra.
        bridge.wyPay("{\"order\":{\"item\":\"月卡\",\"amount\":\"30\",\"role_id\":\"r9\"},\"user\":{\"id\":\"player1\"}}");
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PaymentInfo info = pay.getParcelableExtra("paymentInfo");
        assertEquals("30", info.getOrderAmount());
        assertEquals("r9", info.getRoleId());
        assertEquals("player1", info.getUid());
    }
}
