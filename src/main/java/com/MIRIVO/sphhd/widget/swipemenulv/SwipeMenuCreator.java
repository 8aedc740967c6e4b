/*
 * Single callback that receives a SwipeMenu instance to build on.
 */
package com.MIRIVO.sphhd.widget.swipemenulv;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
