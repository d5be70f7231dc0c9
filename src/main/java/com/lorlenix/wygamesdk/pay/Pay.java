/*
 * Contract for the payment flow. PayActivity is the View: it builds PayPresenter with a PayModel
 * and calls start. The Model's createOrder sends its result to an Observer of ResponseBody. The
 * View offers showLocalPayFragment, showOrder and payFail as the outcomes.
 */
package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 支付流程：Model 向服务器下单，Presenter 解析应答，View 展示支付面板
 */
public interface Pay {

    interface Presenter {
        void start();
    }

    interface View {
        void setPresenter(Presenter presenter);

        PaymentInfo getPaymentInfo();

        void showLocalPayFragment(ResultCreateOrderBody resultCreateOrderBody);

        void showOrder(String orderId);

        void payFail(String msg);
    }

    interface Model {
        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> observer);
    }
}
