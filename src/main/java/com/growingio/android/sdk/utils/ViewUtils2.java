/*
 * Inspects window root views and their ancestors to choose which views to report and how they
 * scroll, then dispatches view events. sendViewsEvents counts main windows first and filters each
 * root with isValidContainer, skipping custom windows. It passes the first child of each remaining
 * root to sendClick, which builds and dispatches a ViewEvent. isInScrollView and
 * isInHorizontalScroll walk a view's parents and report whether any ancestor scrolls in that
 * direction, covering platform lists, RecyclerView, ViewPager and a RecyclerView-like class
 * reached through reflection. Window prefixes come from the shared ViewPathHelper instance.
 */
package com.growingio.android.sdk.utils;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.growingio.android.sdk.event.EventListener;
import com.growingio.android.sdk.event.ViewEvent;
import com.growingio.android.sdk.circle.IgnoredViewGroup;
import com.growingio.android.sdk.collection.HViewGroup;
import com.growingio.android.sdk.collection.ViewPathHelper;

import java.lang.reflect.InvocationTargetException;

public class ViewUtils2 {

    private static String TAG = "GIO.ViewHelper";

    /**
     * A root counts when its window prefix is exactly "/MainWindow"; sendViewsEvents uses the
     * count to decide whether main-window roots are dropped.
     */
    public static int countMainWindows(View[] rootViews) {
        int count = 0;
        for (View rootView : rootViews) {
            String pathPrefix = ViewPathHelper.getInstance().getWindowPrefix(rootView);
            if (pathPrefix.equals("/MainWindow")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns false for a null view or when no ancestor matches; the walk stops at the first
     * matching ancestor.
     */
    public static boolean isInScrollView(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                // RecyclerView is only referenced when the class is available, so the check is
                // skipped without the library. A RecyclerView with no layout manager does not
                // count here.
                if ((parent instanceof AbsListView) || ((ReflectionCache.hasRecyclerView) && (parent instanceof RecyclerView) && (((RecyclerView) parent).getLayoutManager() != null) && (((RecyclerView) parent).getLayoutManager().canScrollVertically())))
                    return true;
                // The reflective check applies only when the ancestor's class equals the cached
                // class exactly, not a subclass. A failed call, or a null layout manager or
                // result, is printed and the walk moves on to the next parent.
                try {
                    if ((ReflectionCache.hasCustomRecyclerView) && (parent.getClass().equals(ReflectionCache.customRecyclerViewClass)) && ((Boolean) ReflectionCache.canScrollVerticallyMethod.invoke(ReflectionCache.getLayoutManagerMethod.invoke(parent))).booleanValue())
                        return true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                parent = parent.getParent();
            }

        }
        return false;
    }

    /**
     * The view whose hash code matches the helper's root view hash is accepted before any other
     * test. Otherwise it must be a ViewGroup that is not an IgnoredViewGroup, in a window that is
     * not GONE, itself VISIBLE, with nonzero width and height. When several main windows exist, a
     * main-window root is rejected. For example, two "/MainWindow" roots make mutipleRoots true,
     * so both fail unless one is the tracked root.
     */
    public static boolean isValidContainer(View view, String pathPrefix, boolean mutipleRoots) {
        return (view.hashCode() == ViewPathHelper.getInstance().getRootViewHashCode()) || (
                        (!(view instanceof IgnoredViewGroup)) && (
                                        (view instanceof ViewGroup) &&
                                                        (view.getWindowVisibility() != 8) &&
                                                        (view.getVisibility() == 0) &&
                                                        (!mutipleRoots || (!TextUtils.equals(pathPrefix, "/MainWindow"))) &&
                                                        (view.getWidth() != 0) &&
                                                        (view.getHeight() != 0)
                        ));
    }

    public static boolean isInHorizontalScroll(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                // Unlike the vertical check, AbsListView does not count here, while any ViewPager
                // ancestor does.
                if ((ReflectionCache.hasRecyclerView) && (parent instanceof RecyclerView) && (((RecyclerView) parent).getLayoutManager() != null) && (((RecyclerView) parent).getLayoutManager().canScrollHorizontally())
                                || ((ReflectionCache.hasViewPager) && (parent instanceof ViewPager)))
                    return true;
                try {
                    if ((ReflectionCache.hasCustomRecyclerView) && (parent.getClass().equals(ReflectionCache.customRecyclerViewClass)) && ((Boolean) ReflectionCache.canScrollHorizontallyMethod.invoke(ReflectionCache.getLayoutManagerMethod.invoke(parent))).booleanValue())
                        return true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                parent = parent.getParent();
            }
        }
        return false;
    }

    public static void sendClick(View rootView, String pathPrefix, EventListener listener) {
        if (rootView != null) {
            int[] xy = new int[2];
            rootView.getLocationOnScreen(xy);
            // isOrigin is true only when the view sits at screen coordinates (0, 0).
            boolean isOrigin = (xy[0] == 0) && (xy[1] == 0);
            int eventType = rootView.isPressed() ? 2 : 0;
            ViewEvent event = new ViewEvent(rootView, 0, -1, eventType, ViewEvent.getViewInfo(rootView), isOrigin, false, pathPrefix, pathPrefix, listener);
            event.dispatch();
        }
    }

    public static void sendViewsEvents(View[] rootViews, EventListener listener) {
        boolean mutipleRoots = countMainWindows(rootViews) > 1;
        for (View rootView : rootViews) {
            String pathPrefix = ViewPathHelper.getInstance().getWindowPrefix(rootView);
            // A root must pass the container test and must not belong to "/CustomWindow".
            if ((isValidContainer(rootView, pathPrefix, mutipleRoots)) && (!TextUtils.equals(pathPrefix, "/CustomWindow"))) {
                HViewGroup parent = ViewGroupWrapper.asHViewGroup(rootView);
                // A null wrapper skips the root; only the child at index 0 is reported, and
                // sendClick ignores a null child.
                if (parent != null) {
                    View view = parent.getChildAt(0);
                    sendClick(view, pathPrefix, listener);
                }
            }
        }
    }
}
