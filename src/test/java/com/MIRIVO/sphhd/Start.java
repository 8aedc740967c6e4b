package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.settle;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the back-end replacement, launches the app from
 * SplashActivity, follows it through the guide to MainActivity and its four tabs (logging the user
 * in from the mine tab on the way), and for each screen prints what it shows and saves a picture
 * of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/**
	 * Numbers the pictures in the order they are taken. show raises it before formatting, so the
	 * first picture is "01-splash", and two digits keep the files sorted by name up to 99.
	 */
	private int n;

	@Test
	public void run() throws Exception {
		AppHost.boot();
		SplashActivity splash = AppHost.start(SplashActivity.class, null);
		show(splash, "splash");
		GuideAct guide = follow();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_vp);
		// Jumps to the last guide page without the smooth scroll. The click below is made on the
		// pager's last child, which is taken to be that page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle();
		show(guide, "guide");
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		final MainActivity main = follow();
		tab(main, R.id.act_main_homebtn, "home");
		// Further down the home tab, below its header of adverts: the goods.
		((PullToRefreshListView) main.findViewById(R.id.home_fragment_v170_listView)).getRefreshableView()
				.setSelection(2);
		show(main, "main-home-goods");
		tab(main, R.id.act_main_second_hand_btn, "special-topics");
		tab(main, R.id.act_main_mine_btn, "mine");

		// The user logs in from the mine tab with the code the server sent; the messages tab needs it.
		main.findViewById(R.id.mine_fragment_v170_topBgLayout).performClick();
		final LoginActivity login = follow();
		((EditText) login.findViewById(R.id.activity_login_phoneNumEt)).setText("13800000001");
		login.findViewById(R.id.activity_login_codeBtn).performClick();
		// The code arrives asynchronously, so wait until the server holds one for this number
		// before reading it into the form.
		AppHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShopServer.lastCode("13800000001") != null;
			}
		});
		((EditText) login.findViewById(R.id.activity_login_pwdEt)).setText(ShopServer.lastCode("13800000001"));
		show(login, "login");
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		// The login screen finishes once the login has gone through. The messages tab below needs
		// the resulting session.
		AppHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		tab(main, R.id.act_main_msg_btn, "messages");
		main.findViewById(R.id.msg_list_fragment_sysTab).performClick();
		show(main, "main-messages-system");
		tab(main, R.id.act_main_mine_btn, "mine-signed-in");
	}

	/** Opens a tab as a user does, closing the release tip first if it covers the tabs. */
	private void tab(MainActivity main, int button, String name) throws Exception {
		// The release tip can cover the tab buttons, so close it first or the tab click would not
		// reach its button.
		if (main.findViewById(R.id.main_tipBgLayout).getVisibility() == View.VISIBLE) {
			main.findViewById(R.id.main_tipCloseBtn).performClick();
		}
		main.findViewById(button).performClick();
		show(main, "main-" + name);
	}

	/**
	 * Settles first, so the picture and the printed texts show the screen after pending work. For
	 * example, n = 3 and "mine" give the file "03-mine".
	 */
	private void show(Activity activity, String name) throws Exception {
		settle();
		String file = String.format("%02d-%s", ++n, name);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + AppHost.shot(activity, file) + ")");
		System.out.print(AppHost.texts(activity.getWindow().getDecorView()));
	}
}
