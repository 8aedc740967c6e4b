/*
 * Callback pair fired when a quantity is increased or decreased.
 */
package com.MIRIVO.sphhd.listener;

/**
 * 类描述：	增加、减少数量
 */
public interface IEditNumListener {

	void onAdd();
	void onDel();
}
