package com.MIRIVO.sphhd.bean;

import android.view.View;

/**
 * One series of a recommended brand group, made from an advert of the group.
 */
public class SeriesBean extends AdvBean {
	private static final long serialVersionUID = 1895637712570410428L;

	/**
	 * The view the brand list made for this series, kept to be reused; not part of the data.
	 */
	private transient View seriesView;

	/**
	 * The field is transient because a View is not Serializable, so it comes back null after the
	 * bean is read back in.
	 */
	public View getSeriesView() {
		return seriesView;
	}

	public void setSeriesView(View seriesView) {
		this.seriesView = seriesView;
	}
}
