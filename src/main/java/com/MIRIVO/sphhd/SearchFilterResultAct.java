/*
 * Shows a paged list of goods for a search keyword plus optional filter arguments, with price,
 * newest and popular ordering, pull-to-refresh paging and live keyword suggestions while typing.
 * Startup reads intent extras into the keyword, the static REQUEST_KEY_MAP and an optional list
 * header, then either loads results or opens the filter screen first. refreshRequest and the pull
 * callbacks go through getData, which builds parallel keys/values arrays and sends the request.
 * onNetResult parses the reply into goodsList and storageSpace, and onNetComplete hands them to
 * the adapter, advances pageIndex and sets the list mode. Layout resize events reach InputHandler,
 * which swaps between the suggestion list and the results, and LikeReceiver updates the favour
 * state of listed goods by id.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MIRIVO.sphhd.adapter.SearchVagueAdapter;
import com.MIRIVO.sphhd.adapter.SecondHandListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.FilterBean;
import com.MIRIVO.sphhd.bean.FilterInfoBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.SearchKeyBean;
import com.MIRIVO.sphhd.bean.SearchResultBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.db.SearchKeyConn;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.ResizeLayout;
import com.MIRIVO.sphhd.widget.ResizeLayout.OnResizeListener;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 筛选结果页面
 *
 */
public class SearchFilterResultAct extends BaseTouchBackActivity implements OnClickListener, OnRefreshListener2<ListView>, OnItemClickListener, OnNetResultListenerV170 {
    /**
     * Request flags go to the network controller and come back in onNetResult and onNetComplete,
     * telling a first-page load, a next-page load and a suggestion lookup apart.
     */
    private static final int FLAG_SEARCH_PULL_DOWN = 0x000123;
    private static final int FLAG_SEARCH_PULL_UP = 0x000125;
    private static final int FLAG_VAGUE = 0X000124;
    /**
     * The only message type InputHandler reacts to; arg1 carries BIGGER or SMALLER.
     */
    private static final int MSG_RESIZE = 1;

    private PullToRefreshListView resultLv;
    private ListView relationLv;
    private ImageButton backBtn, clearBtn;
    private Button searchBtn, newBtn, popularBtn;
    private EditText inputEt;
    private Button filterBtn;
    private LinearLayout sortPriceBtn, filterLayout;
    private NetControllerV171 searchNetController, vagueNetController;
    private SearchVagueAdapter<TypeBean> vagueAdapter;
    private TextView sortpriceText;

    private SecondHandListAdapter adapter;
    private ImageView sortPriceIv, errImg;
    private List<GoodsInfoBean> goodsList;
    /**
     * pageIndex is the page the next request asks for. onNetComplete raises it after a successful
     * load while totalPage is larger, so after loading page 1 of 3 it holds 2.
     */
    private int pageIndex = 1, totalPage = 1;
    /**
     * Set when the last load left the adapter empty, so InputHandler can bring back the no-result
     * frame rather than the list when the keyboard closes.
     */
    private boolean isShowFrame = false;
    private RelativeLayout frame;
    private TextView errText;
    /**
     * Tracked from layout height changes, not queried from the input method; hideSoftInput and
     * showSoftInput rely on it to pick the toggle direction.
     */
    private boolean isShowSoftInput = false;
    private InputHandler mHandler = new InputHandler();
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Parallel request parameter arrays. Index 1 always holds pageIndex, so a next-page request
     * only rewrites values[1] and reuses everything else from the last first-page build.
     */
    private String[] keys, values;
    private String searchKeywords;
    private Vector<TypeBean> vagueVector;
    /**
     * errMsg, isSearchSuc and isVagueSuc carry a result from onNetResult to the following
     * onNetComplete, which reads and then resets them.
     */
    private String errMsg;
    private boolean isSearchSuc, isVagueSuc;
    private TextView noSearchResultTv;
    private SearchKeyBean keyBean;
    /**
     * Maps each goodsId seen since the last first-page load to its list position as a string; it
     * drops duplicates across pages and lets LikeReceiver find the row to update.
     */
    private HashMap<String, String> storageSpace;
    private View headView;
    private ImageView headViewImg;
    private TextView headViewTv;
    private String imgUrl, content;
    /**
     * Last filter selection returned by the filter screen, passed back to it when it is opened
     * again.
     */
    private ArrayList<FilterBean> filterDataList = null;
    /**
     * Static map from filter name to its selected values, shared by every instance and cleared in
     * init; each entry becomes one request parameter with its values joined by commas.
     */
    public static HashMap<String, ArrayList<String>> REQUEST_KEY_MAP = null;
    /**
     * Order sent as rankSort: 0 until a sort button is used, 1 for newest, 2 and 3 for the two
     * price directions, 4 for popular.
     */
    private int rankSort = 0;
    /**
     * Set true when the intent carries a filter string; the shown code never sets it back to
     * false.
     */
    public static boolean isShouldComparator = false;
    private LikeReceiver likeReceiver;
    /**
     * Read from the intent with default true; false opens the filter screen first when no filter
     * arguments were given.
     */
    private boolean isUnShowFilterAct;
    private boolean isShowFilterBtn = true;

