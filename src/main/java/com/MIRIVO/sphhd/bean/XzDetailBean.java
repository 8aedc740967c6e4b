package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A second-hand goods as its detail page shows it: the goods, its seller, pictures, attributes,
 * comments, policies, the services offered with it and goods like it.
 */
public class XzDetailBean {
	private GoodsInfoBean goods;
	private UserInfoBean user;
	/**
	 * Each list may be null when the answer leaves it out, so check before iterating.
	 */
	private ArrayList<YhDetailGalleryBean> gallerys;
	private ArrayList<AttrsBean> attrs;
	/**
	 * sellerBrief and expertComment reuse the AttrsBean type of the attrs rows, one bean each.
	 */
	private AttrsBean sellerBrief;
	private AttrsBean expertComment;
	/**
	 * platformAdvantage and returnPolicy share TitleNameBean: a title with its text, shown in list
	 * order.
	 */
	private ArrayList<TitleNameBean> platformAdvantage;
	private ArrayList<TitleNameBean> returnPolicy;
	/**
	 * bonus is one offered service, not a list, and is null when there is none.
	 */
	private BonusBean bonus;
	private FlowBean flow;
	private ArrayList<AdvBean> activityList;
	/**
	 * recommend holds the goods like this one, in the order given.
	 */
	private ArrayList<GoodsInfoBean> recommend;

	public GoodsInfoBean getGoods() {
		return goods;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public ArrayList<YhDetailGalleryBean> getGallerys() {
		return gallerys;
	}

	public ArrayList<AttrsBean> getAttrs() {
		return attrs;
	}

	public AttrsBean getSellerBrief() {
		return sellerBrief;
	}

	public AttrsBean getExpertComment() {
		return expertComment;
	}

	public ArrayList<TitleNameBean> getPlatformAdvantage() {
		return platformAdvantage;
	}

	public ArrayList<TitleNameBean> getReturnPolicy() {
		return returnPolicy;
	}

	public BonusBean getBonus() {
		return bonus;
	}

	public FlowBean getFlow() {
		return flow;
	}

	public ArrayList<AdvBean> getActivityList() {
		return activityList;
	}

	public ArrayList<GoodsInfoBean> getRecommend() {
		return recommend;
	}

	/**
	 * A titled line of text.
	 */
	public static class TitleNameBean {
		private String title;
		private String desc;

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * The service offered with the goods.
	 */
	public static class BonusBean {
		private String bonusId;
		private String title;
		private String subTitle;

		public String getBonusId() {
			return bonusId;
		}

		public String getTitle() {
			return title;
		}

		public String getSubTitle() {
			return subTitle;
		}
	}

	/**
	 * The picture of how buying a second-hand goods goes.
	 */
	public static class FlowBean {
		private String flowPic;

		public String getFlowPic() {
			return flowPic;
		}
	}
}
