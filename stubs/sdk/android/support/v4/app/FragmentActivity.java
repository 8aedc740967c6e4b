// Stands in for the Android support library's FragmentActivity (android.support.v4.app): an
// activity whose FragmentManager moves the fragments along with the activity's own lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
	private final FragmentManager mFragments = new FragmentManager(this, null);
	/** Fragments waiting for a result; the index + 1 rides in the request code's upper 16 bits. */
	private final ArrayList<Fragment> mResultFragments = new ArrayList<Fragment>();

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragments.dispatch(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFragments.dispatch(Fragment.VIEW_CREATED);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		mFragments.dispatch(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFragments.dispatch(Fragment.VIEW_CREATED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragments.dispatch(Fragment.INITIALIZING);
	}

	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		if (requestCode == -1) {
			startActivityForResult(intent, -1);
			return;
		}
		int index = mResultFragments.indexOf(fragment);
		if (index < 0) {
			mResultFragments.add(fragment);
			index = mResultFragments.size() - 1;
		}
		// The support library throws IllegalArgumentException when requestCode sets any of its
		// upper 16 bits; this stub masks them off instead, so requestCode 0x10005 comes back to
		// the fragment as 5.
		startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = requestCode >> 16;
		if (index != 0 && index <= mResultFragments.size()) {
			mResultFragments.get(index - 1).onActivityResult(requestCode & 0xffff, resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