    /**
     * Registers the like receiver and the exit tracker entry before inflating the layout; headView
     * is inflated here but added to the list only in init, when header data is present.
     */
    @Override
    protected void setContentView() {
        registReceiver();
        ExitAppUtils.getInstance().addActivity(this);
        setContentView(R.layout.activity_search_filter_result);
        headView = LayoutInflater.from(this).inflate(R.layout.activity_secondbrand_list2_head, null);
        ResizeLayout layout = (ResizeLayout) findViewById(R.id.activity_search_result_filter_rootView);
        layout.setOnResizeListener(new OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A shrinking root height is taken as the keyboard opening; for example oldh 1800
                // and h 1000 send SMALLER, and any growth or equal height sends BIGGER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                // The change goes through mHandler, so the visibility swap runs as a queued
                // message instead of inside the resize callback.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Looks up every view used later; the header image and text live in headView, not in the
     * activity layout, so they are found there.
     */
    @Override
    protected void findView() {
        sortpriceText = (TextView) findViewById(R.id.activity_search_filter_result_sortPriceText);
        resultLv = (PullToRefreshListView) findViewById(R.id.activity_search_result_filter_resultLv);
        relationLv = (ListView) findViewById(R.id.activity_search_result_filter_relationLv);
        backBtn = (ImageButton) findViewById(R.id.activity_search_result_filter_backBtn);
        inputEt = (EditText) findViewById(R.id.activity_search_result_filter_inputEt);
        clearBtn = (ImageButton) findViewById(R.id.activity_search_result_filter_clearBtn);
        searchBtn = (Button) findViewById(R.id.activity_search_result_filter_searchBtn);
        sortPriceBtn = (LinearLayout) findViewById(R.id.activity_search_filter_result_sortPriceBtn);
        sortPriceIv = (ImageView) findViewById(R.id.activity_search_filter_result_sortPriceIv);
        newBtn = (Button) findViewById(R.id.activity_search_filter_result_newBtn);
        popularBtn = (Button) findViewById(R.id.activity_search_filter_result_popularBtn);
        filterBtn = (Button) findViewById(R.id.activity_search_filter_result_filterBtn);
        filterLayout = (LinearLayout) findViewById(R.id.activity_search_filter_result_filterLayout);
        filterBtn.setText("筛选");
        headViewImg = (ImageView) headView.findViewById(R.id.activity_secondbrand_list2_head_img);
        headViewTv = (TextView) headView.findViewById(R.id.activity_secondbrand_list2_text);
        frame = (RelativeLayout) findViewById(R.id.net_err);
        errText = (TextView) findViewById(R.id.net_err_textview);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
        noSearchResultTv = (TextView) findViewById(R.id.no_search_result_tv);
    }

    /**
     * Wires listeners, reads the starting keyword, header data and filter string from the intent,
     * then starts the result list.
     */
    @Override
    protected void init() {
        clearBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        relationLv.setOnItemClickListener(this);
        inputEt.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 6 is the editor "done" action; returning false lets the editor still handle the
                // key itself.
                if (actionId == 6) {
                    hideSoftInput();
                    searchKeywords = inputEt.getText().toString();
                    refreshRequest();
                }
                return false;
            }
        });
        inputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each non-empty change starts a suggestion lookup with FLAG_VAGUE on one shared
                // controller, calling cancelTask before the new request; emptying the field only
                // hides the clear button.
                if (s != null && s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    if (vagueNetController == null) {
                        vagueNetController = new NetControllerV171();
                    }
                    vagueNetController.cancelTask();
                    String[] keys = vagueNetController.getStrArr("keyText");
                    String[] values = vagueNetController.getStrArr(s.toString());
                    vagueNetController
                            .requestNet(
                                    false,
                                    "search/mind",
                                    keys,
                                    values,
                                    SearchFilterResultAct.this,
                                    false,
                                    false,
                                    FLAG_VAGUE, null);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // The box shows the keyword's label while the query uses its value; appending here also
        // fires the text watcher, so a suggestion lookup starts as soon as the screen opens with a
        // non-empty label.
        inputEt.append(getIntent().getSerializableExtra("key_words_key") == null ? "" : ((TypeBean) getIntent().getSerializableExtra("key_words_key")).getLabel());
        searchKeywords = getIntent().getSerializableExtra("key_words_key") == null ? "" : ((TypeBean) getIntent().getSerializableExtra("key_words_key")).getValue();
        // The map is static, so it is cleared to keep filter arguments from an earlier screen out
        // of this search.
        if (null == REQUEST_KEY_MAP) {
            REQUEST_KEY_MAP = new HashMap<String, ArrayList<String>>();
        } else {
            REQUEST_KEY_MAP.clear();
        }

        Intent intent = getIntent();
        if (intent != null) {
            imgUrl = intent.getStringExtra("key_img_url");
            content = intent.getStringExtra("key_content");
            String filter = intent.getStringExtra("key_filter");
            pageIndex = intent.getIntExtra("pageIndex", 1);
            String isShowFilter = intent.getStringExtra("key_is_show_filter");
            if (isShowFilter != null) {
                isShowFilterBtn = CommonUtils.isLike(intent.getStringExtra("key_is_show_filter"));
            }

            // With neither header image nor header text, the sort and filter bar is shown;
            // otherwise the bar is hidden and headView is added as a non-selectable list header
            // showing whichever parts are present.
            if ((Util.isEmpty(imgUrl) && Util.isEmpty(content))) {
                filterLayout.setVisibility(View.VISIBLE);
                if (isShowFilterBtn) {
                    filterBtn.setVisibility(View.VISIBLE);
                } else {
                    filterBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                filterLayout.setVisibility(View.GONE);
                resultLv.getRefreshableView().addHeaderView(headView, null, false);
                if (!Util.isEmpty(imgUrl)) {
                    headViewImg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imgUrl, headViewImg);
                } else {
                    headViewImg.setVisibility(View.GONE);
                }
                if (!Util.isEmpty(content)) {
                    headViewTv.setVisibility(View.VISIBLE);
                    headViewTv.setText(content);
                } else {
                    headViewTv.setVisibility(View.GONE);
                }
            }
            // The filter string is a '#'-separated list of "name:args" entries; an entry without
            // ':' or whose args parse to null is skipped, so "a:x#b" can yield at most the key a.
            if (filter != null) {
                isShouldComparator = true;
                String[] filters = filter.split("#");
                for (String filterId : filters) {
                    String[] keys = filterId.split(":");
                    if (keys.length > 1) {
                        ArrayList<String> tmpValueList = CommonUtils.getFilterArgsList(keys[1]);
                        if (null != tmpValueList) {
                            REQUEST_KEY_MAP.put(keys[0], tmpValueList);
                        }
                    }
                }
            }
        }
        initResultListView();
    }

