/*
 * Shows the detail screen for one product, whose id comes from the launching intent. It requests
 * the product, and the network callbacks hand over the result in two steps: onNetResult only
 * stores a parsed bean and a success flag, then onNetComplete builds the whole screen from them,
 * or shows a retryable error layout. That screen holds the prices, feature lines, corner tags,
 * gallery pager with indicator dots, activity banners and a long description image. The long image
 * is fetched on a background thread, which passes its decoder and size to the Handler through
 * fields; the Handler then decodes it in four strips. The quantity editor recomputes the total,
 * and the buy button hands a PayGoodsBean to the order screen.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.WareDetailViewPageAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.bean.ProductDetailBean;
import com.MIRIVO.sphhd.bean.WareDetailBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.IEditNumListener;
import com.MIRIVO.sphhd.listener.IScrollChangeListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.AccessTokenKeeper;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.MIRIVO.sphhd.util.WindowUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.MIRIVO.sphhd.widget.SphEditNumber;
import com.MIRIVO.sphhd.widget.TopScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is itself the listener for clicks, pager changes, Weibo auth and request results,
 * quantity edits and network results, so all these callbacks read and write the same fields,
 * chiefly bean, orderNum, priceAll, thumbnail and shareDialog.
 */
public class WareDetailActivity extends BaseTouchBackActivity implements
		OnClickListener, OnPageChangeListener, WeiboAuthListener,
		RequestListener, IEditNumListener, OnNetResultListenerV170 {

	private ImageButton rightBtn, backBtn,sharedBtn;
	private TextView titleTv, wareTitle, wareDetail,
			servicePriceT, servicePricedT, servicePriceAllT,serviceMoney2T;
	private RelativeLayout errLayout,viewpagerLayout;
	private ImageView errImg,bottomImageView,bottomImageView2,bottomImageView3,
	bottomImageView4;
	private TextView errText;
	private RelativeLayout succ;
	private Button placeOrder;
	private ViewPager viewPager;
	private Intent intent;
	private LinearLayout pointGroup,CharacteristicLayout,advLayout,lableLayout;
	private List<ImageView> images;
	/**
	 * isSucce is set to true only in onNetResult for code 0, and nothing in this class sets it
	 * back to false. isOneImg is true only when the gallery has exactly one image.
	 */
	private boolean isSucce, isOneImg;

	/**
	 * Starts as an empty WareDetailBean from init and is replaced by the parsed server data;
	 * onNetComplete checks it and its goods for null before building the screen.
	 */
	private WareDetailBean bean;
	private WareDetailViewPageAdapter adapter;
	/**
	 * Pager page views: one per gallery image, or two when there is a single image. Only its size
	 * is read here, to pick the pager's start item.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	/**
	 * Quantity to buy; starts at 1, is re-read from the editor on every add or delete and is
	 * passed to PayGoodsBean.
	 */
	private int orderNum = 1;
	/**
	 * Last computed total (sale price times orderNum); stays 0 until the first quantity change.
	 */
	private double priceAll;
	private String goodsId, errMsg;
	private SphEditNumber editNumber;
	/**
	 * Number of gallery images, 0 when the gallery list is null.
	 */
	private int viewpagerSize = 0;
	/**
	 * Position in images of the dot that is currently highlighted.
	 */
	private int index;
	private SharedDialog shareDialog;
	private IWXAPI wechatAPI;
	/**
	 * Request flag passed to requestNet and returned with the network callbacks.
	 */
	private final int FLAG_INF = 0x123;
	private Oauth2AccessToken mAccessToken;
	private AnimationDrawable animDrawable;
	/**
	 * Each of the four strip bitmaps holds one quarter of the long image. height and width are the
	 * full image size, written by the background thread before it messages the Handler.
	 */
	private Bitmap thumbnail,bitmap,bitmap2,bitmap3,bitmap4;
	private int height,width; 
	private BitmapRegionDecoder bitmapRegionDecoder;
	/**
	 * Shared decode options; the background thread sets RGB_565 on it before the Handler decodes
	 * with it.
	 */
	private BitmapFactory.Options option = new BitmapFactory.Options();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private NetControllerV171 mNetController;
	/**
	 * Streams are fields so the background thread's finally block can close whichever ones were
	 * opened.
	 */
	private FileInputStream fis;
	private InputStream is;
	private BufferedOutputStream bos;
	

	/**
	 * Registers with ExitAppUtils (removed again in onDestroy) and uploads a history entry with
	 * action "1" when Util.isNeedUpHistory accepts the advert id and module type extras. The
	 * network controller is created once here; getData and onDestroy use it.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_ware_detail);
		ExitAppUtils.getInstance().addActivity(this);
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),getIntent().getStringExtra("key_modularType"))) {
			// 上传行为日志
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		}
		if (null == mNetController) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		placeOrder = (Button) findViewById(R.id.place_order);
		viewPager = (ViewPager) findViewById(R.id.ware_detail_viewpager);
		servicePriceT = (TextView) findViewById(R.id.ware_detail_price);
		servicePricedT = (TextView) findViewById(R.id.ware_detail_priced);
		serviceMoney2T = (TextView) findViewById(R.id.ware_detail_money2);
		servicePriceAllT = (TextView) findViewById(R.id.ware_detail_allprice);
		wareTitle = (TextView) findViewById(R.id.ware_detail_title);
		wareDetail = (TextView) findViewById(R.id.waredetail);
		pointGroup = (LinearLayout) findViewById(R.id.ware_detail_pointGroup);
		bottomImageView = (ImageView) findViewById(R.id.ware_detail_bottomimage);
		bottomImageView2 = (ImageView) findViewById(R.id.ware_detail_bottomimage2);
		bottomImageView3 = (ImageView) findViewById(R.id.ware_detail_bottomimage3);
		bottomImageView4 = (ImageView) findViewById(R.id.ware_detail_bottomimage4);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
		succ = (RelativeLayout) findViewById(R.id.ware_detail_succ);
		CharacteristicLayout = (LinearLayout) findViewById(R.id.ware_detail_layout);
		viewpagerLayout = (RelativeLayout) findViewById(R.id.ware_detail_relative);
		editNumber = (SphEditNumber) findViewById(R.id.ware_detail_editnum);
		sharedBtn = (ImageButton) findViewById(R.id.top_bar_sharedBtn);
		scrollView = (TopScrollView) findViewById(R.id.ware_detail_scroll);
		advLayout = (LinearLayout) findViewById(R.id.ware_detail_advLayout);
		lableLayout = (LinearLayout) findViewById(R.id.ware_detail_lableLayout);
	}

	private TopScrollView scrollView;

	/**
	 * Sets up the shared image options: one placeholder for loading, empty URI and failure, memory
	 * and disk caching, no scaling and RGB_565. It then reads the product id, wires the buttons
	 * and sizes the pager area, and the chat button stays invisible until a load succeeds. The
	 * first request starts before the quantity listener is attached, and the quantity is capped at
	 * 6.
	 */
	@Override
	protected void init() {
		bean = new WareDetailBean();
		
		if (options==null) {
			options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_ditu)
			.showImageForEmptyUri(R.drawable.logo_ditu).showImageOnFail(R.drawable.logo_ditu)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		intent = getIntent();
		goodsId = intent.getStringExtra("key_product_id");
		placeOrder.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		sharedBtn.setOnClickListener(this);
		titleTv.setText("商品详情");
		rightBtn.setImageResource(R.drawable.detaile_talk);
		rightBtn.setVisibility(View.INVISIBLE);
		// Util.setLinearHeight sizes the pager container from the screen width and the value 750.
		Util.setLinearHeight(viewpagerLayout, 750, -1, Util.getwidth(this), 0, 0, 0, 0);
		getData();
		editNumber.setIEditNumListener(this);
		editNumber.setMaxNum(6);
	}
	
	
	/**
	 * Resets the screen to a blank error layout, with image and text hidden, which stands in for
	 * the page while loading. An empty id shows the "missing parameter" message and sends no
	 * request. Otherwise one request to "yh/detail" with the single pair goodsId=<id> is sent, and
	 * its result comes back through onNetResult and onNetComplete. The error layout's retry tap
	 * also calls this.
	 */
	private void getData() {

		succ.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errText.setVisibility(View.GONE);
		errImg.setVisibility(View.GONE);

		if (Util.isEmpty(goodsId)) {
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errText.setText("缺少参数，请重试");
		} else {
			ViewUtils.showLoadingDialog(this, true);

			String[] keys = mNetController.getStrArr("goodsId");
			String[] values = mNetController.getStrArr(goodsId);

			mNetController.requestNet(true, "yh/detail", keys,
					values, this, false, false, FLAG_INF, null);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_bar_backBtn:// 返回
			back();
			break;
		case R.id.top_bar_rightBtn:// 在线客服
			// Chat opens only for a logged-in user; it passes a ProductDetailBean built from the
			// loaded goods, with the numeric goods id turned into a string. Otherwise it opens the
			// login screen. The button only becomes visible after a successful load, so getGoods
			// is set by then.
			if (PreferenceUtils.isLogin(WareDetailActivity.this)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "Ware_DetailActivity");
				MobclickAgent.onEvent(WareDetailActivity.this, "chat_online", map);

				Intent chatIntent = new Intent(WareDetailActivity.this,ChatActivity.class);
				chatIntent.putExtra("userId", "400-000-0000");
				ProductDetailBean productDetailBean = new ProductDetailBean(
						bean.getGoods().getGoodsName(),new StringBuilder(
								String.valueOf(bean.getGoods().getGoodsId()))
								.toString(),bean.getGoods()
								.getSalePrice(),bean.getGoods()
								.getGoodsBrief(),bean.getGoods().getGoodsThumb(),
								"", "2");
				chatIntent.putExtra("productDetailBean", productDetailBean);
				startActivity(chatIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "Ware_DetailActivity");
				MobclickAgent.onEvent(WareDetailActivity.this, "login", map);
				Intent LoginIntent = new Intent(WareDetailActivity.this,
						LoginActivity.class);
				startActivity(LoginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
			}
			break;
		case R.id.top_bar_sharedBtn:// 分享
			ShowSharedDialog();
			break;
		// Buying needs a login. The pay bean carries the unit sale price and the current orderNum,
		// not priceAll, with goods type 1.
		case R.id.place_order:
			MobclickAgent.onEvent(this, "maintain_buy_right_now");
			if (PreferenceUtils.isLogin(WareDetailActivity.this)) {

				if (bean != null) {
					PayGoodsBean payBean = new PayGoodsBean();
					payBean.setGoodsId(new StringBuilder(String.valueOf(bean.getGoods().getGoodsId())).toString());
					payBean.setGoodsName(bean.getGoods().getGoodsName());
					payBean.setGoodsNum(orderNum);
					payBean.setGoodsPrice(bean.getGoods().getSalePrice());
					payBean.setGoodsType(1);
					payBean.setPicUrl(bean.getGoods().getGoodsThumb());
					startActivity(new Intent(this, OrderPayAct.class).putExtra("key_goods_bean", payBean));
					overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
				}
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "Ware_DetailActivity");
				MobclickAgent.onEvent(WareDetailActivity.this, "login", map);
				// Overwrites the intent field that init read the product id from; retries are
				// unaffected because getData reads goodsId.
				intent = new Intent(WareDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Pager positions are virtual, starting at list.size()*1000, so the position is reduced modulo
	 * the dot count. For example, with 3 images the start is 3000 (dot 0); swiping to 3001 lights
	 * dot 1, dims dot 0 and stores index 1. images is only built in onNetComplete, before this
	 * listener is registered.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (images.size() != 0) {
			images.get(arg0 % images.size()).setImageResource(R.drawable.banner_glide_h);
			images.get(index).setImageResource(R.drawable.banner_glide_n);
			index = arg0 % images.size();
		}
	}
	
	/**
	 * Uploads a history entry with action "3" under the same rule as at start-up, then loads the
	 * share thumbnail.
	 */
	private void ShowSharedDialog() {
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),getIntent().getStringExtra("key_modularType"))) {
			// 上传行为日志 分享
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "3", getIntent().getStringExtra("key_advertID"), null);
		}
		
		// Loads the share thumbnail in the background, then builds the dialog, without the
		// thumbnail when it fails. The dialog is built once with this first thumbnail and only
		// shown again later.
		imageLoader.loadImage(bean.getGoods().getShareInfo().getPicUrl(), options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The load callback can arrive after the activity began finishing; returning early
				// avoids building or showing a dialog then.
				if (isFinishing()) {
					return;
				}
				// Kept for the Weibo share in onComplete(Bundle), which checks whether it has been
				// recycled.
				thumbnail = loadedImage;
				if (shareDialog == null) {
					shareDialog = Util.showSharedDialog(WareDetailActivity.this, 
							thumbnail, 
							bean.getGoods().getShareInfo().getTitle(),
							bean.getGoods().getShareInfo().getDesc(), 
							bean.getGoods().getShareInfo().getLinkUrl(), 
							null,WareDetailActivity.this,WareDetailActivity.this);
				} else {
					shareDialog.showDialog();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure it goes through the success path with a null bitmap, so the share
				// dialog still opens, without a picture.
				onLoadingComplete(imageUri, view, null);
			}
		});
	}

	/**
	 * Dismisses the share dialog, unregisters from ExitAppUtils, cancels pending requests and
	 * releases the four long-image views through Util.recycleImageView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		// Activity管理工具调用
		ExitAppUtils.getInstance().delActivity(this);

		if (null != mNetController) {
			mNetController.cancelTask();
		}
		if (null != animDrawable && animDrawable.isRunning()) {
			animDrawable.stop();
			animDrawable = null;
		}
		Util.recycleImageView(bottomImageView);
		Util.recycleImageView(bottomImageView2);
		Util.recycleImageView(bottomImageView3);
		Util.recycleImageView(bottomImageView4);
	}

	/**
	 * Creates the WeChat API once, with the fixed app id string. It also hides the share button,
	 * and it is called on each successful load.
	 */
	private void regWxApi() {
		if (wechatAPI == null) {
			String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
			wechatAPI = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
		}
		sharedBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reports the session resume to Umeng. If a share dialog exists, it and the loading dialog are
	 * dismissed when the screen comes back to the front, for example after sharing in another app.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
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
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}

	/**
	 * A valid token is saved through AccessTokenKeeper and the share starts right away. The text
	 * is the share description followed by the link URL, and the thumbnail is used only while it
	 * still exists and is not recycled. An invalid token passes the bundle's "code" value, or ""
	 * when absent, to WindowUtils.setText and shows the failure toast.
	 */
	@Override
	public void onComplete(Bundle values) {
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			SToast.showToast("授权成功", this);
			WeiboUtils.share2Weibo(new StringBuilder(String.valueOf(
					bean.getGoods().getShareInfo().getDesc())).append(
					bean.getGoods().getShareInfo().getLinkUrl()).toString(),
					WareDetailActivity.this, this, this, WareDetailActivity.this,
					(thumbnail != null && !thumbnail.isRecycled()) ? thumbnail : null);
		} else {
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (WeiboUtils.mSsoHandler != null) {
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode,data);
		}
	}

	/**
	 * The exception message is read as JSON. One specific error_code gets its own toast; any other
	 * code, a missing code or a message that is not JSON gets the generic failure toast. The
	 * loading dialog and share dialog are dismissed in all cases.
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		WindowUtils.setText(e.getMessage());
		ViewUtils.dismissLoadingDialog(this);
		try {
			JSONObject jobj = new JSONObject(e.getMessage());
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
		} catch (JSONException e1) {
			e1.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}
	/**
	 * The Weibo request finished: the response text goes to WindowUtils.setText and both dialogs
	 * are dismissed.
	 */
	@Override
	public void onComplete(String value) {
		WindowUtils.setText(value);
		ViewUtils.dismissLoadingDialog(this);
		SToast.showToast("分享成功", this);
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/**
	 * The text size is chosen from the previous priceAll, before it is recomputed, so it reflects
	 * the total before this change. For example, at a price of 50000, going from 1 to 2 keeps size
	 * 22 (old total 0) and sets the total to 100000; going on to 3 then selects size 17.
	 * Double.valueOf throws NumberFormatException if the sale price string is not numeric.
	 */
	@Override
	public void onAdd() {
		if (priceAll >= 100000) {
			servicePriceAllT.setTextSize(17);
		} else {
			servicePriceAllT.setTextSize(22);
		}
		orderNum = editNumber.getNum();
		priceAll = Double.valueOf(bean.getGoods().getSalePrice())* orderNum; 
		servicePriceAllT.setText(Util.subZeroAndDot(priceAll));
	}

	/**
	 * Same steps as onAdd, run when the quantity goes down.
	 */
	@Override
	public void onDel() {
		if (priceAll >= 100000) {
			servicePriceAllT.setTextSize(17);
		} else {
			servicePriceAllT.setTextSize(22);
		}
		orderNum = editNumber.getNum();
		priceAll = Double.valueOf(bean.getGoods().getSalePrice())* orderNum; 
		servicePriceAllT.setText(Util.subZeroAndDot(priceAll));

	}

	/**
	 * Cached data is ignored; only the live result fills the screen.
	 */
	@Override
	public void onLoadCache(Object cacheData) {
	}

	// 请求网络
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucce = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), WareDetailBean.class);
		}
	}

	/**
	 * Runs after onNetResult. On success it fills every section of the screen from bean, and on
	 * failure it shows the error layout with a tap-to-retry.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {

		ViewUtils.dismissLoadingDialog(this);
		if (isSucce && null != bean && null != bean.getGoods()) {
			regWxApi();
			errLayout.setVisibility(View.GONE);
			succ.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			if (null != bean.getGoods()) {
				wareTitle.setText(bean.getGoods().getGoodsName());
				wareDetail.setText(bean.getGoods().getGoodsBrief());
				servicePriceT.setText(bean.getGoods().getSalePrice());
				servicePricedT.setText(bean.getGoods().getPurchasePrice());
				// Both the original price and the second money label are drawn struck through.
				servicePricedT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				serviceMoney2T.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// Before any quantity change the total equals the sale price, matching orderNum 1.
				servicePriceAllT.setText(bean.getGoods().getSalePrice());
			}
			if (null != bean.getAttrs()&& null != bean.getAttrs().getGoodsAttention()) {

				// The attention attribute is split on the literal '|' character, so "A|B" gives
				// two feature lines. Lines have 20dp left and right margins and 10dp top; a 15dp
				// bottom margin is set when the last line is reached.
				String[] characteristic = bean.getAttrs()
						.getGoodsAttention().getAttrValueName().split("\\|");
				if (null != characteristic) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.leftMargin = Util.dip2px(this, 20);
					llp.topMargin = Util.dip2px(this, 10);
					llp.rightMargin=Util.dip2px(this, 20);
					for (int i = 0; i < characteristic.length; i++) {
						TextView charTv = new TextView(this);
						charTv.setText(characteristic[i]);
						charTv.setTextColor(getResources().getColor(R.color.e));
						charTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						
						if (i==characteristic.length-1) {
							llp.bottomMargin = Util.dip2px(this, 15);
						}
						charTv.setLayoutParams(llp);

						CharacteristicLayout.addView(charTv);
					}
				} else {
					CharacteristicLayout.setVisibility(View.GONE);
				}

			} else {
				CharacteristicLayout.setVisibility(View.GONE);
			}

			// Cleared first so a second successful load does not add the tags twice. Each tag is a
			// 47dp square image stretched to fit and loaded with the loader's default options.
			lableLayout.removeAllViews();
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(this, 47),Util.dip2px(this, 47));
			if (null!=bean.getGoods().getCornerTags()) {
				for (String imgUrl : bean.getGoods().getCornerTags()) {
					ImageView img=new ImageView(this);
					img.setLayoutParams(llp);
					img.setScaleType(ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(imgUrl, img);
					lableLayout.addView(img);
				}
			}

			// One indicator dot per gallery image, the first one highlighted to match the pager's
			// start item.
			images = new ArrayList<ImageView>();
			viewpagerSize = null == bean.getGallerys() ? 0: bean.getGallerys().size();
			if (images != null) {
				images.clear();
			}
			for (int i = 0; i < viewpagerSize; i++) {
				ImageView imageView = new ImageView(this);
				if (i == 0) {
					imageView.setImageResource(R.drawable.banner_glide_h);
				} else {
					imageView.setImageResource(R.drawable.banner_glide_n);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(lp);
				pointGroup.addView(imageView);
				images.add(imageView);
			}
			// A single image gets two page views so the pager still has pages to move between; in
			// that case isOneImg hides the dots.
			if (viewpagerSize > 1) {
				for (int i = 0; i < viewpagerSize; i++) {
					ImageView imageView = new ImageView(this);
					ViewGroup.LayoutParams vl = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					imageView.setLayoutParams(vl);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					list.add(imageView);
				}
			} else if (viewpagerSize == 1) {
				for (int i = 0; i < 2; i++) {
					ImageView imageView = new ImageView(this);
					ViewGroup.LayoutParams vl = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					imageView.setLayoutParams(vl);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					list.add(imageView);
				}
			}

			if (viewpagerSize == 1) {
				isOneImg = true;
			} else {
				isOneImg = false;
			}
			if (isOneImg) {
				pointGroup.setVisibility(View.GONE);
			} else {
				pointGroup.setVisibility(View.VISIBLE);
			}

			// The start item is a multiple of list.size(), so the modulo in onPageSelected maps it
			// to image 0; 4 images start at item 4000. With no images the pager is hidden.
			if (viewpagerSize > 0) {
				adapter = new WareDetailViewPageAdapter(bean, this, isOneImg);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(this);
				viewPager.setCurrentItem(list.size() * 1000);
			} else {
				viewPager.setVisibility(View.GONE);
			}
			
		// Parallax effect: while the scroll offset is less than the pager area's height, the pager
		// moves down by half of it in integer steps (y=301 gives 150); past that it is reset to 0.
		scrollView.setIScrollChangeListener(new IScrollChangeListener() {
			@Override
			public void ScrollChanged(int y) {
				if (y < viewpagerLayout.getHeight()) {
					ViewHelper.setTranslationY(viewPager,y/2);
				}else{
					ViewHelper.setTranslationY(viewPager,0);
				}
				
			}
		});	
			
		// Each activity banner is a row inflated from a layout that opens its own link through
		// advClickListener. Inside the loop, the local advLayout hides the field, so
		// this.advLayout is the container.
		advLayout.removeAllViews();
		if (null!=bean.getActivityList()) {
			for (AdvBean adv : bean.getActivityList()) {
				LinearLayout advLayout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_secondhand_detail_adv, null);
				TextView titleTv = (TextView)advLayout.findViewById(R.id.layout_secondhand_detail_adv_titleTv);
				TextView descTv=(TextView)advLayout.findViewById(R.id.layout_secondhand_detail_adv_descTv);
				titleTv.setText(adv.getTitle());
				descTv.setText(adv.getDesc());
				advLayout.setOnClickListener(new advClickListener(adv.getLinkUrl()));
				this.advLayout.addView(advLayout);
			}
		}
		// 长图
		if (bean.getGoodsContent() != null&& bean.getGoodsContent().size() > 0&& 1 == bean.getGoodsContent().get(0).getTypeId()) {
			// Reads the cached file tempdata/<filtered URL>.data. When it is missing, the image is
			// downloaded into a ".tmp" file and renamed only after a full write, so a partial
			// download never takes the cached name. The decoder and image size are then stored in
			// fields and message 0 tells the Handler to decode.
			new Thread() {
				public void run() {
					try {
						BitmapFactory.Options ops = new BitmapFactory.Options();
						ops.inJustDecodeBounds = true;
						fis = FileUtils.getPic("tempdata/"
								+ CommonUtils.filterStr(bean.getGoodsContent().get(0).getContent()) + ".data");
						if (fis == null) {
							URL url = new URL(bean.getGoodsContent().get(0).getContent());
							URLConnection conn = url.openConnection();
							is = conn.getInputStream();
							String fileName = com.MIRIVO.sphhd.util.FileUtils.getDir("tempdata");
							if (fileName != null) {
								File dataFile = new File(new StringBuilder(
										String.valueOf(fileName)).append("/")
										.append(CommonUtils.filterStr(bean.getGoodsContent().get(0).getContent()))
										.append(".data").toString());
								File tmpFile = new File(dataFile.getPath() + ".tmp");
								bos = new BufferedOutputStream(
										new FileOutputStream(tmpFile));
								byte buf[] = new byte[8192];
								int len;
								while ((len = is.read(buf)) != -1) {
									bos.write(buf, 0, len);
								}
								bos.flush();
								bos.close();
								bos = null;
								tmpFile.renameTo(dataFile);
							}
							fis = FileUtils.getPic("tempdata/"
									+ CommonUtils.filterStr(bean.getGoodsContent().get(0).getContent()) + ".data");
						}
						bitmapRegionDecoder = BitmapRegionDecoder.newInstance(fis,
								false);
						height = bitmapRegionDecoder.getHeight();
						width = bitmapRegionDecoder.getWidth();
						option.inPreferredConfig = Bitmap.Config.RGB_565;
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Closes whichever streams are still open; bos is set to null after its
						// normal close, so it is not closed twice.
						try {
							if(is!=null)
								is.close();
							if(fis!=null)
								fis.close();
							if(bos!=null)
								bos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	  // 长图
	}
		else {
			// Failed or empty load: share and chat are hidden, and the error image and text are
			// shown, with errMsg only when it is non-null. A tap anywhere on the error layout runs
			// getData again.
			sharedBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.INVISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			if (null != errMsg) {
				errText.setText(errMsg);
			}

			errLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getData();
				}
			});
		}
	}
	
	// 将长图按高度分成四段解码后显示
	public Handler handler=new Handler(){
		// Runs on the thread that built the Handler; that is the activity's thread, since the
		// field is initialized with the activity. It decodes the long image as four full-width
		// strips of a quarter height each: a height of 4000 gives rows 0-1000, 1000-2000,
		// 2000-3000 and 3000-4000. Each strip becomes the background of one of the four image
		// views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bitmap=bitmapRegionDecoder.decodeRegion(new Rect(0, 0, width, height/4), option);
			bottomImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			bitmap2=bitmapRegionDecoder.decodeRegion(new Rect(0, height/4, width,height/2), option);
			bottomImageView2.setBackgroundDrawable(new BitmapDrawable(bitmap2));
			bitmap3=bitmapRegionDecoder.decodeRegion(new Rect(0, height/2, width, height*3/4), option);
			bottomImageView3.setBackgroundDrawable(new BitmapDrawable(bitmap3));
			bitmap4=bitmapRegionDecoder.decodeRegion(new Rect(0, height*3/4,width, height), option);
			bottomImageView4.setBackgroundDrawable(new BitmapDrawable(bitmap4));
			// Strip height scaled to the screen width, computed left to right in int. With a
			// 720x4000 image on a 1080-wide screen: 4000/4=1000, times 1080 is 1080000, divided by
			// 720 gives a minimum height of 1500.
			int height=WareDetailActivity.this.height/4*Util.getwidth(WareDetailActivity.this)/WareDetailActivity.this.width;
			bottomImageView.setMinimumHeight(height);
			bottomImageView2.setMinimumHeight(height);
			bottomImageView3.setMinimumHeight(height);
			bottomImageView4.setMinimumHeight(height);
		};
	};
	 /**
	  * Opens the intent that AdsUtil.go2NextAct builds from the banner's link URL. An empty link,
	  * or a URL for which no intent is returned, makes the tap do nothing.
	  */
	 class advClickListener implements OnClickListener{

		private String linkUrl;

		public advClickListener(String linkUrl) {
			this.linkUrl=linkUrl;
		}

		@Override
		public void onClick(View v) {
			Intent advIntent=null;
			if (!Util.isEmpty(linkUrl)) {
				advIntent=AdsUtil.go2NextAct(WareDetailActivity.this, Uri.parse(linkUrl));	
			}
			if (null!=advIntent) {
				startActivity(advIntent);
			}
		}
		 
	 }

}
