/*
 * Drives the second-hand market screens of the app under Robolectric and checks both what each
 * screen shows and what the back end then reports through AppHost.call. Each test signs in where
 * it needs to, starts an activity, waits with until for text or counts to appear, and acts through
 * clicks, list taps and synthetic touch events. Screens opened for a result are tracked by the
 * instance map that open fills and answer reads, so a screen must go through open before answer
 * can hand its result back. Two static pieces of state sit beside the tests: the task counter that
 * countTasks installs and answered reads, and the picture list that gallery fills and the Gallery
 * provider serves.
 */
package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.call;
import static com.MIRIVO.sphhd.AppHost.onSale;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.CleanPagerAdapter;
import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.widget.PopMenu;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The second-hand market and releasing one's own goods. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from what AppHost.boot sets up rather than
		// from the previous test's screens.
		AppHost.boot();
	}

	/**
	 * Builds an explicit intent against the Robolectric application; callers chain their extras
	 * onto it.
	 */
	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void detailShowsGoodsAndLikesChatsBuys() throws Exception {
		AppHost.signIn();
		final SecondHandWareDetailAct detail = AppHost.start(SecondHandWareDetailAct.class,
				intent(SecondHandWareDetailAct.class).putExtra("key_product_id", "1001"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.activity_secondhand_waredetail_fatherLayout).getVisibility() == View.VISIBLE;
			}
		});
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("经典手提包") && shown.contains("3200") && shown.contains("seller")
				&& shown.contains("日常使用，五金完好") && shown.contains("猜你喜欢\n通勤双肩包\n¥1500"));
		assertEquals(2, ((ViewGroup) detail
				.findViewById(R.id.activity_secondhand_waredetail_midlayout_pointLayout)).getChildCount());
		// The expert's words and the platform's advantages, and the care service of the goods' category, which opens.
		assertTrue(shown, shown.contains("已通过平台审核") && shown.contains("正品保障") && shown.contains("皮具清洗护理"));
		detail.findViewById(R.id.activity_secondhand_waredetail_midlayout_service2Layout).performClick();
		final WareDetailActivity service = AppHost.follow();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(service.getWindow().getDecorView()).contains("深度清洁，去污上油");
			}
		});

		// The chat button is checked through nextIntent and not follow, so only the started
		// intent's extras are looked at and no chat screen is built.
		likeAndUnlike(detail.findViewById(R.id.activity_secondhand_waredetail_favorLayout), "1001");

		detail.findViewById(R.id.activity_secondhand_waredetail_chatBtn).performClick();
		Intent chat = AppHost.nextIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat goes to user id "2", the seller of goods 1001 in the server data used here.
		assertEquals("2", chat.getStringExtra("userId"));
		detail.findViewById(R.id.activity_secondhand_waredetail_payBtn).performClick();
		Intent buy = AppHost.nextIntent();
		assertEquals(OrderPayAct.class.getName(), buy.getComponent().getClassName());
		assertEquals("1001", ((PayGoodsBean) buy.getSerializableExtra("key_goods_bean")).getGoodsId());
	}

	@Test
	public void listFiltersPagesSortsAndLikes() throws Exception {
		AppHost.signIn();
		onSale(9, "1");
		final SecondHand_ListAct2 list = AppHost.start(SecondHand_ListAct2.class, intent(SecondHand_ListAct2.class)
				.putExtra("key_filter", "brandId:1"));
		final PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.activity_secondhand_list_lv);
		rows(lv, 5);
		String shown = texts(lv);
		assertTrue(shown, shown.contains("Aurelle") && !shown.contains("Bellmont") && !shown.contains("Corvina"));
		// After a pull-down that fails, the list asks for no more pages until one succeeds.
		AppHost.offline(true);
		pullDown(lv);
		AppHost.offline(false);
		lv.getRefreshableView().setSelection(lv.getRefreshableView().getCount() - 1);
		AppHost.idle(100);
		AppHost.pull(lv, false);
		AppHost.idle(1000);
		rows(lv, 5);
		// A successful pull-down is needed first; only after it does the pull-up fetch the next
		// page and the count go from five to six.
		pullDown(lv);
		pullUp(lv);
		rows(lv, 6);
		assertTrue(texts(lv).contains("石英女表"));

		list.findViewById(R.id.activity_secondhand_list_sortPriceBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The selection is reset to the top on every poll, so the first rows are laid out
				// and their text can be read once the price-sorted page arrives.
				lv.getRefreshableView().setSelection(0);
				return texts(lv).contains("下拉刷新\n9成新 Aurelle\n石英女表\n¥ 2100\n¥ 5200\n4折\n95新 Aurelle\n经典手提包\n¥ 3200");
			}
		});
		// findViewById returns the first heart in the tree, which after the scroll to the top
		// belongs to the first row, 石英女表 in price order.
		likeAndUnlike(lv.findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn), "石英女表");
	}

	@Test
	public void brandListsPageAndLike() throws Exception {
		AppHost.signIn();
		// The brand list pages by ten: the first load shows ten rows and a pull-up adds one more,
		// eleven in all.
		onSale(19, "1");
		SecondBrandListAct2 list = AppHost.start(SecondBrandListAct2.class, intent(SecondBrandListAct2.class)
				.putExtra("parameters", "1").putExtra("HomeDescription", "Aurelle专场"));
		final PullToRefreshListView lv = (PullToRefreshListView) list
				.findViewById(R.id.activity_secondbrand_list_listView);
		rows(lv, 10);
		String shown = texts(list.getWindow().getDecorView());
		// The header text comes from the HomeDescription extra, and the first row is expected to
		// be the newest item, 闲置18.
		assertTrue(shown, shown.startsWith("Aurelle专场\n下拉刷新\nAurelle\n全新\n闲置18\n¥5018\n"));
		pullUp(lv);
		rows(lv, 11);
		shown = texts(lv);
		assertTrue(shown, shown.contains("9成新\n石英女表\n¥2100\n"));

		lv.getRefreshableView().setSelection(0);
		AppHost.idle(100);
		likeAndUnlike(lv.findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn), "闲置18");

		// The older brand list, given the same parameters, must show the same first page of ten.
		SecondBrandListAct older = AppHost.start(SecondBrandListAct.class, intent(SecondBrandListAct.class)
				.putExtra("parameters", "1"));
		rows((PullToRefreshListView) older.findViewById(R.id.activity_secondbrand_list_listView), 10);
	}

	/** A list that is open takes a new link's header in place of the old one. */
	@Test
	public void anOpenListTakesANewLink() {
		// newIntent hands a second intent to the same running activity; an equal header count
		// afterwards means the old header was replaced and not stacked.
		ActivityController<SecondHand_ListAct2> list = Robolectric.buildActivity(SecondHand_ListAct2.class,
				intent(SecondHand_ListAct2.class).putExtra("key_content", "箱包上新")).setup();
		ListView lv = ((PullToRefreshListView) list.get().findViewById(R.id.activity_secondhand_list_lv)).getRefreshableView();
		int headers = lv.getHeaderViewsCount();
		list.newIntent(intent(SecondHand_ListAct2.class).putExtra("key_content", "腕表上新"));
		assertEquals(headers, lv.getHeaderViewsCount());
		assertEquals("腕表上新", ((TextView) list.get().findViewById(R.id.activity_secondbrand_list2_text)).getText().toString());
	}

	@Test
	public void olderListFiltersByItsMenus() throws Exception {
		// The counting executor must be in place before the activity starts, so that the list's
		// own first requests are counted too.
		countTasks();
		final SecondHand_ListAct list = AppHost.start(SecondHand_ListAct.class, null);
		final View lv = list.findViewById(R.id.activity_secondhand_list_lv);
		final TextView empty = (TextView) list.findViewById(R.id.net_err_textview);
		// The price band above 10000 combined with the Aurelle brand matches nothing, so the list
		// hides and the empty message shows; picking Corvina brings the list back.
		pick(list, R.id.activity_secondhand_list_priceBtn, "10000以上");
		pick(list, R.id.activity_secondhand_list_brandBtn, "Aurelle");
		assertTrue(lv.getVisibility() == View.GONE && empty.isShown());
		assertEquals("没有符合条件的商品", empty.getText().toString());
		pick(list, R.id.activity_secondhand_list_brandBtn, "Corvina");
		assertTrue(lv.getVisibility() == View.VISIBLE && !empty.isShown());
	}

	/** The app's background requests (AsyncTask, run one after another as the app asks) not yet done. */
	private static final AtomicInteger tasks = new AtomicInteger();

	private static void countTasks() {
		// Each submitted task raises the counter at submit time, so a queued task already counts
		// as pending before it runs.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable task) {
				tasks.incrementAndGet();
				// Delegating to SERIAL_EXECUTOR keeps the tasks running one at a time in submit
				// order.
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					public void run() {
						try {
							task.run();
						} finally {
							// The decrement sits in finally so that a task that throws still
							// lowers the count and answered does not wait forever.
							tasks.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/** Waits until the app's requests are done and their answers handled, as a user waits. */
	private static void answered() {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Zero means every submitted task has finished running; the idle after it gives
				// the main thread time for the results they posted.
				return tasks.get() == 0;
			}
		});
		AppHost.idle(100);
	}

	/** Opens the menu under a button, once its entries have come, and taps one. */
	private static void pick(Activity activity, int button, String entry) {
		final View btn = activity.findViewById(button);
		final PopupWindow[] menu = new PopupWindow[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The button is clicked again on every poll because the menu's entries arrive from
				// a request, and the latest popup of the application is taken as the menu.
				btn.performClick();
				menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return menu[0] != null && menu[0].isShowing();
			}
		});
		ListView items = (ListView) menu[0].getContentView();
		for (int i = 0; i < items.getCount(); i++) {
			if (entry.equals(((PopMenu.Item) items.getAdapter().getItem(i)).text)) {
				// The row view is built fresh from the adapter, so the tap works even when the
				// popup's list has not laid its rows out.
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				answered();
				return;
			}
		}
		// Reached only when no entry's text equals the label exactly.
		throw new AssertionError(entry + " is not in the menu");
	}

	/** Waits until the list shows this many rows. */
	private static void rows(final PullToRefreshListView lv, final int n) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are subtracted so the pull label is not counted as a
				// row, and a list still refreshing never passes, so a count seen mid-load cannot
				// end the wait.
				return lv.getRefreshableView().getAdapter() != null && !lv.isRefreshing()
						&& lv.getRefreshableView().getAdapter().getCount() - lv.getRefreshableView().getHeaderViewsCount()
								- lv.getRefreshableView().getFooterViewsCount() == n;
			}
		});
	}

	/** A finger at the top of the list pulls it down, and the list reloads. */
	private static void pullDown(PullToRefreshListView lv) {
		lv.getRefreshableView().setSelection(0);
		AppHost.idle(100);
		// The list is first moved to the top and idled, since a pull only starts a load when the
		// first row is showing.
		AppHost.pull(lv, true);
		assertTrue("the pull did not start a load", lv.isRefreshing());
		// A pull-down here always expects five rows afterwards, so it suits only lists whose first
		// page is five rows long.
		rows(lv, 5);
	}

	/** A finger at the end of the list pulls it up, as a user loads the next page. */
	private static void pullUp(PullToRefreshListView lv) {
		ListView list = lv.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		AppHost.idle(100);
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f;
		// The finger starts 10 px above the bottom edge and moves up in ten steps of 40 px, ending
		// 410 px above the bottom, with times t+10 to t+100 and the release at t+120.
		float y = lv.getHeight() - 10;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		// The assertion comes right after the release, before any idling, so it checks that the
		// gesture itself started the load.
		assertTrue("the pull did not start a load", lv.isRefreshing());
	}

	@Test
	public void releaseGoodsThroughItsPickers() throws Exception {
		AppHost.signIn();
		// The address is added on the back end before the form opens, so the address screen later
		// has exactly one row to pick.
		addAddress();
		// Five gallery pictures are written first, so the chooser shows one folder holding five
		// cells.
		gallery(5);
		final ReleaseSecondHandAct release = AppHost.start(ReleaseSecondHandAct.class, null);
		final GridView pics = (GridView) release.findViewById(R.id.release_secondhand_new_picGv);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Both the commit button and the picture adapter must be ready before typing,
				// because the picture grid is tapped through its adapter below.
				return release.findViewById(R.id.release_secondhand_new_commitBtn).isShown() && pics.getAdapter() != null;
			}
		});

		EditText title = (EditText) release.findViewById(R.id.release_secondhand_new_productTitleEt);
		// The user types into the title; Robolectric's activity reports its focus only when told.
		title.requestFocus();
		shadowOf(release).setCurrentFocus(title);
		title.setText("旅行袋");
		((EditText) release.findViewById(R.id.release_secondhand_new_aboutGoodsE)).setText("只用过一次");

		// Pictures: four from the gallery's folder, one taken with the camera, then one dropped again.
		pics.performItemClick(null, pics.getAdapter().getCount() - 1, 0);
		// The last cell of the picture grid is the add cell that opens the chooser.
		final ChoosePicAct choose = open(release);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// One cell means the single Camera folder that the Gallery provider reports.
				return choose.findViewById(R.id.choose_fragment_Gv) != null
						&& ((GridView) choose.findViewById(R.id.choose_fragment_Gv)).getChildCount() == 1;
			}
		});
		GridView folders = (GridView) choose.findViewById(R.id.choose_fragment_Gv);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return choose.findViewById(R.id.choose_fragment2_Gv) != null
						&& ((GridView) choose.findViewById(R.id.choose_fragment2_Gv)).getChildCount() == 5;
			}
		});
		GridView cells = (GridView) choose.findViewById(R.id.choose_fragment2_Gv);
		for (int i = 0; i < 4; i++) {
			cells.getChildAt(i).findViewById(R.id.choose_fragment2_cell_iv).performClick();
		}
		choose.findViewById(R.id.choose_title_camera).performClick();
		// The camera app: it saves its photo where the app asked.
		AppHost.nextIntent();
		IntentForResult capture = shadowOf(choose).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
		// The output Uri names a file path; writing a picture there plays the part of the camera
		// app.
		picture(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// No data intent is passed, because the photo already lies at the output path.
		shadowOf(choose).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
		CameraPreviewAct preview = open(choose);
		preview.findViewById(R.id.camera_preview_useBtn).performClick();
		answer(choose, preview);
		// Five pictures are now chosen, four from the folder and one from the camera, and the
		// chooser reports four more allowed.
		assertEquals("您还可以选择4张图片", ((TextView) choose.findViewById(R.id.choose_tv)).getText().toString());
		choose.findViewById(R.id.choose_OkBtn).performClick();
		answer(release, choose);
		// Six adapter items are the five pictures plus the trailing add cell; after the fifth
		// picture is dropped there are five, four pictures and the add cell.
		assertEquals(6, pics.getAdapter().getCount());
		pics.performItemClick(null, 4, 0);
		ScanPicAct scan = open(release);
		scan.findViewById(R.id.top_bar_rightBtn).performClick();
		scan.findViewById(R.id.top_bar_backBtn).performClick();
		answer(release, scan);
		assertEquals(5, pics.getAdapter().getCount());

		// Type, brand and condition from their pickers.
		release.findViewById(R.id.release_secondhand_new_typerela).performClick();
		ChooseTypeAct categories = open(release);
		tap(categories, R.id.activity_choose_typeLv, 0);
		ChooseTypeAct types = open(categories);
		tap(types, R.id.activity_choose_typeLv, 0);
		// The answers go back inner first: the type picker's result reaches the category picker,
		// which must then be finishing before its own answer reaches the form.
		answer(categories, types);
		answer(release, categories);
		release.findViewById(R.id.release_secondhand_new_brandrela).performClick();
		ChooseBrandAct brands = open(release);
		tap(brands, R.id.choose_brand_listView, 1);
		answer(release, brands);
		release.findViewById(R.id.release_secondhand_new_qualityrela).performClick();
		QualityAct quality = open(release);
		tap(quality, R.id.activity_quality_listView, 1);
		answer(release, quality);
		// Reopening the condition picker checks that row 1, the one picked, carries the highlight;
		// it is closed with finish and nothing is answered back.
		release.findViewById(R.id.release_secondhand_new_qualityrela).performClick();
		quality = open(release);
		assertEquals("the chosen condition is marked", 1, marked(quality));
		quality.finish();
		String form = texts(release.getWindow().getDecorView());
		assertTrue(form, form.contains("手提包") && form.contains("Bellmont") && form.contains("95新"));

		// Fittings, the return address, the size and the price.
		GridView fittings = (GridView) release.findViewById(R.id.release_secondhand_new_fittingGv);
		fittings.getChildAt(0).findViewById(R.id.fitting_item_linear).performClick();
		release.findViewById(R.id.layout_addr_layout).performClick();
		chooseAddress(release);
		assertTrue(texts(release.getWindow().getDecorView()).contains("上海市静安区1号"));
		((EditText) release.findViewById(R.id.release_secondhand_new_size_et)).setText("45cm");
		((EditText) release.findViewById(R.id.release_secondhand_new_priceE)).setText("1888");

		release.findViewById(R.id.release_secondhand_new_commitBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_benefit_first_step_skipBtn).performClick();
		ReleaseSuccAct done = AppHost.follow();
		// The shown text starts with the four-character prefix 发布号：, so substring(4) leaves the
		// release id, as in "发布号：1234" giving "1234".
		String number = ((TextView) done.findViewById(R.id.act_release_succ_releaseNo)).getText().toString();
		assertTrue(number, number.startsWith("发布号："));
		JSONObject goods = call("xz/detail", "goodsId", number.substring(4));
		assertEquals("旅行袋", goods.getJSONObject("goods").getString("goodsName"));
		assertEquals("1888", goods.getJSONObject("goods").getString("salePrice"));
		// Four pictures reach the back end: the five chosen minus the one dropped in the viewer.
		assertEquals(4, goods.getJSONArray("gallerys").length());
		String attrs = goods.getJSONArray("attrs").toString();
		// 包装盒 is expected to be the fitting tapped first in the fittings grid.
		assertTrue(attrs, attrs.contains("Bellmont") && attrs.contains("手提包") && attrs.contains("95新")
				&& attrs.contains("45cm") && attrs.contains("包装盒"));
		// The staff's remark at the check is the expert's comment on the goods.
		ShopServer.review(number.substring(4), true, "五金无划痕");
		assertEquals("五金无划痕", call("xz/detail", "goodsId", number.substring(4)).getJSONObject("expertComment")
				.getString("attrValueName"));
	}

	@Test
	public void releaseRefusesAMissingField() throws Exception {
		// No sign-in here; the form refuses before anything is sent.
		final ReleaseSecondHandAct release = AppHost.start(ReleaseSecondHandAct.class, null);
		final View send = release.findViewById(R.id.release_secondhand_new_commitBtn);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return send.isShown();
			}
		});
		send.performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.release_secondhand_new_productTitleEt)).setText("旅行袋");
		// The second tap comes 600 ms of wall-clock time after the first.
		Thread.sleep(600);
		send.performClick();
		assertEquals("请上传至少4张图片", ShadowToast.getTextOfLatestToast());
		// Neither refusal may start another screen.
		assertEquals(null, shadowOf(release).getNextStartedActivity());
	}

	@Test
	public void olderReleaseFormUploadsPictures() throws Exception {
		AppHost.signIn();
		addAddress();
		ArrayList<String> photos = new ArrayList<String>();
		// Four pictures are made on disk and handed over by path, along with the other fields as
		// extras, the way the earlier steps of this form pass them on.
		for (int i = 0; i < 4; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/old" + i + ".png");
			picture(f);
			photos.add(f.getAbsolutePath());
		}
		final ReleaseSecondHand2Act form = AppHost.start(ReleaseSecondHand2Act.class, intent(ReleaseSecondHand2Act.class)
				.putStringArrayListExtra("KEY_IMGLIST", photos).putExtra("to_buyer", "背过两次").putExtra("brand", "2")
				.putExtra("type", "112").putExtra("selQuality", "2").putExtra("price", "999")
				.putExtra("key_publishTitle", "旧款背包"));
		form.findViewById(R.id.activity_release_secondhand2_addrLayout).performClick();
		chooseAddress(form);
		form.findViewById(R.id.activity_release_secondhand2_agreeProtocolCbox).performClick();
		form.findViewById(R.id.activity_release_secondhand2_releaseBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick();
		assertEquals(MyReleaseAct.class.getName(), AppHost.nextIntent().getComponent().getClassName());
		// The newest entry among the user's goods with state 1 is expected to be this release,
		// still under review, and all four pictures must have reached the back end.
		JSONObject mine = call("user/goods/list", "stateId", "1").getJSONArray("result").getJSONObject(0);
		assertEquals("旧款背包", mine.getJSONObject("goodsInfo").getString("goodsName"));
		assertEquals("审核中", mine.getString("stateName"));
		assertEquals(4, call("user/goods/price/toModify", "goodsId", mine.getJSONObject("goodsInfo").getString("goodsId"))
				.getJSONObject("goodsInfo").getJSONArray("gallerys").length());
	}

	@Test
	public void myReleasesListAndAct() throws Exception {
		AppHost.signIn();
		// The first user orders goods 1006 with a new address before the second user signs in, so
		// the second user's sold tab has an unpaid order to list.
		call("order/submit", "goodsId", "1006", "addressId", addAddress());
		AppHost.signIn("13800000002");
		// A publish request straight to the back end gives the pending tab an entry without going
		// through the form.
		call("user/goods/publish/apply", "publishTitle", "待审的包", "publishPrice", "800", "brandId", "1", "categoryId",
				"111", "usageStateId", "1", "picList", "AAAA");

		final MyReleaseAct mine = AppHost.start(MyReleaseAct.class, null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(list(mine, 0)).contains("待审的包");
			}
		});
		mine.findViewById(R.id.activity_my_release_salesTv).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// row returns an empty view while the goods is not yet shown, so these waits keep
				// polling instead of failing on a missing row.
				return texts(row(list(mine, 1), "羊绒围巾")).contains("在售");
			}
		});
		click(row(list(mine, 1), "羊绒围巾"), "下架");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(row(list(mine, 1), "羊绒围巾")).contains("已下架");
			}
		});
		// The back end marks a withdrawn goods with state 3 and one on sale again with state 1.
		assertEquals(3, goods("1005").optInt("state"));
		click(row(list(mine, 1), "羊绒围巾"), "上架");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(row(list(mine, 1), "羊绒围巾")).contains("在售");
			}
		});
		assertEquals(1, goods("1005").optInt("state"));
		click(row(list(mine, 1), "羊绒围巾"), "擦亮");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return goods("1005").optString("brushDesc").equals("今日已擦亮");
			}
		});

		click(row(list(mine, 1), "羊绒围巾"), "编辑");
		final EditReleaseAct edit = open(mine);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(edit.getWindow().getDecorView()).contains("羊绒围巾");
			}
		});
		((EditText) edit.findViewById(R.id.edit_release_editPriceEt)).setText("600");
		edit.findViewById(R.id.activity_edit_release_commitBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// The edit screen has finished by now, so its result can go back to the list, which then
		// shows the new price.
		answer(mine, edit);
		assertTrue(texts(row(list(mine, 1), "羊绒围巾")).contains("600"));
		assertEquals("600", goods("1005").optString("salePrice"));

		mine.findViewById(R.id.activity_my_release_soldTv).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(list(mine, 2)).contains("双面皮带");
			}
		});
		assertTrue(texts(list(mine, 2)), texts(list(mine, 2)).contains("待付款"));
	}

	/** The goods as the back end tells them. */
	private static JSONObject goods(String id) {
		// Reads the goods part of the detail answer, the same call the release tests use.
		return call("xz/detail", "goodsId", id).optJSONObject("goods");
	}

	/** The list of a tab of my releases (the pager may make the tab's views again). */
	private static PullToRefreshListView list(MyReleaseAct mine, int tab) {
		// The list is looked up afresh on every call, so a poll inside until always sees the tab's
		// current view.
		ViewPager pager = (ViewPager) mine.findViewById(R.id.activity_my_release_viewpager);
		CleanPagerAdapter pages = (CleanPagerAdapter) pager.getAdapter();
		return (PullToRefreshListView) pages.getItem(tab).getView().findViewById(R.id.my_release_fragment_lv);
	}

	/** The row of a list that shows the text, or an empty view. */
	private static View row(PullToRefreshListView lv, String text) {
		ListView list = lv.getRefreshableView();
		// Only rows currently laid out as children are searched, so the goods must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return new View(lv.getContext());
	}

	/** Taps the button of a row that is labelled so. */
	private static void click(View row, String label) {
		// Only a shown TextView whose whole text equals the label is clicked; the failure message
		// carries the row's text so a missing button can be traced.
		for (View v : row.getTouchables()) {
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError(label + " is not in the row: " + texts(row));
	}

	/** The device's gallery: a folder of pictures that the media store lists. */
	private static void gallery(int n) throws Exception {
		// The static list is cleared first so pictures from an earlier call do not linger.
		Gallery.pictures.clear();
		for (int i = 0; i < n; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".png");
			picture(f);
			Gallery.pictures.add(f.getAbsolutePath());
		}
		// The provider is registered under the authority media, which is the authority of
		// MediaStore content URIs, so the app's gallery queries reach Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
	}

	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 40 by 30 picture filled with one colour; PNG is lossless, so the quality argument of
		// 100 has no effect.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Stands in for the media store of the device: the pictures of one folder, "Camera". */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that gallery can fill it before the provider instance exists and query reads
		 * it later.
		 */
		static final List<String> pictures = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns carry the MediaStore names for the file path, the folder name and the
			// size, each row reporting the file's real length.
			MatrixCursor c = new MatrixCursor(new String[] { "_data", "bucket_display_name", "_size" });
			// Without selection arguments, or when the first argument is Camera, every picture is
			// returned; any other folder gets an empty cursor, and the selection string itself is
			// never read.
			if (args == null || args[0].equals("Camera")) {
				for (String p : pictures) {
					c.addRow(new Object[] { p, "Camera", new File(p).length() });
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are accepted and do nothing; the gallery only needs to be read.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The signed-in user has an address, as one added in the address screens. */
	private static String addAddress() {
		// Returns the new address id, which the tests use both to place an order and to give the
		// address screen its single row.
		return call("user/address/add", "contactName", "王五", "phone", "13800000009", "city", "上海市", "address", "静安区1号")
				.optString("addressId");
	}

	/** Picks the user's one address in the address screen that the caller opened. */
	private void chooseAddress(Activity caller) {
		final ChooseAddressAct address = open(caller);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one row is awaited because addAddress added one address for this user.
				return ((ListView) address.findViewById(R.id.choose_address_listView)).getChildCount() == 1;
			}
		});
		tap(address, R.id.choose_address_listView, 0);
		answer(caller, address);
	}

	/** Taps the row of a list as a user does. */
	private static void tap(Activity activity, int list, int row) {
		ListView lv = (ListView) activity.findViewById(list);
		// The row view comes straight from the adapter, so the tap works before the list is laid
		// out; the row index is passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	/** The request codes of the screens opened for a result. */
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

	/** Opens the screen that was started for a result, as the system would. */
	private <T extends Activity> T open(Activity caller) {
		// Takes the caller's next for-result record, then follows to the screen that was started
		// and checks it is the one the record names.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		T screen = AppHost.follow();
		assertEquals(started.intent.getComponent(), screen.getIntent().getComponent());
		// The request code is kept per screen, so answer can return the result under the code the
		// caller used.
		requests.put(screen, started.requestCode);
		return screen;
	}

	/** The screen has finished: its answer goes back to the caller. */
	private void answer(Activity caller, Activity screen) {
		// The screen must already be finishing; a screen that never went through open has no code
		// here, and unboxing the missing entry throws.
		assertTrue(screen.getClass().getSimpleName() + " is still open", screen.isFinishing());
		shadowOf(caller).callOnActivityResult(requests.get(screen), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		// The idle lets the caller finish updating its views after onActivityResult.
		AppHost.idle(100);
	}

	/** The row of the condition list that shows the highlight mark, or -1. */
	private static int marked(QualityAct quality) {
		ListView lv = (ListView) quality.findViewById(R.id.activity_quality_listView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter and its flag drawable compared by resource
			// id, so rows need not be on screen.
			ImageView flag = (ImageView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_quality_flagIv);
			if (shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.icon_highlight) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the heart twice: the goods is among the user's likes on the back end, then no more. */
	private static void likeAndUnlike(View heart, final String goods) {
		heart.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The like list is matched as plain JSON text, so either an id such as "1001" or a
				// goods name works as the key.
				return AppHost.call("user/goods/like/list").toString().contains(goods);
			}
		});
		// The second tap must remove the goods again, so a heart that only ever adds fails here.
		heart.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !AppHost.call("user/goods/like/list").toString().contains(goods);
			}
		});
	}
}