    /**
     * Resets the list state: a fresh goodsList and adapter, the price icon tag at the neutral "n",
     * and a mode that allows only pull-down until a load reports more pages.
     */
    private void initResultListView() {
        isUnShowFilterAct = getIntent().getBooleanExtra("isUnShowFilterAct", true);
        storageSpace = new HashMap<String, String>();
        sortPriceIv.setTag("n");
        goodsList = new ArrayList<GoodsInfoBean>();
        if (searchNetController == null) {
            searchNetController = new NetControllerV171();
        }
        adapter = new SecondHandListAdapter(goodsList, this);
        resultLv.setAdapter(adapter);
        resultLv.setOnRefreshListener(this);
        resultLv.setMode(Mode.PULL_FROM_START);
        // The default is to load at once; with isUnShowFilterAct false and no filter arguments,
        // the filter screen opens under request code 0 and the load waits for onActivityResult.
        if (isUnShowFilterAct) {
            refreshRequest();
        } else {
            // without filter arguments the filter page is opened first
            if (REQUEST_KEY_MAP == null || REQUEST_KEY_MAP.size() <= 0) {
                if (isUnShowFilterAct == false) {
                    isUnShowFilterAct = true;
                }
                Intent filterIntent = new Intent(this, FilterForSearchActivity.class);
                if (filterDataList != null && filterDataList.size() > 0) {
                    filterIntent.putExtra("fiBean", new FilterInfoBean(filterDataList));
                }
                startActivityForResult(filterIntent, 0);
            } else {
                refreshRequest();
            }
        }
    }

