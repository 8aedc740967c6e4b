/*
 * Collects the details of a second-hand item for sale (photos, title, description, brand,
 * category, size, condition, price, accessories, an optional service and a return address) and
 * submits them as a listing. On setup it requests publish options from "user/goods/toPublish";
 * onNetResult parses them into condition, brand, category and accessory lists, price limits and an
 * optional ad, and onNetComplete then shows the form or an error layout. Submitting checks the
 * fields in a fixed order and may pass through two benefit dialogs that set commonwealRate.
 * releaseProduct then encodes the images on a worker thread, and the handler posts
 * "user/goods/publish/apply". onNetResult and onNetComplete share success and errorMsg; child
 * screens return picks through onActivityResult, and a broadcast receiver keeps the shown return
 * address in step with address edits and deletions.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.ChooseFittingAdapter;
import com.MIRIVO.sphhd.adapter.ReleasePicAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.BrandBeanV171;
import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.bean.ChooseBrandBean;
import com.MIRIVO.sphhd.bean.ChooseTypeBean;
import com.MIRIVO.sphhd.bean.DescNameCodeBean;
import com.MIRIVO.sphhd.bean.LevelPidBean;
import com.MIRIVO.sphhd.bean.PublishProductInfoBean;
import com.MIRIVO.sphhd.bean.SubBrandBean;
import com.MIRIVO.sphhd.bean.ToPublishInfoBean;
import com.MIRIVO.sphhd.listener.FittingOnCliCkListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.CompressImgUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.UtilClick;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.NestGridView;
import com.MIRIVO.sphhd.widget.NewPickTime;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.MIRIVO.sphhd.widget.dialog.BenefitFirstStepDialog;
import com.MIRIVO.sphhd.widget.dialog.BenefitSecondStepDialog;
import com.MIRIVO.sphhd.widget.dialog.ReleaseEgDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 发二手
 * 
 */
