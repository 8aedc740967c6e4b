package com.MIRIVO.sphhd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.listener.IRedPointListener;
import com.MIRIVO.sphhd.util.PreferenceUtils;

/**
 * @ClassName: MessageListFragment
 * @Description: 消息tab: chats (MessageFragment, the left tab) and system messages
 *               (SysMessageFragment, the right one). Each tab has its red point; the tab's red
 *               point in MainActivity shows their sum.
 */
public class MessageListFragment extends Fragment implements View.OnClickListener, IRedPointListener {

	private TextView chatTab, sysTab;
	private View chatPoint, sysPoint;

	private MessageFragment messageFragment;
	private SysMessageFragment sysMessageFragment;

	private IRedPointListener redPointListener;

	private int chatUnreadCount = 0;
	private int sysUnreadCount = 0;

	/**
	 * 红点状态变化监听: MainActivity, told the unread sum.
	 */
	public void setOnRedPointListener(IRedPointListener redPointListener) {
		this.redPointListener = redPointListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_list_fragment, container, false);
		chatTab = (TextView) view.findViewById(R.id.msg_list_fragment_chatTab);
		sysTab = (TextView) view.findViewById(R.id.msg_list_fragment_sysTab);
		chatPoint = view.findViewById(R.id.msg_list_fragment_chatPoint);
		sysPoint = view.findViewById(R.id.msg_list_fragment_sysPoint);
		chatTab.setOnClickListener(this);
		sysTab.setOnClickListener(this);

		// The unread system messages that the start-up configuration counted.
		if (getActivity() instanceof MainActivity) {
			sysUnreadCount = ((MainActivity) getActivity()).unReadSysMsgCount;
		}

		messageFragment = new MessageFragment();
		messageFragment.setOnRedPointListener(this);
		getChildFragmentManager().beginTransaction().add(R.id.msg_list_fragment_container, messageFragment)
				.commit();
		selectTab(true);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && messageFragment != null) {
			messageFragment.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_list_fragment_chatTab:
			selectTab(true);
			break;
		case R.id.msg_list_fragment_sysTab:
			selectTab(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one tab's list. The system messages load the first time their tab is chosen, which
	 * clears their red point.
	 */
	private void selectTab(boolean isChat) {
		chatTab.setTextColor(getResources().getColor(isChat ? R.color.b : R.color.d));
		sysTab.setTextColor(getResources().getColor(isChat ? R.color.d : R.color.b));
		if (isChat) {
			if (sysMessageFragment != null) {
				getChildFragmentManager().beginTransaction().hide(sysMessageFragment).show(messageFragment).commit();
			}
		} else if (sysMessageFragment == null) {
			sysMessageFragment = new SysMessageFragment();
			sysMessageFragment.setOnRedPointListener(this);
			getChildFragmentManager().beginTransaction().hide(messageFragment)
					.add(R.id.msg_list_fragment_container, sysMessageFragment).commit();
		} else {
			getChildFragmentManager().beginTransaction().hide(messageFragment).show(sysMessageFragment).commit();
		}
	}

	/**
	 * From the two lists: isLeft true for the chats, false for the system messages.
	 */
	@Override
	public void onChangePointState(boolean isLeft, boolean change2Show, int num) {
		if (isLeft) {
			chatUnreadCount = change2Show ? num : 0;
		} else {
			sysUnreadCount = change2Show ? num : 0;
		}
		boolean isLogin = PreferenceUtils.isLogin(getActivity());
		chatPoint.setVisibility(isLogin && chatUnreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
		sysPoint.setVisibility(isLogin && sysUnreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
		if (redPointListener != null) {
			int sum = chatUnreadCount + sysUnreadCount;
			redPointListener.onChangePointState(isLeft, sum > 0, sum);
		}
	}
}
