/*
 * Turns the gzip-decoded JSON reply of a create-order request into calls on the presenter's view.
 * An "ok" reply that has an order and a payment method list fills up to four payment slots in
 * AppConfig statics and shows the order. Any other reply reports payFail. Stream errors and any
 * exception while parsing end in the same localized "pay_request_fail" text. PayPresenter writes
 * the same AppConfig statics, so readers see whichever reply was handled last.
 */
package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Observer for a create-order call that answers PayPresenter's view. It parses like PayPresenter
 * but passes only the order id to the view.
 */
class PayCreateOrderObserver implements Observer<ResponseBody> {
    /**
     * Used only to reach presenter.mView, which is read on every call rather than stored here.
     */
    final PayPresenter presenter;

    PayCreateOrderObserver(PayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The Disposable is ignored, so this observer never cancels the request.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        handleResponse(responseBody);
    }

    @Override
    public void onError(Throwable e) {
        // Any error signalled by the stream gets the generic localized text, never a server
        // errmsg.
        presenter.mView.payFail(Utils.getString(Utils.getIdentifier("pay_request_fail", "string")));
    }

    @Override
    public void onComplete() {

    }

    /**
     * Checks run outermost first: parsed body, "ok" status, order present, pay_method present. The
     * first check that fails picks the message: the generic text for a null body, the server's
     * errmsg for the three checks after it.
     */
    public void handleResponse(ResponseBody resultContent) {
        try {
            // A decode failure throws and lands in the catch below.
            String data = GzipUtils.getReqData(resultContent);
            ResultCreateOrderBody resultCreateOrderBody = JsonUtils.jsonToObject(data, ResultCreateOrderBody.class);
            if (resultCreateOrderBody != null) {
                // A null status makes equals throw, and the catch turns that into the generic
                // failure.
                if (resultCreateOrderBody.getStatus().equals("ok")) {
                    if (resultCreateOrderBody.getOrder() != null) {
                        if (resultCreateOrderBody.getOrder().getPay_method() != null) {
                            List<ResultCreateOrderPaymentMethod> resultCreateList = resultCreateOrderBody.getOrder().getPay_method();
                            // Each entry goes to the first slot k (0 to 3) whose entry get(k) has
                            // the same name. An entry at index 3 or below meets itself by then, so
                            // entries 0 to 3 fill slots 0 to 3 unless names repeat. For example,
                            // with names [A, B, A] the third entry matches get(0) and overwrites
                            // slot 0. Entries from index 4 on count only if their name repeats an
                            // earlier one.
                            for (ResultCreateOrderPaymentMethod payMethod : resultCreateList) {
                                if (payMethod.getName().equals(resultCreateList.get(0).getName())) {
                                    AppConfig.sWxPayImageUrl = payMethod.getLogo();
                                    AppConfig.sWxPayText = payMethod.getName();
                                    AppConfig.sWxPayH5Url = payMethod.getOrder_url();
                                    AppConfig.sWxPayType = payMethod.getType();
                                    // Filling slot 0 clears the later slots' image URLs, so a slot
                                    // this reply leaves unfilled shows no logo left from an
                                    // earlier reply. The text, H5 URL and type of those slots keep
                                    // their old values.
                                    AppConfig.sAliPayImageUrl = "";
                                    AppConfig.sPlatfromCurrencyPayImageUrl = "";
                                    AppConfig.sOtherPayImageUrl = "";
                                } else if (payMethod.getName().equals(resultCreateList.get(1).getName())) {
                                    AppConfig.sAliPayImageUrl = payMethod.getLogo();
                                    AppConfig.sAliPayText = payMethod.getName();
                                    AppConfig.sAliPayH5Url = payMethod.getOrder_url();
                                    AppConfig.sAliPayType = payMethod.getType();
                                    AppConfig.sPlatfromCurrencyPayImageUrl = "";
                                    AppConfig.sOtherPayImageUrl = "";
                                } else if (payMethod.getName().equals(resultCreateList.get(2).getName())) {
                                    AppConfig.sPlatfromCurrencyPayImageUrl = payMethod.getLogo();
                                    AppConfig.sPlatfromCurrencyPayText = payMethod.getName();
                                    AppConfig.sPlatfromCurrencyPayH5Url = payMethod.getOrder_url();
                                    AppConfig.sPlatfromCurrencyPayType = payMethod.getType();
                                    AppConfig.sOtherPayImageUrl = "";
                                } else if (payMethod.getName().equals(resultCreateList.get(3).getName())) {
                                    AppConfig.sOtherPayImageUrl = payMethod.getLogo();
                                    AppConfig.sOtherPayText = payMethod.getName();
                                    AppConfig.sOtherPayH5Url = payMethod.getOrder_url();
                                    AppConfig.sOtherPayType = payMethod.getType();
                                }
                            }
                            // Only the order id goes to the view; the payment method data stays in
                            // the AppConfig statics.
                            presenter.mView.showOrder(resultCreateOrderBody.getOrder().getId());
                        } else {
                            // An "ok" reply without a pay_method list still fails, with the
                            // server's errmsg.
                            presenter.mView.payFail(resultCreateOrderBody.getErrmsg());
                        }
                    } else {
                        presenter.mView.payFail(resultCreateOrderBody.getErrmsg());
                    }
                } else {
                    // A non-ok status is logged through L before the view is told.
                    L.e(resultCreateOrderBody.getErrmsg());
                    presenter.mView.payFail(resultCreateOrderBody.getErrmsg());
                }
            } else {
                presenter.mView.payFail(Utils.getString(Utils.getIdentifier("pay_request_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached by any exception in decoding, mapping or reading fields, such as a null name
            // inside the loop.
            presenter.mView.payFail(Utils.getString(Utils.getIdentifier("pay_request_fail", "string")));
        }
    }
}