public class ReleaseSecondHandAct extends BaseActivity implements OnClickListener, OnItemClickListener,
		OnNetResultListenerV170 {

	/**
	 * Set in setContentView and cleared in onDestroy, so the static reference is non-null only
	 * while this screen exists.
	 */
	public static ReleaseSecondHandAct INSTANCE = null;

	// textview
	private ImageButton backBtn; // 取消
	private EditText priceEt; // 价格
	private TextView qualityTv; // 品相
	private TextView serviceName; // 服务名称
	private EditText toBuyerEt; // 对购买者描述
	private TextView sevenWarm; // 卖家温馨提醒

	private TextView addNewAddressT;
	private TextView addNameT;
	private TextView addPhoneT;
	private TextView addAddressT;
	private RelativeLayout addLayout;
	private RelativeLayout descLayout;

	/**
	 * One-shot guard for the pre-draw listener in getLayoutWidHei, so the cell width is worked out
	 * and saved only once.
	 */
	private boolean hasFatherMeasured = false;
	/**
	 * ivWidth is the width of one picture cell, derived from the screen width; it is also handed
	 * to the accessory grid adapter.
	 */
	private int fatherWidth = 0, subWidth = 0, ivWidth; // 父窗口和子窗口的总宽度
	ScrollView sv;
	
	private RelativeLayout netErrLayout;// 网络异常
	private ImageView netErrIv;// 提示图片
	private TextView netErrTv;// 错误提示文字

	// button
	private Button commitBtn; // 提交发布按钮
	private Button psBtn;
	private Button releaseSkillBtn; // 发布技巧按钮
	private Button sellerWarmBtn; // 卖家注意事项按钮
	private ImageButton sevenDayHelpBtn;
	// relativelayout map
	private RelativeLayout qualityBtn; // 选择品相
	private RelativeLayout sevenLayout; // 点击7天退换的那个布局
	private RelativeLayout typeLayout;
	private RelativeLayout brandLayout;

	// checkbox
	private ImageView serviceCbox; // 是否提交为买手服务cb
	private ImageView sevenDayIv; // 是否支持7天无理由退换货cb
	private NewPickTime pickTimeDialog;
	private EditText productTitleEt;
	private EditText sizeEt;
	/**
	 * Built with the no-argument constructor during activity creation, so handleMessage runs on
	 * the main thread after releaseProduct's worker thread has filled picBase64.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Keys and values pair up by index, 13 of each, so adding or moving a field means
			// changing both arrays in the same place.
			String[] keys = mNetController.getStrArr("describe", "usageStateId", "publishPrice", "originalTime",
					"serviceId", "accessories", "brandId", "categoryId", "publishTitle", "picList", "returnAddressId",
					"size", "commonwealRate");
			// Condition, brand and category are sent as the view tags set in onActivityResult, not
			// as the shown text. serviceId is selectServiceID only when the service box is ticked
			// and an ID exists; for example, ticked with ID "12" gives "12", and unticked gives
			// "0".
			String[] values = mNetController.getStrArr(toBuyerEt.getText().toString(), (String) qualityTv.getTag(),
					priceEt.getText().toString(), "", (isCheckService && selectServiceID != null) ? selectServiceID
							: "0", Util.isEmpty(chooseAccessories) ? "" : chooseAccessories, brandTv.getTag()
							.toString(), typeTv.getTag().toString(), PublishTitle, picBase64.toString().trim(), addrID,
					sizeEt.getText().toString().trim(), commonwealRate);

			// NET_FLAG_RELEASE routes the reply to the release branches of onNetResult and
			// onNetComplete.
			mNetController.requestNet(true, "user/goods/publish/apply", keys, values, ReleaseSecondHandAct.this, false,
					false, NET_FLAG_RELEASE,null);
		}
	};

	// 存放照片list
	private List<String> imgList;
	/**
	 * Rebuilt on each release as one comma-separated string of encoded images, in the same order
	 * as imgList.
	 */
	private StringBuilder picBase64;
	private NestGridView picGv; // 上传图片
	private NestGridView serviceGv; // 服务项目

	/**
	 * Request codes for child screens and flags for network replies; every value is distinct. The
	 * address picker uses the literal 291, which equals FLAG_TAKE_PIC, and onActivityResult tells
	 * them apart by result code.
	 */
	private static final int FLAG_TAKE_PIC = 291, FLAG_SCAN_PIC = 292,
			FLAG_SEL_QUALITY = 293, NET_FLAG_DEGREE = 294,
			NET_FLAG_RELEASE = 295,FLAG_BRAND=296,FLAG_TYPE=297,FLAG_SIZE=304;

	/**
	 * Written by onNetResult and read by onNetComplete, which resets it to false after each
	 * request.
	 */
	private boolean success = false;
	/**
	 * Server message from a failed reply; onNetComplete shows it and clears it, or shows a generic
	 * message when it is null.
	 */
	private String errorMsg = null;
	private ReleasePicAdapter adapter;

	private ArrayList<DescNameCodeBean> degreeList; // 来自服务器的成色列表

	private List<ChooseBrandBean> brandList; // 来自服务器的品牌列表

	private List<ChooseTypeBean> categoryList; // 来自服务器的分类列表

	/**
	 * Stays non-null only when the options reply carries an ad with a picture URL and a cache
	 * directory exists; a non-null ad makes commit go through the benefit dialogs.
	 */
	private AdvBean adv = null;

	/**
	 * Filled from the options reply; the service row is shown only when all three are non-empty.
	 */
	private String  selectServiceID= null, selectServiceTitle= null, selectServiceTip = null;

	private NetControllerV171 mNetController;

	private TextView brandTv;
	private TextView typeTv;

	private SPHDialog dialog;
	private BenefitFirstStepDialog benefitFirstDg;
	private BenefitSecondStepDialog benefitSecondDg;

	private String PublishTitle = null;

	private ArrayList<DescNameCodeBean> accessoriesList;// 来源于服务器的配件

	/**
	 * Names of the ticked accessories joined by "|", or an empty string when none are ticked;
	 * rebuilt at each commit.
	 */
	private String chooseAccessories;// 选中的数据

	private PublishProductInfoBean ppiBean; // 提交宝贝成功后的对象
	private ChooseFittingAdapter fittinAdapter;
	private ReleaseEgDialog egDialog;// 示例图片dialog
	private SPHDialog exitDialog;
	private SPHDialog sevenDayWarmDialog;
	/**
	 * Starts at -1 and is replaced by the index the condition picker returns; the picker receives
	 * this value minus one.
	 */
	private int qualitySelPos = -1; // 成色传入的位置

	/**
	 * Price bounds from the options reply, or 0 and 999999 when the reply has no limits; commit
	 * compares the entered price against them.
	 */
	private int minPrice;
	private int maxPrice;
	private String minPriceTip;
	private String maxPriceTip;
	private boolean isCheckService = false;
	private boolean isCheck7Day = false;
	/**
	 * Last size index returned by the size picker and sent back to it so the picker can start
	 * there; 0 until a size is chosen.
	 */
	private int selectSizePosition;

	/**
	 * Besides inflating the layout, it registers the activity for app exit, uploads a visit record
	 * when Util.isNeedUpHistory approves the launch extras, and registers the address receiver. It
	 * also creates the network controller that requestDegree and the handler depend on.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_release_secondhand_new);
		ExitAppUtils.getInstance().addActivity(this);
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),
				getIntent().getStringExtra("key_modularType"))) {

			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1",
					getIntent().getStringExtra("key_advertID"), null);
		}

		registEaReceiver();
		INSTANCE = this;
		if (mNetController == null)
			mNetController = new NetControllerV171();
	}

	/**
	 * Undoes setContentView: it unregisters the receiver and exit tracking, cancels any pending
	 * network task, dismisses open dialogs and frees the picture adapter's bitmaps.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregistEaReceiver();
		ExitAppUtils.getInstance().delActivity(this);

		// 释放相关资源
		if (mNetController != null)
			mNetController.cancelTask();
		if (dialog != null)
			dialog.dismiss();
		if (exitDialog != null)
			exitDialog.dismiss();
		adapter.gcBitmap();
		INSTANCE = null;
	}

	@Override
	protected void findView() {
		psBtn = (Button) findViewById(R.id.release_secondhand_new_psBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar2_backBtn);
		releaseSkillBtn = (Button) findViewById(R.id.top_bar2_leftBtn);
		sellerWarmBtn = (Button) findViewById(R.id.top_bar2_rightBtn);
		picGv = (NestGridView) findViewById(R.id.release_secondhand_new_picGv);
		toBuyerEt = (EditText) findViewById(R.id.release_secondhand_new_aboutGoodsE);
		qualityBtn = (RelativeLayout) findViewById(R.id.release_secondhand_new_qualityrela);
		qualityTv = (TextView) findViewById(R.id.release_secondhand_new_qualotyTv);
		priceEt = (EditText) findViewById(R.id.release_secondhand_new_priceE);
		serviceName = (TextView) findViewById(R.id.release_secondhand_new_serviceName);
		serviceCbox = (ImageView) findViewById(R.id.release_secondhand_new_serviceCbox);
		commitBtn = (Button) findViewById(R.id.release_secondhand_new_commitBtn);
		sevenWarm = (TextView) findViewById(R.id.release_secondhand_new_sevenWarmTv);
		sevenLayout = (RelativeLayout) findViewById(R.id.release_secondhand_new_serviceLayout);
		sv = (ScrollView) findViewById(R.id.release_secondhand_new_sv);
		serviceGv = (NestGridView) findViewById(R.id.release_secondhand_new_fittingGv);
		brandLayout=(RelativeLayout) findViewById(R.id.release_secondhand_new_brandrela);
		brandTv=(TextView) findViewById(R.id.release_secondhand_new_brandTv);
		typeLayout=(RelativeLayout) findViewById(R.id.release_secondhand_new_typerela);
		typeTv=(TextView) findViewById(R.id.release_secondhand_new_typeTv);
		sevenDayHelpBtn = (ImageButton) findViewById(R.id.release_secondhand_new_7dayHelpBtn);
		sevenDayIv = (ImageView) findViewById(R.id.release_secondhand_new_7dayCbox);
		
		netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
		netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) findViewById(R.id.net_err_textview);
		
		addNewAddressT = (TextView) findViewById(R.id.layout_addr_addT);
		addNameT = (TextView) findViewById(R.id.layout_addr_name);
		addPhoneT = (TextView) findViewById(R.id.layout_addr_phone);
		addAddressT = (TextView) findViewById(R.id.layout_addr_address);
		addLayout = (RelativeLayout) findViewById(R.id.layout_addr_layout);
		descLayout = (RelativeLayout) findViewById(R.id.layout_addr_descLayout);
		productTitleEt = (EditText) findViewById(R.id.release_secondhand_new_productTitleEt);
		sizeEt = (EditText) findViewById(R.id.release_secondhand_new_size_et);
	
	}

	/**
	 * Every clickable view, including the size field, goes to the one onClick dispatcher.
	 */
	@Override
	protected void init() {
		backBtn.setImageResource(R.drawable.login_close);
		backBtn.setOnClickListener(this);
		releaseSkillBtn.setOnClickListener(this); 
		sellerWarmBtn.setOnClickListener(this);
		picGv.setOnItemClickListener(this);
		psBtn.setOnClickListener(this);
		qualityBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		netErrLayout.setOnClickListener(this);
		sevenLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		sevenDayHelpBtn.setOnClickListener(this);
		sevenDayIv.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		sizeEt.setOnClickListener(this);
		// While the size field cannot take focus, a tap runs its click listener and opens the size
		// picker instead of the keyboard; a non-shoe category switches this back in
		// onActivityResult.
		sizeEt.setFocusable(false);
		sizeEt.setFocusableInTouchMode(false);
		// Sets up the picture grid before the options request starts.
		getLayoutWidHei();
		requestDegree();
		
		// The saved address needs at least four entries, read as ID, name, phone and address; with
		// fewer, only the "add address" hint is shown.
		String[] addr = PreferenceUtils.getGloveAddr(this);
		if(addr==null||addr.length<4){
			addNewAddressT.setVisibility(View.VISIBLE);
		}else{
			addrID = addr[0];
			name = addr[1];
			tel = addr[2];
			this.addr = addr[3];
			
			addNameT.setText(name);
			addPhoneT.setText(tel);
			addAddressT.setText(addr[3]);

			// With an ID present the "add address" hint is hidden; without one it stays visible,
			// and commit will refuse to submit.
			if(!Util.isEmpty(addrID)){
				addNewAddressT.setVisibility(View.INVISIBLE);
			}else{
				addNewAddressT.setVisibility(View.VISIBLE);
			}
			descLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Current return address, filled from preferences, the address picker or the edit broadcast; a
	 * non-empty addrID is required to submit.
	 */
	public String name;// 联系人
	public String tel;// 联系电话
	public String addr;// 详细地址
	public String addrID;// ID
	/**
	 * Sent as commonwealRate; it stays "0" unless the second benefit dialog stores its selected
	 * index here.
	 */
	private String commonwealRate="0";  // 捐赠比例
	
	/**
	 * Also handles the buttons inside the pick-time and benefit dialogs, because those dialogs get
	 * this activity as their click listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_err: // 点击网络错误
			netErrLayout.setVisibility(View.GONE);
			netErrIv.setVisibility(View.GONE);
			netErrTv.setVisibility(View.GONE);
			requestDegree();
			break;
		case R.id.activity_release_secondhand_buyTimeLayout: // 购买时间
			// The pick-time dialog is built on the first tap and reused afterwards.
			if(pickTimeDialog==null){
				List<String> list = new ArrayList<String>();
				List<String> list1 = new ArrayList<String>();
				SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
				String str = sdf3.format(new Date(System.currentTimeMillis()));
				String[] str1 =  str.split("-");
				int ye = Integer.valueOf(str1[0]);
				int st = Integer.valueOf(str1[1]);
				// Adds one entry per year from 1970 to the current year Y (Y − 1969 entries);
				// reversing puts the newest year first, and blank items pad both ends of the
				// wheel.
				for (int i = 0; i < (ye-1969); i++) {
					list.add(1970+i+"年");
				}
				Collections.reverse(list);
				list.add(0,"");list.add("");
				// Months run from 1 up to the current month only, with the same blank padding.
				for (int i = 0; i < st; i++) {
					list1.add(1+i+"月");
				}
				list1.add(0,""); list1.add("");
				pickTimeDialog = new NewPickTime(ReleaseSecondHandAct.this,list, list1,true);
				pickTimeDialog.cancel.setOnClickListener(this);
				pickTimeDialog.ok.setOnClickListener(this);
				pickTimeDialog.titleTv.setText("请选择购入时间");
				pickTimeDialog.show();
			}else{
				pickTimeDialog.show();
			}
			break;
		case R.id.release_secondhand_new_commitBtn: // 提交按钮
			// Ignores a repeat tap that UtilClick.isFastClick flags, so one tap cannot start two
			// submits.
			if (UtilClick.isFastClick())
				return;
			// The checks below run in order and stop at the first failure with a toast, so the
			// user sees one problem at a time.
			PublishTitle=productTitleEt.getText().toString();
			if(PublishTitle==null||PublishTitle.equals("")){
				SToast.showToast("请输入标题", this);
				return ;
			}
			
			// At least four pictures are required; a null or empty list gets the same message.
			if (imgList == null || imgList.size() <= 0) {
				SToast.showToast("请上传至少4张图片", this);
				return;
			}
			if(imgList.size()<4){
				SToast.showToast("请上传至少4张图片", this);
				return;
			}
			if (TextUtils.isEmpty(toBuyerEt.getText().toString())) {
				SToast.showToast("请描述一下您的宝贝", this);
				return;
			}
			if (TextUtils.isEmpty(brandTv.getText().toString())) {
				SToast.showToast("请选择宝贝的品牌", this);
				return;
			}
			
			if (TextUtils.isEmpty(typeTv.getText().toString())) {
				SToast.showToast("请选择宝贝的分类", this);
				return;
			}
			if(TextUtils.isEmpty(sizeEt.getText().toString())){
				SToast.showToast("请选择宝贝的尺寸", this);
				return;
			}
			if(Util.isEmpty(addrID)){
				SToast.showToast("请填写退货地址", this);
				return;
			}
			if (TextUtils.isEmpty(qualityTv.getText().toString())) {
				SToast.showToast("请选择成色", this);
				return;
			}
			if (TextUtils.isEmpty(priceEt.getText().toString())) {
				SToast.showToast("请填写期望售卖价格", this);
				return;
			}

			// The price must parse as a number greater than zero, or the submit stops with a
			// toast.
			if (!TextUtils.isEmpty(priceEt.getText().toString())) {
				try {
					double value = Double.valueOf(priceEt.getText().toString());
					if (value <= 0) {
						SToast.showToast("请填写正确的期望售卖价格", this);
						return;
					}
				} catch (NumberFormatException e) {
					SToast.showToast("请填写正确的期望售卖价格", this);
					return;
				}
			}
			// Bounds come from the options reply; with the defaults, "1000000" exceeds 999999 and
			// shows maxPriceTip.
			if(Double.valueOf(priceEt.getText().toString())>maxPrice){
				SToast.showToast(maxPriceTip, this);
				return;
			}
			
			if(Double.valueOf(priceEt.getText().toString())<minPrice){
				SToast.showToast(minPriceTip, this);
				return;
			}
			
			// A user who is not logged in is sent to the login screen, and the form stays filled
			// for a later submit.
			if (!PreferenceUtils.isLogin(this)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				return;
			}
			
			// 拼接选中的配件名称，以"|"分隔
			StringBuffer sb = new StringBuffer();
			String str;

			// Accessories get their isSelect state from the grid listener set in onNetComplete.
			if (accessoriesList != null) {
				for (DescNameCodeBean bean : accessoriesList) {
					if (bean.isSelect()) {
						str = bean.getName() + "|";
						sb.append(str);
					}
				}
			}
			// Removes the trailing separator: ticking "A" and "B" builds "A|B|", and cutting at
			// the last "|" leaves "A|B".
			if (sb != null && sb.length() > 1) { // 将服务项目字符串截取一份有效的
				str = sb.substring(0, sb.lastIndexOf("|"));
				chooseAccessories = str;
			} else {
				chooseAccessories = "";
			}
			// Without a usable ad image the listing is sent straight away; otherwise the first
			// benefit dialog is shown.
			if (adv == null || adv.getPicUrl() == null || adv.getPicUrl().equals("")) {
				releaseProduct();
				return;
			}
			
			if (benefitFirstDg == null) {
				benefitFirstDg = new BenefitFirstStepDialog(this);
				benefitFirstDg.setOnClickListener(this);
				benefitFirstDg.showDialog(adv);
			} else
				benefitFirstDg.show();

			break;
		case R.id.release_secondhand_new_brandrela://choose brand
			Intent brandIntent=new Intent(ReleaseSecondHandAct.this,ChooseBrandAct.class);
			// brandList is null until the options reply has been parsed.
			brandIntent.putParcelableArrayListExtra("brand", (ArrayList<? extends Parcelable>) brandList);
			startActivityForResult(brandIntent, FLAG_BRAND);
			break;
		case R.id.release_secondhand_new_typerela://choose type
			Intent typeIntent=new Intent(ReleaseSecondHandAct.this,ChooseTypeAct.class);
			typeIntent.putExtra("key_title", "分类");
			typeIntent.putParcelableArrayListExtra("type", (ArrayList<? extends Parcelable>) categoryList);
			startActivityForResult(typeIntent, FLAG_TYPE);
			break;
		case R.id.release_secondhand_new_qualityrela:
			Util.hideInputMethod(this);
			// Hides the keyboard before opening the condition picker, which gets the server
			// condition list.
			Intent qualityIntent=new Intent(ReleaseSecondHandAct.this,QualityAct.class);
			qualityIntent.putExtra("degreeMap", degreeList);
			qualityIntent.putExtra("position", qualitySelPos-1);
			startActivityForResult(qualityIntent, FLAG_SEL_QUALITY);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.release_secondhand_new_size_et://choose size
			// A size can be picked only after a category is chosen, since the category decides
			// whether the size field is a picker or free text.
			if(TextUtils.isEmpty(typeTv.getText().toString())){
				SToast.showToast("请先选择宝贝分类",this);
			}else{
				startActivityForResult(new Intent(this,ShoesSizeAct.class)
				.putExtra("key_shoes_position", selectSizePosition), FLAG_SIZE);
			}
			
			break;
		case R.id.release_secondhand_new_serviceLayout:
			// Toggles the icon and isCheckService; the handler sends the service ID only while
			// this is set, and a successful release logs an extra analytics event.
			if (isCheckService) { // 处于选中状态
				serviceCbox.setBackgroundResource(R.drawable.release_n1);
				isCheckService=false;
			} else {
				serviceCbox.setBackgroundResource(R.drawable.release_h1);
				isCheckService=true;
			}
			break;
		case R.id.release_secondhand_new_7dayHelpBtn:
			// Built once with a single button that dismisses it, then reshown on later taps.
			if (sevenDayWarmDialog == null) {
				sevenDayWarmDialog = new SPHDialog(this, new OnClickListener() {
					public void onClick(View v) {
						sevenDayWarmDialog.dismiss();
					}
				}, null);
				sevenDayWarmDialog.setTitle("小明给我title");
				sevenDayWarmDialog.setMessage("小明给我msg");
				sevenDayWarmDialog.setleftBtnText("知道了");
				sevenDayWarmDialog.setBtnCount(1);
				sevenDayWarmDialog.show();
			} else {
				sevenDayWarmDialog.show();
			}
			break;
		case R.id.release_secondhand_new_7dayCbox:
			// Toggles only the icon and the isCheck7Day flag.
			if (isCheck7Day) {
				sevenDayIv.setBackgroundResource(R.drawable.release_n1);
				isCheck7Day=false;
			} else {
				sevenDayIv.setBackgroundResource(R.drawable.release_h1);
				isCheck7Day=true;
			}
			break;
		case R.id.release_secondhand_new_psBtn:
			Intent intent = new Intent(ReleaseSecondHandAct.this, WebViewAct.class);
			intent.putExtra("key_title", "注意事项");
			intent.putExtra("key_url", "http://shop.example/YHPage/Note.html");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.dialog_benefit_first_step_okBtn: // 集福利
			if (benefitFirstDg != null)
				benefitFirstDg.dismiss();
			// The second step shows the first photo and the entered price; on reuse, update
			// refreshes both because they may have changed since the dialog was made.
			if (benefitSecondDg == null) {
				benefitSecondDg = new BenefitSecondStepDialog(this);
				benefitSecondDg.setOnClickListener(this);
				benefitSecondDg.showDialog(adv, BitmapFactory.decodeFile(imgList.get(0)), priceEt.getText().toString());
			} else {
				benefitSecondDg.update(BitmapFactory.decodeFile(imgList.get(0)), priceEt.getText().toString());
				benefitSecondDg.show();
			}
			break;
		case R.id.dialog_benefit_first_step_skipBtn: // 直接发宝贝
			if (benefitFirstDg != null)
				benefitFirstDg.dismiss();
			// Skipping the benefit leaves commonwealRate at its current value.
			releaseProduct();
			break;
		case R.id.dialog_benefit_second_step_okBtn: // 确认释放集福利的确定按钮
			// A selection index above -1 is required; for example, index 2 becomes commonwealRate
			// "2" before the release starts.
			if (benefitSecondDg != null && benefitSecondDg.getSelPosition() > -1) {
				commonwealRate = benefitSecondDg.getSelPosition()+"";
				benefitSecondDg.dismiss();
				releaseProduct();
			} else {
				SToast.showToast("请勾选捐赠比例", this);
			}
			break;
		case R.id.layout_addr_layout:
			Intent intent1 = new Intent();
			intent1.setClass(this, ChooseAddressAct.class);
			// Shares the value 291 with FLAG_TAKE_PIC; the address result comes back with result
			// code 1, while the picture chooser's comes back as RESULT_OK (-1).
			startActivityForResult(intent1, 291);
			break;
		case R.id.top_bar_rightTextBtn: // 示例图片
			MobclickAgent.onEvent(ReleaseSecondHandAct.this, "release_secondhand_img_eg");
			if (egDialog == null) {
				egDialog = new ReleaseEgDialog(ReleaseSecondHandAct.this, R.style.Theme_LoginWarmDialog);
				egDialog.showDialog(-1);
			} else {
				egDialog.show();
			}
			break;
		case R.id.top_bar2_backBtn:
			// The back button and the system back key both go through exit, which asks before
			// discarding input.
			exit();
			break;
		case R.id.picktime_new_cancel:
			if(pickTimeDialog!=null){
				pickTimeDialog.dismiss();
			}
			break;
		case R.id.picktime_new_ok:
			String dateTime = pickTimeDialog.getCurrentItem();
	    	dateTime = dateTime.replace("年", "/");
	    	dateTime.replace("月", "");
	    	
			if(pickTimeDialog!=null){
				pickTimeDialog.dismiss();
			}
			break;
		case R.id.top_bar2_rightBtn:  //卖家注意事项
			Intent webViewIntent=new Intent(ReleaseSecondHandAct.this,WebViewClientAct.class);
			webViewIntent.putExtra("key_title", sellerWarmBtn.getText().toString());
			webViewIntent.putExtra("key_url", "http://shop.example/YHPage/SellerNotice.html");
			startActivity(webViewIntent);
			break;
		case R.id.top_bar2_leftBtn: // 发布技巧
			MobclickAgent.onEvent(ReleaseSecondHandAct.this, "release_secondhand_img_eg");
			if (egDialog == null) {
				egDialog = new ReleaseEgDialog(ReleaseSecondHandAct.this, R.style.Theme_LoginWarmDialog);
				egDialog.showDialog(-1);
			} else {
				egDialog.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a blocking loading dialog, then compresses and encodes the images off the main thread.
	 * Each image is compressed to a temp file named by the current time, and that file's content
	 * is appended. When one image throws an IOException, its slot is left empty but the separator
	 * stays: with three images where the second fails, the result is "A,,C". The handler message
	 * goes out after the loop in every case.
	 */
	private void releaseProduct() {
		ViewUtils.showLoadingDialog(ReleaseSecondHandAct.this, false);
		new Thread(new Runnable() {
			public void run() {
				picBase64 = new StringBuilder();

				for (int i = 0; i < imgList.size(); i++) {
					if (i != 0)
						picBase64.append(",");
					String destPath = FileUtils.getDir("tempdata") + "/" + System.currentTimeMillis() + ".jpg";
					try {
						picBase64.append(CommonUtils.FiletoString(CompressImgUtils.getCompressImgPath(imgList.get(i), destPath)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	// 请求存货成色数据
	private void requestDegree() {

		// Also serves as the retry action: a tap on the error layout hides its icon and text and
		// calls this again. The reply arrives under NET_FLAG_DEGREE.
		netErrLayout.setVisibility(View.VISIBLE);
		ViewUtils.showLoadingDialog(ReleaseSecondHandAct.this, true);
		mNetController.requestNet(true, "user/goods/toPublish", null, null, ReleaseSecondHandAct.this, false, false,
				NET_FLAG_DEGREE, null);
	}

	private void getLayoutWidHei() {
		// Uses the cell width saved by an earlier run when there is one; otherwise it waits for
		// the first pre-draw, when the window is available, to work it out.
		if (PreferenceUtils.getIvWidth(this) != 0) {
			adapter = new ReleasePicAdapter(imgList, PreferenceUtils.getIvWidth(this));
			picGv.setAdapter(adapter);
		} else {
			ViewTreeObserver vto = qualityBtn.getViewTreeObserver();

			vto.addOnPreDrawListener(new OnPreDrawListener() {
				public boolean onPreDraw() {
					if (!hasFatherMeasured) {
						hasFatherMeasured = true;
						WindowManager wm = (WindowManager) ReleaseSecondHandAct.this
								.getSystemService(Context.WINDOW_SERVICE);

						// Three cells share the screen width after two 10dp margins and three 5dp
						// gaps. For example, on a 1080 px screen where 10dp is 30 px and 5dp is 15
						// px, subWidth is 60 + 45 = 105 and each cell is (1080 − 105) / 3 = 325
						// px.
						fatherWidth = wm.getDefaultDisplay().getWidth();
						subWidth = CommonUtils.dp2px(ReleaseSecondHandAct.this, 10) * 2;
						subWidth += CommonUtils.dp2px(ReleaseSecondHandAct.this, 5) * 3;

						if (hasFatherMeasured) {
							ivWidth = (fatherWidth - subWidth) / 3;
							PreferenceUtils.setIvWidth(ReleaseSecondHandAct.this, ivWidth);
							adapter = new ReleasePicAdapter(imgList, ivWidth);
							picGv.setAdapter(adapter);
						}
					}
					// Returning true lets drawing go on; the listener stays attached, but
					// hasFatherMeasured stops it from recomputing.
					return true;
				}
			});
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, requestCode, data);
		// selQuality indexes degreeList: the code becomes the tag sent as usageStateId, and the
		// name becomes the shown text.
		if (requestCode == FLAG_SEL_QUALITY) { // 成色
			if (data != null&&resultCode==RESULT_OK) {
				qualityTv.setTag(degreeList.get(data.getIntExtra("selQuality", 1)).getCode());
				qualityTv.setText(degreeList.get(data.getIntExtra("selQuality", 1)).getName());
				qualitySelPos = data.getIntExtra("selQuality",-1);
			}
		} else if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) {
			// The picture chooser returns the whole new list, which replaces imgList.
			imgList = data.getStringArrayListExtra("KEY_IMGLIST");
			adapter.refresh(imgList);
		} else if (requestCode == FLAG_SCAN_PIC) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					imgList = data.getStringArrayListExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == RESULT_CANCELED) {
				imgList.clear();
				adapter.refresh(imgList);
			}
		}else if (requestCode == FLAG_BRAND&&data != null&&resultCode==RESULT_OK) {  //品牌
			// The brand ID stored as the tag is what the handler sends as brandId.
			ChooseBrandBean brandBean=data.getParcelableExtra("brand");
			if(brandBean!=null){
				brandTv.setText(brandBean.getName());
				brandTv.setTag(brandBean.getId());
			}
		}else if (requestCode == FLAG_TYPE&&data != null&&resultCode==RESULT_OK) {  //分类
			ChooseTypeBean typeBean=data.getParcelableExtra("type");
			if(typeBean!=null){
				typeTv.setText(typeBean.getName());
				typeTv.setTag(typeBean.getId());
			}
			
			// Changing the category clears the size. For a shoe category the field stays a picker;
			// otherwise it becomes editable text with no click listener.
			sizeEt.setText("");
			if(data.getBooleanExtra("key_is_shoes", false)){
				sizeEt.setOnClickListener(this);
				sizeEt.setFocusable(false);
				sizeEt.setFocusableInTouchMode(false);
			}else{
				sizeEt.setOnClickListener(null);
				sizeEt.setFocusable(true);
				sizeEt.setFocusableInTouchMode(true);
			}
		} else if (requestCode == 291 && resultCode == 1&&data!=null) { // 退货地址
			List<String> addrInfoList = data.getStringArrayListExtra("item_data");
			// The picker's list is ordered name, phone, address, ID, and needs at least four
			// entries; the address is saved to preferences and shown.
			if(addrInfoList!=null&&addrInfoList.size()>=4){
				name = addrInfoList.get(0);
				tel = addrInfoList.get(1);
				addr = addrInfoList.get(2);
				addrID = addrInfoList.get(3);
				
				PreferenceUtils.setGlovesAddr(addr, name, tel, addrID,this);
				
				addNameT.setText(name);
				addPhoneT.setText(tel);
				addAddressT.setText(addr);
				addNewAddressT.setVisibility(View.INVISIBLE);
				descLayout.setVisibility(View.VISIBLE);
			}
		}else if (requestCode == FLAG_SIZE&&resultCode == -1&&data!=null) { // 尺寸
			sizeEt.setText(data.getStringExtra("key_shoes_size"));
			selectSizePosition = data.getIntExtra("key_shoes_position", 1);
		}
	}

	/**
	 * While fewer than nine pictures are chosen, the last grid position is the add cell and opens
	 * the chooser; for example, with four pictures and five cells, position 4 adds pictures. Any
	 * other position opens the viewer at that picture in edit mode.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (adapter.getSize() < 9 && arg2 == adapter.getCount() - 1) { // 点击的最后一个 为添加按钮
			MobclickAgent.onEvent(ReleaseSecondHandAct.this, "release_secondhand_upload");
			Intent intent = new Intent(ReleaseSecondHandAct.this, ChoosePicAct.class);
			if (imgList != null && imgList.size() > 0) {
				intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
			}
			startActivityForResult(intent, FLAG_TAKE_PIC);
			this.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		} else {
			Intent intent = new Intent(ReleaseSecondHandAct.this, ScanPicAct.class);
			intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
			intent.putExtra("position", arg2);
			intent.putExtra("isEdit", true);
			startActivityForResult(intent, FLAG_SCAN_PIC);
			this.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	public void onLoadCache(Object obj) {
	}

	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success; any other code stores the server message for onNetComplete.
		if (baseBean.getCode() == 0) {
			success = true;
			switch (flag) {
			case NET_FLAG_DEGREE:
				ToPublishInfoBean tpiBean = (ToPublishInfoBean) NetControllerV171.parseJsonToObj(baseBean.getData(),
						ToPublishInfoBean.class);
				if (tpiBean != null) {

					// Conditions, the ad, brands, categories, the service, price limits and
					// accessories all come from this one reply.
					degreeList = tpiBean.getUsageStateList();// 成色
					adv = tpiBean.getAdv(); // 广告对象
					if (adv != null && adv.getPicUrl() != null && !adv.getPicUrl().equals("")) {
						// Without a cache directory the ad is dropped, so commit skips the benefit
						// dialogs.
						if (FileUtils.getDir("cache_data") != null) {
							File picFile = new File(FileUtils.getDir("cache_data"), CommonUtils.filterStr(adv
									.getPicUrl()));
							// The picture is cached under a file name built from its URL and
							// downloaded only when no such file exists; either way, the file is
							// then decoded into the ad.
							if (!picFile.exists() || !picFile.isFile()) {

								URL url;
								try {
									url = new URL(adv.getPicUrl());
									URLConnection conn = url.openConnection();
									BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
									BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile));
									int len;
									byte[] buffer = new byte[8 * 1024];
									while ((len = bis.read(buffer)) > 0) {
										bos.write(buffer, 0, len);
									}
									bos.flush();
									if (bos != null)
										bos.close();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							Bitmap bmp = BitmapFactory.decodeFile(picFile.getAbsolutePath());
							adv.setPicBmp(bmp);
						} else {
							adv = null;
						}
					} else {
						adv = null;
					}
					// Flattens the brand groups: each sub-brand becomes one entry carrying its
					// group's letter, so group "A" with two sub-brands gives two entries sorted
					// under "A".
					ArrayList<BrandBeanV171> brandListV171 = tpiBean.getBrandList(); // 品牌
					if (brandListV171 != null) {
						brandList = new ArrayList<ChooseBrandBean>();
						for (BrandBeanV171 brandBeanV171 : brandListV171) {
							String sortLetter = brandBeanV171.getLetter();
							ArrayList<SubBrandBean> subBrandList = brandBeanV171.getSubBrandList();
							if(subBrandList!=null){
								for (SubBrandBean subBrandBean : subBrandList) {
									ChooseBrandBean brandBean = new ChooseBrandBean();
									brandBean.setId(subBrandBean.getBrandId());
									brandBean.setName(subBrandBean.getName());
									brandBean.setSortLetter(sortLetter);
									
									brandList.add(brandBean);
								}
							}
						}
					}
					// Keeps two levels: each parent becomes an entry holding its children, and a
					// parent with no children is still added.
					ArrayList<LevelPidBean> levelPidList= tpiBean.getCategoryParentList();
					if(levelPidList!=null){
						categoryList = new ArrayList<ChooseTypeBean>();
						for (LevelPidBean levelPidBean : levelPidList) {
							ChooseTypeBean categoryFatherBean = new ChooseTypeBean();
							categoryFatherBean.setId(levelPidBean.getId());
							categoryFatherBean.setName(levelPidBean.getName());
							ArrayList<LevelPidBean> subLevelPidList = levelPidBean.getSubList();
							if(subLevelPidList!=null){
								List<ChooseTypeBean> categorySonList=new ArrayList<ChooseTypeBean>();
								for (LevelPidBean subLevelPidBean : subLevelPidList) {
									ChooseTypeBean categoryBean=new ChooseTypeBean();
									categoryBean.setId(subLevelPidBean.getId());
									categoryBean.setName(subLevelPidBean.getName());
									
									categorySonList.add(categoryBean);
								}
								
								categoryFatherBean.setCategoryList(categorySonList);
							}
							categoryList.add(categoryFatherBean);
						}
					}
					if(tpiBean.getGratisService()!=null){
						selectServiceTitle=tpiBean.getGratisService().getGratisServiceTitle();
						selectServiceID=tpiBean.getGratisService().getGratisSeveiceId();
						selectServiceTip=tpiBean.getGratisService().getGratisServiceTip();
					}
					
					// With no limits in the reply, any price from 0 to 999999 passes, and both
					// tips use the same generic text.
					if(tpiBean.getLimitPrice()!=null){
						maxPrice = tpiBean.getLimitPrice().getMaxPrice();
						maxPriceTip = tpiBean.getLimitPrice().getMaxPriceTip();
						minPrice = tpiBean.getLimitPrice().getMinPrice();
						minPriceTip = tpiBean.getLimitPrice().getMinPriceTip();
					}else{
						maxPrice = 999999;
						maxPriceTip = "请填写正确的金额";
						minPrice = 0;
						minPriceTip = "请填写正确的金额";
					}
					accessoriesList=tpiBean.getAccessories();//来源于服务器的配件
					
				}
				break;
			case NET_FLAG_RELEASE: // 释放宝贝
				ppiBean = (PublishProductInfoBean) NetControllerV171.parseJsonToObj(baseBean.getData(),
						PublishProductInfoBean.class);
				break;
			default:
				break;
			}
		} else {
			success = false;
			errorMsg = baseBean.getMsg();
		}
	}
	/**
	 * Runs after onNetResult for the same flag and decides the screen state from success and
	 * errorMsg, then resets success for the next request.
	 */
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case NET_FLAG_DEGREE:
			ViewUtils.dismissLoadingDialog(ReleaseSecondHandAct.this);
			if (success) {
				
				if(accessoriesList!=null){
					// The grid listener writes each tick back into accessoriesList, which commit
					// reads to build chooseAccessories.
					fittinAdapter = new ChooseFittingAdapter(accessoriesList,ivWidth,this);
					fittinAdapter.setFittingOnCliCkListener(new FittingOnCliCkListener() {
						
						@Override
						public void onFittingOnClick(int Position, boolean isSelected) {
							accessoriesList.get(Position).setSelect(isSelected);
						}
					});
					serviceGv.setAdapter(fittinAdapter);
				}
				
				// The service row and its tip are shown only when the ID, title and tip are all
				// non-empty.
				if (selectServiceID == null||selectServiceID.equals("")
						|| selectServiceTitle == null||selectServiceTitle.equals("")
						|| selectServiceTip == null||selectServiceTip.equals("")) {
					sevenLayout.setVisibility(View.GONE);
					sevenWarm.setVisibility(View.GONE);
				} else {
					serviceName.setText(selectServiceTitle);
					sevenWarm.setText(selectServiceTip);
					sevenLayout.setVisibility(View.VISIBLE);
					sevenWarm.setVisibility(View.VISIBLE);
				}
				
				netErrLayout.setVisibility(View.GONE);
				commitBtn.setVisibility(View.VISIBLE);
				sv.setVisibility(View.VISIBLE);
			} else {
				// Failure with no server message is treated as a network error; either way the
				// form and submit button are hidden and the tappable error layout is shown.
				if (errorMsg == null) {
					SToast.showToast(R.string.net_err, this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					sv.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(R.string.no_wlan_text);
					commitBtn.setVisibility(View.GONE);
				} else {
					SToast.showToast(errorMsg, this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					sv.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(errorMsg);
					commitBtn.setVisibility(View.GONE);
					errorMsg = null;
				}
			}
			success = false;
			break;
		case NET_FLAG_RELEASE: // 释放宝贝
			ViewUtils.dismissLoadingDialog(ReleaseSecondHandAct.this);
			// On success it logs analytics, opens the success screen with the parsed reply and
			// closes this form.
			if (success) {
				MobclickAgent.onEvent(this, "commit_release_secondhand");
				if (isCheckService) {
					MobclickAgent.onEvent(this, "release_secondhand_service_total");
				}
				Intent intent = new Intent(ReleaseSecondHandAct.this, ReleaseSuccAct.class);
				intent.putExtra("key_release_suc", ppiBean);
				startActivity(intent);
				finish();
			} else {
				if (errorMsg == null) {
					SToast.showToast("提交失败，请稍后再试", this);
				} else {
					SToast.showToast(errorMsg, this);
					errorMsg = null;
				}
			}
			success = false;
			break;
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onBackPressed() {
		exit();
	}

	/**
	 * Asks for confirmation only when photos, description, condition, price or chosen accessories
	 * exist; otherwise it closes at once. The confirm dialog is built once: its left button only
	 * hides it, and its right button hides it and calls back().
	 */
	private void exit() {
		if (imgList != null && imgList.size() > 0 || (!TextUtils.isEmpty(toBuyerEt.getText().toString()))
				|| (!TextUtils.isEmpty(qualityTv.getText().toString()))
				|| (!TextUtils.isEmpty(priceEt.getText().toString()))
				|| (chooseAccessories!=null&&!"".equals(chooseAccessories))) {
			if (exitDialog == null) {
				exitDialog = new SPHDialog(ReleaseSecondHandAct.this, new OnClickListener() {
					public void onClick(View v) {
						ReleaseSecondHandAct.this.exitDialog.hide();
					}
				}, new OnClickListener() {
					public void onClick(View v) {
						ReleaseSecondHandAct.this.exitDialog.hide();// 取消对话框
						back();
					}
				});
				exitDialog.setCancelable(true);
				exitDialog.setCanceledOnTouchOutside(false);

				exitDialog.setleftBtnText("取消");
				exitDialog.setrightBtnText("确定");
				exitDialog.setMessage("是否放弃提交");
			}
			exitDialog.show();
		} else {
			finish();
		}
	};
	
	/**
	 * Registered once in setContentView and unregistered in onDestroy.
	 */
	private EditAddrReceiver eaReceiver = null;
	private void registEaReceiver() {
		if (eaReceiver == null) {
			eaReceiver = new EditAddrReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_edit_addr");
			registerReceiver(eaReceiver, filter);
		}
	}

	private void unregistEaReceiver() {
		if (eaReceiver != null)
			unregisterReceiver(eaReceiver);
	}

	/**
	 * Reacts only when the broadcast's address ID matches the current addrID, so changes to other
	 * addresses leave the form alone.
	 */
	class EditAddrReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.MIRIVO.sphhd.action_edit_addr")) {
				
				int editType = intent.getIntExtra("key_editType", -1);
				// Type 1 is an edit: it refreshes the shown contact, phone and address, with the
				// address built as city followed by street address.
				if (editType == 1) { // 编辑成功
					ChooseAddressBean caBean = (ChooseAddressBean)intent.getSerializableExtra("key_addr_bean");
					
					if (addrID == null||!addrID.equals(caBean.getAddressId())) {
						return;
					}
					addrID = caBean.getAddressId();
					name = caBean.getContactName();
					tel = caBean.getPhone();
					addr = caBean.getCity() + caBean.getAddress();

					addNameT.setText(name);
					addPhoneT.setText(tel);
					addAddressT.setText(addr);
					addNewAddressT.setVisibility(View.INVISIBLE);
					descLayout.setVisibility(View.VISIBLE);
					
				}else if (editType == 2) {
					String delAddrId = intent.getStringExtra("key_addr_id");
					if (addrID == null||!addrID.equals(delAddrId)) {
						return;
					}
					addrID = null;
					addNameT.setText("");
					addPhoneT.setText("");
					addAddressT.setText("");
					addNewAddressT.setVisibility(View.VISIBLE);
					descLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
