/*
 * Pairs two HotwordBean values, one for hot brands and one for hot words, each null until set.
 */
package com.MIRIVO.sphhd.bean;

public class HotwordInfoBean {
	private HotwordBean hotBrand,hotWord;

	public HotwordBean getHotBrand() {
		return hotBrand;
	}

	public void setHotBrand(HotwordBean hotBrand) {
		this.hotBrand = hotBrand;
	}

	public HotwordBean getHotWord() {
		return hotWord;
	}

	public void setHotWord(HotwordBean hotWord) {
		this.hotWord = hotWord;
	}
}
