/*
 * Collects one goods record, its gallery entries, content blocks, one attribute wrapper and an
 * activity list of AdvBean. Three static nested classes give the shapes: Attrs holds a single
 * GoodsAttention, which holds an attribute's value name, name and code, and GoodsContent pairs an
 * int type id with text content. All references start null, so reading goods, then attrs, then
 * goodsAttention needs a null check at each step.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class WareDetailBean {

	private YhDeatailGoodsBean goods;
	private ArrayList<YhDetailGalleryBean> gallerys;
	private ArrayList<GoodsContent> goodsContent;
	private Attrs attrs;
	private ArrayList<AdvBean> activityList;
	
	public ArrayList<AdvBean> getActivityList() {
		return activityList;
	}
	public void setActivityList(ArrayList<AdvBean> activityList) {
		this.activityList = activityList;
	}
	public YhDeatailGoodsBean getGoods() {
		return goods;
	}
	public void setGoods(YhDeatailGoodsBean goods) {
		this.goods = goods;
	}
	public ArrayList<YhDetailGalleryBean> getGallerys() {
		return gallerys;
	}
	public void setGallerys(ArrayList<YhDetailGalleryBean> gallerys) {
		this.gallerys = gallerys;
	}
	public ArrayList<GoodsContent> getGoodsContent() {
		return goodsContent;
	}
	public void setGoodsContent(ArrayList<GoodsContent> goodsContent) {
		this.goodsContent = goodsContent;
	}
	public Attrs getAttrs() {
		return attrs;
	}
	public void setAttrs(Attrs attrs) {
		this.attrs = attrs;
	}
	/**
	 * Holds exactly one GoodsAttention rather than a list, so only one attention attribute fits.
	 */
	public static class Attrs{
		private GoodsAttention goodsAttention;

		public GoodsAttention getGoodsAttention() {
			return goodsAttention;
		}

		public void setGoodsAttention(GoodsAttention goodsAttention) {
			this.goodsAttention = goodsAttention;
		}
	}
	public static class GoodsAttention{
		private String attrValueName;
		private String attrName;
		private String attrCode;
		
		public String getAttrValueName() {
			return attrValueName;
		}
		public void setAttrValueName(String attrValueName) {
			this.attrValueName = attrValueName;
		}
		public String getAttrName() {
			return attrName;
		}
		public void setAttrName(String attrName) {
			this.attrName = attrName;
		}
		public String getAttrCode() {
			return attrCode;
		}
		public void setAttrCode(String attrCode) {
			this.attrCode = attrCode;
		}
	}
	public static class GoodsContent {
		/**
		 * An int, so a content block whose type id was never set reads as 0.
		 */
		private int typeId;
		private String content;
		
		public int getTypeId() {
			return typeId;
		}
		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	
	
}
