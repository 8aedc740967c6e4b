/*
 * Shows the detail of one glove booking whose id arrives in the "key_bookid" extra. It requests
 * "gloves/booking/detail", and the response comes back through onNetResult, which parses it into a
 * MyGlovesDetailBean and caches the advert picture to a file. onNetComplete then fills the header
 * and footer views and builds a new adapter. isSucc and errMsg carry the outcome from onNetResult
 * to onNetComplete and are reset after each response. Pull-down refresh, a tap on the error
 * layout, and an OK result from SendGoodAct each start the request again.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.MyGloveDetailAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.MyGlovesDetailBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.AutofitButton;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MyGlovesDetailAct extends BaseTouchBackActivity implements OnClickListener,
                                                             OnRefreshListener<ListView>,OnNetResultListenerV170{
	private ImageButton backBtn;
	private PullToRefreshListView listView;
	/**
	 * Inflated in setContentView and attached to the list as header and footer in init; most
	 * detail widgets live inside them.
	 */
	private View headView,footView;
	private TextView idTv,stateTv,thNamePhoneTv,thAddrTv,emsTv,xsAddr;
	private LinearLayout goodsInfoLayout,emsLayout,refoundLayout,refuseLayout,thLayout;
	private TableRow fhLayout;
	private AutofitButton fhBtn;
	private NetControllerV171 mNetController;
	private MyGloveDetailAdapter adapter;
	/**
	 * bookingId comes from the intent and is the only request parameter; the other three come from
	 * the intent and are handed to the adapter unchanged.
	 */
	private String bookingId,nickName,easemobID,headImage;
	/**
	 * Advert from the last successful response, with its decoded bitmap attached; set to null when
	 * the response has no usable picture URL or the cache directory is unavailable.
	 */
	private AdvBean adv;
	 private ImageView errImg;
	 private TextView errText;
	private RelativeLayout errLayout;
	 private String errMsg;
	 /**
	  * Written in onNetResult and read, then cleared, in onNetComplete, so each response is judged
	  * on its own.
	  */
	 private boolean isSucc;
	 /**
	  * Only replaced when parsing succeeds, so a failed refresh leaves the previous detail here.
	  */
	 private MyGlovesDetailBean bean;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_my_gloves_detail);
		ExitAppUtils.getInstance().addActivity(this);
		// History is uploaded only when Util.isNeedUpHistory accepts the advert id and modular
		// type passed in the intent.
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))){
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		}
		// One controller serves every request of this screen and is cancelled in onDestroy.
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		// Inflated without a parent because init attaches them to the list; findView looks up
		// children inside them, so this must have run first.
		headView = LayoutInflater.from(this).inflate(R.layout.act_my_gloves_detail_head, null);
		footView = LayoutInflater.from(this).inflate(R.layout.act_my_gloves_detail_footerview, null);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.top_bar_titleTv)).setText("白手套详情");
		listView = (PullToRefreshListView) findViewById(R.id.act_my_gloves_detail_listView);
		errLayout= (RelativeLayout) this.findViewById(R.id.net_err);
		errImg= (ImageView) this.findViewById(R.id.net_err_imageView);
		errText= (TextView) this.findViewById(R.id.net_err_textview);
		
		idTv = (TextView) headView.findViewById(R.id.my_gloves_item_gloves_detail_id);
		stateTv = (TextView) headView.findViewById(R.id.my_gloves_item_gloves_detail_state);
		emsTv = (TextView) headView.findViewById(R.id.my_gloves_item_gloves_detail_emsT);
		goodsInfoLayout = (LinearLayout) headView.findViewById(R.id.my_gloves_item_gloves_detail_goodsInfoLayout);
		emsLayout = (LinearLayout) headView.findViewById(R.id.my_gloves_item_gloves_detail_emsLayout);
		fhLayout = (TableRow) headView.findViewById(R.id.my_gloves_item_gloves_detail_fhLayout);
		fhBtn = (AutofitButton) headView.findViewById(R.id.my_gloves_item_gloves_detail_fhBtn);
		thNamePhoneTv = (TextView) headView.findViewById(R.id.my_gloves_item_gloves_detail_nameAndphoneT);
		thAddrTv = (TextView) headView.findViewById(R.id.my_gloves_item_gloves_detail_addrT);
		xsAddr = (TextView) headView.findViewById(R.id.my_gloves_item_gloves_detail_xinshangaddrT);
		refoundLayout = (LinearLayout) headView.findViewById(R.id.my_gloves_item_gloves_detail_refoundLayout);
		
		refuseLayout = (LinearLayout) footView.findViewById(R.id.act_my_gloves_detail_foorview_refuseLayout);
		thLayout= (LinearLayout) footView.findViewById(R.id.act_my_gloves_detail_foorview_thLayout);
	}

	@Override
	protected void init() {
		fhBtn.setOnClickListener(this);
		bookingId = getIntent().getStringExtra("key_bookid");
		backBtn.setOnClickListener(this);
		// The false flag makes header and footer unselectable; they are added before setAdapter,
		// as older ListView versions require.
		listView.getRefreshableView().addHeaderView(headView,null,false);
		listView.getRefreshableView().addFooterView(footView,null,false);
		// adapter is still null at this point; the real adapter is created in onNetComplete after
		// data arrives.
		listView.setAdapter(adapter);
		listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(this);
		nickName = getIntent().getStringExtra("nickName");
		easemobID = getIntent().getStringExtra("EasemobID");
		headImage = getIntent().getStringExtra("HeadImage");
		// The first load shows the modal loading dialog.
		getData(true);
	}
	
	/**
	 * isNeedLoading is false for pull-to-refresh, which shows its own indicator; the reply is
	 * delivered to this activity as the listener, first onNetResult then onNetComplete.
	 */
	public void getData(boolean isNeedLoading){
		if(isNeedLoading){
			ViewUtils.showLoadingDialog(this, true);
		}
		String[] keys = mNetController.getStrArr("bookingId");
		String[] values = mNetController.getStrArr(bookingId);
		mNetController.requestNet(false, "gloves/booking/detail", keys, values, this, false, false, 0, null);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		// Cancels the controller's pending task when the screen is destroyed.
		if(mNetController != null){
			mNetController.cancelTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens SendGoodAct for this booking with request code 0; when it finishes with RESULT_OK,
		// onActivityResult reloads the detail.
		case R.id.my_gloves_item_gloves_detail_fhBtn:
			Intent sendIntent = new Intent(this,SendGoodAct.class);
			sendIntent.putExtra("bookingId", bean.getBookingId());
			startActivityForResult(sendIntent,0);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}
	@Override
	public void onLoadCache(Object obj) {
	}
	/**
	 * Code 0 means success. If parsing then yields null, isSucc is false but errMsg stays null, so
	 * the generic retry message appears; any other code keeps the server's message.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			MyGlovesDetailBean parsed = NetControllerV171.parseJsonToObj(baseBean.getData(), MyGlovesDetailBean.class);
			isSucc = parsed != null;
			if(isSucc){
				bean = parsed;
				adv =bean.getAdv();
				// The picture is cached only when the URL is non-empty and a "cache_data"
				// directory is available; otherwise adv becomes null and the adapter gets no
				// advert.
				if(adv!=null && adv.getPicUrl()!=null && !adv.getPicUrl().equals("") && FileUtils.getDir("cache_data")!=null){
					// The file name is derived from the URL through CommonUtils.filterStr, so a
					// repeated URL maps to the same file and is downloaded once.
					File picFile = new File(FileUtils.getDir("cache_data"), CommonUtils.filterStr(adv.getPicUrl()));
					// Downloads only when no regular file exists yet, copying the stream in
					// 8192-byte chunks.
					if(!picFile.exists() || !picFile.isFile()){
						try {
							URL url = new URL(adv.getPicUrl());
							URLConnection urlConnection = url.openConnection();
							
							BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile));
							byte[] buf = new byte[8192];
							
							int len ;
							// read returns -1 at end of stream, which ends the loop.
							while((len = bis.read(buf)) > 0){
								bos.write(buf, 0, len);
							}
							bos.flush();
							if(bos != null){
								bos.close();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Bitmap bmp = BitmapFactory.decodeFile(picFile.getAbsolutePath());
					adv.setPicBmp(bmp);
				}else{
					adv = null;
				}
				
			}
		} else {
			isSucc = false;
			 errMsg = baseBean.getMsg();
		}
		
	}
	/**
	 * Runs after onNetResult whether or not it succeeded; both the loading dialog and the
	 * pull-to-refresh indicator are closed first.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		listView.onRefreshComplete();
		if (isSucc) {
			errLayout.setVisibility(View.GONE);
			idTv.setText("预约号："+bean.getBookingNo());
			stateTv.setText(bean.getStateName());
			// Express numbers are joined with newlines and no trailing newline, e.g. ["A","B"]
			// gives "A\nB".
			if(!Util.isEmpty(bean.getSendExpress())){
				emsTv.setVisibility(View.VISIBLE);
				String sendM="";
				for (int i = 0; i < bean.getSendExpress().size(); i++) {
					if(i!=bean.getSendExpress().size()-1){
						sendM+=bean.getSendExpress().get(i)+"\n";
					}else{
						sendM+=bean.getSendExpress().get(i);
					}
				}
				emsTv.setText("快递单号: "+sendM);
			}else{
				emsTv.setVisibility(View.GONE);
			}
			// The platform address controls both the shipping-info block and the row with the ship
			// button.
			if(bean.getPlatformAddress()!=null){
				emsLayout.setVisibility(View.VISIBLE);
				fhLayout.setVisibility(View.VISIBLE);
				xsAddr.setText(bean.getPlatformAddress().getRecName()+"\t"+bean.getPlatformAddress().getPhone()+"\n"+""+bean.getPlatformAddress().getAddress());
			}else{
				emsLayout.setVisibility(View.GONE);
				fhLayout.setVisibility(View.GONE);
			}
			// Old goods lines are removed first, so a refresh rebuilds the list instead of
			// appending to it.
			if(goodsInfoLayout.getChildCount()>0){
				goodsInfoLayout.removeAllViews();
			}
			if(bean.getContent()!=null && bean.getContent().size()>0){
				goodsInfoLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// One 12sp TextView per content string, all sharing the same wrap-content
				// parameters.
				for (String content : bean.getContent()) {
					TextView contentTv = new TextView(this);
					contentTv.setText(content);
					contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					contentTv.setTextColor(getResources().getColor(R.color.f));
					contentTv.setLayoutParams(llp);
					goodsInfoLayout.addView(contentTv);
				} 
			}else{
				goodsInfoLayout.setVisibility(View.GONE);
			}
			
			
			// The return address block appears only when name, phone and address are all non-null.
			if(bean!=null && bean.getReturnAddress()!=null && bean.getReturnAddress().getRecName()!=null && bean.getReturnAddress().getPhone()!=null && bean.getReturnAddress().getAddress()!=null){
				refoundLayout.setVisibility(View.VISIBLE);
				thNamePhoneTv.setText(bean.getReturnAddress().getRecName()+"\t"+bean.getReturnAddress().getPhone());
				thAddrTv.setText(bean.getReturnAddress().getAddress());
			}else{
				refoundLayout.setVisibility(View.GONE);
			} 
			
			if(bean.getDenyPriceList()!=null && bean.getDenyPriceList().size()>0){
				refuseLayout.setVisibility(View.VISIBLE);
				// Child 0 comes from the footer layout and is kept; only rows added by earlier
				// loads are removed, e.g. 4 children become 1.
				if(refuseLayout.getChildCount()>1){
					refuseLayout.removeViews(1,refuseLayout.getChildCount()-1);
				}
				
				// One inflated layout_refuse_goods row per refused item, showing brand,
				// description, barcode and sale price.
				for (int i = 0; i < bean.getDenyPriceList().size(); i++) {
					LinearLayout refusechildView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_refuse_goods, null);
					TextView brandNameT = (TextView) refusechildView.findViewById(R.id.layout_refuse_goods_brandName);
					TextView descT = (TextView) refusechildView.findViewById(R.id.layout_refuse_goods_desc);
					TextView priceT = (TextView) refusechildView.findViewById(R.id.layout_refuse_goods_priceT);
					TextView noT = (TextView) refusechildView.findViewById(R.id.layout_refuse_goods_goodNo);
					
					brandNameT.setText(bean.getDenyPriceList().get(i).getBrandName());
					descT.setText(bean.getDenyPriceList().get(i).getDesc());
					noT.setText("商品编号："+bean.getDenyPriceList().get(i).getBarcode());
					priceT.setText("¥"+bean.getDenyPriceList().get(i).getSalePrice());
					refuseLayout.addView(refusechildView);
				}
			}else{
				refuseLayout.setVisibility(View.GONE);
			}
			
			if(bean.getReturnList()!=null && bean.getReturnList().size()>0){
				thLayout.setVisibility(View.VISIBLE);
				// The first two children come from the footer layout and survive; rows from
				// earlier loads after them are removed.
				if(thLayout.getChildCount()>2){
					thLayout.removeViews(2, thLayout.getChildCount()-2);
				}
				LinearLayout.LayoutParams nollp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams infollp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each return row is 65dp tall, converted to pixels by Util.dip2px.
				LinearLayout.LayoutParams rowllp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(this, 65));
				
				for (int i = 0; i < bean.getReturnList().size(); i++) {
					TableRow thRow = new TableRow(this);
					TextView thNoTv = new TextView(this);
					TextView thInfoTv = new TextView(this);
					
					// Weight 1 lets the express text take the width left over after the
					// wrap-content description; nollp is shared by every row.
					nollp.weight=1;
					thRow.setGravity(Gravity.CENTER_VERTICAL);
					
					thNoTv.setText(bean.getReturnList().get(i).getExpressType()+"\t"+bean.getReturnList().get(i).getExpressNo());
					thInfoTv.setText(bean.getReturnList().get(i).getDesc());
					thNoTv.setLayoutParams(nollp);
					thInfoTv.setLayoutParams(infollp);
					thRow.setLayoutParams(rowllp);
					thRow.addView(thNoTv);
					thRow.addView(thInfoTv);
					
					thLayout.addView(thRow);
				}
				
			}else{
				thLayout.setVisibility(View.GONE);
			}
			
			// A fresh adapter is built on each success; Refresh also hands it the advert with its
			// bitmap.
			adapter = new MyGloveDetailAdapter(bean, this, mNetController, nickName, headImage, easemobID);
			adapter.Refresh(bean, nickName, headImage, easemobID, adv);
			listView.setAdapter(adapter);
		} else {
			// On failure the error layout shows errMsg, or a default network-error text when it is
			// null, and a tap on it retries with the loading dialog.
			errLayout.setVisibility(View.VISIBLE);
			 errText.setVisibility(View.VISIBLE);
			 errImg.setVisibility(View.VISIBLE);
			errText.setText(errMsg==null?"网络连接异常,触摸以重试":errMsg);
			errLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getData(true);
				}
			});
		}
		// Cleared so the next response does not inherit this outcome.
		isSucc = false;
		errMsg = null;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result puts the list into its refreshing state; requestCode is not checked.
		if(resultCode == RESULT_OK){
			listView.setRefreshing(true);
		}
	}
}
