/*
 * Builds a create-order request body from the payment info and posts it to the server's order
 * creation path through HttpUtils. The caller's observer receives the raw response body on the
 * main thread, or an error.
 */
package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.utils.HttpUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class PayModel implements Pay.Model {

    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> observer) {
        HttpUtils.post("/order/create", new ReqCreateOrderBody(paymentInfo), observer);
    }
}
