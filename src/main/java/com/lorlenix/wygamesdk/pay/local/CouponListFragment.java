/*
 * Shows an order's coupons in two lists, usable and unusable, split by each coupon's available
 * flag. When back is pressed, it hands the chosen usable coupon to a listener. The order body, a
 * preselected position and an isUserPrivacy flag come from the arguments Bundle in onCreateView,
 * before init builds the lists. The current pick lives in couponPosition and
 * resultCreateOrderCouponList, updated by CouponAdapter's callbacks. In landscape the root layout
 * is 350dp wide, both at creation and after each configuration change.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderCouponList;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout rootLl;
    /**
     * When true, back stores a preference and closes the login view instead of returning a coupon.
     */
    private boolean isUserPrivacy = false;
    private Button mBackLoginBtn;
    private TextView usableCouponTv;
    private TextView unUsableCouponTv;

    private RecyclerView mUseRecyclerView;
    private RecyclerView mUnUseRecyclerView;

    private List<ResultCreateOrderCouponList> uselists = new ArrayList<>();
    private List<ResultCreateOrderCouponList> unUselists = new ArrayList<>();

    private OnItemClickListenter mlistener;
    /**
     * The picked coupon, or null when none is picked.
     */
    private ResultCreateOrderCouponList resultCreateOrderCouponList = null;
    /**
     * Row index of the pick as text, the form CouponAdapter takes; empty when nothing is picked.
     */
    private String couponPosition = "";
    private ResultCreateOrderBody resultCreateOrderBody;

    /**
     * Must be set before back is pressed while isUserPrivacy is false.
     */
    public void setOnItemClickListenter(OnItemClickListenter listener) {
        this.mlistener = listener;
    }

    public static CouponListFragment newInstance() {
        CouponListFragment fragment = new CouponListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_coupon_select", "layout"), container, false);
        root.setOnTouchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isUserPrivacy = bundle.getBoolean("isUserPrivacy", false);
            // Keys are string resources looked up by name, so whoever builds the Bundle must use
            // the same resource text.
            couponPosition = bundle.getString(Utils.getString(Utils.getIdentifier("wy_pay_coupon_position", "string")), "");
            resultCreateOrderBody = (ResultCreateOrderBody) bundle.getSerializable(Utils.getString(Utils.getIdentifier("wy_order_info", "string")));
        }
        init(root);
        return root;
    }

    /**
     * 初始化界面控件
     *
     * @param root
     */
    private void init(View root) {
        rootLl = root.findViewById(Utils.getIdentifier("root_ll", "id"));

        // Landscape fixes the width at 350dp converted to pixels; portrait keeps the layout's own
        // width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = rootLl.getLayoutParams();
            lp.width = DeviceUtils.dip2px(350);
            rootLl.setLayoutParams(lp);
        }


        mBackLoginBtn = root.findViewById(Utils.getIdentifier("back_login", "id"));
        usableCouponTv = root.findViewById(Utils.getIdentifier("wy_coupon_select_list_use_tv", "id"));
        unUsableCouponTv = root.findViewById(Utils.getIdentifier("wy_coupon_select_list_un_use_tv", "id"));
        mBackLoginBtn.setOnClickListener(this);
        mUseRecyclerView = root.findViewById(Utils.getIdentifier("wy_coupon_select_list_use_rv", "id"));
        mUnUseRecyclerView = root.findViewById(Utils.getIdentifier("wy_coupon_select_list_un_use_rv", "id"));

        if (resultCreateOrderBody != null) {
            // A body given in the arguments must have an order with a coupon list, since both are
            // read without checks. Coupons whose flag is neither "1" nor "0" go into neither list.
            for (ResultCreateOrderCouponList list : resultCreateOrderBody.getOrder().getCoupon_list()) {
                if (list.getAvailable().equals("1")) {
                    uselists.add(list);
                } else if (list.getAvailable().equals("0")) {
                    unUselists.add(list);
                }
            }
        }

        // The preselected position is passed on, so the adapter ticks that row and reports it back
        // through the listener below.
        CouponAdapter adapter = new CouponAdapter(uselists, couponPosition);
        CouponUnAdapter unAdapter = new CouponUnAdapter(unUselists);
        mUseRecyclerView.setAdapter(adapter);
        mUnUseRecyclerView.setAdapter(unAdapter);
        adapter.setOnItemClickListenter(new CouponAdapter.OnItemClickListenter() {
            @Override
            public void getCouponIndex(int position, boolean isSelect) {
                // A tap on row 2 stores "2" and uselists.get(2); a deselect clears both fields.
                if (isSelect) {
                    couponPosition = String.valueOf(position);
                    resultCreateOrderCouponList = uselists.get(position);
                } else {
                    couponPosition = "";
                    resultCreateOrderCouponList = null;
                }
            }
        });

        if (uselists != null && uselists.size() > 0) {
            // The headers show counts, for example "可用代金券(3)" for three usable coupons.
            usableCouponTv.setText("可用代金券(" + uselists.size() + ")");
        } else {
            usableCouponTv.setText("可用代金券(" + 0 + ")");
        }

        if (unUselists != null && unUselists.size() > 0) {
            unUsableCouponTv.setText("不可用代金券(" + unUselists.size() + ")");
        } else {
            unUsableCouponTv.setText("不可用代金券(" + 0 + ")");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The view id is compared with the id resolved by resource name.
        if (v.getId() == Utils.getIdentifier("back_login", "id")) {
            if (isUserPrivacy) {
                SharedPrefUtils.getInstance().putBoolean("wy_user_privacy_is_show", true);
                WyGameHandler.removeLoginView();
            } else {
                // Hands back the current pick, which may be null with an empty position, then
                // leaves this screen.
                mlistener.getCouponIndex(resultCreateOrderCouponList, couponPosition);
                backFragment();
            }
        }
    }

    public interface OnItemClickListenter {
        public void getCouponIndex(ResultCreateOrderCouponList coupon, String position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same landscape width rule as init. rootLl is checked because the view may
        // not have been created yet.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rootLl != null) {

                ViewGroup.LayoutParams lp = rootLl.getLayoutParams();
                lp.width = DeviceUtils.dip2px(350);
                rootLl.setLayoutParams(lp);
            }
        }
    }
}
