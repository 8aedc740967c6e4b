package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.settle;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the back-end replacement, launches the app from
 * SplashActivity, follows it through the guide to MainActivity and its four tabs, and for each
 * screen prints what it shows and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	private int n;

	@Test
	public void run() throws Exception {
		AppHost.boot();
		SplashActivity splash = AppHost.start(SplashActivity.class, null);
		show(splash, "splash");
		GuideAct guide = follow();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_vp);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle();
		show(guide, "guide");
		pager.findFocus();
		lastPage(pager).performClick();
		MainActivity main = follow();
		int[] tabs = { R.id.act_main_homebtn, R.id.act_main_second_hand_btn, R.id.act_main_msg_btn,
				R.id.act_main_mine_btn };
		String[] names = { "home", "special-topics", "messages", "mine" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			show(main, "main-" + names[i]);
		}
	}

	private View lastPage(ViewPager pager) {
		return pager.getChildAt(pager.getChildCount() - 1);
	}

	private void show(Activity activity, String name) throws Exception {
		settle();
		String file = String.format("%02d-%s", ++n, name);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + AppHost.shot(activity, file) + ")");
		System.out.print(AppHost.texts(activity.getWindow().getDecorView()));
	}
}
