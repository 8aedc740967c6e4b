/*
 * Runs a two-page merchant verification form. Page one collects the real name, ID number and two
 * ID photos; page two collects optional WeChat, Weibo, Taobao and store details plus a license
 * photo. Everything is gathered into one AuthBean. On start and on pull-to-refresh the screen
 * requests the saved detail: onNetResult stores the parsed bean and banner list in fields, and
 * onNetComplete then shows either the editable form or a read-only view of both pages. The tag on
 * toNextBtn, null or PAGE_2, records the current page and steers the next, back and top-right
 * buttons. Photos pass from a dialog through the camera or gallery into a square crop, then into
 * the bean field chosen by photoFlag, before the bean is handed to AuthenticateInfoAct.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MIRIVO.sphhd.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.AuthBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.crop.Crop;
import com.MIRIVO.sphhd.widget.dialog.DoubleItemDialog;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商家认证页面
 */
public class AuthenticateBusinessAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener<ScrollView>, ViewPager.OnPageChangeListener {
    /**
     * 标志 second页面的字符串
     */
    private static final String PAGE_2 = "1";
    /**
     * 标志 请求商家信息的flag
     */
    private static final int FLAG_SUPPLIER_INFO = 0x123;
    /**
     * 标志 从相机或相册取照片的flag
     */
    private static final int TAKE_PICTURE_FACE = 0x125, TAKE_PICTURE_BACK = 0x126, TAKE_PICTURE_LICENSE = 0x127;
    /**
     * 标志 返回相机照片的flag
     */
    private static final int TAKE_PICTURE = 0x128;
    /**
     * 下拉刷新控件
     */
    private PullToRefreshScrollView refreshView;
    /**
     * 网络请求
     */
    private NetControllerV171 mNetController;
    /**
     * 照片可选后的dialog
     */
    private DoubleItemDialog dialog;
    /**
     * Banner container; init sizes its height through Util.setLinearHeight.
     */
    private RelativeLayout bannerLayout;
    private ViewPager bannerPager;
    private LinearLayout pointLayout;
    private HomeViewPagerAdapter adapter;
    private View grayView;
    /**
     * 轮播的图片集合
     */
    private List<AdvBean> topList, tmpTopList;
    /**
     * Dot indicators appended by addPoint2Layout and recoloured by index in onPageSelected, so
     * position i here is meant to match pager page i.
     */
    private List<ImageView> images;
    /**
     * 第一个页面和第二个页面
     */
    private LinearLayout infoLayout1, infoLayout2;
    /**
     * top bar 左侧的控件
     */
    private ImageButton backBtn;
    /**
     * 标题
     */
    private TextView titleT;
    /**
     * Top-right text button whose label and tag follow the state: '修改' with a null tag opens an
     * edit copy of this screen, and '跳过' with tag PAGE_2 on page two skips straight to
     * AuthenticateInfoAct.
     */
    private Button rightBtn;
    /**
     * toNext button 的控件
     */
    private Button toNextBtn;
    /**
     * The face, back and photo hints show only while page one is editable; passHintT shows the
     * approval remark in the read-only view instead.
     */
    private TextView faceHintT, backHintT, photoHintT, passHintT, commitHintT;
    private ImageButton faceIdBtn;
    private ImageButton backIdBtn;
    /**
     * Optional license photo; its image loads without options, so an empty license shows
     * authentication_pic2 rather than the shared placeholder.
     */
    private ImageButton businessLicenseBtn;

    /**
     * Handoff from onNetResult to onNetComplete: set true only when the code is 0 and the data
     * parses to a bean, and reset to false at the end of every onNetComplete.
     */
    private boolean isSucc;
    /**
     * Server message from a failed request, shown in errText and cleared after each completion.
     */
    private String errMsg;
    private RelativeLayout errLayout;
    private ImageView errImg;
    private TextView errText;

