/*
 * Shows one special-topic category's ads, fetched from "specialTopic/advList" by pageIndex and
 * typeId, with a cache, pull-down reload and pull-up paging. Data can arrive preloaded through the
 * arguments or refresh(...). Otherwise init requests page 1 with the cache, and onLoadCache shows
 * cached ads first. onNetResult stores the parsed list and totalPage. onNetComplete then fills the
 * adapter and sets the pull mode and the next page. When a refresh-tab listener is set, pull-down
 * is handed to it and the parent's shared cache name is used.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.SpecialTopicAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.SpecialTopicBean;
import com.MIRIVO.sphhd.bean.SpecialTopicInfoBean;
import com.MIRIVO.sphhd.listener.IRefreshTabListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class HomeSpecialTopicChildFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170, AdapterView.OnItemClickListener {
	
	private NetControllerV171 mNetController;
	private PullToRefreshListView refreshLv;
	private SpecialTopicAdapter stAdapter;
	private RelativeLayout errLayout;
	private TextView errText;
	private ImageView errImg;
	private IRefreshTabListener refreshTabListener;
	
	private boolean isSuc = false; // 网络返回成功
	private String msg = null; // 网络返回错误
	private String typeId = "36";// 专题分类编号，从参数获取
	/**
	 * Page the next request asks for. It is advanced after a load while pages remain, so it runs
	 * one ahead of the last page shown.
	 */
	private int pageIndex = 1;
	private int totalPage = 1;
	private ArrayList<AdvBean> advList;
	private String SPECIAL_TOPIC_CACHE_NAME = null;
	private SpecialTopicBean stBean;
	/**
	 * Passed into requestNet and handed back to onNetComplete to tell a replacing pull-down from
	 * an appending pull-up.
	 */
	private final int FLAG_PULL_DOWN = 291;
	private final int FLAG_PULL_UP = 292;
	
	/**
	 * 设置刷新Tab的监听
	 * @param refreshTabListener
	 */
	public void setIRefreshTabListener(IRefreshTabListener refreshTabListener) {
		this.refreshTabListener = refreshTabListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_special_topic_child_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.home_special_topic_child_frag_lv);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);

		typeId = getArguments().getString("typeId");
		
		totalPage = getArguments().getInt("totalPage");
		pageIndex = getArguments().getInt("pageIndex");
		
		stBean = (SpecialTopicBean) getArguments().getSerializable("stBean");
		
		// setIRefreshTabListener must be called before the view is created for the shared name to
		// apply. Otherwise the name is built from typeId, so typeId 36 gives
		// special_topic_36_data.
		SPECIAL_TOPIC_CACHE_NAME = refreshTabListener != null ? HomeSpecialTopicFrag.SPECIAL_TOPIC_CACHE_NAME : "special_topic_" + typeId + "_data";
		init();
		return view;
	}
	
	private void init(){
		errImg.setImageResource(R.drawable.kb_special);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
		// The adapter starts from the current advList and is filled later through refreshData.
		stAdapter = new SpecialTopicAdapter(advList);
		refreshLv.setAdapter(stAdapter);
		refreshLv.setOnItemClickListener(this);
		
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		
		// Without preloaded data, page 1 is fetched using the cache. With preloaded data, the
		// pageIndex and totalPage from the arguments decide whether a pull-up asks for the next page,
		// as in refresh(...).
		if(stBean == null){
			pageIndex = 1;
			request(true, FLAG_PULL_DOWN);
		} else {
			advList = stBean.getAdvList();
			if(advList != null && advList.size() > 0){
				stAdapter.refreshData(advList);
			}
			if (pageIndex < totalPage) {
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
				pageIndex++;
			}
		}
	}
	
	private void request(boolean isNeedCache,int flag) {
		String[] keys = mNetController.getStrArr("pageIndex", "typeId");
		String[] values = mNetController.getStrArr(pageIndex + "", typeId);
		// flag goes in twice: as a boolean that is true only for pull-down, and as the tag
		// returned to onNetComplete.
		mNetController.requestNet(true, "specialTopic/advList", keys, values, this, isNeedCache, flag == FLAG_PULL_DOWN, flag, SPECIAL_TOPIC_CACHE_NAME);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no listener, pull-down resets to page 1 and requests without the cache. With a
		// listener, the parent reloads the whole tab instead.
		if(refreshTabListener == null) {
			pageIndex = 1;
			request(false, FLAG_PULL_DOWN);	
		} else {
			refreshTabListener.onRefreshTab();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses pageIndex as it stands, which is already past the last loaded page.
		request(false, FLAG_PULL_UP);
	}
	
	@Override
	public void onLoadCache(Object obj) {
		if(obj != null){
			SpecialTopicBean stBean = (SpecialTopicBean) obj;
			advList = stBean.getAdvList();
			// Cached ads are shown until the network answers. An empty or missing cache cancels the
			// task and restarts the refresh.
			if(advList != null && advList.size() > 0){
				stAdapter.refreshData(advList);
				refreshLv.setAdapter(stAdapter);
			} else {
				mNetController.cancelTask();
				refreshLv.setRefreshing(true);
			}
		} else {
			mNetController.cancelTask();
			refreshLv.setRefreshing(true);
		}
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only stores results. totalPage changes only when the response has an adv-list part, and
		// advList only when that part has a result, so a reply missing them keeps the previous
		// values.
		if (baseBean.getCode() == 0) {
			isSuc = true;
			SpecialTopicInfoBean stiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SpecialTopicInfoBean.class);
			if(stiBean != null && stiBean.getAdvList() != null){
				totalPage = stiBean.getAdvList().getTotalPage();
				if (stiBean.getAdvList().getResult() != null) {
					advList = stiBean.getAdvList().getResult();
				}
			}
		} else {
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if (isSuc) {
            errLayout.setVisibility(View.GONE);
			// Only a successful, non-empty list is cached, wrapped in a SpecialTopicBean with a
			// null second argument.
			if (isNeedSaveCache && advList != null && advList.size() > 0) {
				SpecialTopicBean stBean = new SpecialTopicBean(advList, null);
				mNetController.saveCacheData(stBean);
			}
			switch (flag) {
			case FLAG_PULL_DOWN:
				// Pull-down replaces the adapter contents. An empty list shows "暂无专题", and tapping
				// it hides the layout and restarts the refresh indicator.
				if (advList != null){
					stAdapter.refreshData(advList);
					if(advList.size() <= 0){
						errLayout.setVisibility(View.VISIBLE);
						errText.setVisibility(View.VISIBLE);
						errImg.setVisibility(View.VISIBLE);
						errText.setText("暂无专题");
	                    errLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								errLayout.setVisibility(View.GONE);
								refreshLv.setRefreshing(true);
							}
						});
					}
				}
				break;
			case FLAG_PULL_UP:
				if (advList != null) stAdapter.loadMoreData(advList);
				break;
			default:
				break;
			}
		} else {
			SToast.showToast(msg, getActivity());
		}
		// 加载更多控制: a failed pull-up keeps its page for the next pull-up.
		if (pageIndex >= totalPage) {
			refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		} else {
			refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
			if (isSuc || flag != FLAG_PULL_UP) {
				pageIndex++;
			}
		}
		// Cleared so the next response starts from failure with no old message.
		msg = null;
		isSuc = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String linkUrl = ((AdvBean) ((Adapter) parent.getAdapter()).getItem(position)).getLinkUrl();
		Intent intent = AdsUtil.go2NextAct(getActivity(), linkUrl == null ? null : Uri.parse(linkUrl));
		if (intent != null) {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}
	
	/**
	 * Replaces paging state and ads with the parent's data, and stBean must be non-null. Before
	 * the view exists only the fields change, and onCreateView then reloads them from the
	 * arguments.
	 */
	public void refresh(int totalPage, int pageIndex, String typeId, SpecialTopicBean stBean){
		this.totalPage = totalPage;
		this.pageIndex = pageIndex;
		this.typeId = typeId;
		this.stBean = stBean;
		advList = stBean.getAdvList();
		if(refreshLv != null){
			refreshLv.onRefreshComplete();
			if (advList != null){
				stAdapter.refreshData(advList);
				if(advList.size() <= 0){
					errLayout.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setText("暂无专题");
                    errLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							errLayout.setVisibility(View.GONE);
							refreshLv.setRefreshing(true);
						}
					});
				}
			}
			// Same rule as onNetComplete: the mode opens both ways and pageIndex moves one ahead
			// only while it is below totalPage.
			if (pageIndex >= totalPage) {
				refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
				this.pageIndex++;
			}
		}
	}
	
	/**
	 * Only stops the refresh indicator. The data stays as it is.
	 */
	public void refresh() {
		if(refreshLv != null){
			refreshLv.onRefreshComplete();
		}
	}
	
	/**
	 * Forwards onScroll unchanged to PauseOnScrollListener, which pauses the given ImageLoader
	 * during scrolling or flinging as its two flags allow.
	 */
	class MyScrollListener extends PauseOnScrollListener {
		public MyScrollListener(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
