/*
 * Robolectric tests that drive the app's browsing screens the way a user does, against the
 * back-end replacement that AppHost starts. Each test clicks views, waits with polling helpers
 * built on AppHost.until (which runs the main looper), and compares the texts of list rows or
 * views with what the server's seed should produce. A screen opened for a result is built by hand
 * from the intent the caller started, through an ActivityController, and finished() carries its
 * result back to the caller and then destroys it. Reading a list row (row, rows, rowWith, tap)
 * scrolls it into view and forces a layout so that its child view exists. Two kinds of state
 * outlive a test and are reset around it: the topics tab's static fields in setUp, and the proxy
 * system properties in the After method.
 */
package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.idle;
import static com.MIRIVO.sphhd.AppHost.nextIntent;
import static com.MIRIVO.sphhd.AppHost.offline;
import static com.MIRIVO.sphhd.AppHost.pull;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.HotTopicBean;
import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.db.SearchKeyProvider;
import com.MIRIVO.sphhd.fragment.HomeSpecialTopicFrag;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing: the home tab, special topics, hot topics, brands and types, search and its filters,
 * and the services with a new goods' detail, each from where a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	@Before
	public void setUp() {
		// Runs before the static fields below are cleared, so every test begins from the server's
		// seed, with no signed-in user and with the device state set up.
		AppHost.boot();
		// A fresh start of the app: the topics tab keeps its tabs in static fields.
		HomeSpecialTopicFrag.fragmentsMap = null;
		HomeSpecialTopicFrag.titleList = null;
	}

	@After
	public void online() {
		// The proxy properties that offline(true) sets apply to the whole JVM, so a test that
		// fails while offline would otherwise break the connections of every later test.
		offline(false);
	}

	@Test
	public void homeTabShowsTheServersIndexAndPages() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.home_fragment_v170_listView);
		final ListView lv = plv.getRefreshableView();
		// The first assertion must wait until the server's index has been drawn; reading the rows
		// straight after setup would find the list still empty.
		waitFor(lv, "双面皮带");
		// Newest first, two a row, with the price and the discount the server worked out.
		assertTrue(rows(lv), rows(lv).startsWith("95新Corvina\n双面皮带\n¥ 950\n¥ 2400\n4折\n全新Bellmont\n羊绒围巾"));
		// The tab labels read in view order: index 0 推荐, 1 关注, 2 箱包, 3 腕表. The clicks on child
		// indexes in these tests rely on this order.
		ViewGroup types = (ViewGroup) main.findViewById(R.id.home_fragment_v170_type_layout_typeView);
		assertEquals("推荐\n关注\n箱包\n腕表\n配饰\n鞋履\n", texts(types));

		// Index 3 is the 腕表 tab.
		types.getChildAt(3).performClick();
		// Waiting for the old text to disappear first avoids reading the rows while they still
		// show the previous tab.
		waitWithout(lv, "双面皮带");
		assertTrue(rows(lv), rows(lv).matches("(?s).*石英女表.*自动机械腕表.*"));

		// A pull down that fails keeps the list and says why.
		offline(true);
		// The pull below starts 10 pixels from the view's top, so the list is first scrolled up to
		// its headers.
		top(lv);
		pull(plv, true);
		// A proxy on port 9 of the local host makes the refresh fail, and the app reports that
		// with the net_err toast.
		until(toastShown(main.getString(R.string.net_err)));
		assertTrue(rows(lv).contains("石英女表"));
		// Past the last page, a pull up finds nothing more and no more are asked for.
		offline(false);
		// Snapshot of the last page, compared after the pull up below.
		String watches = rows(lv);
		pull(plv, false);
		// The pull up starts a load at once; the assertion after that load shows it added no rows.
		assertTrue(plv.isRefreshing());
		until(notRefreshing(plv));
		assertEquals(watches, rows(lv));
		offline(true);
		// The count is reset so that only toasts shown after this point are counted.
		ShadowToast.reset();
		pull(plv, false);
		idle(1000);
		// Offline, any request would end in the net_err toast seen above, so a count of zero shows
		// that no request was made.
		assertEquals(0, ShadowToast.shownToastCount());

		// Row 0 is the first row after the headers, and its right-hand item is the 1003 goods.
		row(lv, 0).findViewById(R.id.secondhand_fragment_child_item3_Rlayout).performClick();
		assertEquals("1003", nextIntent().getStringExtra("key_product_id"));
		// Adverts open what their links name: the first banner a goods, an entrance the services.
		shownPage((ViewPager) main.findViewById(R.id.home_viewpager_v170_viewpager)).performClick();
		// Robolectric's getNextStartedActivity removes the intent it returns, so each nextIntent
		// call sees the next screen started, in order.
		Intent banner = nextIntent();
		assertEquals(SecondHandWareDetailAct.class.getName(), banner.getComponent().getClassName());
		assertEquals("1001", banner.getStringExtra("key_product_id"));
		main.findViewById(R.id.home_fragment_v170_act_mix2).performClick();
		assertEquals(WareListAct.class.getName(), nextIntent().getComponent().getClassName());
	}

	/** A category paged on keeps its pages when the user looks at another and comes back. */
	@Test
	public void aCategoryKeepsItsPagesAcrossASwitch() {
		// The publish requests in onSale go out as a signed-in user, so signing in comes first.
		AppHost.signIn();
		// Publishes and approves 闲置0 through 闲置9 under brand "1", so the first category has more
		// goods than its first page holds.
		AppHost.onSale(10, "1");
		MainActivity main = AppHost.start(MainActivity.class, null);
		PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.home_fragment_v170_listView);
		final ListView lv = plv.getRefreshableView();
		// 闲置9 is the last of the ten published, and the first page is newest first, so it appears
		// there.
		waitFor(lv, "闲置9");
		ViewGroup types = (ViewGroup) main.findViewById(R.id.home_fragment_v170_type_layout_typeView);
		types.getChildAt(3).performClick();
		waitWithout(lv, "闲置9");
		// Index 2 is the 箱包 tab, to which the new goods belong.
		types.getChildAt(2).performClick();
		waitFor(lv, "闲置0");
		// The result is ignored: the call scrolls through every row and leaves the list at its
		// last one, where the pull up below begins.
		rows(lv);
		pull(plv, false);
		// 经典手提包 is a seed goods that is older than the ten new ones, so it arrives only with the
		// second page.
		waitFor(lv, "经典手提包");
		String bags = rows(lv);
		types.getChildAt(3).performClick();
		waitWithout(lv, "闲置0");
		types.getChildAt(2).performClick();
		// Compared without waiting: the pages loaded before the switch are shown again at once.
		assertEquals(bags, rows(lv));
		pull(plv, false);
		idle(1000);
		// The second page was the last one, so a further pull up adds nothing.
		assertEquals(bags, rows(lv));
		// Tapped again, the category reloads its first page and pages on from there.
		types.getChildAt(2).performClick();
		// The reload drops the second page, so the seed goods disappears until the list is paged
		// on again.
		waitWithout(lv, "经典手提包");
		pull(plv, false);
		waitFor(lv, "经典手提包");
	}

	@Test
	public void specialTopicsTabListsTopicsThatOpen() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		// This button switches the main screen to the special topics tab.
		main.findViewById(R.id.act_main_second_hand_btn).performClick();
		View tab = main.getWindow().getDecorView();
		// topics waits until the shown page's list holds the named topic at adapter position 1.
		ListView first = topics(tab, "春季箱包专场");
		assertEquals("精选\n新品\n", texts(main.findViewById(R.id.home_specail_topic_frag_tabs)));
		// Position 2 is the topic that follows the first one.
		assertEquals("腕表专场", ((AdvBean) first.getItemAtPosition(2)).getTitle());
		withText(main.findViewById(R.id.home_specail_topic_frag_tabs), "新品").performClick();
		// The count minus one is 1: the 新品 tab holds a single topic after position 0.
		assertEquals(1, topics(tab, "配饰上新").getCount() - 1);

		// tap adds the header count before clicking, so row 0 here is the first topic, 春季箱包专场.
		tap(first, 0);
		SpecialDetailAct topic = follow();
		ListView detail = ((PullToRefreshListView) topic.findViewById(R.id.activity_special_detail_refreshLv))
				.getRefreshableView();
		waitFor(detail, "经典手提包");
		assertEquals("春季箱包专场", ((TextView) topic.findViewById(R.id.activity_special_detail_main_titleTv)).getText());
		// The detail's rows begin with a heading row and list the topic's goods, with 经典手提包 and
		// its price among them.
		assertTrue(rows(detail), rows(detail).matches("(?s)精选二手箱包\n.*95新Aurelle\n经典手提包\n¥ 3200\n.*通勤双肩包.*"));
		row(detail, 3).findViewById(R.id.secondhand_fragment_child_item3_Rlayout).performClick();
		// Row 3 of the detail holds the 1002 goods.
		assertEquals("1002", nextIntent().getStringExtra("key_product_id"));
	}

	@Test
	public void hotTopicsListTheServersAdvertsThatOpen() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		waitFor(((PullToRefreshListView) main.findViewById(R.id.home_fragment_v170_listView)).getRefreshableView(),
				"双面皮带");
		// The act_mix5 entrance opens the hot topics screen.
		main.findViewById(R.id.home_fragment_v170_act_mix5).performClick();
		HotTopicActivity hot = follow();
		ListView lv = ((PullToRefreshListView) hot.findViewById(R.id.act_hot_topic_listview)).getRefreshableView();
		// Four adverts besides the list's headers and footers.
		waitForRows(lv, 4);
		assertEquals("热门专题", ((TextView) hot.findViewById(R.id.top_bar_titleTv)).getText());
		// getItemAtPosition counts the headers, while tap below counts only the rows after them.
		assertEquals("Aurelle", ((HotTopicBean) lv.getItemAtPosition(1)).getTitle());
		assertEquals("腕表", ((HotTopicBean) lv.getItemAtPosition(2)).getTitle());
		// A brand's advert opens the list of that brand's goods.
		tap(lv, 0);
		SecondBrandListAct2 brand = follow();
		ListView goods = ((PullToRefreshListView) brand.findViewById(R.id.activity_secondbrand_list_listView))
				.getRefreshableView();
		waitFor(goods, "经典手提包");
		// The brand list holds only that brand's goods: 石英女表 and then 经典手提包.
		assertTrue(rows(goods), rows(goods).matches("(?s)9成新\n石英女表\n¥2100\n.*经典手提包\n¥3200\n.*"));
		// A category's advert opens the list of that category's goods.
		tap(lv, 1);
		SecondBrandListAct2 watches = follow();
		goods = ((PullToRefreshListView) watches.findViewById(R.id.activity_secondbrand_list_listView))
				.getRefreshableView();
		waitFor(goods, "自动机械腕表");
		// No title containing 包 shows that the list was narrowed to the watch category.
		assertTrue(rows(goods), rows(goods).matches("(?s).*石英女表.*自动机械腕表.*") && !rows(goods).contains("包"));
		// A goods advert opens that goods' detail, second-hand or service.
		tap(lv, 2);
		// The two follow calls take the started intents in the order of the taps.
		final SecondHandWareDetailAct used = follow();
		tap(lv, 3);
		// Both detail screens load together; the wait below ends once both show their goods.
		final WareDetailActivity service = follow();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(used.getWindow().getDecorView()).contains("自动机械腕表")
						&& texts(service.getWindow().getDecorView()).contains("皮具清洗护理");
			}
		});
	}

	@Test
	public void followingABrandFillsTheHomeFollowTab() {
		AppHost.signIn();
		MainActivity main = AppHost.start(MainActivity.class, null);
		ListView home = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_v170_listView)).getRefreshableView();
		waitFor(home, "双面皮带");
		((ViewGroup) main.findViewById(R.id.home_fragment_v170_type_layout_typeView)).getChildAt(1).performClick();
		// The seed's buyer follows no brand yet, so the follow tab shows its empty text.
		waitFor(home, "暂无关注品牌");
		withText(home, "去关注品牌").performClick();
		// Built through a controller, so that the test can close the brands screen below and make
		// the home screen resume.
		ActivityController<AllTypeAct> brandsScreen = Robolectric.buildActivity(AllTypeAct.class, nextIntent()).setup();
		AllTypeAct all = brandsScreen.get();
		ListView brands = ((PullToRefreshListView) all.findViewById(R.id.all_type_brand_frag_lv)).getRefreshableView();
		waitFor(brands, "Corvina\n关注");
		// rowWith scrolls through the rows and returns the first one whose texts contain the brand
		// together with its 关注 button.
		View aurelle = rowWith(brands, "Aurelle\n关注");
		aurelle.findViewById(R.id.item_all_type_focus_focusBtn).performClick();
		// The click turns the button text to 已关注 without a reload.
		assertEquals("A\nAurelle\n已关注\n", texts(aurelle));
		// Leaving the brands, the home's follow tab asks the server again for the followed goods.
		brandsScreen.pause().stop().destroy();
		waitFor(home, "经典手提包");
		// The discounts fit the sale price over the original price: 3200 / 9800 is about 0.33,
		// shown as 3.3折, and 2100 / 5200 is about 0.40, shown as 4折.
		assertEquals("9成新Aurelle\n石英女表\n¥ 2100\n¥ 5200\n4折\n95新Aurelle\n经典手提包\n¥ 3200\n¥ 9800\n3.3折\n",
				rows(home));
	}

	@Test
	public void typesLeadToTheGoodsOfAType() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		// The top-left button opens the brands and types screen.
		main.findViewById(R.id.home_fragment_v170_topLeftBtn).performClick();
		AllTypeAct all = follow();
		// The right button switches that screen to the type list.
		all.findViewById(R.id.activity_all_type_rightBtn).performClick();
		ListView types = ((PullToRefreshListView) all.findViewById(R.id.all_type_type_frag_lv)).getRefreshableView();
		// Two type rows; row 0 opens the goods of the watch category.
		waitForRows(types, 2);
		row(types, 0).findViewById(R.id.item_all_type_rightIv).performClick();
		SecondHand_ListAct2 watches = follow();
		// The type is handed to the goods list as a filter string that carries the category id.
		assertEquals("cateId:12", watches.getIntent().getStringExtra("key_filter"));
		ListView goods = ((PullToRefreshListView) watches.findViewById(R.id.activity_secondhand_list_lv))
				.getRefreshableView();
		waitFor(goods, "石英女表");
		assertTrue(rows(goods), rows(goods).matches("(?s).*石英女表.*自动机械腕表.*") && !rows(goods).contains("包"));
	}

	@Test
	public void searchOffersHotWordsSuggestsFindsAndKeepsHistory() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		main.findViewById(R.id.home_fragment_v170_searchLayout).performClick();
		final SearchAct search = follow();
		final View tags = search.findViewById(R.id.activity_search_tagLayout);
		// 围巾 is the last hot word, so once it shows, the whole tag layout has been filled.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(tags).contains("围巾");
			}
		});
		assertEquals("热门品牌\nAurelle\nBellmont\n热门搜索\n手提包\n腕表\n围巾\n", texts(tags));

		((EditText) search.findViewById(R.id.activity_search_inputEt)).setText("包");
		// The suggestion list fills as the typed text changes.
		ListView words = (ListView) search.findViewById(R.id.activity_search_relationLv);
		// The last suggestion, 通勤双肩包, is waited for, so that the whole list is compared below.
		waitFor(words, "通勤双肩包");
		assertEquals("箱包\n手提包\n双肩包\n经典手提包\n通勤双肩包\n", rows(words));
		search.findViewById(R.id.activity_search_searchBtn).performClick();
		// The explicit type argument makes follow return the result screen itself.
		ListView goods = results(AppHost.<SearchFilterResultAct> follow());
		waitFor(goods, "经典手提包");
		assertEquals("全新 Bellmont\n通勤双肩包\n¥ 1500\n¥ 2600\n5.8折\n95新 Aurelle\n经典手提包\n¥ 3200\n¥ 9800\n3.3折\n",
				rows(goods));

		// The word is kept in the history, which the search screen shows until it is cleared.
		final View history = search.findViewById(R.id.activity_search_containerLayout);
		// The search screen updates its history when the results screen opens, so the test waits
		// for the new word to head it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(history).startsWith("包\n");
			}
		});
		// Clearing empties the history view, hides its row and removes the stored words.
		history.findViewById(R.id.history_item_clearLayout).performClick();
		assertEquals("", texts(history));
		assertEquals(View.GONE, search.findViewById(R.id.activity_search_historyRow).getVisibility());
		// historyWords counts the stored words in the content provider, not what is on screen.
		assertEquals(0, historyWords(search));
	}

	/**
	 * A blank word still searches, for everything, but is kept out of the history. On the results a
	 * word that finds nothing says so, and a later one that finds goods shows the list again.
	 */
	@Test
	public void aBlankSearchFindsAllButIsNotKept() {
		// Started directly, with no main screen behind it.
		SearchAct search = AppHost.start(SearchAct.class, null);
		// Two spaces count as a blank word.
		SearchFilterResultAct found = searchFor(search, "  ");
		// Three rows, the same number a search for everything finds.
		waitForRows(results(found), 3);
		// Nothing was stored for the blank word.
		assertEquals(0, historyWords(search));
		final View list = found.findViewById(R.id.activity_search_result_filter_resultLv);
		EditText input = (EditText) found.findViewById(R.id.activity_search_result_filter_inputEt);
		// A word that matches no goods; the result list is hidden once that answer arrives.
		input.setText("无此商品");
		found.findViewById(R.id.activity_search_result_filter_searchBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.GONE;
			}
		});
		input.setText("包");
		found.findViewById(R.id.activity_search_result_filter_searchBtn).performClick();
		// The list is shown again when this answer holds goods.
		waitFor(results(found), "通勤双肩包");
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void filtersNarrowTheSearchResults() {
		SearchFilterResultAct found = searchFor(AppHost.start(SearchAct.class, null), "包");
		ListView goods = results(found);
		waitFor(goods, "通勤双肩包");

		// The filter button starts the filter screen for a result; the test builds that screen
		// from the intent it started.
		found.findViewById(R.id.activity_search_filter_result_filterBtn).performClick();
		Intent asked = nextIntent();
		ActivityController<FilterForSearchActivity> screen = Robolectric.buildActivity(FilterForSearchActivity.class,
				asked).setup();
		FilterForSearchActivity filter = screen.get();
		ListView kinds = (ListView) filter.findViewById(R.id.activity_filter_leftList);
		// The five kinds of filter on the left.
		waitForRows(kinds, 5);
		assertEquals("品牌\n分类\n类型\n成色\n价格\n", rows(kinds));
		ListView brands = (ListView) filter.findViewById(R.id.filter_frag_lv);
		// Each brand row shows its letter with its name, so row 0 is Aurelle.
		assertEquals("A\nAurelle\nB\nBellmont\nC\nCorvina\n", rows(brands));
		// The letter bar is shown beside the brand list.
		assertEquals(View.VISIBLE, filter.findViewById(R.id.filter_frag_sideBar).getVisibility());
		tap(brands, 0);
		filter.findViewById(R.id.activity_filter_okBtn).performClick();
		// The chosen filter reaches the results through the screen's result.
		finished(screen, found, asked);

		waitWithout(goods, "通勤双肩包");
		// Only the Aurelle goods remains.
		assertEquals("95新 Aurelle\n经典手提包\n¥ 3200\n¥ 9800\n3.3折\n", rows(goods));
		// The button label counts the filters chosen, one here.
		assertEquals("筛选1", ((TextView) found.findViewById(R.id.activity_search_filter_result_filterBtn)).getText());
	}

	@Test
	public void theFilterRetriesWhenTheNetworkIsBack() {
		SearchFilterResultAct found = searchFor(AppHost.start(SearchAct.class, null), "包");
		waitFor(results(found), "通勤双肩包");
		// Offline before the filter screen opens, so that its first request fails.
		offline(true);
		found.findViewById(R.id.activity_search_filter_result_filterBtn).performClick();
		ActivityController<FilterForSearchActivity> screen = Robolectric.buildActivity(FilterForSearchActivity.class,
				nextIntent()).setup();
		FilterForSearchActivity filter = screen.get();
		final View err = filter.findViewById(R.id.activity_filter_netErrLayout);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return err.getVisibility() == View.VISIBLE;
			}
		});
		// The error layout holds just the net_err text.
		assertEquals(filter.getString(R.string.net_err) + "\n", texts(err));
		offline(false);
		// A click on the error layout retries the request, now with the network back.
		err.performClick();
		waitForRows((ListView) filter.findViewById(R.id.activity_filter_leftList), 5);
		assertEquals(View.GONE, err.getVisibility());
		// This screen is not finished by a result, so the test closes it itself.
		screen.pause().stop().destroy();
	}

	@Test
	public void aGoodsThatALinkOpensRetriesWhenTheNetworkIsBack() {
		// Offline before the screen starts, so that its first load fails.
		offline(true);
		// Started from a view intent whose link carries the goods id in its query, as the system
		// delivers a tapped link.
		final SecondHandWareDetailAct detail = AppHost.start(SecondHandWareDetailAct.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.shop.example/Second/NewSecondInfo?ProductID=1001")));
		final View err = detail.findViewById(R.id.net_err);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return err.getVisibility() == View.VISIBLE;
			}
		});
		offline(false);
		// The retry loads the goods named in the link, 经典手提包.
		err.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(detail.getWindow().getDecorView()).contains("经典手提包");
			}
		});
	}

	@Test
	public void allGoodsAskForFiltersFirstThenListWhatTheyChose() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		// The type button opens the goods list, which in turn starts the filter screen first.
		main.findViewById(R.id.home_fragment_v170_type_btn).performClick();
		SecondHand_ListAct2 list = follow();
		// The list's own request for the filter screen, which was started after the list opened.
		Intent asked = nextIntent();
		ActivityController<FilterActivity> screen = Robolectric.buildActivity(FilterActivity.class, asked).setup();
		FilterActivity filter = screen.get();
		ListView kinds = (ListView) filter.findViewById(R.id.activity_filter_leftList);
		waitForRows(kinds, 5);
		// The letter bar stands beside the brands only.
		assertEquals(View.VISIBLE, shownFilter(filter).findViewById(R.id.filter_frag_sideBar).getVisibility());
		// Row 2 is Corvina, whose goods are the only result below.
		tap((ListView) shownFilter(filter).findViewById(R.id.filter_frag_lv), 2);
		// Row 1 on the left switches to the categories.
		tap(kinds, 1);
		View cates = shownFilter(filter);
		// The categories have no letter bar.
		assertEquals(View.GONE, cates.findViewById(R.id.filter_frag_sideBar).getVisibility());
		assertEquals("箱包\n腕表\n配饰\n鞋履\n", rows((ListView) cates.findViewById(R.id.filter_frag_lv)));
		// Row 1 is 腕表.
		tap((ListView) cates.findViewById(R.id.filter_frag_lv), 1);
		filter.findViewById(R.id.activity_filter_okBtn).performClick();
		finished(screen, list, asked);

		ListView goods = ((PullToRefreshListView) list.findViewById(R.id.activity_secondhand_list_lv)).getRefreshableView();
		// Both filters apply together, leaving a single goods.
		waitForRows(goods, 1);
		assertEquals("95新 Corvina\n自动机械腕表\n¥ 12800\n¥ 26000\n4.9折\n", rows(goods));
	}

	/** Offline, the filter has no list to choose from; its OK still gives the goods list back. */
	@Test
	public void allGoodsFilterWithoutItsListGivesBack() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		main.findViewById(R.id.home_fragment_v170_type_btn).performClick();
		SecondHand_ListAct2 list = follow();
		Intent asked = nextIntent();
		// Offline only after the list screen opened, so just the filter screen's request fails.
		offline(true);
		ActivityController<FilterActivity> screen = Robolectric.buildActivity(FilterActivity.class, asked).setup();
		final View err = screen.get().findViewById(R.id.activity_filter_netErrLayout);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return err.getVisibility() == View.VISIBLE;
			}
		});
		// OK is pressed with no values chosen and no list loaded.
		screen.get().findViewById(R.id.activity_filter_okBtn).performClick();
		finished(screen, list, asked);
	}

	@Test
	public void servicesOpenADetailThatIsBought() {
		AppHost.signIn();
		MainActivity main = AppHost.start(MainActivity.class, null);
		waitFor(((PullToRefreshListView) main.findViewById(R.id.home_fragment_v170_listView)).getRefreshableView(),
				"双面皮带");
		// As on the home screen, act_mix2 opens the services list.
		main.findViewById(R.id.home_fragment_v170_act_mix2).performClick();
		WareListAct services = follow();
		final TextView cleanTab = (TextView) services.findViewById(R.id.act_ware_list_cleanT);
		// The tab names come from the server, so the test waits for one of them to be set.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "清洗护理".equals(cleanTab.getText().toString());
			}
		});
		assertEquals("修复翻新", ((TextView) services.findViewById(R.id.act_ware_list_byT)).getText());
		// cleanlist_1 is the list on the cleaning page of the pager.
		ListView clean = (ListView) shownPage((ViewPager) services.findViewById(R.id.clean_viewpager))
				.findViewById(R.id.cleanlist_1);
		assertEquals("皮具清洗护理\n深度清洁，去污上油\n199\n元起\n", rows(clean));
		// This tab turns the pager to the repair page, which has its own list.
		services.findViewById(R.id.act_ware_list_wxT).performClick();
		ListView repair = (ListView) shownPage((ViewPager) services.findViewById(R.id.clean_viewpager))
				.findViewById(R.id.cleanlist_3);
		assertTrue(rows(repair), rows(repair).startsWith("腕表保养\n"));

		tap(clean, 0);
		WareDetailActivity detail = follow();
		final TextView total = (TextView) detail.findViewById(R.id.ware_detail_allprice);
		// The total is set only once the detail has loaded.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().length() > 0;
			}
		});
		assertEquals("皮具清洗护理", ((TextView) detail.findViewById(R.id.ware_detail_title)).getText());
		// 299 is a shown price, while the unit price sent to the order below is 199.
		assertEquals("299", ((TextView) detail.findViewById(R.id.ware_detail_priced)).getText());
		detail.findViewById(R.id.white_release_editnum_add).performClick();
		// One step up makes two items: 2 × 199 = 398.
		assertEquals("398", total.getText());
		detail.findViewById(R.id.place_order).performClick();
		Intent buy = nextIntent();
		assertEquals(OrderPayAct.class.getName(), buy.getComponent().getClassName());
		PayGoodsBean goods = (PayGoodsBean) buy.getSerializableExtra("key_goods_bean");
		assertEquals("2001", goods.getGoodsId());
		assertEquals("199", goods.getGoodsPrice());
		// The order carries the goods id, the unit price and the number chosen.
		assertEquals(2, goods.getGoodsNum());
	}

	/**
	 * The release screen's shoes, a category of the server, make its size open the chart, which reads
	 * back the size chosen and opens with it the next time.
	 */
	@Test
	public void theShoeSizeChartGivesBackTheSizeChosen() {
		final ReleaseSecondHandAct release = AppHost.start(ReleaseSecondHandAct.class, null);
		// The service layout is shown only once the release screen has its data.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return release.findViewById(R.id.release_secondhand_new_serviceLayout).isShown();
			}
		});
		release.findViewById(R.id.release_secondhand_new_typerela).performClick();
		// Both levels of the type are the same screen: the release's own request code takes its answer back.
		int typeRequest = shadowOf(release).getNextStartedActivityForResult().requestCode;
		ChooseTypeAct categories = follow();
		ListView lv = (ListView) categories.findViewById(R.id.activity_choose_typeLv);
		// Row 3 of the first level is 鞋履, the shoe category.
		assertEquals("鞋履\n", texts(row(lv, 3)));
		tap(lv, 3);
		Intent askShoe = nextIntent();
		// The second level is built by hand from the intent the first level started.
		ActivityController<ChooseTypeAct> shoes = Robolectric.buildActivity(ChooseTypeAct.class, askShoe).setup();
		tap((ListView) shoes.get().findViewById(R.id.activity_choose_typeLv), 0);
		// finished hands the shoe type back to the first level, which then closes as well.
		finished(shoes, categories, askShoe);
		assertTrue(categories.isFinishing());
		// The categories' result goes to the release screen by hand, with the request code it
		// used.
		shadowOf(release).callOnActivityResult(typeRequest, shadowOf(categories).getResultCode(), shadowOf(categories)
				.getResultIntent());

		release.findViewById(R.id.release_secondhand_new_size_et).performClick();
		Intent askSize = nextIntent();
		ActivityController<ShoesSizeAct> sizes = Robolectric.buildActivity(ShoesSizeAct.class, askSize).setup();
		lv = (ListView) sizes.get().findViewById(R.id.act_shoes_size_listView);
		// Row 0 is a heading row, and row 3 is a size row with four figures.
		assertEquals("女鞋\n", texts(row(lv, 0)));
		assertEquals("36\n6\n5\n37 1/3\n", texts(row(lv, 3)));
		// Row 9 is chosen; its position comes back when the chart reopens.
		tap(lv, 9);
		finished(sizes, release, askSize);
		// The size field shows the chosen size with its group.
		assertEquals("男鞋(中国尺码)34", ((TextView) release.findViewById(R.id.release_secondhand_new_size_et)).getText()
				.toString());
		release.findViewById(R.id.release_secondhand_new_size_et).performClick();
		// The chart reopens at the size chosen before.
		assertEquals(9, nextIntent().getIntExtra("key_shoes_position", 0));
	}

	/** Waits for a screen started for a result to finish, hands its result back and closes it. */
	private static void finished(final ActivityController<? extends Activity> screen, Activity caller, Intent asked) {
		// A screen finishes after it sets its result, so that result is read once isFinishing
		// turns true.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.get().isFinishing();
			}
		});
		// The asked intent ties the result to the caller's request, and the result is read before
		// the screen is destroyed.
		shadowOf(caller).receiveResult(asked, shadowOf(screen.get()).getResultCode(),
				shadowOf(screen.get()).getResultIntent());
		screen.pause().stop().destroy();
	}

	/** Types the word on the search screen and searches, as a user does. */
	private static SearchFilterResultAct searchFor(SearchAct search, String word) {
		((EditText) search.findViewById(R.id.activity_search_inputEt)).setText(word);
		search.findViewById(R.id.activity_search_searchBtn).performClick();
		// The search starts the results screen, which follow opens.
		return follow();
	}

	private static ListView results(SearchFilterResultAct found) {
		return ((PullToRefreshListView) found.findViewById(R.id.activity_search_result_filter_resultLv))
				.getRefreshableView();
	}

	/** The filter values shown, those of the kind chosen on the left. */
	private static View shownFilter(Activity filter) {
		// The container holds a view for each kind of filter, and only the chosen one is visible.
		ViewGroup container = (ViewGroup) filter.findViewById(R.id.activity_filter_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return container.getChildAt(i);
			}
		}
		// Null when no child of the container is visible.
		return null;
	}

	private static int historyWords(Activity activity) {
		// Only the words stored under the history parent are counted, not other search words.
		Cursor c = activity.getContentResolver().query(SearchKeyProvider.URI, null, "parent_id = ?",
				new String[] { "history" }, null);
		int n = c.getCount();
		// The cursor is closed before returning, as each call opens a new one.
		c.close();
		return n;
	}

	/** The topic list of the tab shown, once its first topic is the one named. */
	private static ListView topics(final View tab, final String title) {
		final ListView[] lv = new ListView[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) tab.findViewById(R.id.home_special_topic_pager);
				// The pager and its page are created late, so each lookup may still find nothing
				// and the poll tries again.
				View page = pager == null ? null : shownPage(pager);
				lv[0] = page == null ? null : ((PullToRefreshListView) page
						.findViewById(R.id.home_special_topic_child_frag_lv)).getRefreshableView();
				// Checking the count first keeps position 1 within range.
				return lv[0] != null && lv[0].getCount() > 1
						&& title.equals(((AdvBean) lv[0].getItemAtPosition(1)).getTitle());
			}
		});
		return lv[0];
	}

	/** Waits until the list shows the text. */
	private static void waitFor(final ListView lv, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv).contains(text);
			}
		});
	}

	/** Waits until the list no longer shows the text. */
	private static void waitWithout(final ListView lv, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(lv).contains(text);
			}
		});
	}

	/** Waits until the list holds that many rows besides its headers and footers. */
	private static void waitForRows(final ListView lv, final int count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Headers and footers are left out, so the count matches what rows() reads.
				return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count;
			}
		});
	}

	private static Callable<Boolean> toastShown(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The expected text goes first, so while no toast has been shown the check gives
				// false instead of failing.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> notRefreshing(final PullToRefreshBase<?> v) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Used after a pull up, to wait until its load has ended.
				return !v.isRefreshing();
			}
		};
	}

	/** The texts of a list's rows, each scrolled into view as a user would. */
	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Goes through the adapter positions between the headers and the footers. With one header,
		// three items and one footer, the count is 5 and i runs from 1 to 3, that is rows 0 to 2.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			// row counts after the headers, so the header count is taken off again.
			sb.append(texts(row(lv, i - lv.getHeaderViewsCount())));
		}
		return sb.toString();
	}

	/** The first row of a list that shows the text, scrolled into view. */
	private static View rowWith(ListView lv, String text) {
		// The bound is the number of rows besides the headers and footers, counted after the
		// headers as row expects.
		for (int i = 0; i < lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			View row = row(lv, i);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		// Null when no row holds the text.
		return null;
	}

	/** The view of a list's row (counted after its headers), scrolled into view. */
	private static View row(ListView lv, int position) {
		position += lv.getHeaderViewsCount();
		// Only laid-out children exist, so the row is selected first to bring it on screen.
		lv.setSelection(position);
		// Lays the list out now, so the selected row has a view without running the looper.
		layout(lv);
		// Children are indexed from the first visible position. For example, row 7 with the first
		// visible at 5 is child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The shown view that holds the text. */
	private static View withText(View v, String text) {
		// Hidden views and their children are skipped, as a user can't tap them.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text must match in full, not just appear within a longer one.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Depth first: the first match in view order is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A tap on a list's row. */
	private static void tap(ListView lv, int position) {
		// row scrolls the row into view before its view is taken.
		View row = row(lv, position);
		position += lv.getHeaderViewsCount();
		// performItemClick takes adapter positions, which count the headers.
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		// Gives the click's handlers a moment of the main looper, so that a screen started from it
		// is already queued.
		idle(50);
	}

	private static void layout(View v) {
		// Measures the view at its present size and lays it out in its present bounds, which makes
		// the list create the children for its current selection.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	/** Scrolls a list back to its very top, its headers included. */
	private static void top(ListView lv) {
		// The list is at its top only when the first position is shown and that child is not
		// scrolled partly out above.
		while (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0) {
			// Each step scrolls up by a whole list height and then lays the list out again.
			lv.scrollListBy(-lv.getHeight());
			layout(lv);
		}
	}

	/** The page a pager shows. */
	private static View shownPage(ViewPager pager) {
		// Lets the pager finish any scroll first, so that its scroll position is the page at rest.
		idle(50);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge sits at the pager's horizontal
			// scroll.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// Null when no child is lined up with the scroll.
		return null;
	}
}
