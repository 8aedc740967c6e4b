/*
 * Shows a pull-to-refresh list of brand content from the "home/brand" request, first filling the
 * adapter from cached data and starting a refresh when there is no cache. onNetResult parses the
 * response into one flat TypeBrandBean list: recommendation groups (type "1"), hot brands packed
 * two per row (type "2"), then letter-grouped brand entries (type "3"). It leaves the outcome in
 * the isSuc and msg fields, which onNetComplete reads and then resets, so the code relies on
 * onNetResult running before onNetComplete. onNetComplete saves the cache, records which type "3"
 * brands count as liked, and refreshes the adapter. onPause gathers that set again and sends a
 * broadcast when the two sets differ.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.AllType_BrandAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.AdvGroupBean;
import com.MIRIVO.sphhd.bean.AllBrandInfoBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.BrandBeanV171;
import com.MIRIVO.sphhd.bean.SeriesBean;
import com.MIRIVO.sphhd.bean.SubBrandBean;
import com.MIRIVO.sphhd.bean.TypeBrandBean;
import com.MIRIVO.sphhd.bean.TypeBrand_FocusBean;
import com.MIRIVO.sphhd.bean.TypeBrand_RecommandBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllType_BrandFrag extends Fragment implements OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener<ListView>{
	/**全部分类页面品牌列表Frag缓存文件名*/
	private final String ALL_TYPE_BRAND_CACHE_NAME = "all_type_brand_cache_data";
	
	private PullToRefreshListView refreshLv;
	private AllType_BrandAdapter adapter;
	private NetControllerV171 mNetController;
	private ArrayList<TypeBrandBean> typeBrandList;
	
	/**
	 * isSuc and msg carry the outcome of onNetResult over to onNetComplete, which resets both at
	 * its end.
	 */
	private boolean isSuc = false;
	private String msg = null;
	/**
	 * startFocusList takes the liked brand ids after a successful refresh that saves cache, while
	 * exitFocusList is rebuilt on every onPause; isNeedRefreshFocusItem compares the two.
	 */
	private List<String> startFocusList;//比较刷新焦点品牌
	private List<String> exitFocusList;//比较刷新焦点品牌
	/**
	 * Read from the "from" argument and used once, after the first non-empty successful refresh,
	 * to scroll past the recommendation and hot-brand rows.
	 */
	private boolean isFromFocus = false;
	/**
	 * Number of type "1" plus type "2" rows in the current list; for example 2 recommendation
	 * groups and 5 hot brands give 2 + 3 = 5.
	 */
	private int targetPosition = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_type_brand_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.all_type_brand_frag_lv);
		initLv();
		Bundle bundle = getArguments();
		// getArguments() is dereferenced directly, so arguments must be set; a missing "from" key
		// reads as false.
		isFromFocus = bundle.getBoolean("from");
		// request(true) asks for the cache first; onLoadCache then decides whether to refresh.
		request(true);
		return view;
	}
	
	/**
	 * 初始化PullToRefreshListView控件及Adapter
	 */
	private void initLv() {
		startFocusList = new ArrayList<String>();
		exitFocusList = new ArrayList<String>();
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// typeBrandList is still null on first creation; data reaches the adapter later through
		// refreshData.
		adapter = new AllType_BrandAdapter(typeBrandList);
		refreshLv.setAdapter(adapter);
		// An existing controller is kept if the view is created again.
		if(mNetController == null)
			mNetController = new NetControllerV171();
	}
	
	/**
	 * 发送数据请求
	 * @param isNeedCache 是否先从缓存载入数据
	 */
	private void request(boolean isNeedCache) {
		// The cache name passed here is the one the controller loads from now and that
		// saveCacheData later writes to.
		mNetController.requestNet(true, "home/brand", null, null, this, isNeedCache, true, 0, ALL_TYPE_BRAND_CACHE_NAME);
	}
	
	/** ： OnNetResultListenerV170
	 * 发送请求之后首先调用方法，传参为缓存数据，如果为空，则代表无缓存，自动进行刷新
	 */
	@Override
	public void onLoadCache(Object obj) {
		// No cache: the cache-first task is cancelled and the list is put into its refreshing
		// state instead.
		if(obj == null) {
			mNetController.cancelTask();
			refreshLv.setRefreshing(true);//手动刷新
		} else {
			// Unchecked cast: the cached object is what onNetComplete saved, namely typeBrandList.
			typeBrandList = (ArrayList<TypeBrandBean>) obj;
			adapter.refreshData(typeBrandList);
		}
	}

	/** ： OnNetResultListenerV170
	 * 网络请求结果回调,数据解析集中在这里
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if(baseBean.getCode() == 0) {
			isSuc = true;
			File file = new File(Environment.getExternalStorageDirectory() + "/1111/woca.txt");
			try {
				if(!file.exists()) {
					file.createNewFile();
				} 
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				bw.write(baseBean.getData().toString());
				bw.flush();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If parsing yields null, typeBrandList and targetPosition keep their previous values
			// while isSuc stays true, so onNetComplete shows the old list again.
			AllBrandInfoBean abiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AllBrandInfoBean.class);
			if(abiBean != null) {
				// A fresh list replaces the old one, and the sections are appended in a fixed
				// order because targetPosition counts only the rows that come before the brand
				// entries.
				typeBrandList = new ArrayList<TypeBrandBean>();
				targetPosition = 0;
				if(abiBean.getAdvGroup() != null) {
					ArrayList<TypeBrand_RecommandBean> tmp1List = parseObj2TypeBrandRecommand(abiBean.getAdvGroup());//解析AdvGroup
					if(tmp1List != null) {
						targetPosition += tmp1List.size();
						typeBrandList.addAll(tmp1List);
					}
				}
				if(abiBean.getAdvs() != null && abiBean.getAdvs().getHotBrands() != null) {//解析热门品牌
					ArrayList<TypeBrandBean> tmp2List = parseObj2TypeBrand(abiBean.getAdvs().getHotBrands());
					if(tmp2List != null) {
						// tmp2List.size() is the number of rows, which is half the hot brands
						// rounded up.
						targetPosition += tmp2List.size();
						typeBrandList.addAll(tmp2List);
					}
				}
				// Brand entries go last and are not counted in targetPosition.
				if(abiBean.getBrands() != null) {//解析品牌列表
					ArrayList<TypeBrand_FocusBean> tmp3List = parseObj2TypeBrandFocus(abiBean.getBrands());
					if(tmp3List != null) {
						typeBrandList.addAll(tmp3List);
					}
				}
			}
		} else {
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}
	
	/**
	 * 解析公共对象为 品牌焦点大图 对象
	 */
	private ArrayList<TypeBrand_FocusBean> parseObj2TypeBrandFocus(ArrayList<BrandBeanV171> brandsList) {
		if(brandsList != null) {
			ArrayList<TypeBrand_FocusBean> list = new ArrayList<TypeBrand_FocusBean>();
			// Holds the letter of the last header shown, so consecutive groups with the same
			// letter show it only once; groups A[x,y], A[z], B[w] give x "A", y and z no letter, w
			// "B".
			String preSortLetter = "";
			for(BrandBeanV171 brandBeanV171 : brandsList) {
				ArrayList<SubBrandBean> subBrandList = brandBeanV171.getSubBrandList();
				for(SubBrandBean subBrandBean : subBrandList) {
					TypeBrand_FocusBean focusBean = new TypeBrand_FocusBean();
					focusBean.setType("3");
					if(!brandBeanV171.getLetter().equals(preSortLetter)) {//出现新字母，显示这个字母
						preSortLetter = brandBeanV171.getLetter();
						focusBean.setSortLetter(brandBeanV171.getLetter());
					}
					focusBean.setImgUrl(subBrandBean.getLogo());
					focusBean.setBrandTitle(subBrandBean.getName());
					focusBean.setBrandId(subBrandBean.getBrandId());
					focusBean.setIsFocus(subBrandBean.getIsFocus());
					list.add(focusBean);
				}
			}
			return list;
		} else
			return null;
	}
	
	/**
	 * 解析公共对象为 热门品牌 对象
	 */
	private ArrayList<TypeBrandBean> parseObj2TypeBrand(ArrayList<AdvBean> hotBrands) {
		// Packs two ads per row: an even index starts a new row with the left image and link, an
		// odd index fills the right side and adds the row; 5 ads give rows (0,1), (2,3), (4).
		if(hotBrands != null) {
			ArrayList<TypeBrandBean> list = new ArrayList<TypeBrandBean>();
			TypeBrandBean typeBrandBean = null;
			for(int i = 0; i < hotBrands.size(); i++) {
				AdvBean advBean = hotBrands.get(i);
				if(i % 2 == 0) {
					typeBrandBean = new TypeBrandBean();
					typeBrandBean.setType("2");
				}
				if(i % 2 == 0)//左边
					typeBrandBean.setImgUrl(advBean.getPicUrl());
				else//右边
					typeBrandBean.setRightImgUrl(advBean.getPicUrl());
				if(i % 2 == 0)//左边
					typeBrandBean.setProtocalUrl(advBean.getLinkUrl());
				else//右边
					typeBrandBean.setRightProtocalUrl(advBean.getLinkUrl());
				if(i % 2 == 0) {
					// A trailing even index has no partner, so its half-filled row is added on its
					// own.
					if(i == hotBrands.size() - 1)
						list.add(typeBrandBean);
				} else 
					list.add(typeBrandBean);
			}
			return list;
		} else
			return null;
	}
	
	/**
	 * 解析公共对象为 优惠推荐 对象
	 */
	private ArrayList<TypeBrand_RecommandBean> parseObj2TypeBrandRecommand(ArrayList<AdvGroupBean> advGroupList) {
		// Each group becomes one type "1" row, and its ads are copied field by field into that
		// row's SeriesBean list.
		if(advGroupList != null) {
			ArrayList<TypeBrand_RecommandBean> list = new ArrayList<TypeBrand_RecommandBean>();
			for(AdvGroupBean advGroupBean : advGroupList) {
				TypeBrand_RecommandBean recommandBean = new TypeBrand_RecommandBean();
				recommandBean.setType("1");
				recommandBean.setImgUrl(advGroupBean.getPicUrl());
				recommandBean.setProtocalUrl(advGroupBean.getLinkUrl());
				ArrayList<SeriesBean> seriesList = new ArrayList<SeriesBean>();
				for(AdvBean advBean : advGroupBean.getAdvs()) {
					SeriesBean sBean = new SeriesBean();
					sBean.setLinkUrl(advBean.getLinkUrl());
					sBean.setPicUrl(advBean.getPicUrl());
					sBean.setPositionId(advBean.getPositionId());
					sBean.setRatio(advBean.getRatio());
					sBean.setTitle(advBean.getTitle());
					seriesList.add(sBean);
				}
				recommandBean.setSeriesList(seriesList);
				list.add(recommandBean);
			}
			return list;
		} else
			return null;
	}
	
	/**	： OnNetResultListenerV170
	 * 刷新请求完毕调用方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Stops the refresh indicator first, on success and on failure alike.
		refreshLv.onRefreshComplete();
		// Cache is written only for a successful, non-empty result when the controller asks for
		// it, and liked brand ids from that result are added to the baseline set.
		if(isSuc && isNeedSaveCache && typeBrandList != null && typeBrandList.size() > 0) {
			mNetController.saveCacheData(typeBrandList);
			for(TypeBrandBean bean : typeBrandList) {
				if("3".equals(bean.getType())) {
					TypeBrand_FocusBean focusBean = (TypeBrand_FocusBean) bean;
					if(CommonUtils.isLike(focusBean.getIsFocus())) {
						startFocusList.add(focusBean.getBrandId());
					}
				}
			}
		}
		if(isSuc) {
			// A successful but empty result updates nothing and shows no toast.
			if(typeBrandList != null && typeBrandList.size() > 0) {
				adapter.refreshData(typeBrandList);
				if(isFromFocus) {
					isFromFocus = false;
					// Selects the row one past the counted ones; with targetPosition 5 the
					// selection is 6.
					refreshLv.getRefreshableView().setSelection(targetPosition + 1);
				}
			}
		} else {
			SToast.showToast(msg, getActivity());
		}
		// Cleared so that stale outcome data is not reused by a later completion.
		isSuc = false;
		msg = null;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A manual pull skips the cache and goes straight to the network.
		request(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Rebuilt from the current beans' isFocus values each time the fragment pauses.
		exitFocusList.clear();
		if(typeBrandList != null && typeBrandList.size() > 0) {
			for(TypeBrandBean bean : typeBrandList) {
				if("3".equals(bean.getType())) {
					TypeBrand_FocusBean focusBean = (TypeBrand_FocusBean) bean;
					if(CommonUtils.isLike(focusBean.getIsFocus())) {
						exitFocusList.add(focusBean.getBrandId());
					}
				}
			}
		}
		// The action string is broadcast only when the liked sets differ.
		if(isNeedRefreshFocusItem()) {
			Intent intent =new Intent("com.MIRIVO.sphhd.action_refresh_focus");
			getActivity().sendBroadcast(intent);
		}
	}
	
	/**
	 * Compares the two lists as sets by checking membership both ways, ignoring order and
	 * duplicates; start [a,b] with exit [a] returns true, and two empty lists return false.
	 */
	private boolean isNeedRefreshFocusItem() {
		for(String exitId : exitFocusList) {
			if(!startFocusList.contains(exitId))
				return true;
		}
		for(String startId : startFocusList) {
			if(!exitFocusList.contains(startId))
				return true;
		}
		return false;
	}
}
