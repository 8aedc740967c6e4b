package com.MIRIVO.sphhd.listener;

/**
 * 类描述： 改变推送信息点状态
 */
public interface IRedPointListener {
    /**
     * 改变推送信息点状态
     * @param isShowPoint 是否显示信息点
     * @param isShowRedPoint 是否显示红点
     * @param clickType 点击类型
     */
    void onChangePointState(boolean isShowPoint, boolean isShowRedPoint, int clickType);
}
