package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.config.AppConfig2;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils2;
import com.lorlenix.wygamesdk.utils.JsonUtils2;
import com.lorlenix.wygamesdk.utils.L2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Observer for PayOrderPresenter's create-order call. It parses like PayPresenter but writes into
 * AppConfig2 and passes only the order id to the view.
 */
class PayCreateOrderObserver implements Observer {
    final PayOrderPresenter presenter;

    PayCreateOrderObserver(PayOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object responseBody) {
        // The cast runs before handleResponse's try block, so a value of another type throws here
        // instead of reaching payFail.
        handleResponse((ResponseBody) responseBody);
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors show the generic resource message, not a server message.
        presenter.view.payFail(AppUtils.getString(AppUtils.getIdentifier("pay_request_fail", "string")));
    }

    @Override
    public void onComplete() {

    }

    public void handleResponse(ResponseBody resultContent) {
        try {
            // Unpacking or parse errors, and a null status at the equals check, land in the catch
            // and show pay_request_fail.
            String data = GzipUtils2.getReqData(resultContent);
            ResultCreateOrderBody resultCreateOrderBody = JsonUtils2.jsonToObject(data, ResultCreateOrderBody.class);
            if (resultCreateOrderBody != null) {
                if (resultCreateOrderBody.getStatus().equals("ok")) {
                    if (resultCreateOrderBody.getOrder() != null) {
                        if (resultCreateOrderBody.getOrder().getPay_method() != null) {
                            List<ResultCreateOrderPaymentMethod> resultCreateList = resultCreateOrderBody.getOrder().getPay_method();
                            // An entry fills the first of the first four slots whose name equals
                            // its own, so a repeated name overwrites an earlier slot. A new name
                            // after the fourth entry is skipped.
                            for (ResultCreateOrderPaymentMethod list : resultCreateList) {
                                if (list.getName().equals(resultCreateList.get(0).getName())) {
                                    AppConfig2.sWxPayImageUrl = list.getLogo();
                                    AppConfig2.sWxPayText = list.getName();
                                    AppConfig2.sWxPayH5Url = list.getOrder_url();
                                    AppConfig2.sWxPayType = list.getType();
                                    // This relies on list order: later entries refill these image
                                    // URLs, so a slot with no entry keeps an empty image URL.
                                    // Text, H5 URL and type are not reset.
                                    AppConfig2.sAliPayImageUrl = "";
                                    AppConfig2.sPlatformCurrencyPayImageUrl = "";
                                    AppConfig2.sOtherPayImageUrl = "";
                                } else if (list.getName().equals(resultCreateList.get(1).getName())) {
                                    AppConfig2.sAliPayImageUrl = list.getLogo();
                                    AppConfig2.sAliPayText = list.getName();
                                    AppConfig2.sAliPayH5Url = list.getOrder_url();
                                    AppConfig2.sAliPayType = list.getType();
                                    AppConfig2.sPlatformCurrencyPayImageUrl = "";
                                    AppConfig2.sOtherPayImageUrl = "";
                                } else if (list.getName().equals(resultCreateList.get(2).getName())) {
                                    AppConfig2.sPlatformCurrencyPayImageUrl = list.getLogo();
                                    AppConfig2.sPlatformCurrencyPayText = list.getName();
                                    AppConfig2.sPlatformCurrencyPayH5Url = list.getOrder_url();
                                    AppConfig2.sPlatformCurrencyPayType = list.getType();
                                    AppConfig2.sOtherPayImageUrl = "";
                                } else if (list.getName().equals(resultCreateList.get(3).getName())) {
                                    AppConfig2.sOtherPayImageUrl = list.getLogo();
                                    AppConfig2.sOtherPayText = list.getName();
                                    AppConfig2.sOtherPayH5Url = list.getOrder_url();
                                    AppConfig2.sOtherPayType = list.getType();
                                }
                            }
                            // Only the order id goes to the view; the payment method data stays in
                            // the AppConfig2 statics.
                            presenter.view.showOrder(resultCreateOrderBody.getOrder().getId());
                        } else {
                            presenter.view.payFail(resultCreateOrderBody.getErrmsg());
                        }
                    } else {
                        presenter.view.payFail(resultCreateOrderBody.getErrmsg());
                    }
                } else {
                    L2.e(resultCreateOrderBody.getErrmsg());
                    presenter.view.payFail(resultCreateOrderBody.getErrmsg());
                }
            } else {
                presenter.view.payFail(AppUtils.getString(AppUtils.getIdentifier("pay_request_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.payFail(AppUtils.getString(AppUtils.getIdentifier("pay_request_fail", "string")));
        }
    }
}
