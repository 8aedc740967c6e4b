/*
 * Lists completed orders page by page from "order/list" with orderState "6". Pull-down reloads
 * page 1 and pull-up appends the next page. getData starts a request. onNetResult only stores the
 * parsed bean or the error message. onNetComplete then merges the pages, refreshes the adapter,
 * shows the empty or error layout and picks the pull mode from the total page count. The static
 * OrderListAct.INSTANCE supplies orderType, the adapter and the dialog context. This fragment
 * publishes itself in the static INSTANCE until its view is destroyed.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.OrderDetailAct;
import com.MIRIVO.sphhd.OrderListAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.OrderListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.OrderListBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 已完成Frag
 */
public class DoneOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, OnNetResultListenerV170 {
    private View view; //当前Fragment布局
    public static DoneOrderFragment INSTANCE; //当前实例
    public PullToRefreshListView listView; // listView
    private RelativeLayout errLayout; // 网络错误的布局
    private ImageView errImg; // 网络错误的图片
    private TextView errText, toptext; // 网络错误的文字二级细节
    private OrderListAdapter adapter; //Adapter
    /**
     * Page number for the next request. Pull-down resets it to 1, and onNetComplete moves it
     * forward only while totalPage is larger.
     */
    private int listIndex = 1; // 第几页
    private OrderListBean bean; // orderListBean
    public boolean isCanloading = true; // 是否可以继续上拉加载，默认可以
    private boolean isSucc; // 是否请求网络成功
    private String errMsg; // 错误信息
    /**
     * Set by getData from the page number: page 1 replaces the rows, and any other page appends to
     * them.
     */
    private boolean upOrdown = false; // true，是上拉；false，是下拉
    /**
     * Rows gathered across pages. A page-1 result makes this the result list itself, so later
     * appends grow that same list.
     */
    private ArrayList<OrderListBean.OrderBean> tmpList = new ArrayList<OrderListBean.OrderBean>(); // 存放listView数据
    private NetControllerV171 mNetController; //requestNet()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_order_list_done, null);
        INSTANCE = this;
        if (mNetController == null) mNetController = new NetControllerV171();
        findView();
        init();
        return view;
    }

    public void findView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.frag_order_list_done_listview);
        errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
        errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
        errText = (TextView) view.findViewById(R.id.net_err_textview);
        toptext = (TextView) view.findViewById(R.id.net_err_toptext);
    }

    public void init() {
        listView.setOnRefreshListener(this);
        if (OrderListAct.INSTANCE != null) {
            adapter = new OrderListAdapter(mNetController, OrderListAct.INSTANCE, bean, listView);
            listView.setAdapter(adapter);
        }
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setRefreshing(true);
        errLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listView.setRefreshing(true);
            }
        });
    }

    /**
     * 加载数据
     *
     * @param pageIndex 页码
     */
    public void getData(int pageIndex) {
        // The loading dialog appears only when the list's own refresh indicator is idle, no dialog
        // is already showing and an OrderListAct exists.
        if (!listView.isRefreshing()
                && OrderListAct.INSTANCE != null
                && ViewUtils.getLoadingDialog() != null
                && (!ViewUtils.getLoadingDialog().isShowing())) {
            ViewUtils.showLoadingDialog(OrderListAct.INSTANCE, true);
        }
        if (pageIndex == 1) {
            upOrdown = false;
        } else {
            upOrdown = true;
        }
        listView.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);
        String[] keys = mNetController.getStrArr("orderState", "orderType", "pageIndex");
        // Unlike the guarded checks above, this line reads OrderListAct.INSTANCE unchecked, so it
        // must be non-null whenever a request is made.
        String[] values = mNetController.getStrArr("6", OrderListAct.INSTANCE.orderType + "", pageIndex + "");
        mNetController.requestNet(false, "order/list", keys, values, this, false, false, 0, null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        listIndex = 1;
        getData(listIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No increment here: onNetComplete already moved listIndex past the last loaded page.
        getData(listIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // 订单详情
        if (OrderListAct.INSTANCE != null) {
            Intent intent = new Intent(OrderListAct.INSTANCE, OrderDetailAct.class);
            // The list position is shifted back by one before indexing the result, so position 1
            // reads result index 0.
            intent.putExtra("orderId", bean.getResult().get(position - 1).getOrderId());
            intent.putExtra("type", bean.getResult().get(position - 1).getOrderType());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单页_已完成");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单页_已完成");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the pending request and clears the static INSTANCE, so it no longer refers to a
        // fragment whose view is gone.
        if (mNetController != null) mNetController.cancelTask();

        if (INSTANCE != null) {
            INSTANCE = null;
        }
        // adapter is only created when OrderListAct.INSTANCE existed in init.
        if (adapter != null) {
            adapter.dismissDialog();
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Only code 0 counts as success. The UI work waits for onNetComplete, which reads isSucc,
        // bean and errMsg.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            bean = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderListBean.class);
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        if (OrderListAct.INSTANCE != null) ViewUtils.dismissLoadingDialog(OrderListAct.INSTANCE);
        listView.onRefreshComplete();
        // isCanloading goes back to true only when the empty layout or the error layout is shown
        // below.
        isCanloading = false;
        if (isSucc && bean != null) {
            if (!upOrdown) {
                // Example: page 1 returns 10 rows, so tmpList is that list. Page 2 returns 10
                // more, which are appended, and the bean then carries all 20 rows into
                // adapter.Refresh.
                tmpList = bean.getResult();
            } else {
                tmpList.addAll(bean.getResult());
                bean.setResult(tmpList);
            }
            if (adapter != null) {
                adapter.Refresh(bean);
            }
            listView.setOnItemClickListener(this);
            // An empty result swaps the list for the "暂无订单" layout. The hint line depends on
            // OrderListAct's orderType, and 2 gets its own text.
            if (bean.getResult() != null && bean.getResult().size() == 0) {
                listView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                toptext.setVisibility(View.VISIBLE);
                errImg.setImageResource(R.drawable.siaieless1);
                toptext.setText("暂无订单");
                if (OrderListAct.INSTANCE.orderType == 2) {
                    errText.setText("喜欢的就赶紧拍下它啦！");
                } else {
                    errText.setText("快来下单，让您的宝贝再现光彩");
                }
                errLayout.setClickable(true);
                isCanloading = true;
            }
            // Example: totalPage 3. After page 1, listIndex becomes 2 and both directions are
            // allowed. After page 3 is loaded with listIndex 3, the check 3 > 3 fails and only
            // pull-down stays.
            if (bean.getTotalPage() > listIndex) {
                listIndex = listIndex + 1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        } else if (listIndex == 1) {
            listView.setVisibility(View.GONE);
            errLayout.setVisibility(View.VISIBLE);
            errImg.setVisibility(View.VISIBLE);
            errText.setVisibility(View.VISIBLE);
            errImg.setImageResource(R.drawable.siaieless1);
            toptext.setVisibility(View.GONE);
            errText.setText(errMsg);
            isCanloading = true;
            errLayout.setClickable(true);
        } else if (!(listIndex == 1)) {
            SToast.showToast(errMsg, getActivity());
        }
        // Reset so the next response starts from failure with no old message.
        isSucc = false;
        errMsg = null;
    }
}
