/*
 * Describes one product the user has published together with its order side: the GoodsInfoBean,
 * buyer, payment time, order id, and an int state with a name. It also carries tip and refund
 * texts, ButtonBean lists for normal and refund actions, view and favourite counts, a show-day
 * text and SoldBean records. Fields are declared next to their accessors rather than together.
 * Every accessor stores or returns the reference it is given, so the lists are shared with the
 * caller.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的商品
 */
public class MyReleaseBean {
    private String orderId;
    private String refundStateTip;
    private String refundDescTip;
    /**
     * Two independent button lists, one for normal actions and one for refund actions; either may
     * be null when not set, so check before iterating.
     */
    private ArrayList<ButtonBean> button;
    private ArrayList<ButtonBean> refundButton;
    private String tip;
    /**
     * Both counts start at 0 explicitly, the same value Java would assign anyway, so a bean built
     * without them reports zero views and favourites.
     */
    private int browseNum = 0;
    private int favorNum = 0;

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    private GoodsInfoBean goodsInfo;

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ArrayList<ButtonBean> getRefundButton() {
        return refundButton;
    }

    public void setRefundButton(ArrayList<ButtonBean> refundButton) {
        this.refundButton = refundButton;
    }

    public String getRefundStateTip() {
        return refundStateTip;
    }

    public void setRefundStateTip(String refundStateTip) {
        this.refundStateTip = refundStateTip;
    }

    public String getRefundDescTip() {
        return refundDescTip;
    }

    public void setRefundDescTip(String refundDescTip) {
        this.refundDescTip = refundDescTip;
    }

    public ArrayList<ButtonBean> getButton() {
        return button;
    }

    public void setButton(ArrayList<ButtonBean> button) {
        this.button = button;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    private String stateName;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    private UserInfoBean buyer;

    public UserInfoBean getBuyer() {
        return buyer;
    }

    public void setBuyer(UserInfoBean buyer) {
        this.buyer = buyer;
    }

    private String paymentTime;

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    /**
     * An int that reads 0 when not set; stateName is separate text, and nothing here derives one
     * from the other.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private String showDay;

    public String getShowDay() {
        return showDay;
    }

    public void setShowDay(String showDay) {
        this.showDay = showDay;
    }

    /**
     * Declared as List while the button lists are ArrayList, so each setter accepts only its own
     * declared type.
     */
    private List<SoldBean> soldData;

    public List<SoldBean> getSoldData() {
        return soldData;
    }

    public void setSoldData(List<SoldBean> soldData) {
        this.soldData = soldData;
    }

}
