/*
 * Shows the detail screen of one second-hand item and the actions on it: buying, chatting with the
 * seller, liking, sharing and opening related pages. A product ID comes from the key_product_id
 * extra or from the ProductID query parameter of an ACTION_VIEW link, and request posts it to
 * "xz/detail" through NetControllerV171. The reply arrives through onNetResult, which parses it
 * into bean and keeps its message in errMsg. onNetComplete then either fills every section from
 * bean or shows the retry layout. The click handlers, the share callbacks and handleFavor all read
 * this one bean, so they assume a successful load has happened. init relies on the views looked up
 * by findView, and onNetComplete relies on similarAdapter having been created by getLayoutWidHei.
 */
package com.MIRIVO.sphhd;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.SecondHandWareDetailAdapter;
import com.MIRIVO.sphhd.adapter.SimilarAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.AttrsBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.bean.ProductDetailBean;
import com.MIRIVO.sphhd.bean.XzDetailBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.IScrollChangeListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.AccessTokenKeeper;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.DbUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.MIRIVO.sphhd.util.WindowUtils;
import com.MIRIVO.sphhd.widget.CircleImageView;
import com.MIRIVO.sphhd.widget.NestGridView;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.MIRIVO.sphhd.widget.TopScrollView;
import com.MIRIVO.sphhd.widget.dialog.QualityEgDialog;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*****
 * @ClassName: SecondHandWareDetailAct
 * @Description: 二手商详
 *****/
