/*
 * Mirrors the create-order response: a body holding status, errmsg and the order, whose info
 * carries an id plus lists of payment methods and coupons. Every class is Serializable, so
 * PayActivity can put the whole body into a fragment Bundle with putSerializable. The fields have
 * no setters and keep the names of the response keys.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.io.Serializable;
import java.util.List;

/**
 * 创建订单应答，JSON 字段名与服务器一致
 */
public class ResultCreateOrder {

    /**
     * PayActivity.showLocalPayFragment reads getOrder().getId(), so a body with a null order fails
     * there.
     */
    public static class ResultCreateOrderBody implements Serializable {
        private String status;
        private String errmsg;
        private ResultCreateOrderInfo order;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public ResultCreateOrderInfo getOrder() {
            return order;
        }
    }

    public static class ResultCreateOrderInfo implements Serializable {
        /**
         * The order id that PayActivity passes to LocalPayFragment under the wy_order_id string
         * key.
         */
        private String id;
        /**
         * Null when the response has no pay_method key.
         */
        private List<ResultCreateOrderPaymentMethod> pay_method;
        private List<ResultCreateOrderCouponList> coupon_list;

        public String getId() {
            return id;
        }

        public List<ResultCreateOrderPaymentMethod> getPay_method() {
            return pay_method;
        }

        public List<ResultCreateOrderCouponList> getCoupon_list() {
            return coupon_list;
        }
    }

    public static class ResultCreateOrderPaymentMethod implements Serializable {
        private String name;
        private String logo;
        private String order_url;
        private String type;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getOrder_url() {
            return order_url;
        }

        public String getType() {
            return type;
        }
    }

    public static class ResultCreateOrderCouponList implements Serializable {
        private String id;
        private String threshold;
        private String amount;
        /**
         * selected and available are kept as strings like every other field, so callers interpret
         * the text themselves.
         */
        private String selected;
        private String available;
        private String logo;
        /**
         * The field name must match the response key exactly, so it keeps this spelling.
         */
        private String lable;
        private String expire;
        private String note;
        private String reason;

        public String getId() {
            return id;
        }

        public String getThreshold() {
            return threshold;
        }

        public String getAmount() {
            return amount;
        }

        public String getSelected() {
            return selected;
        }

        public String getAvailable() {
            return available;
        }

        public String getLogo() {
            return logo;
        }

        public String getLable() {
            return lable;
        }

        public String getExpire() {
            return expire;
        }

        public String getNote() {
            return note;
        }

        public String getReason() {
            return reason;
        }
    }
}
