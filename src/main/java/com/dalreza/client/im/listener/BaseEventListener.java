/*
 * Turns incoming chat SDK message events into local records and event-bus posts, and may show a
 * system notification. onEvent takes single new messages (skipping an immediate repeat by message
 * id) and batches of offline messages. It passes each to getMessage, which builds a
 * ConversationEntity plus a Message row and a LastMessage row, looks up or fetches sender and
 * group details, updates the conversation's unread count and saves both rows. getMessage then may
 * show a notification with a circular avatar made by GlideCircleTransform. Each result is posted
 * as a MessageEvent marked as not sent by this user.
 */
package com.dalreza.client.im.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.dalreza.client.application.ChatApplication;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.MessageEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.model.table.Message;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.utils.AppUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.NotificationUtil;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.im.ChatManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 消息监听
 * */
public class BaseEventListener implements EMEventListener {
	/**
	 * Last message posted from the single-new-message path; only its id is compared, to drop a
	 * back-to-back repeat of the same message.
	 */
	private EMMessage preMessage;

	/**
	 * Called by the chat SDK for each subscribed event; any event type without a case here falls
	 * through the switch and is ignored.
	 */
	@Override
	public void onEvent(EMNotifierEvent emNotifierEvent) {
		switch (emNotifierEvent.getEvent()) {
		case EventNewMessage:
			final EMMessage message = (EMMessage) emNotifierEvent.getData();
			try {
				// skip a repeated delivery of the previous message
				if (preMessage == null || !message.getMsgId().equals(preMessage.getMsgId())) {
					// getMessage writes to the database and may show a notification before the
					// event is posted, so listeners see rows that are already stored.
					ConversationEntity entity = getMessage(message);
					MessageEvent event = new MessageEvent(entity);
					event.setSend(false);
					EventBusHelper eventBus = new EventBusHelper();
					eventBus.post(event);
					// Set only after a successful post; if getMessage throws NoSuchTableException,
					// preMessage keeps the older message and a redelivery of this one is processed
					// again.
					preMessage = message;
				}
			} catch (NoSuchTableException e) {
				Logger.e(e.toString());
			}
			break;
		case EventDeliveryAck:
			final EMMessage emMessage = (EMMessage) emNotifierEvent.getData();
			break;
		case EventReadAck:
			final EMMessage ReadAckMessage = (EMMessage) emNotifierEvent.getData();
			break;
		// Offline messages are neither checked against nor stored in preMessage. A
		// NoSuchTableException on one message is logged, and the loop goes on to the next.
		case EventOfflineMessage:
			final List<EMMessage> offlineMessages = (List<EMMessage>) emNotifierEvent.getData();
			for (EMMessage offlineMessage : offlineMessages) {
				try {
					MessageEvent event = new MessageEvent(getMessage(offlineMessage));
					event.setSend(false);
					EventBusHelper eventBus = new EventBusHelper();
					eventBus.post(event);
				} catch (NoSuchTableException e) {
					Logger.e(e.toString());
				}
			}
			break;
		}
	}

