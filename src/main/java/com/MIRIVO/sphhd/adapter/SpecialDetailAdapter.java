/*
 * Feeds a ListView with a mixed feed of banner images, coloured text lines, single wares,
 * related-topic pictures and two-column product cards, all drawn from one list of
 * SpecialDetailBean items. getItemViewType turns each item's type and style strings into a view
 * type, createViewByType inflates the matching layout, and getView fills a shared ViewHolder for
 * that type. refreshData replaces the list and loadMore appends to it; both build the image
 * options before the first bind. Taps open targets through AdsUtil or a product detail screen, and
 * favourite taps go through handleFavor, which posts to the server and broadcasts the new state.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.ProductBean;
import com.MIRIVO.sphhd.bean.SpecialDetailBean;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.GifMovieView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Relies on the inherited imageLoader and options fields for most image loads; only tall banner
 * images use this class's own option with the ImageLoader singleton.
 */
public class SpecialDetailAdapter  extends FatherBaseAdapter {
    /**
     * Null until the first non-empty list arrives. refreshData stores the caller's list object
     * itself, so later loadMore calls append into that same object.
     */
    private ArrayList<SpecialDetailBean> specialDetailList;
    
    /**
     * Built lazily by whichever of refreshData or loadMore runs first. It turns off memory and
     * disk caching and decodes as RGB_565. Only the tall-banner path in getView uses it.
     */
    private DisplayImageOptions option;
    /**
     * Position of the type-5 row that shows the section title, or -1 when no type-5 row has been
     * bound since the last refreshData. loadMore does not reset it.
     */
    private int firstSpecialTopicPosition = -1;
    @Override
    public int getCount() {
        // Zero while no list has been set, so the ListView shows nothing rather than reading a
        // null list.
        return specialDetailList != null ? specialDetailList.size() : 0;
    }

