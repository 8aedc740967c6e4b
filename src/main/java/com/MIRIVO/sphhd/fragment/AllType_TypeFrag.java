/*
 * Shows the category list from "home/category" in a pull-to-refresh list with the same cache-first
 * flow. onLoadCache shows the cached AdvBean list, or starts a refresh when there is none.
 * onNetResult stores the parsed categories and the outcome in fields. onNetComplete then saves the
 * cache, refreshes the adapter or shows a toast, and resets the outcome, while a pull-down calls
 * request(false) to skip the cache.
 */
package com.MIRIVO.sphhd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.AllType_TypeAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.AllTypeInfoBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class AllType_TypeFrag extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170{
	/**全部分类页面品牌列表Frag缓存文件名*/
	private final String ALL_TYPE_TYPE_CACHE_NAME = "all_type_type_cache_data";
	
	private PullToRefreshListView refreshLv;
	private AllType_TypeAdapter adapter;
	private NetControllerV171 mNetController;
	/**
	 * Replaced wholesale by getCates() on each successful parse; it is also the object saved to
	 * and loaded from the cache.
	 */
	private ArrayList<AdvBean> typeList;//分类中的AdvBean
	
	private boolean isSuc = false;
	private String msg = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_type_type_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.all_type_type_frag_lv);
		init();
		return view;
	}
	
	/**
	 * 初始化PullToRefreshListView控件及Adapter
	 */
	private void init() {
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// typeList is null here on first creation.
		adapter = new AllType_TypeAdapter(typeList);
		refreshLv.setAdapter(adapter);
		if(mNetController == null)
			mNetController = new NetControllerV171();
		// The request starts from init, so each onCreateView issues a new cache-first request.
		request(true);
	}
	
	/**
	 * 发送数据请求
	 * @param isNeedCache 是否先从缓存载入数据
	 */
	private void request(boolean isNeedCache) {
		mNetController.requestNet(true, "home/category", null, null, this, isNeedCache, true, 0, ALL_TYPE_TYPE_CACHE_NAME);
	}
	
	/** ： OnNetResultListenerV170
	 * 发送请求之后首先调用方法，传参为缓存数据，如果为空，则代表无缓存，自动进行刷新
	 */
	@Override
	public void onLoadCache(Object obj) {
		if(obj == null) {
			mNetController.cancelTask();
			refreshLv.setRefreshing(true);//手动刷新
		} else {
			// Unchecked cast: the cached object is the typeList stored by saveCacheData.
			typeList = (ArrayList<AdvBean>) obj;
			adapter.refreshData(typeList);
		}
	}

	/** ： OnNetResultListenerV170
	 * 网络请求结果回调,数据解析集中在这里
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Success also requires non-null data; otherwise the server message is kept for the toast.
		if(baseBean.getCode() == 0 && baseBean.getData() != null) {
			isSuc = true;
			AllTypeInfoBean atiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AllTypeInfoBean.class);
			// If parsing yields null, typeList keeps its previous value.
			if(atiBean != null) {
				typeList = atiBean.getCates();
			}
		} else {
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}
	
	/**	： OnNetResultListenerV170
	 * 刷新请求完毕调用方法
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if(isSuc && isNeedSaveCache && typeList != null && typeList.size() > 0)
			mNetController.saveCacheData(typeList);
		// Any failure or empty list goes to the toast; a successful empty result shows msg, which
		// is null then.
		if(isSuc && typeList != null && typeList.size() > 0)
			adapter.refreshData(typeList);
		else
			SToast.showToast(msg, getActivity());
		msg = null;
		isSuc = false;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		request(false);
	}
}
