/*
 * Shows the gallery images of a WareDetailBean as looping ViewPager pages, using the options
 * inherited from FatherPagerAdapter. Positions wrap with position modulo gallery size. refresh
 * swaps the bean and forces pages to be rebuilt only when the gallery size changed.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.WareDetailBean;
import com.MIRIVO.sphhd.bean.YhDetailGalleryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WareDetailViewPageAdapter extends FatherPagerAdapter {
    private WareDetailBean bean;
    private boolean isOneImg;
    private boolean isRefreshing;

    /**
     * The context is not stored, and isOneImg stays false, so the pager loops.
     */
    public WareDetailViewPageAdapter(WareDetailBean bean, Context context) {
        this.bean = bean;
    }

    public WareDetailViewPageAdapter(WareDetailBean bean, Context context,
                                     boolean isOneImg) {
        this.bean = bean;
        this.isOneImg = isOneImg;
    }

    public void refresh(WareDetailBean bean, boolean isOneImg) {
        // Both the current and the new bean must be non-null with non-null galleries. For example,
        // 4 images to 4 keeps the existing pages, while 4 to 5 rebuilds them all.
        if (this.bean.getGallerys().size() == bean.getGallerys().size()) {
            isRefreshing = false;
        } else {
            isRefreshing = true;
        }
        this.bean = bean;
        this.isOneImg = isOneImg;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (isRefreshing) {
            return POSITION_NONE;
        } else {
            // When the size is unchanged, the parent's getItemPosition decides whether pages are
            // kept.
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = null;
        // With no images, nothing is added and null is returned.
        if (getCount() == 0) {
        } else {
            imageLayout = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.secondhand_item_page, container, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.secondhand_item_page_image);
            // Gallery items are cast to YhDetailGalleryBean. The modulo keeps any page position
            // within the gallery, e.g. position 9 with 4 images uses image 1.
            String loadUri = ((YhDetailGalleryBean) bean.getGallerys()
                    .get(position % bean.getGallerys().size())).getPicUrl();
            if (imageView.getTag(R.id.home_imageview_tag8) != null
                    && loadUri.equals(imageView
                    .getTag(R.id.home_imageview_tag8))) {
            } else {
                imageView.setTag(R.id.home_imageview_tag8, loadUri);
                ImageLoader.getInstance().displayImage(loadUri, imageView,
                        options);
            }
            container.addView(imageLayout);
        }
        return imageLayout;
    }

    @Override
    public int getCount() {
        // A null bean or an empty gallery gives 0 pages, single-image mode gives 1, and otherwise
        // the count is effectively endless.
        return bean == null || bean.getGallerys().size() == 0 ? 0 : isOneImg ? 1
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

}
