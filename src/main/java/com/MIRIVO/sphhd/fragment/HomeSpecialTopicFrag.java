/*
 * Shows special-topic ads in a tabbed ViewPager whose tabs and first page come from the
 * "specialTopic/advList" request. onCreateView builds the views and, unless
 * MainActivity.IS_NEED_REFRESH is set, issues a cached request; onResume instead issues a fresh
 * request when that flag is set, taking the type id and page index from MainActivity.INSTANCE if
 * its dealTabId is 1. onNetResult only stages the parsed response in isSuc, msg, titleList,
 * tmpAdvList and totalPage; onNetComplete reads them afterward, so it relies on being called
 * second. onNetComplete then fills advList, saves the cache, builds or notifies the adapter,
 * selects a tab and refreshes a child page or shows the retry layout. titleList, fragmentsMap and
 * SPECIAL_TOPIC_CACHE_NAME are static, so every instance shares them.
 */
package com.MIRIVO.sphhd.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.FragmentPagterIconTabAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.SpecialTopicBean;
import com.MIRIVO.sphhd.bean.SpecialTopicInfoBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.listener.IRefreshTabListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.indicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSpecialTopicFrag extends Fragment implements
		OnNetResultListenerV170, IRefreshTabListener {
	private NetControllerV171 mNetController;
	public static ArrayList<TypeBean> titleList;
	private ArrayList<AdvBean> advList, tmpAdvList;
	public static HashMap<String, HomeSpecialTopicChildFrag> fragmentsMap;
	private FragmentPagterIconTabAdapter pagerAdapter;
	private ViewPager pager;
	private PagerSlidingTabStrip tabIndicator;
	public static String SPECIAL_TOPIC_CACHE_NAME = null;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private int totalPage;

	private boolean isSuc = false;
	private String msg = null;
	
	/**
	 * isNeedRefresh marks a pending refresh requested through MainActivity; while it is true,
	 * request sends dealPageIndex instead of page "1".
	 */
	private boolean isNeedRefresh=false;
	private int dealPageIndex=1;
	private String dealTypeId= "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_special_topic_frag, container, false);
		tabIndicator = (PagerSlidingTabStrip) view
				.findViewById(R.id.home_specail_topic_frag_tabs);
		pager = (ViewPager) view.findViewById(R.id.home_special_topic_pager);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// The cache name is always the same fixed key, so every instance reads and writes one
		// cache entry.
		SPECIAL_TOPIC_CACHE_NAME = "special_topic_" + "-1" + "_data";
		// load cache
		if(!MainActivity.IS_NEED_REFRESH){
			// When a refresh is pending, onResume makes the request instead, so this cached load
			// is skipped.
			request(true,"0");	
		}
			
		initIndicator();
		return view;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();

		if(MainActivity.IS_NEED_REFRESH){
			// The refresh parameters are used only when MainActivity reports tab 1; otherwise the
			// request goes out with type "0".
			if(MainActivity.INSTANCE != null && 1 == MainActivity.INSTANCE.dealTabId){
				MainActivity.IS_NEED_REFRESH = false;
				 isNeedRefresh=true;
				 // A null or empty type id becomes "0".
				 this.dealTypeId = MainActivity.INSTANCE.dealTypeId == null || MainActivity.INSTANCE.dealTypeId.equals("")? "0" :MainActivity.INSTANCE.dealTypeId;
				 dealPageIndex = 1;
				 try {
					 // A non-numeric page index such as "abc" makes the parse throw, and the catch
					 // falls back to page 1.
					 dealPageIndex = Integer.valueOf(MainActivity.INSTANCE.dealPageIndex);
				} catch (Exception e) {
					e.printStackTrace();
					dealPageIndex = 1;
				}
				 // Dropping the adapter makes onNetComplete build a new one from dealPageIndex and
				 // dealTypeId instead of only notifying the old one.
				 pagerAdapter = null;
				 advRequest(dealTypeId); 
				 
			 }else{
				advRequest("0"); 
			 }
		}
		
	}

	private void advRequest(String typeId){
		ViewUtils.showLoadingDialog(getActivity(), true);
		// The error layout stays visible with its icon and text hidden, and its click listener is
		// removed, so no retry can start during the load.
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.INVISIBLE);
		errText.setVisibility(View.INVISIBLE);
		errLayout.setOnClickListener(null);
		request(false,typeId);
	}
	
	private void request(boolean isNeedCache, String typeId) {
		String[] strs = mNetController.getStrArr("pageIndex", "typeId");
		String[] values = mNetController.getStrArr(isNeedRefresh ? dealPageIndex + "" : "1", typeId);
		mNetController.requestNet(true, "specialTopic/advList", strs, values,
				this, isNeedCache, true,
				0, SPECIAL_TOPIC_CACHE_NAME);	

	}

	private void initIndicator() {
		tabIndicator.setAllCaps(true);
		tabIndicator.setShouldExpand(false);
		tabIndicator.setTextColor(Color.parseColor("#fc655e"));
		tabIndicator.setTextSize(CommonUtils.dp2pxV170(getActivity(), 14));
		tabIndicator.setDefaultTextSize(CommonUtils.dp2pxV170(getActivity(), 13));
		tabIndicator.setLinePading(CommonUtils.dp2pxV170(getActivity(), 20));
		tabIndicator.setUnderlineColor(Color.parseColor("#e7e7e7"));
		tabIndicator.setUnderlineHeight(1);
		tabIndicator.setIndicatorColor(Color.parseColor("#fc655e"));
		tabIndicator
				.setIndicatorHeight(CommonUtils.dp2pxV170(getActivity(), 10));
		tabIndicator.setDividerColor(0);
		tabIndicator.setBackgroundColor(getResources().getColor(R.color.white));

	}

	@Override
	public void onLoadCache(Object requestCache) {
		try {
			if (requestCache == null) {
				ViewUtils.showLoadingDialog(getActivity(), true);
			} else {
				SpecialTopicBean stBean = (SpecialTopicBean) requestCache;
				advList = stBean.getAdvList();
				titleList = stBean.getTitleList();
				// The cached adapter always starts at 1 total page, page index 1 and type "-1".
				pagerAdapter = new FragmentPagterIconTabAdapter(1, this, 1,
						"-1", advList, getFragmentManager());
				pager.setAdapter(pagerAdapter);
				tabIndicator.setViewPager(pager);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ViewUtils.showLoadingDialog(getActivity(), true);
		}

	}

	@Override
	public void onNetResult(BaseParamBean bean, int requestCode) {
		// Code 0 means success; any other code keeps msg for the toast in onNetComplete.
		if (bean.getCode() == 0) {
			isSuc = true;
			SpecialTopicInfoBean stiBean = NetControllerV171.parseJsonToObj(
					bean.getData(), SpecialTopicInfoBean.class);
			if (stiBean != null) {
				// A response without a title list keeps the previous static titleList.
				if (stiBean.getTitleList() != null) {
					titleList = stiBean.getTitleList();
				}
				if (stiBean.getAdvList() != null
						&& stiBean.getAdvList().getResult() != null) {
					totalPage = stiBean.getAdvList().getTotalPage();
					tmpAdvList = stiBean.getAdvList().getResult();
				}
			}

		} else {
			isSuc = false;
			msg = bean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isLoadCache, int requestCode) {
		ViewUtils.dismissLoadingDialog(getActivity());
		int curPosition = 0;
		// The page index is captured before the refresh branch below resets dealPageIndex to 1, so
		// the child still gets the requested page.
		int pageIndex = dealPageIndex;
		if (isSuc) {
			if (advList == null) {
				advList = new ArrayList<AdvBean>();
			} else {
				advList.clear();
			}
			if (tmpAdvList != null && tmpAdvList.size() > 0) {
				advList.addAll(tmpAdvList);
				// Clearing the staging list keeps a later failed or empty response from reapplying
				// old ads.
				tmpAdvList.clear();
			}
			// The cache is written only when both lists are non-empty, so an empty result never
			// overwrites good cached data.
			if (isLoadCache) {
				if (titleList != null && titleList.size() > 0) {
					if (advList != null && advList.size() > 0) {
						SpecialTopicBean stBean = new SpecialTopicBean(
								advList, titleList);
						mNetController.saveCacheData(stBean);
					}
				}
			}
			if (pagerAdapter == null) {
				if(isNeedRefresh){
					pagerAdapter = new FragmentPagterIconTabAdapter(totalPage,this, dealPageIndex,dealTypeId,
							advList, this.getFragmentManager());
				}else{
					pagerAdapter = new FragmentPagterIconTabAdapter(totalPage,this, 1,"-1",
							advList, this.getFragmentManager());	
				}
				pager.setAdapter(pagerAdapter);
				tabIndicator.setViewPager(pager);
			}else{
				pagerAdapter.notifyDataSetChanged();
			}
			
			// The refresh is one-shot; its flag and page index are reset once the response is
			// applied.
			if(isNeedRefresh){
				isNeedRefresh = false;
				dealPageIndex = 1;
				
				// The tab whose value equals dealTypeId is selected; with values "0","5","7" and
				// dealTypeId "5", position 1 is chosen. If no tab matches, curPosition stays 0.
				if(!dealTypeId.equals("-1") && titleList != null){
					for(int i=0;i<titleList.size();i++){
						TypeBean tb = titleList.get(i);
						if (tb.getValue().equals(dealTypeId)) {
							pager.setCurrentItem(i);
							tabIndicator.notifyDataSetChanged(i);
							curPosition = i;
							break;
						 }
					}
				}else{
					pager.setCurrentItem(0);
					tabIndicator.notifyDataSetChanged(0);
				}
				// From here on dealTypeId is "-1", which is the type passed to the child refresh
				// below and to any retry.
				dealTypeId = "-1";
			}
			
		} else {
			SToast.showToast(msg, getActivity());
		}
		

		// Position 0 gets the full data set, including totalPage and the captured page index;
		// other positions only call refresh().
		if (pagerAdapter != null && pagerAdapter.getCount() > curPosition && pagerAdapter.getItem(curPosition) != null) {
			errLayout.setVisibility(View.GONE);
			if(curPosition==0){
				pagerAdapter
				.getItem(curPosition)
				.refresh(totalPage, pageIndex, dealTypeId,new SpecialTopicBean(advList, titleList));
			}else{
				pagerAdapter
				.getItem(curPosition).refresh();	
			}
			
		} else {
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			// Tapping the error layout hides the message and resends an uncached request for the
			// current dealTypeId.
			errLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errText.setVisibility(View.GONE);
					errImg.setVisibility(View.GONE);
					ViewUtils.showLoadingDialog(getActivity(), true);
					request(false,dealTypeId);
				}
			});
		}
		// The staged result is cleared so the next request starts as a failure until onNetResult
		// reports success.
		msg = null;
		isSuc = false;
	}

	@Override
	public void onRefreshTab() {
		// A null or empty type id falls back to "0" before the uncached request.
		if(dealTypeId==null || dealTypeId.equals("")){
			dealTypeId="0";
		}
		request(false, dealTypeId);
	}

}
