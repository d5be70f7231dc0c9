/*
 * Connects a Pay.View to a Pay.Model. The constructor registers the presenter with the view, and
 * start asks the model to create an order from the view's payment info. An inline observer parses
 * the reply and fills the AppConfig payment slots the same way PayCreateOrderObserver does. It
 * then hands the whole parsed body to the view's local pay screen instead of just the order id.
 * Every failure becomes a payFail call: with the server's errmsg once a body was parsed, and with
 * a localized generic text otherwise.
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
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

public class PayPresenter implements Pay.Presenter {
    private Pay.Model mModel;
    /**
     * Package-private so PayCreateOrderObserver, in the same package, can call this view.
     */
    Pay.View mView;

    public PayPresenter(Pay.View mView, Pay.Model mModel) {
        this.mView = mView;
        this.mModel = mModel;
        // The view holds this presenter as soon as construction ends, before start runs.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Each call sends a new create-order request built from the view's current payment info.
        // Nothing keeps the subscription, so it cannot be cancelled from here.
        mModel.createOrder(mView.getPaymentInfo(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    String data = GzipUtils.getReqData(resultContent);
                    ResultCreateOrderBody resultCreateOrderBody = JsonUtils.jsonToObject(data, ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        // A null status throws here, and the catch below reports the generic text.
                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                            if (resultCreateOrderBody.getOrder() != null) {
                                if (resultCreateOrderBody.getOrder().getPay_method() != null) {
                                    List<ResultCreateOrderPaymentMethod> resultCreateList = resultCreateOrderBody.getOrder().getPay_method();
                                    // An entry lands in slot k (0 to 3) when its name equals that
                                    // of get(k). Names [A, B, C] fill slots 0, 1 and 2. A repeated
                                    // name overwrites the earlier slot. Entries past index 3 with
                                    // new names are skipped.
                                    for (ResultCreateOrderPaymentMethod payMethod : resultCreateList) {
                                        if (payMethod.getName().equals(resultCreateList.get(0).getName())) {
                                            AppConfig.sWxPayImageUrl = payMethod.getLogo();
                                            AppConfig.sWxPayText = payMethod.getName();
                                            AppConfig.sWxPayH5Url = payMethod.getOrder_url();
                                            AppConfig.sWxPayType = payMethod.getType();
                                            // Slot 0 clears the other slots' image URLs, so slots
                                            // missing from this reply have no logo from an older
                                            // reply.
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

                                    // Sends the full body, so the screen gets every order field
                                    // along with the slots filled above. An empty pay_method list
                                    // still gets here, with no slot updated.
                                    mView.showLocalPayFragment(resultCreateOrderBody);
                                } else {
                                    // An "ok" reply without payment methods is still a failure,
                                    // carrying the server's message.
                                    mView.payFail(resultCreateOrderBody.getErrmsg());
                                }
                            } else {
                                mView.payFail(resultCreateOrderBody.getErrmsg());
                            }
                        } else {
                            // A non-ok status is logged before the view is told.
                            L.e(resultCreateOrderBody.getErrmsg());
                            mView.payFail(resultCreateOrderBody.getErrmsg());
                        }
                    } else {
                        mView.payFail(Utils.getString(Utils.getIdentifier("pay_request_fail", "string")));
                    }
                } catch (Exception e) {
                    // Catches decode, mapping and field-access exceptions, including a null method
                    // name inside the loop.
                    e.printStackTrace();
                    mView.payFail(Utils.getString(Utils.getIdentifier("pay_request_fail", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Stream errors always get the generic localized text.
                mView.payFail(Utils.getString(Utils.getIdentifier("pay_request_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
