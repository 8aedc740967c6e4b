// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): marks a view group the tracer skips.
package com.growingio.android.sdk.circle;

public interface IgnoredViewGroup {
}
