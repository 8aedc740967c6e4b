package com.MIRIVO.sphhd.hx.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * Shows the smiley codes of chat text (such as "[微笑]") as small faces.
 */
public class SmileUtils {

	private static final String[] CODES = { "[微笑]", "[大笑]", "[流泪]" };
	/** One plain face colour for each code above. */
	private static final int[] COLORS = { 0xffffcc33, 0xffff8833, 0xff66aaff };

	/** The text with every smiley code covered by its face. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		String str = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			int start = str.indexOf(CODES[i]);
			while (start >= 0) {
				GradientDrawable face = new GradientDrawable();
				face.setShape(GradientDrawable.OVAL);
				face.setColor(COLORS[i]);
				face.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(face), start, start + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = str.indexOf(CODES[i], start + CODES[i].length());
			}
		}
		return spannable;
	}
}
