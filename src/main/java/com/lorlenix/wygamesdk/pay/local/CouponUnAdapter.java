/*
 * Shows one row per coupon record in a RecyclerView, each row built from a layout whose resource
 * id is looked up by name at runtime. onCreateViewHolder inflates the row and the ViewHolder finds
 * its child views once, also by runtime-resolved ids. onBindViewHolder then fills those views from
 * the coupon at that position: the logo or a packaged fallback image, the label, the amount, the
 * expiry, the threshold, the note and the reason. It paints every text in the single colour
 * resource named line_bg.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.glide.Glide;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderCouponList;
import com.lorlenix.wygamesdk.utils.Utils;

import java.util.List;

public class CouponUnAdapter extends RecyclerView.Adapter<CouponUnAdapter.ViewHolder> {
    private OnItemClickListenter mlistener;
    private int selectItem = -1;
    /**
     * Kept by reference from the constructor and read directly by getItemCount and
     * onBindViewHolder, so it must not be null, and later edits to it only show after the adapter
     * is notified.
     */
    private List<ResultCreateOrderCouponList> mCouponList;

    public CouponUnAdapter(List<ResultCreateOrderCouponList> mCouponList) {
        this.mCouponList = mCouponList;
    }



    /**
     * 设置事件
     *
     */
    public void setOnItemClickListenter(OnItemClickListenter listener) {
        this.mlistener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; passing parent
        // still lets the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(Utils.getIdentifier("wy_item_coupon_list","layout"),
                parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultCreateOrderCouponList couponList = mCouponList.get(position);
        // TextUtils.isEmpty also treats null as empty, so a missing logo falls back to the
        // packaged drawable; loading in both branches also stops a recycled row from keeping the
        // previous coupon's image.
        if(!TextUtils.isEmpty(couponList.getLogo())){
            Glide.with(Utils.getContext()).load(couponList.getLogo()).into(holder.couponListImg);
        }else {
            Glide.with(Utils.getContext()).load(Utils.getIdentifier("wy_iv_coupon_left","drawable")).into(holder.couponListImg);
        }

        holder.couponListTitle.setText(couponList.getLable());
        // The amount is prefixed with a yuan sign and a space, so an amount of "10" shows as "¥
        // 10".
        holder.couponListAmount.setText("¥ " +couponList.getAmount());
        holder.couponListDate.setText(couponList.getExpire());
        holder.couponListEx.setText(couponList.getThreshold());
        holder.couponListInfo.setText(couponList.getNote());
        holder.couponListUnAbleInfo.setText(couponList.getReason());

        // All six text fields get the same colour, resolved by name on each call.
        holder.couponListTitle.setTextColor(Utils.getColor(Utils.getIdentifier("line_bg", "color")));
        holder.couponListAmount.setTextColor(Utils.getColor(Utils.getIdentifier("line_bg", "color")));
        holder.couponListDate.setTextColor(Utils.getColor(Utils.getIdentifier("line_bg", "color")));
        holder.couponListEx.setTextColor(Utils.getColor(Utils.getIdentifier("line_bg", "color")));
        holder.couponListInfo.setTextColor(Utils.getColor(Utils.getIdentifier("line_bg", "color")));
        holder.couponListUnAbleInfo.setTextColor(Utils.getColor(Utils.getIdentifier("line_bg", "color")));
    }

    @Override
    public int getItemCount() {
        return mCouponList.size();
    }

    /**
     * Caches the row's child views so that binding does not repeat findViewById for every item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView couponListImg;
        ImageView couponListRightIcon;
        TextView couponListTitle;
        TextView couponListAmount;
        TextView couponListEx;
        TextView couponListDate;
        TextView couponListInfo;
        TextView couponListUnAbleInfo;

        public ViewHolder(View view) {
            super(view);
            couponListImg = view.findViewById(Utils.getIdentifier("wy_coupon_list_img","id"));
            couponListRightIcon = view.findViewById(Utils.getIdentifier("wy_coupon_list_right_icon","id"));
            couponListTitle = view.findViewById(Utils.getIdentifier("wy_coupon_list_title","id"));
            couponListAmount = view.findViewById(Utils.getIdentifier("wy_coupon_list_amount","id"));
            couponListEx = view.findViewById(Utils.getIdentifier("wy_coupon_list_ex","id"));
            couponListDate = view.findViewById(Utils.getIdentifier("wy_coupon_list_date","id"));
            couponListInfo = view.findViewById(Utils.getIdentifier("wy_coupon_list_info","id"));
            couponListUnAbleInfo = view.findViewById(Utils.getIdentifier("wy_coupon_list_unable_info","id"));
        }
    }


    public interface OnItemClickListenter {
        void getCouponIndex(int selectPosition, boolean isSelect);
    }
}
