package com.MIRIVO.sphhd.hx.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.BaseTouchBackActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.ProductDetailBean;
import com.MIRIVO.sphhd.db.UserProvider;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.DbUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天页面: the text conversation with one user ("userId", the chat id), or with the service
 * account "400-000-0000". A product or an appraisal handed in is offered above the messages, to be
 * sent as a text message.
 */
public class ChatActivity extends BaseTouchBackActivity implements View.OnClickListener {

	private static final String SERVICE_ID = "400-000-0000";

	private ImageButton backBtn;
	private TextView titleTv;
	private LinearLayout cardLayout;
	private TextView cardTv;
	private Button cardSendBtn;
	private ListView listView;
	private EditText inputEt;
	private Button sendBtn;

	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;

	private final EMEventListener messageListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
				EMMessage message = (EMMessage) event.getData();
				if (message != null && toChatUsername != null && toChatUsername.equals(message.getFrom())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							conversation.markAllMessagesAsRead();
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	};

	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_chat);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		cardLayout = (LinearLayout) findViewById(R.id.activity_chat_cardLayout);
		cardTv = (TextView) findViewById(R.id.activity_chat_cardTv);
		cardSendBtn = (Button) findViewById(R.id.activity_chat_cardSendBtn);
		listView = (ListView) findViewById(R.id.activity_chat_listView);
		inputEt = (EditText) findViewById(R.id.activity_chat_inputEt);
		sendBtn = (Button) findViewById(R.id.activity_chat_sendBtn);
	}

	@Override
	protected void init() {
		toChatUsername = getIntent().getStringExtra("userId");
		String nickName = getIntent().getStringExtra("nickName");
		if (!Util.isEmpty(nickName)) {
			// Kept by chat id, so that the message list shows this user's name and head image.
			ContentValues userCV = new ContentValues();
			userCV.put("hxid", toChatUsername);
			userCV.put("nickname", nickName);
			String headImage = getIntent().getStringExtra("HeadImage");
			if (headImage != null) {
				userCV.put("imgurl", headImage);
			}
			DbUtils.handleUserDb(this, userCV);
		} else {
			nickName = getSavedNickName(toChatUsername);
		}
		if (SERVICE_ID.equals(toChatUsername)) {
			titleTv.setText("在线客服");
		} else {
			titleTv.setText(Util.isEmpty(nickName) ? toChatUsername : nickName);
		}

		String cardText = null;
		if (getIntent().getBooleanExtra("key_is_appraissers", false)) {
			cardText = getIntent().getStringExtra("key_is_appraissers_msg");
		} else {
			ProductDetailBean pdBean = getIntent().getParcelableExtra("productDetailBean");
			if (pdBean != null) {
				cardText = describe(pdBean);
			}
		}
		if (!Util.isEmpty(cardText)) {
			cardTv.setText(cardText);
			cardLayout.setVisibility(View.VISIBLE);
		}

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);

		backBtn.setOnClickListener(this);
		cardSendBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		EMChatManager.getInstance().registerEventListener(messageListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(messageListener);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.activity_chat_cardSendBtn:
			sendText(cardTv.getText().toString());
			cardLayout.setVisibility(View.GONE);
			break;
		case R.id.activity_chat_sendBtn:
			sendText(inputEt.getText().toString());
			inputEt.setText("");
			break;
		default:
			break;
		}
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		conversation.addMessage(message);
		adapter.notifyDataSetChanged();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SToast.showToast("消息发送失败", ChatActivity.this);
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * The product or order as the text of a message, one line a field that it holds.
	 */
	private String describe(ProductDetailBean bean) {
		StringBuilder sb = new StringBuilder();
		appendLine(sb, "", bean.getProductTitle());
		appendLine(sb, "", bean.getProductDesc());
		appendLine(sb, "价格：¥", bean.getProductPrice());
		appendLine(sb, "成色：", bean.getProductQuality());
		// "3" and "4" come from an order, whose id stands in productID.
		boolean isOrder = "3".equals(bean.getProductFrom()) || "4".equals(bean.getProductFrom());
		appendLine(sb, isOrder ? "订单编号：" : "商品编号：", bean.getProductID());
		return sb.toString();
	}

	private void appendLine(StringBuilder sb, String label, String value) {
		if (!Util.isEmpty(value)) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(label).append(value);
		}
	}

	private String getSavedNickName(String hxid) {
		String nick = null;
		Cursor userCursor = getContentResolver().query(UserProvider.URI, null, "hxid = ?", new String[] { hxid },
				null);
		if (userCursor.moveToFirst()) {
			nick = userCursor.getString(userCursor.getColumnIndex("nickname"));
		}
		userCursor.close();
		return nick;
	}

	/** The conversation's text messages: the user's own on the right, the other side's on the left. */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent,
						false);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.item_chat_message_layout);
			TextView tv = (TextView) convertView.findViewById(R.id.item_chat_message_tv);
			EMMessage message = getItem(position);
			tv.setText(message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody())
					.getMessage() : "");
			if (message.direct == EMMessage.Direct.SEND) {
				layout.setGravity(Gravity.RIGHT);
				tv.setBackgroundColor(getResources().getColor(
						message.status == EMMessage.Status.FAIL ? R.color.hintcolor : R.color.b));
				tv.setTextColor(Color.WHITE);
			} else {
				layout.setGravity(Gravity.LEFT);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(getResources().getColor(R.color.d));
			}
			return convertView;
		}
	}
}
