/*
 * Holds the data for one order being placed or shown. This covers order and product identifiers,
 * quantity and price strings, the consignee and address, coupon and card discounts, delivery type,
 * payment terms and a can-pay flag. Almost every member is a plain getter and setter. The
 * exceptions are four price getters (coupon discount, total price, door price and card discount),
 * which return "0" when their field was never set, so a caller that parses them never receives
 * null. Most values are kept as strings; priceALL is the only numeric total, and it is a boxed
 * Double that can be null. curPayType starts at 1 and AppointmentTime starts as an empty string.
 */
package com.MIRIVO.sphhd.bean;

public class OrderBean {
    private String OrderId;
    private String OrderNumber;
    private String productId;
    private String ProductNumber;
    private String ProductSinglePrice;
    private String ProductServiceID;
    private String PromotionProductID;
    private String Consignee;
    private String Cphone;
    private String DetailAdress;
    private String ProductTitle;
    /**
     * Starts as an empty string rather than null, so getAppointmentTime returns "" for an order
     * with no time set, and string methods called on it do not throw.
     */
    private String AppointmentTime="";//预约时间
    private String QuanDiscountPrice;//优惠劵
    private String fenQiLeUrl;//分期乐


    private String ThumbnailUrl;

    private String QuanNumber;
    private String DeliverTypeName;
    private String QuanDescription;

    /**
     * Boxed Double with no default, so getPriceALL returns null until setPriceALL runs. Unboxing
     * it into a double before then throws NullPointerException.
     */
    private Double priceALL;


    public int getCurPayType() {
        return curPayType;
    }
    public void setCurPayType(int curPayType) {
        this.curPayType = curPayType;
    }
    /**
     * Payment type starts at 1 rather than 0, so a fresh bean already reports a pay type. This
     * class gives no meaning to any particular code.
     */
    private int curPayType=1;
    /**
     * No initializer, so the goods type reads 0 until setGoodsType is called.
     */
    private int goodsType;

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * 客户电话
     */
    private String phone;
    /**
     * 商品所属商户id
     */
    private String shopId;

    public String getOrderId() {
        return OrderId;
    }

    /**
     * addId sits next to the address fields but is stored and returned unchanged, with no link to
     * DetailAdress or the consignee fields.
     */
    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    private String addId;

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String productNumber) {
        ProductNumber = productNumber;
    }

    public String getProductSinglePrice() {
        return ProductSinglePrice;
    }

    public void setProductSinglePrice(String productSinglePrice) {
        ProductSinglePrice = productSinglePrice;
    }

    public String getProductServiceID() {
        return ProductServiceID;
    }

    public void setProductServiceID(String productServiceID) {
        ProductServiceID = productServiceID;
    }

    public String getPromotionProductID() {
        return PromotionProductID;
    }

    public void setPromotionProductID(String promotionProductID) {
        PromotionProductID = promotionProductID;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getCphone() {
        return Cphone;
    }

    public void setCphone(String cphone) {
        Cphone = cphone;
    }

    public String getDetailAdress() {
        return DetailAdress;
    }

    public void setDetailAdress(String detailAdress) {
        DetailAdress = detailAdress;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String productTitle) {
        ProductTitle = productTitle;
    }

    public String getAppointmentTime() {
        return AppointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        AppointmentTime = appointmentTime;
    }

    public String getQuanDiscountPrice() {
        // A null coupon discount reads as "0", so the caller can always parse a number. Only null
        // is replaced: an empty string is returned as is. For example, never set gives "0", and
        // set to "12.5" gives "12.5".
        return QuanDiscountPrice!=null ? QuanDiscountPrice:"0";
    }

    public void setQuanDiscountPrice(String quanDiscountPrice) {
        QuanDiscountPrice = quanDiscountPrice;
    }

    public String getQuanNumber() {
        return QuanNumber;
    }

    public void setQuanNumber(String quanNumber) {
        QuanNumber = quanNumber;
    }

    public String getDeliverTypeName() {
        return DeliverTypeName;
    }

    public void setDeliverTypeName(String deliverTypeName) {
        DeliverTypeName = deliverTypeName;
    }

    /**
     * Delivery type is split across two independent fields, this id and DeliverTypeName. Setting
     * one does not update the other.
     */
    private String DeliverTypID;

    public String getDeliverTypID() {
        return DeliverTypID;
    }

    public void setDeliverTypID(String deliverTypID) {
        DeliverTypID = deliverTypID;
    }

    public String getQuanDescription() {
        return QuanDescription;
    }

    public void setQuanDescription(String quanDescription) {
        QuanDescription = quanDescription;
    }

    public String getFenQiLeUrl() {
        return fenQiLeUrl;
    }

    public void setFenQiLeUrl(String fenQiLeUrl) {
        this.fenQiLeUrl = fenQiLeUrl;
    }

    private String TotalPrice;

    public String getTotalPrice() {
        // Same null-to-"0" fallback as the coupon discount. A total that was never set reads as
        // "0" instead of null.
        return TotalPrice!=null ? TotalPrice:"0";
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getPriceDescription() {
        return PriceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        PriceDescription = priceDescription;
    }

    private String PriceDescription;

    public String getDoorPrice() {
        // The door price falls back to "0" when unset, following the same rule as the other price
        // getters.
        return DoorPrice!=null ?DoorPrice:"0";
    }

    public void setDoorPrice(String doorPrice) {
        DoorPrice = doorPrice;
    }

    private String DoorPrice;

    public String getCustomerLevelName() {
        return CustomerLevelName;
    }

    public void setCustomerLevelName(String customerLevelName) {
        CustomerLevelName = customerLevelName;
    }

    public String getCardDiscountPrice() {
        // The card discount uses the same "0" fallback. MemberDiscount and CustomerBalance have no
        // fallback and may return null.
        return CardDiscountPrice!=null? CardDiscountPrice:"0";
    }

    public void setCardDiscountPrice(String cardDiscountPrice) {
        CardDiscountPrice = cardDiscountPrice;
    }

    public String getMemberDiscount() {
        return MemberDiscount;
    }

    public void setMemberDiscount(String memberDiscount) {
        MemberDiscount = memberDiscount;
    }

    public String getCustomerBalance() {
        return CustomerBalance;
    }

    public void setCustomerBalance(String customerBalance) {
        CustomerBalance = customerBalance;
    }

    public String getPayTerm() {
        return PayTerm;
    }

    public void setPayTerm(String payTerm) {
        PayTerm = payTerm;
    }

    public String getDeliverPrompt() {
        return DeliverPrompt;
    }

    public void setDeliverPrompt(String deliverPrompt) {
        DeliverPrompt = deliverPrompt;
    }

    private String CustomerLevelName;
    private String CardDiscountPrice;
    private String MemberDiscount;
    private String CustomerBalance;
    private String PayTerm;
    private String DeliverPrompt;

    /**
     * Boolean property "canpay", exposed as isCanpay and setCanpay. The backing field defaults to
     * false until set.
     */
    public boolean isCanpay() {
        return isCanpay;
    }

    public void setCanpay(boolean canpay) {
        isCanpay = canpay;
    }

    /**
     * Primitive boolean, so the bean reports it cannot pay until setCanpay(true) is called.
     */
    private boolean isCanpay;

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    /**
     * Can return null, unlike the string price getters that fall back to "0".
     */
    public Double getPriceALL() {
        return priceALL;
    }

    public void setPriceALL(Double priceALL) {
        this.priceALL = priceALL;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

}
