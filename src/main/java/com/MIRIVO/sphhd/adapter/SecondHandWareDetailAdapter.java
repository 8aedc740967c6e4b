/*
 * Shows a list of image URLs as pages in a ViewPager and makes them loop. getCount reports
 * Integer.MAX_VALUE for a non-empty list, and instantiateItem maps each page position back into
 * the list with position modulo list size. Each page inflates its own layout, loads its URL
 * through Universal Image Loader with the options built in the constructor, and can show a status
 * label. Tapping an image opens ScanNetPicAct with the whole list and the wrapped index. The
 * context must be an Activity, because the click handler casts it to run the transition animation.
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
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.ScanNetPicAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SecondHandWareDetailAdapter extends PagerAdapter {
    private List<String> viewList;
    private Context context;
    /**
     * isShowSold shows the label with its layout text; isShowDown is checked only when isShowSold
     * is false, and it also replaces the label text.
     */
    private boolean isShowSold, isShowDown;
    private DisplayImageOptions options;

    /**
     * When true, getCount returns 1, so only the first URL is shown and paging does not loop.
     */
    private boolean isOneImg;

    /**
     * Leaves isOneImg false, so the pager loops, and sets no placeholder while an image loads.
     */
    public SecondHandWareDetailAdapter(List<String> viewList, Context context,
                                       boolean isShowSold, boolean isShowDown) {
        this.viewList = viewList;
        this.context = context;
        this.isShowSold = isShowSold;
        this.isShowDown = isShowDown;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo_ditu_big)
                .showImageOnFail(R.drawable.logo_ditu_big)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    /**
     * Unlike the first constructor, this one also shows the logo drawable while an image is
     * loading.
     */
    public SecondHandWareDetailAdapter(List<String> viewList, Context context,
                                       boolean isShowSold, boolean isShowDown, boolean isOneImg) {
        this.viewList = viewList;
        this.context = context;
        this.isShowSold = isShowSold;
        this.isShowDown = isShowDown;
        this.isOneImg = isOneImg;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo_ditu_big)
                .showImageOnFail(R.drawable.logo_ditu_big)
                .showImageOnLoading(R.drawable.logo_ditu_big)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages and 1 in single-image mode; otherwise the huge count
        // lets the user swipe on without end, e.g. with 3 URLs page 7 shows URL 7 % 3 = 1.
        return viewList == null || viewList.size() == 0 ? 0 : isOneImg ? 1
                : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object returned by instantiateItem is the inflated view itself, so identity is
        // enough to match them.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = LayoutInflater.from(container.getContext()).inflate(
                R.layout.secondhand_item_page, container, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.secondhand_item_page_image);
        TextView flagTv = (TextView) imageLayout
                .findViewById(R.id.secondhand_item_page_soldStatusTv);
        // Each page is freshly inflated, so when neither flag is set the label simply keeps its
        // layout visibility.
        if (isShowSold) {
            flagTv.setVisibility(View.VISIBLE);
        } else if (isShowDown) {
            flagTv.setVisibility(View.VISIBLE);
            flagTv.setText("已下架");
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanNetPicAct.class);
                // The list is cast to ArrayList on the next line, so the list given to the
                // constructor must be an ArrayList.
                intent.putExtra("position", position % viewList.size());
                intent.putStringArrayListExtra("KEY_IMGLIST",
                        (ArrayList<String>) viewList);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
            }
        });

        // The same modulo wrap as the click handler keeps the index within 0..size-1 for any page
        // position.
        String loadUri = viewList.get(position % viewList.size());
        ImageLoader.getInstance().displayImage(loadUri, imageView, options);

        container.addView(imageLayout);

        return imageLayout;
    }

}
