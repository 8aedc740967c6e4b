// Stands in for the Android support library's FragmentTransaction (android.support.v4.app): a set
// of changes to a FragmentManager's fragments that runs, in the order given, once committed.
package android.support.v4.app;

import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class FragmentTransaction {
	private static final int ADD = 1;
	private static final int REPLACE = 2;
	private static final int HIDE = 3;
	private static final int SHOW = 4;
	private static final int DETACH = 5;
	private static final int ATTACH = 6;

	private final FragmentManager mManager;
	private final ArrayList<Op> mOps = new ArrayList<Op>();
	private int mEnterAnim;
	private int mExitAnim;

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	private static class Op {
		int cmd;
		Fragment fragment;
		int containerId;
		String tag;
	}

	private FragmentTransaction op(int cmd, Fragment fragment, int containerId, String tag) {
		Op op = new Op();
		op.cmd = cmd;
		op.fragment = fragment;
		op.containerId = containerId;
		op.tag = tag;
		mOps.add(op);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		return op(ADD, fragment, containerViewId, null);
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		return op(ADD, fragment, containerViewId, tag);
	}

	/** Removes the other fragments in the container, then adds this one if it isn't there already. */
	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		return op(REPLACE, fragment, containerViewId, null);
	}

	public FragmentTransaction hide(Fragment fragment) {
		return op(HIDE, fragment, 0, null);
	}

	public FragmentTransaction show(Fragment fragment) {
		return op(SHOW, fragment, 0, null);
	}

	/**
	 * detach and attach are package-private here, while the support library's are public.
	 */
	FragmentTransaction detach(Fragment fragment) {
		return op(DETACH, fragment, 0, null);
	}

	FragmentTransaction attach(Fragment fragment) {
		return op(ATTACH, fragment, 0, null);
	}

	/** The enter animation plays on views that come in or show, the exit one on views that go. */
	public FragmentTransaction setCustomAnimations(int enter, int exit) {
		mEnterAnim = enter;
		mExitAnim = exit;
		return this;
	}

	/** Runs on the main thread soon after, or when the holder next moves on in its lifecycle. */
	public void commit() {
		// A second commit queues the same changes again, unlike the support library, which throws
		// IllegalStateException.
		mManager.enqueue(this);
	}

	void run() {
		for (Op op : mOps) {
			Fragment f = op.fragment;
			switch (op.cmd) {
			case ADD:
				add(f, op.containerId, op.tag);
				break;
			case REPLACE:
				for (Fragment old : new ArrayList<Fragment>(mManager.mActive)) {
					if (old != f && old.mAdded && old.mContainerId == op.containerId) {
						animate(old, mExitAnim);
						mManager.removeFragment(old);
					}
				}
				if (!f.mAdded) {
					add(f, op.containerId, null);
				}
				break;
			case HIDE:
				if (!f.mHidden) {
					f.mHidden = true;
					if (f.mView != null) {
						animate(f, mExitAnim);
						f.mView.setVisibility(View.GONE);
					}
					f.onHiddenChanged(true);
				}
				break;
			case SHOW:
				if (f.mHidden) {
					f.mHidden = false;
					if (f.mView != null) {
						f.mView.setVisibility(View.VISIBLE);
						animate(f, mEnterAnim);
					}
					f.onHiddenChanged(false);
				}
				break;
			case DETACH:
				mManager.detachFragment(f);
				break;
			case ATTACH:
				mManager.addFragment(f);
				break;
			}
		}
	}

	private void add(Fragment f, int containerId, String tag) {
		f.mContainerId = containerId;
		if (tag != null) {
			f.mTag = tag;
		}
		mManager.addFragment(f);
		animate(f, mEnterAnim);
	}

	private void animate(Fragment f, int anim) {
		if (anim != 0 && f.mView != null) {
			f.mView.startAnimation(AnimationUtils.loadAnimation(mManager.mActivity, anim));
		}
	}
}
