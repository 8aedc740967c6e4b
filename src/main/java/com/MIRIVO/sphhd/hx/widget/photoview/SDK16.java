package com.MIRIVO.sphhd.hx.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper for View.postOnAnimation, which is available from API 16.
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Callers must check that the device runs API 16 or later first.
     */
    static public void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
