package com.MIRIVO.sphhd.listener;

/**
 * 类描述： 滚动监听
 */
public interface IOnScrollListener {
    /**
     * 回调滚动值
     *
     * @param t :滚动值
     */
    void onScroll(int t);
}
