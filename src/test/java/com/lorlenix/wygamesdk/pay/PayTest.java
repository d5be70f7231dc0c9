/*
 * Drives the pay flow from WyGame.pay through PayActivity, starting from the game activity that
 * SdkTestSupport.startGame returns. pay places an order and turns the recorded start into a live
 * PayActivity; openPanel also waits for the pay methods to show. The helpers find views by
 * resource name, click and then drain the main looper, and read the URL last loaded into the pay
 * WebView, which is how the chosen method and coupon are checked.
 */
package com.lorlenix.wygamesdk.pay;

import static com.lorlenix.wygamesdk.SdkTestSupport.idle;
import static com.lorlenix.wygamesdk.SdkTestSupport.startGame;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured for real, so both coupon lists are laid out
public class PayTest {
    /**
     * Callback outcomes in arrival order, as ok: or fail: plus the message; the tests wait on its
     * size.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private PayActivity payActivity;

    @Before
    public void setUp() throws Exception {
        game = startGame("player1");
    }

    private void pay(String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setSubject("月卡");
        info.setRoleId("r1");
        info.setOrderAmount(amount);
        info.setUid(AppConfig.sCurrentUid);
        WyGame.pay(game, info, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                results.add("ok:" + s);
            }

            @Override
            public void onFail(String msg) {
                results.add("fail:" + msg);
            }
        });
        // Robolectric records rather than runs the start made from the game activity, so the
        // intent is built into an activity here. getNextStartedActivity takes the intent off the
        // queue, so each pay call consumes its own start.
        payActivity = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void openPanel(String amount) {
        pay(amount);
        // Orders are answered asynchronously; the wechat_ll row appearing shows that the panel was
        // filled.
        waitFor(() -> view("wechat_ll") != null);
    }

    private <T extends View> T view(String id) {
        return payActivity.findViewById(Utils.getIdentifier(id, "id"));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(String id) {
        view(id).performClick();
        // Draining queued main-thread work makes the click's effects visible to the next
        // assertion.
        idle();
    }

    private static String ticks(RecyclerView list) {
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ticks.add(list.getChildAt(i).findViewById(Utils.getIdentifier("wy_coupon_list_right_icon", "id")).getVisibility() == View.VISIBLE);
        }
        return ticks.toString();
    }

    private String payPageUrl() {
        // The WebView shadow only records the URL given to loadUrl; no page is fetched.
        return shadowOf((WebView) view("wy_web_pay_wv")).getLastLoadedUrl();
    }

    @Test
    public void payOpensPanelWithServerMethodsAndSendsDefaultCoupon() {
        openPanel("128");
        assertEquals("微信支付", text("wx_pay_tx"));
        assertEquals("支付宝", text("ali_pay_tx"));
        assertEquals("平台币", text("wy_platfrom_currency_tx"));
        assertEquals("银行卡", text("wy_other_pay_tx"));
        assertEquals("客服电话 400-000-0000", text("customer_service_phone_tv"));
        assertEquals("100 - 10元", text("wy_coupon_info_tv"));

        click("wechat_ll");
        // The order id differs from order to order, hence the digit pattern; c1 is the coupon the
        // panel showed by default.
        assertTrue(payPageUrl(), payPageUrl().matches(AppConfig.sServerUrl + "/pay\\?method=weixin_h5&order_id=\\d+&coupon_id=c1"));
        assertEquals(View.INVISIBLE, view("wy_web_pay_wv").getVisibility());

        click("wy_web_pay_close_tv");
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void refusedOrderAndUnreachableServerReachOnFail() throws Exception {
        // An empty amount is refused with the message asserted below, and PayActivity is expected
        // to close itself.
        pay("");
        waitFor(() -> !results.isEmpty());
        assertEquals("fail:订单金额不能为空", results.get(0));
        assertTrue(payActivity.isFinishing());

        // Port 0 takes a free loopback port. Once the try block closes the socket nothing listens
        // there, so the next order request cannot connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.sServerUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort();
        }
        pay("6");
        waitFor(() -> results.size() == 2);
        // A failed connection reaches onFail with the SDK's own message rather than a server
        // errmsg.
        assertEquals("fail:下单失败，请稍后重试", results.get(1));
    }

    @Test
    public void methodWithoutH5ShowsToastAndCouponToggleTakesCouponOff() {
        openPanel("128");
        click("wy_other_pay_ll");
        assertEquals("支付配置异常", ShadowToast.getTextOfLatestToast());

        // Toggling the coupon row takes the coupon off, so the coin URL must end at the order id
        // with no coupon_id.
        click("wy_coupon_select_ly");
        click("platfrom_currency_ll");
        assertTrue(payPageUrl(), payPageUrl().matches(".*/pay\\?method=coin_h5&order_id=\\d+"));
        assertEquals(View.VISIBLE, view("wy_web_pay_wv").getVisibility());
    }

    @Test
    public void couponListSplitsCouponsAndPickGoesWithPayment() {
        openPanel("128");
        click("wy_coupon_select_list_ly");
        assertEquals("可用代金券(2)", text("wy_coupon_select_list_use_tv"));
        assertEquals("不可用代金券(1)", text("wy_coupon_select_list_un_use_tv"));
        RecyclerView usable = view("wy_coupon_select_list_use_rv");
        RecyclerView unusable = view("wy_coupon_select_list_un_use_rv");
        assertEquals(2, usable.getChildCount());
        View unusableRow = unusable.getChildAt(0);
        assertEquals("满500元可用", ((TextView) unusableRow.findViewById(Utils.getIdentifier("wy_coupon_list_unable_info", "id"))).getText().toString());

        // The first usable coupon starts ticked, and rebinding every row must keep that tick.
        assertEquals("[true, false]", ticks(usable));
        usable.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals("[true, false]", ticks(usable));
        usable.getChildAt(1).performClick();
        idle();
        assertEquals("[false, true]", ticks(usable));
        click("back_login");
        assertFalse(view("wy_coupon_select_list_use_rv") != null);
        assertEquals("6 - 1元", text("wy_coupon_info_tv"));

        click("wechat_ll");
        // The coupon picked in the list replaces the default c1 in the payment.
        assertTrue(payPageUrl(), payPageUrl().endsWith("&coupon_id=c2"));
    }
}
