package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class SysMsgInfoBean extends BaseDataBean {
	/**
	 * Fixed so serialized forms stay compatible when this class changes.
	 */
	private static final long serialVersionUID = 6362415960173536137L;

	/**
	 * Null until set; empty and missing lists differ.
	 */
	private ArrayList<SysMsgBean> result;

	public ArrayList<SysMsgBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<SysMsgBean> result) {
		this.result = result;
	}
}
