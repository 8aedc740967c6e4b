/*
 * Shows the host activity's clean-goods list and opens the product detail page for a tapped row.
 * Page timing and a tap count go to analytics. The fragment keeps no data of its own: the list is
 * read once from the host when the view is built and is never reloaded here.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.adapter.CleanListAdapter;
import com.MIRIVO.sphhd.bean.ServiceListBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商品列表 清洗fragment
 */
public class CleanFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View view;

    private ListView listView;
    private CleanListAdapter adapter;
    private List<ServiceListBean.GoodsInfo> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.viewpager1_clean, null);
        findView();
        init();
        return view;
    }

    public void findView() {
        listView = (ListView) view.findViewById(R.id.cleanlist_1);
    }

    public void init() {
        listView.setOnItemClickListener(this);
        // The host must be a WareListAct or this cast throws. The adapter and onItemClick share
        // this one list reference, so a click position indexes the same rows that are shown.
        list = ((WareListAct) getActivity()).getCleanList();
        adapter = new CleanListAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        MobclickAgent.onEvent(getActivity(), "maintain_total_count");
        // Position is used directly on the shared list, so the goods id sent under key_product_id
        // belongs to the tapped row.
        startActivity(new Intent(getActivity(), WareDetailActivity.class).putExtra(
                "key_product_id", list.get(position).getGoodsId()));
        getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the page time is counted only while the fragment is
        // resumed.
        MobclickAgent.onPageStart("清洗列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("清洗列表页");
    }
}
