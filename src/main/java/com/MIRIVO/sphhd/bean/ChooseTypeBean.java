package com.MIRIVO.sphhd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A category to choose when releasing goods, with its sub-categories; handed to the category
 * chooser and back in an Intent.
 */
public class ChooseTypeBean implements Parcelable {
	private String id;
	private String name;
	private List<ChooseTypeBean> categoryList;

	public ChooseTypeBean() {
	}

	/**
	 * Reads in the same order as writeToParcel. A null list written there comes back null here, so
	 * a leaf category stays null.
	 */
	private ChooseTypeBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		// Each sub-category is rebuilt with this same CREATOR, however deep the tree goes.
		categoryList = in.createTypedArrayList(CREATOR);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An ArrayList (the chooser hands it on as one), or null for a category with no sub-categories.
	 */
	public List<ChooseTypeBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<ChooseTypeBean> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		// Each sub-category writes its own list in turn, so the tree must hold no cycle.
		dest.writeTypedList(categoryList);
	}

	/**
	 * Android finds this by name. It must be public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<ChooseTypeBean> CREATOR = new Parcelable.Creator<ChooseTypeBean>() {
		@Override
		public ChooseTypeBean createFromParcel(Parcel in) {
			return new ChooseTypeBean(in);
		}

		@Override
		public ChooseTypeBean[] newArray(int size) {
			return new ChooseTypeBean[size];
		}
	};
}
