/*
 * Shows a paginated pull-to-refresh list of booked white-glove orders, with a top-bar button for
 * chatting with an appraiser when the server supplies one. A load starts by putting the list into
 * refreshing state; the refresh callbacks call getData, and the network controller answers through
 * onNetResult and then onNetComplete. The two callbacks share bean, isSucc and errMsg: onNetResult
 * only records the outcome, and onNetComplete builds the list, the chat button or the error panel
 * from it. Tapping a row opens its detail page with the appraiser data held by the adapter.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.MyGlovesAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.MyGlovesBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已预约白手套列表页面
 */
public class MyGlovesAct extends BaseTouchBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170, AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter; it grows across pull-up pages and is cleared only when
     * the server reports page 1.
     */
    private List<MyGlovesBean.GlovesFBean.GlovesBean> dataList;
    private MyGlovesAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Page to request on the next pull-up; each request moves it one past the page just asked for.
     */
    private int pageIndex = 1;
    private TextView titleT;
    private ImageButton backBtn;
    private ImageButton rightBtn;
    private Button toChatBtn;
    private RelativeLayout errLayout;
    private ImageView errImg;
    private TextView errText;
    private NetControllerV171 mNetController;
    /**
     * Last parsed response, written by onNetResult and read in onNetComplete.
     */
    private MyGlovesBean bean;
    /**
     * Appraiser details are set only when a response carries an estimator, so otherwise they keep
     * values from an earlier response.
     */
    private String nickName;
    private String headImage;
    private String easemobId;
    /**
     * Outcome flags handed from onNetResult to onNetComplete, which resets both after use.
     */
    private boolean isSucc;
    private String errMsg;

    /**
     * Besides loading the layout, reports a history upload when the launching intent's advert and
     * module extras call for it. It registers the activity with ExitAppUtils and creates the
     * network controller once.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_gloves);
        if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))) {
            GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
        }
        // Paired with delActivity in onDestroy.
        ExitAppUtils.getInstance().addActivity(this);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        toChatBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleT = (TextView) findViewById(R.id.top_bar_titleTv);
        rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
        listView = (PullToRefreshListView) findViewById(R.id.activity_mygloves_listView);
        errLayout = (RelativeLayout) findViewById(R.id.net_err);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
        errText = (TextView) findViewById(R.id.net_err_textview);

    }

    @Override
    protected void init() {
        // The chat button's click listener is set later, only once a response names an estimator.
        backBtn.setOnClickListener(this);
        titleT.setText("已预约白手套");
        rightBtn.setVisibility(View.INVISIBLE);

        dataList = new ArrayList<MyGlovesBean.GlovesFBean.GlovesBean>();
        adapter = new MyGlovesAdapter(MyGlovesAct.this, dataList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Starts the first load; the widget passes this refresh to the pull-down listener, which
        // requests page 1.
        listView.setRefreshing(true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backBtn:
                back();
                break;
            case R.id.top_bar_rightTextBtn:
                toChat();
                break;
            // Retry from the error panel: the list is shown again with pull-down only, and a fresh
            // page-1 load begins.
            case R.id.net_err:
                errLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                listView.setRefreshing(true);
                break;
        }
    }

    /**
     * 聊天
     */
    private void toChat() {
        // The easemob id is sent both as the chat id and as the user id.
        Intent toChatIntent = new Intent(this, ChatActivity.class);
        toChatIntent.putExtra("key_is_appraissers", true);
        toChatIntent.putExtra("EasemobID", easemobId);
        toChatIntent.putExtra("HeadImage", headImage);
        toChatIntent.putExtra("nickName", nickName);
        toChatIntent.putExtra("userId", easemobId);
        startActivity(toChatIntent);
    }

    /**
     * 获取数据
     */
    private void getData(int pageIndex) {
        // Sends one parameter, pageIndex, as a string; the reply arrives through onNetResult with
        // the flag given here.
        String[] keys = mNetController.getStrArr("pageIndex");
        String[] values = mNetController.getStrArr(pageIndex + "");
        mNetController.requestNet(true, "gloves/booking/list", keys,
                values, MyGlovesAct.this, false, false, 0x123, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitAppUtils.getInstance().delActivity(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and then advances, so a following pull-up asks for page 2.
        pageIndex = 1;
        getData(pageIndex);
        pageIndex++;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the stored page, for example 3 after pages 1 and 2, then advances to 4.
        getData(pageIndex);
        pageIndex++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from a launched screen reloads the list from page 1.
        if (resultCode == RESULT_OK) {
            listView.setRefreshing(true);
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // A code of 0 counts as success and the data is parsed into bean; any other code keeps the
        // server message to show in the error panel.
        if (baseBean.getCode() == 0) {
            bean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyGlovesBean.class);
            isSucc = true;
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {

        // Stops the refresh indicator before the outcome is applied, whichever branch follows.
        listView.onRefreshComplete();

        if (isSucc) {
            if (bean != null && bean.getBookingList() != null) {
                // On the last page pull-up is turned off; for example page 3 of 3 leaves only
                // pull-down, while page 2 of 3 keeps both directions.
                if (bean.getBookingList().getPageIndex() >= bean.getBookingList().getTotalPage()) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The chat button is restyled and resized to 70 by 27 dp, right-aligned with a 5
                // dp margin, and it stores the appraiser's name, avatar and chat id for toChat and
                // the adapter.
                if (bean.getEstimator() != null) {
                    toChatBtn.setVisibility(View.VISIBLE);
                    toChatBtn.setText("联系估价师");
                    toChatBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    toChatBtn.setPadding(0, 0, 0, 0);
                    toChatBtn.setBackgroundResource(R.drawable.btn_logout_selector);
                    toChatBtn.setOnClickListener(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(this, 70), Util.dip2px(this, 27));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.rightMargin = Util.dip2px(this, 5);
                    toChatBtn.setLayoutParams(params);
                    nickName = bean.getEstimator().getNickName();
                    headImage = bean.getEstimator().getHeadImg();
                    easemobId = bean.getEstimator().getEasemobId();
                } else {
                    toChatBtn.setVisibility(View.GONE);
                }
                // A non-empty page is merged into the list; an empty or missing result shows the
                // empty-data panel instead, even after earlier pages loaded.
                if (bean.getBookingList().getResult() != null && bean.getBookingList().getResult().size() > 0) {
                    // Page 1 replaces the existing rows so a pull-down does not duplicate them.
                    if (bean.getBookingList().getPageIndex() == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(bean.getBookingList().getResult());
                    adapter.Refresh(dataList, mNetController, nickName, headImage, easemobId);
                    listView.setVisibility(View.VISIBLE);
                    errLayout.setVisibility(View.GONE);
                } else {
                    errLayout.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.VISIBLE);
                    errText.setText(Util.isEmpty(errMsg) ? "没有找到您想要的数据" : errMsg);
                    errLayout.setOnClickListener(this);
                    listView.setVisibility(View.GONE);
                }
            } else {
                // Success with no booking list is shown like a network failure.
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                errText.setText(Util.isEmpty(errMsg) ? "网络连接异常" : errMsg);
                errLayout.setOnClickListener(this);
                listView.setVisibility(View.GONE);
            }
        } else {
            errLayout.setVisibility(View.VISIBLE);
            errImg.setVisibility(View.VISIBLE);
            errText.setVisibility(View.VISIBLE);
            errText.setText(Util.isEmpty(errMsg) ? "网络连接异常" : errMsg);
            errLayout.setOnClickListener(this);
            listView.setVisibility(View.GONE);
        }
        // Cleared so a later response cannot reuse this outcome or message.
        isSucc = false;
        errMsg = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail page receives the booking id as a string and the appraiser data from the
        // adapter, not from this activity's fields.
        Intent todetailIntent = new Intent(this, MyGlovesDetailAct.class);
        todetailIntent.putExtra("key_bookid", adapter.getItem(position).getBookingId() + "");
        todetailIntent.putExtra("EasemobID", adapter.getEasemobID());
        todetailIntent.putExtra("HeadImage", adapter.getHeadImage());
        todetailIntent.putExtra("nickName", adapter.getNickName());
        startActivity(todetailIntent);
        overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
    }
}