    @Override
    public SpecialDetailBean getItem(int position) {
        // Position must be below getCount(); ArrayList.get throws for anything else.
        return specialDetailList.get(position);
    } 

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids are not stable across refreshData or loadMore.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: type "1"→1, "3"→3, "4"→4, "5"→5, "8"→8. Type "2" is split by style: "big"→2,
        // "mid"→6, "small"→7, and any other style also→2. For example, type "2" with style "mid"
        // gives 6 and loads item_mid_textview. A null or unknown type gives -1, which equals
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle those rows. Type "2"
        // calls getStyle().equals, so style must be non-null for that type.
        return specialDetailList.get(position).getType() != null ?
                (specialDetailList.get(position).getType().equals("1") ? 1 : 
                    (specialDetailList.get(position).getType().equals("2") ? (specialDetailList.get(position).getStyle().equals("big") ? 2 : (specialDetailList.get(position).getStyle().equals("mid") ? 6 : (specialDetailList.get(position).getStyle().equals("small") ? 7 : 2))) : 
                        (specialDetailList.get(position).getType().equals("3") ? 3 : 
                            (specialDetailList.get(position).getType().equals("4") ? 4 : 
                                (specialDetailList.get(position).getType().equals("5") ? 5 : 
                                    (specialDetailList.get(position).getType().equals("8") ? 8 : -1)))))) : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Nine slots cover view types 0 through 8. The mapping never yields 0.
        return 9;
    }
    
    /**
     * Replaces the whole feed. A null or empty list is ignored, so the old rows stay on screen.
     */
    public void refreshData(ArrayList<SpecialDetailBean> list){
        // Same builder as in loadMore. The option must exist before getView binds a tall banner,
        // because that path passes it to ImageLoader.
        if (option == null){
            option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_ditu) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo_ditu)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo_ditu) // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        }
        if (list != null && list.size() > 0){  
            
            // Cleared before the new list is shown, so the section title moves to the first type-5
            // row bound from the new data.
            firstSpecialTopicPosition = -1;
            specialDetailList = list;
            
            // Makes the ListView call getCount and getView again for the new contents.
            notifyDataSetChanged();
            
        }
    }
    
    /**
     * Appends a page of items. A null or empty page is ignored. When no list exists yet, the page
     * itself becomes the backing list.
     */
    public void loadMore(ArrayList<SpecialDetailBean> list){
        if (option == null){
            option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_ditu) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo_ditu)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo_ditu) // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        }
        if (list != null && list.size() > 0){
            if (specialDetailList != null && specialDetailList.size() > 0){
                // addAll mutates the list object first passed to refreshData or loadMore, which
                // the caller may still hold.
                specialDetailList.addAll(list);
            }else{
                specialDetailList = list;
            }
            
            notifyDataSetChanged();
            
        }
    }
    
    /**
     * Inflates one layout per view type. The default case covers type 8 and the ignored type -1;
     * both get the two-column product card.
     */
    private View createViewByType(ViewGroup parent, int type){
        View view = null;
        // Inflating with the parent but attachToRoot false gives the row the ListView's layout
        // params without adding it to the parent, which ListView requires.
        LayoutInflater inflater3 = LayoutInflater.from(parent.getContext());
        
        switch (type){
        case 1:
            view =  inflater3.inflate(R.layout.item_imageview,
                    parent, false);
            break;
        case 2:
            view =  inflater3.inflate(R.layout.item_big_textview,
                    parent, false);
            break;
        case 3:
            view =  inflater3.inflate(R.layout.item_single_wares,
                    parent, false);
            break;
        case 4:
            view =  inflater3.inflate(R.layout.item_double_wares_title,
                    parent, false);
            break;
        case 5:
            view =  inflater3.inflate(R.layout.item_simular_special_topic,
                    parent, false);
            break;  
        case 6:
            view =  inflater3.inflate(R.layout.item_mid_textview,
                    parent, false);
            break;
        case 7:
            view =  inflater3.inflate(R.layout.item_small_textview,
                    parent, false);
            break;
        default:
            // The two-column product layout, whose views getView reads in its final else branch.
            view =  inflater3.inflate(R.layout.secondhand_fragment_child_fragment_item3,
                    parent, false);
            break;
        }
        return view;
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A new view is inflated and its children are looked up once, then cached in the tag. Each
        // later bind reuses that holder and overwrites every field shown for the row's type.
        ViewHolder holder = null;
        final SpecialDetailBean sdBean = getItem(position); 
        
        // Recycled views come from the same view type, so the cached holder already has the fields
        // this type needs. Fields for other types stay null.
        if (convertView == null){
            convertView = createViewByType(parent, getItemViewType(position));
            holder = new ViewHolder();
            
            // Type 1 keeps both the GIF view and its wrapping layout, because tall images are
            // drawn on the layout's background instead of in the GIF view.
            if (getItemViewType(position) == 1){
                holder.pictureIv = (GifMovieView) convertView
                        .findViewById(R.id.item_imageView);
                holder.imageViewLayout = (LinearLayout) convertView.findViewById(R.id.item_imageView_layout);
                
            }else if (getItemViewType(position) == 2){
                holder.contentTv = (TextView) convertView.findViewById(R.id.item_big_textView);
                
            }else if (getItemViewType(position) == 3){
                holder.pictureIv = (GifMovieView) convertView
                        .findViewById(R.id.item_single_wares_imgIv);
                holder.titleTv = (TextView) convertView
                        .findViewById(R.id.item_single_wares_titleTv);
                holder.priceTv = (TextView) convertView
                        .findViewById(R.id.item_single_wares_priceTv);
                holder.rmbSimbolTv = (TextView) convertView
                        .findViewById(R.id.item_single_wares_rmbSimbolTv);
                holder.buyBtn = (Button) convertView.findViewById(R.id.item_single_wares_buyBtn);
                
            }else if (getItemViewType(position) == 4){
            }else if (getItemViewType(position) == 5){
                holder.specialTopicTitleRow = (TableRow) convertView
                        .findViewById(R.id.item_simular_special_topicTitleRow);
                holder.pictureIv = (GifMovieView) convertView
                        .findViewById(R.id.item_simular_special_topicIv);
            }else if (getItemViewType(position) == 6){
                holder.contentTv = (TextView) convertView.findViewById(R.id.item_mid_textView);
            }else if (getItemViewType(position) == 7){
                holder.contentTv = (TextView) convertView.findViewById(R.id.item_small_textView);
            }else{
                
// 左侧的UI初始化--------------------
                holder.goodsIvLeft = (ImageView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LpicIv);
                holder.goodsIvRight = (ImageView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RpicIv);
                holder.OldDegreeLeft = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LqualityTv);
                holder.OldDegreeRight = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RqualityTv);
                holder.PriceLeft = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LpriceTv);
                holder.PriceRight = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RpriceTv);
                holder.TitleLeft = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LdescTv);
                holder.TitleRight = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RdescTv);
                holder.leftLinear = (LinearLayout) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_Llayout);
                holder.rightLinear = (LinearLayout) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_Rlayout);
                holder.ProductStateLeft = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LSoldStateIv);
                holder.ProductStateRight = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RSoldStateIv);
                holder.isShandianLeft = (ImageView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LStateIv);
                holder.isShandianRight = (ImageView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RStateIv);
                holder.LfavorBtn = (ImageButton) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn);
                holder.LoldPriceTv = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LoldPriceTv);
                holder.LsalesOffTv = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LsalesOffTv);
