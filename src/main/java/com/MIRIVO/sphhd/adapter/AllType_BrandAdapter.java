/*
 * Feeds a list view with brand rows in three layouts, chosen from each bean's type string: a
 * recommendation banner over a strip of series cells, a two-image grid row, and an alphabetised
 * brand row with a follow button. getView inflates and sizes a row's views once, keeps them in a
 * ViewHolder stored as the view's tag, then binds the item on every call. Image clicks turn the
 * item's URL into an Intent through AdsUtil and start it when one comes back. The follow button
 * goes through handleFocus, which needs a login and a network connection, sends the request, flips
 * the bean's flag locally and broadcasts the change.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.SeriesBean;
import com.MIRIVO.sphhd.bean.TypeBrandBean;
import com.MIRIVO.sphhd.bean.TypeBrand_FocusBean;
import com.MIRIVO.sphhd.bean.TypeBrand_RecommandBean;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;

public class AllType_BrandAdapter extends FatherBaseAdapter {

	/**
	 * Backing rows; when null, getCount reports zero. getItem assumes a non-null list and a
	 * position in range.
	 */
	private ArrayList<TypeBrandBean> typeBrandList;

	public AllType_BrandAdapter(ArrayList<TypeBrandBean> typeBrandList) {
		this.typeBrandList = typeBrandList;
	}

	@Override
	public int getCount() {
		if (typeBrandList != null) {
			return typeBrandList.size();
		}
		return 0;
	}

	/**
	 * A null or empty list is ignored, so the adapter keeps showing the previous rows instead of
	 * clearing them.
	 */
	public void refreshData(ArrayList<TypeBrandBean> typeBrandList) {
		if (typeBrandList != null && typeBrandList.size() > 0) {
			this.typeBrandList = typeBrandList;
			notifyDataSetChanged();
		}
	}

	@Override
	public TypeBrandBean getItem(int position) {
		return typeBrandList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		String typeId = getItem(position).getType();
		// Type "1" maps to 0 (recommendation), "2" to 1 (grid), and any other value, e.g. "3", to
		// 2 (follow row); results must stay within 0..2 because getViewTypeCount reports 3.
		int type = typeId.equals("1") ? 0 : typeId.equals("2") ? 1 : 2;
		return type;
	}

	private View createViewByType(ViewGroup root, int type) {
		LayoutInflater inflater = LayoutInflater.from(root.getContext());
		View view;
		switch (type) {
		case 0:
			//推荐
			view = inflater.inflate(R.layout.item_all_type_recommand, root, false);
			break;
		case 1:
			//宫格的样式
			view = inflater.inflate(R.layout.item_all_type, root, false);
			break;
		default:
			view = inflater.inflate(R.layout.item_all_type_focus, root, false);
			break;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, since ListView keeps one recycle pool
		// per type and rejects types at or above this count.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup root) {
		ViewHolder holder;
		// A recycled convertView comes from the pool of this position's type, so the holder in its
		// tag has the fields for the same layout.
		if (convertView == null) {
			convertView = createViewByType(root, getItemViewType(position));
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				holder.titleIv = (ImageView) convertView.findViewById(R.id.item_all_type_recommand_titleIv);
				LayoutParams titleParams = (LayoutParams) holder.titleIv.getLayoutParams();
				// The banner is one third of the screen width tall, e.g. 360 px on a 1080 px-wide
				// screen.
				titleParams.height = Util.getwidth(root.getContext()) / 3;
				holder.titleIv.setLayoutParams(titleParams);
				holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.item_all_type_recommand_container);
			} else if (getItemViewType(position) == 1) {
				holder.leftIv = (ImageView) convertView.findViewById(R.id.item_all_type_leftIv);
				holder.rightIv = (ImageView) convertView.findViewById(R.id.item_all_type_rightIv);
				LayoutParams leftLp = (LayoutParams) holder.leftIv.getLayoutParams();
				leftLp.bottomMargin = Util.dip2px(root.getContext(), 10);
				// Each grid image gets half of the screen width minus a 10 dp gap, with a
				// width-to-height ratio of 1.86; e.g. width 1080 px and 10 dp = 30 px gives (1080
				// - 30) / 2 / 1.86 ≈ 282 px.
				int height = (int) ((Util.getwidth(root.getContext()) - Util.dip2px(root.getContext(), 10) * 1.0) / 2 / 1.86f);
				leftLp.height = height;
				holder.leftIv.setLayoutParams(leftLp);

				LayoutParams rightLp = (LayoutParams) holder.rightIv.getLayoutParams();
				rightLp.bottomMargin = Util.dip2px(root.getContext(), 10);
				rightLp.height = height;
				holder.rightIv.setLayoutParams(rightLp);
			} else {
				holder.topView = convertView.findViewById(R.id.item_all_type_focus_topView);
				holder.sortLetterTv = (TextView) convertView.findViewById(R.id.item_all_type_focus_sortletterTv);
				holder.lineView = convertView.findViewById(R.id.item_all_type_focus_line);
				holder.brandIconIv = (ImageView) convertView.findViewById(R.id.item_all_type_focus_iconIv);
				holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_all_type_focus_brandNameTv);
				holder.focusBtn = (LinearLayout) convertView.findViewById(R.id.item_all_type_focus_focusBtn);
				holder.focusIconIv = (ImageView) convertView.findViewById(R.id.item_all_type_focus_focusIconIv);
				holder.focusStateTv = (TextView) convertView.findViewById(R.id.item_all_type_focus_focusStateTv);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 0) {
			// Rows of type 0 must be TypeBrand_RecommandBean instances, or this cast throws.
			final TypeBrand_RecommandBean tbrBean = (TypeBrand_RecommandBean) getItem(position);
			imageLoader.displayImage(tbrBean.getImgUrl(), holder.titleIv, options);
			holder.titleIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A null protocol URL is passed on as a null Uri; when AdsUtil returns no
					// Intent, the click does nothing.
					Intent intent = AdsUtil.go2NextAct(root.getContext(), tbrBean.getProtocalUrl() == null ? null : Uri.parse(tbrBean.getProtocalUrl()));
					if (intent != null) {
						root.getContext().startActivity(intent);
					}
				}
			});
			// The recycled container may still hold the cells of the row it showed before, so it
			// is emptied before this item's series are added.
			holder.containerLayout.removeAllViews();
			ArrayList<SeriesBean> seriesList = tbrBean.getSeriesList();
			for (int i = 0; i < seriesList.size(); i++) {
				final SeriesBean seriesBean = seriesList.get(i);
				View view;
				// Each series cell is inflated once and cached on its bean, then re-added on later
				// binds. A cached cell may still sit in another row's container, so it is
				// detached from any parent first; addView of a view that still has a parent throws.
				if (seriesBean.getSeriesView() == null) {
					view = LayoutInflater.from(root.getContext()).inflate(R.layout.item_all_type_recommand_cell, null);
					ImageView iv = (ImageView) view.findViewById(R.id.item_all_type_recommand_cell_picIv);
					TextView tv = (TextView) view.findViewById(R.id.item_all_type_recommand_cell_titleTv);
					imageLoader.displayImage(seriesBean.getPicUrl(), iv, options);
					tv.setText(seriesBean.getTitle());
					iv.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = AdsUtil.go2NextAct(root.getContext(), seriesBean.getLinkUrl() == null ? null : Uri.parse(seriesBean.getLinkUrl()));
							if (intent != null) {
								root.getContext().startActivity(intent);
							}
						}
					});
					seriesBean.setSeriesView(view);
				} else {
					view = seriesBean.getSeriesView();
				}
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				holder.containerLayout.addView(view);
			}
		} else if (getItemViewType(position) == 1) {
			final TypeBrandBean tbBean = getItem(position);
			imageLoader.displayImage(tbBean.getImgUrl(), holder.leftIv, options);
			holder.leftIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = AdsUtil.go2NextAct(root.getContext(), tbBean.getProtocalUrl() == null ? null : Uri.parse(tbBean.getProtocalUrl()));
					if (intent != null) {
						root.getContext().startActivity(intent);
					}
				}
			});
			// The right image is bound only when a right URL is present; otherwise the recycled
			// view's image and listener are cleared.
			if (tbBean.getRightImgUrl() != null && !tbBean.getRightImgUrl().equals("")) {
				imageLoader.displayImage(tbBean.getRightImgUrl(), holder.rightIv, options);
				holder.rightIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = AdsUtil.go2NextAct(root.getContext(), tbBean.getRightProtocalUrl() == null ? null : Uri.parse(tbBean.getRightProtocalUrl()));
						if (intent != null) {
							root.getContext().startActivity(intent);
						}
					}
				});
			} else {
				// Clearing the drawable and listener keeps a recycled row from showing or opening
				// the previous item's right image.
				holder.rightIv.setImageDrawable(null);
				holder.rightIv.setOnClickListener(null);
			}
		} else {
			// Rows of type 2 must be TypeBrand_FocusBean instances, or this cast throws.
			final TypeBrand_FocusBean tbfBean = (TypeBrand_FocusBean) getItem(position);
			// The top view is hidden by default and shown only for the letter "a" in either case,
			// so it appears above the first letter section alone.
			holder.topView.setVisibility(View.GONE);
			// A non-empty sort letter marks the first brand of a letter group, and the letter
			// header takes the place of the divider line; rows without a letter show only the
			// line.
			if (tbfBean.getSortLetter() != null && !tbfBean.getSortLetter().equals("")) {
				if (tbfBean.getSortLetter().equalsIgnoreCase("a")) {
					holder.topView.setVisibility(View.VISIBLE);
				}
				holder.sortLetterTv.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
				holder.sortLetterTv.setText(tbfBean.getSortLetter());
			} else {
				holder.sortLetterTv.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(tbfBean.getImgUrl(), holder.brandIconIv, options);
			holder.brandNameTv.setText(tbfBean.getBrandTitle());
			// The button mirrors the bean's follow flag: filled red with white "已关注" when
			// followed, outlined with red "关注" otherwise. handleFocus applies the same styling
			// after a toggle, so both places must change together.
			if (CommonUtils.isFocus(tbfBean.getIsFocus())) {
				holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
				holder.focusStateTv.setText("已关注");
				holder.focusStateTv.setTextColor(Color.parseColor("#ffffff"));
				holder.focusBtn.setBackgroundResource(R.drawable.red_round);
			} else {
				holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
				holder.focusStateTv.setText("关注");
				holder.focusStateTv.setTextColor(Color.parseColor("#fc655e"));
				holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
			}
			// The holder is copied into a final local so the click listener can restyle this row's
			// button after the tap.
			final ViewHolder holder1 = holder;
			holder.focusBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleFocus(holder1, root.getContext(), tbfBean);
				}
			});
		}
		return convertView;
	}

	/**
	 * When not logged in, this opens LoginActivity and changes nothing; when offline, it shows the
	 * network error toast. Otherwise the request URL is picked from the state before the toggle.
	 * The bean's flag is flipped right after the call without checking any response, so the row
	 * updates at once.
	 */
	private void handleFocus(ViewHolder holder, Context context, TypeBrand_FocusBean bean) {
		if (!PreferenceUtils.isLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
		} else if (CommonUtils.isNetWorkConnected(context)) {
			NetControllerV171 nc = new NetControllerV171();
			String[] keys = nc.getStrArr("brandId");
			String[] values = nc.getStrArr(bean.getBrandId());
			String url = CommonUtils.isLike(bean.getIsFocus()) ? "brand/cancelAttention" : "brand/addAttention";
			nc.requestNet(true, url, keys, values, null, false, false, 0, null);

			// A followed brand becomes "0" and any other becomes "1"; the styling below reads this
			// new value.
			bean.setIsFocus(CommonUtils.isFocus(bean.getIsFocus()) ? "0" : "1");

			if (CommonUtils.isFocus(bean.getIsFocus())) {
				holder.focusBtn.setBackgroundResource(R.drawable.red_round);
				holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
				holder.focusStateTv.setText("已关注");
				holder.focusStateTv.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
				holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
				holder.focusStateTv.setText("关注");
				holder.focusStateTv.setTextColor(Color.parseColor("#fc655e"));
			}
			// Receivers of this action get the brand id and the new "0"/"1" state, so other
			// screens showing the same brand can follow the change.
			Intent intent = new Intent("com.MIRIVO.sphhd.action_focus");
			intent.putExtra("key_brand_id", bean.getBrandId());
			intent.putExtra("key_focus_state", bean.getIsFocus());
			context.sendBroadcast(intent);
		} else {
			SToast.showToast(R.string.net_err, context);
		}
	}

	/**
	 * Holds one row's views; only the fields for that row's layout are filled, and the rest stay
	 * null.
	 */
	class ViewHolder {
		ImageView titleIv;
		LinearLayout containerLayout;

		ImageView leftIv;
		ImageView rightIv;

		View topView;
		TextView sortLetterTv;
		View lineView;
		ImageView brandIconIv;
		TextView brandNameTv;
		LinearLayout focusBtn;
		ImageView focusIconIv;
		TextView focusStateTv;
	}
}
