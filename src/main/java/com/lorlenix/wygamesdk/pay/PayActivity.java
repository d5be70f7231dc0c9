/*
 * Hosts the payment panel. onCreate inflates the layout by name, registers with WyActivityManager
 * so that WyGameHandler.removePayActivity can finish it, builds PayPresenter and calls start. Both
 * show methods add a LocalPayFragment into content_fl with the order body (or null), the order id
 * and the PaymentInfo. payFail reports to the game's stored callback and then closes the page.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * 支付页：创建订单后在 content_fl 上显示支付面板
 */
public class PayActivity extends Activity implements Pay.View {
    private Pay.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("wy_activity_pay", "layout"));
        WyActivityManager.getInstance().addActivity(this);
        // The new presenter is not kept here. mPresenter is set on the next line only if the
        // PayPresenter constructor calls setPresenter; otherwise start throws
        // NullPointerException.
        new PayPresenter(this, new PayModel());
        mPresenter.start();
    }

    @Override
    public void setPresenter(Pay.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        // Reads the PaymentInfo that WyGame.pay stored under the same key; returns null if the
        // activity was started without it.
        return getIntent().getParcelableExtra("paymentInfo");
    }

    @Override
    public void showLocalPayFragment(ResultCreateOrderBody resultCreateOrderBody) {
        // The id is taken from the order, so a body with a null order fails here.
        showPayFragment(resultCreateOrderBody, resultCreateOrderBody.getOrder().getId());
    }

    @Override
    public void showOrder(String orderId) {
        // Used when only an order id is known; the fragment receives a null order body.
        showPayFragment(null, orderId);
    }

    private void showPayFragment(ResultCreateOrderBody resultCreateOrderBody, String orderId) {
        Bundle bundle = new Bundle();
        // The Bundle keys come from string resources looked up by name, so the fragment must read
        // them through the same resources.
        bundle.putSerializable(Utils.getString(Utils.getIdentifier("wy_order_info", "string")), resultCreateOrderBody);
        bundle.putString(Utils.getString(Utils.getIdentifier("wy_order_id", "string")), orderId);
        bundle.putParcelable("paymentInfo", getPaymentInfo());
        LocalPayFragment fragment = LocalPayFragment.newInstance();
        fragment.setArguments(bundle);
        // add does not replace, so a second call stacks a second panel; commitAllowingStateLoss
        // lets the add go through even after the activity's state has been saved.
        getFragmentManager().beginTransaction().add(Utils.getIdentifier("content_fl", "id"), fragment).commitAllowingStateLoss();
    }

    @Override
    public void payFail(String msg) {
        // With no stored callback, the failure reaches no one, but the page still closes.
        if (WyGameHandler.sICallbackPay != null) {
            WyGameHandler.sICallbackPay.onFail(msg);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        WyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
