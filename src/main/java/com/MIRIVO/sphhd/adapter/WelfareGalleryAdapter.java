/*
 * Binds a list of GoodsInfoBean items to rows built from the item_welfare layout, showing
 * thumbnail, brand, name, sale price, corner-tag icons and a charity amount whose wording depends
 * on the item's state. The constructor builds two LayoutParams once, and getView reuses them: one
 * for each row's image frame and one for each tag icon. getCount and getView both read the current
 * goodsList, so new data must arrive through onRefresh for the view to redraw. Tapping a row's
 * thumbnail opens SecondHandWareDetailAct for that item.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WelfareGalleryAdapter extends FatherBaseAdapter {

	private Context context;
	private List<GoodsInfoBean> goodsList;
	/**
	 * Sizing shared by every corner-tag icon: a 40dp square, set on each icon view created in
	 * getView.
	 */
	private FrameLayout.LayoutParams flp;
	private LinearLayout.LayoutParams llp;

	public WelfareGalleryAdapter(List<GoodsInfoBean> goodsList, Context ctx) {
		this.goodsList = goodsList;
		this.context = ctx;

		if (flp == null){
			flp = new FrameLayout.LayoutParams(Util.dip2px(ctx, 40), Util.dip2px(ctx, 40));
		}
		
		if (llp == null){
			// Side = Util.getwidth(ctx) * 380 / 750 in integer math; for a value of 1080 that is
			// 410400 / 750 = 547 pixels, so the square frame scales with that width.
			llp = new LinearLayout.LayoutParams(Util.getwidth(ctx)*380/750, Util.getwidth(ctx)*380/750);
			llp.setMargins(Util.dip2px(ctx, 10), Util.dip2px(ctx, 10), Util.dip2px(ctx, 10), 0);
		}
	}

	/**
	 * Replaces the list reference rather than copying into it, then notifies observers so getView
	 * runs again against the new list.
	 */
	public void onRefresh(List<GoodsInfoBean> mList) {
		this.goodsList = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show before data arrives; getItem has no such
		// guard.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_welfare, null);
			holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_welfare_brandNameTv);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.item_welfare_img);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_welfare_goodNameTv);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.item_welfare_goodsPriceTv);
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_welfare_head_img);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_welfare_priceTv);
			holder.welfareLayout = (LinearLayout) convertView.findViewById(R.id.item_welfare_welfareLayout);
			holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.item_welfare_imgLayout);
			holder.soldStateTv = (TextView) convertView.findViewById(R.id.item_welfare_SoldStateTv);
			holder.imgLayout.setLayoutParams(llp);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}

		// Both images are requested on every bind; the head image URL comes from preferences and
		// is the same for every row.
		ImageLoader.getInstance().displayImage(goodsList.get(position).getGoodsThumb(), holder.goodsImg);
		ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(context), holder.headImg);

		holder.brandNameTv.setText(goodsList.get(position).getBrandName());
		holder.goodsNameTv.setText(goodsList.get(position).getGoodsName());
		holder.goodsPriceTv.setText("¥"+goodsList.get(position).getSalePrice());
		// The layout is cleared and icons are appended on each bind, so a recycled row shows only
		// this item's icons. A null tag list throws here.
		holder.welfareLayout.removeAllViews();
		for (String imgUrl : goodsList.get(position).getCornerTags()) {
			ImageView imgView = new ImageView(context);
			ImageLoader.getInstance().displayImage(imgUrl, imgView);
			imgView.setBackground(null);
			imgView.setLayoutParams(flp);
			holder.welfareLayout.addView(imgView);
		}

		// A new listener is set on each bind; it reads goodsList at click time, so after onRefresh
		// the tapped position resolves against the newer list.
		holder.goodsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", goodsList.get(position).getGoodsId());
				context.startActivity(intent);
			}
		});

		// Both branches set the label's visibility and the price text, so a recycled row does not
		// keep the previous item's label or text; only state DONATED (100) gets the donated
		// wording, and SOLD and DRAWN fall to the in-progress wording.
		if (goodsList.get(position).getState() == GoodsInfoBean.DONATED) {
            holder.soldStateTv.setText("已捐赠");
            holder.soldStateTv.setVisibility(View.VISIBLE);
			holder.priceTv.setText("公益助力已捐赠: ¥" + goodsList.get(position).getCommonwealMoney());
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
            // between states.
            holder.soldStateTv.setVisibility(View.INVISIBLE);
            holder.priceTv.setText("公益助力进行中: ¥" + goodsList.get(position).getCommonwealMoney());
        }

		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		TextView goodsNameTv;
		ImageView goodsImg;
		TextView goodsPriceTv;
		TextView brandNameTv;
		ImageView headImg;
		TextView priceTv;
		LinearLayout welfareLayout;
		FrameLayout imgLayout;
		TextView soldStateTv;
	}
	
}
