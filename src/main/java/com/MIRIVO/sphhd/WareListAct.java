/*
 * Shows a three-tab service list: a ViewPager of three fragments under three tab labels, with a
 * cursor that slides beneath the selected tab. setContentView creates the network controller,
 * findView binds the views, and init reads the starting tab and works out the cursor geometry. The
 * first onResume calls getData, which sends one "yh/list" request; the controller's onNetResult
 * parses the reply and onNetComplete then either builds the pager or shows the error layout, whose
 * click retries. The getCleanList, getByList and getWxList methods expose entries 0, 1 and 2 of
 * the parsed result, or null when that entry is missing.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.CleanPagerAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ServiceListBean;
import com.MIRIVO.sphhd.fragment.ByFragment;
import com.MIRIVO.sphhd.fragment.CleanFragment;
import com.MIRIVO.sphhd.fragment.WxFragment;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WareListAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {

    private static final int pageSize = 3;
    private ViewPager viewPager;
    private RelativeLayout imageView;
    private TextView cleanTv;
    private TextView byTv;
    private TextView wxTv;
    /**
     * Points to the most recently created instance; it is assigned in setContentView.
     */
    public static WareListAct INSTANCE = null;
    private ImageButton chatBtn;
    private ImageButton backBtn;
    private TextView titletv;
    private RelativeLayout errLayout;
    private TextView errTv;
    private ImageView errImg;
    private ImageButton shareBtn;
    /**
     * Set to true only in onNetResult when the reply code is 0, and stays true after that, so
     * onNetComplete picks the success branch from then on.
     */
    private boolean isSucce;
    private static final int FLAG_SERVICE = 0x123;
    private NetControllerV171 mNetController;
    /**
     * True until getData first runs, so only the first onResume loads automatically; later loads
     * come from clicks on the error layout.
     */
    private boolean autoloading = true;
    private String errMsg;
    private List<Fragment> fragments;

    /**
     * Tab shown after a successful load, taken from the "tagId" extra and kept within 0..2.
     */
    private int selectItemPosition;
    private int onebmpW;
    private ServiceListBean bean;
    /**
     * Parsed from the "parameters" extra in onResume and overwritten by every startAnimation call.
     */
    private int defaultIndex;
    private int bmpW;// 游标宽度
    private int offset = 0;// 动画图片偏移量

    private int currIndex = 0;// 当前页卡编号

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_ware_list);
        INSTANCE = this;
        ExitAppUtils.getInstance().addActivity(this);
        // Records the visit through GuestUtil only when Util.isNeedUpHistory accepts the advert id
        // and modular type extras.
        if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra(
                "key_modularType"))) {
            GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1",
                    getIntent().getStringExtra("key_advertID"), null);
        }
        // The controller is created once and reused by every getData call; onDestroy cancels its
        // task.
        if (mNetController == null)
            mNetController = new NetControllerV171();
    }

    @Override
    protected void findView() {
        viewPager = (ViewPager) findViewById(R.id.clean_viewpager);
        cleanTv = ((TextView) findViewById(R.id.act_ware_list_cleanT));
        byTv = ((TextView) findViewById(R.id.act_ware_list_byT));
        wxTv = ((TextView) findViewById(R.id.act_ware_list_wxT));
        imageView = (RelativeLayout) findViewById(R.id.cursor);

        chatBtn = (ImageButton) this.findViewById(R.id.top_bar_rightBtn);
        backBtn = (ImageButton) this.findViewById(R.id.top_bar_backBtn);
        titletv = (TextView) this.findViewById(R.id.top_bar_titleTv);

        errLayout = (RelativeLayout) this.findViewById(R.id.net_err);
        errTv = (TextView) this.findViewById(R.id.net_err_textview);
        errImg = (ImageView) this.findViewById(R.id.net_err_imageView);

        shareBtn = (ImageButton) this.findViewById(R.id.top_bar_sharedBtn);
    }

    @Override
    protected void init() {
        try {
            // A missing extra also ends up in the catch, because Integer.valueOf(null) throws
            // NumberFormatException, so the start tab falls back to 0.
            selectItemPosition = Integer.valueOf(getIntent().getStringExtra("tagId"));
        } catch (NumberFormatException e) {
            selectItemPosition = 0;
        }
        // Only indices 0, 1 and 2 match pager pages; for example, "5" or "-1" becomes 0.
        if (selectItemPosition < 0 || selectItemPosition > 2) {
            selectItemPosition = 0;
        }
        imageView.setMinimumWidth(Util.getwidth(this) / 3);

        backBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);

        titletv.setText("示例-专业养护");
        chatBtn.setImageResource(R.drawable.detaile_talk);

        /**** 游标图片设置 *****/
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor image within one third of the screen; for example, screenW 1080 and
        // bmpW 120 give (360 - 120) / 2 = 120.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        shareBtn.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog and the error container with its image and text hidden, and hides
     * the pager. The reply then arrives through onNetResult and onNetComplete, tagged with
     * FLAG_SERVICE.
     */
    private void getData() {
        autoloading = false;
        ViewUtils.showLoadingDialog(this, true);
        this.errLayout.setVisibility(View.VISIBLE);
        this.errImg.setVisibility(View.GONE);
        this.errTv.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.GONE);
        mNetController.requestNet(true, "yh/list", null, null, this, false, false, FLAG_SERVICE, null);

    }

    /**
     * The tab labels get this listener only after a successful load, and the error layout only
     * after a failed one, so retry and tab clicks each work only in their own state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_ware_list_cleanT:
                viewPager.setCurrentItem(0);
                startAnimation(0);
                break;

            case R.id.act_ware_list_byT:
                viewPager.setCurrentItem(1);
                startAnimation(1);
                break;

            case R.id.act_ware_list_wxT:
                viewPager.setCurrentItem(2);
                startAnimation(2);
                break;
            case R.id.net_err:
                getData();
                break;
            case R.id.top_bar_backBtn:// 返回
                back();
                break;

            case R.id.top_bar_rightBtn:
                // 联系客服
                if (PreferenceUtils.isLogin(this)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("from", "CleanAndMaintain");
                    MobclickAgent.onEvent(this, "chat_online", map);
                    Intent chatIntent = new Intent(WareListAct.this, ChatActivity.class);
                    chatIntent.putExtra("userId", "400-000-0000");
                    startActivity(chatIntent);
                    overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("from", "CleanAndMaintain");
                    MobclickAgent.onEvent(this, "login", map);
                    startActivity(new Intent(WareListAct.this, LoginActivity.class));
                    overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);

                }
                break;

        }
    }

    /**
     * 开启动画
     */
    private void startAnimation(int arg0) {
        defaultIndex = arg0;
        // Width of one tab slot, equal to a third of the screen; with the numbers above, 120 * 2 +
        // 120 = 360.
        onebmpW = offset * 2 + bmpW;
        // Moves the cursor from the current slot to the target slot; for example, going from tab 0
        // to tab 2 moves it from 0 to 720 px.
        Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * arg0, 0, 0);

        // The next animation starts from the slot this one ends on; without this update the cursor
        // would always slide out from tab 0.
        currIndex = arg0;

        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        imageView.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the ExitAppUtils registry and cancels any pending request so
        // no callback arrives after destruction.
        ExitAppUtils.getInstance().delActivity(this);
        if (mNetController != null)
            mNetController.cancelTask();

    }

    public ArrayList<ServiceListBean.GoodsInfo> getCleanList() {
        // Returns the goods of data entry 0, or null when the bean, its data, or that entry is
        // absent; the next two getters do the same for entries 1 and 2.
        return (bean == null || bean.getData() == null || bean.getData().size() <= 0) ? null : bean.getData().get(0)
                .getGoods();
    }

    public ArrayList<ServiceListBean.GoodsInfo> getByList() {
        return (bean == null || bean.getData() == null || bean.getData().size() <= 1) ? null : bean.getData().get(1)
                .getGoods();
    }

    public ArrayList<ServiceListBean.GoodsInfo> getWxList() {
        return (bean == null || bean.getData() == null || bean.getData().size() <= 2) ? null : bean.getData().get(2)
                .getGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, defaultIndex);
        MobclickAgent.onResume(this);
        String s = getIntent().getStringExtra("parameters");
        try {
            // Takes the number after "=" in the part before the first "|"; for example,
            // "index=2|x=y" gives 2. A null extra or a missing "=" throws, which falls back to 0.
            defaultIndex = Integer.parseInt(s.split("\\|")[0].split("=")[1]);
        } catch (Exception e) {
            defaultIndex = 0;
        }

        if (autoloading) {
            getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {

        // Parses the reply only when its code is 0; otherwise bean keeps whatever value it had
        // before.
        if (baseBean.getCode() == 0) {
            isSucce = true;
            bean = NetControllerV171.parseJsonToObj(baseBean.getData(),ServiceListBean.class);
        }

    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // On every success the pager gets a new adapter with three new fragments.
        ViewUtils.dismissLoadingDialog(this);
        if (isSucce){
            fragments = new ArrayList<Fragment>();
            fragments.add(new CleanFragment());
            fragments.add(new ByFragment());
            fragments.add(new WxFragment());
            this.viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
            // A later call with selectItemPosition replaces this choice, so that tab is the one
            // left showing.
            viewPager.setCurrentItem(defaultIndex);
            viewPager.setOnPageChangeListener(new onPageChangeListener());
            // Labels are read only when at least three data entries arrived; otherwise the tabs keep
            // their layout text, as the getXxxList methods also check the size.
            if (bean != null && bean.getData() != null && bean.getData().size() > 2) {
                cleanTv.setText(Util.isEmpty(bean.getData().get(0).getLabel())?"基础清洗":bean.getData().get(0).getLabel());
                byTv.setText(Util.isEmpty(bean.getData().get(1).getLabel())?"补色修复":bean.getData().get(1).getLabel());
                wxTv.setText(Util.isEmpty(bean.getData().get(2).getLabel())?"专业维修":bean.getData().get(2).getLabel());
            }
            cleanTv.setOnClickListener(this);
            byTv.setOnClickListener(this);
            wxTv.setOnClickListener(this);
            errLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // This call comes after the page listener is attached, so any change of page goes
            // through onPageSelected, which recolours the labels and moves the cursor;
            // startAnimation then runs again for the same slot.
            viewPager.setCurrentItem(selectItemPosition);
            startAnimation(selectItemPosition);

        }else{
            // Makes the error layout clickable so that tapping it calls getData again.
            errLayout.setOnClickListener(this);
            this.errLayout.setVisibility(View.VISIBLE);
            this.errTv.setVisibility(View.VISIBLE);
            this.errImg.setVisibility(View.VISIBLE);
            this.viewPager.setVisibility(View.GONE);
            if (errMsg != null)
                errTv.setText(errMsg);
        }

    }

    @Override
    public void onLoadCache(Object obj) {

    }
    /** 页面改变监听 */
    class onPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int currentItem) {
            switch (currentItem) {
                case 0:
                    cleanTv.setTextColor(getResources().getColor(R.color.b));
                    byTv.setTextColor(getResources().getColor(R.color.black));
                    wxTv.setTextColor(getResources().getColor(R.color.black));
                    break;

                case 1:
                    cleanTv.setTextColor(getResources().getColor(R.color.black));
                    byTv.setTextColor(getResources().getColor(R.color.b));
                    wxTv.setTextColor(getResources().getColor(R.color.black));
                    break;


                case 2:
                    cleanTv.setTextColor(getResources().getColor(R.color.black));
                    byTv.setTextColor(getResources().getColor(R.color.black));
                    wxTv.setTextColor(getResources().getColor(R.color.b));
                    break;

            }
            // Runs for swipes as well as for tab-label clicks, so the cursor follows the pager
            // whichever way the page changed.
            startAnimation(currentItem);
        }
    }
}
