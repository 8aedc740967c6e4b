/*
 * Callback telling the implementer to refresh its tab.
 */
package com.MIRIVO.sphhd.listener;

/**
 * 类描述：刷新tab
 */
public interface IRefreshTabListener {

    void onRefreshTab();
}
