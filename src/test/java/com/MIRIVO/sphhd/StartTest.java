package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.nextIntent;
import static com.MIRIVO.sphhd.AppHost.settle;
import static com.MIRIVO.sphhd.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.MIRIVO.sphhd.db.SearchKeyProvider;
import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.widget.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: SplashActivity on to MainActivity, through the guide only the first time. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppHost.boot();
	}

	@Test
	public void startsThroughTheGuideFirstAndThroughTheAdvertLater() {
		// A newer version with a one-byte package, so the start has something to offer. The
		// UpdateDialog check below depends on it.
		ShopServer.publishVersion(172, "修复已知问题", 1, new byte[1]);
		AppHost.start(SplashActivity.class, null);
		GuideAct guide = follow();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_vp);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		MainActivity main = follow();
		settle();
		// The home tab shows the server's categories in its type bar.
		assertTrue(texts(main.getWindow().getDecorView()).contains("腕表"));
		// The splash put the config's hot words into the search table.
		Cursor words = main.getContentResolver().query(SearchKeyProvider.URI, null, "parent_id = ?",
				new String[] { "row2" }, null);
		assertTrue(words.getCount() > 0);
		words.close();
		// The guide handed on the new version, so the first start offers it too.
		boolean offered = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs keeps dialogs that were later dismissed, so only an UpdateDialog
			// still showing counts.
			offered |= d instanceof UpdateDialog && d.isShowing();
		}
		assertTrue(offered);

		// Later starts skip the guide; the start-page advert that the config named counts down.
		AppHost.start(SplashActivity.class, null);
		Splash2Activity advert = follow();
		assertEquals("5", texts(advert.findViewById(R.id.activity_splash2_secondTv)).trim());
		// The advert's way on is read from the next intent rather than by waiting out the
		// countdown from 5.
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
	}
}
