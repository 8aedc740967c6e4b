/*
 * Runs the search screen. It shows two rows of recommended keywords and a search history list, all
 * read from the SearchKeyProvider content provider. Typing sends a "search/mind" request and shows
 * the returned suggestions in a list. Any chosen keyword opens SearchFilterResultAct. When the
 * provider holds no rows, init fetches "home/hotword", saves the two groups as row1 and row2 rows
 * in one transaction, and builds the rows once the request completes. Each request result passes
 * from onNetResult to onNetComplete through isSuccess, errMsg and keyBean, and onNetComplete
 * resets the first two for the next request.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MIRIVO.sphhd.adapter.SearchVagueAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.HotwordBean;
import com.MIRIVO.sphhd.bean.HotwordInfoBean;
import com.MIRIVO.sphhd.bean.SearchKeyBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.db.SearchKeyConn;
import com.MIRIVO.sphhd.db.SearchKeyProvider;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class SearchAct extends BaseTouchBackActivity implements
		OnClickListener, OnItemClickListener, OnNetResultListenerV170 {
	
	// 模糊搜索Flag
	private static final int FLAG_VAGUE = 0x123;
	// 热词Flag
	private static final int FLAG_HOTWORD = 0x124;
	
	// 输入框
	private EditText inputEt;
	// 清除按钮
	private ImageButton clearBtn;
	// 搜索按钮
	private Button searchBtn;
	// 历史容器
	private LinearLayout containerLayout;
	// 标题图标1
	private ImageView titleIconIv1;
	// 标题图标2
	private ImageView titleIconIv2;
	// 标题1
	private TextView titleTv1;
	// 标题2
	private TextView titleTv2;
	// 流模式布局1
	private FlowLayout flowLayout1;
	// 流模式布局2
	private FlowLayout flowLayout2;
	// flowLayout布局1的父容器
	private TableRow row1;
	// flowLayout布局2的父容器
	private TableRow row2;
	// 分隔条
	private View historyLine;
	// 历史标题行
	private TableRow historyRow;
	// 返回按钮
	private ImageButton backBtn;
	// 关联词列表
	private ListView relationLv;
	// 网络控制器
	private NetControllerV171 mNetController;
	// 网络控制器2
	private NetControllerV171 mNetController2;
	// 关联词数据集
	private SearchKeyBean keyBean;
	// 适配器
	private SearchVagueAdapter<TypeBean> vagueAdapter;
	// 关联词数据保存集合
	private Vector<TypeBean> vagueVector;
	// 标签布局
	private ScrollView tagLayout;  
	
	// 是否解析成功
	private boolean isSuccess;
	// 错误提示
	private String errMsg;
	// 历史搜索关键词广播
	private HistoryRefreshReceiver historyReceiver;

	/**
	 * Registers the history receiver before the layout is set, so history refresh broadcasts are
	 * received for the whole life of the screen.
	 */
	@Override
	protected void setContentView() {
		// Paired with delActivity in onDestroy, so the activity stays in the shared list exactly
		// while it exists.
		ExitAppUtils.getInstance().addActivity(this);
		registHistoryReceiver();
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void findView() {
		inputEt = (EditText) findViewById(R.id.activity_search_inputEt);
		clearBtn = (ImageButton) findViewById(R.id.activity_search_clearBtn);
		searchBtn = (Button) findViewById(R.id.activity_search_searchBtn);
		containerLayout = (LinearLayout) findViewById(R.id.activity_search_containerLayout);
		titleIconIv1 = (ImageView) findViewById(R.id.activity_search_icon1Iv);
		titleIconIv2 = (ImageView) findViewById(R.id.activity_search_icon2Iv);
		titleTv1 = (TextView) findViewById(R.id.activity_search_titleTv1);
		titleTv2 = (TextView) findViewById(R.id.activity_search_titleTv2);
		flowLayout1 = (FlowLayout) findViewById(R.id.activity_search_flowLayout1);
		flowLayout2 = (FlowLayout) findViewById(R.id.activity_search_flowLayout2);
		historyRow = (TableRow) findViewById(R.id.activity_search_historyRow);
		row1 = (TableRow) findViewById(R.id.activity_search_row1);
		row2 = (TableRow) findViewById(R.id.activity_search_row2);
		historyLine = findViewById(R.id.activity_search_history_line);
		backBtn = (ImageButton) findViewById(R.id.activity_search_backBtn);
		relationLv = (ListView) findViewById(R.id.activity_search_relationLv);
		tagLayout = (ScrollView) findViewById(R.id.activity_search_tagLayout); 
	}

	/**
	 * mNetController2 must exist before initData runs, because initData uses it for the hot word
	 * request when the provider has no rows.
	 */
	@Override
	protected void init() { 
		if (mNetController2 == null) {
			mNetController2 = new NetControllerV171();
		}
		backBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this); 
		relationLv.setVisibility(View.GONE); 
		tagLayout.setVisibility(View.VISIBLE);
		relationLv.setOnItemClickListener(this);
		// 让EditText获取焦点
		inputEt.setFocusable(true);
		// 让软键盘自动弹出
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput uses 0 as the show flags and HIDE_NOT_ALWAYS as the hide flags, so the
		// keyboard opens here when it is not already showing.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// Loads the recommended rows and history from the provider, or starts a hot word request
		// when the provider is empty.
		initData();
		clearBtn.setVisibility(View.GONE);
		// The Done key searches the raw input text as both fields of the TypeBean. Returning false
		// leaves the editor's default handling of the action in place.
		inputEt.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					go2SearchResult(new TypeBean(inputEt.getText()
							.toString(), inputEt.getText().toString()));
					break;
				default:
					break;
				}
				return false;
			}
		});

		inputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text swaps the tag area for the suggestion list and asks the server
				// for suggestions on every change.
				if (s != null && s.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					relationLv.setVisibility(View.VISIBLE);
					tagLayout.setVisibility(View.GONE);
					// 搜索模糊词
					if (mNetController == null) {
						mNetController = new NetControllerV171();
					}
					// Cancels the request for the previous text before sending a request for the
					// current text.
					mNetController.cancelTask();
					// Keys and values are parallel arrays. Typing "ab" sends keyText=ab, and the
					// reply comes back to onNetResult with FLAG_VAGUE.
					String[] keys = mNetController.getStrArr("keyText");
					String[] values = mNetController.getStrArr(s.toString());
					mNetController.requestNet(true, "search/mind", keys,
							values, SearchAct.this, false, false, FLAG_VAGUE,
							null);
				} else {
					// Empty text restores the tag and history area. This is also what happens
					// after go2SearchResult or the clear button blanks the field.
					clearBtn.setVisibility(View.GONE);
					relationLv.setVisibility(View.GONE);
					tagLayout.setVisibility(View.VISIBLE);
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
	}

	/**
	 * Tears down what setContentView and init set up: the receiver, any pending requests on both
	 * controllers, and the ExitAppUtils entry.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistHistoryReceiver();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (mNetController2 != null) {
			mNetController2.cancelTask();
		}
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_searchBtn:
			go2SearchResult(new TypeBean(inputEt.getText()
					.toString(), inputEt.getText().toString()));
			break;
		case R.id.activity_search_backBtn:
			back();
			break;
		case R.id.activity_search_clearBtn:
			// Blanking the field fires onTextChanged with empty text, which hides the suggestion
			// list and clear button and shows the tags again.
			inputEt.setText("");
			break;
		}
	}
	
	/**
	 * 初始化数据库数据
	 * 
	 */
	private void initData(){
		// Rows from any parent_id count, so a provider holding only history rows skips the hot
		// word request.
		if (isHaveData()) {
			initRow1Data();
			initRow2Data();
			initHistoryData();
		} else {
			// The loading dialog is dismissed in onNetComplete when the hot word request finishes.
			ViewUtils.showLoadingDialog(this, true);
			mNetController2.requestNet(false, "home/hotword", null, null,
					this, false, false, FLAG_HOTWORD, null);
		}
	}
	
	/**
	 * 数据库中是否有数据
	 */
	private boolean isHaveData() {
		// Queries every row with no selection only to read the count; the cursor is closed before
		// returning.
		Cursor c = getContentResolver().query(SearchKeyProvider.URI, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count>0;
	}

	/**
	 * 初始化第一行数据库数据
	 */
	private void initRow1Data(){
		// Only rows stored with parent_id "row1" belong to the first recommended group.
		Cursor row1Cursor = getContentResolver().query(
				SearchKeyProvider.URI, null, "parent_id = ?",
				new String[] { "row1" }, null);
		// The title and image are read from the first row only. handleSearchKeyDb writes the same
		// group title and image on every row of a group.
		boolean isOpen = false;
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(
						R.dimen.flowlayout_item_tv));
		// Margins are raw pixel values, while the height comes from a dimension resource.
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 20;
		// The row stays hidden unless its first record has a title or an image.
		row1.setVisibility(View.GONE);
		while (row1Cursor.moveToNext()) {
			if (!isOpen) {
				isOpen = true;
				String title = row1Cursor.getString(row1Cursor
						.getColumnIndex("SearchTitle"));
				String imgUrl = row1Cursor.getString(row1Cursor
						.getColumnIndex("SearchImg"));
				if (title != null && !title.equals("")) {
					titleTv1.setVisibility(View.VISIBLE);
					titleTv1.setText(title);
				} else {
					titleTv1.setVisibility(View.GONE);
				}
				if (imgUrl != null && !imgUrl.equals("")) {
					titleIconIv1.setVisibility(View.VISIBLE);
					// Loads the image asynchronously. A failure, a cancel or a null bitmap all
					// show the built-in search_good_icon instead.
					ImageLoader.getInstance().loadImage(imgUrl,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
									titleIconIv1
											.setImageResource(R.drawable.search_good_icon);
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap bm) {
									if (bm != null) {
										titleIconIv1
												.setImageBitmap(bm);
									} else {
										titleIconIv1
												.setImageResource(R.drawable.search_good_icon);
									}
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
									titleIconIv1
											.setImageResource(R.drawable.search_good_icon);
								}
							});
				} else {
					titleIconIv1.setVisibility(View.GONE);
				}
				// Keyword tags are still added to flowLayout1 when the row is hidden because both
				// title and image are empty.
				if ((title != null && !title.equals(""))
						|| (imgUrl != null && !imgUrl.equals(""))) {
					row1.setVisibility(View.VISIBLE);
				} else {
					row1.setVisibility(View.GONE);
				}
			}
			String keyWords = row1Cursor.getString(row1Cursor
					.getColumnIndex("keyWords"));
			final TextView keyWordsView = (TextView) LayoutInflater.from(
					SearchAct.this).inflate(R.layout.flow_item_tv, null);
			keyWordsView.setText(keyWords);
			keyWordsView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(SearchAct.this, "RecommendWords_Click");
					go2SearchResult(new TypeBean(keyWordsView.getText()
							.toString(), keyWordsView.getText().toString()));
				}
			});
			// flowLayout1 is never cleared here, so each call appends another set of tags. Each
			// init path reaches this method only once.
			flowLayout1.addView(keyWordsView, lp);
		}
		row1Cursor.close();
	}
	
	/**
	 * 初始化第二行数据库数据
	 */
	private void initRow2Data(){
		// Same steps as initRow1Data, but for parent_id "row2", using titleTv2, titleIconIv2,
		// flowLayout2 and search_star_icon as the fallback icon.
		Cursor row2Cursor = getContentResolver().query(
				SearchKeyProvider.URI, null, "parent_id = ?",
				new String[] { "row2" }, null);
		boolean isOpen1 = false;
		ViewGroup.MarginLayoutParams lp1 = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(
						R.dimen.flowlayout_item_tv));
		lp1.leftMargin = 10;
		lp1.rightMargin = 10;
		lp1.topMargin = 20;
		row2.setVisibility(View.GONE);
		while (row2Cursor.moveToNext()) {
			if (!isOpen1) {
				isOpen1 = true;
				String title = row2Cursor.getString(row2Cursor
						.getColumnIndex("SearchTitle"));
				String imgUrl = row2Cursor.getString(row2Cursor
						.getColumnIndex("SearchImg"));
				if (title != null && !title.equals("")) {
					titleTv2.setVisibility(View.VISIBLE);
					titleTv2.setText(title);
				} else {
					titleTv2.setVisibility(View.GONE);
				}
				if (imgUrl != null && !imgUrl.equals("")) {
					titleIconIv2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().loadImage(imgUrl,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
									titleIconIv2
											.setImageResource(R.drawable.search_star_icon);
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap bm) {
									if (bm != null) {
										titleIconIv2
												.setImageBitmap(bm);
									} else {
										titleIconIv2
												.setImageResource(R.drawable.search_star_icon);
									}
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
									titleIconIv2
											.setImageResource(R.drawable.search_star_icon);
								}
							});
				} else {
					titleIconIv2.setVisibility(View.GONE);
				}
				if ((title != null && !title.equals(""))
						|| (imgUrl != null && !imgUrl.equals(""))) {
					row2.setVisibility(View.VISIBLE);
				} else {
					row2.setVisibility(View.GONE);
				}
			}
			String keyWords = row2Cursor.getString(row2Cursor
					.getColumnIndex("keyWords"));
			final TextView keyWordsView = (TextView) LayoutInflater.from(
					SearchAct.this).inflate(R.layout.flow_item_tv, null);
			keyWordsView.setText(keyWords);
			keyWordsView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(SearchAct.this, "RecommendWords_Click");
					go2SearchResult(new TypeBean(keyWordsView.getText()
							.toString(), keyWordsView.getText().toString()));
				}
			});
			flowLayout2.addView(keyWordsView, lp1);
		}
		row2Cursor.close(); 
	}

	/**
	 * 初始化历史记录数据库里面的数据
	 */
	private void initHistoryData(){ 
		// Clears old items first, so a reload from the refresh broadcast rebuilds the list instead
		// of adding duplicates.
		containerLayout.removeAllViews();
		// Rows come back sorted by highest _id first.
		Cursor historyCursor = getContentResolver().query(
				SearchKeyProvider.URI, null, "parent_id = ?",
				new String[] { "history" }, "_id DESC");
		// The history title and divider show only when at least one history row exists.
		handleHistoryTitle(historyCursor.getCount() > 0);
		while (historyCursor.moveToNext()) {
			String keyWords = historyCursor.getString(historyCursor
					.getColumnIndex("keyWords"));
			// 历史记录View
			View historyItemView = LayoutInflater.from(SearchAct.this)
					.inflate(R.layout.history_item, null);
			TableRow historyFatherRow = (TableRow) historyItemView
					.findViewById(R.id.history_item_fatherLayout);
			final TextView historyItemTv = (TextView) historyItemView
					.findViewById(R.id.history_item_titleTv);
			LinearLayout historyClearLayout = (LinearLayout) historyItemView
					.findViewById(R.id.history_item_clearLayout);

			// 为View设置值和处理事件
			historyItemTv.setText(keyWords);
			historyFatherRow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(SearchAct.this, "HistoryWords_Click");
					go2SearchResult(new TypeBean(historyItemTv.getText()
							.toString(), historyItemTv.getText().toString()));
				}
			});
			// 最后一个显示清除按钮
			if (historyCursor.isLast()) {
				// Only the last item shows the clear control. Tapping it hides the title and
				// divider, deletes every history row from the provider, and empties the list.
				historyClearLayout.setVisibility(View.VISIBLE);
				historyClearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handleHistoryTitle(false);
						getContentResolver().delete(SearchKeyProvider.URI,
								"parent_id = ?", new String[] { "history" });
						containerLayout.removeAllViews();
					}
				});
			} else {
				historyClearLayout.setVisibility(View.GONE);
			}

			containerLayout.addView(historyItemView);
		}
		historyCursor.close();
	}

	/**
	 * 控制标题和分隔线
	 */
	private void handleHistoryTitle(boolean isVisible) {
		historyLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		historyRow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Suggestion list items are the TypeBean objects from vagueVector that the adapter was given
	 * in onNetComplete.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TypeBean keywordsBean = (TypeBean) parent
				.getAdapter().getItem(position);
		go2SearchResult(keywordsBean);
	}
	
	/**
	 * 跳转到过滤结果页
	 */
	private void go2SearchResult(TypeBean keywordsBean){ 
		// Every search path ends here: suggestion, tag, history item, Done key and search button.
		// The keyword travels as the "key_words_key" extra, then the input is blanked so the tags
		// show again when the user comes back.
		Intent intent = new Intent(SearchAct.this,
				SearchFilterResultAct.class);
		intent.putExtra("key_words_key", keywordsBean);
		startActivity(intent);
		inputEt.setText("");
	}
	
	/**
	 * 注册广播
	 */
	private void registHistoryReceiver() {
		// The null check prevents registering a second receiver instance.
		if (historyReceiver == null) {
			historyReceiver = new HistoryRefreshReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_history_refresh");
			registerReceiver(historyReceiver, filter);
		}
	}
	
	/**
	 * 解除注册
	 */
	private void unregistHistoryReceiver() {
		// Called only from onDestroy, so the receiver is unregistered once.
		if (historyReceiver != null) {
			unregisterReceiver(historyReceiver);
		}
	}
	
	/**
	 * 历史记录广播
	 *
	 */
	class HistoryRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again before rebuilding the history list from the provider.
			if (intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action_history_refresh")) {
				initHistoryData();
			}
		}

	}

	/*****************************************************************************
	 ************************** 网络请求回调 ******************************************
	 ****************************************************************************/
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 means success. Parsed data is only stored here; the views are updated later
		// in onNetComplete, which reads isSuccess to decide.
		if (baseBean.getCode() == 0) {
			isSuccess = true;
			switch (flag) {
			case FLAG_VAGUE:
				// Stored for onNetComplete; may be null if parsing yields nothing, and
				// onNetComplete checks for that.
				keyBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchKeyBean.class);
				break;
			case FLAG_HOTWORD:
				HotwordInfoBean hiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), HotwordInfoBean.class);
				if (hiBean != null) {
					// The database is written here, before onNetComplete reads it back through
					// initRow1Data and initRow2Data.
					handleSearchKeyDb(hiBean);
				}
				break;
			default:
				break;
			}
		} else {
			// errMsg is shown only when the failed request is the hot word request; a failed
			// suggestion request shows nothing.
			isSuccess = false;
			errMsg = baseBean.getMsg();
		}
	}
	
	/**
	 * 处理搜索关键字数据库
	 */
	private void handleSearchKeyDb(HotwordInfoBean hiBean){
		
		// Removes the old recommended rows before inserting fresh ones; history rows are kept.
		getContentResolver().delete(
				SearchKeyProvider.URI,
				"parent_id = ? or parent_id = ?",
				new String[] { "row1", "row2" });
		
		// Inserts go straight to the database through SearchKeyConn inside one transaction, not
		// through the content provider.
		SQLiteDatabase db = new SearchKeyConn(SearchAct.this)
				.getWritableDatabase();
		db.beginTransaction();
		// A group is skipped when it is null or has no entries. Its entries list is expected to be
		// non-null whenever the group itself is present.
		if (hiBean.getHotBrand() != null
				&& hiBean.getHotBrand().getAdvs().size() > 0) {
			HotwordBean hotBrandBean = hiBean.getHotBrand();
			String parentID = "row1";
			String SearchTitle = hotBrandBean.getTitle();
			String SearchImg = hotBrandBean.getPicUrl();
			for (int j = 0; j < hotBrandBean.getAdvs()
					.size(); j++) {
				String keyWords = hotBrandBean
						.getAdvs().get(j).getTitle();
				// Writes one row per entry, copying the group's title and image into each. For
				// example, a group with 3 entries gives 3 row1 rows sharing one title and image.
				db.execSQL("REPLACE INTO search_key_table ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords') VALUES (?, ?, ?, ?);",
						new Object[] { parentID, SearchTitle, SearchImg, keyWords });
			}
		}
		if (hiBean.getHotWord() != null
				&& hiBean.getHotWord().getAdvs().size() > 0) {
			HotwordBean hotwordBean = hiBean.getHotWord();
			String parentID = "row2";
			String SearchTitle = hotwordBean.getTitle();
			String SearchImg = hotwordBean.getPicUrl();
			for (int j = 0; j < hotwordBean.getAdvs()
					.size(); j++) {
				String keyWords = hotwordBean
						.getAdvs().get(j).getTitle();
				db.execSQL("REPLACE INTO search_key_table ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords') VALUES (?, ?, ?, ?);",
						new Object[] { parentID, SearchTitle, SearchImg, keyWords });
			}
		}

		// Marking the transaction successful before endTransaction is what commits the inserts;
		// without it the inserts would be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
		if (db != null) {
			db.close();
		}
	
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Dismisses the dialog for every flag, although only the hot word request shows one.
		ViewUtils.dismissLoadingDialog(this);
		if (isSuccess) {
			switch (flag) {
			case FLAG_VAGUE:
				if (keyBean != null) {
					// Copies the results into a new Vector. The first reply creates and attaches
					// the adapter; later replies hand the new data to refreshData.
					vagueVector = new Vector<TypeBean>(keyBean.getResult());
					if (vagueAdapter == null) {
						vagueAdapter = new SearchVagueAdapter<TypeBean>(
								SearchAct.this,
								R.layout.vague_item_tv, vagueVector);
						relationLv.setAdapter(vagueAdapter);
					} else {
						vagueAdapter.refreshData(vagueVector);
					}
				}
				break;
			case FLAG_HOTWORD:
				 // The hot word data was saved in onNetResult, so the rows and history are now
				 // built from the provider.
				 initRow1Data();
				 initRow2Data();
				 initHistoryData(); 
				break;
			default:
				break;
			}
		} else {
			switch (flag) {
			case FLAG_HOTWORD:
				SToast.showToast(errMsg, SearchAct.this);
				break;
			default:
				break;
			}
		}
		// Resets the shared result state so a failure check on the next request does not see this
		// request's values.
		isSuccess = false;
		errMsg = null;
	}
	 
}
