/*
 * Shows SecondHandBannerBean items as looping banner pages. Each page loads the bean's image URL,
 * and a tap logs analytics through MobclickAgent and GuestUtil, then picks a target screen from
 * the bean's advert type code and starts it. Page positions wrap into the list with position
 * modulo list size, as the count is Integer.MAX_VALUE whenever the list is non-empty. Refresh
 * swaps the data, and because getItemPosition returns POSITION_NONE the ViewPager rebuilds every
 * page. The context must be an Activity, since it is cast for the transition animation.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sphhd.HotTopicActivity;
import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.ReleaseSecondHandAct;
import com.MIRIVO.sphhd.ScanNetPicAct;
import com.MIRIVO.sphhd.SecondBrandListAct2;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.WebViewAct;
import com.MIRIVO.sphhd.WebViewClientAct;
import com.MIRIVO.sphhd.bean.SecondHandBannerBean;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecondViewPagerAdapter extends PagerAdapter {
    private List<SecondHandBannerBean> viewList;
    private Context context;
    private DisplayImageOptions options;

    private boolean isOneImg;

    /**
     * options is an instance field that is still null here, so the builder runs on every
     * construction; memory caching is on and views are not reset before loading.
     */
    public SecondViewPagerAdapter(Context context,
                                  List<SecondHandBannerBean> viewList) {
        this.viewList = viewList;
        this.context = context;
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo_ditu_big)
                    .showImageForEmptyUri(R.drawable.logo_ditu_big)
                    .showImageOnFail(R.drawable.logo_ditu_big)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                    .build();
        }
    }

    /**
     * Same setup as the other constructor, plus the single-image flag that limits getCount to 1.
     */
    public SecondViewPagerAdapter(Context context,
                                  List<SecondHandBannerBean> viewList, boolean isOneImg) {
        this.viewList = viewList;
        this.context = context;
        this.isOneImg = isOneImg;
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo_ditu_big)
                    .showImageForEmptyUri(R.drawable.logo_ditu_big)
                    .showImageOnFail(R.drawable.logo_ditu_big)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                    .build();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and re-create every page on each
        // notifyDataSetChanged, so new data shows even though the count stays Integer.MAX_VALUE.
        return POSITION_NONE;
    }

    /**
     * Swaps in a new list and a new single-image mode. Views already on screen are rebuilt, because
     * getItemPosition returns POSITION_NONE.
     */
    public void Refresh(List<SecondHandBannerBean> list, boolean isOneImg) {
        this.viewList = list;
        this.isOneImg = isOneImg;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages; single-image mode gives 1; otherwise the count is
        // effectively endless and positions wrap.
        return viewList == null || viewList.size() == 0 ? 0 : isOneImg ? 1
                : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View imageLayout = LayoutInflater.from(container.getContext()).inflate(
                R.layout.secondhand_item_page, container, false);
        assert imageLayout != null;
        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.secondhand_item_page_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot number in event names is 1-based: page position 5 with 3 banners gives
                // 5 % 3 + 1 = 3.
                MobclickAgent.onEvent(container.getContext(),
                        "secondhandbanner_" + (position % viewList.size() + 1));
                Intent intent = null;
                SecondHandBannerBean bean = viewList.get(position
                        % viewList.size());
                // equals is called on the advert type here and below, so it must not be null. For
                // type 0002 with a null or empty description, a fixed label is sent instead of the
                // description.
                if (bean.getAdvertType().equals("0002")
                        && (bean.getHomeDescription() == null || bean
                        .getHomeDescription().equals(""))) {
                    GuestUtil.getInstance().uploadHistory(
                            "secondhome_" + (position % viewList.size() + 1),
                            "1", bean.getAdvertID(), "商品详情");
                } else {
                    GuestUtil.getInstance().uploadHistory(
                            "secondhome_" + (position % viewList.size() + 1),
                            "1", bean.getAdvertID(), bean.getHomeDescription());
                }
                // Each known code builds an intent. Most pass from = 0 and the bean's parameter,
                // and the shared block at the end starts the intent.
                String adverType = bean.getAdvertType();
                if (adverType.equals("0001")) {
                    MobclickAgent.onEvent(context, "maintain_total_count");
                    intent = new Intent(context, WareDetailActivity.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("parameters", bean.getParameter());
                } else if (adverType.equals("0002")) {
                    MobclickAgent.onEvent(context,
                            "secondhand_ware_detail_total_count");
                    intent = new Intent(context, SecondHandWareDetailAct.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("parameters", bean.getParameter());
                } else if (adverType.equals("0003")) {
                    intent = new Intent(context, WareListAct.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("parameters", bean.getParameter());
                } else if (adverType.equals("0004")) {
                    intent = new Intent(context, SecondBrandListAct2.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("parameters", bean.getParameter());
                    // Type 0004 also passes the banner slot and advert ID, while 0005 opens the
                    // same screen without them.
                    intent.putExtra(
                            "key_BrowseEntryID",
                            "secondhome_"
                                    + (position % viewList.size() + 1));
                    intent.putExtra("key_advertID", bean.getAdvertID());
                } else if (adverType.equals("0005")) {
                    intent = new Intent(context, SecondBrandListAct2.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("parameters", bean.getParameter());
                } else if (adverType.equals("0006")) {
                    // Type 0006 opens a web page: the description becomes the title, the parameter
                    // the URL, and the share data comes from the bean.
                    intent = new Intent(context, WebViewAct.class);
                    intent.putExtra("key_title", bean.getHomeDescription());
                    intent.putExtra("key_url", bean.getParameter());
                    intent.putExtra("shareUrl", bean.getShareUrl());
                    intent.putExtra("shareImg", bean.getImgUrl());
                    intent.putExtra("key_advertID", bean.getAdvertID());
                } else if (adverType.equals("0007")) {
                    intent = new Intent(context, HotTopicActivity.class);
                    intent.putExtra("From", 0);
                } else if (adverType.equals("0008")) {
                    // Type 0008 opens the image viewer with only this banner's own image and hides
                    // the title.
                    intent = new Intent(context, ScanNetPicAct.class);
                    List<String> picList = new ArrayList<>();
                    picList.add(bean.getImgUrl());
                    intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) picList);
                    intent.putExtra("showTitle", false);
                } else if (adverType.equals("0009")) {
                    // Type 0009 needs a login. Users who are not logged in get a login event
                    // tagged with the banner slot and are sent to LoginActivity.
                    if (PreferenceUtils.isLogin(context)) {
                        intent = new Intent(context,
                                ReleaseSecondHandAct.class);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(
                                "from",
                                "secondhandbanner_"
                                        + (position % viewList.size() + 1));
                        MobclickAgent.onEvent(container.getContext(), "login", map);
                        intent = new Intent(context, LoginActivity.class);
                    }
                } else if ("1001".equals(bean.getAdvertType())) {
                    intent = new Intent(context, WebViewClientAct.class);
                    intent.putExtra("key_title", bean.getHomeDescription());
                    intent.putExtra("key_url", bean.getParameter());
                    intent.putExtra("shareUrl", bean.getShareUrl());
                    intent.putExtra("shareImg", bean.getImgUrl());
                    intent.putExtra("key_advertID", bean.getAdvertID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.activity_start_int_anim,
                            R.anim.activity_start_out_anim);
                    return;
                }
                // An unknown advert type leaves intent null, so the tap only records the analytics
                // calls above.
                if (intent != null) {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.activity_start_int_anim,
                            R.anim.activity_start_out_anim);
                }
            }
        });

        // The URL is kept in a keyed view tag, and the load is skipped when the tag already holds
        // the same URL.
        String loadUri = viewList.get(position % viewList.size()).getImgUrl();
        if (imageView.getTag(R.id.home_imageview_tag9) != null
                && loadUri.equals(imageView.getTag(R.id.home_imageview_tag9))) {
        } else {
            imageView.setTag(R.id.home_imageview_tag9, loadUri);
            ImageLoader.getInstance().displayImage(loadUri, imageView, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // Puts the decoded bitmap on the captured ImageView. The other
                            // callbacks do nothing, so a failure leaves the fail drawable set in
                            // options.
                            imageView.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                        }
                    });

        }
        container.addView(imageLayout);

        return imageLayout;
    }

}
