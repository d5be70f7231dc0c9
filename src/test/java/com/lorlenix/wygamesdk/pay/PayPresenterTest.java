/*
 * Checks how PayPresenter spreads a created order's pay_method list over the pay slots kept in
 * static AppConfig fields. answer builds the server reply with one method per name and hands it,
 * packed, to the presenter through a lambda in place of the order request. It then asserts that
 * the local pay panel was shown for order 9, and the tests read AppConfig afterwards.
 */
package com.lorlenix.wygamesdk.pay;

import static org.junit.Assert.assertEquals;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.server.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {
    private String shown;

    /** Runs PayPresenter on a server answer that lists pay methods by name. */
    private void answer(String... names) {
        StringBuilder methods = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // Entry i carries logo i and url i, so a value such as logo2 tells which list position
            // filled a slot.
            methods.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names[i]).append("\",\"logo\":\"logo").append(i)
                    .append("\",\"order_url\":\"url").append(i).append("\",\"type\":\"h5\"}");
        }
        final String json = "{\"status\":\"ok\",\"order\":{\"id\":\"9\",\"pay_method\":[" + methods + "]}}";
        Pay.View view = new Pay.View() {
            @Override
            public void setPresenter(Pay.Presenter presenter) {
            }

            @Override
            public PaymentInfo getPaymentInfo() {
                return new PaymentInfo();
            }

            @Override
            public void showLocalPayFragment(ResultCreateOrderBody body) {
                shown = body.getOrder().getId();
            }

            @Override
            public void showOrder(String orderId) {
            }

            @Override
            public void payFail(String msg) {
                shown = "fail";
            }
        };
        // The lambda calls onNext before returning, so the view callbacks have run by the
        // assertion below.
        new PayPresenter(view, (info, observer) -> observer.onNext(ResponseBody.create(null, GameServerStandIn.pack(json)))).start();
        assertEquals("9", shown);
    }

    @Test
    public void repeatedNameRefillsItsSlotAndClearsTheLaterImages() {
        // For A, B, A the third entry is expected to refill the first slot, and the second slot
        // keeps its text B but has its image emptied.
        answer("A", "B", "A");
        assertEquals("logo2", AppConfig.sWxPayImageUrl);
        assertEquals("url2", AppConfig.sWxPayH5Url);
        assertEquals("", AppConfig.sAliPayImageUrl);
        assertEquals("B", AppConfig.sAliPayText);
    }

    @Test
    public void methodsAfterTheFourthWithNewNamesAreSkipped() {
        answer("A", "B", "C", "D", "E");
        assertEquals("logo0", AppConfig.sWxPayImageUrl);
        assertEquals("logo2", AppConfig.sPlatfromCurrencyPayImageUrl);
        assertEquals("D", AppConfig.sOtherPayText);
        assertEquals("logo3", AppConfig.sOtherPayImageUrl);
    }
}
