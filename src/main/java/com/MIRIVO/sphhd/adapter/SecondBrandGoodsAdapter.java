/*
 * Binds a two-column goods list in which each list row is an array whose index 0 is the left item
 * and whose optional index 1 is the right item. getView inflates one row layout, caches its views
 * in a ViewHolder stored as the view's tag, and resets visibility on every bind because row views
 * are recycled. It then fills the left half and, when present, the right half, and finally
 * overrides the price area for items in state "08". Each heart button routes to handleFavor, which
 * needs a login and a network connection, sends the like change, flips the item's stored like
 * state, updates the icon and broadcasts the new state. imageLoader and options are inherited from
 * FatherBaseAdapter.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.SecondHandGoodsBean;
import com.MIRIVO.sphhd.listener.ISecondClickListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 二手品牌商品列表适配器（双列）
 */
public class SecondBrandGoodsAdapter extends FatherBaseAdapter {

    /**
     * One element per list row: index 0 fills the left column, index 1 the right column, and index
     * 1 may be absent or null. A null list counts as zero rows.
     */
    private List<SecondHandGoodsBean[]> data = null;


    /**
     * The list reference is kept as is, so later loadMore calls append to the caller's own list.
     */
    public SecondBrandGoodsAdapter(List<SecondHandGoodsBean[]> data) {
        super();
        this.data = data;
    }

    /**
     * Consulted inside getView, so rows bound before this is set get no item click handlers until
     * they are bound again.
     */
    private ISecondClickListener secondListener;

    public void setOnSecondClickListener(ISecondClickListener secondListener) {
        this.secondListener = secondListener;
    }

