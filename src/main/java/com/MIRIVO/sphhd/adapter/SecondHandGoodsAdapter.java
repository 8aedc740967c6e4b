/*
 * Backs a list of second-hand goods with a header row at position 0 followed by rows that each
 * show up to two goods side by side. getCount adds one slot for the header, so list position p
 * reads data row p-1. getView inflates the same layout for every position, shows either its header
 * section or its goods section, and fills the left and right cells from the first two entries of
 * the row array. Header button clicks pass through the adapter's own onClick to an outside
 * listener, and cell clicks go to secondListener. Favour buttons call handleFavor, which sends a
 * like toggle, flips the bean's state, updates the icon and broadcasts the new state.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SecondHandGoodsAdapter extends FatherBaseAdapter implements View.OnClickListener
{
    /**
     * Each element is one display row: the left cell uses index 0 and the right cell index 1, and
     * only these two entries are shown. A null list counts as empty.
     */
    private List<SecondHandGoodsBean[]> data = null;
    private View.OnClickListener onClickListener;
    /**
     * Current sort mode, 1, 2 or 3. In the header it picks which two of the three radio buttons
     * get click handlers and have their compound drawables cleared.
     */
    private int sortType = 1;
    private ISecondClickListener secondListener;
    private Context context;
    /**
     * The list is stored by reference, not copied, so a later loadMore appends into the caller's
     * own list.
     */
    public SecondHandGoodsAdapter(List<SecondHandGoodsBean[]> data, int sortType,Context context)
    {
        this.data = data;
        this.sortType = sortType;
        this.context = context;
    }

    /**
     * Receives the header's button clicks. While it is null, getView attaches no handlers to the
     * header buttons.
     */
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }
    public void setOnSecondClickListener(ISecondClickListener secondListener)
    {
        this.secondListener = secondListener;
    }

    /**
     * Replaces the whole list reference and redraws. Use loadMore to append instead.
     */
    public void refresh(List<SecondHandGoodsBean[]> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    public void loadMore(List<SecondHandGoodsBean[]> data)
    {
        // Appends to the current list, which may be the caller's list. When no list exists yet,
        // the new one is adopted as-is.
        if (this.data != null)
            this.data.addAll(data);
        else
            this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 获取列表长度
     */
    public int getListSize()
    {
        // Counts goods rows only. getCount is one higher because of the header.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount()
    {
        // The +1 is the header slot, so a null list still yields the header alone. For example, 3
        // rows give a count of 4, and positions 1 to 3 map to data indexes 0 to 2.
        return data != null ? data.size()+1 : 1;
    }

    @Override
    public SecondHandGoodsBean[] getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root)
    {
        ViewHolder holder = null;
        // Only a new view goes through inflation and the findViewById lookups. A recycled view
        // takes its holder from the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(root.getContext());

            // Every position inflates the same layout, which holds both the header and the goods
            // sections. Any recycled view can therefore serve any position once visibility is
            // switched.
            convertView = createViewByPosition(inflater, position, root);
            holder = new ViewHolder();

            holder.item2Layout = (RelativeLayout)convertView.findViewById(R.id.secondhand_fragment_child_item2Layout);

            holder.radioGroup = (RadioGroup)convertView.findViewById(R.id.secondhand_fragment_typeSel2Layout);
            holder.newBtn = (RadioButton) convertView.findViewById(R.id.secondhand_fragment_newBtn2);
            holder.recommendBtn = (RadioButton) convertView.findViewById(R.id.secondhand_fragment_recommendBtn2);
            holder.popularBtn = (RadioButton) convertView.findViewById(R.id.secondhand_fragment_popularBtn2);
            holder.screenedBtn = (Button) convertView.findViewById(R.id.secondhand_fragment_screenedBtn2);

            holder.item3Layout = (LinearLayout)convertView.findViewById(R.id.secondhand_fragment_child_item3Layout);

            holder.Llayout = (LinearLayout)convertView.findViewById(R.id.secondhand_fragment_child_item3_Llayout);
            holder.LbrandIv = (ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LpicIv);
            holder.LqualityTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LqualityTv);
            holder.LpriceTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LpriceTv);
            holder.LdescTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LdescTv);
            holder.LfastIv = (ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LStateIv);
            holder.LsoldStateTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LSoldStateIv);
            holder.LfavorBtn = (ImageButton)convertView.findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn);
            holder.LoldPriceTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LoldPriceTv);
            holder.LsalesOffTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LsalesOffTv);

            holder.Rlayout = (LinearLayout)convertView.findViewById(R.id.secondhand_fragment_child_item3_Rlayout);
            holder.RbrandIv = (ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RpicIv);
            holder.RqualityTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RqualityTv);
            holder.RpriceTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RpriceTv);
            holder.RdescTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RdescTv);
            holder.RfastIv = (ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RStateIv);
            holder.RsoldStateTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RSoldStateIv);
            holder.RfavorBtn = (ImageButton)convertView.findViewById(R.id.secondhand_fragment_child_item3_RfavorBtn);
            holder.RoldPriceTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RoldPriceTv);
            holder.RsalesOffTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RsalesOffTv);

            // One params object sizes both images as squares. The side is (phone width - 100) / 2
            // passed through Util.dip2px; for a width of 360 that is 130 before conversion, and
            // integer division makes 361 give 130 too. It is applied only on creation, and
            // recycled views keep it.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    Util.dip2px(context, (Util.getPhoneWidth(context) - 100) / 2),
                    Util.dip2px(context, (Util.getPhoneWidth(context) - 100) / 2));
            holder.LbrandIv.setLayoutParams(layoutParams);
            holder.RbrandIv.setLayoutParams(layoutParams);

            // The switch below sets the same visibility again on every bind. That repeat is
            // required, because a recycled view may last have shown the other kind of row.
            if(position == 0)
            {
                holder.item2Layout.setVisibility(View.VISIBLE);
                holder.item3Layout.setVisibility(View.GONE);
            }
            else
            {
                holder.item2Layout.setVisibility(View.GONE);
                holder.item3Layout.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // Position 0 is always the header, and every other position is a goods row.
        switch (position)
        {
            case 0:

                holder.item2Layout.setVisibility(View.VISIBLE);
                holder.item3Layout.setVisibility(View.GONE);

                // With no outside listener, no handlers are set here. Handlers set on an earlier
                // bind of this view stay attached.
                if(onClickListener != null)
                {
                    // The adapter registers itself rather than the outside listener, so onClick
                    // looks the listener up at click time.
                    holder.screenedBtn.setOnClickListener(this);
                    // The button matching the current sort keeps its drawables and gets no
                    // handler. For example, sortType 2 leaves recommendBtn alone and wires newBtn
                    // and popularBtn. Any other value wires only the screen button.
                    if(sortType == 1)
                    {
                        holder.recommendBtn.setCompoundDrawables(null, null,null,null);
                        holder.popularBtn.setCompoundDrawables(null,null,null,null);

                        holder.recommendBtn.setOnClickListener(this);
                        holder.popularBtn.setOnClickListener(this);
                    }

                    else if(sortType == 2)
                    {
                        holder.newBtn.setCompoundDrawables(null,null,null,null);
                        holder.popularBtn.setCompoundDrawables(null,null,null,null);
                        holder.newBtn.setOnClickListener(this);
                        holder.popularBtn.setOnClickListener(this);
                    }
                    else if(sortType == 3)
                    {
                        holder.newBtn.setCompoundDrawables(null, null,null,null);
                        holder.recommendBtn.setCompoundDrawables(null, null,null,null);
                        holder.newBtn.setOnClickListener(this);
                        holder.recommendBtn.setOnClickListener(this);
                    }
                }
                break;
            default:
                holder.item2Layout.setVisibility(View.GONE);
                holder.item3Layout.setVisibility(View.VISIBLE);

                // Shifted by one for the header, so position 1 reads data index 0.
                final SecondHandGoodsBean[] beans = data.get(position-1);
                // Every optional view is reset before filling, because a recycled holder still
                // carries the last row's state. INVISIBLE keeps each view's space, so the columns
                // keep their layout.
                holder.Rlayout.setVisibility(View.INVISIBLE);
                holder.RfavorBtn.setVisibility(View.INVISIBLE);
                holder.LfastIv.setVisibility(View.INVISIBLE);
                holder.RfastIv.setVisibility(View.INVISIBLE);
                holder.LsoldStateTv.setVisibility(View.INVISIBLE);
                holder.RsoldStateTv.setVisibility(View.INVISIBLE);

                // The URL last requested for this image view is kept under a tag key. displayImage
                // is called only when the URL differs, so rebinding the same row does not reload
                // its image.
                if(holder.LbrandIv.getTag(R.id.home_imageview_tag10) == null
                    || !beans[0].getBrandImgUrl().equals(holder.LbrandIv.getTag(R.id.home_imageview_tag10)) )
                {
                    holder.LbrandIv.setTag(R.id.home_imageview_tag10, beans[0].getBrandImgUrl());
                    imageLoader.displayImage(beans[0].getBrandImgUrl(), holder.LbrandIv, options);
                }

                holder.LqualityTv.setText(beans[0].getQuality());

                holder.LdescTv.setText(beans[0].getGoodsDescs());

                //ProductState 08已出售,10经销商出售中急速发货
                if(beans[0].getProductStateID() != null)
                {
                    if("08".equals(beans[0].getProductStateID()))
                        holder.LsoldStateTv.setVisibility(View.VISIBLE);
                    else if("10".equals(beans[0].getProductStateID()))
                        holder.LfastIv.setVisibility(View.VISIBLE);
                }

                // Hidden first and shown only for a non-empty discount, so a recycled view never
                // keeps an earlier row's discount text.
                holder.LsalesOffTv.setVisibility(View.GONE);
                if(beans[0].getDiscount() != null && !beans[0].getDiscount().equals(""))
                {
                    holder.LsalesOffTv.setVisibility(View.VISIBLE);
                    holder.LsalesOffTv.setText(beans[0].getDiscount());
                }
                // Follows the same hide-then-show pattern, prefixing ¥ to a non-empty original
                // price.
                holder.LoldPriceTv.setVisibility(View.GONE);
                if(beans[0].getOriginalPrice() != null && !beans[0].getOriginalPrice().equals(""))
                {
                    holder.LoldPriceTv.setVisibility(View.VISIBLE);
                    holder.LoldPriceTv.setText("¥" + beans[0].getOriginalPrice());
                }

                // The icon is set on every bind because the like state lives in the bean, not in
                // the view.
                if(CommonUtils.isLike(beans[0].getLikeState()))
                    holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_h);
                else
                    holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_n);

                // The final copy lets the anonymous listeners capture the holder. The listeners
                // are replaced on each bind, so they always point at the row currently shown.
                final ViewHolder cachedHolder = holder;
                holder.LfavorBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        handleFavor(cachedHolder, context, beans[0], true);
                    }
                });

                // Rows with a single bean skip the right cell entirely, and Rlayout stays
                // INVISIBLE from the reset above.
                if(beans.length >= 2)
                {
                    holder.Rlayout.setVisibility(View.VISIBLE);
                    holder.RfavorBtn.setVisibility(View.VISIBLE);
                    holder.RsalesOffTv.setVisibility(View.GONE);

                    if(beans[1].getDiscount() != null && !beans[1].getDiscount().equals(""))
                    {
                        holder.RsalesOffTv.setVisibility(View.VISIBLE);
                        holder.RsalesOffTv.setText(beans[1].getDiscount());
                    }
                    holder.RoldPriceTv.setVisibility(View.GONE);
                    if(beans[1].getOriginalPrice()!= null && !beans[1].getOriginalPrice().equals(""))
                    {
                        holder.RoldPriceTv.setVisibility(View.VISIBLE);
                        holder.RoldPriceTv.setText("¥" + beans[1].getOriginalPrice());
                    }

                    if(CommonUtils.isLike(beans[1].getLikeState()))
                        holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_h);
                    else
                        holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_n);
                    holder.RfavorBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            handleFavor(cachedHolder, context, beans[1], false);
                        }
                    });

                    if(holder.RbrandIv.getTag(R.id.home_imageview_tag9) == null
                            || !beans[1].getBrandImgUrl().equals(holder.RbrandIv.getTag(R.id.home_imageview_tag9)) )
                    {
                        holder.RbrandIv.setTag(R.id.home_imageview_tag9, beans[1].getBrandImgUrl());
                        imageLoader.displayImage(beans[1].getBrandImgUrl(), holder.RbrandIv, options);
                    }

                    holder.RqualityTv.setText(beans[1].getQuality());

                    holder.RdescTv.setText(beans[1].getGoodsDescs());

                    if(beans[1].getProductStateID() != null)
                    {
                        if(beans[1].getProductStateID().equals("08"))
                            holder.RsoldStateTv.setVisibility(View.VISIBLE);
                        else if(beans[1].getProductStateID().equals("10"))
                            holder.RfastIv.setVisibility(View.VISIBLE);
                    }
                }
                // Both cell handlers are replaced only when secondListener is set. Each one passes
                // its own bean, left index 0 and right index 1.
                if(secondListener != null)
                {
                    holder.Llayout.setOnClickListener( new OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {
                            secondListener.onSecondClick(beans[0]);
                        }
                    });
                    holder.Rlayout.setOnClickListener( new OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {
                            secondListener.onSecondClick(beans[1]);
                        }
                    });
                }
                // Sold-out goods hide the current price and reuse the old-price view to show 售罄 in
                // colour d at 12sp. The flags are set to anti-alias only, which removes the
                // strike-through, and the discount is hidden.
                if("08".equals(beans[0].getProductStateID()))
                {
                    holder.LpriceTv.setVisibility(View.GONE);
                    holder.LoldPriceTv.setVisibility(View.VISIBLE);
                    holder.LoldPriceTv.setText("售罄");
                    holder.LoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
                    holder.LoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    holder.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    holder.LsalesOffTv.setVisibility(View.GONE);
                }else{
                    // Strike-through is set again here because a recycled view may have had it
                    // cleared by the sold-out branch.
                    holder.LoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.LpriceTv.setVisibility(View.VISIBLE);
                    // ¥ is added only when the price string lacks it: "120" becomes "¥120", while
                    // "¥120" is shown unchanged.
                    if(beans[0].getGoodsPrices().contains("¥"))
                        holder.LpriceTv.setText(beans[0].getGoodsPrices());
                    else
                        holder.LpriceTv.setText("¥"+ beans[0].getGoodsPrices());
                }
                // a row with a single item has no right-hand goods
                if(beans.length >= 2)
                {
                    // Mirrors the left cell's sold-out and price handling for beans[1].
                    if("08".equals(beans[1].getProductStateID()))
                    {
                        holder.RpriceTv.setVisibility(View.GONE);
                        holder.RoldPriceTv.setVisibility(View.VISIBLE);
                        holder.RoldPriceTv.setText("售罄");
                        holder.RoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
                        holder.RoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                        holder.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                        holder.RsalesOffTv.setVisibility(View.GONE);
                    }else{
                        holder.RoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.RpriceTv.setVisibility(View.VISIBLE);
                        if(beans[1].getGoodsPrices().contains("¥"))
                            holder.RpriceTv.setText(beans[1].getGoodsPrices());
                        else
                            holder.RpriceTv.setText("¥"+beans[1].getGoodsPrices());
                    }
                }

                break;
        }
        return convertView;
    }

    private View createViewByPosition(LayoutInflater inflater, int position, ViewGroup root)
    {
        // attachToRoot is false because the list adds the returned view to its parent itself.
        View view = inflater.inflate(R.layout.secondhand_fragment_child_fragment_item, root, false);

        return view;
    }

    /**
     * Caches the looked-up views of one row view and is stored as that view's tag. Fields starting
     * with L belong to the left cell and R to the right cell. item2Layout is the header section
     * and item3Layout the goods section.
     */
    static class ViewHolder
    {
        RadioGroup radioGroup;
        RadioButton newBtn;
        RadioButton recommendBtn;
        RadioButton popularBtn;
        Button screenedBtn;

        LinearLayout Llayout;
        ImageView LbrandIv;
        TextView LqualityTv;
        TextView LpriceTv;
        TextView LdescTv;
        TextView LsoldStateTv;
        ImageView LfastIv;
        ImageButton LfavorBtn;
        TextView LoldPriceTv;
        TextView LsalesOffTv;

        LinearLayout Rlayout;
        ImageView RbrandIv;
        TextView RqualityTv;
        TextView RpriceTv;
        TextView RdescTv;
        TextView RsoldStateTv;
        ImageView RfastIv;
        ImageButton RfavorBtn;
        TextView RoldPriceTv;
        TextView RsalesOffTv;

        RelativeLayout item2Layout;
        LinearLayout item3Layout;
    }

    /**
     * 处理"喜欢"事件
     * @param context
     */
    private void handleFavor(ViewHolder holder, Context context, SecondHandGoodsBean bean, boolean isLeft)
    {
        // A user who is not logged in is sent to the login screen, and no request is made or state
        // changed.
        if (!PreferenceUtils.isLogin(context))
            context.startActivity(new Intent(context, LoginActivity.class));
        else
        {
            if (CommonUtils.isNetWorkConnected(context))
            {
                NetController nc = new NetController();

                // The key and value arrays are paired by position to build the JSON body.
                String[] arr1 = nc.getStrArr("CustomerID", "LikeType", "ProductID");
                // LikeType is the opposite of the current state: "0" when the bean is liked now,
                // "1" when it is not.
                String[] arr2 = nc.getStrArr(PreferenceUtils.getUserID(context), CommonUtils.isLike(bean.getLikeState()) ? "0" : "1", bean.getProductID());
                try
                {
                    String body = nc.getJsonStr(arr1, arr2);
                    // No result is read from this call here. The local state below is flipped
                    // straight after the request is issued.
                    nc.requestNet("Customer/CustomerLikeNotLike", body, null, 0);

                    // Flips the state in the bean itself, so later binds of this row show the new
                    // icon.
                    bean.setLikeState(CommonUtils.isLike(bean.getLikeState()) ? "0" : "1");
                    // isLeft picks which cell's button in the shared holder is updated. The
                    // heartbeat plays only when the new state is liked.
                    if(isLeft)
                    {
                        holder.LfavorBtn.setImageResource(CommonUtils.isLike(bean.getLikeState())? R.drawable.list_icon_like_h : R.drawable.list_icon_like_n);
                        if(CommonUtils.isLike(bean.getLikeState()))
                            ViewUtils.playHeartbeatAnimation(holder.LfavorBtn);
                    }
                    else
                    {
                        holder.RfavorBtn.setImageResource(CommonUtils.isLike(bean.getLikeState())? R.drawable.list_icon_like_h : R.drawable.list_icon_like_n);
                        if(CommonUtils.isLike(bean.getLikeState()))
                            ViewUtils.playHeartbeatAnimation(holder.RfavorBtn);
                    }

                    // Broadcasts the product id and new like state so that receivers elsewhere in
                    // the app can sync their own copies.
                    Intent intent = new Intent("com.MIRIVO.sphhd.action_like");
                    intent.putExtra("key_product_id", bean.getProductID());
                    intent.putExtra("key_like_state", bean.getLikeState());
                    context.sendBroadcast(intent);
                }
                catch (UnsupportedEncodingException e)
                {
                    // getJsonStr runs before the request inside this try. If it throws, no request
                    // is sent, no state is flipped and nothing is broadcast.
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
                SToast.showToast(R.string.net_err, context);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Forwards header clicks to the outside listener at click time. A listener set after
        // binding is used without a rebind, and a null listener drops the click.
        if (onClickListener != null)
            onClickListener.onClick(view);
    }
}
