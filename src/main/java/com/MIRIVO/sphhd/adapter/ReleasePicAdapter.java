/*
 * Supplies grid cells for a list of picture file paths, up to nine, followed by an "add picture"
 * cell while there is room. add, addAll and refresh change the list and call notifyDataSetChanged,
 * after which getCount and getView rebuild the cells from it. Each picture is decoded through
 * UtilsCompressImg into the shared bitmap field, which gcBitmap later recycles.
 */
package com.MIRIVO.sphhd.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.UtilsCompressImg;

import java.util.ArrayList;
import java.util.List;

public class ReleasePicAdapter extends FatherBaseAdapter {
    private List<String> data;
    private int ivWidth;
    /**
     * Holds only the bitmap decoded by the latest getView call, so gcBitmap can release just that
     * one.
     */
    private Bitmap bitmap;
    private ViewHolder holder;


    public ReleasePicAdapter(List<String> data, int ivWidth) {
        this.data = data;
        this.ivWidth = ivWidth;
    }

    public void add(String bmpPath) {
        // Creates the list on first use when the adapter was built with null, so adding needs no
        // prior refresh.
        if (data == null) {
            data = new ArrayList<String>();
        }
        data.add(bmpPath);
        notifyDataSetChanged();
    }

    public void addAll(List<String> data) {
        if (this.data == null) {
            this.data = new ArrayList<String>();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void refresh(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Counts real pictures only, unlike getCount, which may add the extra cell.
     */
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        // Null data gives just the add cell; 3 paths give 4 cells, the last being the add cell; at
        // 9 or more paths no add cell is shown.
        return data == null ? 1 : data.size() < 9 ? data.size() + 1 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, which is why the
        // ViewHolder lint warning is suppressed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.release_pic_item, parent, false);
        holder = new ViewHolder();
        holder.iv = (ImageView) view.findViewById(R.id.release_pic_item_iv);
        holder.iv.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, ivWidth));
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iv.setBackgroundResource(R.drawable.pic_item_bg);
        holder.iv.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.iv.setMaxHeight(ivWidth);
        holder.iv.setMaxWidth(ivWidth);
        // With null data getCount returns 1, so the only position, 0, takes the add branch and
        // data.get is never reached.
        if (data == null || data.size() < 9) {
            // the last cell is the "add picture" button while fewer than 9 pictures are present
            if (position == getCount() - 1) {
                holder.iv.setImageResource(R.drawable.photo_add_icon);
            } else {
                bitmap = UtilsCompressImg.getCompressBitmap(data.get(position), 200, false);
                holder.iv.setImageBitmap(bitmap);
            }
        } else {
            bitmap = UtilsCompressImg.getCompressBitmap(data.get(position), 200, false);
            holder.iv.setImageBitmap(bitmap);
        }
        return view;
    }

    static class ViewHolder {
        ImageView iv;
    }

    /**
     * Recycles the last decoded bitmap and clears the reference, so a second call does nothing.
     */
    public void gcBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }
}
