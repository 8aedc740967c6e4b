/*
 * Carries a list of category entries typed as AdvBean, stored and returned by reference.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class AllTypeInfoBean {
    private ArrayList<AdvBean> cates;

    public ArrayList<AdvBean> getCates() {
        return cates;
    }

    public void setCates(ArrayList<AdvBean> cates) {
        this.cates = cates;
    }
}
