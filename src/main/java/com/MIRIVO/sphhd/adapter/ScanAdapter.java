package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.hx.widget.photoview.PhotoView;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ScanAdapter<T> extends PagerAdapter {

    private List<T> data;

    /**
     * Built once in the constructor; memory and disk caching are both off, so each page decodes
     * its file again.
     */
    private DisplayImageOptions options;

    private View.OnLongClickListener longClickListener;

    private IOnClickListener iclickListener;

    /**
     * Overwritten by every instantiateItem, so it refers to the most recently created page only.
     */
    private PhotoView imageView;

    private Context context;

    public void setOnIClickListener(IOnClickListener iclickListener) {
        this.iclickListener = iclickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Only edits the list; the pager sees the change after notifyDataSetChanged.
     */
    public void removeData(int position) {
        data.remove(position);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page stale, so ViewPager destroys and recreates all shown
        // pages from data; with an empty list the superclass answer is used.
        return data.size() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    public ScanAdapter(List<T> data, boolean isResetView, Context context) {
        this.data = data;
        this.context = context;
        // Empty or failed URIs show logo_ditu, isResetView decides whether the old image is
        // cleared before loading, and images are scaled exactly, decoded as RGB_565 and faded in
        // over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo_ditu)
                .showImageOnFail(R.drawable.logo_ditu).resetViewBeforeLoading(isResetView)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).cacheInMemory(false)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_image, container,
                false);
        assert imageLayout != null;
        imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        //适应内存
        imageView.setMaxWidth(Util.getwidth(context)/2);
        imageView.setMaxHeight(Util.getHeight(context)/2);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        imageView.setOnIClickListener(new IOnClickListener() {
            @Override
            public void onClick(View view, String path) {
                if (iclickListener != null) {
                    // The tap is forwarded with both arguments null, so the listener learns only
                    // that some page was tapped.
                    iclickListener.onClick(null, null);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returns true, consuming the long press, only when a listener is set.
                boolean b = false;
                if (longClickListener != null) {
                    b = true;
                    longClickListener.onLongClick(arg0);
                }
                return b;
            }
        });
        // Prefixing the file scheme means each entry must be a local filesystem path.
        String loadUri = "file://" + data.get(position);
        ImageLoader.getInstance().displayImage(loadUri, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A placeholder and spinner show while decoding; on failure the options show
                // logo_ditu, and both end callbacks just hide the spinner.
                spinner.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.pic_item_bg);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }
        });

        container.addView(imageLayout);
        // The layout itself is the page key, which destroyItem and isViewFromObject rely on.
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Acts only on the page held in imageView, the latest one instantiated.
     */
    public void gcBmp() {
        Util.recycleImageView(imageView);
    }
}
