package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.nextIntent;
import static com.MIRIVO.sphhd.AppHost.signIn;
import static com.MIRIVO.sphhd.AppHost.start;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.lib.SlidingMenu;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules that the jobs rest on: the activity stack, swipe-to-close, pull-to-refresh, kept names. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Application app;

	@Before
	public void setUp() {
		AppHost.boot();
		app = RuntimeEnvironment.getApplication();
		// The app starts afresh: no screen of an earlier test is tracked.
		ExitAppUtils.getInstance().getList().clear();
		// No main screen is open either, so the first screen built below counts as the one the app
		// was opened on.
		MainActivity.INSTANCE = null;
	}

	/** Back from a screen the app was opened on (no main screen, one tracked) goes to the splash; else it only closes. */
	@Test
	public void backFromAFirstScreenOpensTheSplash() {
		ActivityController<AddAreaAct> first = area();
		first.get().onBackPressed();
		assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(first.get().isFinishing());
		// Ended before the next screens are built, as the system would end it.
		first.pause().stop().destroy();

		// A screen below the next one, so the top screen is not the first and its back only closes
		// it.
		area();
		AddAreaAct top = area().get();
		top.findViewById(R.id.top_bar_backBtn).performClick();
		assertTrue(top.isFinishing());
		// Nothing was started: no splash.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A screen lies in its sliding frame: a drag from the left edge closes it, except the first screen. */
	@Test
	public void dragFromTheLeftEdgeClosesAScreenButNotTheFirst() {
		AddAreaAct first = area().get();
		// On the first screen even an edge drag leaves it open.
		drag(first, 5);
		assertFalse(first.isFinishing());

		AddAreaAct second = area().get();
		View content = second.findViewById(R.id.activity_add_areaListView);
		// Its content lies in the frame (else this walks off the window and fails).
		while (!(content instanceof SlidingMenu))
			content = (View) content.getParent();
		// Starting at x=160 is not the edge: the screen stays.
		drag(second, 160);
		assertFalse(second.isFinishing());
		drag(second, 5);
		assertTrue(second.isFinishing());
	}

	/** The system messages: pulled down the list shows the newest page again, pulled up it adds the next page. */
	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		signIn();
		for (int i = 0; i < 10; i++)
			publish("闲置" + i);
		final MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.act_main_msg_btn).performClick();
		AppHost.settle();
		main.findViewById(R.id.msg_list_fragment_sysTab).performClick();
		AppHost.idle(100);
		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.sys_msg_fragment_listView);
		// Ten rows, the header left out.
		rows(list, 10);
		publish("闲置10");
		pull(list, true);
		rows(list, 10);
		// The eleventh message is newest, so it is row 1 (row 0 is the header) and the page still
		// holds ten.
		assertTrue(row(list, 1), row(list, 1).contains("您发布的闲置10正在审核"));
		pull(list, false);
		// Eleven releases and the greeting make 12 messages; the pull-up adds the two past the
		// first page, the oldest last at row 12.
		rows(list, 12);
		assertTrue(row(list, 12), row(list, 12).contains("欢迎"));
	}

	/** The name a chat is opened with is kept by chat id, a new one replacing it; a chat opened by id alone shows it. */
	@Test
	public void aChatPartnersLatestNameIsKept() {
		signIn();
		chat("卖家").finish();
		chat("卖家小王").finish();
		// No nickName here: the title can only come from the kept name.
		ChatActivity later = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "u2"));
		assertEquals("卖家小王", ((TextView) later.findViewById(R.id.top_bar_titleTv)).getText().toString());
	}

	private ChatActivity chat(String nick) {
		return start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "u2").putExtra(
				"nickName", nick));
	}

	private ActivityController<AddAreaAct> area() {
		// setup() takes it up to resumed, as a screen the user sees.
		return Robolectric.buildActivity(AddAreaAct.class, new Intent(app, AddAreaAct.class).putExtra("level", "1"))
				.setup();
	}

	/** A finger put down at x drags right across the screen and lifts. */
	private static void drag(Activity activity, float x) {
		long t = SystemClock.uptimeMillis();
		float y = 200;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 15 px, 20 ms apart: the finger lifts 150 px right of x, 220 ms after it
		// went down.
		for (int i = 1; i <= 10; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 15, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + 150, y, 0));
	}

	/** A finger pulls the list down from its top, or up from its end. */
	private static void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		// A pull starts only at the list's top or end; the selection puts it there and the idle
		// lets it lay out.
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		AppHost.idle(100);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// 10 px inside the list's edge, 40 px a step: 400 px in all, down from the top or up from
		// the bottom.
		float y = down ? 10 : list.getHeight() - 10;
		float step = down ? 40 : -40;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
		assertTrue("the pull did not start a load", list.isRefreshing());
	}

	/** Waits until the list holds this many rows, its header aside. */
	private static void rows(final PullToRefreshListView list, final int n) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = list.getRefreshableView();
				// Rows counted while a load still runs would be stale.
				return !list.isRefreshing() && lv.getAdapter() != null
						&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n;
			}
		});
	}

	/** What the list's row at this position (its header is row 0) shows. */
	private static String row(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		// With no view to reuse the row is made afresh, so a row off screen can be read too.
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	/** The signed-in user releases a goods through the app's own request (the back end notes it in a message). */
	private static void publish(String title) {
		// Any code but 0 fails the test here.
		assertEquals(0, new NetControllerV171().requestSyncNet(true, "user/goods/publish/apply", new String[] {
				"publishTitle", "publishPrice", "brandId", "categoryId", "usageStateId", "describe", "picList" },
				new String[] { title, "5000", "1", "111", "1", "全新", "AAAA" }).getCode());
	}
}
