/*
 * Click callback that carries the tapped view and one string argument.
 */
package com.MIRIVO.sphhd.listener;

import android.view.View;

public interface IOnClickListener {

	void onClick(View v, String arg_string);
}
