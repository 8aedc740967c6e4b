/*
 * Bottom-sheet picker with two scrolling columns, each showing three rows, where the middle row is
 * the chosen value. The outer Dialog is only a wrapper: both constructors build and fill a second
 * Dialog, and show, hide and dismiss forward to it. Each column's scroll listener snaps the list
 * so a row sits at the top, takes the middle row's index as first visible + 1, and copies that
 * label into a text view laid over the middle. In correlated mode the left choice switches the
 * right column between the caller's list and a fixed list of 12 months; the map constructor
 * instead fills the right column from the map entry keyed by the left label. getCurrentItem joins
 * the two labels.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.PickTimeAdapter;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewPickTime extends Dialog {
	/**
	 * When true, the right column depends on the left: the caller's list for the first left entry,
	 * the months list otherwise.
	 */
	private boolean isCorrelation;
	/**
	 * Index in the adapter of the row in the middle of the three visible rows.
	 */
	private int leftposition = 1;
	private int rightposition = 1;
	/**
	 * Public so callers can set the title and attach click handlers; this class sets no listener
	 * on them.
	 */
	public Button cancel, ok;
	public TextView titleTv;
	public ListView leftListView, rightListView;
	/**
	 * Number of rows each column shows at once.
	 */
	public static final int VISIBOLIT_COUNT = 3;
	/**
	 * The dialog actually shown; this object's own window never gets content.
	 */
	private Dialog dialog;
	private View topLine, bottomLine;
	private TextView leftmiddleText, rightmiddleText;
	private PickTimeAdapter leftadapter, rightadapter;
	/**
	 * The caller's right list, kept so correlated mode can switch back to it.
	 */
	private List<String> rightList;
	/**
	 * Blank, "1月" to "12月", blank: 14 entries, so index 1 is the first month and index 12 the
	 * last.
	 */
	private List<String> right12List;
	/**
	 * Count of onScroll calls since the column last changed scroll state; the first call keeps the
	 * label, later ones hide it.
	 */
	private int leftFlag, rightFlag;


	public NewPickTime(Context context, List<String> leftlist,
			List<String> rightlist, boolean isCorrelation) {
		super(context);
		this.isCorrelation = isCorrelation;
		
		//集合
		right12List = new ArrayList<String>();
		// The blank added at each end lets the first and last month reach the middle row.
		for (int i = 0; i < 12; i++) {
			right12List.add((i + 1) + "月");
		}
		right12List.add(0, "");
		right12List.add("");

		// Content, gravity and window animation are set on the inner dialog, which is what show()
		// displays.
		dialog = new Dialog(context, R.style.dialog );
		dialog.setContentView(R.layout.picktime_new);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.anim_dialog);
		window.getDecorView().setPadding(0, 0, 0, 0);
		titleTv = (TextView) dialog.findViewById(R.id.picktime_new_titleTv);
		cancel = (Button) dialog.findViewById(R.id.picktime_new_cancel);
		ok = (Button) dialog.findViewById(R.id.picktime_new_ok);
		leftListView = (ListView) dialog.findViewById(R.id.picktine_new_listView);
		rightListView = (ListView) dialog.findViewById(R.id.picktine_new_listView2);
		topLine = dialog.findViewById(R.id.picktime_new_line1);
		bottomLine = dialog.findViewById(R.id.picktime_new_line2);
		leftmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_leftmiddle_text);
		rightmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_rightmiddle_text);

		//适配器
		leftadapter = new PickTimeAdapter(context, leftlist);
		rightadapter = new PickTimeAdapter(context, rightlist);
		
		rightList = rightlist;

		leftListView.setAdapter(leftadapter);
		rightListView.setAdapter(rightadapter);
		leftposition = 1;
		// Second-to-last index, the last real entry when the list has one blank at each end; with
		// 14 entries it is 12.
		rightposition = rightlist.size() - 2;
		leftmiddleText.setText(leftadapter.getItem(leftposition).toString());
		if (isCorrelation) {
			rightmiddleText.setText(rightadapter.getItem(rightposition)
					.toString());
		}else {
			// Non-correlated mode starts the right label on index 1, the first entry after a
			// leading blank.
			rightmiddleText.setText(rightadapter.getItem(1)
					.toString());
		}
		
		leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rightListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Util.setListViewHeightBasedOnChildren(leftListView, VISIBOLIT_COUNT);
		// Each list is sized to three rows; the returned value places the lines at height and 2 ×
		// height from the top, the edges of the middle row when it is one row's height.
		int height = Util.setListViewHeightBasedOnChildren(rightListView, VISIBOLIT_COUNT);
		RelativeLayout.LayoutParams LeftlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		LeftlayoutParams.setMargins(0, height, 0, 0);
		topLine.setLayoutParams(LeftlayoutParams);

		RelativeLayout.LayoutParams RightlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		RightlayoutParams.setMargins(0, 2*height, 0, 0);
		bottomLine.setLayoutParams(RightlayoutParams);
		
		WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        // Full width together with bottom gravity makes the picker span the bottom of the screen.
        lp.width=WindowManager.LayoutParams.FILL_PARENT;
        dialog.getWindow().setAttributes(lp);
        
        if(NewPickTime.this.isCorrelation){
        	// Scrolling to the last item shows the end of the list; with 14 entries the first
        	// visible is 11 and the middle row is 12, matching rightposition.
        	rightListView.setSelection(rightadapter.getCount() - 1);
        }
        
        //监听
        leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on each scroll state change; snapping the first visible row to the top
				// keeps the middle row at first + 1, so first visible 4 gives leftposition 5.
				leftListView.setSelection(leftListView.getFirstVisiblePosition());
				leftposition = leftListView.getFirstVisiblePosition() + 1;
				leftFlag = 0;
				leftmiddleText.setVisibility(View.VISIBLE);
				leftmiddleText.setText(leftadapter.getItem(leftposition)
						.toString());
				if (isCorrelation) {
					// leftposition 1 is the first entry after the leading blank; only that entry
					// brings back the caller's list.
					if (leftposition <= 1) {
						rightadapter.refresh(rightList);
						// True when rightposition is past the last real entry of rightList; with 8
						// entries and rightposition 10 it is clamped to 6.
						boolean isTrue = rightList.size() - 2 >= rightposition ? false : true;
						if (isTrue) {
							rightposition = rightList.size() - 2;
						}
						rightmiddleText.setText(rightadapter
								.getItem(rightposition).toString());
					}else {
						// Here the right label and rightposition are not updated; they change at
						// the next right-column scroll.
						rightadapter.refresh(right12List);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				leftFlag++;
				// Scrolling one column resets the other's counter, so its next first onScroll
				// keeps its label.
				rightFlag = 0;
				if (leftFlag != 1)
					leftmiddleText.setVisibility(View.INVISIBLE);
			}
		});
        
        
        //监听
        rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				rightListView.setSelection(rightListView
						.getFirstVisiblePosition());
				// Same snapping as the left column: the middle row is first visible + 1.
				rightposition = rightListView.getFirstVisiblePosition() + 1;
				rightFlag = 0;
				rightmiddleText.setVisibility(View.VISIBLE);
				rightmiddleText.setText(rightadapter.getItem(rightposition)
						.toString());

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				rightFlag++;
				leftFlag = 0;
				if (rightFlag != 1)
					rightmiddleText.setVisibility(View.INVISIBLE);

			}
		});
	}
	
	/**
	 * Same layout and setup as the first constructor, but a settled left column looks up its
	 * middle label in dateTimeMap and loads that list into the right column; the correlated month
	 * switching is not used here.
	 */
	public NewPickTime(Context context, List<String> leftlist,
			List<String> rightlist, boolean isCorrelation, final Map<String, List<String>> dateTimeMap) {
		super(context);
		this.isCorrelation = isCorrelation;
		
		//集合
		right12List = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			right12List.add((i + 1) + "月");
		}
		right12List.add(0, "");
		right12List.add("");

		dialog = new Dialog(context, R.style.dialog );
		dialog.setContentView(R.layout.picktime_new);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.anim_dialog);
		window.getDecorView().setPadding(0, 0, 0, 0);
		titleTv = (TextView) dialog.findViewById(R.id.picktime_new_titleTv);
		cancel = (Button) dialog.findViewById(R.id.picktime_new_cancel);
		ok = (Button) dialog.findViewById(R.id.picktime_new_ok);
		leftListView = (ListView) dialog.findViewById(R.id.picktine_new_listView);
		rightListView = (ListView) dialog.findViewById(R.id.picktine_new_listView2);
		topLine = dialog.findViewById(R.id.picktime_new_line1);
		bottomLine = dialog.findViewById(R.id.picktime_new_line2);
		leftmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_leftmiddle_text);
		rightmiddleText = (TextView) dialog.findViewById(R.id.picktime_new_rightmiddle_text);

		//适配器
		leftadapter = new PickTimeAdapter(context, leftlist);
		rightadapter = new PickTimeAdapter(context, rightlist);
		
		rightList = rightlist;

		leftListView.setAdapter(leftadapter);
		rightListView.setAdapter(rightadapter);
		leftposition = 1;
		rightposition = rightlist.size() - 2;
		leftmiddleText.setText(leftadapter.getItem(leftposition).toString());
		if (isCorrelation) {
			rightmiddleText.setText(rightadapter.getItem(rightposition)
					.toString());
		}else {
			rightmiddleText.setText(rightadapter.getItem(1)
					.toString());
		}
		
		leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rightListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Util.setListViewHeightBasedOnChildren(leftListView, VISIBOLIT_COUNT);
		int height = Util.setListViewHeightBasedOnChildren(rightListView, VISIBOLIT_COUNT);
		RelativeLayout.LayoutParams LeftlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		LeftlayoutParams.setMargins(0, height, 0, 0);
		topLine.setLayoutParams(LeftlayoutParams);

		RelativeLayout.LayoutParams RightlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		RightlayoutParams.setMargins(0, 2*height, 0, 0);
		bottomLine.setLayoutParams(RightlayoutParams);
		
		WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        lp.width=WindowManager.LayoutParams.FILL_PARENT;
        dialog.getWindow().setAttributes(lp);
        
        if(NewPickTime.this.isCorrelation){
        	rightListView.setSelection(rightadapter.getCount() - 1);
        }
        
        //左边监听
        leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				leftListView.setSelection(leftListView.getFirstVisiblePosition());
				leftposition = leftListView.getFirstVisiblePosition() + 1;
				leftFlag = 0;
				leftmiddleText.setVisibility(View.VISIBLE);
				leftmiddleText.setText(leftadapter.getItem(leftposition)
						.toString());
				
				
				// The key is the left label at the middle index, so leftlist must hold the same
				// strings as the map keys.
				if (dateTimeMap!=null&&dateTimeMap.containsKey(leftlist.get(leftposition))) {
					//用当前月份的数据
					rightadapter.refresh(dateTimeMap.get(leftlist.get(leftposition)));
				}
				// The right column goes back to the top even when the map has no entry, and
				// rightposition is left unchanged until the right column scrolls.
				rightListView.setSelection(0);	
				//右边值
				if(rightadapter!=null&&dateTimeMap!=null&&dateTimeMap.containsKey(leftlist.get(leftposition))){
					// Only when the key is in the map, like the refresh above; otherwise the label
					// keeps its current text.
					rightmiddleText.setText(dateTimeMap.get(leftlist.get(leftposition)).get(1));
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				leftFlag++;
				rightFlag = 0;
				if (leftFlag != 1)
					leftmiddleText.setVisibility(View.INVISIBLE);
			}
		});
        
        
        //右边滑动监听
        rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				rightListView.setSelection(rightListView
						.getFirstVisiblePosition());
				// Middle row index of the right column once it has snapped.
				rightposition = rightListView.getFirstVisiblePosition() + 1;
				rightFlag = 0;
				rightmiddleText.setVisibility(View.VISIBLE);
				rightmiddleText.setText(rightadapter.getItem(rightposition)
						.toString());

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				rightFlag++;
				leftFlag = 0;
				if (rightFlag != 1)
					rightmiddleText.setVisibility(View.INVISIBLE);

			}
		});
	}




	/**
	 * Only the inner dialog is shown; the outer Dialog stays hidden.
	 */
	@Override
	public void show() {
		dialog.show();
	}
	
	@Override
	public void dismiss() {
		// Closes the outer wrapper too, then the inner dialog that holds the views.
		super.dismiss();
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void hide() {
		// Hides both dialogs, like dismiss.
		super.hide();
		dialog.hide();
	}
	
	public String getCurrentItem() {
		// The labels are joined with no separator, so "X" and "3月" give "X3月"; they hold the
		// values from the last time each column settled, not a row passing during a scroll.
		return leftmiddleText.getText().toString()+rightmiddleText.getText().toString();
	}

}
