/*
 * Reports a selection or deselection of the accessory at a list position.
 */
package com.MIRIVO.sphhd.listener;

/**
 * 类描述：配件点击事件
 */
public interface FittingOnCliCkListener {

    void onFittingOnClick(int position, boolean isSelect);
}
