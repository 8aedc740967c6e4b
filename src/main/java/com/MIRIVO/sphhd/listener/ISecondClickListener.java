/*
 * Callback delivering the tapped second-hand goods item.
 */
package com.MIRIVO.sphhd.listener;

import com.MIRIVO.sphhd.bean.SecondHandGoodsBean;

/**
 * 类描述：二手商品点击事件
 */
public interface ISecondClickListener {

    void onSecondClick(SecondHandGoodsBean bean);
}