    /**
     * Unregisters the like receiver, calls cancelTask on both controllers and removes the activity
     * from the exit tracker.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceiver();
        if (searchNetController != null) {
            searchNetController.cancelTask();
        }
        if (vagueNetController != null) {
            vagueNetController.cancelTask();
        }
        ExitAppUtils.getInstance().delActivity(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // Sort buttons recolour all four bar controls so only the chosen one is black, then reload
        // from page 1 by putting the list into refreshing state.
        switch (v.getId()) {
            case R.id.activity_search_result_filter_searchBtn:
                MobclickAgent.onEvent(this, "SearchAgain");
                hideSoftInput();
                searchKeywords = inputEt.getText().toString();
                refreshRequest();
                break;
            case R.id.activity_search_result_filter_backBtn:
                back();
                break;
            case R.id.activity_search_result_filter_clearBtn:
                showSoftInput();
                inputEt.setText("");
                break;
            case R.id.activity_search_filter_result_sortPriceBtn:
                MobclickAgent.onEvent(this, "SortByPrice");
                sortpriceText.setTextColor(getResources().getColor(R.color.black));
                newBtn.setTextColor(getResources().getColor(R.color.e));
                popularBtn.setTextColor(getResources().getColor(R.color.e));
                filterBtn.setTextColor(getResources().getColor(R.color.e));
                // The price button cycles its tag n to up (rankSort 2), up to down (3), down to up
                // (2); it never returns to n itself, only the newest and popular buttons reset it.
                if (((String) sortPriceIv.getTag()).equals("n")) {
                    sortPriceIv.setTag("up");
                    sortPriceIv.setImageResource(R.drawable.filter_icon_up_h);
                    rankSort = 2;
                } else if (((String) sortPriceIv.getTag()).equals("up")) {
                    sortPriceIv.setImageResource(R.drawable.filter_icon_down_h);
                    rankSort = 3;
                    sortPriceIv.setTag("down");
                } else if (((String) sortPriceIv.getTag()).equals("down")) {
                    sortPriceIv.setImageResource(R.drawable.filter_icon_up_h);
                    rankSort = 2;
                    sortPriceIv.setTag("up");
                }
                // The mode is narrowed to pull-down before refreshing, so load-more stays off
                // until onNetComplete learns the new total page count.
                resultLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
                resultLv.setRefreshing(true);
                break;
            case R.id.activity_search_filter_result_newBtn:
                MobclickAgent.onEvent(this, "SortByNew");
                sortpriceText.setTextColor(getResources().getColor(R.color.e));
                newBtn.setTextColor(getResources().getColor(R.color.black));
                popularBtn.setTextColor(getResources().getColor(R.color.e));
                filterBtn.setTextColor(getResources().getColor(R.color.e));
                // Newest and popular reload only when switching to a different order; tapping the
                // active one again just recolours the bar.
                if (rankSort != 1) {
                    rankSort = 1;
                    resultLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
                    sortPriceIv.setImageResource(R.drawable.filter_icon_n);
                    sortPriceIv.setTag("n");
                    resultLv.setRefreshing(true);
                }
                break;
            case R.id.activity_search_filter_result_popularBtn:
                MobclickAgent.onEvent(this, "SortByPopular");
                sortpriceText.setTextColor(getResources().getColor(R.color.e));
                newBtn.setTextColor(getResources().getColor(R.color.e));
                popularBtn.setTextColor(getResources().getColor(R.color.black));
                filterBtn.setTextColor(getResources().getColor(R.color.e));
                if (rankSort != 4) {
                    rankSort = 4;
                    resultLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
                    resultLv.setRefreshing(true);
                    sortPriceIv.setTag("n");
                    sortPriceIv.setImageResource(R.drawable.filter_icon_n);
                }
                break;
            // Opens the filter screen with request code 0, passing the previous selection when
            // there is one; the reply is handled in onActivityResult.
            case R.id.activity_search_filter_result_filterBtn:
                MobclickAgent.onEvent(this, "SortByFilter");
                filterBtn.setTextColor(getResources().getColor(R.color.black));
                Intent filterIntent = new Intent(this, FilterForSearchActivity.class);
                if (filterDataList != null && filterDataList.size() > 0) {
                    filterIntent.putExtra("fiBean", new FilterInfoBean(filterDataList));
                }
                startActivityForResult(filterIntent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Both helpers call toggleSoftInput, so the guard on isShowSoftInput is what makes one hide
     * and the other show.
     */
    private void hideSoftInput() {
        if (isShowSoftInput) {
            InputMethodManager im = (InputMethodManager) getSystemService(SearchFilterResultAct.this.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        if (!isShowSoftInput) {
            InputMethodManager im = (InputMethodManager) getSystemService(SearchFilterResultAct.this.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts a fresh search: a non-blank keyword is written into the search history table with
     * REPLACE and a bound parameter, then a history-refresh broadcast is sent; after that the
     * loading dialog shows and page 1 is requested.
     */
    private void refreshRequest() {
        if (null != searchKeywords && !searchKeywords.trim().equals("")) {
            SearchKeyConn auxCon = new SearchKeyConn(this);
            SQLiteDatabase db = auxCon.getWritableDatabase();
            //添加搜索历史记录
            db.execSQL("REPLACE INTO search_key_table ( parent_id, keyWords ) VALUES ('history' , ?)",
                    new Object[]{searchKeywords});
            db.close();
            Intent historyIntent = new Intent("com.MIRIVO.sphhd.action_history_refresh");
            sendBroadcast(historyIntent);
        }

        ViewUtils.showLoadingDialog(this, true);
        pageIndex = 1;
        if (storageSpace != null) {
            storageSpace.clear();
        } else {
            storageSpace = new HashMap<String, String>();
        }
        getData(FLAG_SEARCH_PULL_DOWN);
    }

    /**
     * Each call starts a new goodsList, so it only ever holds goods from the response being
     * loaded; the sort buttons stay unclickable until onNetComplete.
     */
    private void getData(int flag) {
        goodsList = new ArrayList<GoodsInfoBean>();
        sortPriceBtn.setClickable(false);
        newBtn.setClickable(false);
        popularBtn.setClickable(false);
        // A first-page load resets paging and seen ids and rebuilds the parameter arrays from the
        // current order, keyword and filters.
        if (flag == FLAG_SEARCH_PULL_DOWN) {
            pageIndex = 1;
            if (storageSpace != null) {
                storageSpace.clear();
            } else {
                storageSpace = new HashMap<String, String>();
            }
            int filterCount = 0;
            if (REQUEST_KEY_MAP != null && REQUEST_KEY_MAP.size() > 0) {
                Set<String> removeKeySet = REQUEST_KEY_MAP.keySet();
                for (Iterator<String> removeIter = removeKeySet.iterator(); removeIter.hasNext(); ) {
                    String removeKey = (String) removeIter.next();
                    if (REQUEST_KEY_MAP.get(removeKey) == null || REQUEST_KEY_MAP.get(removeKey).equals("")) {
                        REQUEST_KEY_MAP.remove(removeKey);
                    }
                }
                // Three fixed parameters come first, then one per filter key. For example
                // {color:[r,b], size:[m]} gives extra values "r,b" and "m" and filterCount 3, so
                // the button reads 筛选3; key order follows HashMap iteration.
                keys = new String[REQUEST_KEY_MAP.size() + 3];
                values = new String[REQUEST_KEY_MAP.size() + 3];
                keys[0] = "rankSort";
                values[0] = rankSort + "";
                keys[1] = "pageIndex";
                values[1] = pageIndex + "";
                keys[2] = "keyword";
                values[2] = searchKeywords;
                int index = 3;
                for (Iterator<String> keyIter = REQUEST_KEY_MAP.keySet().iterator(); keyIter.hasNext(); ) {
                    String tmpkey = (String) keyIter.next();
                    keys[index] = tmpkey;
                    ArrayList<String> tmpValueList = (ArrayList<String>) REQUEST_KEY_MAP.get(tmpkey);
                    String tmpValue = "";
                    if (tmpValueList != null) {
                        int j = 0;
                        for (String s : tmpValueList) {
                            filterCount++;
                            if (j != 0) {
                                tmpValue = tmpValue + ",";
                            }
                            tmpValue = tmpValue + s;
                            j++;
                        }
                    }
                    values[index] = tmpValue;
                    index++;
                }
            } else {
                // Without filters only the three fixed parameters are sent.
                keys = searchNetController.getStrArr("rankSort", "pageIndex", "keyword");
                values = searchNetController
                        .getStrArr(rankSort + "", pageIndex + "", searchKeywords);
            }
            if (filterCount > 0) {
                filterBtn.setText("筛选" + filterCount);
            } else {
                filterBtn.setText("筛选");
            }
        } else {
            // A next-page request reuses the last built arrays and only replaces the page number,
            // keeping order, keyword and filters.
            values[1] = pageIndex + "";
        }
        searchNetController.requestNet(false, "xz/list", keys,
                values, this, false, false, flag, null);
    }

    /**
     * Same reset as refreshRequest, but without the history write or loading dialog, since the
     * list shows its own refresh header.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        if (storageSpace != null) {
            storageSpace.clear();
        } else {
            storageSpace = new HashMap<String, String>();
        }
        getData(FLAG_SEARCH_PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(FLAG_SEARCH_PULL_UP);
    }

    /**
     * Picking a suggestion searches its value and shows its label; clearing first and then
     * appending leaves the cursor after the label.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypeBean keywordsBean = (TypeBean) parent.getAdapter()
                .getItem(position);
        hideSoftInput();
        searchKeywords = keywordsBean.getValue();
        inputEt.setText("");
        inputEt.append(keywordsBean.getLabel());
        refreshRequest();
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    /**
     * Called before onNetComplete for the same flag; it only records results, and onNetComplete
     * updates the views.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
            case FLAG_SEARCH_PULL_DOWN:
            case FLAG_SEARCH_PULL_UP:
                if (baseBean.getCode() == 0) {
                    isSearchSuc = true;
                    SearchResultBean searchBean = (SearchResultBean) NetControllerV171
                            .parseJsonToObj(baseBean.getData(), SearchResultBean.class);
                    if (searchBean != null) {
                        if (searchBean.getResult() != null) {
                            totalPage = searchBean.getTotalPage();
                            for (int i = 0; i < searchBean.getResult()
                                    .size(); i++) {
                                // Goods already in storageSpace are skipped. The stored position
                                // is the map size before insertion, so page one A,B gives A=0,
                                // B=1, and page two B,C adds only C=2.
                                if (!storageSpace
                                        .containsKey(((GoodsInfoBean) searchBean.getResult().get(i))
                                                .getGoodsId())) {
                                    goodsList.add((GoodsInfoBean) searchBean.getResult().get(i));
                                    storageSpace
                                            .put(((GoodsInfoBean) searchBean.getResult().get(i))
                                                            .getGoodsId(),
                                                    storageSpace.size() + "");
                                }
                            }
                        }
                    }
                } else {
                    // A non-zero code keeps the server message for the toast shown in
                    // onNetComplete.
                    isSearchSuc = false;
                    errMsg = baseBean.getMsg();
                }
                break;
            case FLAG_VAGUE:
                // Only the parsed suggestions are kept here; the suggestion list is filled in
                // onNetComplete.
                if (baseBean.getCode() == 0) {
                    isVagueSuc = true;
                    keyBean = (SearchKeyBean) NetControllerV171.parseJsonToObj(
                            baseBean.getData(), SearchKeyBean.class);
                } else {
                    isVagueSuc = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        switch (flag) {
            case FLAG_SEARCH_PULL_DOWN:
            case FLAG_SEARCH_PULL_UP:
                ViewUtils.dismissLoadingDialog(this);
                resultLv.onRefreshComplete();
                sortPriceBtn.setClickable(true);
                newBtn.setClickable(true);
                popularBtn.setClickable(true);
                sortPriceBtn.setOnClickListener(this);
                newBtn.setOnClickListener(this);
                popularBtn.setOnClickListener(this);
                // On a failed pull-up the page number and list mode stay unchanged, so the same page
                // can be retried. A failed pull-down has already reset the page and the seen goods,
                // so a pull-up waits for a pull-down that succeeds.
                if (!isSearchSuc) {
                    SToast.showToast(errMsg, this);
                    if (flag == FLAG_SEARCH_PULL_DOWN) {
                        resultLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
                    }
                    isSearchSuc = false;
                    errMsg = null;
                    break;
                }
                // With totalPage 3 and pageIndex 1, the page becomes 2 and both pull directions
                // are enabled; once pageIndex reaches 3, only pull-down remains.
                if (totalPage > pageIndex) {
                    pageIndex++;
                    resultLv.setMode(Mode.BOTH);
                } else {
                    resultLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
                }
                // A first-page result replaces the adapter content and a next-page result is
                // appended to it.
                if (flag == FLAG_SEARCH_PULL_DOWN) {
                    adapter.Refresh(goodsList);
                } else {
                    adapter.loadMore(goodsList);
                }
                adapter.notifyDataSetChanged();
                // An empty adapter shows the no-result text in place of the list, a full one the
                // list again. isShowFrame keeps that state when the keyboard closes.
                if (adapter.getCount() <= 0) {
                    frame.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.GONE);
                    errText.setVisibility(View.GONE);
                    noSearchResultTv.setVisibility(View.VISIBLE);
                    resultLv.setVisibility(View.GONE);
                    isShowFrame = true;
                } else {
                    frame.setVisibility(View.GONE);
                    resultLv.setVisibility(View.VISIBLE);
                    isShowFrame = false;
                }
                isSearchSuc = false;
                errMsg = null;
                break;
            case FLAG_VAGUE:
                // Suggestions are copied into a new Vector; the adapter is created on the first
                // result and refreshed with new data after that.
                if (isVagueSuc && keyBean != null) {
                    vagueVector = new Vector<TypeBean>(keyBean.getResult());
                    if (vagueAdapter == null) {
                        vagueAdapter = new SearchVagueAdapter<TypeBean>(
                                this, R.layout.vague_item_tv, vagueVector);
                        relationLv.setAdapter(vagueAdapter);
                    } else {
                        vagueAdapter.refreshData(vagueVector);
                    }
                }
                isVagueSuc = false;
                break;
            default:
                break;
        }
    }

    /**
     * Only a request-code-0 result with RESULT_OK and a fiBean extra counts; it hides the error
     * frame, stores the selection and reloads page 1 through the refreshing state.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            if (((FilterInfoBean) data.getSerializableExtra("fiBean")) != null) {
                frame.setVisibility(View.GONE);
                errImg.setVisibility(View.GONE);
                errText.setVisibility(View.GONE);
                resultLv.setVisibility(View.VISIBLE);
                filterDataList = ((FilterInfoBean) data.getSerializableExtra("fiBean")).getResult();
                resultLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
                resultLv.setRefreshing(true);
            }
        }
    }

    /**
     * Runs on the thread that created the activity. BIGGER means the keyboard closed: suggestions
     * are hidden and either the no-result frame or the results come back according to isShowFrame.
     * SMALLER shows only the suggestion list.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        isShowSoftInput = false;
                        if (isShowFrame) {
                            frame.setVisibility(View.VISIBLE);
                            resultLv.setVisibility(View.GONE);
                            relationLv.setVisibility(View.GONE);
                        } else {
                            frame.setVisibility(View.GONE);
                            resultLv.setVisibility(View.VISIBLE);
                            relationLv.setVisibility(View.GONE);
                        }
                    } else {
                        isShowSoftInput = true;
                        frame.setVisibility(View.GONE);
                        resultLv.setVisibility(View.GONE);
                        relationLv.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Replaces the stored intent so later getIntent calls read the new one; nothing is reloaded
     * here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The null check keeps the receiver from being registered twice.
     */
    private void registReceiver() {
        if (likeReceiver == null) {
            likeReceiver = new LikeReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_like");
            registerReceiver(likeReceiver, filter);
        }
    }

    private void unRegistReceiver() {
        if (likeReceiver != null)
            unregisterReceiver(likeReceiver);
    }

    /**
     * On a like broadcast with both extras set, the product's position is looked up in
     * storageSpace, parsed to an int and used to set the favour state on that adapter item;
     * products not listed since the last first-page load are ignored.
     */
    class LikeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action_like")) {
                String likeStatus = intent.getStringExtra("key_like_state");
                String productID = intent.getStringExtra("key_product_id");
                if (productID != null && likeStatus != null) {
                    if (storageSpace != null && storageSpace.containsKey(productID)) {
                        String positionStr = storageSpace.get(productID);
                        adapter.getItem(Integer.parseInt(positionStr)).setFavor(likeStatus);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
