/*
 * Groups sub-brand entries under a single letter, the shape AllBrandInfoBean uses for its brands
 * list; the letter and the list are stored as given, and the list stays null if never set.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class BrandBeanV171 {
    private String letter;
    private ArrayList<SubBrandBean> subBrandList;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public ArrayList<SubBrandBean> getSubBrandList() {
        return subBrandList;
    }

    public void setSubBrandList(ArrayList<SubBrandBean> subBrandList) {
        this.subBrandList = subBrandList;
    }
}
