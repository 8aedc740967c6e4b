// Stands in for the Android support library's Fragment (android.support.v4.app), which the served
// support-v4 r7 lacks in the form the code calls: a part of an activity's screen with its own
// lifecycle, driven by the FragmentManager that holds it.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	static final int INITIALIZING = 0;
	static final int CREATED = 1;
	static final int VIEW_CREATED = 2;
	static final int RESUMED = 3;

	int mState = INITIALIZING;
	FragmentActivity mActivity;
	FragmentManager mFragmentManager;
	FragmentManager mChildFragmentManager;
	Bundle mArguments;
	int mContainerId;
	String mTag;
	boolean mAdded;
	boolean mHidden;
	ViewGroup mContainer;
	View mView;

	public FragmentActivity getActivity() {
		return mActivity;
	}

	public Resources getResources() {
		// Without an activity this throws NullPointerException here, unlike the support library,
		// which throws IllegalStateException.
		return mActivity.getResources();
	}

	public void setArguments(Bundle args) {
		mArguments = args;
	}

	public Bundle getArguments() {
		return mArguments;
	}

	public final boolean isAdded() {
		return mActivity != null && mAdded;
	}

	public View getView() {
		return mView;
	}

	public FragmentManager getFragmentManager() {
		return mFragmentManager;
	}

	/** The manager of the fragments placed inside this one's view; it follows this one's state. */
	public FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(mActivity, this);
			mChildFragmentManager.mState = mState;
		}
		return mChildFragmentManager;
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	/** The result comes back to this fragment's onActivityResult through the activity. */
	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onResume() {
	}

	/** Fragments are not restored with their activity here, so nothing calls this yet. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onPause() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}
}
