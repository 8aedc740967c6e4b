/*
 * Wraps a list of order summaries in result, on top of the fields it inherits from BaseDataBean.
 * Each nested OrderBean describes one order row: buyer, goods, ids, payment amount, main and sub
 * state, curing state, delivery type, tip, money, order type and buttons. OrderStateBean is the
 * code-plus-name pair used for both the main and the sub state. All members are plain accessors
 * with no defaults, so result is null until setResult is called.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class OrderListBean extends BaseDataBean {

	private static final long serialVersionUID = -8042418302926750910L;

	/**
	 * Inside this file, OrderBean refers to the nested class below, because a member class shadows
	 * the top-level OrderBean in the same package.
	 */
	private ArrayList<OrderBean> result;
	
	
	/**
	 * Static, so rows can be built without an enclosing OrderListBean. Its curing state is a
	 * CodeNameBean here, where OrderDetailBean stores only a name string.
	 */
	public static class OrderBean{
		/**
		 * 用户信息
		 */
		private UserInfoBean user;
		/**
		 * 商品信息
		 */
		private GoodsInfoBean goodsInfo;
		/**
		 * 订单id
		 */
		private String orderId;
		/**
		 * 订单编号
		 */
		private String orderNo;

		/**
		 * A plain string with no "0" fallback, unlike the price getters of the top-level
		 * OrderBean, so it may be null.
		 */
		private String payFee;

		public String getPayFee() {
			return payFee;
		}

		public void setPayFee(String payFee) {
			this.payFee = payFee;
		}

		/**
		 * 母状态
		 */
		private OrderStateBean mainState;
		/**
		 * 子状态
		 */
		private OrderStateBean subState;
		/**
		 * 养护状态
		 */
		private CodeNameBean curingStateName;

		public CodeNameBean getCuringStateName() {
			return curingStateName;
		}

		public void setCuringStateName(CodeNameBean curingStateName) {
			this.curingStateName = curingStateName;
		}

		public UserInfoBean getUser() {
			return user;
		}
		public void setUser(UserInfoBean user) {
			this.user = user;
		}
		public GoodsInfoBean getGoodsInfo() {
			return goodsInfo;
		}
		public void setGoodsInfo(GoodsInfoBean goodsInfo) {
			this.goodsInfo = goodsInfo;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public String getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}
		public OrderStateBean getMainState() {
			return mainState;
		}
		public void setMainState(OrderStateBean mainState) {
			this.mainState = mainState;
		}
		public OrderStateBean getSubState() {
			return subState;
		}
		public void setSubState(OrderStateBean subState) {
			this.subState = subState;
		}
		public String getDeliveryType() {
			return deliveryType;
		}
		public void setDeliveryType(String deliveryType) {
			this.deliveryType = deliveryType;
		}
		public String getTip() {
			return tip;
		}
		public void setTip(String tip) {
			this.tip = tip;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		/**
		 * Primitive int, so an unset order type reads 0.
		 */
		public int getOrderType() {
			return orderType;
		}
		public void setOrderType(int orderType) {
			this.orderType = orderType;
		}
		/**
		 * 配送方式
		 */
		private String deliveryType;
		/**
		 * 提示信息
		 */
		private String tip;
		/**
		 * 金额
		 */
		private String money;
		/**
		 * 订单类型
		 */
		private int orderType;
		/**
		 * 订单按钮
		 */
		private ArrayList<ButtonBean> button;
		/**
		 * Shared shape for mainState and subState. The code reads 0 and the name null until set,
		 * and nothing checks that the code and the name match.
		 */
		public static class OrderStateBean{
			private int code;
			private String name;
			public int getCode() {
				return code;
			}
			public void setCode(int code) {
				this.code = code;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}

		}
		public ArrayList<ButtonBean> getButton() {
			return button;
		}
		public void setButton(ArrayList<ButtonBean> button) {
			this.button = button;
		}
	}
	
	/**
	 * Returns the list reference itself, so changes made by the caller show up in this bean.
	 */
	public ArrayList<OrderBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<OrderBean> result) {
		this.result = result;
	}


}
