/*
 * Holds the data for editing a goods price: a GoodsInfo block with the item's id, content,
 * gallery, goods and attribute lists and charity amount, plus a list of HistoryPrice records. Both
 * nested types are non-static inner classes, so building one requires an EditPriceInfoBean
 * instance first. Every value is stored and returned as given.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class EditPriceInfoBean {
    private GoodsInfo goodsInfo;
    private ArrayList<HistoryPrice> historyPrice;

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public ArrayList<HistoryPrice> getHistoryPrice() {
        return historyPrice;
    }

    public void setHistoryPrice(ArrayList<HistoryPrice> historyPrice) {
        this.historyPrice = historyPrice;
    }


    public class GoodsInfo{
        /**
         * goods and attrs share the TypeBean element type; only the field they sit in tells them
         * apart.
         */
        private ArrayList<TypeBean> goods;
        private ArrayList<TypeBean> attrs;
        /**
         * Gallery images are typed as AdvBean, the same entry type used for adverts and categories
         * elsewhere.
         */
        private ArrayList<AdvBean> gallerys;
        private String goodsId;
        private String goodsContent;
        /**
         * The charity amount and rate are Strings, so no arithmetic or range check happens here; a
         * caller combining them must parse both first.
         */
        private String commonwealMoney;
        /**
         * Prompt text carried with the goods data and returned unchanged by getEditPrompt.
         */
        private String editPrompt;
        private String commonwealRate;

        public String getCommonwealRate() {
            return commonwealRate;
        }

        public void setCommonwealRate(String commonwealRate) {
            this.commonwealRate = commonwealRate;
        }

        public String getCommonwealMoney() {
            return commonwealMoney;
        }

        public void setCommonwealMoney(String commonwealMoney) {
            this.commonwealMoney = commonwealMoney;
        }

        public String getEditPrompt() {
            return editPrompt;
        }

        public void setEditPrompt(String editPrompt) {
            this.editPrompt = editPrompt;
        }

        public ArrayList<TypeBean> getGoods() {
            return goods;
        }

        public void setGoods(ArrayList<TypeBean> goods) {
            this.goods = goods;
        }

        public ArrayList<TypeBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(ArrayList<TypeBean> attrs) {
            this.attrs = attrs;
        }

        public ArrayList<AdvBean> getGallerys() {
            return gallerys;
        }

        public void setGallerys(ArrayList<AdvBean> gallerys) {
            this.gallerys = gallerys;
        }

        public String getGoodsContent() {
            return goodsContent;
        }

        public void setGoodsContent(String goodsContent) {
            this.goodsContent = goodsContent;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }

    /**
     * One past price record; price and creation time are Strings, and goodsId repeats the id so
     * each record names its goods on its own.
     */
    public class HistoryPrice{
        private String price;
        private String createTime;
        private String goodsId;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
