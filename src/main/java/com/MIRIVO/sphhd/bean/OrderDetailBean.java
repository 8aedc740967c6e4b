package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * Carries the detailed view of a single order. It holds the buyer, order id and number, and the
 * fee strings (total, discount, final payment). Delivery type appears as both a numeric id and a
 * display name, and the order state as a numeric code with its display name. It also holds refund,
 * close and curing-state text, company and user addresses, goods info, express tracking entries
 * and the action buttons to show. Every member is a plain field with a getter and setter, and
 * nothing is computed or defaulted. Object and list fields stay null until set; the int fields
 * state and deliveryTypeId read 0 until then.
 */
public class OrderDetailBean {
    /**
     * 用户信息
     */
    private UserInfoBean user;
    /**
     * 配送方式id
     */
    private int deliveryTypeId;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 订单no
     */
    private String orderNo;
    /**
     * 退款原因
     */
    private String refundReason;
    /**
     * 关闭原因
     */
    private String closeReason;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 总价
     */
    private String totalFee;
    /**
     * 折扣价
     */
    private String discountFee;
    /**
     * 最终支付
     */
    private String payFee;
    private String deliveryName;//配送方式

    public String getCuringStateName() {
        return curingStateName;
    }

    public void setCuringStateName(String curingStateName) {
        this.curingStateName = curingStateName;
    }

    private String curingStateName;//养护状态

    private String stateName;
    private String refundStateName;
    /**
     * The numeric counterpart of stateName. The two are set separately, so nothing here keeps them
     * in step, and an unset state reads 0.
     */
    private int state;

    public String getRefundStateName() {
        return refundStateName;
    }

    public void setRefundStateName(String refundStateName) {
        this.refundStateName = refundStateName;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean's list. The result is null if setExpressInfo was never called.
     */
    public ArrayList<DeliveryInfoBean> getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(ArrayList<DeliveryInfoBean> expressInfo) {
        this.expressInfo = expressInfo;
    }

    /**
     * Primitive int, so an unset delivery type reads 0, while its display name deliveryName reads
     * null.
     */
    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    /**
     * Tracking entries as DeliveryInfoBean items, kept in the order the setter's list holds them.
     */
    private ArrayList<DeliveryInfoBean> expressInfo;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public AddressInfoBean getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(AddressInfoBean companyAddress) {
        this.companyAddress = companyAddress;
    }

    public AddressInfoBean getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(AddressInfoBean userAddress) {
        this.userAddress = userAddress;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Returns the stored button list by reference; the result is null until setButton runs.
     */
    public ArrayList<ButtonBean> getButton() {
        return button;
    }

    public void setButton(ArrayList<ButtonBean> button) {
        this.button = button;
    }

    /**
     * 公司地址
     */
    private AddressInfoBean companyAddress;

    /**
     * Same AddressInfoBean type as companyAddress but held separately, so either one can be null
     * on its own.
     */
    private AddressInfoBean userAddress;
    /**
     * 产品信息
     */
    private GoodsInfoBean goodsInfo;


    /**
     * 订单按钮
     */
    private ArrayList<ButtonBean> button;

}
