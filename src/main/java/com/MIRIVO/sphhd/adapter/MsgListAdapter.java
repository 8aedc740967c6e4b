/*
 * Shows one row per chat conversation: the partner's nickname and avatar, a digest of the last
 * message, and a badge. For a conversation with messages, getView looks up the partner's hxid in
 * UserProvider for nickname and image URL, falling back to the raw username, hands these to
 * UserUtils.setUserAvatar, and renders the digest from getMessageDigest through SmileUtils as
 * spannable text. The badge flags a failed last send before it shows an unread count.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.db.UserProvider;
import com.MIRIVO.sphhd.hx.utils.SmileUtils;
import com.MIRIVO.sphhd.hx.utils.UserUtils;
import com.MIRIVO.sphhd.widget.CircleImageView;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 *  未读消息会话列表适配器
 */
public class MsgListAdapter extends ArrayAdapter<EMConversation> {


	static class ViewHolder {
		
		TextView nickTv, newWarmTv, contentTv;
		CircleImageView headIv;
	}

	/**
	 * The list passed in is kept by ArrayAdapter, which supplies getCount and getItem for it.
	 */
	public MsgListAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_fragment_item, parent, false);
			holder = new ViewHolder();
			holder.headIv = (CircleImageView) convertView.findViewById(R.id.msg_fragment_item_headIv);
			holder.nickTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_nickNameTv);
			holder.newWarmTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_warmTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_contentTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		
		// Hidden at the start of every bind so a recycled row does not keep a badge its new
		// conversation lacks.
		holder.newWarmTv.setVisibility(View.INVISIBLE);
		if (conversation.getMsgCount() != 0) {
			EMMessage lastMessage = conversation.getLastMessage();

			// One query per bound row; only the first matching row is read, and nick keeps the
			// username with headImg null when nothing matches.
			Cursor userCursor = getContext().getContentResolver().query(UserProvider.URI, null, "hxid = ?", new String[] { username }, null);
			String nick = username ;
			String headImg = null;
			if (userCursor.moveToFirst()) {
				nick = userCursor.getString(userCursor.getColumnIndex("nickname"));
				headImg = userCursor.getString(userCursor.getColumnIndex("imgurl"));
			}
			userCursor.close();
			if(nick != null && nick.equals("400-000-0000")){
				UserUtils.setUserAvatar(getContext(), username, holder.headIv, nick, headImg);
			}else{
				UserUtils.setUserAvatar(getContext(), username, holder.headIv, nick, headImg);
			}
			
			// A nickname equal to this fixed number string is shown under a fixed label instead;
			// every other nickname is shown as it is.
			if(!"400-000-0000".equals(nick)){
				holder.nickTv.setText(nick);
			}else{
				holder.nickTv.setText("在线客服");
			}
			holder.contentTv.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage, getContext())),
					TextView.BufferType.SPANNABLE);

			// A failed outgoing last message outranks unread messages and shows the resend
			// background with no text. Otherwise, e.g. 3 unread messages give a badge reading "3";
			// with neither, the badge stays hidden.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.newWarmTv.setBackgroundResource(R.drawable.msg_state_failed_resend);
				holder.newWarmTv.setText("");
				holder.newWarmTv.setVisibility(View.VISIBLE);
			} else if (conversation.getUnreadMsgCount() > 0) {
				// 显示与此用户的消息未读数
				holder.newWarmTv.setBackgroundResource(R.drawable.news_bubble_right);
				holder.newWarmTv.setText("" + conversation.getUnreadMsgCount());
				holder.newWarmTv.setVisibility(View.VISIBLE);
			} 
		} else {
			// Empty conversations skip the lookup and show the raw username with no avatar URL and
			// an empty digest.
			UserUtils.setUserAvatar(getContext(), username, holder.headIv, username, null);
			holder.nickTv.setText(username);
			holder.contentTv.setText("");
		}

		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location names its sender by formatting message.getFrom into the resource
			// string and returns at once; a sent one uses only the prefix string.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text messages whose is_voice_call attribute is true get the voice_call string in
			// front of their body; others show the body unchanged.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		// Any other message type yields an empty digest.
		default:
			digest = "";
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

}
