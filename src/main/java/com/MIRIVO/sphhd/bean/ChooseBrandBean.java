/*
 * A Parcelable bean of a brand's id, name and sorting letter. writeToParcel writes the three
 * strings, and CREATOR rebuilds the bean through the private Parcel constructor.
 */
package com.MIRIVO.sphhd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand to choose when releasing goods, handed to the brand chooser and back in an Intent.
 */
public class ChooseBrandBean implements Parcelable {
	private String id;
	private String name;
	/**
	 * The letter the brand is listed under.
	 */
	private String sortLetter;

	public ChooseBrandBean() {
	}

	/**
	 * Must read in the order writeToParcel writes: id, name, sortLetter. Any other order would put
	 * values into the wrong fields.
	 */
	private ChooseBrandBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		sortLetter = in.readString();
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

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(sortLetter);
	}

	/**
	 * Android finds this public static field named CREATOR to turn a parcel back into a bean.
	 */
	public static final Parcelable.Creator<ChooseBrandBean> CREATOR = new Parcelable.Creator<ChooseBrandBean>() {
		@Override
		public ChooseBrandBean createFromParcel(Parcel in) {
			return new ChooseBrandBean(in);
		}

		@Override
		public ChooseBrandBean[] newArray(int size) {
			return new ChooseBrandBean[size];
		}
	};
}
