/*
 * Feeds a ViewPager of HomeSpecialTopicChildFrag pages, one for each entry of the static
 * HomeSpecialTopicFrag.titleList, with the fragments cached in the static fragmentsMap keyed by
 * each TypeBean's value. refreshFragment creates any missing fragments and passes the current page
 * data to the fragment matching typeId. It also gives the refresh listener only to the first tab.
 * getItem, getCount and getPageTitle read the same static structures, so refreshFragment must run
 * for the current titleList before the pager asks for pages.
 */
package com.MIRIVO.sphhd.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.SpecialTopicBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.fragment.HomeSpecialTopicChildFrag;
import com.MIRIVO.sphhd.fragment.HomeSpecialTopicFrag;
import com.MIRIVO.sphhd.listener.IRefreshTabListener;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPagterIconTabAdapter  extends FragmentPagerAdapter {

	private IRefreshTabListener refreshTabListener;
	
	public FragmentPagterIconTabAdapter(int totalPage, IRefreshTabListener refresh,int pageIndex, String typeId, ArrayList<AdvBean> advList, FragmentManager fm) {
		super(fm);
		refreshTabListener = refresh;
		refreshFragment(totalPage, pageIndex, typeId, advList);
	}
	
	public void refreshFragment(int totalPage, int pageIndex, String typeId, ArrayList<AdvBean> advList) {
		 if (HomeSpecialTopicFrag.fragmentsMap == null) {
			 HomeSpecialTopicFrag.fragmentsMap = new HashMap<String, HomeSpecialTopicChildFrag>();
		}
		for (int i = 0; i < (HomeSpecialTopicFrag.titleList == null ? 0 : HomeSpecialTopicFrag.titleList.size()); i++) {
			boolean needRefresh = false;
			final TypeBean tmpBean = HomeSpecialTopicFrag.titleList.get(i);
			
			// An existing cached fragment is updated through refresh, while a newly created one
			// receives its data through its arguments Bundle instead.
			if (HomeSpecialTopicFrag.fragmentsMap.containsKey(tmpBean.getValue())) {
				needRefresh = true;
			}else {
				HomeSpecialTopicChildFrag tmpFrag = new HomeSpecialTopicChildFrag();
				Bundle bundle = new Bundle();
				bundle.putString("typeId",  tmpBean.getValue());
				tmpFrag.setArguments(bundle);
				
				HomeSpecialTopicFrag.fragmentsMap.put(tmpBean.getValue(), tmpFrag);
			}
			
			// A typeId of "-1" targets the first tab; any other value targets the tab whose value
			// equals it. A null or empty advList leaves the fragment unchanged, and a null typeId
			// throws here.
			if ((typeId.equals("-1") && i == 0) || typeId.equals(tmpBean.getValue())) {
				if (needRefresh) {
					if (advList != null && advList.size() > 0) {
						HomeSpecialTopicFrag.fragmentsMap.get(tmpBean.getValue()).refresh(totalPage, pageIndex, typeId, 
								new SpecialTopicBean(advList, HomeSpecialTopicFrag.titleList));
					}
				}else {
					if (advList != null && advList.size() > 0) {
						HomeSpecialTopicChildFrag tmpFrag = HomeSpecialTopicFrag.fragmentsMap.get(tmpBean.getValue());
						
						// Reuses the Bundle created a few lines earlier, so typeId stays in it
						// alongside pageIndex, totalPage and stBean.
						Bundle bundle = tmpFrag.getArguments();
						bundle.putInt("pageIndex", pageIndex);
						bundle.putInt("totalPage", totalPage);
						
						 SpecialTopicBean stBean = new SpecialTopicBean(advList, HomeSpecialTopicFrag.titleList);
						 bundle.putSerializable("stBean", stBean);
						 
						 tmpFrag.setArguments(bundle);
						 HomeSpecialTopicFrag.fragmentsMap.put(tmpBean.getValue(), tmpFrag);
					}
				}
			}
			
			// Every cached fragment in titleList has its listener set or cleared on each call, so
			// if titleList is reordered, the listener moves to whichever fragment comes first.
			if (i == 0) {
				HomeSpecialTopicFrag.fragmentsMap.get(tmpBean.getValue()).setIRefreshTabListener(refreshTabListener);
			}else {
				HomeSpecialTopicFrag.fragmentsMap.get(tmpBean.getValue()).setIRefreshTabListener(null);
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public HomeSpecialTopicChildFrag getItem(int index) {
		// Returns the cached fragment instead of creating one, so it returns null for a value that
		// refreshFragment has not yet added to fragmentsMap.
		return HomeSpecialTopicFrag.fragmentsMap.get(HomeSpecialTopicFrag.titleList.get(index).getValue());
	}

	@Override
	public int getCount() {
		return HomeSpecialTopicFrag.titleList == null ? 0 : HomeSpecialTopicFrag.titleList.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return HomeSpecialTopicFrag.titleList.get(position).getLabel();
	}

}
