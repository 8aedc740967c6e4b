/*
 * Groups a row's container, name text, selection image and selected flag.
 */
package com.MIRIVO.sphhd.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    public LinearLayout btn;
    public TextView FittingName;
    public ImageView SelectedImg;
    public boolean isSelected;
}
