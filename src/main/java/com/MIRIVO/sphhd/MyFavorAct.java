/*
 * Shows the goods the user has liked as a paged pull-to-refresh list. Pulling down resets to page
 * 1 and clears the id index, while pulling up asks for PageIndex. onNetResult collects the new
 * items of a page into tmpGoodsList, and onNetComplete merges them into goodsList and sets which
 * pulls stay enabled. storageSpace maps each shown goods id to its list position, which lets
 * LikeReceiver update one item's like state when a like broadcast arrives.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.SecondHandListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.LikeInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的喜欢商品列表
 */
public class MyFavorAct extends BaseTouchBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {

	private PullToRefreshListView favorLv;
	private ImageButton backBtn;
	private TextView titleTv;
	private SecondHandListAdapter adapter;
	private List<GoodsInfoBean> goodsList;
	private LikeReceiver likeReceiver;
	private NetControllerV171 mNetController;
	/**
	 * Maps a goods id to its position in goodsList, stored as a string; it is also used to drop
	 * ids already shown.
	 */
	private HashMap<String, String> storageSpace;
	/**
	 * PageIndex is the next page to ask for; it only moves on after a successful page, and only
	 * while more pages remain.
	 */
	private int PageIndex = 1 , totalPage = 1 ;
	/**
	 * Items from the current answer not yet in storageSpace, held here until onNetComplete merges
	 * them.
	 */
	private List<GoodsInfoBean> tmpGoodsList ;
	private GoodsInfoBean bean ;
	private boolean isSucc ;
	private String errMsg ;
	private RelativeLayout frame ;
	private TextView errText ;
	private ImageView errImg ;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_favor);
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))){
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"),
					"1", getIntent().getStringExtra("key_advertID"), null);
		}
		registReceiver();
		ExitAppUtils.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		unRegistReceiver();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		favorLv = (PullToRefreshListView) findViewById(R.id.activity_my_favorLv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		frame = (RelativeLayout)findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView)findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		storageSpace = new HashMap<String, String>() ;
		titleTv.setText("我的喜欢");
		backBtn.setOnClickListener(this);

		goodsList = new ArrayList<GoodsInfoBean>();
		tmpGoodsList = new ArrayList<GoodsInfoBean>() ;
		if(mNetController == null){
			mNetController = new NetControllerV171() ;
		}
		adapter = new SecondHandListAdapter(goodsList, this);
		favorLv.setAdapter(adapter);
		favorLv.setOnRefreshListener(this);//设置滚动刷新
		favorLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// getData is not called here, so the first page depends on the refresh listener set above.
		favorLv.setRefreshing(true);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 with an empty index lets every id of the first page in again, and
		// onNetComplete then replaces the list instead of appending.
		PageIndex = 1;
		if(storageSpace != null)	storageSpace.clear() ;
		else  storageSpace = new HashMap<String, String>() ;
		getData();
	}
	
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	private void getData(){
		// Emptied before each request so that only the coming answer's items get merged.
		if(tmpGoodsList.size() > 0){tmpGoodsList.clear();} ;
		String[] keys = mNetController.getStrArr("pageIndex");
		String[] values = mNetController.getStrArr(PageIndex+"");
		// Flag 0 is the only flag that both callbacks handle.
		mNetController.requestNet(true, "user/goods/like/list", keys, values, this, false, false, 0, null);
	}


	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case 0:
			if (baseBean.getCode() == 0) {
				LikeInfoBean liBean = NetControllerV171.parseJsonToObj(baseBean.getData(), LikeInfoBean.class);
				// An answer that parses to null counts as a failure and keeps the server message.
				if(liBean != null){
					isSucc = true ;
					totalPage = liBean.getTotalPage() ;
					List<GoodsInfoBean> result = liBean.getResult();
					if(result != null){
						for (int i = 0; i < result.size(); i++) {
							bean = result.get(i) ;
							if(null != bean){
								// Duplicates are skipped, and each new id gets the current map
								// size as its position. Example: page 1 brings A and B at 0 and 1;
								// page 2 brings B and C, so only C is added, at 2, which matches
								// its index once appended.
								if(!storageSpace.containsKey(bean.getGoodsId())){
									tmpGoodsList.add(bean);
									storageSpace.put(bean.getGoodsId(), storageSpace.size()+"") ;
								}
							}
						}
					}
				}else{
					isSucc = false ;
					errMsg = baseBean.getMsg() ;
				}
			}else{
				isSucc = false ;
				errMsg = baseBean.getMsg() ;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case 0:
			favorLv.onRefreshComplete();
			if(isSucc){
				// Page 1 replaces the list, and later pages append to it.
				if (goodsList.size() >= 0 && PageIndex == 1) {
					goodsList.clear();
				}
				goodsList.addAll(tmpGoodsList) ;
				adapter.Refresh(goodsList);

				// Example: with totalPage 3, after page 1 PageIndex becomes 2 and pull-up is
				// turned on; after page 3 only pull-down remains.
				if (PageIndex >= totalPage){
					favorLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}else{
					PageIndex++;
					favorLv.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// An empty merged list hides the list and shows the no-favourites text in the
				// error panel.
				if(goodsList.size() == 0){
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errText.setText("您还没有收藏呢～");
					favorLv.setVisibility(View.GONE);
				}else{
					frame.setVisibility(View.GONE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					favorLv.setVisibility(View.VISIBLE);
				}
			}else{
				SToast.showToast(errMsg, this);
			}
			// Reset so the next answer counts as a failure unless onNetResult marks it a success.
			isSucc = false ;
			errMsg = null;
			break;

		default:
			break;
		}
	}
	
	private void registReceiver(){
		if(likeReceiver == null){
			likeReceiver = new LikeReceiver() ;
			// Only broadcasts with this action reach the receiver, and onReceive checks the action
			// again.
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_like") ;
			registerReceiver(likeReceiver, filter) ;
		}
	}
	
	private void unRegistReceiver(){
		if(likeReceiver != null){
			unregisterReceiver(likeReceiver) ;
		}
	}

	class LikeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				if(intent.getAction().equals("com.MIRIVO.sphhd.action_like")){
					String likeStatus = intent.getStringExtra("key_like_state");
					String productID  = intent.getStringExtra("key_product_id");
					// Both extras are needed; a product not in storageSpace is not on screen and
					// is ignored.
					if(productID != null && likeStatus != null && storageSpace != null){
						if(storageSpace.containsKey(productID)){//如果这条数据存在，则刷新数据.否则继续
							String position = storageSpace.get(productID) ;
							// The stored position indexes the adapter directly, so this relies on
							// goodsList keeping the order in which ids were added.
							adapter.getItem(Integer.parseInt(position)).setFavor(likeStatus);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}
	
}