	/**
	 * 获取消息
	 */
	private ConversationEntity getMessage(EMMessage message) throws NoSuchTableException {
		// Builds the entity from one SDK message. It first fills chat-type, sender and group
		// fields, then body-specific fields with the unread count, then common fields. It saves
		// the rows and may notify. Database errors are logged and leave the affected fields unset
		// rather than failing the call.
		ConversationEntity entity = new ConversationEntity();
		LastMessage lastMessage = new LastMessage();
		Message localMessage = new Message();
		// Flags set only in the text branch; they choose the notification text and whether a
		// notification is shown at all.
		boolean isTopic = false;
		boolean isAnswer = false;
		boolean isGame = false;
		boolean isText = false;
		// Single chats are keyed by the sender's hxKey; every other chat type is handled as a
		// group keyed by the message recipient.
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			entity.setChatType(ChatManager.CHATTYPE_SINGLE);
			localMessage.setChatType(ChatManager.CHATTYPE_SINGLE);
			lastMessage.setChatType(ChatManager.CHATTYPE_SINGLE);
			localMessage.setHxKey(message.getFrom());
			lastMessage.setHxKey(message.getFrom());
			try {
				// Local contact lookup by sender key; if it finds no row, the profile is fetched
				// from the server instead.
				ContactUser user = DatabaseStore.getInstance().from("ContactUser")
						.where("hxKey", message.getFrom()).findFirst(ContactUser.class);
				if (user != null) {
					entity.setUser(user);
					localMessage.setSender(user.getUserName());
					localMessage.setUserImage(user.getUserImg());
					lastMessage.setSender(user.getUserName());
					lastMessage.setUserImage(user.getUserImg());
				} else {
					HttpManager httpManager = HttpManager.getInstance();
					// The same value is sent as "ts" and built into the signature, so both must
					// come from this one variable. The cast keeps only the low 32 bits of the
					// millisecond clock.
					int timestamp = (int) System.currentTimeMillis();
					httpManager.addQueryParam("ts", timestamp);
					httpManager.addQueryParam("id", -1);
					httpManager.addQueryParam("hxKey", message.getFrom());
					httpManager.addQueryParam("yulin", "");
					// The signature is the MD5 of sender key, then timestamp, then a fixed key
					// string, in that order.
					httpManager.addQueryParam("sign",
							MD5Util.MD5(message.getFrom() + timestamp + "SIGN_KEY_PLACEHOLDER"));
					String responseJson = httpManager.create().getUserInfo(httpManager.getQueryMap()).getData().toString();
					ContactUser contactUser = (ContactUser) JsonUtil.parse(responseJson, ContactUser.class);
					// Saving the fetched contact lets the next message from this sender be served
					// by the local lookup above.
					contactUser.save();
					entity.setUser(contactUser);
					localMessage.setSender(contactUser.getUserName());
					localMessage.setUserImage(contactUser.getUserImg());
					lastMessage.setSender(contactUser.getUserName());
					lastMessage.setUserImage(contactUser.getUserImg());
				}
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		} else {
			try {
				// Sender name and avatar come from the GroupUser row for the sender key; the
				// member list and group name are looked up by group id.
				GroupUser user = DatabaseStore.getInstance().from("GroupUser")
						.where("hxKey", message.getFrom()).findFirst(GroupUser.class);
				if (user != null) {
					localMessage.setUserImage(user.getUserImg());
					localMessage.setSender(user.getUserName());
				}
				List<GroupUser> list = DatabaseStore.getInstance().from("GroupUser")
						.where("groupId", message.getTo()).find(GroupUser.class);
				// Group rows are read from the "GroupInfo" table.
				Group group = DatabaseStore.getInstance().from("GroupInfo").
						where("groupId", message.getTo()).findFirst(Group.class);
				if (group != null) {
					entity.setGroupName(group.getGroupName());
				}
				entity.setUserList(list);
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
			// Set outside the try, so group id and chat type are filled even when the lookups
			// above fail.
			entity.setGroupId(message.getTo());
			entity.setChatType(ChatManager.CHATTYPE_GROUP);
			localMessage.setChatType(ChatManager.CHATTYPE_GROUP);
			lastMessage.setChatType(ChatManager.CHATTYPE_GROUP);
			localMessage.setGroupId(message.getTo());
			lastMessage.setGroupId(message.getTo());
		}
		MessageBody messageBody = message.getBody();
		Message saveLocalMessage = null;
		// Cleared when the newest stored Message of this conversation has the same content, so a
		// repeated message is not stored twice.
		boolean isSave = true;
		if (messageBody instanceof TextMessageBody) {
			isText = true;
			localMessage.setType(0);
			String text = ((TextMessageBody) messageBody).getMessage();
			try {
				// Unread count: with no stored LastMessage the count is 1; otherwise it is the
				// stored count plus one, for example 3 becomes 4. The old rows are deleted so the
				// new row saved later replaces them. The same logic is repeated in each body
				// branch below.
				if (entity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("hxKey", message.getFrom()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("hxKey", message.getFrom())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("hxKey", message.getFrom());
					}
				} else {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("groupId", message.getTo()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("groupId", message.getTo())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("groupId", message.getTo());
					}
				}
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
			// Each marker is six characters long, so substring(6) drops the first six characters.
			// For example "/[##]/hello" becomes "hello". Topic, answer and game are checked in
			// that order, and the first match wins.
			if (text.contains("/[##]/")) {
				text = text.substring(6);
				lastMessage.setContent(text);
				localMessage.setContent(text);
				localMessage.setDescription("[话题]");
				lastMessage.setDescription("[话题]");
				isTopic = true;
			} else if (text.contains("/[&&]/")) {
				text = text.substring(6);
				lastMessage.setContent(text);
				localMessage.setContent(text);
				localMessage.setDescription("[答案]");
				lastMessage.setDescription("[答案]");
				isAnswer = true;
			} else if (text.contains("/[**]/")) {
				text = text.substring(6);
				lastMessage.setContent(text);
				localMessage.setContent(text);
				localMessage.setDescription("[游戏]");
				lastMessage.setDescription("[游戏]");
				isGame = true;
			} else {
				// Plain text is stored unchanged, with no description.
				localMessage.setContent(((TextMessageBody) messageBody).getMessage());
				lastMessage.setContent(((TextMessageBody) messageBody).getMessage());
			}
			// Content is compared with the stripped text, so a marked message is compared without
			// its marker.
			if (saveLocalMessage != null) {
				if (saveLocalMessage.getContent() != null && saveLocalMessage.getContent().equals(localMessage.getContent())) {
					isSave = false;
				}
			}
			lastMessage.setType(0);
		} else if (messageBody instanceof VoiceMessageBody) {
			localMessage.setContent(((VoiceMessageBody) messageBody).getLocalUrl());
			localMessage.setLength(((VoiceMessageBody) messageBody).getLength());
			localMessage.setType(4);
			localMessage.setDescription("[声音]");
			lastMessage.setContent(((VoiceMessageBody) messageBody).getRemoteUrl());
			lastMessage.setLength(((VoiceMessageBody) messageBody).getLength());
			lastMessage.setType(4);
			lastMessage.setDescription("[声音]");
			try {
				if (entity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("hxKey", message.getFrom()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("hxKey", message.getFrom())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("hxKey", message.getFrom());
					}
				} else {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("groupId", message.getTo()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("groupId", message.getTo())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("groupId", message.getTo());
					}
				}
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
			if (saveLocalMessage != null) {
				if (saveLocalMessage.getContent() != null && saveLocalMessage.getContent().equals(localMessage.getContent())) {
					isSave = false;
				}
			}
		} else if (messageBody instanceof ImageMessageBody) {
			// For images, the remote URL is used as content when present, and the local path
			// otherwise.
			if (((ImageMessageBody) messageBody).getRemoteUrl() != null) {
				localMessage.setContent(((ImageMessageBody) messageBody).getRemoteUrl());
				lastMessage.setContent(((ImageMessageBody) messageBody).getRemoteUrl());
			} else {
				localMessage.setContent(((ImageMessageBody) messageBody).getLocalUrl());
				lastMessage.setContent(((ImageMessageBody) messageBody).getLocalUrl());
			}
			localMessage.setThumbUrl(((ImageMessageBody) messageBody).getThumbnailUrl());
			localMessage.setRemoteUrl(((ImageMessageBody) messageBody).getRemoteUrl());
			localMessage.setType(1);
			localMessage.setDescription("[图片]");
			lastMessage.setThumbUrl(((ImageMessageBody) messageBody).getThumbnailUrl());
			lastMessage.setRemoteUrl(((ImageMessageBody) messageBody).getRemoteUrl());
			lastMessage.setType(1);
			lastMessage.setDescription("[图片]");
			try {
				if (entity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("hxKey", message.getFrom()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("hxKey", message.getFrom())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("hxKey", message.getFrom());
					}
				} else {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("groupId", message.getTo()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("groupId", message.getTo())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("groupId", message.getTo());
					}
				}
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
			if (saveLocalMessage != null) {
				if (saveLocalMessage.getContent() != null && saveLocalMessage.getContent().equals(localMessage.getContent())) {
					isSave = false;
				}
			}
		} else if (messageBody instanceof FileMessageBody) {
			// File messages keep only the remote URL as content.
			localMessage.setContent(((FileMessageBody) messageBody).getRemoteUrl());
			localMessage.setType(5);
			localMessage.setDescription("[文件]");
			lastMessage.setContent(((FileMessageBody) messageBody).getRemoteUrl());
			lastMessage.setType(5);
			lastMessage.setDescription("[文件]");
			try {
				if (entity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("hxKey", message.getFrom()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("hxKey", message.getFrom())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("hxKey", message.getFrom());
					}
				} else {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("groupId", message.getTo()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("groupId", message.getTo())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("groupId", message.getTo());
					}
				}
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
			if (saveLocalMessage != null) {
				if (saveLocalMessage.getContent() != null && saveLocalMessage.getContent().equals(localMessage.getContent())) {
					isSave = false;
				}
			}
		} else if (messageBody instanceof LocationMessageBody) {
			// Location messages set no content, so the duplicate check compares a stored content
			// against null, which is never equal, and the row is always saved.
			localMessage.setLatitude(((LocationMessageBody) messageBody).getLatitude());
			localMessage.setLocationAddress(((LocationMessageBody) messageBody).getAddress());
			localMessage.setLongitude(((LocationMessageBody) messageBody).getLongitude());
			localMessage.setType(3);
			localMessage.setDescription("[位置]");
			lastMessage.setLatitude(((LocationMessageBody) messageBody).getLatitude());
			lastMessage.setLocationAddress(((LocationMessageBody) messageBody).getAddress());
			lastMessage.setLongitude(((LocationMessageBody) messageBody).getLongitude());
			lastMessage.setType(3);
			lastMessage.setDescription("[位置]");
			try {
				if (entity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("hxKey", message.getFrom()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("hxKey", message.getFrom())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("hxKey", message.getFrom());
					}
				} else {
					saveLocalMessage = DatabaseStore.getInstance().from("Message").
							where("groupId", message.getTo()).findLast(Message.class);
					LastMessage storedLastMessage = DatabaseStore.getInstance()
							.from("LastMessage").where("groupId", message.getTo())
							.findFirst(LastMessage.class);
					if (storedLastMessage == null) {
						lastMessage.setUnreadCount(1);
					} else {
						int count = storedLastMessage.getUnreadCount();
						count++;
						lastMessage.setUnreadCount(count);
						DatabaseStore.getInstance().from("LastMessage").
								deleteAll("groupId", message.getTo());
					}
				}
			} catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
			if (saveLocalMessage != null) {
				if (saveLocalMessage.getContent() != null && saveLocalMessage.getContent().equals(localMessage.getContent())) {
					isSave = false;
				}
			}
		}
		// Reached for every body type. A body matching none of the branches still gets a
		// LastMessage, but with no type, content or unread count set.
		localMessage.setReceiver(message.getTo());
		lastMessage.setReceiver(message.getTo());
		// Direction is stored as 1 for received messages and 0 for all others.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			localMessage.setDirect(1);
			lastMessage.setDirect(1);
		} else {
			localMessage.setDirect(0);
			lastMessage.setDirect(0);
		}
		// The SDK message time is stored as its decimal string.
		localMessage.setTime(message.getMsgTime() + "");
		lastMessage.setTime(message.getMsgTime() + "");
		entity.setLastMessage(lastMessage);
		entity.setMessage(localMessage);
		if (isSave) {
			localMessage.save();
		}
		// The last-message row is saved even when the Message row is skipped as a duplicate, so
		// the unread count still grows.
		lastMessage.save();
		String des;
		// Notification text: fixed labels for image and voice, otherwise the local content (which
		// may be null for location). The text-marker flags below override it.
		if (messageBody instanceof ImageMessageBody) {
			des = "[图片]";
		} else if (messageBody instanceof VoiceMessageBody) {
			des = "[声音]";
		} else {
			des = localMessage.getContent();
		}
		if(isTopic){
			des = "[话题]";
		}
		if (isAnswer){
			des = "[答案]";
		}
		if (isGame){
			des = "[游戏]";
		}
		// Notifications are considered only when the activity named "ChatActivity" is not in the
		// foreground.
		if (!AppUtil.isForeground(ChatApplication.getContext(), "ChatActivity")) {
			// With "secret_open" true, group messages and single messages with a known user may
			// notify. With it false, single chats are additionally filtered by the
			// "account_secret" list.
			if (SharedPreferencesManager.getInstance().getBoolean("secret_open", false)) {
				if (entity.getChatType() == ChatManager.CHATTYPE_GROUP) {
					try {
						// Glide's get() blocks the calling thread until the 250x250 circular
						// avatar is loaded. The group avatar is the sender image taken from
						// GroupUser.
						Bitmap bitmap = Glide.with(ChatApplication.getContext()).load(localMessage.getUserImage()).
								asBitmap().
								transform(new GlideCircleTransform(ChatApplication.getContext())).
								into(250, 250).get();
						// Only text messages produce a notification; for other types the avatar is
						// still loaded, but nothing is shown.
						if (isText){
							NotificationUtil.showChatNotification(entity, bitmap,
									SmileUtils.showEmojiStr(des));
						}
					} catch (InterruptedException e) {
						Logger.e(e.toString());
					} catch (ExecutionException e) {
						Logger.e(e.toString());
					}
				} else if (entity.getUser() != null) {
					try {
						Bitmap bitmap = Glide.with(ChatApplication.getContext()).
								load(entity.getUser().getUserImg()).asBitmap().
								transform(new GlideCircleTransform(ChatApplication.getContext())).into(250, 250).get();
						if (isText){
							NotificationUtil.showChatNotification(entity, bitmap,
									SmileUtils.showEmojiStr(des));
						}
					} catch (InterruptedException e) {
						Logger.e(e.toString());
					} catch (ExecutionException e) {
						Logger.e(e.toString());
					}
				}
			} else {
				if (entity.getChatType() == ChatManager.CHATTYPE_GROUP) {
					try {
						Bitmap bitmap = Glide.with(ChatApplication.getContext()).load(localMessage.getUserImage()).
								asBitmap().
								transform(new GlideCircleTransform(ChatApplication.getContext()))
								.into(250, 250).get();
						if (isText){
							NotificationUtil.showChatNotification(entity, bitmap,
									SmileUtils.showEmojiStr(des));
						}
					} catch (InterruptedException e) {
						Logger.e(e.toString());
					} catch (ExecutionException e) {
						Logger.e(e.toString());
					}
				} else {
					// Senders whose key is in the "account_secret" preference list get no
					// notification on this path.
					List<String> list = SharedPreferencesManager.getInstance().getListString("account_secret");
					if (!list.contains(message.getFrom()) && entity.getUser() != null) {
						try {
							Bitmap bitmap = Glide.with(ChatApplication.getContext())
									.load(entity.getUser().getUserImg()).asBitmap()
									.transform(new GlideCircleTransform(ChatApplication.getContext()))
									.into(250, 250).get();
							if (isText){
								NotificationUtil.showChatNotification(entity, bitmap,
										SmileUtils.showEmojiStr(des));
							}
						} catch (InterruptedException e) {
							Logger.e(e.toString());
						} catch (ExecutionException e) {
							Logger.e(e.toString());
						}
					}
				}
			}
		}
		// Returned with its user or group details and both message rows attached, whether or not a
		// notification was shown.
		return entity;
	}

	/**
	 * Glide transformation that crops a bitmap to a centred square and draws it as an anti-aliased
	 * circle.
	 */
	public static class GlideCircleTransform extends BitmapTransformation {

		public GlideCircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return circleCrop(pool, toTransform);
		}

		/**
		 * Worked example: a 300x200 source gives size 200, x = 50 and y = 0, so the middle 200x200
		 * square is used. A circle of radius 100 centred at (100, 100) is then drawn. A null
		 * source returns null.
		 */
		private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
			if (source == null) return null;

			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
			// A bitmap of the right size from Glide's pool is reused when available; otherwise a
			// new ARGB_8888 bitmap is created.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			// The shader paints the squared image, so only the pixels inside the drawn circle
			// receive it.
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			return getClass().getName();
		}
	}
}
