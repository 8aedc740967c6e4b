/*
 * Holds one publication in a listing of the user's own: publish id, title and number; the
 * product's id, title, listed price and thumbnail; its sale state as an int id and a name; a
 * timeout text; a min and max value; and two button flags. Values are kept as supplied with no
 * checks. For example, minValue is not required to be below maxValue.
 */
package com.MIRIVO.sphhd.bean;

public class MyGloveBean {
    private String PublishID;
    private String PublishTitle;
    private String ProductID;
    private String ProductTitle;
    private String ProductPrice;// 标价
    private String Thumbnail;
    private String ProductStateName;
    /**
     * An int here, unlike the string state ids in other beans, so a value that is never set reads
     * as 0.
     */
    private int ProductStateID;
    private String PublishNumber;
    private boolean isShowPriceBtn;//是否显示改价按钮
    private String TimeoutDescribe;
    /**
     * Both bounds are strings, so comparing them needs numeric parsing; compared as text, "9"
     * sorts after "10".
     */
    private String maxValue,minValue;
    /**
     * Because the accessors are isShow2ChatBtn and setShow2ChatBtn, JavaBeans introspection names
     * this property show2ChatBtn, while a field-based mapper sees isShow2ChatBtn. The same split
     * holds for isShowPriceBtn.
     */
    private boolean isShow2ChatBtn;

    public boolean isShow2ChatBtn() {
        return isShow2ChatBtn;
    }

    public void setShow2ChatBtn(boolean show2ChatBtn) {
        isShow2ChatBtn = show2ChatBtn;
    }

    public String getPublishTitle() {
        return PublishTitle;
    }

    public void setPublishTitle(String publishTitle) {
        PublishTitle = publishTitle;
    }

    public String getPublishID() {
        return PublishID;
    }

    public void setPublishID(String publishID) {
        PublishID = publishID;
    }

    public String getTimeoutDescribe() {
        return TimeoutDescribe;
    }

    public void setTimeoutDescribe(String timeoutDescribe) {
        TimeoutDescribe = timeoutDescribe;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public int getProductStateID() {
        return ProductStateID;
    }

    public void setProductStateID(int productStateID) {
        ProductStateID = productStateID;
    }

    public String getProductStateName() {
        return ProductStateName;
    }

    public void setProductStateName(String productStateName) {
        ProductStateName = productStateName;
    }

    public String getPublishNumber() {
        return PublishNumber;
    }

    public void setPublishNumber(String publishNumber) {
        PublishNumber = publishNumber;
    }

    public boolean isShowPriceBtn() {
        return isShowPriceBtn;
    }

    public void setShowPriceBtn(boolean showPriceBtn) {
        isShowPriceBtn = showPriceBtn;
    }

    public String getProductID() {
        return this.ProductID;
    }

    public void setProductID(String ProductID) {
        this.ProductID = ProductID;
    }

    public String getProductTitle() {
        return this.ProductTitle;
    }

    public void setProductTitle(String ProductTitle) {
        this.ProductTitle = ProductTitle;
    }

    public String getProductPrice() {
        return this.ProductPrice;
    }

    public void setProductPrice(String ProductPrice) {
        this.ProductPrice = ProductPrice;
    }

    public String getThumbnail() {
        return this.Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }
}
