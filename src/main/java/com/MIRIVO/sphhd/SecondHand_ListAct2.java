/*
 * Shows a paged, sortable and filterable list of second-hand goods loaded from the "xz/list"
 * request. setContentView, findView and init run as the activity's setup: they register a
 * like-broadcast receiver, bind views, read the launch intent into an optional header and the
 * shared REQUEST_KEY_MAP, then initView either starts a refresh or opens FilterActivity first.
 * Each pull runs getData, which builds the key/value arrays for NetControllerV171; onNetResult
 * collects the page and onNetComplete updates paging and the adapter. storageSpace maps each
 * loaded goods id to its order since the last pull-down, so LikeReceiver can update that item's
 * favour state.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.SecondHandListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.FilterBean;
import com.MIRIVO.sphhd.bean.FilterInfoBean;
import com.MIRIVO.sphhd.bean.FilterResultInfoBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.AutofitTextView;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click handler, network callback and pull-to-refresh listener, so every request
 * and reply goes through the methods below.
 */
public class SecondHand_ListAct2 extends BaseTouchBackActivity implements
		OnClickListener, OnNetResultListenerV170,OnRefreshListener2<ListView> {
	
	private ImageButton backBtn,toSearchBtn;

	private LinearLayout sortPriceBtn,filterLayout;

	private ImageView sortPriceIv;

	private TextView titleTv;
	
	private Button newBtn, popularBtn, filterBtn;

	private NetControllerV171 mNetController;

	private PullToRefreshListView listView;

	private SecondHandListAdapter adapter;
	
	/**
	 * Holds only the goods of the request in flight; getData replaces it, and onNetComplete hands
	 * it to the adapter either to replace the list or to append to it.
	 */
	private List<GoodsInfoBean> goodsList;//商品列表
	
	/**
	 * Static, so it is shared by every instance; in the code shown it is only ever set to true,
	 * when the intent carries a filter string.
	 */
	public static boolean isShouldComparator = false;
	private boolean isUnShowFilterAct;//是否不展示筛选界面，默认不展示
	private boolean isShowFilterBtn=true;//下面筛选  是否显示
	
	/**
	 * 0 until a sort is chosen; 1 for newest, 4 for popular, and 2 or 3 for the price sort with
	 * the up or the down arrow.
	 */
	private int rankSort = 0;//排序规则

	private AutofitTextView sortpriceText;
	private RelativeLayout frame;
	private ImageView errImg;
	private TextView errText;
	/**
	 * Reset to 1 by each pull-down; after a successful load that has more pages it already holds
	 * the next page to request.
	 */
	private int pageIndex = 1;
	private int totalPage = 1;

	/**
	 * Passed to requestNet and returned as the flag of onNetComplete, which uses it to replace or
	 * append the list.
	 */
	private final int FLAG_PULL_DOWN = 0x0123;
	private final int FLAG_PULL_UP = 0x0124;
	private String imgUrl,content;
	private TextView headViewTv;
	private ImageView headViewImg;
	private View headView;
	
	/**
	 * onNetResult sets these and onNetComplete reads and then clears them, so each request starts
	 * from a failed state until a code 0 reply arrives.
	 */
	private boolean isSucc;
	private String errMsg;
	
	/**
	 * Static map from a filter key to its selected values; every instance shares it and init
	 * clears it, so opening a new list drops filters set for an earlier one.
	 */
	public static HashMap<String, ArrayList<String> > REQUEST_KEY_MAP=null;
	/**
	 * Built by a pull-down and reused by pull-ups, which only rewrite the page slot at index 1.
	 */
	private String keys[];
	private String values[];
	
	@Override
	protected void setContentView() {
		// Registered here and unregistered in onDestroy; the null check keeps one receiver per
		// instance.
		registReceiver();
		setContentView(R.layout.activity_secondhand_list2);
		
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))) {//判断上传类型是否符合规则
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"),null);//上传历史记录
	    }
		
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Inflated once with no parent; onNewIntent removes it before init may add it again, so it
		// is never attached twice.
		headView = LayoutInflater.from(this).inflate(R.layout.activity_secondbrand_list2_head, null);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		toSearchBtn =(ImageButton) findViewById(R.id.top_bar_rightBtn);
		sortPriceBtn = (LinearLayout) findViewById(R.id.activity_secondhand_list_sortPriceBtn);
		sortPriceIv = (ImageView) findViewById(R.id.activity_secondhand_list_sortPriceIv);
		newBtn = (Button) findViewById(R.id.activity_secondhand_list_newBtn);
		popularBtn = (Button) findViewById(R.id.activity_secondhand_list_popularBtn);
		filterBtn = (Button) findViewById(R.id.activity_secondhand_list_filterBtn);
		listView = (PullToRefreshListView) findViewById(R.id.activity_secondhand_list_lv);
		filterLayout = (LinearLayout) findViewById(R.id.activity_secondhand_list_filterLayout);
		filterBtn.setText("筛选");

		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		sortpriceText = (AutofitTextView) findViewById(R.id.activity_secondhand_list_sortPriceText);
		headViewImg=(ImageView) this.headView.findViewById(R.id.activity_secondbrand_list2_head_img);
		headViewTv=(TextView) this.headView.findViewById(R.id.activity_secondbrand_list2_text);
	}

	@Override
	protected void init() {
		
		if (getIntent().getBooleanExtra("key_show_right_top", false)) {
			toSearchBtn.setImageResource(R.drawable.filter_search_icon);
			toSearchBtn.setOnClickListener(this);
		} else {
			toSearchBtn.setVisibility(View.INVISIBLE);
		}
		// Cleared, not replaced, when it already exists, so other holders of the static map see
		// the reset too.
		if(REQUEST_KEY_MAP==null)
			REQUEST_KEY_MAP = new HashMap<String, ArrayList<String> >();
		else
			REQUEST_KEY_MAP.clear();
		Intent intent=getIntent();
		if(intent!=null)
		{
			this.imgUrl = intent.getStringExtra("key_img_url");
			this.content = intent.getStringExtra("key_content");
			String filter=intent.getStringExtra("key_filter");
			this.pageIndex = intent.getIntExtra("pageIndex", 1);
			
			String isShowFilter=intent.getStringExtra("key_is_show_filter");//客户端判断是否显示
			// When the extra is absent the filter button stays visible, because isShowFilterBtn
			// starts as true.
			if(isShowFilter!=null)
			{
				isShowFilterBtn=CommonUtils.isLike(intent.getStringExtra("key_is_show_filter"));
			}
			 // Without header image or text the sort and filter bar is shown; otherwise the bar is
			 // hidden and the header view is added as a non-selectable list header showing
			 // whichever of the two is present.
			 if(Util.isEmpty(this.imgUrl)&&Util.isEmpty(this.content))
		        {
		        	this.filterLayout.setVisibility(View.VISIBLE);
		    		// INVISIBLE rather than GONE keeps the button's space in the bar.
		    		if(isShowFilterBtn)
		    				this.filterBtn.setVisibility(View.VISIBLE);
		    		else
		    			this.filterBtn.setVisibility(View.INVISIBLE);
		        }
		        else
		        {
		            this.filterLayout.setVisibility(View.GONE);
		            listView.getRefreshableView().addHeaderView(headView, null, false);
		            if(!Util.isEmpty(this.imgUrl))
		            {
		            	headViewImg.setVisibility(View.VISIBLE);
		            	ImageLoader.getInstance().displayImage(imgUrl,headViewImg);
		            }
		            else
		            {
		            	headViewImg.setVisibility(View.GONE);
		            }
		            if(!Util.isEmpty(this.content))
		            {
		            	headViewTv.setVisibility(View.VISIBLE);
		            	headViewTv.setText(this.content);
		            }
		            else
		            {
		            	headViewTv.setVisibility(View.GONE);
		            }
		        }
			 // Each "#"-separated part is split at ":"; a part with no value, such as "brand", is
			 // skipped, and a value for which getFilterArgsList returns null adds no entry.
			 if (filter != null) {// 格式 key:value#key:value

					isShouldComparator = true;
					String[] filters = filter.split("#");
					
					for (String s : filters) {
						String keys[]=s.split(":");
						if(keys.length>1) {
							ArrayList<String>tmpValueList = CommonUtils.getFilterArgsList(keys[1]);
							if(tmpValueList!=null)
								REQUEST_KEY_MAP.put(keys[0], tmpValueList);
						}
					}
				} 
		}
		initView();
	}
	/**
	 * A new intent goes through the full init again. This resets the filters, the header and the
	 * list from the new intent; the header of the old one is taken off first.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		listView.getRefreshableView().removeHeaderView(headView);
		this.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFirst = true;
		ExitAppUtils.getInstance().delActivity(this);
		unRegistReceiver();
	}

	private void initView() {

		// Defaults to true, so unless the intent asks for the filter screen the list loads at
		// once.
		this.isUnShowFilterAct = getIntent().getBooleanExtra("isUnShowFilterAct",true);
		// Created again here because initView also runs for a new intent, dropping the ids of the
		// old list.
		storageSpace = new HashMap<String, String>();
		
		titleTv.setText("闲置列表");
		backBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		// The tag drives the three-way cycle of the price sort button in onClick.
		sortPriceIv.setTag("n");
		goodsList = new ArrayList<GoodsInfoBean>();
		adapter = new SecondHandListAdapter(goodsList, this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setMode(Mode.PULL_FROM_START);
		if (isUnShowFilterAct) {
			listView.setRefreshing(true);
		} else {
			// With filters already in the map the list loads directly; with none, FilterActivity
			// is opened first with request code 0 and the first load starts in onActivityResult.
			if (this.REQUEST_KEY_MAP!=null&&this.REQUEST_KEY_MAP.size() > 0) {
				if (this.REQUEST_KEY_MAP != null
						&& this.REQUEST_KEY_MAP.size() > 0) {
					listView.setRefreshing(true);
				}
			} else {
				if(!isUnShowFilterAct)
					isUnShowFilterAct=true;
				Intent intent = new Intent(this, FilterActivity.class);
				// Earlier choices, if any, are sent so the filter screen can show them.
				if (filterDataList != null && filterDataList.size() > 0) {
					intent.putExtra("fiBean", new FilterInfoBean(filterDataList));
				}
				startActivityForResult(intent, 0);
			}
		}

	}

	/**
	 * Goods id to its order of arrival since the last pull-down, stored as a string: the first id
	 * gets "0", the next "1". It both drops duplicates across pages and gives LikeReceiver an
	 * adapter position.
	 */
	private HashMap<String, String> storageSpace;
	
	private void getData(int flag) {
		// A new list per request, so onNetResult fills it with this page only.
		goodsList = new ArrayList<GoodsInfoBean>();
		// The sort buttons stay disabled until onNetComplete, so a second request cannot start
		// during the first.
		sortPriceBtn.setClickable(false);
		newBtn.setClickable(false);
		popularBtn.setClickable(false);
		// A pull-down restarts at page 1, forgets the loaded ids and rebuilds the request arrays
		// from rankSort and the filter map.
		if (flag == FLAG_PULL_DOWN) {
			pageIndex = 1;

			if (storageSpace != null) {
				storageSpace.clear();
			} else {
				storageSpace = new HashMap<String, String>();
			}
				int filterCount = 0;
				if (this.REQUEST_KEY_MAP!=null&&this.REQUEST_KEY_MAP.size() > 0) {
					// Entries with no value list are removed before sizing the arrays, so they
					// take no slot in the request.
					Set<String> removeKeySet = this.REQUEST_KEY_MAP.keySet();
					Iterator<String> removeIter = removeKeySet.iterator();
					while (removeIter.hasNext()) {
						String removeKey = removeIter.next();
						if (this.REQUEST_KEY_MAP.get(removeKey) == null
								|| this.REQUEST_KEY_MAP.get(removeKey).equals("")) {
							this.REQUEST_KEY_MAP.remove(removeKey);
						}
					}
					// Two fixed slots come first, then one per filter key with its values joined
					// by commas; for rankSort 2 and a map of brand to [a, b], keys become
					// rankSort, pageIndex, brand and values 2, 1, "a,b", with filterCount 2.
					keys = new String[this.REQUEST_KEY_MAP.size() + 2];
					values = new String[this.REQUEST_KEY_MAP.size() + 2];
					keys[0] = "rankSort";
					values[0] = rankSort + "";
					keys[1] = "pageIndex";
					values[1] = this.pageIndex + "";
					int index = 2;
					Iterator<String> keyIter = this.REQUEST_KEY_MAP.keySet()
							.iterator();
					while (keyIter.hasNext()) {
						String tmpkey = keyIter.next();
						keys[index] = tmpkey;
						ArrayList<String> tmpValueList = this.REQUEST_KEY_MAP
								.get(tmpkey);
						String tmpValue = "";
						if (tmpValueList != null) {
							int j = 0;
							
							for (String s : tmpValueList) {
								filterCount++;
								if (j != 0)
									tmpValue += ",";
								tmpValue += s;
								j++;
							}
						
						}
						values[index] = tmpValue;
						index++;
					}
				} else {
					// Without filters only the sort and the page are sent.
					keys = mNetController
							.getStrArr("rankSort", "pageIndex");
					values = mNetController.getStrArr(rankSort + "",
							this.pageIndex + "");
				}
				
				// The button label shows how many filter values are selected, e.g. "筛选2" for two
				// values, and plain "筛选" for none.
				if(filterCount>0)
				{
					filterBtn.setText("筛选"+filterCount);
				}
				else
					filterBtn.setText("筛选");
		} else {

			// A pull-up reuses the arrays of the last pull-down and only changes the page number;
			// the list starts in pull-from-start mode, so a pull-down comes first.
			values[1] = pageIndex + "";
		}
		
		mNetController.requestNet(false, "xz/list", keys, values, this,
				false, false, flag, null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_secondhand_list_sortPriceBtn:

			MobclickAgent.onEvent(this, "SortByPrice");
			sortpriceText.setTextColor(getResources().getColor(R.color.black));
			newBtn.setTextColor(getResources().getColor(R.color.e));
			popularBtn.setTextColor(getResources().getColor(R.color.e));
			filterBtn.setTextColor(getResources().getColor(R.color.e));
			// Each click cycles the tag: n goes to up (rankSort 2), up to down (3), and down back
			// to up (2); every click reloads.
			if (((String) sortPriceIv.getTag()).equals("n")) {
				sortPriceIv.setTag("up");
				sortPriceIv.setImageResource(R.drawable.filter_icon_up_h);
				rankSort = 2;
			} else if (((String) sortPriceIv.getTag()).equals("up")) {
				sortPriceIv.setImageResource(R.drawable.filter_icon_down_h);
				rankSort = 3;
				sortPriceIv.setTag("down");
			} else if (((String) sortPriceIv.getTag()).equals("down")) {
				sortPriceIv.setImageResource(R.drawable.filter_icon_up_h);
				rankSort = 2;
				sortPriceIv.setTag("up");
			}
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			listView.setRefreshing(true);

			break;
		case R.id.activity_secondhand_list_newBtn:

			MobclickAgent.onEvent(this, "SortByNew");
			sortpriceText.setTextColor(getResources().getColor(R.color.e));
			newBtn.setTextColor(getResources().getColor(R.color.black));
			popularBtn.setTextColor(getResources().getColor(R.color.e));
			filterBtn.setTextColor(getResources().getColor(R.color.e));
			// Choosing newest or popular again while it is already active leaves the list as it
			// is; otherwise the price arrow is reset to its neutral state.
			if (rankSort != 1) {
				rankSort = 1;

				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				sortPriceIv.setImageResource(R.drawable.filter_icon_n);
				sortPriceIv.setTag("n");
				listView.setRefreshing(true);
			}
			break;
		case R.id.activity_secondhand_list_popularBtn:

			MobclickAgent.onEvent(this, "SortByPopular");
			sortpriceText.setTextColor(getResources().getColor(R.color.e));
			newBtn.setTextColor(getResources().getColor(R.color.e));
			popularBtn.setTextColor(getResources().getColor(R.color.black));
			filterBtn.setTextColor(getResources().getColor(R.color.e));
			if (rankSort != 4) {
				rankSort = 4;
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				listView.setRefreshing(true);
				sortPriceIv.setTag("n");
				sortPriceIv.setImageResource(R.drawable.filter_icon_n);
			}
			break;
		case R.id.activity_secondhand_list_filterBtn:
			
			MobclickAgent.onEvent(this, "SortByFilter");
			filterBtn.setTextColor(getResources().getColor(R.color.black));
			// The result comes back through onActivityResult with request code 0.
			Intent intent = new Intent(this, FilterActivity.class);
			if (filterDataList != null && filterDataList.size() > 0) {
				intent.putExtra("fiBean", new FilterInfoBean(filterDataList));
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.top_bar_backBtn:
			
			this.back();
			break;
		case R.id.top_bar_rightBtn:
			Intent search=new Intent(this,SearchAct.class);
			this.startActivity(search);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only a returned FilterInfoBean hides the empty view, stores the new filter data and
			// reloads.
			if (resultCode == Activity.RESULT_OK && data != null) {//点击完成之后返回
				
				if((FilterInfoBean) data.getSerializableExtra("fiBean") != null){
					 frame.setVisibility(View.GONE);
					 errImg.setVisibility(View.GONE);
					 errText.setVisibility(View.GONE);
					 listView.setVisibility(View.VISIBLE);
					filterDataList = ((FilterInfoBean) data
							.getSerializableExtra("fiBean")).getResult();
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					listView.setRefreshing(true);
				}
			}else{
				// If the filter screen is left without a result, the list is still loaded, but
				// only the first time.
				if(isFirst){
					isFirst = false;
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					listView.setRefreshing(true);
				}
			}
			break;
		}
	}

	@Override
    protected void onResume() {
       super.onResume();
       MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 is success; any other code keeps its message for the toast in onNetComplete.
		if(baseBean.getCode()==0)
		{
			FilterResultInfoBean friBean = NetControllerV171
					.parseJsonToObj(baseBean.getData(),
							FilterResultInfoBean.class);
			isSucc = true;
			if (friBean != null && friBean.getResult() != null) {
				totalPage = friBean.getTotalPage();
				for (int i = 0; i < friBean.getResult().size(); i++) {
					
					// An id already stored from an earlier page is skipped, so a goods that moves
					// between pages shows once.
					if(!storageSpace.containsKey(friBean.getResult().get(i).getGoodsId())){
						goodsList.add(friBean.getResult().get(i));
						storageSpace.put(friBean.getResult().get(i).getGoodsId(), storageSpace.size()+"");
					}
				}
			}
		}
		else
		{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Ends the refresh animation and re-enables sorting; the sort button listeners are
		// attached here, so they work only after the first reply.
		listView.onRefreshComplete();
		
		sortPriceBtn.setClickable(true);
		newBtn.setClickable(true);
		popularBtn.setClickable(true);
		sortPriceBtn.setOnClickListener(this);
		newBtn.setOnClickListener(this);
		popularBtn.setOnClickListener(this);
		if (!isSucc) {
			SToast.showToast(errMsg, this);
			// A failed pull-down has already reset the page and the goods map, so a pull-up waits
			// for a pull-down that succeeds.
			if (flag == FLAG_PULL_DOWN) {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			isSucc = false;
			errMsg = null;
		} else {
			
			// With totalPage 3, loading page 1 moves pageIndex to 2 and allows pull-up; after page
			// 3, 3 > 3 is false and only pull-down remains.
			if (totalPage > pageIndex) {
				pageIndex += 1;
				listView.setMode(Mode.BOTH);
			} else {
				
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			// A pull-down replaces the adapter contents; a pull-up passes only the new page.
			if (flag == FLAG_PULL_DOWN) {
				adapter.Refresh(goodsList);
			} else {
				adapter.loadMore(goodsList);
			}
			adapter.notifyDataSetChanged();
			// An empty adapter after a load hides the list and shows the message view with "no
			// matching goods" text.
			if (adapter.getCount() <= 0) {
				
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
			
					
					errText.setText("没有符合条件的商品");
				listView.setVisibility(View.GONE);
			}
			isSucc = false;
			errMsg = null;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		this.getData(FLAG_PULL_DOWN);
		
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		this.getData(FLAG_PULL_UP);
	}

	/**
	 * Filter choices returned by FilterActivity, sent back to it the next time it opens.
	 */
	private ArrayList<FilterBean> filterDataList = null;
	/**
	 * Lets onActivityResult start a load only once when the filter screen returns without a
	 * result.
	 */
	private boolean isFirst =true;
	
	private void registReceiver() {
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter=new IntentFilter("com.MIRIVO.sphhd.action_like");
			registerReceiver(likeReceiver, filter);
		}
	}

	private void unRegistReceiver() {
		if (likeReceiver != null) {
			unregisterReceiver(likeReceiver);
		}
	}

	private LikeReceiver likeReceiver;

	/**
	 * Keeps the favour state of a listed goods in step with changes broadcast elsewhere in the
	 * app.
	 */
	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null&&intent.getAction().equals("com.MIRIVO.sphhd.action_like"))
			{
				String likeStatus=intent.getStringExtra("key_like_state");
				String productID=intent.getStringExtra("key_product_id");
				// Only ids loaded since the last pull-down are in storageSpace; the stored order
				// is parsed back to an int and used as the adapter position whose favour state is
				// set.
				if(productID!=null&&likeStatus!=null&&storageSpace!=null&&storageSpace.containsKey(productID)) {
					String positionStr=storageSpace.get(productID);
					adapter.getItem(Integer.parseInt(positionStr)).setFavor(likeStatus);
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}

}
