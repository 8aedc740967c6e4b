// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): a view group as the tracer sees it.
package com.growingio.android.sdk.collection;

import android.view.View;

public interface HViewGroup {

	View getChildAt(int index);
}
