/*
 * Combines a user's profile, as a UserInfoBean, with a nested OrderCountBean holding order counts
 * in three stages. Both parts are held by reference and stay null until set.
 */
package com.MIRIVO.sphhd.bean;

public class MineInfoBean {
    private OrderCountBean orderCount;
    private UserInfoBean user;
    public OrderCountBean getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCountBean orderCount) {
        this.orderCount = orderCount;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * Static, so it can be created without an outer MineInfoBean instance. Its three int counts
     * read as 0 when never set, which looks the same as having no orders in that stage.
     */
    public static class OrderCountBean {
        /**
         * 待付款订单
         */
        private int waitPayOrderCount;
        /**
         * 待发货订单
         */
        private int waitSendOutOrderCount;
        /**
         * 待收货订单
         */
        private int waitReceiveOrderCount;

        public int getWaitPayOrderCount() {
            return waitPayOrderCount;
        }

        public void setWaitPayOrderCount(int waitPayOrderCount) {
            this.waitPayOrderCount = waitPayOrderCount;
        }

        public int getWaitSendOutOrderCount() {
            return waitSendOutOrderCount;
        }

        public void setWaitSendOutOrderCount(int waitSendOutOrderCount) {
            this.waitSendOutOrderCount = waitSendOutOrderCount;
        }

        public int getWaitReceiveOrderCount() {
            return waitReceiveOrderCount;
        }

        public void setWaitReceiveOrderCount(int waitReceiveOrderCount) {
            this.waitReceiveOrderCount = waitReceiveOrderCount;
        }
    }
}
