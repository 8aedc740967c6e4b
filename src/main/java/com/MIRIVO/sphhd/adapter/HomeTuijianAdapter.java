/*
 * Builds the home page's recommendation carousel, where each page of an endless pager shows three
 * consecutive items from the list, wrapping around its end. A page's inflated view is its own key,
 * so pages are added in instantiateItem and removed in destroyItem. reRresh swaps in a new list
 * and sets a flag that getItemPosition reads, so every page is rebuilt only when the item count
 * changes. Each of the three slots gets an ItemOnClickListener bound to its item and list index; a
 * click logs an analytics event and an upload, then picks and starts an activity by the item's
 * advert type.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.ReleaseSecondHandAct;
import com.MIRIVO.sphhd.ScanNetPicAct;
import com.MIRIVO.sphhd.SecondBrandListAct2;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.WebViewAct;
import com.MIRIVO.sphhd.WebViewClientAct;
import com.MIRIVO.sphhd.bean.HomeListHeadBean;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeTuijianAdapter extends FatherPagerAdapter {

	/** 首页数据源 */
	private List<HomeListHeadBean> list;
	/** 上下文环境 */
	private Context context;
	/** 是否正在刷新数据，如数据长度有变化，则重新加载item布局 */
	private boolean isRefreshing;

	public HomeTuijianAdapter(List<HomeListHeadBean> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty or null list yields zero pages; otherwise the page count is Integer.MAX_VALUE
		// so the user can keep swiping, and instantiateItem folds every position back onto the
		// list with a modulo.
		return list == null || list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * Must be called with a non-null list and after construction with a non-null list, since both
	 * sizes are read. Comparing sizes decides whether the pager has to throw away its current
	 * pages: same size keeps them, a different size rebuilds them all.
	 */
	public void reRresh(List<HomeListHeadBean> list) {
		if (this.list.size() != list.size()) {
			isRefreshing = true;
		} else {
			isRefreshing = false;
		}
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page after
		// notifyDataSetChanged; otherwise the parent class decides.
		return isRefreshing ? POSITION_NONE : super.getItemPosition(object);
	}

	/** 初始化一页数据 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Stays null and is returned as such when the list is empty, so nothing is added to the
		// container.
		View convertView = null;
		// Builds a fresh view for every page rather than reusing one; the holder is only a local
		// grouping of lookups and is not stored on the view.
		if (getCount() != 0) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_list_head_tuijian_viewpager_item, null);
			ViewHolder holder = new ViewHolder();
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item1);
			holder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item2);
			holder.layout3 = (RelativeLayout) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item3);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item1_img);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item2_img);
			holder.img3 = (ImageView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item3_img);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item1_price);
			holder.price2 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item2_price);
			holder.price3 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item3_price);
			holder.title1 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item1_title);
			holder.title2 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item2_title);
			holder.title3 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item3_title);
			holder.isSaled1 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item1_isSaled);
			holder.isSaled2 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item2_isSaled);
			holder.isSaled3 = (TextView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item3_isSaled);
			holder.isShandian1 = (ImageView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item1_isShandian);
			holder.isShandian2 = (ImageView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item2_isShandian);
			holder.isShandian3 = (ImageView) convertView
					.findViewById(R.id.home_list_head_tuijian_viewpager_item3_isShandian);

			// Page p shows items 3p, 3p+1 and 3p+2 modulo the list size. With 5 items, page 0
			// shows indices 0, 1, 2 and page 2 shows 6%5=1, 7%5=2, 8%5=3. Lists shorter than three
			// repeat items within one page. The image is loaded and its URL stored under
			// home_imageview_tag1 only when the Util check on the view and URL passes.
			if (Util.getTagWithImageView(holder.img1,
					list.get((position * 3) % list.size()).getImageurl())) {
				ImageLoader.getInstance().displayImage(
						list.get((position * 3) % list.size()).getImageurl(),
						holder.img1, options);
				holder.img1.setTag(R.id.home_imageview_tag1,
						list.get((position * 3) % list.size()).getImageurl());
			}
			if (Util.getTagWithImageView(holder.img2, list
					.get((position * 3 + 1) % list.size()).getImageurl())) {
				ImageLoader
						.getInstance()
						.displayImage(
								list.get((position * 3 + 1) % list.size())
										.getImageurl(), holder.img2, options);
				holder.img2.setTag(R.id.home_imageview_tag1,
						list.get((position * 3 + 1) % list.size()).getImageurl());
			}

			if (Util.getTagWithImageView(holder.img3, list.get((position * 3 + 2) % list.size()).getImageurl())) {
				ImageLoader
						.getInstance()
						.displayImage(
								list.get((position * 3 + 2) % list.size())
										.getImageurl(), holder.img3, options);
				holder.img3.setTag(R.id.home_imageview_tag1,
						list.get((position * 3 + 2) % list.size()).getImageurl());
			}
			holder.title1.setText(list.get((position * 3) % list.size())
					.getProductBrand());
			holder.title2.setText(list.get((position * 3 + 1) % list.size())
					.getProductBrand());
			holder.title3.setText(list.get((position * 3 + 2) % list.size())
					.getProductBrand());
			// The price text is set first because state "08" below overwrites it with a fixed
			// label.
			holder.price1.setText("¥"
					+ list.get((position * 3) % list.size()).getProductPrice());
			holder.price2.setText("¥"
					+ list.get((position * 3 + 1) % list.size())
							.getProductPrice());
			holder.price3.setText("¥"
					+ list.get((position * 3 + 2) % list.size())
							.getProductPrice());

			// The state ID picks one of three looks per slot: "08" shows the isSaled text and
			// replaces the price, "10" shows the isShandian icon, and any other value, including
			// null, hides both. Each branch sets both views explicitly so no earlier visibility
			// carries over.
			if ("08".equals(list.get((position * 3) % list.size())
					.getProductStateID())) {
				holder.isSaled1.setVisibility(View.VISIBLE);
				holder.isShandian1.setVisibility(View.GONE);
				holder.price1.setText("售罄");
			} else if ("10".equals(list.get((position * 3) % list.size())
					.getProductStateID())) {
				holder.isSaled1.setVisibility(View.GONE);
				holder.isShandian1.setVisibility(View.VISIBLE);
			} else {
				holder.isSaled1.setVisibility(View.GONE);
				holder.isShandian1.setVisibility(View.GONE);
			}

			if ("08".equals(list.get((position * 3 + 1) % list.size())
					.getProductStateID())) {
				holder.isSaled2.setVisibility(View.VISIBLE);
				holder.isShandian2.setVisibility(View.GONE);
				holder.price2.setText("售罄");
			} else if ("10".equals(list.get((position * 3 + 1) % list.size())
					.getProductStateID())) {
				holder.isSaled2.setVisibility(View.GONE);
				holder.isShandian2.setVisibility(View.VISIBLE);
			} else {
				holder.isSaled2.setVisibility(View.GONE);
				holder.isShandian2.setVisibility(View.GONE);
			}

			if ("08".equals(list.get((position * 3 + 2) % list.size())
					.getProductStateID())) {
				holder.isSaled3.setVisibility(View.VISIBLE);
				holder.isShandian3.setVisibility(View.GONE);
				holder.price3.setText("售罄");
			} else if ("10".equals(list.get((position * 3 + 2) % list.size())
					.getProductStateID())) {
				holder.isSaled3.setVisibility(View.GONE);
				holder.isShandian3.setVisibility(View.VISIBLE);
			} else {
				holder.isSaled3.setVisibility(View.GONE);
				holder.isShandian3.setVisibility(View.GONE);
			}
			// Applied to all three images with the screen width from Util.getwidth, so each page's
			// images are sized the same way.
			Util.setRelativeHeight(holder.img1, 150, -1, Util.getwidth(context),
					0, 0, 0, 0);
			Util.setRelativeHeight(holder.img2, 150, -1, Util.getwidth(context),
					0, 0, 0, 0);
			Util.setRelativeHeight(holder.img3, 150, -1, Util.getwidth(context),
					0, 0, 0, 0);
			// Each listener receives the item object and its list index at the moment the page is
			// built. A page created before reRresh therefore still opens its old item until the
			// pager rebuilds it.
			holder.layout1
					.setOnClickListener(new ItemOnClickListener(list
							.get((position * 3) % list.size()), Position.LEFT,
							(position * 3) % list.size()));
			holder.layout2
					.setOnClickListener(new ItemOnClickListener(list
							.get((position * 3 + 1) % list.size()),
							Position.MIDDLE, (position * 3 + 1) % list.size()));
			holder.layout3
					.setOnClickListener(new ItemOnClickListener(list
							.get((position * 3 + 2) % list.size()),
							Position.RIGHT, (position * 3 + 2) % list.size()));
			container.addView(convertView);
		}
		return convertView;
	}

	/**
	 * Tells onClick which analytics event to send; it does not change where the click leads.
	 */
	enum Position {
		LEFT, RIGHT, MIDDLE
	}

	/** 单个item点击事件 */
	class ItemOnClickListener implements View.OnClickListener {
		private HomeListHeadBean bean;
		private Position position;
		private int positionAtList;

		/**
		 * positionAtList is the item's index in the list, not the pager page, so it becomes the
		 * browse entry suffix.
		 */
		public ItemOnClickListener(HomeListHeadBean bean, Position postion, int positionAtList) {
			this.bean = bean;
			this.position = postion;
			this.positionAtList = positionAtList;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case LEFT:
				MobclickAgent.onEvent(context, "tuijian_left");
				break;
			case MIDDLE:
				MobclickAgent.onEvent(context, "tuijian_middle");
				break;
			case RIGHT:
				MobclickAgent.onEvent(context, "tuijian_right");
				break;
			}
			// The entry ID joins "home3_" with the list index; for index 4 it is "home3_4".
			toNextAct(bean, "home3_" + positionAtList);
		}

		/**
		 * A null bean skips both the upload and navigation. Every non-null bean is uploaded before
		 * any activity starts. Advert types the chain does not match leave the intent null, so
		 * nothing opens.
		 */
		private void toNextAct(HomeListHeadBean bean, String BrowseEntryID) {
			Intent itent = null;
			if (bean != null) {
				// Type "0002" with a null or empty home description is reported with a fixed label
				// instead of the empty description; all other cases send the description as it is.
				if ("0002".equals(bean.getAdvertType())
						&& (bean.getHomeDescription() == null || ""
								.equals(bean.getHomeDescription()))) {
					//统计首页点击率
					GuestUtil.getInstance().uploadHistory(BrowseEntryID, "1",
							bean.getAdvertID(), "商品详情");
				} else {
					GuestUtil.getInstance().uploadHistory(BrowseEntryID, "1",
							bean.getAdvertID(), bean.getHomeDescription());
				}

				// Intents are built against MainActivity.INSTANCE but started through context, and
				// the final block casts context to Activity, so this adapter must be given an
				// Activity.
				if ("0001".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							WareDetailActivity.class);
					itent.putExtra("parameters", bean.getParameter());
					itent.putExtra("from", 0);
				} else if ("0002".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							SecondHandWareDetailAct.class);
					itent.putExtra("parameters", bean.getParameter());
					itent.putExtra("from", 0);
				} else if ("0003".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							WareListAct.class);
					itent.putExtra("parameters", bean.getParameter());
				} else if ("0004".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							SecondBrandListAct2.class);
					itent.putExtra("parameters", bean.getParameter());
					itent.putExtra("HomeDescription",
							bean.getHomeDescription());
					itent.putExtra("key_BrowseEntryID", BrowseEntryID);
					itent.putExtra("key_advertID", bean.getAdvertID());
				} else if ("0005".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							SecondBrandListAct2.class);
					itent.putExtra("parameters", bean.getParameter());
				} else if ("0006".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE, WebViewAct.class);
					itent.putExtra("key_title", bean.getHomeDescription());
					itent.putExtra("key_url", bean.getParameter());// 广告内容
					itent.putExtra("shareUrl", bean.getShareUrl()); // 分享链接
					itent.putExtra("shareImg", bean.getImageurl());// 分享图片
					itent.putExtra("key_advertID", bean.getAdvertID());
				} else if ("0007".equals(bean.getAdvertType())) {
					// 无跳转
				} else if ("0008".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							ScanNetPicAct.class);
					itent.putExtra("showTitle", false);
					// The image viewer receives a one-element list holding the same image URL that
					// the slot shows.
					ArrayList<String> list = new ArrayList<String>();
					list.add(bean.getImageurl());
					itent.putStringArrayListExtra("KEY_IMGLIST", list);
				} else if ("0009".equals(bean.getAdvertType())) {
					// Type "0009" starts its activity here with its own opening animation and then
					// clears the intent so the common start at the end does not launch a second
					// activity. Logged-in users go to the release screen, others go to login.
					boolean isLogin = PreferenceUtils
							.isLogin(MainActivity.INSTANCE);
					if (isLogin) {
						itent = new Intent(MainActivity.INSTANCE,
								ReleaseSecondHandAct.class);
						context.startActivity(itent);
						MainActivity.INSTANCE.overridePendingTransition(
								R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
						itent = null;
					} else {
						itent = new Intent(MainActivity.INSTANCE,
								LoginActivity.class);
						context.startActivity(itent);
						((Activity) context).overridePendingTransition(
								R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
						itent = null;
					}
				} else if ("1001".equals(bean.getAdvertType())) {
					itent = new Intent(MainActivity.INSTANCE,
							WebViewClientAct.class);
					itent.putExtra("key_title", bean.getHomeDescription());
					itent.putExtra("key_url", bean.getParameter());// 广告内容
					itent.putExtra("shareUrl", bean.getShareUrl()); // 分享链接
					itent.putExtra("shareImg", bean.getImageurl());// 分享图片
					itent.putExtra("key_advertID", bean.getAdvertID());
				}
			}
			// Every branch that built an intent shares this start and the same transition
			// animation.
			if (itent != null) {
				context.startActivity(itent);
				((Activity) context).overridePendingTransition(
						R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	/** 销毁一页 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view, so it can be cast and detached directly.
		container.removeView((View) object);
	}

	/**
	 * Holds the eighteen views of one page's three slots, grouped as layout, image, title, price
	 * and the two state markers, so instantiateItem can fill them after a single round of lookups.
	 */
	class ViewHolder {
		public RelativeLayout layout1;
		public RelativeLayout layout2;
		public RelativeLayout layout3;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public TextView title1;
		public TextView title2;
		public TextView title3;
		public TextView price1;
		public TextView price2;
		public TextView price3;
		public TextView isSaled1;
		public TextView isSaled2;
		public TextView isSaled3;
		public ImageView isShandian1;
		public ImageView isShandian2;
		public ImageView isShandian3;
	}
}
