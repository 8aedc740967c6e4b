/*
 * Holds one goods item as returned for listings: ids, names, thumbnail URL, price strings, state
 * codes, corner-tag image URLs, customer tags, share info and a charity amount. It is
 * Serializable, so its field values must be serializable too when the whole object is written out.
 * Apart from getUsageStateName, each getter returns the stored value unchanged, null included.
 */
package com.MIRIVO.sphhd.bean;

import com.MIRIVO.sphhd.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfoBean implements Serializable {

    private static final long serialVersionUID = 3094612128492309873L;
    /**
     * WHITE_GLOVE matches the glove field's own note that 1 means white glove, while SOLD, DRAWN
     * and DONATED are values for state; WelfareGalleryAdapter compares state with DONATED to
     * choose between its donated and in-progress wording.
     */
    public static final int WHITE_GLOVE = 1;
    public static final int SOLD = 2;
    public static final int DRAWN = 3;
    public static final int DONATED = 100;

    private String goodsId;
    private String goodsName;//商品名
    private String goodsThumb;//商品缩略图
    private String brandName;//品牌名
    /**
     * Prices and the discount are Strings; the adapter prints salePrice after a yuan sign without
     * parsing it.
     */
    private String salePrice;//销售价
    private String favor;
    private String purchasePrice;//采购价
    private String publishTime;
    private String discount;//折扣
    private String brushDesc;
    private String usageStateName;//成色
    /**
     * An int with default 0, which matches none of the constants above, so an item without a state
     * reads as not donated.
     */
    private int state;//状态
    private int glove;//1白手套
    private PayInfoBean.ShareInfoBean shareInfo;//分享
    /**
     * Each entry is treated as an image URL by WelfareGalleryAdapter, which adds one icon view per
     * entry.
     */
    private ArrayList<String> cornerTags;//角标
    /**
     * Kept as text; the adapter shows it after a yuan sign in both its donated and in-progress
     * wording.
     */
    private String commonwealMoney;
    private ArrayList<String> customerTags;

    public ArrayList<String> getCustomerTags() {
        return customerTags;
    }

    public void setCustomerTags(ArrayList<String> customerTags) {
        this.customerTags = customerTags;
    }

    public String getCommonwealMoney() {
        return commonwealMoney;
    }

    public void setCommonwealMoney(String commonwealMoney) {
        this.commonwealMoney = commonwealMoney;
    }

    public ArrayList<String> getCornerTags() {
        return cornerTags;
    }

    public void setCornerTags(ArrayList<String> cornerTags) {
        this.cornerTags = cornerTags;
    }

    public PayInfoBean.ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(PayInfoBean.ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getBrushDesc() {
        return brushDesc;
    }

    public void setBrushDesc(String brushDesc) {
        this.brushDesc = brushDesc;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getUsageStateName() {
        // Substitutes an empty string whenever Util.isEmpty reports the stored name empty, so
        // callers get that instead of the raw stored value in that case.
        return Util.isEmpty(usageStateName) ? "" : usageStateName;
    }

    public void setUsageStateName(String usageStateName) {
        this.usageStateName = usageStateName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getFavor() {
        return favor;
    }

    public void setFavor(String favor) {
        this.favor = favor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGlove() {
        return glove;
    }

    public void setGlove(int glove) {
        this.glove = glove;
    }

}
