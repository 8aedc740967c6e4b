package com.MIRIVO.sphhd.reporterror;

import android.app.Activity;

import com.MIRIVO.sphhd.MainActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The stack of open activities: each screen adds itself when it opens and removes itself when it is
 * destroyed, so back navigation can tell how deep it is and whole flows can be closed at once.
 */
public class ExitAppUtils {

	private static ExitAppUtils instance = new ExitAppUtils();
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public List<Activity> getList() {
		return activityList;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** The most recently opened activity still tracked, or null. */
	public Activity getTopActivity() {
		// The list is in opening order, so the last entry is the top screen.
		return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
	}

	/** Closes every tracked activity but the main screen, which leaves the user at home. */
	public void destory() {
		destory(null);
	}

	/** Closes every tracked activity but the main screen and the given one. */
	public void destory(Activity keep) {
		// This walks a copy, since the loop removes from the list as it goes.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			// keep is compared by identity. With null, only MainActivity instances stay.
			if (activity != keep && !(activity instanceof MainActivity)) {
				// The entry is removed before finish, so the screen's own delActivity on
				// destruction finds nothing more to remove.
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/** Closes every tracked activity, the main screen too. */
	public void destroyAll() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// The list is cleared here because destroyAll does not remove entries one by one.
		activityList.clear();
	}
}
