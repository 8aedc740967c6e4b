/*
 * Holds one brand-listing response: brand groups keyed by letter, advertisement groups, and a
 * nested holder for hot-brand entries; it only stores and returns these references.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class AllBrandInfoBean {

    private ArrayList<BrandBeanV171> brands;
    private ArrayList<AdvGroupBean> advGroup;
    private MidBean advs;
    public ArrayList<BrandBeanV171> getBrands() {
        return brands;
    }
    public void setBrands(ArrayList<BrandBeanV171> brands) {
        this.brands = brands;
    }
    public ArrayList<AdvGroupBean> getAdvGroup() {
        return advGroup;
    }
    public void setAdvGroup(ArrayList<AdvGroupBean> advGroup) {
        this.advGroup = advGroup;
    }

    public MidBean getAdvs() {
        return advs;
    }

    public void setAdvs(MidBean advs) {
        this.advs = advs;
    }


    /**
     * A non-static inner class, so an instance needs an enclosing AllBrandInfoBean; it wraps only
     * the hot-brand list.
     */
    public class MidBean{
        private ArrayList<AdvBean> hotBrands; //热门品牌

        public ArrayList<AdvBean> getHotBrands() {
            return hotBrands;
        }

        public void setHotBrands(ArrayList<AdvBean> hotBrands) {
            this.hotBrands = hotBrands;
        }
    }
}
