package com.MIRIVO.sphhd.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.MIRIVO.sphhd.lib.SlidingMenu;

/**
 * A FragmentActivity whose content lies above a SlidingMenu. The subclass makes mHelper (and
 * calls its onCreate) and sets the behind view before calling super.onCreate; every content view
 * set after that goes into the menu.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	protected SlidingActivityHelper mHelper;

	@Override
	public void setContentView(int layoutResID) {
		// The helper is called right after the view is in place, so mHelper must be set before any
		// setContentView; a content view set earlier throws on the null helper.
		super.setContentView(layoutResID);
		mHelper.onContentViewSet();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		mHelper.onContentViewSet();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		mHelper.onContentViewSet();
	}

	public void setBehindContentView(int id) {
		// This inflates with no parent, so the layout root's own LayoutParams are dropped and the
		// MATCH_PARENT ones of the next overload apply.
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		// By default the behind view fills the menu in both directions.
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View v, LayoutParams params) {
		mHelper.setBehindContentView(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	/** There is one menu only: this shows it as showMenu does. */
	public void showSecondaryMenu() {
		getSlidingMenu().showMenu();
	}

	/** Only the content view slides, never the action bar, so this changes nothing. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