public class SecondHandWareDetailAct extends BaseTouchBackActivity implements
		OnClickListener, OnPageChangeListener, OnItemClickListener,
		WeiboAuthListener, RequestListener, OnNetResultListenerV170 {

	private RelativeLayout fatherLayout;// 父布局
	private ImageButton backBtn;// 标题栏 返回按钮
	private ImageButton sharedBtn;// 标题栏 分享
	private TextView titleTv;// 标题栏 标题
	private View similarLayout;// 猜你喜欢source
	private NestGridView similarGv;// 猜你喜欢

	private Button payBtn;// 底部的按钮
	private TextView DiscountTv;// 有优惠信息那个《折扣》

	private TextView nameTv;// 商品名称

	private CircleImageView avatarIv;// 店主头像
	private RelativeLayout avatarIvLayout;// 店主头像

	private TextView sellerNameTv;// 店主名称
	private TextView sellerCommentTv;// 店主评语
	private TextView expertCommentTv;// 专家评价
	private LinearLayout expertLayout;
	private TextView wareTitleTv;// 商品标题
	private TextView serviceTitleTv, serviceWarmTv;// 服务标题 温馨提示
	private LinearLayout saledLayout;// 其他该商品在售空间layout

	private LinearLayout saledFatherLayout;// 其他该商品在售 父布局

	private ViewPager imgVp;// 图片滑动
	private SecondHandWareDetailAdapter imgVpAdapter;
	private LinearLayout pointLayout;// 点的布局
	private TextView flagTv;// 成色
	private TextView iconTimeTv;// 闪电发货
	private ImageView iconTimeIv;// 闪电发货那个锁图标

	private TextView retryBtn;
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView nowPriceTv, nowmoneyT;// 现在的价格
	private TextView oldPriceTv;// 以前的价格

	private CircleImageView chatHeadImgIv;// 在线聊天头像

	private TextView proTitleTv;
	private RelativeLayout vpRelative;// 轮播的相对布局

	private LinearLayout chatBtn;// 底部聊天按钮

	private LinearLayout serviceLayout2;// 服务收益布局

	private Oauth2AccessToken mAccessToken;// 微博token

	private NetControllerV171 mNetController;
	/**
	 * Parsed detail response. It is assigned only in onNetResult and only when the reply code is
	 * 0, so it stays null until the first successful load.
	 */
	private XzDetailBean bean;
	/**
	 * Message of the latest reply, stored whatever its code. onNetComplete shows it as a toast
	 * when bean is still null.
	 */
	private String errMsg;// 返回数据异常msg
	/**
	 * Display options shared by the seller avatars and by the share-thumbnail load. The logo
	 * drawable covers the loading, empty and failed states.
	 */
	private DisplayImageOptions options;// 展位图
	/**
	 * Bitmap from the last share-thumbnail load, or null when that load failed. The Weibo share
	 * sends it only while it is non-null and not recycled.
	 */
	Bitmap thumbnail;// 分享里面的标题头像

	/**
	 * One indicator dot per gallery image. onPageSelected maps any pager position onto this array
	 * with a modulo.
	 */
	private ImageView[] pointIvs;// 用来填充点的数组
	private SharedDialog shareDialog;// 分享dialog

	private LinearLayout attrLayout;

	/**
	 * Gallery picture URLs, in the server's order, handed to the pager adapter.
	 */
	private List<String> imgViewList;// 图片集合

	/**
	 * Reused holder for the seller's hxid, imgurl, nickname and userid. It is passed to
	 * DbUtils.handleUserDb after each successful load.
	 */
	private ContentValues userCV;

	// 九宫格行的空间需要自己定
	private boolean hasFatherMeasured = false;
	/**
	 * Screen width read on the first pre-draw. It is used only when no image width has been stored
	 * in preferences yet.
	 */
	private int fatherWidth = 0;
	/**
	 * Horizontal space that is not image: two 10dp margins plus three 5dp gaps, converted to
	 * pixels.
	 */
	private int subWidth = 0;

	/**
	 * Width of one "guess you like" image, (fatherWidth - subWidth) / 3. It is also stored through
	 * PreferenceUtils so later screens skip the measuring.
	 */
	private int ivWidth;

	private SimilarAdapter similarAdapter;// 猜你喜欢

	private RadioButton policyLeftBtn;// 平台优势

	private RadioButton policyRightBtn;// 退货政策

	private LinearLayout policyLeftLayout;// 单选按钮关联的内容容器

	private LinearLayout policyRightLayout;

	private TextView policyLeftTv;// 查看更多按钮

	private TextView policyRightTv;

	private ImageView policyLeftIv;// 箭头

	private ImageView policyRightIv;

	private LinearLayout policyLeftView;// 相关信息

	private LinearLayout policyRightView;

	/**
	 * Whether the left policy list is expanded. onClick flips it when "see more" is tapped.
	 */
	private boolean isLeftOpen = false;// 是否展开相关信息

	private boolean isRightOpen = false;

	/**
	 * Fixed height that policyLeftView had before it was expanded. Collapsing writes it back.
	 */
	private int leftWvHeight;// 上半部高度

	private int rightWvHeight;

	private TopScrollView scrollView;// 滚动条

	/**
	 * True when the gallery holds exactly one image. It hides the dots and is passed to the pager
	 * adapter.
	 */
	private boolean isOneImg;// 是否是一张图

	private LinearLayout tagsLayout;// 商品左上角标签

	/**
	 * Example dialog for an attribute. A new one is built on each tap of an attribute's help
	 * button.
	 */
	private QualityEgDialog egDialog;

	private ImageView favorIv;// 喜欢的爱心
	private LinearLayout favorLayout;// 喜欢的布局

	private ImageView authBg;// 认证标记
	
	private LinearLayout advLayout;// 广告位入口layout

	/**
	 * Inflates the layout and registers the activity with ExitAppUtils, whose list size the back
	 * button checks. When Util.isNeedUpHistory accepts the advert ID and module type extras, it
	 * reports a history entry with action "1"; the share path reports "3".
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_secondhand_waredetail);
		ExitAppUtils.getInstance().addActivity(this);
		userCV = new ContentValues();
		// 需统计的日志上报
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),
				getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(
					getIntent().getStringExtra("key_modularType"), "1",
					getIntent().getStringExtra("key_advertID"), null);
		}

		// Controller and image options are created only if absent, so calling this again keeps the
		// same instances.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		if (options == null) {
			// Images are cached in memory and on disk, fade in over 300 ms, and decode as RGB_565
			// with in-sample scaling.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu)
					.showImageOnFail(R.drawable.logo_ditu)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300))
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	protected void findView() {
		// mFindView runs first and fills most fields. The rest of this method looks up the policy
		// and similar-items views.
		mFindView();
		scrollView = (TopScrollView) findViewById(R.id.activity_secondhand_waredetail_scrollView);

		DiscountTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_discountTv);

		// Each policy view is searched inside the policy container, so these child ids resolve
		// within that block only.
		policyLeftBtn = (RadioButton) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_leftBtn);

		policyRightBtn = (RadioButton) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_rightBtn);

		policyLeftLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_leftLayout);

		policyLeftTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_leftTv);

		policyLeftIv = (ImageView) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_leftArrowIv);

		policyLeftView = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_left);

		policyRightLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_rightLayout);

		policyRightTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_rightTv);

		policyRightIv = (ImageView) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_rightArrowIv);

		policyRightView = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_policyLayout)
				.findViewById(R.id.secondhand_ware_detail_policy_layout_right);

		similarLayout = findViewById(R.id.activity_secondhand_waredetail_milayout_similayLayout);
		// The grid is looked up inside the similar-items block, which onNetComplete shows or hides
		// as a whole.
		similarGv = (NestGridView) findViewById(R.id.activity_secondhand_waredetail_milayout_similayLayout)
				.findViewById(R.id.secondhand_ware_detail_similar_layout_gv);

		// processImg shows the process-flow picture. onNetComplete sizes it from the screen width.
		processImg = (ImageView) findViewById(R.id.secondhand_ware_detail_intro_layout_processImg);
	}

	@Override
	protected void init() {
		// 注册到微信
		CommonUtils.regWxApi(this, sharedBtn);
		// mInit sets listeners on views found in findView and leaves the error layout visible and
		// the content hidden until a reply arrives.
		mInit();
		String goodsId = getIntent().getStringExtra("key_product_id");// 商品ID

		// An explicit product ID in the extras wins. Only without one is the intent treated as an
		// opened link.
		if (!Util.isEmpty(goodsId)) {
			request(goodsId);
		} else {// 可能是H5的
			String action = getIntent().getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = getIntent().getData();
				if (uri != null) {
					goodsId = uri.getQueryParameter("ProductID");
					// A link without a ProductID, a link intent without data, or any other action
					// all end the same way: a toast and both layouts hidden, with no retry
					// listener, because net_err only gets one after a failed reply.
					if (goodsId == null || goodsId.equals("")) {
						SToast.showToast("缺少参数，请重试", SecondHandWareDetailAct.this);
						fatherLayout.setVisibility(View.GONE);
						netErrLayout.setVisibility(View.GONE);
					} else {
						request(goodsId);
					}
				} else {
					SToast.showToast("缺少参数，请重试", SecondHandWareDetailAct.this);
					fatherLayout.setVisibility(View.GONE);
					netErrLayout.setVisibility(View.GONE);
				}
			} else {
				SToast.showToast("缺少参数，请重试", SecondHandWareDetailAct.this);
				fatherLayout.setVisibility(View.GONE);
				netErrLayout.setVisibility(View.GONE);
			}
		}

		// Hides the scrollbars on both policy lists. Their height is clipped and expanded through
		// layout params instead.
		policyLeftView.setVerticalScrollBarEnabled(false);
		policyRightView.setVerticalScrollBarEnabled(false);

		// 默认是平台优势
		policyLeftLayout.setVisibility(View.VISIBLE);
		// The platform-advantage tab is the one shown first. The return-policy tab stays hidden
		// until its button is pressed.
		policyRightLayout.setVisibility(View.GONE);

		// Tab buttons and both "see more" labels go to the shared onClick.
		policyLeftBtn.setOnClickListener(this);
		policyRightBtn.setOnClickListener(this);

		policyLeftTv.setOnClickListener(this);
		policyRightTv.setOnClickListener(this);

		// Tapping a recommended item opens another detail screen through onItemClick.
		similarGv.setOnItemClickListener(this);

		// Creates similarAdapter, either at once or on the first pre-draw. onNetComplete calls
		// refresh on it when recommendations exist.
		getLayoutWidHei();

	}

	private void mFindView() {
		tagsLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_tagLayout);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		// The share action uses top_bar_rightBtn instead, which mInit makes visible.
		findViewById(R.id.top_bar_sharedBtn).setVisibility(View.GONE);
		oldPriceTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_wareOldPriceTv);
		payBtn = (Button) findViewById(R.id.activity_secondhand_waredetail_payBtn);
		chatBtn = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_chatBtn);
		imgVp = (ViewPager) findViewById(R.id.activity_secondhand_waredetail_midlayout_vp);
		pointLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_pointLayout);
		flagTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_flagTv);
		nameTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_wareNameTv);
		// Seller widgets are searched inside the seller block. The expert block reuses the same
		// child ids, so each block needs its own parent lookup.
		avatarIv = (CircleImageView) findViewById(
				R.id.activity_secondhand_waredetail_midlayout_sellerLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_avatarIv);
		avatarIvLayout = (RelativeLayout) findViewById(
				R.id.activity_secondhand_waredetail_midlayout_sellerLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_avatarIvLayout);
		sellerNameTv = (TextView) findViewById(
				R.id.activity_secondhand_waredetail_midlayout_sellerLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_nickNameTv);

		sellerCommentTv = (TextView) findViewById(
				R.id.activity_secondhand_waredetail_midlayout_sellerLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_commentTv);

		// Same comment id as the seller comment, found inside the expert block.
		expertCommentTv = (TextView) findViewById(
				R.id.activity_secondhand_waredetail_midlayout_expertLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_commentTv);

		expertLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_expertLayout);

		wareTitleTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_titleTv);
		iconTimeIv = (ImageView) findViewById(R.id.activity_secondhand_waredetail_midlayout_iconTimeIv);
		iconTimeTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_iconTimeTv);
		serviceTitleTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_serviceTitleTv);

		serviceWarmTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_serviceWarmTv);

		serviceLayout2 = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_service2Layout);

		saledLayout = (LinearLayout) findViewById(R.id.secondhand_ware_detail_saled_layout_saledLayout);

		saledFatherLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_saledLayout);

		fatherLayout = (RelativeLayout) findViewById(R.id.activity_secondhand_waredetail_fatherLayout);
		retryBtn = (TextView) findViewById(R.id.net_err_textview);
		netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
		netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
		nowPriceTv = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_warePriceTv);

		nowmoneyT = (TextView) findViewById(R.id.activity_secondhand_waredetail_midlayout_waremoneyT);

		chatHeadImgIv = (CircleImageView) findViewById(R.id.activity_secondhand_waredetail_avatarIv);
		vpRelative = (RelativeLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_vpRela);

		// Share button of the top bar. onNetComplete shows it only when share info exists.
		sharedBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);

		favorLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_favorLayout);

		favorIv = (ImageView) findViewById(R.id.activity_secondhand_waredetail_favorIv);

		authBg = (ImageView) findViewById(
				R.id.activity_secondhand_waredetail_midlayout_sellerLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_auth_bg);

		attrLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_attrLayout);

		proTitleTv = (TextView)findViewById(R.id.secondhand_ware_detail_intro_layout_processtitleTv);
		
		advLayout = (LinearLayout) findViewById(R.id.activity_secondhand_waredetail_midlayout_advLayout);
	}

	private void mInit() {
		// 显示网络错误按钮
		netErrLayout.setVisibility(View.VISIBLE);
		fatherLayout.setVisibility(View.GONE);

		backBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		serviceLayout2.setOnClickListener(this);

		sharedBtn.setVisibility(View.VISIBLE);
		sharedBtn.setOnClickListener(this);

		titleTv.setText("商品详情");
		// The expert block reuses the comment layout, so its avatar and nickname are hidden here.
		findViewById(R.id.activity_secondhand_waredetail_midlayout_expertLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_avatarIvLayout).setVisibility(View.GONE);
		findViewById(R.id.activity_secondhand_waredetail_midlayout_expertLayout).findViewById(R.id.activity_secondhand_waredetail_midlayout_commentlayout_nickNameTv).setVisibility(View.GONE);
		// Strike-through for the purchase price, which is shown next to the sale price.
		oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Sizes the carousel container through Util.setLinearHeight, using 750 and the screen
		// width.
		Util.setLinearHeight(vpRelative, 750, -1, Util.getwidth(this), 0, 0, 0, 0);
		sharedBtn.setImageResource(R.drawable.detaile_share);
		// The seller avatar opens PersonalSpaceAct with the seller's user ID. A missing user or an
		// empty ID shows a toast instead.
		avatarIvLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.getUser() != null && !Util.isEmpty(bean.getUser().getUserId())) {
					Intent intent = new Intent(SecondHandWareDetailAct.this, PersonalSpaceAct.class);
					intent.putExtra("key_seller_id", bean.getUser().getUserId());
					startActivity(intent);
				} else {
					SToast.showToast("卖家空间进不去了~~~", SecondHandWareDetailAct.this);
				}
			}
		});

		favorLayout.setOnClickListener(this);
	}

	/**
	 * Shows the loading dialog and posts the goodsId key/value pair to "xz/detail" with this
	 * activity as listener. onNetComplete dismisses the dialog.
	 */
	private void request(String goodsId) {
		ViewUtils.showLoadingDialog(this, true);
		// 二手零售商详
		String[] keys = mNetController.getStrArr("goodsId");
		String[] values = mNetController.getStrArr(goodsId);
		mNetController.requestNet(true, "xz/detail", keys, values, this, false,
				false, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondhand_ware_detail_policy_layout_rightTv:// 查看更多业务相关，RIGHT
			// Collapsing writes back the height saved when the list was expanded.
			if (isRightOpen) {// 收缩
				isRightOpen = false;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) policyRightView
						.getLayoutParams();
				lp.height = rightWvHeight;
				policyRightView.setLayoutParams(lp);
				policyRightTv.setText("查看更多");
				policyRightIv.setImageResource(R.drawable.policy_to_down_arrow);
			} else {// 展开

				// Expanding first saves the current fixed height, then switches to WRAP_CONTENT.
				// Saving after the switch would make a later collapse restore WRAP_CONTENT and the
				// list would never shrink.
				isRightOpen = true;

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) policyRightView
						.getLayoutParams();
				rightWvHeight = lp.height;

				lp.height = LayoutParams.WRAP_CONTENT;

				policyRightView.setLayoutParams(lp);

				policyRightTv.setText("点击收起");
				policyRightIv
						.setImageResource(R.drawable.policy_to_up_arrow);
			}
			break;
		case R.id.secondhand_ware_detail_policy_layout_leftTv:// 查看更多业务相关，left
			// Same collapse and expand logic as the right list, using leftWvHeight and isLeftOpen.
			if (isLeftOpen) {// 收缩
				isLeftOpen = false;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) policyLeftView
						.getLayoutParams();
				lp.height = leftWvHeight;
				policyLeftView.setLayoutParams(lp);
				policyLeftTv.setText("查看更多");
				policyLeftIv.setImageResource(R.drawable.policy_to_down_arrow);
			} else {// 展开

				isLeftOpen = true;

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) policyLeftView
						.getLayoutParams();
				leftWvHeight = lp.height;

				lp.height = LayoutParams.WRAP_CONTENT;

				policyLeftView.setLayoutParams(lp);
				policyLeftTv.setText("点击收起");
				policyLeftIv.setImageResource(R.drawable.policy_to_up_arrow);
			}

			break;
		// Switching tabs only swaps visibility. Each side keeps its own expanded state.
		case R.id.secondhand_ware_detail_policy_layout_rightBtn:
			policyLeftLayout.setVisibility(View.GONE);
			policyRightLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.secondhand_ware_detail_policy_layout_leftBtn:
			policyLeftLayout.setVisibility(View.VISIBLE);
			policyRightLayout.setVisibility(View.GONE);
			break;
		case R.id.top_bar_rightBtn:
			// Sharing needs a loaded item with a thumbnail; the dialog is built once the thumbnail
			// has loaded in the background, or without it when it fails.
			if (bean != null && !Util.isEmpty(bean.getGoods().getGoodsThumb())) {
				String thumbnailUrl = bean.getGoods().getGoodsThumb();
				ImageLoader.getInstance().loadImage(thumbnailUrl, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The load finishes later on the main thread, so a finishing activity must
						// not show a dialog.
						if (isFinishing()) {
							return;
						}
						thumbnail = loadedImage;

						// The dialog is built once, with share title, description and link from
						// the loaded item. Later taps only show it again, reusing the first
						// thumbnail.
						if (shareDialog == null) {
							shareDialog = Util.showSharedDialog(SecondHandWareDetailAct.this, thumbnail, bean
									.getGoods().getShareInfo().getTitle(), bean
									.getGoods().getShareInfo().getDesc(), bean
									.getGoods().getShareInfo().getLinkUrl(), null,
									SecondHandWareDetailAct.this, SecondHandWareDetailAct.this);
						} else {
							shareDialog.showDialog();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed thumbnail still opens the dialog: it goes through the same code
						// with a null bitmap.
						onLoadingComplete(imageUri, view, null);
					}
				});

				// The share history entry, action "3", is reported only on this path, where the
				// item has a thumbnail.
				if (Util.isNeedUpHistory(
						getIntent().getStringExtra("key_advertID"),
						getIntent().getStringExtra("key_modularType"))) {
					GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "3", getIntent()
									.getStringExtra("key_advertID"), null);
				}

			}
			break;
		case R.id.top_bar_backBtn:
			// If MainActivity.INSTANCE is set or at least two activities are registered, the
			// screen just finishes. Otherwise SplashActivity is started before finishing, so the
			// app opens instead of the task ending.
			if (MainActivity.INSTANCE != null || ExitAppUtils.getInstance().getList().size() >= 2) {
				finish();
				// 退出动画
				overridePendingTransition(R.anim.activity_exit_in_anim,
						R.anim.activity_exit_out_anim);
			} else {
				startActivity(new Intent(this, SplashActivity.class));
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				finish();
			}
			break;
		// The net_err listener is set only after a failed reply, so this case runs only as a
		// retry.
		case R.id.net_err:
			// A retry uses the intent extra, or the ProductID query parameter of a link, as init does.
			String ProductID = getIntent().getStringExtra("key_product_id");
			if (Util.isEmpty(ProductID) && Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
				ProductID = getIntent().getData().getQueryParameter("ProductID");
			}
			// Without an ID anywhere, the retry ends like init does: toast and both layouts
			// hidden.
			if (ProductID == null || ProductID.equals("")) {
				SToast.showToast("缺少参数，请重试", this);
				fatherLayout.setVisibility(View.GONE);
				netErrLayout.setVisibility(View.GONE);
			} else {
				request(ProductID);
			}

			// Hides the retry text and image while the new request is loading. A later failure
			// shows them again.
			retryBtn.setVisibility(View.GONE);
			netErrIv.setVisibility(View.GONE);
			break;
		case R.id.activity_secondhand_waredetail_chatBtn:// 底部聊天按钮
			MobclickAgent.onEvent(this, "secondhand_ware_detail_connect_seller");
			// Chat needs a login. Without one, a login event is logged and LoginActivity opens.
			if (PreferenceUtils.isLogin(this)) {

				if (bean.getUser() != null
						&& bean.getUser().getUserId() != null
						&& !bean.getUser().getUserId().equals("")) {// 这里是跟卖家聊天
					// The seller ID is compared with PreferenceUtils.getEasemobID, so a seller
					// cannot open a chat with themselves.
					if (!bean.getUser().getUserId()
							.equals(PreferenceUtils.getEasemobID(this))) { // 首先判定是不是自己对自己聊天，不准啊,必须已登录
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "SecondHandWareDetailAct");
						MobclickAgent.onEvent(this, "chat_online", map);
						Intent chatIntent = new Intent(this, ChatActivity.class);
						chatIntent.putExtra("nickName", bean.getUser()
								.getNickName());
						chatIntent.putExtra("userId", bean.getUser()
								.getUserId());// 聊天目标ID
						// The product card sent to chat shows "售罄" instead of the price when the
						// item state is 2. Its last argument, "1", marks it as a product type.
						ProductDetailBean pdBean = new ProductDetailBean(bean
								.getGoods().getBrandName(), bean.getGoods()
								.getGoodsId(), bean.getGoods().getState() == 2 ? "售罄"
								: bean.getGoods().getSalePrice(), bean
								.getGoods().getGoodsName(), bean.getGoods()
								.getGoodsThumb(), bean.getGoods()
								.getUsageStateName(), "1");// 1是Type,pro类型
						chatIntent.putExtra("productDetailBean", pdBean);
						startActivity(chatIntent);
						overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					} else {
						SToast.showToast("您不能联系自己呀!", SecondHandWareDetailAct.this);
					}
				} else {
					SToast.showToast("您无法与该卖家联系",
							SecondHandWareDetailAct.this);
				}

			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "SecondHandWareDetailAct");
				MobclickAgent.onEvent(this, "login", map);
				// 登录页
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
			}

			break;
		case R.id.activity_secondhand_waredetail_payBtn:// 底部支付按钮
			MobclickAgent.onEvent(this, "secondhand_ware_detail_buy");
			if (PreferenceUtils.isLogin(this)) {// 知道登录后才能买，跳转到订单
					// Builds an order of exactly one unit with goods type 0. The ID is
					// concatenated with "" so it is passed as a string.
					PayGoodsBean payBean = new PayGoodsBean();
					payBean.setGoodsId(bean.getGoods().getGoodsId() + "");
					payBean.setGoodsName(bean.getGoods().getGoodsName());
					payBean.setGoodsNum(1);
					payBean.setGoodsPrice(bean.getGoods().getSalePrice());
					payBean.setGoodsType(0);
					payBean.setPicUrl(bean.getGoods().getGoodsThumb());
					startActivity(new Intent(SecondHandWareDetailAct.this, OrderPayAct.class)
							.putExtra("key_goods_bean", payBean));
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "SecondHandWareDetailAct");
				MobclickAgent.onEvent(this, "login", map);
				Intent loginIntent = new Intent(SecondHandWareDetailAct.this,
						LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);

			}
			break;
		case R.id.activity_secondhand_waredetail_favorLayout:
			handleFavor();
			break;
		// The bonus title opens WareDetailActivity, passing the bonus ID under key_product_id.
		case R.id.activity_secondhand_waredetail_midlayout_serviceTitleTv:
			// 跳到收益详情页
			Intent SYintent = new Intent(this, WareDetailActivity.class);
			SYintent.putExtra("key_product_id", bean.getBonus().getBonusId());
			startActivity(SYintent);
			break;
		// Same target as the bonus title, but also logs an event and plays the open animation.
		case R.id.activity_secondhand_waredetail_midlayout_service2Layout:
			MobclickAgent.onEvent(this, "maintain_total_count");
			Intent serviceintent = new Intent(this, WareDetailActivity.class);
			serviceintent.putExtra("key_product_id", bean.getBonus()
					.getBonusId());
			startActivity(serviceintent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Pager positions are large, so each one is reduced modulo the dot count. For example, with 3
	 * images, position 3001 gives 3001 % 3 = 1, which highlights the second dot.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pointIvs.length; i++) {
			if ((position % pointIvs.length) == i) {
				pointIvs[i].setImageResource(R.drawable.banner_glide_h);
			} else {
				pointIvs[i].setImageResource(R.drawable.banner_glide_n);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Returning to this screen, for example after a share target closes, dismisses the share
		// dialog and any loading dialog.
		if (shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from ExitAppUtils so the back-button count stays correct, and cancels a
		// pending detail request.
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (shareDialog != null) {
			// Records the dialog and whether it was showing through WindowUtils.setText before
			// dismissing it.
			WindowUtils.setText(shareDialog + "_" + shareDialog.isShowing()
					+ "_");
			shareDialog.dismiss();
		}
	}

	/**
	 * Likes or unlikes the item. A request is sent without a listener and the local state flips at
	 * once, without waiting for the reply.
	 */
	private void handleFavor() {
		if (PreferenceUtils.isLogin(this)) {
			if (CommonUtils.isNetWorkConnected(this)) {
				NetControllerV171 nc = new NetControllerV171();

				String[] keys = nc.getStrArr("goodsId");
				String[] values = nc.getStrArr(bean.getGoods().getGoodsId());

				// The endpoint is chosen from the state before the flip: cancelLike when
				// CommonUtils.isLike reports the current value as liked, addLike otherwise.
				nc.requestNet(
						true,
						CommonUtils.isLike(bean.getGoods().getFavor()) ? "user/goods/cancelLike"
								: "user/goods/addLike", keys, values, null,
						false, false, 0, null);

				// Flips favor between "0" and "1". The icon, the animation and the broadcast below
				// all read the new value.
				bean.getGoods().setFavor(
						CommonUtils.isLike(bean.getGoods().getFavor()) ? "0"
								: "1");
				favorIv.setImageResource(CommonUtils.isLike(bean.getGoods()
						.getFavor()) ? R.drawable.commodity2_like_h : R.drawable.commodity2_like_n);

				// The heartbeat animation plays only when the item has just become liked.
				if (CommonUtils.isLike(bean.getGoods().getFavor())) {
					ViewUtils.playHeartbeatAnimation(favorIv);
				}
				// Broadcasts the product ID and its new like state so other screens can update
				// their hearts.
				Intent likeIntent = new Intent("com.MIRIVO.sphhd.action_like");
				likeIntent.putExtra("key_product_id", bean.getGoods()
						.getGoodsId());
				likeIntent.putExtra("key_like_state", bean.getGoods().getFavor());
				sendBroadcast(likeIntent);
			} else {
				SToast.showToast(R.string.net_err, this);
			}

		} else {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.activity_open_in_anim,
					android.R.anim.fade_out);
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	/**
	 * Process-flow image found in findView. Its height is set in onNetComplete from the loaded
	 * picture or from a fallback ratio.
	 */
	private ImageView processImg;

	@SuppressWarnings("deprecation")
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 replaces bean. A failed reply leaves the previous value, which is null on a
		// first load, and onNetComplete shows the error layout.
		if (baseBean.getCode() == 0) {
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					XzDetailBean.class);
		}
		errMsg = baseBean.getMsg();
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Loading ends here whatever the result. bean decides whether content or the retry layout
		// is shown.
		ViewUtils.dismissLoadingDialog(this);
		if (bean != null) {
			// On success the error layout stops acting as a retry button.
			netErrLayout.setOnClickListener(null);

			if (bean.getUser() != null) {
				// hxid and userid both hold the seller's user ID. The head image and nickname are
				// stored with them.
				userCV.put("hxid", bean.getUser().getUserId());
				userCV.put("imgurl", bean.getUser().getHeadImg());
				userCV.put("nickname", bean.getUser().getNickName());
				userCV.put("userid", bean.getUser().getUserId());
				DbUtils.handleUserDb(this, userCV);
			}

			// Parallax for the carousel: while the scroll is within the carousel height, the image
			// moves down by half the scroll. For example, a scroll of 200 gives a shift of 100
			// (integer division). Past the carousel it snaps back to 0.
			scrollView.setIScrollChangeListener(new IScrollChangeListener() {

				@Override
				public void ScrollChanged(int scrollY) {
					if (scrollY < vpRelative.getHeight()) {
						ViewHelper.setTranslationY(imgVp, scrollY / 2);
					} else {
						ViewHelper.setTranslationY(imgVp, 0);
					}
				}
			});

			// Tags are cleared first, so a repeated completion does not stack a second copy.
			tagsLayout.removeAllViews();

			// Each tag is a square 2/17 of the screen width. For example, 1080 * 2 / 17 = 127 px,
			// with a 9dp bottom margin.
			LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(
					Util.getwidth(this) * 2 / 17,
					Util.getwidth(this) * 2 / 17);
			tagLp.bottomMargin = Util.dip2px(this, 9);

			if (bean.getGoods().getCustomerTags() != null && bean.getGoods().getCustomerTags().size() > 0) {
				// Both tag lists are added from last to first, and customer tags come before
				// corner tags.
				for (int i = bean.getGoods().getCustomerTags().size() - 1; i >= 0; i--) {
					ImageView tagIv = new ImageView(this);
					tagIv.setScaleType(ScaleType.FIT_XY);
					tagIv.setLayoutParams(tagLp);
					ImageLoader.getInstance().displayImage(
							bean.getGoods().getCustomerTags().get(i), tagIv);
					tagsLayout.addView(tagIv);
				}
			}

			if (bean.getGoods().getCornerTags() != null && bean.getGoods().getCornerTags().size() > 0) {
				for (int i = bean.getGoods().getCornerTags().size() - 1; i >= 0; i--) {
					ImageView tagIv = new ImageView(this);
					tagIv.setScaleType(ScaleType.FIT_XY);
					tagIv.setLayoutParams(tagLp);
					ImageLoader.getInstance().displayImage(
							bean.getGoods().getCornerTags().get(i), tagIv);
					tagsLayout.addView(tagIv);
				}
			}

			// State 2 (sold out) and state 3 (off the shelf) grey out the buy button and make it
			// unclickable. The glove text is set only when neither applies.
			if (bean.getGoods().getState() == 2) {
				payBtn.setBackgroundColor(getResources().getColor(R.color.e));
				payBtn.setText("售罄");
				payBtn.setClickable(false);
			} else if (bean.getGoods().getState() == 3) {
				payBtn.setBackgroundColor(getResources().getColor(R.color.e));
				payBtn.setText("已下架");
				payBtn.setClickable(false);
			} else if(bean.getGoods().getGlove() == 1){ // 有可能是白手套商品
				proTitleTv.setText("白手套商品已提前入库鉴定，24小时闪电发货");
			}

			nameTv.setText(bean.getGoods().getBrandName());
			// The bonus section shows only when a bonus with an ID exists.
			if (bean.getBonus() != null && bean.getBonus().getBonusId() != null) {// 刷新服务收益
				serviceLayout2.setVisibility(View.VISIBLE);
				serviceTitleTv.setText(bean.getBonus().getTitle());
				serviceWarmTv.setText(bean.getBonus().getSubTitle());
			} else {
				serviceLayout2.setVisibility(View.GONE);
			}
			// The title's click opens the bonus page through the serviceTitleTv case of onClick.
			serviceTitleTv.setOnClickListener(this);// 跳转到收益详情页
			wareTitleTv.setText(bean.getGoods().getGoodsName());

			// The fast-delivery icon and text start invisible but keep their space. They appear
			// only for a non-empty brush description.
			iconTimeIv.setVisibility(View.INVISIBLE);
			iconTimeTv.setVisibility(View.INVISIBLE);
			if (bean.getGoods().getBrushDesc() != null
					&& !bean.getGoods().getBrushDesc().equals("")) {
				iconTimeIv.setVisibility(View.VISIBLE);
				iconTimeTv.setVisibility(View.VISIBLE);
				iconTimeTv.setText(bean.getGoods().getBrushDesc());
			}

			flagTv.setText(bean.getGoods().getUsageStateName());
			// INVISIBLE, not GONE, keeps the layout space when there is no purchase price.
			if (!Util.isEmpty(bean.getGoods().getPurchasePrice())) {
				oldPriceTv.setVisibility(View.VISIBLE);
				oldPriceTv.setText(bean.getGoods().getPurchasePrice()); // 原价
			} else {
				oldPriceTv.setVisibility(View.INVISIBLE);
			}
			
			// The discount label is only ever made visible here. Without a discount it keeps its
			// state from the layout.
			if(!Util.isEmpty(bean.getGoods().getDiscount())){
				DiscountTv.setVisibility(View.VISIBLE);
				DiscountTv.setText(bean.getGoods().getDiscount());// 折扣
			}

			avatarIv.setVisibility(View.VISIBLE);
			// With a head image, both the seller avatar and the chat avatar load it. Otherwise
			// both use the default profile icon.
			if (bean.getUser() != null
					&& !Util.isEmpty(bean.getUser().getHeadImg())) {// 头像
				ImageLoader.getInstance().displayImage(
						bean.getUser().getHeadImg(), avatarIv, options);
				ImageLoader.getInstance().displayImage(
						bean.getUser().getHeadImg(), chatHeadImgIv, options);
			} else {
				avatarIv.setImageResource(R.drawable.default_profile_icon);
				chatHeadImgIv
						.setImageResource(R.drawable.default_profile_icon);
			}

			if (bean.getUser() != null) {
				sellerNameTv.setText(bean.getUser().getNickName());
				// 实名认证显示
				if (bean.getUser().getIsMerchant() == 1) {
					authBg.setVisibility(View.VISIBLE);
				} else {
					authBg.setVisibility(View.GONE);
				}
			}

			if (bean.getSellerBrief() != null) {
				sellerCommentTv.setVisibility(View.VISIBLE);
				sellerCommentTv.setText(bean.getSellerBrief().getAttrValueName());
			} else {
				sellerCommentTv.setVisibility(View.GONE);
				sellerCommentTv.setText(null);
			}
			// The expert block needs both the object and a non-empty text. Otherwise the whole
			// block is hidden.
			if (bean.getExpertComment() != null
					&& !Util.isEmpty(bean.getExpertComment().getAttrValueName())) {
				expertLayout.setVisibility(View.VISIBLE);
				expertCommentTv.setText(bean.getExpertComment().getAttrValueName());
			} else {
				expertLayout.setVisibility(View.GONE);
			}

			// Each attribute row fills the width, is 40dp tall and has a 5dp bottom margin. The
			// same params object is shared by all rows.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, Util.dip2px(this, 40));
			llp.bottomMargin = Util.dip2px(this, 5);
			for (final AttrsBean tmpBean : bean.getAttrs()) {
				LinearLayout attrs = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.activity_secondhand_waredetail_midlayout_itemlayout, null);
				TextView typeName = (TextView) attrs.findViewById(R.id.activity_secondhand_waredetail_midlayout_itemlayout_typeTv);
				TextView typeValue = (TextView) attrs.findViewById(R.id.activity_secondhand_waredetail_midlayout_itemlayout_typeValueTv);
				ImageButton typeHelpBtn = (ImageButton) attrs.findViewById(R.id.activity_secondhand_waredetail_midlayout_itemlayout_helpBtn);
				LinearLayout layout = (LinearLayout) attrs.findViewById(R.id.activity_secondhand_waredetail_midlayout_itemlayout_line);
				// A help button appears only for attributes with a description. It opens a
				// QualityEgDialog with that attribute's description and title, which is why
				// tmpBean is final.
				if (!Util.isEmpty(tmpBean.getAttrDesc())) {
					typeHelpBtn.setVisibility(View.VISIBLE);
					typeHelpBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(SecondHandWareDetailAct.this, "secondhand_ware_detail_eg");
							egDialog = new QualityEgDialog(
									SecondHandWareDetailAct.this,
									R.style.Theme_LoginWarmDialog, tmpBean
											.getAttrDesc(), tmpBean
											.getAttrTitle());
							egDialog.showDialog();
						}
					});
				} else {
					typeHelpBtn.setVisibility(View.GONE);
				}

				typeName.setText(tmpBean.getAttrName());

				typeValue.setText(tmpBean.getAttrValueName());

				attrs.setLayoutParams(llp);
				attrLayout.addView(attrs);
			}

			// The other-listings block is hidden after every load.
			saledFatherLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(bean.getGallerys())) {// 商品图片轮播

				imgViewList = new ArrayList<String>();
				// One dot per image with 15 px side margins. The first dot starts highlighted to
				// match the pager's start position.
				pointIvs = new ImageView[bean.getGallerys().size()];

				pointLayout.removeAllViews();
				for (int i = 0; i < bean.getGallerys().size(); i++) {

					imgViewList.add(bean.getGallerys().get(i).getPicUrl());

					pointIvs[i] = new ImageView(this);
					LinearLayout.LayoutParams pointLP = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					pointLP.leftMargin = 15;
					pointLP.rightMargin = 15;
					pointIvs[i].setLayoutParams(pointLP);
					pointIvs[i]
							.setImageResource((i == 0) ? R.drawable.banner_glide_h
									: R.drawable.banner_glide_n);
					pointLayout.addView(pointIvs[i]);

				}
				// A single image hides the dots. The adapter also gets isOneImg, plus flags for
				// sold out (state 2) and off the shelf (state 3).
				if (bean.getGallerys().size() == 1) {
					isOneImg = true;
					pointLayout.setVisibility(View.GONE);
				} else {
					isOneImg = false;
					pointLayout.setVisibility(View.VISIBLE);
				}

				imgVpAdapter = new SecondHandWareDetailAdapter(imgViewList,
						this, bean.getGoods().getState() == 2, bean.getGoods()
								.getState() == 3, isOneImg);
				imgVp.setAdapter(imgVpAdapter);
				// The page listener is registered only here, after pointIvs is built, so
				// onPageSelected always has dots to update.
				imgVp.setOnPageChangeListener(this);
				// Starts far into the position range at a multiple of the image count. For
				// example, with 4 images it starts at 4000, and 4000 % 4 = 0 matches the
				// highlighted first dot.
				imgVp.setCurrentItem(imgViewList.size() * 1000, false);
			}
			// Content becomes visible only after every section above has been filled.
			fatherLayout.setVisibility(View.VISIBLE);
			netErrLayout.setVisibility(View.GONE);

			if (CommonUtils.isLike(bean.getGoods().getFavor())) {
				favorIv.setImageResource(R.drawable.commodity2_like_h);
			} else {
				favorIv.setImageResource(R.drawable.commodity2_like_n);
			}

			// Shared by every policy row: full width with a 30dp top margin. Each row also gets
			// 15dp of side padding.
			LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rllp.topMargin = Util.dip2px(this, 30);

			if (bean.getPlatformAdvantage() != null) {
				policyLeftBtn.setText("平台优势");
				for (XzDetailBean.TitleNameBean tnBean : bean
						.getPlatformAdvantage()) {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(
							this).inflate(R.layout.layout_policy_child_view,
							null);
					TextView title = (TextView) layout
							.findViewById(R.id.layout_policy_child_view_valuetitle);
					TextView value = (TextView) layout
							.findViewById(R.id.layout_policy_child_view_valuename);

					// An empty title hides its view, so only the description shows.
					if (Util.isEmpty(tnBean.getTitle())) {// 标题为空，则不用显示
						title.setVisibility(View.GONE);
					} else {
						title.setText(tnBean.getTitle());
					}

					value.setText(tnBean.getDesc());

					layout.setLayoutParams(rllp);

					layout.setPadding(Util.dip2px(this, 15), 0,
							Util.dip2px(this, 15), 0);
					policyLeftView.addView(layout);
				}
			}

			// Return-policy rows need a non-empty list, while platform-advantage rows only need a
			// non-null one.
			if (!Util.isEmpty(bean.getReturnPolicy())) {
				policyRightBtn.setText("退货政策");
				for (XzDetailBean.TitleNameBean tnBean : bean
						.getReturnPolicy()) {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(
							this).inflate(R.layout.layout_policy_child_view,
							null);
					TextView title = (TextView) layout
							.findViewById(R.id.layout_policy_child_view_valuetitle);
					TextView value = (TextView) layout
							.findViewById(R.id.layout_policy_child_view_valuename);

					if (Util.isEmpty(tnBean.getTitle())) {// 标题为空，则不用显示
						title.setVisibility(View.GONE);
					} else {
						title.setText(tnBean.getTitle());
					}

					value.setText(tnBean.getDesc());

					layout.setLayoutParams(rllp);

					layout.setPadding(Util.dip2px(this, 15), 0,
							Util.dip2px(this, 15), 0);
					policyRightView.addView(layout);
				}
			}

			// 猜你喜欢
			if (bean.getRecommend() != null) {
				similarLayout.setVisibility(View.VISIBLE);
				similarAdapter.refresh(bean.getRecommend());
			} else {
				similarLayout.setVisibility(View.GONE);
			}

			// A sold-out item shows "售罄" in 15sp instead of a price, and hides the currency sign
			// and the purchase price.
			if (bean.getGoods().getState() == 2) {
				nowPriceTv.setText("售罄");
				nowPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				nowPriceTv.setTextColor(getResources().getColor(R.color.d));
				nowmoneyT.setVisibility(View.GONE);
				oldPriceTv.setVisibility(View.INVISIBLE);
			} else {
				nowPriceTv.setText(bean.getGoods().getSalePrice());
			}

			// The flow picture is shown at full screen width, with its height scaled to keep the
			// aspect ratio. For example, a 750x440 image on a 1080 px screen gets 440 * 1080 / 750
			// = 633 px.
			if (!Util.isEmpty(bean.getFlow().getFlowPic())) {
				ImageLoader.getInstance().loadImage(
						bean.getFlow().getFlowPic(), new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// When loading fails, the height uses a 44/75 ratio of the screen
								// width. For example, 1080 * 44 / 75 = 633 px, and no image is
								// set.
								LinearLayout.LayoutParams prollp =
										new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util
												.getwidth(SecondHandWareDetailAct.this) * 44 / 75);
								processImg.setLayoutParams(prollp);

							}

							@SuppressWarnings("deprecation")
							@Override public void onLoadingComplete(
									String imageUri, View view, Bitmap loadedImage) {
								// A null bitmap leaves processImg unchanged.
								if (loadedImage != null) {
									LinearLayout.LayoutParams prollp =
											new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, loadedImage
													.getHeight() * Util.getwidth(SecondHandWareDetailAct.this) / loadedImage.getWidth());
									processImg.setImageBitmap(loadedImage);
									processImg.setLayoutParams(prollp);
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				// Without a flow picture, the view still takes the 44/75 fallback height.
				LinearLayout.LayoutParams prollp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Util.getwidth(this) * 44 / 75);
				processImg.setLayoutParams(prollp);
			}

			// Share is offered only when share info exists, because the share code reads its
			// title, description and link.
			if (bean != null && bean.getGoods() != null && bean.getGoods()
					.getShareInfo() != null) {
				sharedBtn.setVisibility(View.VISIBLE);
			} else {
				sharedBtn.setVisibility(View.INVISIBLE);
			}
			
			// 广告位入口
			if (advLayout.getChildCount() != 0) {
				advLayout.removeAllViews();
			}
			
			if(bean.getActivityList() != null){
				// This local advLayout shadows the field. Each inflated entry is added to the
				// container through this.advLayout.
				LinearLayout advLayout = null;
				TextView titleTv = null;
				TextView descTv = null;
				for(AdvBean adv: bean.getActivityList()){
					advLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_secondhand_detail_adv, null);
					titleTv = (TextView) advLayout.findViewById(R.id.layout_secondhand_detail_adv_titleTv);
					descTv = (TextView) advLayout.findViewById(R.id.layout_secondhand_detail_adv_descTv);
					titleTv.setText(adv.getAliasTitle());
					descTv.setText(adv.getDesc());
					// Each entry keeps its own link in an advClickListener.
					advLayout.setOnClickListener(new advClickListener(adv.getLinkUrl()));
					this.advLayout.addView(advLayout);
				}
			}

		} else {
			// Failure shows the server message, the error image and the retry text. The error
			// layout becomes the retry button handled by the net_err case of onClick.
			SToast.showToast(errMsg, this);
			fatherLayout.setVisibility(View.GONE);
			netErrLayout.setVisibility(View.VISIBLE);
			retryBtn.setVisibility(View.VISIBLE);
			netErrIv.setVisibility(View.VISIBLE);
			retryBtn.setText(R.string.no_wlan_text);
			netErrLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The local bean is the tapped recommended item, not the field. Its ID opens a new
		// instance of this screen.
		GoodsInfoBean bean = (GoodsInfoBean) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(SecondHandWareDetailAct.this,
				SecondHandWareDetailAct.class);
		intent.putExtra("key_product_id", bean.getGoodsId());
		startActivity(intent);
	}

	/**
	 * 获取猜你喜欢图片的宽度并设置适配器
	 */
	private void getLayoutWidHei() {
		// A width stored by an earlier visit lets the adapter be built at once. Otherwise the
		// width is measured on the first pre-draw.
		if (PreferenceUtils.getIvWidth(this) != 0) {
			similarAdapter = new SimilarAdapter(
					PreferenceUtils.getIvWidth(this));
			similarGv.setAdapter(similarAdapter);
		} else {
			// The listener stays registered and returns true on every frame. hasFatherMeasured
			// makes it do the work only once.
			ViewTreeObserver vto = backBtn.getViewTreeObserver();
			vto.addOnPreDrawListener(new OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!hasFatherMeasured) {
						hasFatherMeasured = true;
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

						fatherWidth = wm.getDefaultDisplay().getWidth();

						subWidth = CommonUtils.dp2px(
								SecondHandWareDetailAct.this, 10) * 2;

						subWidth += CommonUtils.dp2px(
								SecondHandWareDetailAct.this, 5) * 3;

						if (hasFatherMeasured) {
							// For example, a 1080 px screen at density 3 gives subWidth = 60 + 45
							// = 105, so ivWidth = (1080 - 105) / 3 = 325 px.
							ivWidth = (fatherWidth - subWidth) / 3;

							PreferenceUtils.setIvWidth(
									SecondHandWareDetailAct.this, ivWidth);
							similarAdapter = new SimilarAdapter(ivWidth);
							similarGv.setAdapter(similarAdapter);

						}
					}
					return true;
				}
			});
		}
	}

	// 分享处理————start————
	@Override
	public void onCancel() {
		// Weibo authorization was cancelled by the user.
		SToast.showToast("取消授权", this);
	}

	@Override
	public void onComplete(Bundle values) {
		// Weibo shares the description followed directly by the link; the thumbnail is dropped if
		// it failed to load or was recycled by then.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// A valid token is stored through AccessTokenKeeper and the share starts at once. Its
		// result comes back through onComplete(String) or onWeiboException.
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			WeiboUtils.share2Weibo(
					new StringBuilder()
							.append(bean.getGoods().getShareInfo().getDesc())
							.append(bean.getGoods().getShareInfo().getLinkUrl())
							.toString(), SecondHandWareDetailAct.this, this,
					this, this, thumbnail == null || thumbnail.isRecycled() ? null : thumbnail);

		} else {
			// An invalid session reads the optional code, with "" as default, records it through
			// WindowUtils.setText and shows an authorization failure.
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", this);
		}
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		// The message is recorded first. The loading dialog closes whatever the error was.
		WindowUtils.setText(exception.getMessage());
		ViewUtils.dismissLoadingDialog(SecondHandWareDetailAct.this);
		try {
			// The message is parsed as JSON. Only error_code "20019" gets the repeat-share
			// message; a different code, a missing key or a non-JSON message all show the generic
			// failure.
			JSONObject jobj = new JSONObject(exception.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code")) {
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				} else {
					SToast.showToast("分享失败了", this);
				}
			} else {
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		// The share dialog is dismissed on every error path.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Weibo SSO handler when one exists, so the authorization started
		// from the share dialog can finish.
		if (WeiboUtils.mSsoHandler != null) {
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onComplete(String response) {
		// A successful share records the response, closes the loading dialog, shows a success
		// toast and dismisses the share dialog.
		WindowUtils.setText(response);
		ViewUtils.dismissLoadingDialog(SecondHandWareDetailAct.this);
		SToast.showToast("分享成功", this);
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	// 分享处理————End——————
	
	// 广告位入口
	class advClickListener implements OnClickListener{

		/**
		 * Target link of one activity entry, fixed when the entry is created in onNetComplete.
		 */
		private String linkUrl;
		
		public advClickListener(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		
		@Override
		public void onClick(View v) {
			Intent advIntent = null;
			// An empty link starts nothing. A link that AdsUtil.go2NextAct cannot map to an Intent
			// also starts nothing.
			if(!Util.isEmpty(linkUrl)){
				advIntent = AdsUtil.go2NextAct(SecondHandWareDetailAct.this, Uri.parse(linkUrl));
			}
			if(advIntent != null){
				startActivity(advIntent);
			}
		}
		
	}
}
