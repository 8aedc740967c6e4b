package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A page of the friends the user invited, and what an invitation shares.
 */
public class InvitationInfoBean extends BaseDataBean {
	private static final long serialVersionUID = -2207961354218693780L;

	/**
	 * One page of invited friends. pageIndex and totalPage come from BaseDataBean.
	 */
	private ArrayList<InvitationBean> result;
	private ShareInfoBean shareInfo;

	public ArrayList<InvitationBean> getResult() {
		return result;
	}

	public ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	/**
	 * The same fields as any share.
	 */
	public static class ShareInfoBean extends PayInfoBean.ShareInfoBean {
		/**
		 * Has its own serialVersionUID, separate from that of the share bean it extends.
		 */
		private static final long serialVersionUID = 3350926315574802671L;
	}
}
