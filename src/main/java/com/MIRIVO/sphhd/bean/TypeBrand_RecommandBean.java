/*
 * Extends TypeBrandBean with a list of SeriesBean entries, null until setSeriesList is called; it
 * keeps its own serialization version id.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class TypeBrand_RecommandBean extends TypeBrandBean {
	private static final long serialVersionUID = -3365664120402100978L;

	private ArrayList<SeriesBean> seriesList;

	public ArrayList<SeriesBean> getSeriesList() {
		return seriesList;
	}

	public void setSeriesList(ArrayList<SeriesBean> seriesList) {
		this.seriesList = seriesList;
	}
}
