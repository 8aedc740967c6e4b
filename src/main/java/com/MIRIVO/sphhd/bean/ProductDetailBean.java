/*
 * Holds one product or service line: title, id, price, description, thumbnail, count, quality,
 * order status, single price and source. It implements Android Parcelable so it can be passed
 * between components. writeToParcel writes ten strings in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, which puts productTitle last. Each
 * of the two field-filling constructors sets only part of the data. The first sets title and
 * quality but not count, status or single price; the second sets count, status and single price
 * but not title or quality.
 */
package com.MIRIVO.sphhd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务详情
 */
public class ProductDetailBean implements Parcelable {
	private String productTitle;
	private String productID;
	private String productPrice;
	private String productDesc;
	private String productThumbnail;
	private String productCount;
	private String productQuality;
	private String orderStatus;
	private String singlePrice;

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductFrom() {
		return productFrom;
	}

	public void setProductFrom(String productFrom) {
		this.productFrom = productFrom;
	}

	private String productFrom;

	/**
	 * Used by CREATOR, which then assigns every field directly from the parcel.
	 */
	public ProductDetailBean() {
		super();
	}

	/**
	 * Leaves productCount, orderStatus and singlePrice null.
	 */
	public ProductDetailBean(String productTitle,String productID, String productPrice, String productDesc,
			String productThumbnail, String productQuality,String productFrom) {
		super();

		this.productTitle=productTitle;

		this.productID = productID;
		this.productPrice = productPrice;
		this.productDesc = productDesc;
		this.productThumbnail = productThumbnail;
		this.productQuality = productQuality;
		this.productFrom=productFrom;
	}

	/**
	 * Leaves productTitle and productQuality null, so getProductTitle returns null for beans built
	 * this way.
	 */
	public ProductDetailBean(String productID, String productPrice,
							 String productDesc, String productThumbnail, String productCount,
							 String orderStatus, String singlePrice,String productFrom) {
		super();
		this.productID = productID;
		this.productPrice = productPrice;
		this.productDesc = productDesc;
		this.productThumbnail = productThumbnail;
		this.productCount = productCount;
		this.orderStatus = orderStatus;
		this.singlePrice = singlePrice;
		this.productFrom=productFrom;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductThumbnail() {
		return productThumbnail;
	}

	public void setProductThumbnail(String productThumbnail) {
		this.productThumbnail = productThumbnail;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getProductQuality() {
		return productQuality;
	}

	public void setProductQuality(String productQuality) {
		this.productQuality = productQuality;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String productTotalPrice) {
		this.singlePrice = productTotalPrice;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, and no file descriptors are placed in the
		// parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// This write order must match the read order in createFromParcel exactly. If a field is
		// added, removed or moved on one side only, every later value shifts into the wrong field.
		// For example, writing productTitle first while still reading it last would put the title
		// into productID.
		out.writeString(productID);
		out.writeString(productPrice);
		out.writeString(productDesc);
		out.writeString(productThumbnail);
		out.writeString(productCount);
		out.writeString(productQuality);
		out.writeString(orderStatus);
		out.writeString(singlePrice);
		out.writeString(productFrom);
		out.writeString(productTitle);
	}

	/**
	 * Android finds this object through the public static final field named CREATOR, so renaming
	 * it breaks unparceling.
	 */
	public static final Parcelable.Creator<ProductDetailBean> CREATOR = new Parcelable.Creator<ProductDetailBean>() {

		@Override
		public ProductDetailBean[] newArray(int arg0) {
			// The returned array holds arg0 null slots; callers fill it afterwards.
			return new ProductDetailBean[arg0];
		}

		@Override
		public ProductDetailBean createFromParcel(Parcel source) {
			// Assigns the private fields directly, which is allowed because this anonymous class
			// is nested inside ProductDetailBean. No constructor logic runs beyond the empty one.
			ProductDetailBean productDetailBean = new ProductDetailBean();
			productDetailBean.productID = source.readString();
			productDetailBean.productPrice = source.readString();
			productDetailBean.productDesc = source.readString();
			productDetailBean.productThumbnail = source.readString();
			productDetailBean.productCount = source.readString();
			productDetailBean.productQuality = source.readString();
			productDetailBean.orderStatus = source.readString();
			productDetailBean.singlePrice = source.readString();
			// productFrom and then productTitle are read last, matching their position at the end
			// of writeToParcel.
			productDetailBean.productFrom=source.readString();
			productDetailBean.productTitle=source.readString();

			return productDetailBean;
		}
	};
}
