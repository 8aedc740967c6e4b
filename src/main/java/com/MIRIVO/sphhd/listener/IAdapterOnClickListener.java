/*
 * Row-action callback; DynamicButtonClick passes a null view, an id string and the row position.
 */
package com.MIRIVO.sphhd.listener;

import android.view.View;

public interface IAdapterOnClickListener {

	void onClick(View v, String arg_string, int position);
}
