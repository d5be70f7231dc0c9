/*
 * Shows an H5 payment page. onCreateView reads the pay URL, order id and optional coupon id from
 * the fragment arguments, appends them as query parameters, and loads the result in a
 * JavaScript-enabled WebView. URLs with payment client schemes are handed to the system as view
 * intents. The app back and app close links, like the close button, remove the pay activity
 * through WyGameHandler.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * H5 支付页：打开支付方式的 order_url，带上订单号和代金券
 */
public class WebPayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onCreateView reads everything from getArguments, so the caller sets arguments on the
     * returned fragment before it is shown.
     */
    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_web_pay", "layout"), container, false);
        root.setOnTouchListener(this);
        root.findViewById(Utils.getIdentifier("wy_web_pay_close_tv", "id")).setOnClickListener(this);

        Bundle bundle = getArguments();
        // The argument keys are themselves string resources looked up by name, so the key texts
        // live in the resources, not in this code.
        String payUrl = bundle.getString(Utils.getString(Utils.getIdentifier("key_pay_url", "string")));
        String couponId = bundle.getString(Utils.getString(Utils.getIdentifier("key_pay_coupon_id", "string")));
        // The separator keeps an existing query: a URL ending in ?a=1 becomes ?a=1&order_id=...,
        // and a URL with no query becomes ?order_id=....
        payUrl += (payUrl.contains("?") ? "&" : "?") + "order_id=" + bundle.getString(Utils.getString(Utils.getIdentifier("wy_order_id", "string")));
        // The coupon parameter always comes after order_id, so it can use & unconditionally. An
        // empty or missing coupon id is left out.
        if (!TextUtils.isEmpty(couponId)) {
            payUrl += "&coupon_id=" + couponId;
        }

        WebView webView = (WebView) root.findViewById(Utils.getIdentifier("wy_web_pay_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 微信、支付宝 H5 会跳转到客户端，页面本身不显示
        webView.setVisibility(bundle.getBoolean("is_show_web_pay") ? View.VISIBLE : View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with weixin:, alipays: or alipay is sent to the system as a
                // view intent. If no app can take it, a long toast asks the user to check that the
                // client is installed.
                if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    // Returning true tells the WebView the URL was handled, so it does not try to
                    // load the scheme itself.
                    return true;
                } else if (url.equals(Utils.getString(Utils.getIdentifier("app_back", "string"))) || url.equals(Utils.getString(Utils.getIdentifier("app_close", "string")))) {
                    // Both links are compared by exact string equality with their resources, so a
                    // link with anything appended does not match. Either one closes the pay
                    // activity.
                    WyGameHandler.removePayActivity();
                    return true;
                }
                // Any other URL falls through to the default handling, which lets the WebView load
                // it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(payUrl);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the close text view registers this listener, so a click here always ends the pay
        // activity.
        WyGameHandler.removePayActivity();
    }
}
