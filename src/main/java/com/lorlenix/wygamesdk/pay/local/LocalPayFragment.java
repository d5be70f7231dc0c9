/*
 * Runs the local payment panel. onCreate reads the payment info, the created order body and the
 * order id from the arguments; onCreateView binds the views; onActivityCreated then fills them,
 * showing only the payment channels that AppConfig gives an image URL and setting up the coupon
 * section. A channel click checks the configured pay type and H5 URL, then opens a WebPayFragment
 * in content_fl with the order id, the URL, the chosen coupon id and the payment info. The coupon
 * fields are shared by initView, onClick and the CouponListFragment callback. mIsPaying blocks a
 * second payment or a close once a payment has started, and the result is reported through
 * WyGameHandler.sICallbackPay before the pay activity is removed.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultAliPay;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderCouponList;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImgUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.ViewMagageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalPayFragment extends BaseFragment implements LocalPay.View, View.OnClickListener {

    private LinearLayout wyPayLl;
    private ImageView mClosePayIv;
    private TextView mCustomerServicePhoneTv;
    private LinearLayout mAlipayLl, mWechatLl, mPlatfromCurrencyLl, mOtherPayLl;
    private ImageView mWxPayIm, mAliPayIm, mWyPlatfromCurrencyPayIm, mOtherPayIm;
    private TextView mWxPayTx, mAliPayTx, mWyPlatfromCurrencyPayTx, mOtherPayTx;

    private PaymentInfo mPaymentInfo;

    /**
     * Set by setPaying just before the web payment opens; the shown code only clears it in the
     * SDK_PAY_FLAG branch of the handler, and while it is true, pay and close clicks do nothing.
     */
    private boolean mIsPaying = false;
    private ProgressDialog mPayingPd;

    private LocalPay.Presenter mPresenter;
    private static final int SDK_PAY_FLAG = 1001;
    private ResultCreateOrderBody resultCreateOrderBody;
    private String wyOrderId = "";

    private LinearLayout couponLl;
    private TextView couponInfoTv;
    private LinearLayout couponSelectLl;
    private ImageView couponSelectIv;
    private LinearLayout couponListLl;

    /**
     * State of the coupon on/off toggle, flipped in onClick; when it is false,
     * returnWebPayFragment sends an empty coupon id.
     */
    private boolean mIsSelectCoupon = true;
    /**
     * A null value means the order carries no coupons: init shrinks the panel and initView hides
     * the coupon section.
     */
    private List<ResultCreateOrderCouponList> couponLists = new ArrayList<>();
    /**
     * Set when initView finds a coupon the server marked as selected; while it is false, the
     * section shows the count of available coupons instead.
     */
    private boolean isDefaultCoupon = false;

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    /**
     * Id sent to the web payment page; empty when no coupon is chosen.
     */
    private String sCouponId = "";
    private ResultCreateOrderCouponList resultCreateOrderCouponList;
    /**
     * Index of the chosen coupon in couponLists, kept as a string so it can be passed back to the
     * coupon list, which marks the current pick.
     */
    private String sCouponPosition = "";
    /**
     * Set to true by the coupon list callback, including when the pick is cleared, so a later
     * initView does not put the server default back.
     */
    private boolean isSelectCoupon = false;
    /**
     * Threshold text of the coupon picked in the list; when it is not empty,
     * resultCreateOrderCouponList also holds that coupon, and initView reads both.
     */
    private String couponInfo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its initial value.
        Bundle bundle = getArguments();


        if (bundle != null) {
            mPaymentInfo = bundle.getParcelable("paymentInfo");
            // The key is a string resource resolved by name; showCouponListFragment writes the
            // order body under the same key.
            resultCreateOrderBody = (ResultCreateOrderBody) bundle.getSerializable(Utils.getString(Utils.getIdentifier("wy_order_info", "string")));
            if (resultCreateOrderBody != null) {
                couponLists = resultCreateOrderBody.getOrder().getCoupon_list();
            } else {
                couponLists = null;
            }

            wyOrderId = bundle.getString(Utils.getString(Utils.getIdentifier("wy_order_id", "string")));

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    mWxPayIm.setImageBitmap(bmp);
                    break;
                case 1:
                    Bitmap bmp1 = (Bitmap) msg.obj;
                    mAliPayIm.setImageBitmap(bmp1);
                    break;
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    ResultAliPay payResult = new ResultAliPay((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                        // Cleared only after paySuccess has reported and removed the activity; the
                        // failure branch clears it the same way.
                        mIsPaying = false;

                    } else {
                        payFail("支付失败");
                        mIsPaying = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_local_pay", "layout"), container, false);
        root.setOnTouchListener(this);
        init(root);
        return root;
    }

    /**
     * initView runs after init has bound the views in onCreateView. It reads couponInfo and
     * isSelectCoupon, so a pick made in the coupon list shows when the panel comes back from the
     * list, whose replace transaction makes the panel's view again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void init(View root) {
        wyPayLl = root.findViewById(Utils.getIdentifier("wy_pay_ll", "id"));
        // Without coupons, the panel is sized to 280 by 125 dp, which DeviceUtils.dip2px converts
        // to pixels for the current screen.
        if (couponLists == null) {
            ViewGroup.LayoutParams lp = wyPayLl.getLayoutParams();
            lp.width = DeviceUtils.dip2px(280);
            lp.height = DeviceUtils.dip2px(125);
            wyPayLl.setLayoutParams(lp);
        }

        mCustomerServicePhoneTv = root.findViewById(Utils.getIdentifier("customer_service_phone_tv", "id"));
        mAlipayLl = root.findViewById(Utils.getIdentifier("alipay_ll", "id"));
        mWechatLl = root.findViewById(Utils.getIdentifier("wechat_ll", "id"));
        mPlatfromCurrencyLl = root.findViewById(Utils.getIdentifier("platfrom_currency_ll", "id"));
        mOtherPayLl = root.findViewById(Utils.getIdentifier("wy_other_pay_ll", "id"));
        mClosePayIv = root.findViewById(Utils.getIdentifier("close_pay_iv", "id"));
        mWxPayIm = root.findViewById(Utils.getIdentifier("wx_pay_im", "id"));
        mWxPayTx = root.findViewById(Utils.getIdentifier("wx_pay_tx", "id"));
        mAliPayIm = root.findViewById(Utils.getIdentifier("ali_pay_im", "id"));
        mAliPayTx = root.findViewById(Utils.getIdentifier("ali_pay_tx", "id"));
        mWyPlatfromCurrencyPayIm = root.findViewById(Utils.getIdentifier("wy_platfrom_currency_pay_im", "id"));
        mWyPlatfromCurrencyPayTx = root.findViewById(Utils.getIdentifier("wy_platfrom_currency_tx", "id"));
        mOtherPayIm = root.findViewById(Utils.getIdentifier("wy_other_pay_im", "id"));
        mOtherPayTx = root.findViewById(Utils.getIdentifier("wy_other_pay_tx", "id"));

        couponLl = root.findViewById(Utils.getIdentifier("wy_coupon_ly", "id"));
        couponInfoTv = root.findViewById(Utils.getIdentifier("wy_coupon_info_tv", "id"));
        couponSelectLl = root.findViewById(Utils.getIdentifier("wy_coupon_select_ly", "id"));
        couponSelectIv = root.findViewById(Utils.getIdentifier("wy_coupon_select_iv", "id"));
        couponListLl = root.findViewById(Utils.getIdentifier("wy_coupon_select_list_ly", "id"));

        // Every clickable view routes to onClick, which tells them apart by comparing
        // runtime-resolved ids.
        couponListLl.setOnClickListener(this);
        couponSelectLl.setOnClickListener(this);
        couponInfoTv.setOnClickListener(this);
        mAlipayLl.setOnClickListener(this);
        mWechatLl.setOnClickListener(this);
        mPlatfromCurrencyLl.setOnClickListener(this);
        mOtherPayLl.setOnClickListener(this);
        mClosePayIv.setOnClickListener(this);

        ViewMagageUtils.themeBackGroundColor(wyPayLl);

    }

    private void initView() {
        if (mCustomerServicePhoneTv != null) {
            mCustomerServicePhoneTv.setText(AppConfig.sCustomerServerPhone);
        }


        // A channel appears only when its image URL is configured. WeChat and Alipay fall back to
        // a string resource for their text, while the platform currency and other channels keep
        // the layout's text when none is configured.
        if (!TextUtils.isEmpty(AppConfig.sWxPayImageUrl)) {
            ImgUtils.glideLoadImgUrl(AppConfig.sWxPayImageUrl, mWxPayIm);
            if (!TextUtils.isEmpty(AppConfig.sWxPayText)) {
                mWxPayTx.setText(AppConfig.sWxPayText);
            } else {
                // setText with an int resolves it as a string resource id, so this shows the
                // resource named wechat.
                mWxPayTx.setText(Utils.getIdentifier("wechat", "string"));
            }
        } else {
            mWechatLl.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(AppConfig.sAliPayImageUrl)) {
            ImgUtils.glideLoadImgUrl(AppConfig.sAliPayImageUrl, mAliPayIm);
            if (!TextUtils.isEmpty(AppConfig.sAliPayText)) {
                mAliPayTx.setText(AppConfig.sAliPayText);
            } else {
                mAliPayTx.setText(Utils.getIdentifier("alipay", "string"));
            }
        } else {
            mAlipayLl.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(AppConfig.sPlatfromCurrencyPayImageUrl)) {
            ImgUtils.glideLoadImgUrl(AppConfig.sPlatfromCurrencyPayImageUrl, mWyPlatfromCurrencyPayIm);
            if (!TextUtils.isEmpty(AppConfig.sPlatfromCurrencyPayText)) {
                mWyPlatfromCurrencyPayTx.setText(AppConfig.sPlatfromCurrencyPayText);
            }
        } else {
            mPlatfromCurrencyLl.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(AppConfig.sOtherPayImageUrl)) {
            ImgUtils.glideLoadImgUrl(AppConfig.sOtherPayImageUrl, mOtherPayIm);
            if (!TextUtils.isEmpty(AppConfig.sOtherPayText)) {
                mOtherPayTx.setText(AppConfig.sOtherPayText);
            }
        } else {
            mOtherPayLl.setVisibility(View.GONE);

        }

        if (couponLists != null) {
            // Text from the coupon list's pick takes priority over the server default. For
            // example, threshold "T" and amount "5" give "T - 5元".
            if (!TextUtils.isEmpty(couponInfo)) {
                couponInfoTv.setText(couponInfo + " - " + resultCreateOrderCouponList.getAmount() + "元");
                couponSelectIv.setImageResource(Utils.getIdentifier("wy_iv_coupon_true", "drawable"));
                mIsSelectCoupon = true;
            } else {
                if (couponLists != null) {
                    if (!isSelectCoupon) {
                        int i = 0;
                        // Every coupon whose selected flag equals "1" is applied in turn, so if
                        // several are marked, the last one wins; i keeps the index that is stored
                        // in sCouponPosition.
                        for (ResultCreateOrderCouponList couponList : couponLists) {
                            if (couponList.getSelected().equals("1")) {
                                sCouponId = couponList.getId();
                                couponInfoTv.setText(couponList.getThreshold() + " - " + couponList.getAmount() + "元");
                                couponSelectIv.setImageResource(Utils.getIdentifier("wy_iv_coupon_true", "drawable"));
                                mIsSelectCoupon = true;
                                isDefaultCoupon = true;
                                sCouponPosition = String.valueOf(i);
                            }
                            i++;
                        }
                    } else {
                        // After the list callback has cleared the pick, no default is applied, and
                        // the available-coupon count is shown below.
                        isDefaultCoupon = false;
                    }

                } else {
                    couponListLl.setVisibility(View.GONE);
                }

                // Counts the coupons whose available flag equals "1" and disables the toggle,
                // since no coupon is chosen. With three available coupons the text reads
                // "有3张代金券可用".
                if (!isDefaultCoupon) {
                    int count = 0;
                    for (ResultCreateOrderCouponList couponList : resultCreateOrderBody.getOrder().getCoupon_list()) {
                        if (couponList.getAvailable().equals("1")) {
                            count++;
                        }
                    }
                    couponInfoTv.setText("有" + count + "张代金券可用");
                    couponSelectLl.setEnabled(false);
                    couponInfoTv.setEnabled(false);
                }
            }
        } else {
            couponLl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each channel passes its own configured pay type and H5 URL to isH5PayType.
        if (v.getId() == Utils.getIdentifier("alipay_ll", "id")) {
            isH5PayType(AppConfig.sAliPayType, AppConfig.sAliPayH5Url);

        } else if (v.getId() == Utils.getIdentifier("wechat_ll", "id")) {
            isH5PayType(AppConfig.sWxPayType, AppConfig.sWxPayH5Url);

        } else if (v.getId() == Utils.getIdentifier("platfrom_currency_ll", "id")) {
            isH5PayType(AppConfig.sPlatfromCurrencyPayType, AppConfig.sPlatfromCurrencyPayH5Url);

        } else if (v.getId() == Utils.getIdentifier("wy_other_pay_ll", "id")) {
            isH5PayType(AppConfig.sOtherPayType, AppConfig.sOtherPayH5Url);

        } else if (v.getId() == Utils.getIdentifier("close_pay_iv", "id")) {
            closePay();

        } else if (v.getId() == Utils.getIdentifier("wy_coupon_select_ly", "id") || v.getId() == Utils.getIdentifier("wy_coupon_info_tv", "id")) {
            // Only the icon and the flag change here; the flag is read when a payment starts.
            if (!mIsSelectCoupon) {
                couponSelectIv.setImageResource(Utils.getIdentifier("wy_iv_coupon_true", "drawable"));
            } else {
                couponSelectIv.setImageResource(Utils.getIdentifier("wy_iv_coupon_false", "drawable"));
            }
            mIsSelectCoupon = !mIsSelectCoupon;
        } else if (v.getId() == Utils.getIdentifier("wy_coupon_select_list_ly", "id")) {
            // The coupon list opens only when the order body was supplied in the arguments.
            if (resultCreateOrderBody != null) {
                showCouponListFragment(resultCreateOrderBody);
            }

        }
    }

    public void showCouponListFragment(ResultCreateOrderBody resultCreateOrderBody) {
        CouponListFragment fragment = CouponListFragment.newInstance();
        // A non-null coupon with a non-empty position becomes the pick and enables the toggle;
        // anything else clears the id, position and text and disables it. The new state shows when
        // initView runs again after returning from the list.
        fragment.setOnItemClickListenter(new CouponListFragment.OnItemClickListenter() {
            @Override
            public void getCouponIndex(ResultCreateOrderCouponList orderCouponList, String couponPosition) {
                if (orderCouponList != null && !TextUtils.isEmpty(couponPosition)) {
                    isSelectCoupon = true;
                    resultCreateOrderCouponList = orderCouponList;
                    sCouponId = orderCouponList.getId();
                    couponInfo = orderCouponList.getThreshold();
                    sCouponPosition = couponPosition;
                    couponSelectLl.setEnabled(true);
                    couponInfoTv.setEnabled(true);
                } else {
                    isSelectCoupon = true;
                    resultCreateOrderCouponList = null;
                    sCouponId = "";
                    sCouponPosition = "";
                    couponInfo = "";
                    couponSelectLl.setEnabled(false);
                    couponInfoTv.setEnabled(false);

                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putSerializable(Utils.getString(Utils.getIdentifier("wy_order_info", "string")), resultCreateOrderBody);
        // Passes the current position so the list can mark the coupon already chosen.
        bundle.putString(Utils.getString(Utils.getIdentifier("wy_pay_coupon_position", "string")), sCouponPosition);
        fragment.setArguments(bundle);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment, Utils.getIdentifier("content_fl", "id"));
    }

    private void isH5PayType(String payType, String payH5Url) {
        // Needs a type containing "h5" and a non-empty URL. Types that also contain "weixin" or
        // "alipay" open the page with isShowH5Web false; any other type sets
        // WyGameHandler.isReturnGame and opens it with true. For example, "alipay_h5" takes the
        // first branch.
        if (payType.contains("h5") && !payH5Url.equals("")) {
            if (payType.contains("weixin") || payType.contains("alipay")) {
                returnWebPayFragment(payH5Url, false,sCouponId);
            } else {
                WyGameHandler.isReturnGame = true;
                returnWebPayFragment(payH5Url, true, sCouponId);
            }
        } else {
            // A missing URL or a type without "h5" shows a configuration error toast and starts no
            // payment.
            ToastUtils.showShort("支付配置异常");
        }

    }

    /**
     * The order id, pay URL and coupon id go under string-resource keys, while the web-pay flag
     * and paymentInfo use literal keys; WebPayFragment reads them by these keys.
     */
    public void showWebPayFragment(String payUrl, boolean isShowH5Web, String couponId) {
        WebPayFragment fragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(Utils.getString(Utils.getIdentifier("wy_order_id", "string")), wyOrderId);
        bundle.putString(Utils.getString(Utils.getIdentifier("key_pay_url", "string")), payUrl);
        bundle.putString(Utils.getString(Utils.getIdentifier("key_pay_coupon_id", "string")), couponId);
        bundle.putBoolean("is_show_web_pay", isShowH5Web);
        bundle.putParcelable("paymentInfo", mPaymentInfo);
        fragment.setArguments(bundle);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment, Utils.getIdentifier("content_fl", "id"));
    }

    /**
     * Always sends an empty coupon id, whatever the toggle state is.
     */
    private void wechat(String mWxPayUrl) {
        if (!mIsPaying) {
            setPaying();
            showWebPayFragment(mWxPayUrl, false, "");
        }
    }

    /**
     * Does nothing while a payment is in progress; otherwise it blanks the coupon id when the
     * toggle is off, marks paying, and opens the page.
     */
    private void returnWebPayFragment(String mWebPayUrl, boolean isShowH5Web, String couponId) {
        if (!mIsPaying) {
            if (!mIsSelectCoupon) {
                couponId = "";
            }
            setPaying();
            showWebPayFragment(mWebPayUrl, isShowH5Web, couponId);
        }
    }

    /**
     * Closing is blocked while a payment is in progress, so the pay activity stays until a result
     * clears mIsPaying.
     */
    private void closePay() {
        if (!mIsPaying) {
            dismissPayingDialog();
            finishActivity();
        }
    }

    @Override
    public void setPresenter(LocalPay.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showPlatformBalance(String platformBalance) {

    }

    @Override
    public void invokeAliPay(String mWyOrderId, ResultAlipayInitBody aliPayInitBody) {
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void finishActivity() {
        WyGameHandler.removePayActivity();
    }

    @Override
    public Activity getPayActivity() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPaying() {
        this.mIsPaying = true;
    }

    @Override
    public void paySuccess() {
        // Reports the pay_success string to the game's pay callback when one is registered, then
        // removes the pay activity.
        dismissPayingDialog();
        if (WyGameHandler.sICallbackPay != null) {
            WyGameHandler.sICallbackPay.onSuccess(Utils.getString(Utils.getIdentifier("pay_success", "string")));
        }
        finishActivity();
    }

    @Override
    public void payFail(String msg) {
        dismissPayingDialog();
        if (WyGameHandler.sICallbackPay != null) {
            // Reports the pay_fail string resource to the registered callback, then removes the
            // pay activity just as on success.
            WyGameHandler.sICallbackPay.onFail(Utils.getString(Utils.getIdentifier("pay_fail", "string")));
        }
        finishActivity();
    }

    private void dismissPayingDialog() {
        // The check lets this be called whether or not a progress dialog was ever created or is
        // still showing.
        if (mPayingPd != null && mPayingPd.isShowing()) {
            mPayingPd.dismiss();
        }
    }
}
