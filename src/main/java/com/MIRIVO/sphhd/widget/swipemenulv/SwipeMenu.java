package com.MIRIVO.sphhd.widget.swipemenulv;

/**
 * The menu of one swiped list row, filled by a SwipeMenuCreator. No code builds one yet, so it
 * holds nothing.
 */
public class SwipeMenu {
}
