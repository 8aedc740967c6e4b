// Stands in for the Android support library's FragmentManager (android.support.v4.app): holds the
// fragments of an activity (or of a parent fragment), runs their transactions on the main thread
// after commit, and moves each fragment through its lifecycle as far as its holder's state allows.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
	final FragmentActivity mActivity;
	/** The fragment whose view holds this manager's containers; null for an activity's manager. */
	final Fragment mParent;
	/** Added and detached fragments, in the order they came. */
	final ArrayList<Fragment> mActive = new ArrayList<Fragment>();
	final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
	int mState = Fragment.INITIALIZING;
	boolean mExecuting;
	boolean mDestroyed;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mExecCommit = new Runnable() {
		@Override
		public void run() {
			executePendingTransactions();
		}
	};

	FragmentManager(FragmentActivity activity, Fragment parent) {
		mActivity = activity;
		mParent = parent;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentByTag(String tag) {
		for (Fragment f : mActive) {
			if (tag != null && tag.equals(f.mTag)) {
				return f;
			}
		}
		return null;
	}

	void enqueue(FragmentTransaction transaction) {
		mPending.add(transaction);
		if (mPending.size() == 1) {
			mHandler.post(mExecCommit);
		}
	}

	/** Runs the committed transactions now; a call from inside one of them leaves the rest to the outer run. */
	void executePendingTransactions() {
		// A nested call returns quietly here, unlike the support library, which throws
		// IllegalStateException on such recursive entry.
		if (mExecuting || mDestroyed) {
			return;
		}
		mExecuting = true;
		while (!mPending.isEmpty()) {
			mPending.remove(0).run();
		}
		mExecuting = false;
	}

	/** Called by the holder as it moves through its lifecycle. */
	void dispatch(int state) {
		boolean up = state > mState;
		mState = state;
		if (up) {
			executePendingTransactions();
		}
		for (Fragment f : new ArrayList<Fragment>(mActive)) {
			moveToState(f, state);
		}
		if (state == Fragment.INITIALIZING) {
			mDestroyed = true;
		}
	}

	void addFragment(Fragment f) {
		if (!mActive.contains(f)) {
			mActive.add(f);
		}
		f.mAdded = true;
		moveToState(f, mState);
	}

	void removeFragment(Fragment f) {
		f.mAdded = false;
		mActive.remove(f);
		moveToState(f, Fragment.INITIALIZING);
	}

	/** A detached fragment keeps its instance and tag but loses its view. */
	void detachFragment(Fragment f) {
		f.mAdded = false;
		moveToState(f, Math.min(mState, Fragment.CREATED));
	}

	void moveToState(Fragment f, int state) {
		if (!f.mAdded && state > Fragment.CREATED) {
			state = Fragment.CREATED;
		}
		if (f.mState < Fragment.CREATED && state >= Fragment.CREATED) {
			f.mActivity = mActivity;
			f.mFragmentManager = this;
			// onCreate and onCreateView always get null here, because this stub never saves or
			// restores fragment state.
			f.onCreate(null);
			f.mState = Fragment.CREATED;
			dispatchChild(f, Fragment.CREATED);
		}
		if (f.mState < Fragment.VIEW_CREATED && state >= Fragment.VIEW_CREATED) {
			ViewGroup container = null;
			if (f.mContainerId != 0) {
				container = (ViewGroup) (mParent == null ? mActivity.findViewById(f.mContainerId)
						: mParent.mView.findViewById(f.mContainerId));
			}
			f.mContainer = container;
			f.mView = f.onCreateView(LayoutInflater.from(mActivity), container, null);
			if (f.mView != null) {
				if (container != null) {
					container.addView(f.mView);
				}
				if (f.mHidden) {
					f.mView.setVisibility(View.GONE);
				}
			}
			f.mState = Fragment.VIEW_CREATED;
			dispatchChild(f, Fragment.VIEW_CREATED);
		}
		if (f.mState < Fragment.RESUMED && state >= Fragment.RESUMED) {
			f.onResume();
			f.mState = Fragment.RESUMED;
			dispatchChild(f, Fragment.RESUMED);
		}
		if (state < f.mState) {
			// the fragments inside go down first
			dispatchChild(f, state);
		}
		if (f.mState > Fragment.VIEW_CREATED && state <= Fragment.VIEW_CREATED) {
			f.onPause();
			f.mState = Fragment.VIEW_CREATED;
		}
		if (f.mState > Fragment.CREATED && state <= Fragment.CREATED) {
			if (f.mView != null && f.mContainer != null) {
				f.mContainer.removeView(f.mView);
			}
			f.onDestroyView();
			f.mView = null;
			f.mContainer = null;
			f.mState = Fragment.CREATED;
		}
		if (f.mState > Fragment.INITIALIZING && state <= Fragment.INITIALIZING) {
			f.onDestroy();
			f.mChildFragmentManager = null;
			f.mActivity = null;
			f.mFragmentManager = null;
			f.mState = Fragment.INITIALIZING;
		}
	}

	private void dispatchChild(Fragment f, int state) {
		if (f.mChildFragmentManager != null) {
			f.mChildFragmentManager.dispatch(state);
		}
	}
}
