/*
 * Carries one home-list header item in thirteen string fields and implements Android Parcelable so
 * that it can be written into a Parcel. writeToParcel and CREATOR must handle the same fields in
 * the same order, because a Parcel holds only a positional run of values. Only eleven fields take
 * part, so ProductPrice and ProductBrand come back null after a round trip.
 */
package com.MIRIVO.sphhd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeListHeadBean implements Parcelable {
	private String ModularType, AdvertType, Parameter, ProductId,
			ProductServiceID, HomeDescription;

	/**
	 * Rebuilds a bean with the no-argument constructor and assigns its fields straight from the
	 * parcel, in exactly the order writeToParcel wrote them.
	 */
	public static final Creator<HomeListHeadBean> CREATOR = new Creator<HomeListHeadBean>() {
		@Override
		public HomeListHeadBean createFromParcel(Parcel source) {
			HomeListHeadBean bean = new HomeListHeadBean();
			bean.ModularType = source.readString();
			// Imageurl is second here and in writeToParcel even though it is declared last; moving
			// it on one side only would shift every later string into the wrong field.
			bean.Imageurl = source.readString();
			bean.AdvertType = source.readString();
			bean.Parameter = source.readString();
			bean.ProductId = source.readString();
			bean.ProductServiceID = source.readString();
			bean.HomeDescription = source.readString();
			bean.shareUrl = source.readString();
			 bean.ProductStateID=source.readString();
			bean.AdvertID=source.readString();
			bean.TimeStamp=source.readString();
			
			return bean;
		}

		@Override
		public HomeListHeadBean[] newArray(int size) {
			// Returns an array of the requested size holding only nulls, as the Creator contract
			// expects.
			return new HomeListHeadBean[size];
		}

	};
	private String TimeStamp;
	public String getTimeStamp() {
		return this.TimeStamp;
	}

	public void setTimeStamp(String TimeStamp) {
		this.TimeStamp = TimeStamp;
	}

	private String AdvertID;
	public String getAdvertID() {
		return this.AdvertID;
	}

	public void setAdvertID(String AdvertID) {
		this.AdvertID = AdvertID;
	}

	// 标识商品的状态  在售中 为空    待售 为待售   已售 为已售
    private String ProductStateID;
	public String getProductStateID() {
		return this.ProductStateID;
	}

	public void setProductStateID(String ProductStateID) {
		this.ProductStateID = ProductStateID;
	}

	/**
	 * Not written to or read from the parcel, so this value is lost whenever the bean crosses a
	 * Parcel.
	 */
	private String ProductPrice;
	public String getProductPrice() {
		return this.ProductPrice;
	}

	public void setProductPrice(String ProductPrice) {
		this.ProductPrice = ProductPrice;
	}

	/**
	 * Like ProductPrice, this field is left out of parcelling and is null on the receiving side.
	 */
	private String ProductBrand;
	public String getProductBrand() {
		return this.ProductBrand;
	}

	public void setProductBrand(String ProductBrand) {
		this.ProductBrand = ProductBrand;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getProductServiceID() {
		return ProductServiceID;
	}

	public void setProductServiceID(String productServiceID) {
		ProductServiceID = productServiceID;
	}

	public String getHomeDescription() {
		return HomeDescription;
	}

	public void setHomeDescription(String homeDescription) {
		HomeDescription = homeDescription;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getModularType() {
		return ModularType;
	}

	public void setModularType(String modularType) {
		ModularType = modularType;
	}

	public String getImageurl() {
		return Imageurl;
	}

	public void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}

	public String getAdvertType() {
		return AdvertType;
	}

	public void setAdvertType(String advertType) {
		AdvertType = advertType;
	}

	public String getParameter() {
		return Parameter;
	}

	public void setParameter(String parameter) {
		Parameter = parameter;
	}

	private String Imageurl, shareUrl;

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the order of the reads in createFromParcel, so a new field
		// must go at the same position in both. Null strings survive the round trip as null.
		dest.writeString(ModularType);
		dest.writeString(Imageurl);
		dest.writeString(AdvertType);
		dest.writeString(Parameter);
		dest.writeString(ProductId);
		dest.writeString(ProductServiceID);
		dest.writeString(HomeDescription);
		dest.writeString(shareUrl);
		dest.writeString(ProductStateID);
		dest.writeString(AdvertID);
		dest.writeString(TimeStamp);
	}

	
}
