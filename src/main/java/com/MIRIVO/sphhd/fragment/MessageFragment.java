package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.adapter.MsgListAdapter;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.hx.controller.HXSDKHelper;
import com.MIRIVO.sphhd.listener.IRedPointListener;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: MessageFragment
 * @Description: 聊天会话列表: the conversations that hold messages, the latest first; a tap opens
 *               the chat. MainActivity reaches it through INSTANCE when the chat connection
 *               changes.
 */
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * This is static so MainActivity can reach the shown fragment. It is set in onCreateView and
	 * cleared in onDestroyView only while it still points here, so clearing it never drops a newer
	 * view's instance.
	 */
	public static MessageFragment INSTANCE = null;

	/** Shown while the chat server cannot be reached; errorText says why. */
	public View errorItem;
	public TextView errorText;

	private ListView listView;
	private MsgListAdapter adapter;
	/**
	 * The adapter is built on this list. refresh refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();

	private IRedPointListener redPointListener;
	private SPHDialog dialog;

	/**
	 * 红点状态变化监听: told the unread chat count (isLeft true) after each refresh.
	 */
	public void setOnRedPointListener(IRedPointListener redPointListener) {
		this.redPointListener = redPointListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_fragment, container, false);
		errorItem = view.findViewById(R.id.msg_fragment_errorItem);
		errorText = (TextView) view.findViewById(R.id.msg_fragment_errorText);
		listView = (ListView) view.findViewById(R.id.msg_fragment_listView);
		listView.setEmptyView(view.findViewById(R.id.msg_fragment_emptyLayout));
		adapter = new MsgListAdapter(getActivity(), R.layout.msg_fragment_item, conversations);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		INSTANCE = this;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}

	/**
	 * Reloads the conversations from the chat client and reports the unread count.
	 */
	public void refresh() {
		// Before onCreateView there is no adapter, so a call from onResume or MainActivity at that
		// point does nothing.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are left out, so the sort below never asks an empty conversation
			// for its last message.
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Latest first: the larger time sorts before. The comparison avoids subtraction,
				// whose long result cast to int could carry the wrong sign.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
		if (redPointListener != null) {
			int unread = EMChatManager.getInstance().getUnreadMsgsCount();
			// The dot shows only when unread is above 0. The count itself is passed as well.
			redPointListener.onChangePointState(true, unread > 0, unread);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// The conversation's chat user name goes under the "userId" key, which the chat page must
		// read by that same key.
		intent.putExtra("userId", adapter.getItem(position).getUserName());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	/**
	 * 账号被移除
	 */
	public void showAccountRemovedDialog() {
		showLogoutDialog("账号已被移除，请重新登录");
	}

	/**
	 * 账号在别处登录
	 */
	public void showConflictDialog() {
		showLogoutDialog("账号在别处登录，请注意密码安全");
	}

	/**
	 * The chat account can no longer be used here: the user is logged out as MineSetAct does it,
	 * and the dialog tells why; closing it goes back to the home tab.
	 */
	private void showLogoutDialog(String msg) {
		// Both the removal notice and the conflict notice can arrive. While a dialog is up, later
		// calls are dropped, so the logout runs once.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// The order is: broadcast, clear saved user and order data, log out of the app, reset the
		// notifier. refresh then shows what the client holds after the logout.
		getActivity().sendBroadcast(new Intent("com.MIRIVO.sphhd.action_logout"));
		PreferenceUtils.clearUserData(getActivity());
		PreferenceUtils.clearOrderData(getActivity());
		SphApplication.getInstance().logout(null);
		HXSDKHelper.getInstance().getNotifier().reset();
		refresh();
		dialog = new SPHDialog(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// MainActivity may be gone by the time the button is pressed. INSTANCE is null
				// then, and the dialog only closes.
				if (MainActivity.INSTANCE != null) {
					MainActivity.INSTANCE.logoutRestore();
				}
			}
		}, null);
		dialog.setMessage(msg);
		// The dialog has a single button, so its label is set through the left button's text.
		dialog.setBtnCount(1);
		dialog.setleftBtnText("知道了");
		dialog.show();
	}
}
