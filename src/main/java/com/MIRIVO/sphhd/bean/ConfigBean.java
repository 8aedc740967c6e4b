/*
 * Holds configuration data: the user-center menu entries, two advertisement pages, hot search
 * keys, an unread system-notice count and two lists of delivery and express options sharing the
 * ExpressTypeBean shape. Every field is set and read through plain accessors with no checks.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * 配置信息
 */
public class ConfigBean {
	private ArrayList<AdvBean> usercenterMenu; // 个人中心配置项
	private AdvBean secondAdvPage;
	private HotwordInfoBean hotKeys;
	private AdvBean homeAdvPage; // 主页首页配置项
	/**
	 * Starts at 0, so a config whose count was never set reads as no unread notices.
	 */
	private int userSysMessageNotReadCount = 0; // 个人中心配置项：系统通知未阅数量
	/**
	 * Both this list and expressTypes hold ExpressTypeBean; nothing but the field they are stored
	 * in keeps them apart.
	 */
	private ArrayList<ExpressTypeBean> deliveryTypes;
	private ArrayList<ExpressTypeBean> expressTypes;

	public ArrayList<AdvBean> getUsercenterMenu() {
		return usercenterMenu;
	}

	public void setUsercenterMenu(ArrayList<AdvBean> usercenterMenu) {
		this.usercenterMenu = usercenterMenu;
	}

	public AdvBean getSecondAdvPage() {
		return secondAdvPage;
	}

	public void setSecondAdvPage(AdvBean secondAdvPage) {
		this.secondAdvPage = secondAdvPage;
	}

	public HotwordInfoBean getHotKeys() {
		return hotKeys;
	}

	public void setHotKeys(HotwordInfoBean hotKeys) {
		this.hotKeys = hotKeys;
	}

	public AdvBean getHomeAdvPage() {
		return homeAdvPage;
	}

	public void setHomeAdvPage(AdvBean homeAdvPage) {
		this.homeAdvPage = homeAdvPage;
	}

	public int getUserSysMessageNotReadCount() {
		return userSysMessageNotReadCount;
	}

	public void setUserSysMessageNotReadCount(int userSysMessageNotReadCount) {
		this.userSysMessageNotReadCount = userSysMessageNotReadCount;
	}

	public ArrayList<ExpressTypeBean> getDeliveryTypes() {
		return deliveryTypes;
	}

	public void setDeliveryTypes(ArrayList<ExpressTypeBean> deliveryTypes) {
		this.deliveryTypes = deliveryTypes;
	}

	public ArrayList<ExpressTypeBean> getExpressTypes() {
		return expressTypes;
	}

	public void setExpressTypes(ArrayList<ExpressTypeBean> expressTypes) {
		this.expressTypes = expressTypes;
	}

	/**
	 * Static nested, so it can be created without a ConfigBean; each option carries key, code,
	 * name, data type and description as Strings with no checks.
	 */
	public static class ExpressTypeBean {
		private String key;
		private String code;
		private String name;
		private String dataType;
		private String desc;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

	}

}