    /**
     * Swaps in a new list reference rather than copying rows, then redraws every visible row.
     */
    public void refresh(List<SecondHandGoodsBean[]> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends the new rows to the list already held, so the list first given to the constructor or
     * refresh grows as well; with no list held yet, the argument itself becomes the list.
     */
    public void loadMore(List<SecondHandGoodsBean[]> data) {
        if (this.data != null) {
            this.data.addAll(data);
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Gives the same value as getCount, including 0 when no list is held.
     */
    public int getListSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public SecondHandGoodsBean[] getItem(int position) {
        // Unlike getCount, this does no null check, so it only works for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids do not follow items across refresh or loadMore.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup root) {
        // Declared final so the click listeners created below can capture it.
        final ViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // saved in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(root.getContext());
            convertView = createViewByPosition(inflater, position, root);
            viewHolder = new ViewHolder();
            // Find item2Layout views
            viewHolder.item2Layout = (RelativeLayout) convertView.findViewById(R.id.secondhand_fragment_child_item2Layout);
            // The radio group and filter button sit inside item2Layout, which this adapter always
            // hides; they are cached but not bound here.
            viewHolder.radioGroup = (RadioGroup) convertView.findViewById(R.id.secondhand_fragment_typeSel2Layout);
            viewHolder.newBtn = (RadioButton) convertView.findViewById(R.id.secondhand_fragment_newBtn2);
            viewHolder.recommendBtn = (RadioButton) convertView.findViewById(R.id.secondhand_fragment_recommendBtn2);
            viewHolder.popularBtn = (RadioButton) convertView.findViewById(R.id.secondhand_fragment_popularBtn2);
            viewHolder.screenedBtn = (Button) convertView.findViewById(R.id.secondhand_fragment_screenedBtn2);
            // Find item3Layout views (left)
            viewHolder.item3Layout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_item3Layout);
            viewHolder.Llayout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_item3_Llayout);
            viewHolder.LbrandIv = (ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LpicIv);
            viewHolder.LqualityTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LqualityTv);
            viewHolder.LpriceTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LpriceTv);
            viewHolder.LdescTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LdescTv);
            viewHolder.LfastIv = (ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LStateIv);
            viewHolder.LsoldStateTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LSoldStateIv);
            viewHolder.LoldPriceTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LoldPriceTv);
            viewHolder.LfavorBtn = (ImageButton) convertView.findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn);
            viewHolder.LsalesOffTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LsalesOffTv);
            // Find item3Layout views (right)
            viewHolder.Rlayout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_item3_Rlayout);
            viewHolder.RbrandIv = (ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RpicIv);
            viewHolder.RqualityTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RqualityTv);
            viewHolder.RpriceTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RpriceTv);
            viewHolder.RdescTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RdescTv);
            viewHolder.RfastIv = (ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RStateIv);
            viewHolder.RsoldStateTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RSoldStateIv);
            viewHolder.RoldPriceTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RoldPriceTv);
            viewHolder.RfavorBtn = (ImageButton) convertView.findViewById(R.id.secondhand_fragment_child_item3_RfavorBtn);
            viewHolder.RsalesOffTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RsalesOffTv);
            //默认
            viewHolder.item2Layout.setVisibility(View.GONE);
            viewHolder.item3Layout.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Repeated on every bind so a recycled view shows item3Layout whatever state it was left
        // in.
        viewHolder.item2Layout.setVisibility(View.GONE);
        viewHolder.item3Layout.setVisibility(View.VISIBLE);
        final SecondHandGoodsBean[] bean = data.get(position);
        //设置默认
        viewHolder.Rlayout.setVisibility(View.INVISIBLE);
        viewHolder.RfavorBtn.setVisibility(View.INVISIBLE);

        viewHolder.LfastIv.setVisibility(View.INVISIBLE);
        viewHolder.RfastIv.setVisibility(View.INVISIBLE);
        viewHolder.LsoldStateTv.setVisibility(View.INVISIBLE);
        viewHolder.RsoldStateTv.setVisibility(View.INVISIBLE);
        // 左边的宝贝信息
        // 主图
        if (viewHolder.LbrandIv.getTag(R.id.home_imageview_tag1) == null
                || !bean[0].getBrandImgUrl().equals(viewHolder.LbrandIv.getTag(R.id.home_imageview_tag1))) {
            // The URL saved under home_imageview_tag1 prevents a reload when the recycled
            // ImageView already shows the same picture: tag "a.jpg" and new URL "a.jpg" skip the
            // load, while new URL "b.jpg" updates the tag and starts a load.
            viewHolder.LbrandIv.setTag(R.id.home_imageview_tag1, bean[0].getBrandImgUrl());
            imageLoader.displayImage(bean[0].getBrandImgUrl(), viewHolder.LbrandIv, options);
        }
        // 品质
        viewHolder.LqualityTv.setText(bean[0].getQuality());
        // 描述
        viewHolder.LdescTv.setText(bean[0].getGoodsDescs());
        // 价格
        if (bean[0].getGoodsPrices().contains("¥")) {
            // The ¥ sign is added only when the price string lacks it: "120" becomes "¥120", while
            // "¥120" stays as is.
            viewHolder.LpriceTv.setText(bean[0].getGoodsPrices());
        } else {
            viewHolder.LpriceTv.setText("¥" + bean[0].getGoodsPrices());
        }
        // 状态（急售、已售）
        if (bean[0].getProductStateID() != null) {
            // Only "10" shows the fast icon and only "08" shows the sold label; any other code, or
            // null, leaves both hidden from the reset above.
            if ("10".equals(bean[0].getProductStateID())) {
                viewHolder.LfastIv.setVisibility(View.VISIBLE);
            } else if ("08".equals(bean[0].getProductStateID())) {
                viewHolder.LsoldStateTv.setVisibility(View.VISIBLE);
            }
        }
        // 折扣信息
        viewHolder.LsalesOffTv.setVisibility(View.GONE);
        // Hidden first, then shown only for a non-null, non-empty discount, so a recycled view
        // never keeps an earlier item's discount.
        if (bean[0].getDiscount() != null && !bean[0].getDiscount().equals("")) {
            viewHolder.LsalesOffTv.setVisibility(View.VISIBLE);
            viewHolder.LsalesOffTv.setText(bean[0].getDiscount());
        }
        // 原价
        viewHolder.LoldPriceTv.setVisibility(View.GONE);
        if (bean[0].getOriginalPrice() != null && !bean[0].getOriginalPrice().equals("")) {
            viewHolder.LoldPriceTv.setVisibility(View.VISIBLE);
            viewHolder.LoldPriceTv.setText(bean[0].getOriginalPrice());
        } else {
            viewHolder.LoldPriceTv.setVisibility(View.GONE);
        }
        // 喜欢
        if (CommonUtils.isLike(bean[0].getLikeState())) {
            // The icon is chosen from the item's like state on every bind, so an earlier toggle
            // made through handleFavor shows again when the row is redrawn.
            viewHolder.LfavorBtn.setImageResource(R.drawable.list_icon_like_h);
        } else {
            viewHolder.LfavorBtn.setImageResource(R.drawable.list_icon_like_n);
        }
        // Set again on every bind so the listener captures this row's bean rather than one from
        // the view's previous use; true makes handleFavor update the left button.
        viewHolder.LfavorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFavor(viewHolder, root.getContext(), bean[0], true);
            }
        });

        // 右边的宝贝信息
        if (bean.length >= 2 && bean[1] != null) {
            // The right half and its heart button become visible only when the array has a second,
            // non-null entry.
            viewHolder.Rlayout.setVisibility(View.VISIBLE);
            viewHolder.RfavorBtn.setVisibility(View.VISIBLE);
            // 折扣
            viewHolder.RsalesOffTv.setVisibility(View.GONE);
            if (bean[1].getDiscount() != null && !bean[1].getDiscount().equals("")) {
                viewHolder.RsalesOffTv.setVisibility(View.VISIBLE);
                viewHolder.RsalesOffTv.setText(bean[1].getDiscount());
            }
            // 原价
            viewHolder.RoldPriceTv.setVisibility(View.GONE);
            if (bean[1].getOriginalPrice() != null && !bean[1].getOriginalPrice().equals("")) {
                viewHolder.RoldPriceTv.setVisibility(View.VISIBLE);
                viewHolder.RoldPriceTv.setText(bean[1].getOriginalPrice());
            } else {
                viewHolder.RoldPriceTv.setVisibility(View.GONE);
            }
            //喜欢
            if (CommonUtils.isLike(bean[1].getLikeState())) {
                viewHolder.RfavorBtn.setImageResource(R.drawable.list_icon_like_h);
            } else {
                viewHolder.RfavorBtn.setImageResource(R.drawable.list_icon_like_n);
            }
            // false makes handleFavor update the right button instead of the left.
            viewHolder.RfavorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFavor(viewHolder, root.getContext(), bean[1], false);
                }
            });
            // 主图
            if (viewHolder.RbrandIv.getTag(R.id.home_imageview_tag1) == null
                    || !bean[1].getBrandImgUrl().equals(viewHolder.RbrandIv.getTag(R.id.home_imageview_tag1))) {
                viewHolder.RbrandIv.setTag(R.id.home_imageview_tag1, bean[1].getBrandImgUrl());
                imageLoader.displayImage(bean[1].getBrandImgUrl(), viewHolder.RbrandIv, options);
            }
            // 品质
            viewHolder.RqualityTv.setText(bean[1].getQuality());
            // 描述
            viewHolder.RdescTv.setText(bean[1].getGoodsDescs());
            // 价格
            if (bean[1].getGoodsPrices().contains("¥")) {
                viewHolder.RpriceTv.setText(bean[1].getGoodsPrices());
            } else {
                viewHolder.RpriceTv.setText("¥" + bean[1].getGoodsPrices());
            }
            // 状态（急售、已售）
            if (bean[1].getProductStateID() != null) {
                if ("10".equals(bean[1].getProductStateID())) {
                    viewHolder.RfastIv.setVisibility(View.VISIBLE);
                } else if ("08".equals(bean[1].getProductStateID())) {
                    viewHolder.RsoldStateTv.setVisibility(View.VISIBLE);
                }
            }
        }

        // 监听点击事件
        if (secondListener != null) {
            // Whole-cell clicks pass the bean shown in that cell to the listener; they are
            // attached only while secondListener is set.
            viewHolder.Llayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondListener.onSecondClick(bean[0]);
                }
            });
            viewHolder.Rlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondListener.onSecondClick(bean[1]);
                }
            });
        }

        //添加当宝贝区域已经被购买的时候
        if ("08".equals(bean[0].getProductStateID())) {
            // Runs after the normal price fill so state "08" wins. The price is hidden, the
            // old-price view is reused to show the sold-out text in color d at 12sp, and its flags
            // are set to anti-alias alone, which removes the strike-through.
            viewHolder.LpriceTv.setVisibility(View.GONE);
            viewHolder.LoldPriceTv.setVisibility(View.VISIBLE);
            viewHolder.LoldPriceTv.setText("售罄");
            viewHolder.LoldPriceTv.setTextColor(root.getContext().getResources().getColor(R.color.d));
            viewHolder.LoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            viewHolder.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            viewHolder.LsalesOffTv.setVisibility(View.GONE);

        } else {
            // Restores what the sold-out branch changes: a recycled view may have had its price
            // hidden and its strike-through cleared. The price text is set again with the same
            // rule for adding ¥.
            viewHolder.LpriceTv.setVisibility(View.VISIBLE);
            // Old prices are drawn struck through; setFlags replaces every paint flag, so
            // ANTI_ALIAS_FLAG is set again along with it.
            viewHolder.LoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (bean[0].getGoodsPrices().contains("¥")) {
                viewHolder.LpriceTv.setText(bean[0].getGoodsPrices());
            } else {
                viewHolder.LpriceTv.setText("¥" + bean[0].getGoodsPrices());
            }
        }
        // The same sold-out override applies to the right item, guarded the same way as the
        // right-half fill above.
        if (bean.length > 1 && bean[1] != null) {
            if ("08".equals(bean[1].getProductStateID())) {
                viewHolder.RpriceTv.setVisibility(View.GONE);
                viewHolder.RoldPriceTv.setVisibility(View.VISIBLE);
                viewHolder.RoldPriceTv.setText("售罄");
                viewHolder.RoldPriceTv.setTextColor(root.getContext().getResources().getColor(R.color.d));
                viewHolder.RoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                viewHolder.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                viewHolder.RsalesOffTv.setVisibility(View.GONE);

            } else {
                viewHolder.RpriceTv.setVisibility(View.VISIBLE);
                viewHolder.RoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if (bean[1].getGoodsPrices().contains("¥")) {
                    viewHolder.RpriceTv.setText(bean[1].getGoodsPrices());
                } else {
                    viewHolder.RpriceTv.setText("¥" + bean[1].getGoodsPrices());
                }
            }
        }
        return convertView;
    }

    private View createViewByPosition(LayoutInflater inflater, int position,
                                      ViewGroup root) {
        View view = null;
        // Every position uses the same layout; passing root with false takes layout params from
        // the list without attaching the view, since the list adds it itself.
        view = inflater.inflate(R.layout.secondhand_fragment_child_fragment_item, root, false);
        return view;
    }

    /**
     * Holds the lookups for one inflated row so findViewById runs once per view rather than once
     * per bind.
     */
    static class ViewHolder {
        RelativeLayout item2Layout;
        RadioGroup radioGroup;
        RadioButton newBtn, recommendBtn, popularBtn;
        Button screenedBtn;
        LinearLayout Llayout, item3Layout;
        ImageView LbrandIv, LfastIv;
        TextView LqualityTv, LpriceTv, LdescTv, LsoldStateTv, LoldPriceTv, LsalesOffTv;
        ImageButton LfavorBtn;
        LinearLayout Rlayout;
        ImageView RbrandIv, RfastIv;
        TextView RqualityTv, RpriceTv, RdescTv, RsoldStateTv, RoldPriceTv, RsalesOffTv;
        ImageButton RfavorBtn;
    }

    /**
     * 处理喜欢/不喜欢事件
     */
    private void handleFavor(ViewHolder viewHolder, final Context context, SecondHandGoodsBean bean, boolean isLeft) {
        if (PreferenceUtils.isLogin(context)) {
            if (CommonUtils.isNetWorkConnected(context)) {
                NetController nc = new NetController();
                // Keys and values are paired by index when getJsonStr builds the request body.
                String[] keys = nc.getStrArr("CustomerID", "LikeType", "ProductID");
                String[] values = nc.getStrArr(PreferenceUtils.getUserID(context),
                        CommonUtils.isLike(bean.getLikeState()) ? "0" : "1", bean.getProductID());
                try {
                    String jsonStr = nc.getJsonStr(keys, values);
                    nc.requestNet("Customer/CustomerLikeNotLike", jsonStr, null, 0);
                    // 修改喜欢状态后要设置相反状态
                    bean.setLikeState((CommonUtils.isLike(bean.getLikeState()) ? "0" : "1"));
                    if (isLeft) {
                        // The heartbeat animation plays only when the new state counts as liked,
                        // so unliking just swaps the icon.
                        viewHolder.LfavorBtn.setImageResource(CommonUtils.isLike(bean.getLikeState())
                                ? R.drawable.list_icon_like_h : R.drawable.list_icon_like_n);
                        // 添加心跳效果，如果是喜欢才添加
                        if (CommonUtils.isLike(bean.getLikeState())) {
                            ViewUtils.playHeartbeatAnimation(viewHolder.LfavorBtn);
                        }
                    } else {
                        viewHolder.RfavorBtn.setImageResource(CommonUtils.isLike(bean.getLikeState())
                                ? R.drawable.list_icon_like_h : R.drawable.list_icon_like_n);
                        // 添加心跳效果，如果是喜欢才添加
                        if (CommonUtils.isLike(bean.getLikeState())) {
                            ViewUtils.playHeartbeatAnimation(viewHolder.RfavorBtn);
                        }
                    }
                    // 发送喜欢状态改变广播
                    Intent intent = new Intent("com.MIRIVO.sphhd.action_like");
                    intent.putExtra("key_product_id", bean.getProductID());
                    intent.putExtra("key_like_state", bean.getLikeState());
                    context.sendBroadcast(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // No request is sent and the like state stays unchanged.
                SToast.showToast(R.string.net_err, context);
            }
        } else {
            // A login screen is opened instead of toggling; nothing is changed or sent.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

}