    /**
     * Mode from the launching intent's 'flag' extra, default 0; a value of 1 forces the editable
     * form whatever the state, and a 585 result sets it back to 0.
     */
    private int flag;
    /**
     * 商家认证bean
     */
    private AuthBean sBean;
    /**
     * Each label and input pair is looked up inside its own included row, so the same two child
     * ids repeat for every row.
     */
    private TextView realNameT, idT, wechatT, weiboT, taobaoT, storeT;
    /**
     * These inputs are enabled or disabled together in onNetComplete according to isNeedTouch.
     */
    private EditText realNameE, idE, wechatE, weiboE, taobaoE, storeE;
    /**
     * 添加照片的flag
     */
    private int photoFlag;

    /**
     * Display options for the two ID photos, built once in setContentView.
     */
    private DisplayImageOptions options;

    /**
     * Name of the pending camera file. It is also saved to preferences, so onActivityResult can
     * rebuild the path if this field is null when the camera returns.
     */
    private String cameraFileName = null;
    /**
     * 标志是否可以点击
     */
    private boolean isNeedTouch = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_authenticate_business);
        //用于数据上报
        if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType")))
            GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
        // Registers with ExitAppUtils; onDestroy removes the same instance, so the two calls must
        // stay paired.
        ExitAppUtils.getInstance().addActivity(this);
        if (mNetController == null)
            mNetController = new NetControllerV171();
        // Loading, empty-URI and failure states all show authentication_pic1; images are cached in
        // memory and on disk, fade in over 300 ms and decode as RGB_565.
        if (options == null) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.authentication_pic1)
                    .showImageForEmptyUri(R.drawable.authentication_pic1).showImageOnFail(R.drawable.authentication_pic1).resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitAppUtils.getInstance().delActivity(this);
    }

    @Override
    protected void findView() {
        infoLayout1 = (LinearLayout) findViewById(R.id.act_authenticate_business_item1);
        infoLayout2 = (LinearLayout) findViewById(R.id.act_authenticate_business_item2);
        toNextBtn = (Button) findViewById(R.id.act_authenticate_business_nextBtn);
        photoHintT = (TextView) findViewById(R.id.act_authenticate_business_photo_hintT);
        faceHintT = (TextView) findViewById(R.id.act_authenticate_business_faceHintT);
        backHintT = (TextView) findViewById(R.id.act_authenticate_business_backHintT);

        errLayout = (RelativeLayout) findViewById(R.id.net_err);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
        errText = (TextView) findViewById(R.id.net_err_textview);

        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleT = (TextView) findViewById(R.id.top_bar_titleTv);
        rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
        // The icon-style right button is only made invisible, so it keeps its layout space while
        // rightBtn stays the sole top-right action.
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        passHintT = (TextView) findViewById(R.id.act_authenticate_business_pass_hintT);

        bannerPager = (ViewPager) findViewById(R.id.home_viewpager_v170_viewpager);
        pointLayout = (LinearLayout) findViewById(R.id.home_viewpager_v170_pointGroup);
        bannerLayout = (RelativeLayout) findViewById(R.id.home_viewpager_v170_layout);

        // Label and input lookups go through each row container first, because every row reuses
        // edit_authenticate_text and edit_authenticate_editT.
        realNameT = (TextView) findViewById(R.id.act_authenticate_business_nameLayout).findViewById(R.id.edit_authenticate_text);
        realNameE = (EditText) findViewById(R.id.act_authenticate_business_nameLayout).findViewById(R.id.edit_authenticate_editT);
        idT = (TextView) findViewById(R.id.act_authenticate_business_idLayout).findViewById(R.id.edit_authenticate_text);
        idE = (EditText) findViewById(R.id.act_authenticate_business_idLayout).findViewById(R.id.edit_authenticate_editT);
        wechatT = (TextView) findViewById(R.id.act_authenticate_business_wechatLayout).findViewById(R.id.edit_authenticate_text);
        wechatE = (EditText) findViewById(R.id.act_authenticate_business_wechatLayout).findViewById(R.id.edit_authenticate_editT);
        weiboT = (TextView) findViewById(R.id.act_authenticate_business_weiboLayout).findViewById(R.id.edit_authenticate_text);
        weiboE = (EditText) findViewById(R.id.act_authenticate_business_weiboLayout).findViewById(R.id.edit_authenticate_editT);
        taobaoT = (TextView) findViewById(R.id.act_authenticate_business_taobaoLayout).findViewById(R.id.edit_authenticate_text);
        taobaoE = (EditText) findViewById(R.id.act_authenticate_business_taobaoLayout).findViewById(R.id.edit_authenticate_editT);
        storeT = (TextView) findViewById(R.id.act_authenticate_business_storeLayout).findViewById(R.id.edit_authenticate_text);
        storeE = (EditText) findViewById(R.id.act_authenticate_business_storeLayout).findViewById(R.id.edit_authenticate_editT);

        faceIdBtn = (ImageButton) findViewById(R.id.act_authenticate_business_faceId);
        backIdBtn = (ImageButton) findViewById(R.id.act_authenticate_business_backId);
        businessLicenseBtn = (ImageButton) findViewById(R.id.act_authenticate_business_License);
        commitHintT = (TextView) findViewById(R.id.act_authenticate_business_commitHint);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.act_authenticate_business_refreshView);
        grayView = findViewById(R.id.act_authenticate_business_grayView);

    }

    @Override
    protected void init() {
        backBtn.setOnClickListener(this);
        toNextBtn.setOnClickListener(this);
        topList = new ArrayList<AdvBean>();
        sBean = new AuthBean();
        titleT.setText("商家认证");
        rightBtn.setText("修改");
        rightBtn.setBackgroundResource(R.drawable.btn_logout_selector);
        // Fixed 60x27 dp button with a 20 dp right margin, vertically centred; refreshView repeats
        // this exact setup when it returns to the '修改' style.
        RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(Util.dip2px(this, 60), Util.dip2px(this, 27));
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParam.rightMargin = Util.dip2px(this, 20);
        rightParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBtn.setLayoutParams(rightParam);
        rightBtn.setPadding(0, 0, 0, 0);

        realNameE.setHint("姓名与身份证名字保持一致");
        realNameT.setText("真实姓名：");
        idE.setHint("请输入中国居民身份证");
        idT.setText("身份证号：");
        wechatE.setHint("(可选填)");
        wechatT.setText("微信账号：");
        weiboE.setHint("(可选填)");
        weiboT.setText("微博id：");
        taobaoE.setHint("(可选填)");
        taobaoT.setText("淘宝店铺链接：");
        storeE.setHint("(可选填)");
        storeT.setText("实体店地址：");

        faceIdBtn.setOnClickListener(this);
        backIdBtn.setOnClickListener(this);
        businessLicenseBtn.setOnClickListener(this);
        refreshView.setOnRefreshListener(this);
        rightBtn.setOnClickListener(this);

        // The adapter's content is replaced through adapter.refresh after each load, once topList
        // has been filled.
        adapter = new HomeViewPagerAdapter(tmpTopList, this);
        bannerPager.setAdapter(adapter);
        // Banner height keeps a 300:750 ratio to screen width; for example, a width of 1080 px
        // gives 1080*300/750 = 432 px.
        adapter.setHeight(Util.getwidth(this) * 300 / 750);
        Util.setLinearHeight(bannerLayout, 300, RelativeLayout.LayoutParams.MATCH_PARENT, Util.getwidth(this), 0, 0, 0, 0);
        images = new ArrayList<ImageView>();
        bannerPager.setOnPageChangeListener(this);
        // Read before questInfo so that onNetComplete sees the mode when the first response
        // arrives.
        flag = getIntent().getIntExtra("flag", 0);
        // The first load shows the loading dialog; pull-to-refresh loads later skip it.
        questInfo(true);
    }

    @Override
    public void onBackPressed() {
        // A null tag means page one, so back() runs; PAGE_2 returns to page one instead of
        // leaving, and any other tag does nothing. The top-bar back button applies the same test.
        if (toNextBtn.getTag() == null) {
            back();
        } else if (PAGE_2.equals(toNextBtn.getTag())) {
            back2Page1();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the page's buttons and both DoubleItemDialog items, because
        // showPicDialog registers this activity as the dialog's listener.
        switch (v.getId()) {
            case R.id.act_authenticate_business_nextBtn:
                toNextLayout();
                break;
            case R.id.act_authenticate_business_faceId:
                showPicDialog(TAKE_PICTURE_FACE);
                break;
            case R.id.act_authenticate_business_backId:
                showPicDialog(TAKE_PICTURE_BACK);
                break;
            case R.id.act_authenticate_business_License:
                showPicDialog(TAKE_PICTURE_LICENSE);
                break;
            case R.id.dialog_double_item_top_btn: {
                if (dialog != null)
                    dialog.dismiss();
                // A null camera directory means no storage is available, so a toast is shown and
                // no camera is launched.
                String dir = FileUtils.getDir("camera");
                if (null == dir) {
                    SToast.showToast(R.string.no_sd_card, this);
                    return;
                }

                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFileName = getFileName();
                // Persisted as well as kept in the field, because onActivityResult falls back to
                // the stored name when cameraFileName is null.
                PreferenceUtils.setCameraFileName(cameraFileName, this);
                // The camera writes the full image to this file, so the TAKE_PICTURE result is
                // read back from the file rather than from the returned intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, cameraFileName)));
                startActivityForResult(i, TAKE_PICTURE);
                break;
            }

            case R.id.dialog_double_item_bottom_btn:
                if (dialog != null)
                    dialog.dismiss();
                // Gallery choice; its result comes back with Crop.REQUEST_PICK and goes to
                // beginCrop.
                Crop.pickImage(this);
                break;
            case R.id.top_bar_backBtn:
                if (toNextBtn.getTag() == null) {
                    back();
                } else if (PAGE_2.equals(toNextBtn.getTag())) {
                    back2Page1();
                }
                break;
            case R.id.top_bar_rightTextBtn:
                // A null tag means the read-only '修改' state: a new instance of this screen is
                // opened with flag 1, which makes its onNetComplete show the editable form.
                if (rightBtn.getTag() == null) {
                    Intent intent = new Intent(AuthenticateBusinessAct.this, AuthenticateBusinessAct.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("bean", sBean);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                } else {
                    // The PAGE_2 tag means '跳过' on page two: the license is blanked before the
                    // bean is sent, and the optional page-two fields are not read from their
                    // inputs here.
                    sBean.setLicense("");
                    Intent intent = new Intent(AuthenticateBusinessAct.this, AuthenticateInfoAct.class);
                    intent.putExtra("bean", sBean);

                    // Request code 1; the only result onActivityResult acts on from this launch is
                    // result code 585.
                    startActivityForResult(intent, 1);
                }

                break;
            default:
                break;
        }
    }

    private void toNextLayout() {
        // On page one the name and ID are copied into the bean and checked in this order: name
        // present, ID present, ID format via CommonUtils.isRealPersonId, then both ID photo URIs.
        // The first failure shows its toast and stops. The photo URIs are set only after a cropped
        // image finishes loading.
        if (toNextBtn.getTag() == null) {
            sBean.setRealName(realNameE.getText().toString().trim());
            sBean.setIdcard(idE.getText().toString().trim());

            if (Util.isEmpty(sBean.getRealName())) {
                SToast.showToast("请填写姓名", this);
            } else if (Util.isEmpty(sBean.getIdcard())) {
                SToast.showToast("请填写身份证号", this);
            } else if (!CommonUtils.isRealPersonId(sBean.getIdcard())) {
                SToast.showToast("身份证号输入有误", this);
            } else if (Util.isEmpty(sBean.getIdcardFront()) || Util.isEmpty(sBean.getIdcardBack())) {
                SToast.showToast("您还没有选择照片呢~", this);
            } else {
                // Passing every check switches to page two: tag PAGE_2 marks the page, and the
                // right button becomes a borderless, wrap-content '跳过' with 10 dp padding and the
                // same tag.
                toNextBtn.setTag(PAGE_2);
                infoLayout1.setVisibility(View.GONE);
                infoLayout2.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setBackground(null);
                rightBtn.setText("跳过");
                rightBtn.setTag(PAGE_2);

                RelativeLayout.LayoutParams rightparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightparam.addRule(RelativeLayout.CENTER_VERTICAL);
                rightBtn.setLayoutParams(rightparam);
                int padding = Util.dip2px(this, 10);
                rightBtn.setPadding(padding, padding, padding, padding);
            }
        } else if (PAGE_2.equals(toNextBtn.getTag())) {// 到达第二个页面
            // On page two the optional fields are trimmed into the bean, and may be empty, before
            // the bean is passed on.
            sBean.setWechatId(wechatE.getText().toString().trim());
            sBean.setSinaId(weiboE.getText().toString().trim());
            sBean.setTbLink(taobaoE.getText().toString().trim());
            sBean.setAddress(storeE.getText().toString().trim());

            Intent intent = new Intent(AuthenticateBusinessAct.this, AuthenticateInfoAct.class);
            intent.putExtra("bean", sBean);

            startActivityForResult(intent, 1);
        }

    }

    private void questInfo(boolean isNeedLoading) {
        // Hides the error image and text up front; errLayout itself stays as it is until
        // onNetComplete decides.
        errImg.setVisibility(View.GONE);
        errText.setVisibility(View.GONE);
        if (isNeedLoading)
            ViewUtils.showLoadingDialog(this, false);

        // Detail request tagged FLAG_SUPPLIER_INFO with this activity as listener; the code
        // expects onNetResult, which sets isSucc, before onNetComplete, which reads it.
        mNetController.requestNet(true, "merchant/auth/detail", null, null, this, false, false, FLAG_SUPPLIER_INFO, null);
    }

    /**
     * 返回第一个页面
     */
    private void back2Page1() {

        // Clearing both tags returns the back, next and right-button tests to their page-one
        // branches.
        toNextBtn.setTag(null);
        rightBtn.setTag(null);
        infoLayout1.setVisibility(View.VISIBLE);
        infoLayout2.setVisibility(View.GONE);
        toNextBtn.setVisibility(View.VISIBLE);
        faceHintT.setVisibility(View.VISIBLE);
        backHintT.setVisibility(View.VISIBLE);
        photoHintT.setVisibility(View.VISIBLE);
        passHintT.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);

        // tmpTopList holds the banners from the latest response. They are copied into topList and
        // the pending list is emptied, so a second call does not copy again; a null or empty
        // pending list leaves topList unchanged.
        if (tmpTopList != null && tmpTopList.size() > 0) {
            topList.clear();
            topList.addAll(tmpTopList);
            tmpTopList.clear();
        }

        // With two or more banners the dots are drawn, so 3 banners give 3 dots with the first
        // highlighted; with zero or one banner the dot row is hidden.
        if (topList.size() > 1) {
            adapter.refresh(topList, false);
            addPoint2Layout(pointLayout, topList.size());
        } else {
            pointLayout.setVisibility(View.GONE);
            adapter.refresh(topList, true);
        }

    }

    /**
     * No cached result is used; the screen is filled only from onNetResult.
     */
    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Code 0 replaces sBean with the parsed bean and takes its advList as the pending banners.
        // If parsing gives null, isSucc stays false and onNetComplete shows the error layout.
        if (baseBean.getCode() == 0) {
            sBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AuthBean.class);
            if (sBean != null) {
                isSucc = true;
                // 添加图片
                tmpTopList = sBean.getAdvList();
            }
        } else {
            // A non-zero code keeps the server message for errText.
            isSucc = false;
            errMsg = baseBean.getMsg();
        }

    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // Closes both the loading dialog and the pull-to-refresh header, since either may have
        // started the request.
        ViewUtils.dismissLoadingDialog(this);
        refreshView.onRefreshComplete();
        if (isSucc) {
            errLayout.setVisibility(View.GONE);

            // flag 1 or state -1 gives the editable page one with pull-to-refresh disabled. States
            // 2, 0 and 1 give the read-only view, with the right button hidden for 2 and shown for
            // 0 and 1. Any other state changes no layout and leaves isNeedTouch at its previous
            // value.
            if (this.flag == 1 || sBean.getState() == -1) {
                grayView.setVisibility(View.GONE);
                isNeedTouch = true;
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                infoLayout1.setVisibility(View.VISIBLE);
                infoLayout2.setVisibility(View.GONE);
                toNextBtn.setVisibility(View.VISIBLE);
                faceHintT.setVisibility(View.VISIBLE);
                backHintT.setVisibility(View.VISIBLE);
                photoHintT.setVisibility(View.VISIBLE);
                passHintT.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                commitHintT.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(sBean.getIdcardFront(), faceIdBtn, options);
                ImageLoader.getInstance().displayImage(sBean.getIdcardBack(), backIdBtn, options);
                if (!Util.isEmpty(sBean.getLicense())) {
                    ImageLoader.getInstance().displayImage(sBean.getLicense(), businessLicenseBtn);
                } else {
                    // An empty license shows authentication_pic2, because there is no options
                    // placeholder on this load.
                    businessLicenseBtn.setImageResource(R.drawable.authentication_pic2);
                }

                setText2EditT(sBean.getRealName(), realNameE);
                setText2EditT(sBean.getIdcard(), idE);
                setText2EditT(sBean.getWechatId(), wechatE);
                setText2EditT(sBean.getSinaId(), weiboE);
                setText2EditT(sBean.getTbLink(), taobaoE);
                setText2EditT(sBean.getAddress(), storeE);

                if (tmpTopList != null && tmpTopList.size() > 0) {
                    topList.clear();
                    topList.addAll(tmpTopList);
                    tmpTopList.clear();
                }

                if (topList.size() > 1) {
                    adapter.refresh(topList, false);
                    addPoint2Layout(pointLayout, topList.size());
                } else {
                    pointLayout.setVisibility(View.GONE);
                    adapter.refresh(topList, true);
                }
            }  else if (sBean.getState() == 2) {
                // In this call and the next two, refreshView is the method, not the field; its
                // argument sets the right button's visibility.
                refreshView(View.GONE);
                isNeedTouch = false;
            } else if (sBean.getState() == 0) {
                refreshView(View.VISIBLE);
                isNeedTouch = false;
            } else if (sBean.getState() == 1) {
                refreshView(View.VISIBLE);
                isNeedTouch = false;
            }

            // The inputs and photo buttons follow isNeedTouch, so only the editable branch lets
            // the user change them.
            realNameE.setEnabled(isNeedTouch);
            idE.setEnabled(isNeedTouch);
            wechatE.setEnabled(isNeedTouch);
            weiboE.setEnabled(isNeedTouch);
            taobaoE.setEnabled(isNeedTouch);
            storeE.setEnabled(isNeedTouch);
            faceIdBtn.setEnabled(isNeedTouch);
            backIdBtn.setEnabled(isNeedTouch);
            businessLicenseBtn.setEnabled(isNeedTouch);
        } else {// 加载失败显示错误页面
            errLayout.setVisibility(View.VISIBLE);
            errText.setText(errMsg);
            errImg.setVisibility(View.VISIBLE);
            errText.setVisibility(View.VISIBLE);
            // Tapping the error layout retries with the loading dialog shown.
            errLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    questInfo(true);
                }
            });
        }
        // Reset so the next response starts from failure and no earlier message is shown again.
        isSucc = false;
        errMsg = null;
    }

    /**
     * 设置text
     */
    private void setText2EditT(String value, EditText edit) {
        // An empty value leaves the field's current text alone, so local edits survive a reload
        // that returns blanks.
        if (!Util.isEmpty(value)) {
            edit.setText("");
            edit.append(value);
        }
    }

    /**
     * 刷新view
     */
    private void refreshView(int rightBtnvisible) {
        // This refreshView is the pull-to-refresh field; pull-down reload is enabled only in the
        // read-only view.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        if (tmpTopList != null && tmpTopList.size() > 0) {
            topList.clear();
            topList.addAll(tmpTopList);
            tmpTopList.clear();
        }

        if (topList.size() > 1) {
            adapter.refresh(topList, false);
            addPoint2Layout(pointLayout, topList.size());
        } else {
            pointLayout.setVisibility(View.GONE);
            adapter.refresh(topList, true);
        }
        // Both pages are shown at once with the next button and photo hints hidden, so the screen
        // reads as one summary.
        commitHintT.setVisibility(View.GONE);
        infoLayout1.setVisibility(View.VISIBLE);
        infoLayout2.setVisibility(View.VISIBLE);
        toNextBtn.setVisibility(View.GONE);
        faceHintT.setVisibility(View.GONE);
        backHintT.setVisibility(View.GONE);
        photoHintT.setVisibility(View.GONE);
        // The approval remark appears only when the bean carries one.
        if (!Util.isEmpty(sBean.getApproveRemark())) {
            passHintT.setText(sBean.getApproveRemark());
            passHintT.setVisibility(View.VISIBLE);
        } else {
            passHintT.setVisibility(View.GONE);
        }

        // Restores the '修改' label, background and fixed 60x27 dp size, because '跳过' on page two
        // changes them.
        rightBtn.setVisibility(rightBtnvisible);
        rightBtn.setText("修改");
        rightBtn.setBackgroundResource(R.drawable.btn_logout_selector);
        RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(Util.dip2px(this, 60), Util.dip2px(this, 27));
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParam.rightMargin = Util.dip2px(this, 20);
        rightParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBtn.setLayoutParams(rightParam);
        rightBtn.setPadding(0, 0, 0, 0);

        setText2EditT(sBean.getRealName(), realNameE);
        setText2EditT(sBean.getIdcard(), idE);
        setText2EditT(sBean.getWechatId(), wechatE);
        setText2EditT(sBean.getSinaId(), weiboE);
        setText2EditT(sBean.getTbLink(), taobaoE);
        setText2EditT(sBean.getAddress(), storeE);

        ImageLoader.getInstance().displayImage(sBean.getIdcardFront(), faceIdBtn, options);
        ImageLoader.getInstance().displayImage(sBean.getIdcardBack(), backIdBtn, options);
        if (!Util.isEmpty(sBean.getLicense())) {
            ImageLoader.getInstance().displayImage(sBean.getLicense(), businessLicenseBtn);
        } else {
            businessLicenseBtn.setImageResource(R.drawable.authentication_pic2);
        }

    }

    private void showPicDialog(int flag) {
        // Remembers which photo slot was tapped, so handleCrop knows which button and bean field
        // to update.
        photoFlag = flag;
        // The dialog is built on first use and shown with showDialog; later taps reuse it through
        // show().
        if (dialog == null) {
            dialog = new DoubleItemDialog(this, R.style.Theme_LoginWarmDialog);
            dialog.setOnClickListener(this);
            dialog.showDialog();
        } else {
            dialog.show();
        }
    }

    /**
     * 获取拍取照片的文件名
     */
    private String getFileName() {
        // Names are timestamped to the second, giving 'img' plus 14 digits plus '.jpg', so two
        // shots in the same second share one file name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date(System.currentTimeMillis()));
        cameraFileName = "img" + time + ".jpg";
        return cameraFileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery picks and camera shots both lead to beginCrop. The crop result goes to
        // handleCrop whatever its result code, so it can report Crop.RESULT_ERROR.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(requestCode, resultCode, data);
        } else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            String dir = FileUtils.getDir("camera");
            if (null == dir) {
                SToast.showToast(R.string.no_sd_card, this);
                return;
            }
            // Rebuilds the same path the camera wrote to, preferring the field and otherwise the
            // name saved in preferences.
            Uri data2 = Uri.fromFile(new File(dir, null == cameraFileName ? PreferenceUtils.getCameraFileName(this)
                    : cameraFileName));
            beginCrop(data2);
        }
        // Checked apart from the chain above and for any request code: result 585 clears the edit
        // mode and both page tags, makes errLayout visible and reloads the detail.
        if (resultCode == 585) {
            flag = 0;
            toNextBtn.setTag(null);
            rightBtn.setTag(null);

            errLayout.setVisibility(View.VISIBLE);
            questInfo(true);
        }
    }

    private void beginCrop(Uri source) {
        // The crop writes to a new cache file named 'sph' plus the current millis, and the crop is
        // locked to a 1:1 square.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "sph" + System.currentTimeMillis()));
        Crop.of(source, destination, false).asSquare(1, 1).start(this);
    }

    /**
     * 处理返回时的剪切图片
     */
    private void handleCrop(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            final Uri uri = Crop.getOutput(result);
            // photoFlag chooses both the button that shows the cropped image and the bean field it
            // sets. The field is set only in onLoadingComplete, so a failed or cancelled load
            // keeps the previous URI.
            switch (photoFlag) {
                case TAKE_PICTURE_FACE:
                    ImageLoader.getInstance().displayImage(uri.toString(), faceIdBtn, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            sBean.setIdcardFront(uri.toString());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    break;
                case TAKE_PICTURE_BACK:
                    ImageLoader.getInstance().displayImage(uri.toString(), backIdBtn, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            sBean.setIdcardBack(uri.toString());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case TAKE_PICTURE_LICENSE:
                    ImageLoader.getInstance().displayImage(uri.toString(), businessLicenseBtn, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            sBean.setLicense(uri.toString());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
            // The dialog is dismissed only after a successful crop.
            if (dialog != null)
                dialog.dismiss();
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error shows the message of the error that Crop.getError returns.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-to-refresh reload skips the loading dialog, because the refresh header already
        // shows progress.
        questInfo(false);
    }

    /**
     * 向layout中添加point
     */
    private void addPoint2Layout(LinearLayout rootLayout, int pointSize) {
        // The dot row is shown and emptied first, so repeated calls do not stack the old dots.
        rootLayout.setVisibility(View.VISIBLE);
        if (rootLayout.getChildCount() != 0)
            rootLayout.removeAllViews();
        if (images != null || images.size() != pointSize) {
            for (int i = 0; i < pointSize; i++) {
                // One dot per banner, with the first highlighted; each gets 5 px margins, since
                // setMargins takes pixels, and is also appended to images for onPageSelected.
                ImageView imageView = new ImageView(this);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.banner_glide_h);
                } else {
                    imageView.setImageResource(R.drawable.banner_glide_n);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 5, 5, 5);
                imageView.setLayoutParams(lp);
                rootLayout.addView(imageView);
                images.add(imageView);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Highlights the dot whose index equals the selected page and dims all the others.
        for (int i = 0; i < images.size(); i++) {
            if (i == pos) {
                images.get(i).setImageResource(R.drawable.banner_glide_h);
            } else {
                images.get(i).setImageResource(R.drawable.banner_glide_n);
            }
        }
    }

}
