/*
 * Builds the create-order request from a PaymentInfo. ReqCreateOrderBody splits the data into an
 * order object and a user object whose field names, underscores included, are the JSON keys. The
 * nested classes expose only getters, so their values are fixed once the constructor has copied
 * them.
 */
package com.lorlenix.wygamesdk.bean.req;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

/**
 * 创建订单请求，JSON 字段名与服务器一致
 */
public class ReqCreateOrder {

    public static class ReqCreateOrderBody {
        private ReqCreateOrderOrder order;
        private ReqCreateOrderUser user;

        /**
         * Renames as it copies: serverId to server, subject to item, subjectId to item_id,
         * cpBillNo to cp_order_id, orderAmount to amount and extraInfo to cp_extra_info. For
         * example, the example game's subjectId card_30 becomes item_id card_30. A null
         * paymentInfo throws NullPointerException.
         */
        public ReqCreateOrderBody(PaymentInfo paymentInfo) {
            order = new ReqCreateOrderOrder();
            order.server = paymentInfo.getServerId();
            order.item = paymentInfo.getSubject();
            order.item_id = paymentInfo.getSubjectId();
            order.role_id = paymentInfo.getRoleId();
            order.role_level = paymentInfo.getRoleLevel();
            order.role_name = paymentInfo.getRoleName();
            order.cp_order_id = paymentInfo.getCpBillNo();
            order.amount = paymentInfo.getOrderAmount();
            order.cp_extra_info = paymentInfo.getExtraInfo();
            user = new ReqCreateOrderUser();
            user.id = paymentInfo.getUid();
        }

        public ReqCreateOrderOrder getOrder() {
            return order;
        }

        public ReqCreateOrderUser getUser() {
            return user;
        }
    }

    /**
     * The field names are the keys sent to the server, so renaming a field changes the request.
     */
    public static class ReqCreateOrderOrder {
        private String server;
        private String item;
        private String item_id;
        private String role_id;
        private String role_level;
        private String role_name;
        private String cp_order_id;
        private String amount;
        private String cp_extra_info;

        public String getServer() {
            return server;
        }

        public String getItem() {
            return item;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRole_level() {
            return role_level;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getCp_extra_info() {
            return cp_extra_info;
        }
    }

    /**
     * Only the uid is sent under user.
     */
    public static class ReqCreateOrderUser {
        private String id;

        public String getId() {
            return id;
        }
    }
}
