/*
 * RecyclerView adapter for usable coupons. Each row shows a coupon's logo, label, amount, expiry,
 * threshold and note, and selectItem holds at most one selected row. A position string given at
 * construction preselects that row the first time it is bound. Every selection change, from that
 * preselect or from a tap, is reported to the listener as (position, selected). A tap redraws the
 * whole list so the tick follows the selection.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.support.constraint.Group;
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

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private List<ResultCreateOrderCouponList> mCouponList;
    /**
     * Row index as text to preselect, with empty meaning none. It is emptied after its first
     * match, so the preselect fires once.
     */
    private String mPosition = "";
    /**
     * -1 means no row is selected.
     */
    private int selectItem = -1;
    /**
     * Must be set before a preselected row is bound and before any tap, since both call it
     * directly.
     */
    private OnItemClickListenter mlistener;

    public CouponAdapter(List<ResultCreateOrderCouponList> couponList, String position) {
        mCouponList = couponList;
        mPosition = position;
    }

    public void setOnItemClickListenter(OnItemClickListenter listener) {
        mlistener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is found by resource name at runtime.
        View view = LayoutInflater.from(parent.getContext()).inflate(Utils.getIdentifier("wy_item_coupon_list", "layout"), parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This adapter shows usable coupons only, so the unusable overlay is always hidden.
        holder.unAbleGroup.setVisibility(View.GONE);
        // The selected row shows the tick, whatever the recycled holder last showed; other rows
        // always hide it.
        if (selectItem == position) {
            holder.couponListRightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.couponListRightIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mPosition)) {
            // A non-numeric, non-empty string makes parseInt throw. For example, with mPosition
            // "2", row 2 shows the tick, selectItem becomes 2 and the listener gets (2, true).
            // Later binds of row 2 then rely on the selectItem check above.
            if (holder.getAdapterPosition() == Integer.parseInt(mPosition)) {
                holder.couponListRightIcon.setVisibility(View.VISIBLE);
                selectItem = Integer.parseInt(mPosition);
                mlistener.getCouponIndex(position, true);
                mPosition = "";
            }
        }

        ResultCreateOrderCouponList couponList = mCouponList.get(position);
        if (!TextUtils.isEmpty(couponList.getLogo())) {
            // Loads the coupon's own logo when it has one, otherwise a bundled drawable found by
            // name.
            Glide.with(Utils.getContext()).load(couponList.getLogo()).into(holder.couponListImg);
        } else {
            Glide.with(Utils.getContext()).load(Utils.getIdentifier("wy_iv_coupon_left", "drawable")).into(holder.couponListImg);
        }

        holder.couponListTitle.setText(couponList.getLable());
        // Prefixes the amount with a yuan sign and a space; amount 10 shows as "¥ 10".
        holder.couponListAmount.setText("¥ " + couponList.getAmount());
        holder.couponListDate.setText(couponList.getExpire());
        holder.couponListEx.setText(couponList.getThreshold());
        holder.couponListInfo.setText(couponList.getNote());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row deselects it. With selectItem 1, a tap on row 1 gives
                // -1 and (1, false), while a tap on row 3 gives 3 and (3, true).
                if (selectItem == position) {
                    selectItem = -1;
                    mlistener.getCouponIndex(position, false);
                } else {
                    selectItem = position;
                    mlistener.getCouponIndex(position, true);
                }
                // Redraws every row so the row selected before hides its tick.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCouponList.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, by resource name.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        Group unAbleGroup;
        ImageView couponListImg;
        ImageView couponListRightIcon;
        TextView couponListTitle;
        TextView couponListAmount;
        TextView couponListEx;
        TextView couponListDate;
        TextView couponListInfo;

        public ViewHolder(View view) {
            super(view);
            unAbleGroup = view.findViewById(Utils.getIdentifier("wy_coupon_list_unable_group", "id"));
            couponListImg = view.findViewById(Utils.getIdentifier("wy_coupon_list_img", "id"));
            couponListRightIcon = view.findViewById(Utils.getIdentifier("wy_coupon_list_right_icon", "id"));
            couponListTitle = view.findViewById(Utils.getIdentifier("wy_coupon_list_title", "id"));
            couponListAmount = view.findViewById(Utils.getIdentifier("wy_coupon_list_amount", "id"));
            couponListEx = view.findViewById(Utils.getIdentifier("wy_coupon_list_ex", "id"));
            couponListDate = view.findViewById(Utils.getIdentifier("wy_coupon_list_date", "id"));
            couponListInfo = view.findViewById(Utils.getIdentifier("wy_coupon_list_info", "id"));
        }
    }

    public interface OnItemClickListenter {
        public void getCouponIndex(int position, boolean isSelect);
    }
}
