/*
 * Contract for activities that host a SlidingMenu: set the view behind the content by layout id or
 * by view, reach the menu, and switch between the content, the primary menu and the secondary
 * menu.
 */
package com.MIRIVO.sphhd.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sphhd.lib.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public SlidingMenu getSlidingMenu();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean enabled);


	void toggle();
}
