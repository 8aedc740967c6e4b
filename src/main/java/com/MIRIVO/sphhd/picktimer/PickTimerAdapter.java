package com.MIRIVO.sphhd.picktimer;

/**
 * 选时界面使用的适配器
 * @ClassName: PickTimerAdapter
 */
public interface PickTimerAdapter {
	/**
	 * 获取item数量
	 * @return
	 */
	int getItemsCount();

	/**
	 * 获取指定索引的ITEM
	 * @param index 索引
	 * @return
	 */
	String getItem(int index);

	/**
	 * 获取ITEM的最大长度
	 * @return
	 */
	int getMaximumLength();

}
