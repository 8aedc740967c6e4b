/*
 * Shows goods search results in a pull-up-to-load list and suggestion words while the user types.
 * A search can start from the intent keyword, the search button, the keyboard Done action or a
 * tapped suggestion. Each of these goes through refreshRequest, which saves the keyword to
 * history, resets to page 1 and calls getData. Replies arrive in two steps: onNetResult parses the
 * data into a field and sets a success flag, then onNetComplete, keyed by the same flag constant,
 * updates the list or the suggestion adapter and clears the flag. Root-layout resize events pass
 * through InputHandler, which tracks whether the soft keyboard is open and swaps between the
 * result list, the no-result frame and the suggestion list.
 */
package com.MIRIVO.sphhd;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MIRIVO.sphhd.adapter.SearchVagueAdapter;
import com.MIRIVO.sphhd.adapter.SecondHandListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.SearchKeyBean;
import com.MIRIVO.sphhd.bean.SearchResultBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.db.SearchKeyConn;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.ResizeLayout;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 商品搜索结果界面
 *
 */
public class SearchResultAct extends BaseTouchBackActivity implements
		OnClickListener, OnRefreshListener<ListView>,
		android.widget.AdapterView.OnItemClickListener,OnNetResultListenerV170 {
	private PullToRefreshListView resultLv; // 搜索结果ListView
	private ListView relationLv;// 联想词ListView
	private ImageButton backBtn; // 返回按钮
	private EditText inputEt; // 搜索关键词输入框
	private ImageButton clearBtn;// 清除按钮
	private Button searchBtn; // 搜索按钮
	private RelativeLayout frame;// 无数据提示界面
	private TextView errText;// 提示信息
	private ImageView errImg;// 错误图片
	private List<GoodsInfoBean> goodsList;// 二手列表数据源
	private SecondHandListAdapter adapter;// 二手列表适配器
	/**
	 * Next page to request: reset to 1 by refreshRequest, and raised in onNetComplete only while
	 * more pages remain.
	 */
	private int PageIndex = 1;
	private String searchKeywords;// 搜索关键词
	private NetControllerV171 searchNetController;// 通信控制者
	private NetControllerV171 vagueNetController;// 联想词通信控制者
	/**
	 * Set in onNetResult, then read and reset to false in onNetComplete for the same flag.
	 */
	private boolean isSearchSuc;// 搜索是否成功
	private boolean isVagueSuc;// 联想词搜索是否成功
	private SearchResultBean searchBean;// 搜索结果封装类
	private SearchKeyBean keyBean;// 联想词搜索结果封装类
	private Vector<TypeBean> vagueVector; // 联想词集合
	private SearchVagueAdapter<TypeBean> vagueAdapter;// 联想词集合adapter
	private TextView noSearchResultTv;// 显示没有搜索结果消息
	/**
	 * Passed to requestNet and handed back in both callbacks, so the two kinds of request can be
	 * told apart.
	 */
	private static final int FLAG_SEARCH = 291; // 搜索服务器标识
	private static final int FLAG_VAGUE = 292; // 联想词服务器标识
	private HashMap<String, String> storageSpace;// 搜索空间映射
	private static final int MSG_RESIZE = 1; // Handler消息标识
	/**
	 * Carried in Message.arg1 to tell InputHandler which way the layout height changed.
	 */
	private static final int BIGGER = 1; // 软键盘关闭标识
	private static final int SMALLER = 2; // 软键盘展开标识

	/**
	 * Kept so that InputHandler can restore the no-result frame when the keyboard closes.
	 */
	private boolean isShowFrame = false; // 是否显示全屏错误提示界面
	/**
	 * Set only from resize messages; hideSoftInput and showSoftInput use it to decide whether to
	 * toggle.
	 */
	private boolean isShowSoftInput = false; // 输入法是否展开
	private InputHandler mHandler = new InputHandler();



	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_search_result);
		ResizeLayout rootView = (ResizeLayout) findViewById(R.id.activity_search_result_rootView);
		rootView.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking height is read as the keyboard opening; growth or an equal height
				// counts as BIGGER. For example, oldh 1200 and h 700 give SMALLER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// Visibility changes are made in InputHandler rather than inside this layout
				// callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void findView() {
		resultLv = (PullToRefreshListView) findViewById(R.id.activity_search_result_resultLv);
		relationLv = (ListView) findViewById(R.id.activity_search_result_relationLv);
		backBtn = (ImageButton) findViewById(R.id.activity_search_result_backBtn);
		inputEt = (EditText) findViewById(R.id.activity_search_result_inputEt);
		clearBtn = (ImageButton) findViewById(R.id.activity_search_result_clearBtn);
		searchBtn = (Button) findViewById(R.id.activity_search_result_searchBtn);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		noSearchResultTv = (TextView) findViewById(R.id.no_search_result_tv);

	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		relationLv.setOnItemClickListener(this);
		// 监听回车键按下事件
		inputEt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action starts a search, and returning false leaves the editor's
				// default handling in place.
				if (actionId==EditorInfo.IME_ACTION_DONE) {
					hideSoftInput();
					searchKeywords = inputEt.getText().toString();
					refreshRequest();
				}
				return false;
			}
		});
		// 关键词输入监听器
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入内容不为空，则显示清除按钮，否则隐藏该按钮
				if (s != null && s.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					// Created lazily on the first non-empty text.
					if (vagueNetController == null) {
						vagueNetController = new NetControllerV171();
					}
					// Each change cancels the previous suggestion request and then sends one with
					// the full current text.
					vagueNetController.cancelTask(); // 取消后台正在执行的请求
					String[] keys = vagueNetController.getStrArr("keyText");
					String[] values = vagueNetController.getStrArr(s.toString());
					vagueNetController.requestNet(false, "search/mind",
							keys, values, SearchResultAct.this, false, false,
							FLAG_VAGUE, null);
				} else {
					// Empty text only hides the clear button and sends no suggestion request.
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
		// 获取输入过来的关键词
		inputEt.append(getIntent().getSerializableExtra("key_words_key") == null ? ""
				: ((TypeBean) getIntent()
						.getSerializableExtra("key_words_key")).getLabel());
		searchKeywords = getIntent().getSerializableExtra("key_words_key") == null ? ""
				: ((TypeBean) getIntent()
						.getSerializableExtra("key_words_key")).getValue();
		// initResultListView ends in refreshRequest, so the first search runs during init.
		initResultListView();
	}

	/**
	 * 初始化搜索列表
	 */
	private void initResultListView() {
		storageSpace = new HashMap<String, String>();
		goodsList = new ArrayList<GoodsInfoBean>();
		// getData needs this controller, so it must exist before refreshRequest below.
		if (searchNetController == null) {
			searchNetController = new NetControllerV171();
		}
		adapter = new SecondHandListAdapter(goodsList, this);
		resultLv.setAdapter(adapter);
		resultLv.setOnRefreshListener(this);
		// Only pull-up loading of the next page is enabled, not pull-down.
		resultLv.setMode(Mode.PULL_UP_TO_REFRESH);
		refreshRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchNetController != null) {
			searchNetController.cancelTask();
		}
		if (vagueNetController != null) {
			vagueNetController.cancelTask();
		}
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_result_backBtn:
			back();
			break;
		case R.id.activity_search_result_clearBtn:// 清除按钮
			// Opens the keyboard only if it is tracked as closed. Clearing the text hides the
			// clear button through the TextWatcher.
			showSoftInput();
			inputEt.setText("");
			break;
		case R.id.activity_search_result_searchBtn: // 搜索按钮
			MobclickAgent.onEvent(this, "SearchAgain");
			hideSoftInput();
			searchKeywords = inputEt.getText().toString();
			refreshRequest();
			break;
		}
	}

	/**
	 * 关闭软件盘
	 */
	private void hideSoftInput() {
		if (isShowSoftInput) {
			// 收回输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state, so the isShowSoftInput guard is
			// what turns this call into a hide.
			imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 弹出软键盘
	 */
	private void showSoftInput() {
		if (!isShowSoftInput) {
			// 弹出输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 刷新数据
	 */
	private void refreshRequest() {
		// Blank or whitespace-only keywords skip the history save, but the loading dialog and the
		// request below still run.
		if (searchKeywords != null && !searchKeywords.trim().equals("")) {
			//保存关键词到历史记录中去
			SearchKeyConn keyConn = new SearchKeyConn(this);
			SQLiteDatabase db = keyConn.getWritableDatabase();
			// The keyword is bound as a parameter instead of being spliced into the SQL text.
			db.execSQL("REPLACE INTO search_key_table ( parent_id, keyWords ) VALUES ('history' , ?)", new Object[] { searchKeywords });
			db.close();
			// Tells any receiver of this action that the search history has changed.
			Intent historyIntent = new Intent("com.MIRIVO.sphhd.action_history_refresh");
			sendBroadcast(historyIntent);
		}
		ViewUtils.showLoadingDialog(this, true);
		// A new search always restarts at page 1 with an empty storageSpace.
		PageIndex = 1;
		if (storageSpace != null) {
			storageSpace.clear();
		} else {
			storageSpace = new HashMap<String, String>();
		}
		getData();
	}

	/**
	 * 开始向网络发送请求
	 */
	private void getData() {
		// 获取商品关键词
		String[] keys = searchNetController.getStrArr("keyword", "pageIndex");
		// The page number is sent as a string, for example "1" for a new search.
		String[] values = searchNetController.getStrArr(searchKeywords,
				PageIndex + "");
		searchNetController.requestNet(false, "xz/list", keys,
				values, this, false, false, FLAG_SEARCH, null);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the page held in PageIndex, which the previous completion has already advanced.
		getData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items come from the suggestion adapter, so each one is a TypeBean.
		TypeBean keywordsBean = (TypeBean) parent.getAdapter()
				.getItem(position);
		// 收回输入法
		hideSoftInput();
		// 刷新界面
		searchKeywords = keywordsBean.getValue();
		// Clearing and then appending places the cursor after the label. The TextWatcher also
		// fires here and requests suggestions for the label.
		inputEt.setText("");
		inputEt.append(keywordsBean.getLabel());
		refreshRequest();
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean,int flag) {
		// Only stores the parsed result here; the UI is updated in onNetComplete.
		switch (flag) {
		case FLAG_SEARCH:
			// A code of 0 means success; any other code marks the request as failed.
			if (baseBean.getCode() == 0) {
				isSearchSuc = true;
				searchBean = (SearchResultBean) NetControllerV171.parseJsonToObj(baseBean.getData(), SearchResultBean.class);
			}else {
				isSearchSuc = false;
			}
			break;
		case FLAG_VAGUE:
			if (baseBean.getCode() == 0) {
				isVagueSuc = true;
				keyBean = (SearchKeyBean) NetControllerV171.parseJsonToObj(baseBean.getData(), SearchKeyBean.class);
			}else {
				isVagueSuc = false;
			}
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache,int flag) {
		switch (flag) {
		case FLAG_SEARCH:
			// The dialog and the pull indicator are stopped whether the request succeeded or not.
			ViewUtils.dismissLoadingDialog(this);
			resultLv.onRefreshComplete();
			if (isSearchSuc && searchBean != null) {
				// Page 1 replaces the list, while later pages are appended to it.
				if (goodsList.size()>=0 && PageIndex == 1) {
					goodsList.clear();
				}
				goodsList.addAll(searchBean.getResult());
				this.adapter.Refresh(goodsList);;
				for (int i = 0;i < searchBean.getResult().size() ; i++) {
					if (storageSpace.containsKey(searchBean.getResult().get(i).getGoodsId())) {
						storageSpace.put(searchBean.getResult().get(i).getGoodsId(), storageSpace.size() + "");
					}
				}
				// 判断当前页是否为最后一页
				if(searchBean.getPageIndex() >= searchBean.getTotalPage()){
					resultLv.setMode(Mode.DISABLED);
				}else{
					PageIndex++;
					resultLv.setMode(Mode.PULL_UP_TO_REFRESH);
				}
				// An empty list shows the frame with only the no-result text, and hides the error
				// image and message.
				if (goodsList.size()==0) {
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					noSearchResultTv.setVisibility(View.VISIBLE);
					resultLv.setVisibility(View.GONE);
					isShowFrame = true;
				}else {
					frame.setVisibility(View.GONE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					resultLv.setVisibility(View.VISIBLE);
					isShowFrame = false;
				}
			} else {
				// On failure the previous list stays as it was and only a toast is shown.
				SToast.showToast("网络异常，请稍后重试", this);
			}
			// Reset so that the next completion does not reuse this success state.
			isSearchSuc = false;
			break;
		case FLAG_VAGUE:
			if (isVagueSuc && keyBean != null) {
				// The adapter is built once on the first reply and refreshed with a new Vector
				// after that.
				vagueVector = new Vector<TypeBean>(keyBean.getResult());
				//首次刷新
				if (vagueAdapter == null) {
					vagueAdapter = new SearchVagueAdapter<TypeBean>(this,
							R.layout.vague_item_tv, vagueVector);
					relationLv.setAdapter(vagueAdapter);
				} else {
					vagueAdapter.refreshData(vagueVector);
				}
			}
			isVagueSuc = false;
			break;
		}
		
	}
	/**
	 * 判断键盘是否关闭的Handler
	 */
	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Keyboard closed: suggestions are hidden, and either the frame or the list is
				// shown according to isShowFrame.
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
					// Keyboard open: only the suggestion list is visible.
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

}
