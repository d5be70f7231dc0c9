/*
 * Declares the view and presenter contract for a local pay panel. The view shows the platform
 * balance and messages, starts an Alipay payment for an order, reports success or failure, and
 * closes its activity. The presenter interface declares no methods.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.app.Activity;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;

/**
 * 支付面板的 View 与 Presenter 接口
 */
public interface LocalPay {

    interface View {
        void setPresenter(Presenter presenter);

        void showPlatformBalance(String platformBalance);

        void invokeAliPay(String mWyOrderId, ResultAlipayInitBody aliPayInitBody);

        void showMsg(String msg);

        void finishActivity();

        Activity getPayActivity();

        void paySuccess();

        void payFail(String msg);
    }

    interface Presenter {
    }
}