// 右侧的UI初始化---------------------
                holder.RfavorBtn = (ImageButton) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RfavorBtn);
                holder.RoldPriceTv = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RoldPriceTv);
                holder.RsalesOffTv = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RsalesOffTv);
                // 左边
                holder.lLeftTopLayout = (LinearLayout) convertView
                        .findViewById(R.id.secondhand_fragment_child_fragment_item3_LleftTopLayout);
                holder.lRightBottomLayout = (LinearLayout) convertView
                        .findViewById(R.id.secondhand_fragment_child_fragment_item3_LrightBottomLayout);
                // 右边
                holder.rLeftTopLayout = (LinearLayout) convertView
                        .findViewById(R.id.secondhand_fragment_child_fragment_item3_RleftTopLayout);
                holder.rRightBottomLayout = (LinearLayout) convertView
                        .findViewById(R.id.secondhand_fragment_child_fragment_item3_RrightBottomLayout);
                
                holder.brushTimeIconIvLeft = (ImageView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeIv);
                holder.brushTimeIconIvRight = (ImageView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeIv);
                holder.brushTimeIconTvLeft = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeTv);
                holder.brushTimeIconTvRight = (TextView) convertView
                        .findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeTv);
            }
            // The holder rides on the view so a recycled convertView skips all the findViewById
            // calls.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Type 1 is a full-width banner. Its height comes from the item's ratio, which is treated
        // as width divided by height.
        if (getItemViewType(position) == 1){
            // Integer height from screen width over ratio. For example, a 1080-pixel-wide screen
            // and ratio 2.0 give 540; ratio 0.4 gives 2700. A ratio of 0 divides a float by zero
            // and yields infinity before the int cast.
            int height = (int) (Util.getwidth(parent.getContext()) / sdBean.getRatio());

            // A ratio below 0.5 means the picture is more than twice as tall as it is wide. Those
            // images are painted as the layout background, and the GIF child is removed.
            if (sdBean.getRatio() < 0.5){
                holder.imageViewLayout.removeAllViews();
                
                // AbsListView params, because imageViewLayout is the row's root view inside the
                // ListView.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                holder.imageViewLayout.setLayoutParams(layoutParams);
                
                final ViewHolder viewHolder = holder;
                // The URL is stored under a keyed tag so the async callback can tell whether this
                // row still expects this image.
                holder.imageViewLayout.setTag(R.id.item_imageView_layout, sdBean.getImgUrl());
                // loadImage is not tied to a view, so the library does not cancel it when the row
                // is recycled. The tag check in onLoadingComplete guards against stale results.
                ImageLoader.getInstance().loadImage(sdBean.getImgUrl(), option, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Drops the previous background so a recycled row does not keep showing
                        // another item's picture while loading.
                        viewHolder.imageViewLayout.setBackground(null);
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Applies the bitmap only if the row's tag still holds this URL. A row
                        // rebound to another item, or switched to the short branch that clears the
                        // tag, ignores the result.
                        if (imageUri != null && imageUri.equals(viewHolder.imageViewLayout.getTag(R.id.item_imageView_layout))){
                            viewHolder.imageViewLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        
                    }
                });
                
            }else{
                // Clearing background and tag here makes any pending tall-image callback for this
                // row fail its URL check.
                holder.imageViewLayout.setBackground(null);
                holder.imageViewLayout.setTag(R.id.item_imageView_layout, null);
                
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                holder.imageViewLayout.setLayoutParams(layoutParams);
                // The tall branch removes every child, leaving 0. This re-adds the GIF view so the
                // layout again holds exactly that one child.
                if (holder.imageViewLayout.getChildCount() != 1){
                    holder.imageViewLayout.removeAllViews();
                    holder.imageViewLayout.addView(holder.pictureIv);
                }
                // The GIF view gets the computed banner size before the image is set.
                holder.pictureIv.setHeight(height);
                holder.pictureIv.setWidth(Util.getwidth(parent.getContext()));
                setGifImage(sdBean.getImgUrl(), holder.pictureIv);
            }
            
            
            // The listener is replaced on every bind, so it always captures the bean currently
            // shown.
            holder.imageViewLayout.setOnClickListener(new View.OnClickListener (){

                @Override
                public void onClick(View v) {
                    // An empty protocol URL makes the tap do nothing. AdsUtil may also return no
                    // intent, and then nothing starts.
                    if (!Util.isEmpty(sdBean.getProtocalUrl())){
                        Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(sdBean.getProtocalUrl()));
                        if (intent != null){
                            parent.getContext().startActivity(intent);
                        }
                    }
                }                
            });
            
        } else if (getItemViewType(position) == 2){
            // The font colour must be a string Color.parseColor accepts, such as "#FF3300";
            // anything else makes it throw.
            holder.contentTv.setTextColor(Color.parseColor(sdBean.getFontColor()));
            holder.contentTv.setText(sdBean.getDesc());
            
            holder.contentTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (sdBean.getProtocalUrl() != null && !Util.isEmpty(sdBean.getProtocalUrl())){
                        Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(sdBean.getProtocalUrl()));
                        if (intent != null){
                            parent.getContext().startActivity(intent);
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 3){
            // Single wares always use a fixed 90dp square picture, converted to pixels for this
            // screen.
            holder.pictureIv.setHeight(Util.dip2px(parent.getContext(), 90));
            holder.pictureIv.setWidth(Util.dip2px(parent.getContext(), 90));
            setGifImage(sdBean.getImgUrl(), holder.pictureIv);
            // StringBuilder.append writes a null String as "null", so a missing degree or title
            // shows that word.
            holder.titleTv.setText(new StringBuilder().append(sdBean.getDegree()).append(" ").append(sdBean.getTitleName()).toString());
            
            // INVISIBLE rather than GONE keeps the price area's space, so the title and button do
            // not shift when the price is missing.
            if (sdBean.getPrice() == null || sdBean.getPrice().equals("") ){
                holder.rmbSimbolTv.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            }else{
                holder.priceTv.setVisibility(View.VISIBLE);
                holder.priceTv.setText(sdBean.getPrice());
                holder.rmbSimbolTv.setVisibility(View.VISIBLE); 
            }
            
            
            // Only the buy button opens the target; the rest of the row is not clickable here.
            holder.buyBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (!Util.isEmpty(sdBean.getProtocalUrl())){
                        Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(sdBean.getProtocalUrl()));
                        if (intent != null){
                            parent.getContext().startActivity(intent);
                        }
                    }
                }
            });
            
        }else if (getItemViewType(position) == 4){
        }else if (getItemViewType(position) == 5){
            // The topic title row is hidden by default and shown only on one type-5 row. The first
            // type-5 row bound after a reset claims the title. For example, if rows 3 and 4 are
            // both type 5 and row 3 is bound first, row 3 shows the title on every later bind and
            // row 4 never does.
            holder.specialTopicTitleRow.setVisibility(View.GONE);
            
            if (firstSpecialTopicPosition == -1){
                firstSpecialTopicPosition = position;
                holder.specialTopicTitleRow.setVisibility(View.VISIBLE);
            }else{
                if (firstSpecialTopicPosition == position){
                    holder.specialTopicTitleRow.setVisibility(View.VISIBLE);
                }
            }
            
            // Height uses the full screen width over the ratio, while the width below is the
            // screen width less 20dp.
            int height = (int) (Util.getwidth(parent.getContext()) / sdBean.getRatio());
            holder.pictureIv.setHeight(height);
            holder.pictureIv.setWidth(Util.getwidth(parent.getContext()) - Util.dip2px(parent.getContext(), 20));
            
            setGifImage(sdBean.getImgUrl(), holder.pictureIv);
            
            // The picture itself is the tap target for related topics.
            holder.pictureIv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (!Util.isEmpty(sdBean.getProtocalUrl())){
                        Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(sdBean.getProtocalUrl()));
                        if (intent != null){
                            parent.getContext().startActivity(intent);
                        }
                    }
                }
            });
            
        }else if (getItemViewType(position) == 6){
            // Same binding as the big text type, using the mid-size layout's text view.
            holder.contentTv.setTextColor(Color.parseColor(sdBean.getFontColor()));
            holder.contentTv.setText(sdBean.getDesc());
            holder.contentTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!Util.isEmpty(sdBean.getProtocalUrl())){
                        Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(sdBean.getProtocalUrl()));
                        if (intent != null){
                            parent.getContext().startActivity(intent);
                        }
                    }
                }
            });
        }else if (getItemViewType(position) == 7){
            // Same binding again for the small-size text layout.
            holder.contentTv.setTextColor(Color.parseColor(sdBean.getFontColor()));
            holder.contentTv.setText(sdBean.getDesc());
            holder.contentTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!Util.isEmpty(sdBean.getProtocalUrl())){
                        Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(sdBean.getProtocalUrl()));
                        if (intent != null){
                            parent.getContext().startActivity(intent);
                        }
                    }
                }
            });
            
        }else if (getItemViewType(position) == 8){
            // 图片的长宽，都是他
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    Util.dip2px(parent.getContext(), (Util.getPhoneWidth(parent.getContext()) - 100) / 2),
                    Util.dip2px(parent.getContext(), (Util.getPhoneWidth(parent.getContext()) - 100) / 2));
            // One params object sizes both product images as equal squares. Its side is dip2px of
            // (phone width − 100) / 2, using integer division.
            holder.goodsIvLeft.setLayoutParams(layoutParams);
            holder.goodsIvRight.setLayoutParams(layoutParams);
            // Type-8 items must be ProductBean instances; any other SpecialDetailBean makes this
            // cast throw ClassCastException.
            final ProductBean pBean = (ProductBean)sdBean;
            
            // A row with no right product id hides the right column, its favourite button and its
            // brush-time views. The left column is always filled.
            if (pBean.getRightProductId() == null || pBean.getRightProductId().equals("")){
                holder.rightLinear.setVisibility(View.INVISIBLE);
                holder.RfavorBtn.setVisibility(View.INVISIBLE);
                holder.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
                holder.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
            }else{
                holder.rightLinear.setVisibility(View.VISIBLE);
                // Degree and brand are joined with no separator. A null part prints as "null".
                holder.OldDegreeRight.setText(new StringBuilder().append(pBean.getRightDegree()).append(pBean.getRightBrand()).toString());
                holder.TitleRight.setText(pBean.getRightDesc());
                
                // The state label starts hidden and is shown only for the two recognised state
                // ids. Both the two-digit and one-digit spellings are matched because the
                // comparison is on strings.
                holder.ProductStateRight.setVisibility(View.INVISIBLE);
                if ("08".equals(pBean.getRightStateId()) || "8".equals(pBean.getRightStateId())){
                    holder.ProductStateRight.setText("售罄");
                    holder.ProductStateRight.setVisibility(View.VISIBLE);
                }else if ("05".equals(pBean.getRightStateId()) || "5".equals(pBean.getRightStateId())){
                    holder.ProductStateRight.setText("已下架");
                    holder.ProductStateRight.setVisibility(View.VISIBLE);
                }
                
                // The URL is kept in the image view's tag so a rebind with the same URL does not
                // restart the load. A fresh view has a null tag and always loads.
                if (holder.goodsIvRight.getTag() == null || !((String)holder.goodsIvRight.getTag()).equals(pBean.getRightImgUrl())){
                    holder.goodsIvRight.setTag(pBean.getRightImgUrl());
                    imageLoader.displayImage(pBean.getRightImgUrl(), holder.goodsIvRight, options);
                }
                
                holder.RfavorBtn.setVisibility(View.VISIBLE);
                
                // The discount badge appears only for a non-empty discount string.
                holder.RsalesOffTv.setVisibility(View.GONE);
                if (pBean.getRightDiscount() != null && !pBean.getRightDiscount().equals("")){
                    holder.RsalesOffTv.setVisibility(View.VISIBLE);
                    holder.RsalesOffTv.setText(pBean.getRightDiscount());
                }
                // The original price is prefixed with "¥ ", or hidden with GONE when absent.
                if (pBean.getRightOriginalPrice() == null || pBean.getRightOriginalPrice().equals("")){  
                    holder.RoldPriceTv.setVisibility(View.GONE);
                }else{
                    holder.RoldPriceTv.setVisibility(View.VISIBLE);
                    holder.RoldPriceTv.setText("¥ " + pBean.getRightOriginalPrice());
                }
                
                // CommonUtils.isLike decides between the filled and empty heart icons.
                if (CommonUtils.isLike(pBean.getRightFavor())){
                    holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_h);
                }else{
                    holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_n);
                }
                
                final ViewHolder viewHolder = holder;
                
                // The click passes the bean itself, so handleFavor's change to the favour field
                // survives later rebinds of this row.
                holder.RfavorBtn.setOnClickListener(new View.OnClickListener (){

                    @Override
                    public void onClick(View v) {
                        handleFavor(viewHolder, parent.getContext(), pBean, false);
                    }
                });
                
                
                // This flag view is always hidden here.
                holder.isShandianRight.setVisibility(View.INVISIBLE);
                // 如果状态是售罄的话，就隐藏价格，把原价改成“售罄”
                if (!"08".equals(pBean.getRightStateId()) && !"8".equals(pBean.getRightStateId())){
                    // setFlags replaces every paint flag, so only strike-through and anti-alias
                    // remain set on the original price.
                    holder.RoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    
                    holder.PriceRight.setVisibility(View.VISIBLE);
                    holder.PriceRight.setText("¥ " +pBean.getRightPrice());
                }else{
                    // A sold-out item hides its price and reuses the original-price view to show
                    // the 售罄 label, without strike-through and with the discount hidden. Colour
                    // and size set here stay on the view when it is recycled.
                    holder.PriceRight.setVisibility(View.GONE);
                    holder.RoldPriceTv.setVisibility(View.VISIBLE); 
                    holder.RoldPriceTv.setText("售罄");
                    holder.RoldPriceTv.setTextColor(parent.getContext().getResources().getColor(R.color.d));
                    holder.RoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    holder.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    holder.RsalesOffTv.setVisibility(View.GONE);
                }
                
                // Both brush-time views start hidden and appear together only when a description
                // exists.
                holder.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
                holder.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
                if (pBean.getRightBrushDesc() != null && !pBean.getRightBrushDesc().equals("")){
                    holder.brushTimeIconTvRight.setVisibility(View.VISIBLE);
                    holder.brushTimeIconIvRight.setVisibility(View.VISIBLE);
                    holder.brushTimeIconTvRight.setText(pBean.getRightBrushDesc());
                }
                
                // 添加两侧的眼睛和钩子
                holder.rLeftTopLayout.removeAllViews();
                // The children are cleared just above this, so a recycled row never keeps the
                // previous item's corner tags.
                if (pBean.getRightCornerTags() != null && pBean.getRightCornerTags().size() > 0){
                    // All tag icons in this strip share one 36dp-square params object with dp
                    // margins.
                    LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(
                            Util.dip2px(parent.getContext(), 36),
                            Util.dip2px(parent.getContext(), 36));
                            
                    tagLp.topMargin = Util.dip2px(parent.getContext(), 5);
                    tagLp.leftMargin = Util.dip2px(parent.getContext(), 4);
                    tagLp.rightMargin = Util.dip2px(parent.getContext(), 4);
                    
                    // One new ImageView per tag URL, added in list order.
                    for (String tagPicUrl : pBean.getRightCornerTags()){
                        ImageView tagIv = new ImageView(parent.getContext());
                        tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
                        
                        tagIv.setLayoutParams(tagLp);
                        imageLoader.displayImage(tagPicUrl, tagIv, options);
                        
                        holder.rLeftTopLayout.addView(tagIv);
                    }
                    
                }
                
                // The bottom strip is cleared the same way before the customer tags are added.
                holder.rRightBottomLayout.removeAllViews();
                    
                if (pBean.getRightCustomerTags() != null && pBean.getRightCustomerTags().size() > 0){
                    LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(
                            Util.dip2px(parent.getContext(), 36),
                            Util.dip2px(parent.getContext(), 36));
                    tagLp.bottomMargin = Util.dip2px(parent.getContext(), 5);
                    tagLp.leftMargin = Util.dip2px(parent.getContext(), 4);
                    tagLp.rightMargin = Util.dip2px(parent.getContext(), 4);
                    for (String tagPicUrl : pBean.getRightCustomerTags()){
                        ImageView tagIv = new ImageView(parent.getContext());
                        tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
                        
                        tagIv.setLayoutParams(tagLp);
                        imageLoader.displayImage(tagPicUrl, tagIv, options);
                        holder.rRightBottomLayout.addView(tagIv);
                    }
                }   
            }
            
            
            
            // The left column is bound with no check that a left product exists.
            holder.OldDegreeLeft.setText(new StringBuilder().append(pBean.getLeftDegree()).append(pBean.getLeftBrand()).toString());
            holder.TitleLeft.setText(pBean.getLeftDesc());
            
            // Same state labelling as the right side, using the left state id.
            holder.ProductStateLeft.setVisibility(View.INVISIBLE);
            if ("08".equals(pBean.getLeftStateId()) || "8".equals(pBean.getLeftStateId())){
                holder.ProductStateLeft.setText("售罄");
                holder.ProductStateLeft.setVisibility(View.VISIBLE);
            }else if ("05".equals(pBean.getLeftStateId()) || "5".equals(pBean.getLeftStateId())){
                holder.ProductStateLeft.setText("已下架");
                holder.ProductStateLeft.setVisibility(View.VISIBLE);
            }
            

            // Each column gets a listener that carries its own product id. The listener tells the
            // columns apart by view id.
            holder.leftLinear.setOnClickListener(new onClickListener(parent.getContext(), pBean.getLeftProductId()));
            holder.rightLinear.setOnClickListener(new onClickListener(parent.getContext(),pBean.getRightProductId()));
            // Same tag check as the right image, so an unchanged URL is not reloaded.
            if (holder.goodsIvLeft.getTag() == null || !((String)holder.goodsIvLeft.getTag()).equals(pBean.getLeftImgUrl())){
                holder.goodsIvLeft.setTag(pBean.getLeftImgUrl());
                imageLoader.displayImage(pBean.getLeftImgUrl(), holder.goodsIvLeft, options);
            }
            
            holder.LsalesOffTv.setVisibility(View.GONE);
            if (pBean.getLeftDiscount() != null && !pBean.getLeftDiscount().equals("")){
                holder.LsalesOffTv.setVisibility(View.VISIBLE);
                holder.LsalesOffTv.setText(pBean.getLeftDiscount());
            }
            if (pBean.getLeftOriginalPrice() == null || pBean.getLeftOriginalPrice().equals("")){  
                holder.LoldPriceTv.setVisibility(View.GONE);
            }else{
                holder.LoldPriceTv.setVisibility(View.VISIBLE);
                holder.LoldPriceTv.setText("¥ " + pBean.getLeftOriginalPrice());
            }
            
            if (CommonUtils.isLike(pBean.getLeftFavor())){
                holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_h);
            }else{
                holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_n);
            }
            
            // A final copy of the holder so the anonymous listener can reach the favourite button.
            final ViewHolder viewHolder = holder;
            holder.LfavorBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    handleFavor(viewHolder, parent.getContext(), pBean, true);
                }
                
            });
            

            // 添加两侧的眼睛和钩子
            holder.lLeftTopLayout.removeAllViews();
            // The left corner tags use the same sizing as the right ones and are cleared first for
            // the same reason.
            if (pBean.getLeftCornerTags() != null && pBean.getLeftCornerTags().size() > 0){
                LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(
                        Util.dip2px(parent.getContext(), 36),
                        Util.dip2px(parent.getContext(), 36));
                        
                tagLp.topMargin = Util.dip2px(parent.getContext(), 5);
                tagLp.leftMargin = Util.dip2px(parent.getContext(), 4);
                tagLp.rightMargin = Util.dip2px(parent.getContext(), 4);
                
                for (String tagPicUrl : pBean.getLeftCornerTags()){
                    ImageView tagIv = new ImageView(parent.getContext());
                    tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    
                    tagIv.setLayoutParams(tagLp);
                    imageLoader.displayImage(tagPicUrl, tagIv, options);
                    
                    holder.lLeftTopLayout.addView(tagIv);
                }
                
            }
            
            holder.lRightBottomLayout.removeAllViews();
                
            // The left customer tags go in the bottom strip with a bottom margin instead of a top
            // one.
            if (pBean.getLeftCustomerTags() != null && pBean.getLeftCustomerTags().size() > 0){
                LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(
                        Util.dip2px(parent.getContext(), 36),
                        Util.dip2px(parent.getContext(), 36));
                tagLp.bottomMargin = Util.dip2px(parent.getContext(), 5);
                tagLp.leftMargin = Util.dip2px(parent.getContext(), 4);
                tagLp.rightMargin = Util.dip2px(parent.getContext(), 4);
                for (String tagPicUrl : pBean.getLeftCustomerTags()){
                    ImageView tagIv = new ImageView(parent.getContext());
                    tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    
                    tagIv.setLayoutParams(tagLp);
                    imageLoader.displayImage(tagPicUrl, tagIv, options);
                    holder.lRightBottomLayout.addView(tagIv);
                }
            }
            
            
            
            // Same sold-out handling as the right column.
            holder.isShandianLeft.setVisibility(View.INVISIBLE);
            // 如果状态是售罄的话，就隐藏价格，把原价改成“售罄”
            if (!"08".equals(pBean.getLeftStateId()) && !"8".equals(pBean.getLeftStateId())){
                holder.LoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                
                holder.PriceLeft.setVisibility(View.VISIBLE);
                holder.PriceLeft.setText("¥ " +pBean.getLeftPrice());
            }else{
                holder.PriceLeft.setVisibility(View.GONE);
                holder.LoldPriceTv.setVisibility(View.VISIBLE); 
                holder.LoldPriceTv.setText("售罄");
                holder.LoldPriceTv.setTextColor(parent.getContext().getResources().getColor(R.color.d));
                holder.LoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.LsalesOffTv.setVisibility(View.GONE);
            }
            
            // Hidden first so a recycled row does not keep a previous item's brush-time text.
            holder.brushTimeIconTvLeft.setVisibility(View.INVISIBLE);
            holder.brushTimeIconIvLeft.setVisibility(View.INVISIBLE);
            if (pBean.getLeftBrushDesc() != null && !pBean.getLeftBrushDesc().equals("")){
                holder.brushTimeIconTvLeft.setVisibility(View.VISIBLE);
                holder.brushTimeIconIvLeft.setVisibility(View.VISIBLE);
                holder.brushTimeIconTvLeft.setText(pBean.getLeftBrushDesc());
            }
        }
        
        // Rows of type 4 or -1 come back with no data bound beyond what the layout itself holds.
        return convertView;
    }
    
    /**
     * Only URLs ending in ".gif" go through the file path; the check is case-sensitive and imgUrl
     * must be non-null. A GIF is read from the inherited loader's disk cache and handed to the
     * view as a stream. If the cache file is missing, the image is loaded through the loader first
     * and read again once loading completes.
     */
    private void setGifImage(String imgUrl, final GifMovieView imageView){
        if (imgUrl.endsWith(".gif")){
            if (imageLoader.getDiscCache().get(imgUrl).getPath() != null){
                try {
                    imageView.setMoviebyte(readGifFromCache(imgUrl));
                } catch (FileNotFoundException e) {
                    // The fallback relies on the completed load leaving the file where
                    // readGifFromCache looks for it; otherwise the second read fails and its error
                    // is only printed.
                    imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener(){

                        @Override
                        public void onLoadingStarted(String imageUri,
                                View view) {
                            
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {
                            
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            try {
                                imageView.setMoviebyte(readGifFromCache(imgUrl));
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                            
                        }
                        
                    });
                    e.printStackTrace();
                }
            }
        }else{
            // Non-GIF images go through the loader's normal display with the inherited options.
            imageLoader.displayImage(imgUrl, imageView, options);
        }
    }
    
    /**
     * Opens the cached file that the ImageLoader singleton's disk cache maps to this URI. The
     * caller receives an open stream and is responsible for it. FileNotFoundException is thrown
     * when the file is absent.
     */
    private InputStream readGifFromCache(String uri) throws FileNotFoundException{
        InputStream is = new BufferedInputStream(new FileInputStream(new File( ImageLoader.getInstance().getDiscCache().get(uri).getPath())));
        return is;
    }
    
    /**
     * A single holder class serves every view type. Each row fills only the fields its type uses,
     * and the rest stay null.
     */
    class ViewHolder {
        private TextView contentTv;
        
        private GifMovieView pictureIv;
        private LinearLayout imageViewLayout;
        private TextView titleTv;
        private TextView priceTv;
        private TextView rmbSimbolTv;
        private Button buyBtn;
        private TableRow specialTopicTitleRow;
        
        private ImageView goodsIvLeft;
        private ImageView goodsIvRight;
        private TextView OldDegreeLeft;
        private TextView OldDegreeRight;
        private TextView PriceLeft;
        private TextView PriceRight;
        private TextView TitleLeft;
        private TextView TitleRight;
        private LinearLayout leftLinear;
        private LinearLayout rightLinear;
        private TextView ProductStateLeft;
        private TextView ProductStateRight;
        
        private ImageView isShandianLeft;
        private ImageView isShandianRight;
        
        private ImageButton LfavorBtn;
        private ImageButton RfavorBtn;
        private TextView LoldPriceTv, LsalesOffTv, 
                         RoldPriceTv, RsalesOffTv;
        
        private LinearLayout lLeftTopLayout,  lRightBottomLayout;
        private LinearLayout rLeftTopLayout, rRightBottomLayout;
        
        private ImageView brushTimeIconIvLeft,
                          brushTimeIconIvRight;
        private TextView  brushTimeIconTvLeft,
                          brushTimeIconTvRight;
    }
    
    /**
     * Opens the product detail screen for the product id captured when the row was bound. Before
     * that, it may record a history upload. The context must be an Activity, because it is cast to
     * one to read its intent and set the transition.
     */
    class onClickListener implements View.OnClickListener{
        private String productId;
        private Context context;
        public onClickListener(Context context, String productId){
            this.productId = productId;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Both values come from extras on the hosting activity's intent; Util.isNeedUpHistory
            // decides whether an upload is sent.
            if (Util.isNeedUpHistory(((Activity)context).getIntent().getStringExtra("key_advertID"), ((Activity) context).getIntent().getStringExtra("key_modularType"))){
                GuestUtil.getInstance().uploadHistory(((Activity)context).getIntent().getStringExtra("key_modularType"),"4", ((Activity)context).getIntent().getStringExtra("key_advertID"), null);
                
            }
            // The left and right layout ids run identical code with the captured id. Any other
            // view id skips navigation, but the history upload above has already run.
            switch(v.getId()){
            case R.id.secondhand_fragment_child_item3_Llayout :
                Intent intent = new Intent();
                intent.setClass(context,
                        SecondHandWareDetailAct.class);
                intent.putExtra("key_product_id", productId);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                break;
            case R.id.secondhand_fragment_child_item3_Rlayout :
                    Intent newintent = new Intent();
                    newintent.setClass(context,
                            SecondHandWareDetailAct.class);
                    newintent.putExtra("key_product_id", productId);
                    context.startActivity(newintent);
                    ((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Toggles one column's favourite. A logged-out user is sent to the login screen, and no state
     * changes. With no network, a toast is shown. Otherwise the request is sent and the local
     * state, icon and broadcast update right away without waiting for the server's reply.
     */
    private void handleFavor(ViewHolder holder, Context context, ProductBean bean, boolean isLeft){
        if (!PreferenceUtils.isLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            if (CommonUtils.isNetWorkConnected(context)) {
                NetControllerV171 nc = new NetControllerV171();
                String[] keys = nc.getStrArr("goodsId");
                String[] values = nc.getStrArr( isLeft? bean.getLeftProductId() : bean.getRightProductId());
                // The endpoint is chosen from the state before the flip: a liked item calls
                // cancelLike, and an unliked one calls addLike.
                nc.requestNet(true, CommonUtils.isLike(isLeft? bean.getLeftFavor(): bean.getRightFavor()) ? "user/goods/cancelLike"
                        : "user/goods/addLike", keys, values,
                        null, false, false, 0, null);

                // If isLike reports the current value as liked, it becomes "0"; otherwise it
                // becomes "1". This must run after the request, which read the old value.
                if (isLeft){
                    bean.setLeftFavor(CommonUtils.isLike(isLeft? bean.getLeftFavor(): bean.getRightFavor()) ? "0" : "1");
                }else{
                    bean.setRightFavor(CommonUtils.isLike(isLeft? bean.getLeftFavor(): bean.getRightFavor()) ? "0" : "1");
                }
                
                // The icon follows the new value. The heartbeat animation plays only when the item
                // has just become liked.
                if (isLeft){
                    holder.LfavorBtn.setImageResource(!CommonUtils.isLike(bean.getLeftFavor()) ? R.drawable.list_icon_like_n
                            : R.drawable.list_icon_like_h);
                    
                    if (CommonUtils.isLike(bean.getLeftFavor())) {
                        ViewUtils.playHeartbeatAnimation(holder.LfavorBtn);
                    }
                }else{
                    holder.RfavorBtn.setImageResource(!CommonUtils.isLike(bean.getRightFavor()) ? R.drawable.list_icon_like_n
                            : R.drawable.list_icon_like_h);
                    if (CommonUtils.isLike(bean.getRightFavor())) {
                        ViewUtils.playHeartbeatAnimation(holder.RfavorBtn);
                    }
                }

                // The broadcast carries the product id and the new favour value so other
                // registered screens can update their copies.
                Intent likeIntent = new Intent(
                        "com.MIRIVO.sphhd.action_like");
                likeIntent.putExtra("key_product_id",
                        isLeft? bean.getLeftProductId(): bean.getRightProductId());
                likeIntent.putExtra("key_like_state",
                        isLeft? bean.getLeftFavor(): bean.getRightFavor());
                context.sendBroadcast(likeIntent);
            } else {
                SToast.showToast(R.string.net_err, context);
            }
        }
    }
    
    /**
     * Writes the bitmap as a JPEG at quality 100 into the tempdata directory. The file name is the
     * current millisecond time followed by "head.jpg", so repeated calls make separate files.
     */
    public void saveBitmap(Bitmap bitmap) {  
        File f = new File(FileUtils.getDir("tempdata"),
                System.currentTimeMillis() + "head.jpg" );  
        
        if (!f.exists()) {  
            f.exists();  
        }  
        // Any exception while writing is caught and dropped, so the caller gets no sign of
        // failure.
        try {  
            FileOutputStream fos = new FileOutputStream(f);  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
            fos.flush();  
            fos.close();  
        } catch (Exception e) {  
        }  
    }
}
